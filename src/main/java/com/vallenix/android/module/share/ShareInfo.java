package com.vallenix.android.module.share;

import java.io.Serializable;

/**
 * What is shared: a title and description, the text sent, and the page it links to.
 */
public class ShareInfo implements Serializable {
    private String title;
    private String description;
    private String text;
    private String jumpUrl;
    private String sharedId;
    private String imageUrl;
    /** The text of the link to the report inside the app, and the route it opens (in-app shares). */
    private String jumpText;
    private String nativeUrl;

    /** The id of the shared page, given by the server. */
    public String getSharedId() {
        return sharedId;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setThumbUrl(String thumbUrl) {
        setImageUrl(thumbUrl);
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getJumpText() {
        return jumpText;
    }

    public void setJumpText(String jumpText) {
        this.jumpText = jumpText;
    }

    public String getNativeUrl() {
        return nativeUrl;
    }

    public void setNativeUrl(String nativeUrl) {
        this.nativeUrl = nativeUrl;
    }

    public void setSharedId(String sharedId) {
        this.sharedId = sharedId;
    }


    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getJumpUrl() {
        return jumpUrl;
    }

    public void setJumpUrl(String jumpUrl) {
        this.jumpUrl = jumpUrl;
    }
}
