package com.vallenix.android.uni.fragment;

import android.os.Bundle;
import android.widget.TextView;

import com.vallenix.android.common.annotation.ViewId;
import com.vallenix.android.it.R;
import com.vallenix.android.theme.ThemePlugin;
import com.vallenix.android.uni.fragment.base.BaseFragment;
import com.vallenix.android.uni.ui.question.AnswerItem;
import com.vallenix.android.uni.ui.question.ChapterAnswerCard;

/**
 * An answer card page: a title over the questions' cells grouped by chapter, as its
 * {@link ChapterProvider} gives them. A tap on a cell is told to the provider.
 */
public abstract class BaseAnswerCardFragment extends BaseFragment {
    private static final int COLUMN_COUNT = 5;

    @ViewId(R.id.question_title)
    protected TextView nameView;
    @ViewId(R.id.chapter_answer_card)
    protected ChapterAnswerCard answerCard;

    protected ChapterProvider chapterProvider;

    /** Told of each answer card page made, so that the host can give it its provider. */
    public interface AnswerCardCallback {
        void onFragmentCreated(BaseAnswerCardFragment fragment);
    }

    public void setChapterProvider(ChapterProvider chapterProvider) {
        this.chapterProvider = chapterProvider;
        refreshAnswerCard();
    }

    @Override
    protected void setupViews() {
        super.setupViews();
        new ChapterAnswerCard.CardDelegate() {
            @Override
            public void onItemClick(int index) {
                chapterProvider.onItemClick(index);
            }

            @Override
            public boolean isAnswerVisible() {
                return true;
            }

            @Override
            public int getChapterSize(int chapterIndex) {
                return chapterProvider.getQuestionCount(chapterIndex);
            }

            @Override
            public String getChapterTitle(int chapterIndex) {
                return chapterProvider.getChapterName(chapterIndex);
            }

            @Override
            public AnswerItem.AnswerItemModel getItem(int index) {
                return chapterProvider.getItem(index);
            }
        }.attachTo(answerCard);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        refreshAnswerCard();
    }

    /** Draws the card anew from the provider; nothing until both the view and a provider exist. */
    public void refreshAnswerCard() {
        if (chapterProvider == null || answerCard == null || getView() == null) {
            return;
        }
        nameView.setText(chapterProvider.getTitle());
        answerCard.updateChapters(chapterProvider.getChapterCount(), COLUMN_COUNT);
    }

    public ThemePlugin getThemeManager() {
        return getThemePlugin();
    }
}
