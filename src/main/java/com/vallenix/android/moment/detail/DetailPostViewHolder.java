/*
 * Shows the post at the top of the detail list: author avatar, VIP icon, name, time, like counter
 * and a WebView with the post body. bindPost fills the header and like button and then loads the
 * body page. loadContent adds a JavaScript bridge that opens tapped thumbnails in the image viewer
 * and routes links through UrlRouter. The fragment calls pauseContent, resumeContent and
 * destroyContent to tie the WebView to its own lifecycle.
 */
package com.vallenix.android.moment.detail;

import android.content.Context;
import android.os.Build;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.vallenix.android.moment.create.Post;
import com.vallenix.android.webview.FbWebView;

import java.util.LinkedList;
import java.util.List;

import unnamed.Analytics2;
import unnamed.ImageItem;
import unnamed.ItemHandler;
import unnamed.LogAgent;
import unnamed.PageLoadingListener;
import unnamed.PostViewHelper;
import unnamed.R;
import unnamed.RouteRequest;
import unnamed.Router;
import unnamed.TimeFormatter;
import unnamed.UrlRouter;
import unnamed.VideoFullScreenHelper;
import unnamed.VipIconHelper;

public class DetailPostViewHolder extends RecyclerView.ViewHolder {
    @BindView(R.id.avatar)
    ImageView avatar;
    @BindView(R.id.vip_icon)
    ImageView vipIcon;
    @BindView(R.id.name)
    TextView name;
    @BindView(R.id.time)
    TextView time;
    @BindView(R.id.webview)
    FbWebView content;
    @BindView(R.id.post_like_count)
    TextView likeCount;
    @BindView(R.id.post_like_anim)
    ImageView likeAnim;

    public DetailPostViewHolder(ViewGroup parent) {
        // The parent supplies layout params, but attachToRoot is false because the RecyclerView
        // adds the item view itself.
        super(LayoutInflater.from(parent.getContext()).inflate(R.layout.moment_detail_post_item, parent,
                false));
        ButterKnife.bind(this, itemView);
    }

    /**
     * The like click only changes the display and calls onLike. The Post's own like fields are
     * changed by whoever handles onLike.
     */
    public void bindPost(final Post post, final ItemHandler<Post, Boolean> onLike, final ItemHandler<Post, Boolean> onMore, VideoFullScreenHelper fullScreenHelper) {
        PostViewHelper.loadAvatar(post, avatar);
        avatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the author's home page, built as "/moment/home/" followed by the user id.
                Router.get().open(v.getContext(), "/moment/home/" + post.getUserInfoRet().getUserId());
                LogAgent.logEvent(30040302L);
            }
        });

        VipIconHelper.setVipLevel(vipIcon, post.getUserInfoRet().getUserRole());
        name.setText(post.getUserInfoRet().getDisplayName());
        time.setText(TimeFormatter.format(post.getIssuedTime()));
        likeCount.setText(String.valueOf(post.getLikeNum()));
        // The selected state of the counter shows whether the post is liked.
        likeCount.setSelected(post.getLiked());
        likeCount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (post.getLiked() == false) {
                    // The animation plays only when going from unliked to liked.
                    PostViewHelper.playLikeAnimation(likeAnim, likeCount);
                }
                // Optimistic update; the post itself is toggled once the request succeeds
                likeCount.setSelected(!post.getLiked());
                // The count is always derived from the stored post, not from the shown text. With
                // 10 likes and not liked, it shows 11. With 10 likes and liked, it shows 9.
                likeCount.setText(String.valueOf(post.getLikeNum() + (post.getLiked() ? -1 : 1)));
                if (onLike != null) {
                    onLike.handle(post);
                }
            }
        });

        loadContent(post, content, fullScreenHelper);
    }

    public void setCommentEmpty(boolean isEmpty) {
        // The views are looked up on each call rather than bound, and exactly one of the two is
        // visible.
        itemView.findViewById(R.id.no_comment).setVisibility(isEmpty ? View.VISIBLE : View.GONE);
        itemView.findViewById(R.id.comment_title).setVisibility(isEmpty ? View.GONE : View.VISIBLE);
    }

    private void loadContent(Post post, FbWebView webView, VideoFullScreenHelper fullScreenHelper) {
        // Page scripts reach ThumbnailBridge under the name "postAction".
        webView.addJavascriptInterface(new ThumbnailBridge(webView.getContext()), "postAction");
        // Mixed-content mode is set on LOLLIPOP and later SDK levels.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        String url = post.getContentUrl();
        // For example, "a/b?id=5" becomes "a/b?id=5&deviceType=2", and "a/b" becomes
        // "a/b?deviceType=2".
        if (url.contains("?")) {
            url += "&deviceType=2";
        } else {
            url += "?deviceType=2";
        }
        Analytics2.prepareWebView(itemView.getContext());
        webView.setWebViewVideoFullScreenUtil(fullScreenHelper);
        webView.setWebViewClient(new PageLoadingListener(itemView.getContext()) {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // A URL that UrlRouter handles is consumed. Any other URL falls through to
                // PageLoadingListener.
                return UrlRouter.handleUrl(view.getContext(), url) ||
                        super.shouldOverrideUrlLoading(view, url);
            }
        });
        webView.loadUrl(url);
    }

    public void pauseContent() {
        // Called from the fragment's onPause.
        content.onPause();
    }

    public void resumeContent() {
        content.onResume();
    }


    public void destroyContent() {
        // Called from the fragment's onDestroy. The WebView must not be used after this.
        content.destroy();
    }

    /**
     * Holds the Context used to open the image viewer when the page reports a thumbnail tap.
     */
    static class ThumbnailBridge {
        private final Context context;

        private ThumbnailBridge(Context context) {
            this.context = context;
        }

        @SuppressWarnings("unused")
        @JavascriptInterface
        public void thumbnailClick(String[] images) {
            // Without an index, the viewer opens at the first image.
            thumbnailClick(images, 0);
        }

        @SuppressWarnings("unused")
        @JavascriptInterface
        public void thumbnailClick(String[] images, int index) {
            // The list keeps the page's image order, so index refers to the same image in both.
            List<ImageItem> imageItems = new LinkedList<>();
            for (String image : images) {
                ImageItem imageItem = new ImageItem();
                imageItem.setUrl(stripSizeParams(image));
                imageItems.add(imageItem);
            }
            // Opens the image viewer at the tapped index with the cleaned URLs and the "save"
            // action.
            RouteRequest request = new RouteRequest.RouterRequestBuilder().setPath("/moment/images/view")
                    .putParam("initIndex", index)
                    .putParam("images", imageItems)
                    .putParam("action", "save")
                    .build();
            Router.get().open(context, request);
            LogAgent.logEvent(30040303L);
        }

        // Removes width/height query parameters so the image is shown at its original size
        private String stripSizeParams(String image) {
            // For example, "a.jpg?width=200&height=100" becomes "a.jpg?". A null or empty string
            // is returned unchanged.
            return !TextUtils.isEmpty(image) ? image
                    .replaceAll("width=\\d+&?", "")
                    .replaceAll("height=\\d+&?", "")
                    : image;
        }
    }
}
