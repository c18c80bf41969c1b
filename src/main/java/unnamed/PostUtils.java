package unnamed;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.vallenix.android.moment.create.Post;

/**
 * How a post shows in lists: its author's avatar, the mark of a pinned, best or hot post before
 * its text, its link tail after it, and the like animation.
 */
public class PostUtils {
    private static final int MARK_COLOR = Color.parseColor("#F5A623");
    private static final int LINK_COLOR = Color.parseColor("#3C7CFC");

    public static void loadAvatar(Post post, ImageView avatar) {
        AvatarLoader.load(post.getUserInfoRet(), avatar);
    }

    /** Puts the mark of the post's show type (pinned, best, hot) before its text. */
    public static void appendPrefix(Post post, SpannableStringBuilder text) {
        String mark;
        switch (post.getShowType()) {
            case Post.SHOW_TYPE_TOP:
                mark = "置顶";
                break;
            case Post.SHOW_TYPE_BEST:
                mark = "精华";
                break;
            case Post.SHOW_TYPE_HOT:
                mark = "热门";
                break;
            default:
                return;
        }
        int start = text.length();
        text.append("[").append(mark).append("] ");
        text.setSpan(new ForegroundColorSpan(MARK_COLOR), start, text.length() - 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    /** Puts the post's link tail after its text: a tap opens the link (logged with the page given). */
    public static void appendTail(Post post, SpannableStringBuilder text, String page) {
        final Post.PostTailInfo tail = post.getTailInfo();
        if (text.length() > 0) {
            text.append(" ");
        }
        int start = text.length();
        text.append(tail.getText());
        text.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                PageLogger.logTail(tail.getUrl(), page);
                WebRouter.getInstance().route(widget.getContext(), tail.getUrl());
            }

            @Override
            public void updateDrawState(TextPaint paint) {
                paint.setColor(LINK_COLOR);
                paint.setUnderlineText(false);
            }
        }, start, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    /** Pops the like mark over the like count. */
    public static void playLikeAnim(ImageView likeAnim, TextView likeCount) {
        likeAnim.setVisibility(View.VISIBLE);
        AnimatorSet set = new AnimatorSet();
        set.playTogether(ObjectAnimator.ofFloat(likeAnim, View.SCALE_X, 0.5f, 1.5f, 1f),
                ObjectAnimator.ofFloat(likeAnim, View.SCALE_Y, 0.5f, 1.5f, 1f),
                ObjectAnimator.ofFloat(likeAnim, View.ALPHA, 1f, 1f, 0f));
        set.setDuration(600);
        set.start();
        likeCount.setSelected(true);
    }
}
