package com.vallenix.android.uni.fragment;

import com.vallenix.android.uni.ui.question.AnswerItem;

/**
 * What an answer card shows: its title, its chapters with their names and sizes, the cell of
 * each question (by its index in the sheet) and what a tap on a cell does.
 */
public abstract class ChapterProvider {
    public abstract String getTitle();

    public abstract int getChapterCount();

    public abstract String getChapterName(int chapterPosition);

    public abstract int getQuestionCount(int chapterPosition);

    public abstract AnswerItem.AnswerItemModel getItem(int index);

    public abstract void onItemClick(int index);
}
