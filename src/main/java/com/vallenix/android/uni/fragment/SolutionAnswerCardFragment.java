/*
 * Answer card for reviewing solutions. It uses the same card base as the exercise answer card but
 * has its own layout, no timer or commit button, and chapters supplied by a
 * SolutionChapterProvider built over a Chapter array.
 */
package com.vallenix.android.uni.fragment;

import android.widget.TextView;

import com.vallenix.android.common.annotation.ViewId;
import com.vallenix.android.it.R;
import com.vallenix.android.uni.data.question.Chapter;

public class SolutionAnswerCardFragment extends BaseAnswerCardFragment {

    @ViewId(R.id.question_title)
    private TextView nameView;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_solution_answer_card;
    }

    /**
     * Mirrors QuestionChapterProvider without commit support. getChapters is read on each lookup,
     * so chapter positions must be valid indexes into the returned array.
     */
    public static abstract class SolutionChapterProvider extends ChapterProvider {
        public abstract Chapter[] getChapters();

        public void attachTo(SolutionAnswerCardFragment fragment) {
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
    }

    @Override
    public void applyTheme() {
        super.applyTheme();
    }
}
