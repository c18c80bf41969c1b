/*
 * Fetches the launch adverts from the /ad/launcher path that ApiHostConfig resolves and decodes
 * the JSON body with Gson into ApiResult, whose datas list holds each advert's image URL; request
 * blocks the calling thread until the answer is read.
 */
package com.vallenix.android.uni.api;

import com.google.gson.Gson;

import java.io.IOException;
import java.util.List;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import unnamed.ApiHostConfig;

/**
 * The launch adverts (GET /ad/launcher).
 */
public class AdLauncherApi {
    /**
     * One client is shared by every call, so OkHttp pools its connections and threads across
     * requests.
     */
    private static final OkHttpClient CLIENT = new OkHttpClient();

    public static ApiResult request() throws IOException {
        Request request = new Request.Builder().url(ApiHostConfig.getUrl("/ad/launcher")).build();
        // Closing the response releases its connection, even when a non-success status throws.
        try (Response response = CLIENT.newCall(request).execute()) {
            if (!response.isSuccessful()) {
                throw new IOException("adverts: HTTP " + response.code());
            }
            return new Gson().fromJson(response.body().string(), ApiResult.class);
        }
    }

    public static class ApiResult {
        /**
         * Null when the JSON has no datas field.
         */
        private List<DatasEntity> datas;

        public List<DatasEntity> getDatas() {
            return datas;
        }

        public static class DatasEntity {
            private int id;
            private String imageUrl;

            public String getImageUrl() {
                return imageUrl;
            }
        }
    }
}
