/*
 * Shows rating statistics for an episode: the teacher name, the average score as a number and as
 * stars, the number of ratings, and one progress bar per star level showing that level's share of
 * all ratings. `init` inflates the layout and injects the views, and `bind` fills every field from
 * one EpisodeCommentStat.
 */
package com.vallenix.truman.ui.adapter;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.vallenix.android.business.ke.data.EpisodeCommentStat;
import com.vallenix.android.common.annotation.Injector;
import com.vallenix.android.common.annotation.ViewId;
import com.vallenix.android.common.ui.container.FbLinearLayout;
import com.vallenix.android.it.R;
import com.vallenix.android.ui.RatingBar;

public class EpisodeCommentStatView extends FbLinearLayout {
    @ViewId(R.id.header_lecture_teacher)
    private TextView headerLectureTeacher;
    @ViewId(R.id.comment_score_text)
    private TextView commentScoreText;
    @ViewId(R.id.comment_score_bar)
    private RatingBar commentScoreBar;
    @ViewId(R.id.five_stars_progress_bar)
    private ProgressBar fiveStarsProgressBar;
    @ViewId(R.id.four_stars_progress_bar)
    private ProgressBar fourStarsProgressBar;
    @ViewId(R.id.three_stars_progress_bar)
    private ProgressBar threeStarsProgressBar;
    @ViewId(R.id.two_stars_progress_bar)
    private ProgressBar twoStarsProgressBar;
    @ViewId(R.id.one_star_progress_bar)
    private ProgressBar oneStarProgressBar;
    @ViewId(R.id.comment_score_number)
    private TextView commentScoreNumber;

    public EpisodeCommentStatView(Context context) {
        super(context);
    }

    @Override
    protected void init(Context context, LayoutInflater inflater, AttributeSet attrs) {
        super.init(context, inflater, attrs);

        inflater.inflate(R.layout.adapter_episode_comment_stat, this, true);
        Injector.inject(this, this);
    }

    /**
     * The stat argument is dereferenced without a check, so it must not be null.
     */
    public void bind(String teacher, EpisodeCommentStat stat) {
        headerLectureTeacher.setText(teacher);
        // The average is halved for the five-star bar while the text shows the unhalved value; for
        // example, an average of 8.6 shows "8.6" and 4.3 stars.
        commentScoreBar.setScore(stat.getAvgScore() / 2);
        // With no ratings, the numeric score is hidden and the count line shows a no-comment tip
        // instead of "0个评分".
        if (stat.getCount() == 0) {
            commentScoreText.setVisibility(GONE);
            commentScoreNumber.setText(getResources().getString(R.string.episode_no_comment_tip));
        } else {
            commentScoreText.setVisibility(VISIBLE);
            commentScoreText.setText(String.format("%.1f", stat.getAvgScore()));
            commentScoreNumber.setText(String.format("%d个评分", stat.getCount()));
        }

        fiveStarsProgressBar.setProgress(percentOf(stat.getFiveStarCount(), stat));
        fourStarsProgressBar.setProgress(percentOf(stat.getFourStarCount(), stat));
        threeStarsProgressBar.setProgress(percentOf(stat.getThreeStarCount(), stat));
        twoStarsProgressBar.setProgress(percentOf(stat.getTwoStarCount(), stat));
        oneStarProgressBar.setProgress(percentOf(stat.getOneStarCount(), stat));

    }

    /**
     * The percentage uses float division and rounds to the nearest integer; for example, 3 of 8
     * ratings gives 37.5 and then 38. With a total of 0 and a star count of 0, 0f/0 is NaN and
     * `Math.round` returns 0, so the bars stay empty.
     */
    private int percentOf(int count, EpisodeCommentStat commentStat) {
        return Math.round((float) count / commentStat.getCount() * 100);
    }

}
