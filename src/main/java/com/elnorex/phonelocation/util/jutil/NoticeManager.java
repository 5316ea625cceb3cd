/*
 * Keeps bound listeners in binding order and delivers each notice only to the last one, so the
 * newest bound screen receives it.
 */
package com.elnorex.phonelocation.util.jutil;

import com.elnorex.phonelocation.bean.FriendRequestStatusEnum;
import com.elnorex.phonelocation.bean.JPushBean;

import java.util.ArrayList;
import java.util.List;

/**
 * Hands pushed friend-request notices to the most recently bound screen.
 */
public class NoticeManager {
    private static final NoticeManager INSTANCE = new NoticeManager();
    private final List<NoticeNotify> notifies = new ArrayList<>();

    public static NoticeManager getInstance() {
        return INSTANCE;
    }

    public void bindNotify(NoticeNotify notify) {
        // Removing first moves a listener that binds again to the end, so it is listed once and
        // becomes the receiver.
        notifies.remove(notify);
        notifies.add(notify);
    }

    public void unBindNotify(NoticeNotify notify) {
        notifies.remove(notify);
    }

    /**
     * A pending request goes to onNoticeRequest, an answer to onNoticeArrived.
     */
    public void notice(JPushBean jPushBean) {
        // With nothing bound, the notice is dropped, not queued.
        if (notifies.isEmpty()) {
            return;
        }
        NoticeNotify notify = notifies.get(notifies.size() - 1);
        // Any other status, null included, goes to onNoticeArrived.
        if (jPushBean.getRequestStatus() == FriendRequestStatusEnum.PENDING) {
            notify.onNoticeRequest(jPushBean);
        } else {
            notify.onNoticeArrived(jPushBean);
        }
    }

    public interface NoticeNotify {
        void onNoticeArrived(JPushBean jPushBean);

        void onNoticeRequest(JPushBean jPushBean);
    }
}
