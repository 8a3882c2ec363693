// Stand-in for the app's IMKit @-mention helper io.rong.imkit.feature.mention.PPRongMentionManager (not
// served): per-input bookkeeping of mentioned members; typing '@' asks the registered listener; a chosen
// member is inserted as "@name "; deleting into a mention removes it whole; the send button turns the
// mentions into the MentionedInfo of the next message.
package io.rong.imkit.feature.mention;

import android.widget.EditText;

import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.MentionedInfo;
import io.rong.imlib.model.UserInfo;

import java.util.ArrayList;
import java.util.List;

public class PPRongMentionManager {
    private static final PPRongMentionManager INSTANCE = new PPRongMentionManager();
    private final List<UserInfo> mentioned = new ArrayList<>();
    private IMentionedInputListener listener;
    private EditText editText;
    private Conversation.ConversationType type;
    private String targetId;

    public static PPRongMentionManager getInstance() { return INSTANCE; }

    public void createInstance(Conversation.ConversationType type, String targetId, EditText editText) {
        this.type = type;
        this.targetId = targetId;
        this.editText = editText;
        mentioned.clear();
    }

    public void destroyInstance(Conversation.ConversationType type, String targetId, EditText editText) {
        if (this.editText == editText) {
            this.editText = null;
            mentioned.clear();
        }
    }

    public void setMentionedInputListener(IMentionedInputListener listener) { this.listener = listener; }

    public void mentionMember(UserInfo userInfo, int from) {
        if (userInfo == null || editText == null) return;
        mentioned.add(userInfo);
        String name = userInfo.getName() == null ? "" : userInfo.getName();
        int cursor = Math.max(0, editText.getSelectionStart());
        String insert = (from == 0 ? "@" : "") + name + " ";
        editText.getText().insert(cursor, insert);
    }

    public void mentionMember(Conversation.ConversationType type, String targetId, String userId) {
        mentionMember(new UserInfo(userId, userId, null), 0);
    }

    public void onTextEdit(Conversation.ConversationType type, String targetId, int start, int count, String text, EditText editText) {
        if (count == 1 && text != null && start < text.length() && text.charAt(start) == '@' && listener != null) {
            listener.onMentionedInput(type, targetId);
        }
    }

    public boolean onDeleteClick(Conversation.ConversationType type, String targetId, EditText editText, int cursorPos) {
        if (editText == null || cursorPos <= 0) return false;
        String text = editText.getText().toString();
        for (UserInfo u : new ArrayList<>(mentioned)) {
            String tag = "@" + u.getName() + " ";
            int end = cursorPos;
            int begin = end - tag.length();
            if (begin >= 0 && text.substring(begin, end).equals(tag)) {
                editText.getText().delete(begin, end);
                mentioned.remove(u);
                return true;
            }
        }
        return false;
    }

    public MentionedInfo onSendButtonClick() {
        if (mentioned.isEmpty()) return null;
        List<String> ids = new ArrayList<>();
        for (UserInfo u : mentioned) ids.add(u.getUserId());
        mentioned.clear();
        return new MentionedInfo(MentionedInfo.MentionedType.PART, ids, null);
    }
}
