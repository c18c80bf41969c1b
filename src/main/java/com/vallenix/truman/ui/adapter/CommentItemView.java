/*
 * Fills one comment row from an EpisodeComment: the author name, a star score, the creation time
 * and the comment text. After `init` inflates the layout and injects the annotated views, each
 * `bind` call rewrites every field from the given comment. The row recolors the name and swaps in
 * a fixed label when the comment belongs to the signed-in user.
 */
package com.vallenix.truman.ui.adapter;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.vallenix.android.business.common.model.User;
import com.vallenix.android.common.annotation.Injector;
import com.vallenix.android.common.annotation.ViewId;
import com.vallenix.android.common.ui.container.FbLinearLayout;
import com.vallenix.android.it.R;
import com.vallenix.android.ui.RatingBar;
import com.vallenix.truman.data.EpisodeComment;

import unnamed.AccountManager;
import unnamed.TimeFormatter;
import unnamed.StringUtils2;

/**
 * 评论条目
 */
public class CommentItemView extends FbLinearLayout {

    @ViewId(R.id.comment_name)
    private TextView nameView;
    @ViewId(R.id.comment_score)
    private RatingBar scoreBar;
    @ViewId(R.id.comment_time)
    private TextView timeView;
    @ViewId(R.id.comment_content)
    private TextView contentView;
    private EpisodeComment comment;

    public CommentItemView(Context context) {
        super(context);
    }

    @Override
    protected void init(Context context, LayoutInflater inflater, AttributeSet attrs) {
        super.init(context, inflater, attrs);
        inflater.inflate(R.layout.adapter_comment, this, true);
        Injector.inject(this, this);
    }

    /**
     * A null comment returns at once, so the row keeps whatever the last bind wrote.
     */
    public void bind(EpisodeComment comment) {
        if (null == comment) {
            return;
        }

        this.comment = comment;
        String nickName = comment.getNickName();
        User user = AccountManager.getInstance().getUser();
        // With no signed-in user the name color is left as it was, so a recycled row can keep the
        // previous row's color.
        if (user != null) {
            // The name is replaced with a fixed label and highlighted only when the signed-in
            // user's id equals the comment's user id.
            if (user.getId() == comment.getUserId()) {
                nickName = "我的评价";
                nameView.setTextColor(getResources().getColor(com.live.puzzle.R.color.main_color));
            } else {
                nameView.setTextColor(getResources().getColor(com.live.puzzle.R.color.gray_light_default));
            }
        }
        // An empty nickname falls back to the numeric user id, so the name line is never blank.
        if (StringUtils2.isEmpty(nickName)) {
            nickName = String.valueOf(comment.getUserId());
        }

        nameView.setText(nickName);
        // The stored score is halved before it reaches the rating bar; for example, a score of 7
        // is drawn as 3.5 stars.
        scoreBar.setScore((float) (comment.getScore() / 2.0));
        timeView.setText(TimeFormatter.formatTime(comment.getCreatedTime()));

        // An empty comment text hides the content view entirely, not just its text, so the row
        // collapses to the name, score and time.
        if (StringUtils2.isEmpty(comment.getComment())) {
            contentView.setVisibility(View.GONE);
        } else {
            contentView.setVisibility(View.VISIBLE);
            contentView.setText(comment.getComment());
        }
    }

}
