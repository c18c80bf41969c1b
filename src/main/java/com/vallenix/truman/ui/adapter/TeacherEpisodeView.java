/*
 * Shows one recorded episode of a teacher. bindEpisode fills the title, star rating, rating count,
 * average-score text and time range, and makes the whole row open the episode. The constructor
 * keeps the Activity it is given and uses it later for navigation, so this view is built from an
 * Activity rather than any Context.
 */
package com.vallenix.truman.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.vallenix.android.common.annotation.Injector;
import com.vallenix.android.common.annotation.ViewId;
import com.vallenix.android.common.ui.container.FbLinearLayout;
import com.vallenix.android.it.R;
import com.vallenix.android.ui.RatingBar;
import com.vallenix.truman.data.TeacherEpisode;

import unnamed.Analytics;
import unnamed.Navigator;
import unnamed.NumberFormatter;
import unnamed.TimeFormatter;

/**
 * 老师录播课的view.
 */
public class TeacherEpisodeView extends FbLinearLayout {

    private Activity activity;
    
    @ViewId(R.id.episode_time)
    TextView timeView;
    
    @ViewId(R.id.episode_title)
    TextView titleView;
    
    @ViewId(R.id.episode_score)
    RatingBar scoreView;
    
    @ViewId(R.id.episode_score_number)
    TextView scoreNumberView;
    
    @ViewId(R.id.episode_score_text)
    TextView scoreTextView;
    
    @ViewId(R.id.episode_score_area)
    View scoreArea;
    
    public TeacherEpisodeView(Activity activity) {
        super(activity);
        this.activity = activity;
    }

    @Override
    protected void init(Context context, LayoutInflater inflater, AttributeSet attrs) {
        super.init(context, inflater, attrs);

        // The layout is inflated before Injector.inject, so the @ViewId fields that bindEpisode
        // uses can be found.
        inflater.inflate(R.layout.adapter_teacher_episode, this, true);
        Injector.inject(this, this);
    }
    
    public void bindEpisode(final TeacherEpisode episode, final String source) {
        titleView.setText(episode.getTitle());
        // The average score is halved for the rating bar, so 9 becomes 4.5. The score text below
        // shows the unhalved average to one decimal place.
        scoreView.setScore(episode.getEpisodeStat().getAvgScore() / 2f);
        int count = episode.getEpisodeStat().getCount();
        // With zero ratings, the count shows a fixed string and the score text is cleared, so a
        // previous bind's score does not remain.
        if (count == 0) {
            scoreNumberView.setText(R.string.episode_score_none);
            scoreTextView.setText("");
        }
        else {
            String text = getContext().getString(R.string.episode_score_number, count);
            SpannableStringBuilder ssb = new SpannableStringBuilder(text);
            // Colors index 1 up to, but not including, the last character, leaving the first and
            // last characters plain. For example, a 6-character text colors indices 1 to 4. The
            // formatted string needs at least two characters.
            ssb.setSpan(new ForegroundColorSpan(getResources().getColor(com.live.puzzle.R.color.text_blue)),
                    1, text.length() - 1,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            scoreNumberView.setText(ssb);
            scoreTextView.setText(getResources().getString(R.string.episode_score, NumberFormatter.formatDecimal(episode.getEpisodeStat().getAvgScore(),1)));
        }
        
        timeView.setText(TimeFormatter.formatEpisodeTime(episode.getStartTime(), episode.getEndTime()));
        // Each bind replaces the row's listener. A click logs an analytics event, then opens the
        // episode with the constructor's activity, this bind's source, and false as the last
        // argument.
        setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                Analytics.getInstance().logEvent(getContext(), "fb_lecture_history_browse_access");
                Navigator.openEpisode(activity, source, episode,false);
            }
        });
    }

}
