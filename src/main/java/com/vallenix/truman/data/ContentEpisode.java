package com.vallenix.truman.data;

import com.vallenix.android.business.ke.data.Episode;
import com.vallenix.android.common.data.BaseData;

/**
 * An episode the user watched, with what it belongs to: the content (type 0 a lecture, 6 a
 * lecture set) by id and title, and the lecture course by id.
 */
public class ContentEpisode extends BaseData {
    private int contentType;
    private long contentId;
    private String contentTitle;
    private int courseId;
    private Episode episode;

    public int getContentType() {
        return contentType;
    }

    public long getContentId() {
        return contentId;
    }

    public String getContentTitle() {
        return contentTitle;
    }

    public int getCourseId() {
        return courseId;
    }

    public Episode getEpisode() {
        return episode;
    }
}
