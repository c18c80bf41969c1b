/*
 * Holds one notification entry as returned by the notification list request. It records who sent
 * it, when, what kind of notification it is and a summary of its target, with integer codes that
 * are compared against the constants below.
 */
package com.vallenix.android.moment.homepage.notification;

import com.vallenix.android.common.data.BaseData;
import com.vallenix.android.moment.homepage.post.UserInfoRet;

public class Notification extends BaseData {
    public static final int TYPE_FAVORITE = 1;
    public static final int TYPE_COMMENT = 2;
    public static final int TARGET_TYPE_ARTICLE = 1;
    public static final int TARGET_TYPE_COMMENT = 2;
    public static final int TARGET_TYPE_POST = 3;
    public static final int TARGET_CONTENT_TYPE_TEXT = 1;
    public static final int TARGET_CONTENT_TYPE_IMAGE = 5;
    private UserInfoRet msgSender;
    private String content;
    private int id;
    private long issueTime;
    /**
     * Paging cursor: NotificationsViewModel sends the last loaded item's score as the next
     * request's score.
     */
    private long score;
    private String targetContent;
    /**
     * Matched against TARGET_CONTENT_TYPE_TEXT or TARGET_CONTENT_TYPE_IMAGE to decide whether
     * targetContent is shown as text or loaded as an image URL.
     */
    private int targetContentType;
    private int type;
    private int targetType;

    public UserInfoRet getMsgSender() {
        return msgSender;
    }

    public String getContent() {
        return content;
    }

    public int getId() {
        return id;
    }

    public long getIssueTime() {
        return issueTime;
    }

    public long getScore() {
        return score;
    }

    public String getTargetContent() {
        return targetContent;
    }

    public int getTargetContentType() {
        return targetContentType;
    }

    public int getType() {
        return type;
    }

    public int getTargetType() {
        return targetType;
    }
}
