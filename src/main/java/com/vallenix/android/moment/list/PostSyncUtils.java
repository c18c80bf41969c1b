/*
 * Refreshes a list of posts against the server. It sends all post ids in one request and drops
 * posts the server reports with a status other than 1. The remaining posts get their comment
 * count, like count and show type from the response. syncPostsOrThrow does this work and passes
 * failures on; syncPosts wraps it and returns the input list on any exception. blockingGet waits
 * for the stream on the calling thread.
 */
package com.vallenix.android.moment.list;

import com.blankj.utilcode.util.ObjectUtils;
import com.vallenix.android.common.data.BaseData;
import com.vallenix.android.moment.create.Post;
import com.vallenix.android.network.api2.data.ListResponse;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.ApiUrls;
import io.reactivex.Flowable;
import unnamed.JsonUtils;
import unnamed.RxApi;

public class PostSyncUtils {

    public static List<Post> syncPosts(List<Post> posts) {
        try {
            posts = syncPostsOrThrow(posts);
        } catch (Exception e) {
            // ignore
        }
        // After a failure this is still the input list reference.
        return posts;
    }

    public static List<Post> syncPostsOrThrow(List<Post> posts) throws Exception {
        if (!ObjectUtils.isEmpty(posts)) {
            List<Long> postIds = new ArrayList<>();
            for (Post post : posts) {
                postIds.add(post.getId());
            }
            // The ids go as a JSON array body; the anonymous TypeToken keeps the generic response
            // type for parsing.
            ListResponse<PostSyncInfo> ret = RxApi.request(ApiUrls.getUrl("/post/info/sync"), JsonUtils.toJson(postIds),
                    new TypeToken<ListResponse<PostSyncInfo>>(){}.getType());
            Map<Long, PostSyncInfo> syncMap = new HashMap<>();
            for (PostSyncInfo info : ret.getDatas()) {
                // If an id appears twice in the response, the later entry wins.
                syncMap.put(info.postId, info);
            }
            posts = Flowable.fromIterable(posts).filter(post -> {
                PostSyncInfo p = syncMap.get(post.getId());
                // Posts missing from the response are kept unchanged; only known posts with a
                // status other than 1 are dropped.
                return p == null || p.status == 1;
            }).map(post -> {
                PostSyncInfo p = syncMap.get(post.getId());
                if (p != null) {
                    // The setters change the same Post objects, so the caller's input posts are
                    // updated too.
                    post.setCommentNum(p.commentNum);
                    post.setLikeNum(p.likeNum);
                    post.setShowType(p.showType);
                }
                return post;
            }).toList().blockingGet();
        }
        return posts;
    }

    /**
     * These fields are never assigned in this code; they get their values when the response is
     * deserialized into this type.
     */
    static class PostSyncInfo extends BaseData {
        private long postId;
        private int status;
        private int commentNum;
        private int likeNum;
        private int showType;

        private PostSyncInfo() {}
    }

}
