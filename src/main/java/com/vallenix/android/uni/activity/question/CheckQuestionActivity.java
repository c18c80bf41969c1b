/*
 * Keeps the user's answers for a keypoint's questions in memory and records which questions were
 * answered. With that record the last-page sliding menu can tell whether any questions remain.
 * getQuestionIds sizes the answers array from the keypoint, and setAnswer fills it and refreshes
 * the menu after each answer.
 */
package com.vallenix.android.uni.activity.question;

import android.os.Bundle;

import com.vallenix.android.uni.api.ListCategoriesApi;
import com.vallenix.android.uni.data.list.QKeypoint;
import com.vallenix.android.uni.data.question.UserAnswer;

import java.util.ArrayList;

import unnamed.ApiException;
import unnamed.KeypointManager;
import unnamed.NetworkException;

public abstract class CheckQuestionActivity extends BrowseSolutionActivity {
    protected UserAnswer[] answers;
    protected ArrayList<String> answeredItems;

    public CheckQuestionActivity() {
        super();

        answeredItems = new ArrayList<String>();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected int[] getQuestionIds() {
        int[] questionIds = keypoint.getQuestionIds();
        // The answers array is recreated on every call, so answers recorded before a reload are
        // dropped.
        answers = new UserAnswer[questionIds.length];
        return questionIds;
    }

    @Override
    protected QKeypoint findKeypoint(int id) {
        return KeypointManager.getInstance().getKeypoint(getLimit(), getFilter(), id);
    }

    protected abstract ListCategoriesApi.Filter getFilter();

    @Override
    protected int[] loadQuestionIds(String keypointId) 
            throws NetworkException, ApiException {
        return keypoint.getQuestionIds();
    }

    @Override
    protected UserAnswer getAnswer(int index) {
        // The page index is mapped with getArrayIndex. Null is returned while the array is not yet
        // created or when the position is past its end.
        int position = getArrayIndex(index);
        return (answers != null && position < answers.length) ? answers[position]
                : null;
    }

    @Override
    protected boolean isCheckMode() {
        return true;
    }

    @Override
    protected boolean isUnanswered(int index) {
        return answers[index] == null;
    }

    @Override
    protected void setAnswer(int index, UserAnswer answer, boolean answered) {
        answers[getArrayIndex(index)] = answer;
        if (answered) {
            // Entries are deduplicated; hasUnfinishedQuestions compares the list size with the
            // question count.
            String item = getQuestionIndex(index) + "";
            if (!answeredItems.contains(item)) answeredItems.add(item);
        }

        // The menu is refreshed after every answer, so reaching or staying on the last page shows
        // buttons that match the new count.
        updateSlidingMenu(index);
    }

    @Override
    protected boolean hasUnfinishedQuestions() {
        // Example: 10 questions with 7 distinct answered items gives true, so the menu offers the
        // again tip.
        return questionSet.getCount() > answeredItems.size();
    }
}
