package unnamed;

import com.vallenix.android.module.feed.model.ArticleComment;

/**
 * What a list of comments reports about a comment at its index.
 */
public interface CommentCallbacks {

    interface Callback {
        void onDelete(ArticleComment comment, int index);

        void onLike(ArticleComment comment, int index);

        void onUnlike(ArticleComment comment, int index);

        void onReply(ArticleComment comment, int index);

        void onOpenDetail(ArticleComment comment, int index);
    }
}
