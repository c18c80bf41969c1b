/*
 * Fills the body of one post card: the text (prefix, highlighted content and an optional tail),
 * the tag chips, the like and comment counters, an image grid and a video cover. A caller creates
 * PostContentViewHolder on an inflated item view and calls bind for each post. bind hands the text
 * to bindText and appendHighlights, inflates tags with createTagView, and gives the images to a
 * new ImageAdapter. Each tap ends in a caller-supplied handler, the image viewer route or a log
 * call. The optional interceptor picks the page label used in logs and can stop an image tap from
 * opening the viewer.
 */
package com.vallenix.android.moment.list;

import android.support.annotation.NonNull;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.blankj.utilcode.util.ObjectUtils;
import com.blankj.utilcode.util.SizeUtils;
import com.vallenix.android.common.ui.container.FbFlowLayout;
import com.vallenix.android.moment.create.Post;
import com.vallenix.android.moment.create.Tag;

import java.util.LinkedList;
import java.util.List;
import java.util.Locale;

import unnamed.BiPredicate;
import unnamed.ImageData;
import unnamed.ImageLoader;
import unnamed.ImageOptions;
import unnamed.ItemHandler;
import unnamed.LogAgent;
import unnamed.PageLogger;
import unnamed.PostLogger;
import unnamed.PostUtils;
import unnamed.R;
import unnamed.RouteRequest;
import unnamed.Router;

/**
 * Holds the views ButterKnife finds on the given item view; PostViewHolder also builds one on its
 * own item view to bind the post body.
 */
public class PostContentViewHolder extends RecyclerView.ViewHolder {
    @BindView(R.id.content)
    TextView content;

    @BindView(R.id.tags)
    FbFlowLayout tags;

    @BindView(R.id.images)
    RecyclerView recyclerView;

    @BindView(R.id.comment_count)
    TextView commentCount;

    @BindView(R.id.like_count)
    TextView likeCount;

    @BindView(R.id.like_anim)
    ImageView likeAnim;

    @BindView(R.id.video_group)
    View videoGroup;

    @BindView(R.id.video_cover)
    ImageView videoCover;

    public PostContentViewHolder(View itemView) {
        super(itemView);
        // Must run before bind, because bind uses every bound field.
        ButterKnife.bind(this, itemView);
    }

    /**
     * Same as the four-argument bind with no interceptor, so logs get the second page label and
     * every image tap opens the viewer.
     */
    public void bind(final Post post, final ItemHandler<Post, Boolean> likeHandler,
                     final ItemHandler<Post, Boolean> commentHandler) {
        bind(post, likeHandler, commentHandler, null);
    }

    /**
     * Each call resets tags, counters, images and listeners, so a reused holder shows only the new
     * post.
     */
    public void bind(final Post post, final ItemHandler<Post, Boolean> likeHandler,
                     final ItemHandler<Post, Boolean> commentHandler,
                     final BiPredicate<Post, Integer, Boolean> interceptor) {

        // A non-null interceptor marks the feed context; here it only chooses the tail's page
        // label.
        bindText(post, content, interceptor != null);

        // Cleared first because a recycled holder still holds the previous post's tags.
        tags.removeAllViews();
        if (ObjectUtils.isEmpty(post.getPostTags())) {
            tags.setVisibility(View.GONE);
        } else {
            tags.setVisibility(View.VISIBLE);
            for (Tag t : post.getPostTags()) {
                View v = createTagView(t, tags);
                tags.addView(v);
            }
        }


        commentCount.setText(String.valueOf(post.getCommentNum()));
        // commentHandler is called with no null check, here and on item taps, so callers must pass
        // a non-null handler.
        commentCount.setOnClickListener(v -> {
            commentHandler.apply(post);
            LogAgent.logEvent(30040108L);
            PostLogger.logClick(post, 1);
        });

        likeCount.setText(String.valueOf(post.getLikeNum()));
        likeCount.setSelected(post.getLiked());
        // The counter flips from the post's current liked flag, which this listener never changes
        // itself. For example, a post with 10 likes that is not liked shows 11 and becomes
        // selected. The animation plays only when going from unliked to liked.
        likeCount.setOnClickListener(v -> {
            if (!post.getLiked()) {
                PostUtils.playLikeAnim(likeAnim, likeCount);
            }
            likeCount.setSelected(!post.getLiked());
            likeCount.setText(String.valueOf(post.getLikeNum() + (post.getLiked() ? -1 : 1)));
            if (likeHandler != null) {
                likeHandler.apply(post);
            }
            // The event id is chosen from getLiked() as read after the handler has run.
            LogAgent.logEvent(post.getLiked() ? 30040110L : 30040109L);
        });

        // An empty adapter is still set, so images from a previously bound post are dropped before
        // the grid is hidden.
        if (ObjectUtils.isEmpty(post.getImgUrls())) {
            recyclerView.setAdapter(new ImageAdapter(post, 0, interceptor));
            recyclerView.setVisibility(View.GONE);
        } else {
            recyclerView.setVisibility(View.VISIBLE);
            // One image gives 1 column at 166 dp, four images give a 2x2 grid, and any other count
            // gives 3 columns; every multi-image cell is 80 dp.
            int spanCount = post.getImgUrls().size() == 1 ? 1 :
                    (post.getImgUrls().size() == 4 ? 2 : 3);
            recyclerView.setLayoutManager(new GridLayoutManager(itemView.getContext(),
                    spanCount, GridLayoutManager.VERTICAL, false));
            recyclerView.setAdapter(new ImageAdapter(post,
                    post.getImgUrls().size() == 1 ? SizeUtils.dp2px(166) : SizeUtils.dp2px(80), interceptor));
        }

        // Shown only when there is a video with a non-empty cover URL; only the cover image is
        // loaded here.
        if (post.getVideo() == null || TextUtils.isEmpty(post.getVideo().getCoverURL())) {
            videoGroup.setVisibility(View.GONE);
        } else {
            videoGroup.setVisibility(View.VISIBLE);
            ImageLoader.with(videoCover).load(post.getVideo().getCoverURL()).into(videoCover);
        }

        itemView.setOnClickListener(v -> {
            commentHandler.apply(post);
            PostLogger.logClick(post, 1);
        });
        // Taps on the text go to the item's listener, so they also call the comment handler.
        content.setOnClickListener(v -> itemView.callOnClick());

        // 记录日志
        if (post.getTailInfo() != null) {
            // Runs on every bind, so a holder that is bound again logs the tail again.
            PageLogger.logTail(post.getTailInfo().getUrl(), interceptor != null ? "圈子feed流" : "个人空间页");
        }
    }

    /**
     * Builds prefix, then content, then tail into one builder and sets the text once. The order
     * matters: highlight offsets are shifted by the prefix length, which is measured before the
     * content is appended.
     */
    private void bindText(Post post, TextView contentTxt, boolean isFeed) {
        // 拼正文
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();

        PostUtils.appendPrefix(post, spannableStringBuilder);

        // 可选正文
        if (!TextUtils.isEmpty(post.getContent())) {
            appendHighlights(post, contentTxt, spannableStringBuilder,
                    spannableStringBuilder.length(), post.getContent());
        }

        // 尾部信息
        if (post.getTailInfo() != null && ObjectUtils.isNotEmpty(post.getTailInfo().getText())) {
            // Link movement lets the tail's clickable spans receive taps, and the line limit is
            // lifted so the tail is never cut off.
            contentTxt.setMovementMethod(LinkMovementMethod.getInstance());
            contentTxt.setMaxLines(Integer.MAX_VALUE);
            PostUtils.appendTail(post, spannableStringBuilder, isFeed ? "圈子feed流" : "个人空间页");
        } else {
            // Without a tail the text is capped at 8 lines.
            contentTxt.setMaxLines(8);
        }

        contentTxt.setText(spannableStringBuilder);
    }

    /**
     * before is the builder length where source starts; highlight offsets are relative to source.
     */
    private void appendHighlights(Post post, TextView contentTxt,
                                  SpannableStringBuilder spannableStringBuilder, int before, String source) {
        spannableStringBuilder.append(source);
        if (ObjectUtils.isNotEmpty(post.getHighlights())) {
            final int highlightColor = contentTxt.getResources().getColor(R.color.yellow_default);
            for (int[] highlight : post.getHighlights()) {
                // Each highlight is an {offset, length} pair; empty or shorter arrays are skipped.
                if (ObjectUtils.isEmpty(highlight) || highlight.length < 2) {
                    continue;
                }
                // With a 4-character prefix and highlight {2, 3}, start is 6 and end is 9.
                int start = before + highlight[0];
                int end = before + highlight[0] + highlight[1];
                // Ranges past the end of the built text are skipped, so setSpan never gets an
                // out-of-bounds range.
                if (start >= spannableStringBuilder.length() || end > spannableStringBuilder.length()) {
                    continue;
                }
                spannableStringBuilder.setSpan(new ForegroundColorSpan(highlightColor),
                        start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
    }

    private View createTagView(Tag tag, ViewGroup parent) {
        LayoutInflater inflater = LayoutInflater.from(itemView.getContext());
        // Inflated with attachToRoot false; the caller adds the view to the flow layout.
        View v = inflater.inflate(R.layout.moment_small_tag, parent, false);

        TextView name = v.findViewById(R.id.text);
        name.setText(tag.getName());

        // Every tag view is marked selected, which drives any selector state in its layout.
        v.setSelected(true);
        return v;
    }

    /**
     * Adapter for the image grid; it keeps the post so taps can reach the interceptor and the
     * click log.
     */
    public static class ImageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private final List<String> imageUrls;
        private final int imageSize;
        private final Post post;
        private final BiPredicate<Post, Integer, Boolean> interceptor;

        private ImageAdapter(Post post, int imageSize, BiPredicate<Post, Integer, Boolean> interceptor) {
            this.post = post;
            // Keeps a reference to the post's URL list; getItemCount treats null or empty as zero
            // items.
            this.imageUrls = post.getImgUrls();
            this.imageSize = imageSize;
            this.interceptor = interceptor;
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // An anonymous subclass is needed because RecyclerView.ViewHolder is abstract.
            return new RecyclerView.ViewHolder(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.moment_image_item, parent, false)) {};
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
            ImageView image = holder.itemView.findViewById(R.id.image);
            // Requests a 360x360 version of each URL and uses the placeholder both while loading
            // and on error.
            ImageLoader.with(image).
                    load(buildResizedUrl(imageUrls.get(position), 360, 360)).
                    apply(new ImageOptions().placeholder(R.drawable.moment_place_holder)
                            .error(R.drawable.moment_place_holder))
                    .into(image);
            // Size is set on every bind because cells are recycled; it is 0 only for the empty
            // adapter, which has no items to bind.
            image.getLayoutParams().height = imageSize;
            image.getLayoutParams().width = imageSize;

            holder.itemView.setOnClickListener(v -> {
                // The viewer gets the original URLs, not the resized ones, and the list is rebuilt
                // on each tap.
                List<ImageData> imageDatas = new LinkedList<>();
                for (String url : imageUrls) {
                    ImageData data = new ImageData();
                    data.setUrl(url);
                    imageDatas.add(data);
                }
                // The interceptor is asked first; when it returns true the viewer is not opened
                // and nothing is logged.
                if (!isIntercepted(position)) {
                    openViewer(position, v, imageDatas);
                    LogAgent.logEvent(30040111L);
                    PostLogger.logClick(post, 2);
                }
            });
        }

        /**
         * Routes to the image viewer at the tapped index, with the full list and a save action.
         */
        private void openViewer(int position, View v, List<ImageData> imageDatas) {
            RouteRequest routeRequest = new RouteRequest.Builder()
                    .uri("/moment/images/view")
                    .addParam("initIndex", position)
                    .addParam("images", imageDatas)
                    .addParam("action", "save")
                    .build();
            Router.getInstance().route(v.getContext(), routeRequest);
        }

        /**
         * Returns true only when an interceptor exists and returns true; any exception it throws,
         * including unboxing a null result, counts as not intercepted.
         */
        private boolean isIntercepted(int position) {
            try {
                if (interceptor != null && interceptor.apply(post, position)) {
                    return true;
                }
            } catch (Exception e) {
                return false;
            }
            return false;
        }

        /**
         * Adds width and height parameters ahead of any existing query: "a.jpg" becomes
         * "a.jpg?width=360&height=360", and "a.jpg?x=1" becomes "a.jpg?width=360&height=360&x=1".
         * Null or empty input is returned unchanged.
         */
        private String buildResizedUrl(String src, int width, int height) {
            if (!TextUtils.isEmpty(src)) {
                String[] parts = src.split("\\?");
                if (parts.length < 2) {
                    // A fixed locale keeps the number formatting independent of the device locale.
                    src = String.format(Locale.CHINA, "%s?width=%d&height=%d",
                            parts[0], width, height);
                } else {
                    src = String.format(Locale.CHINA, "%s?width=%d&height=%d&%s",
                            parts[0], width, height, parts[1]);
                }
            }
            return src;
        }

        @Override
        public int getItemCount() {
            return ObjectUtils.isEmpty(imageUrls) ? 0 : imageUrls.size();
        }
    }
}
