// Stand-in for the app's IMKit list model io.rong.imkit.conversationlist.viewmodel.BConversationListViewModel
// (not served): loads conversation pages from the client, filters them with the configured data processor,
// keeps one row per conversation (sorted: top first, then newest), and refreshes a row whenever IMCenter
// reports its conversation changed (message sent/received/inserted/deleted, read marks) or the user-info
// cache a refreshed user.
package io.rong.imkit.conversationlist.viewmodel;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import io.rong.imkit.IMCenter;
import io.rong.imkit.config.DataProcessor;
import io.rong.imkit.config.RongConfigCenter;
import io.rong.imkit.conversationlist.model.BaseUiConversation;
import io.rong.imkit.conversationlist.model.GatheredConversation;
import io.rong.imkit.conversationlist.model.PPGroupConversation;
import io.rong.imkit.conversationlist.model.PPSingleConversation;
import io.rong.imkit.conversationlist.model.SingleConversation;
import io.rong.imkit.event.Event;
import io.rong.imkit.model.NoticeContent;
import io.rong.imkit.userinfo.RongUserInfoManager;
import io.rong.imkit.widget.refresh.constant.RefreshState;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class BConversationListViewModel extends AndroidViewModel {
    protected final Application mApplication;
    protected final Handler mHandler = new Handler(Looper.getMainLooper());
    protected long mLastSyncTime;
    protected int mSizePerPage;
    protected Conversation.ConversationType[] mSupportedTypes;
    protected DataProcessor<Conversation> mDataFilter;
    protected final CopyOnWriteArrayList<BaseUiConversation> mUiConversationList = new CopyOnWriteArrayList<>();
    protected final MutableLiveData<List<BaseUiConversation>> mConversationListLiveData = new MutableLiveData<>();
    protected final MutableLiveData<Event.RefreshEvent> mRefreshEventLiveData = new MutableLiveData<>();
    protected final MutableLiveData<NoticeContent> mNoticeContentLiveData = new MutableLiveData<>();

    private final IMCenter.ConversationChangeListener changeListener = (type, targetId) -> onConversationChanged(type, targetId);
    private final RongUserInfoManager.UserDataObserver userObserver = info -> {
        for (BaseUiConversation ui : mUiConversationList) ui.onUserInfoUpdate(Collections.singletonList(info));
        mConversationListLiveData.postValue(new ArrayList<>(mUiConversationList));
    };

    public BConversationListViewModel(Application application) {
        super(application);
        mApplication = application;
        mSizePerPage = RongConfigCenter.conversationListConfig().getConversationCountPerPage();
        mDataFilter = RongConfigCenter.conversationListConfig().getDataProcessor();
        mSupportedTypes = mDataFilter.supportedTypes();
        IMCenter.getInstance().addConversationChangeListener(changeListener);
        RongUserInfoManager.getInstance().addUserDataObserver(userObserver);
    }

    public LiveData<List<BaseUiConversation>> getConversationListLiveData() { return mConversationListLiveData; }

    public LiveData<Event.RefreshEvent> getRefreshEventLiveData() { return mRefreshEventLiveData; }

    public LiveData<NoticeContent> getNoticeContentLiveData() { return mNoticeContentLiveData; }

    public void getConversationList(boolean loadMore, boolean isEventManual) {
        long time = loadMore ? mLastSyncTime : 0L;
        RongIMClient.getInstance().getConversationListByPage(new RongIMClient.ResultCallback<List<Conversation>>() {
            @Override
            public void onSuccess(List<Conversation> conversations) {
                if (isEventManual) {
                    mRefreshEventLiveData.postValue(new Event.RefreshEvent(loadMore ? RefreshState.LoadFinish : RefreshState.RefreshFinish));
                }
                if (!loadMore) mUiConversationList.clear();
                if (conversations == null || conversations.isEmpty()) {
                    mConversationListLiveData.postValue(new ArrayList<>(mUiConversationList));
                    return;
                }
                mLastSyncTime = conversations.get(conversations.size() - 1).getSentTime();
                List<Conversation> filtered = mDataFilter.filtered(new CopyOnWriteArrayList<>(conversations));
                if (filtered != null) for (Conversation c : filtered) put(c);
                sort();
                mConversationListLiveData.postValue(new ArrayList<>(mUiConversationList));
            }

            @Override
            public void onError(RongIMClient.ErrorCode e) {
                mRefreshEventLiveData.postValue(new Event.RefreshEvent(loadMore ? RefreshState.LoadFinish : RefreshState.RefreshFinish));
            }
        }, time, mSizePerPage, mSupportedTypes);
    }

    protected void onConversationChanged(Conversation.ConversationType type, String targetId) {
        RongIMClient.getInstance().getConversation(type, targetId, new RongIMClient.ResultCallback<Conversation>() {
            @Override
            public void onSuccess(Conversation conversation) {
                if (conversation == null) {
                    BaseUiConversation old = findConversationFromList(type, targetId, false);
                    if (old != null) {
                        mUiConversationList.remove(old);
                        mConversationListLiveData.postValue(new ArrayList<>(mUiConversationList));
                    }
                    return;
                }
                updateByConversation(conversation);
            }
        });
    }

    public void updateByConversation(Conversation conversation) {
        if (conversation == null) return;
        boolean supported = false;
        for (Conversation.ConversationType t : mSupportedTypes) if (t == conversation.getConversationType()) supported = true;
        if (!supported) return;
        List<Conversation> one = new CopyOnWriteArrayList<>();
        one.add(conversation);
        List<Conversation> filtered = mDataFilter.filtered(one);
        if (filtered == null || filtered.isEmpty()) return;
        put(filtered.get(0));
        sort();
        mConversationListLiveData.postValue(new ArrayList<>(mUiConversationList));
    }

    private void put(Conversation c) {
        BaseUiConversation old = findConversationFromList(c.getConversationType(), c.getTargetId(), false);
        if (old != null) {
            old.onConversationUpdate(c);
        } else {
            mUiConversationList.add(create(c));
        }
    }

    protected BaseUiConversation create(Conversation c) {
        if (mDataFilter.isGathered(c.getConversationType())) return new GatheredConversation(mApplication, c);
        if (c.getConversationType() == Conversation.ConversationType.PRIVATE) return new PPSingleConversation(mApplication, c);
        if (c.getConversationType() == Conversation.ConversationType.GROUP) return new PPGroupConversation(mApplication, c);
        return new SingleConversation(mApplication, c);
    }

    public BaseUiConversation findConversationFromList(Conversation.ConversationType type, String targetId, boolean isGathered) {
        for (BaseUiConversation ui : mUiConversationList) {
            if (isGathered && ui instanceof GatheredConversation && ((GatheredConversation) ui).mGatheredType == type) return ui;
            if (!isGathered && ui.mCore != null && ui.mCore.getConversationType() == type && TextUtils.equals(ui.mCore.getTargetId(), targetId)) {
                return ui;
            }
        }
        return null;
    }

    protected void sort() {
        List<BaseUiConversation> list = new ArrayList<>(mUiConversationList);
        Collections.sort(list, (a, b) -> {
            if (a.mCore.isTop() != b.mCore.isTop()) return a.mCore.isTop() ? -1 : 1;
            return Long.compare(b.mCore.getSentTime(), a.mCore.getSentTime());
        });
        mUiConversationList.clear();
        mUiConversationList.addAll(list);
    }

    @Override
    protected void onCleared() {
        super.onCleared();
        IMCenter.getInstance().removeConversationChangeListener(changeListener);
        RongUserInfoManager.getInstance().removeUserDataObserver(userObserver);
        mHandler.removeCallbacksAndMessages(null);
    }
}
