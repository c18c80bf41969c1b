/*
 * Shows the answer card for an exercise in progress: a chapter list supplied by a
 * QuestionChapterProvider, an elapsed-time label and a commit button. A caller attaches a provider
 * with QuestionChapterProvider.attachTo and pushes elapsed time through updateTime. The
 * "update.answer" broadcast makes the card refresh itself. Pressing commit hands control to the
 * provider's onCommit and then logs an analytics event. Theme colors for the title, button and
 * time label are applied on top of the base theme.
 */
package com.vallenix.android.uni.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.vallenix.android.common.annotation.ViewId;
import com.vallenix.android.it.R;
import com.vallenix.android.uni.data.question.Chapter;

import unnamed.Analytics;
import unnamed.BroadcastConfig;
import unnamed.TimeFormatter;

public class QuestionAnswerCardFragment extends BaseAnswerCardFragment implements BroadcastConfig.BroadcastListener {
    @ViewId(R.id.answer_card_time_container)
    protected ViewGroup timeContainer;

    @ViewId(R.id.answer_card_time)
    protected TextView timeView;

    @ViewId(R.id.btn_commit)
    protected Button commitBtn;

    /**
     * Formats passedTime with TimeFormatter and writes it into the time label; nothing here keeps
     * the value, so each call replaces the previous text.
     */
    public void updateTime(int passedTime) {
        timeView.setText(TimeFormatter.format(passedTime));
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The cast assumes the attached provider is a QuestionChapterProvider, which attachTo
        // ensures; any other ChapterProvider makes the click throw ClassCastException. The
        // analytics event is logged only after onCommit returns.
        commitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((QuestionChapterProvider) chapterProvider).onCommit();
                Analytics.getInstance().logEvent(getActivity(), "fb_question_sheet_submit");
            }
        });
    }

    @Override
    public BroadcastConfig onCreateBroadcastConfig() {
        // Adds "update.answer" to the base listener set, so onBroadcast below receives that action
        // as well as whatever the base class registers.
        return super.onCreateBroadcastConfig()
                .addListener("update.answer", this)
                .setRange(2, 4);
    }

    @Override
    public void onBroadcast(Intent intent) {
        // Answer updates only rebuild the card; every other action falls through to the base
        // handler so inherited broadcasts keep working.
        if (intent.getAction().equals("update.answer")) {
            refreshAnswerCard();
        } else {
            super.onBroadcast(intent);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_question_answer_card;
    }

    @Override
    public void applyTheme() {
        super.applyTheme();

        getThemeManager().setBackgroundColor(nameView, R.color.bg_question_title_default);
        getThemeManager().setTextColor(nameView, com.live.puzzle.R.color.text_content);

        getThemeManager().setBackgroundColor(commitBtn, com.live.puzzle.R.color.bg_btn);
        getThemeManager().setTextColor(commitBtn, com.live.puzzle.R.color.text_btn);

        getThemeManager().setTextColor(timeView, com.live.puzzle.R.color.bar_time);
        getThemeManager().setBackgroundDrawable(timeView, R.drawable.selector_bar_item_time);
    }

    /**
     * Adapts a Chapter array to the ChapterProvider callbacks. getChapters is called again on
     * every lookup, so positions must stay within the current array length or the lookups throw
     * ArrayIndexOutOfBoundsException.
     */
    public static abstract class QuestionChapterProvider extends ChapterProvider {
        public abstract boolean canCommit();

        public abstract void onCommit();

        public abstract Chapter[] getChapters();

        /**
         * Registers this provider on the fragment; the commit button depends on this registration
         * for its cast.
         */
        public void attachTo(QuestionAnswerCardFragment fragment) {
            fragment.setChapterProvider(this);
        }

        @Override
        public int getQuestionCount(int chapterPosition) {
            return getChapters()[chapterPosition].getQuestionCount();
        }

        @Override
        public String getChapterName(int chapterPosition) {
            return getChapters()[chapterPosition].getName();
        }

        @Override
        public int getChapterCount() {
            return getChapters().length;
        }

        public boolean isChapterSelectable() {
            return true;
        }
    }
}
