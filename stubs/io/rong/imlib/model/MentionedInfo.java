// Stand-in for RongCloud's io.rong.imlib.model.MentionedInfo (not served): who a group message @-mentions.
package io.rong.imlib.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class MentionedInfo implements Parcelable {
    public enum MentionedType {
        NONE(0), ALL(1), PART(2);
        private final int value;
        MentionedType(int value) { this.value = value; }
        public int getValue() { return value; }
        public static MentionedType valueOf(int value) {
            for (MentionedType t : values()) if (t.value == value) return t;
            return NONE;
        }
    }

    private MentionedType type = MentionedType.NONE;
    private List<String> userIdList = new ArrayList<>();
    private String mentionedContent;

    public MentionedInfo() {
    }

    public MentionedInfo(MentionedType type, List<String> userIdList, String mentionedContent) {
        this.type = type;
        this.userIdList = userIdList;
        this.mentionedContent = mentionedContent;
    }

    protected MentionedInfo(Parcel in) {
        type = MentionedType.valueOf(in.readInt());
        userIdList = new ArrayList<>();
        in.readStringList(userIdList);
        mentionedContent = in.readString();
    }

    public MentionedType getType() { return type; }
    public void setType(MentionedType type) { this.type = type; }
    public List<String> getMentionedUserIdList() { return userIdList; }
    public void setMentionedUserIdList(List<String> list) { this.userIdList = list; }
    public String getMentionedContent() { return mentionedContent; }
    public void setMentionedContent(String content) { this.mentionedContent = content; }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(type == null ? 0 : type.getValue());
        dest.writeStringList(userIdList);
        dest.writeString(mentionedContent);
    }

    @Override
    public int describeContents() { return 0; }

    public static final Creator<MentionedInfo> CREATOR = new Creator<MentionedInfo>() {
        @Override public MentionedInfo createFromParcel(Parcel in) { return new MentionedInfo(in); }
        @Override public MentionedInfo[] newArray(int size) { return new MentionedInfo[size]; }
    };
}
