/*
 * Body of the publish request, which CreatePostViewModel.publish serializes to JSON. picIds is set
 * only after the image uploads finish.
 */
package com.vallenix.android.moment.create;

import com.vallenix.android.common.data.BaseData;

import java.util.List;

public class PostRequest extends BaseData {
    private int communityId;
    private String content;
    private List<Long> picIds;
    private List<Integer> tagIds;
    private Post.PostTailInfo tailInfo;

    public void setCommunityId(int communityId) {
        this.communityId = communityId;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setPicIds(List<Long> picIds) {
        this.picIds = picIds;
    }

    public void setTagIds(List<Integer> tagIds) {
        this.tagIds = tagIds;
    }

    /**
     * Each call replaces any earlier tail with a new one holding the given text and URL.
     */
    public void setPostTailInfo(String text, String url) {
        tailInfo = new Post.PostTailInfo();
        tailInfo.setText(text);
        tailInfo.setUrl(url);
    }
}
