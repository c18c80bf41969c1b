package com.vallenix.android.uni.util;

import com.google.gson.JsonObject;
import com.vallenix.android.module.share.ShareInfo;

import java.util.LinkedHashMap;
import java.util.Map;

import unnamed.ApiException;
import unnamed.ApiUrls;
import unnamed.GsonHolder;
import unnamed.NetworkException;
import unnamed.RxApi;

/**
 * Shares of reports: the address of a report's share picture (the full picture, or the small one
 * of a link card inside the app), and the registering of a share with the server, which answers
 * the shared page's id and address.
 */
public class ShareUtils {

    /** What a share is of: its kind (1 a mock exam report, 2 a mini mock report) and the ids that name it. */
    public static class RequestBody {
        private final Map<String, Object> fields = new LinkedHashMap<>();

        public RequestBody(int type) {
            fields.put("type", type);
        }

        public RequestBody add(String name, Object value) {
            fields.put(name, value);
            return this;
        }
    }

    /** The share picture: the full one, or the small one of an in-app link card. */
    public static String getImageUrl(String url, boolean full) {
        if (url == null || full) {
            return url;
        }
        return url + (url.contains("?") ? "&" : "?") + "size=small";
    }

    public static String buildImageUrl(String url, boolean full) {
        return getImageUrl(url, full);
    }

    /**
     * Registers the share with the server (POST /{coursePrefix}/shares, the body's fields with the
     * share's texts) and puts the shared page's id and address into it; runs in the background.
     */
    public static void attachRequestBody(String coursePrefix, ShareInfo info, RequestBody body) throws ApiException {
        JsonObject json = GsonHolder.getGson().toJsonTree(body.fields).getAsJsonObject();
        json.addProperty("title", info.getTitle());
        json.addProperty("description", info.getDescription());
        json.addProperty("jumpText", info.getJumpText());
        json.addProperty("nativeUrl", info.getNativeUrl());
        json.addProperty("imageUrl", info.getImageUrl());
        try {
            ShareInfo shared = RxApi.post(ApiUrls.build("/" + coursePrefix + "/shares"), null, json.toString(),
                    ShareInfo.class);
            info.setSharedId(shared.getSharedId());
            info.setJumpUrl(shared.getJumpUrl());
        } catch (NetworkException e) {
            throw new ApiException("share not registered: " + e.getMessage(), e);
        }
    }

    public static void requestShareInfo(String coursePrefix, ShareInfo info, RequestBody body) throws ApiException {
        attachRequestBody(coursePrefix, info, body);
    }
}
