package unnamed;

import android.widget.ImageView;
import android.widget.TextView;

import com.vallenix.android.moment.create.Post;

/**
 * How a post shows on its detail page; the same as in lists ({@link PostUtils}).
 */
public class PostViewHelper {

    public static void loadAvatar(Post post, ImageView avatar) {
        PostUtils.loadAvatar(post, avatar);
    }

    public static void playLikeAnimation(ImageView likeAnim, TextView likeCount) {
        PostUtils.playLikeAnim(likeAnim, likeCount);
    }
}
