package com.vallenix.android.uni.fragment.base;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.vallenix.android.common.data.IQuestion;
import com.vallenix.android.common.ubb.UbbSelectorPair;
import com.vallenix.android.ubb.UbbView;
import com.vallenix.android.uni.ui.UniUbbView;

import java.util.ArrayList;
import java.util.List;

import unnamed.BroadcastConfig;
import unnamed.ContextDelegate;
import unnamed.FontSizeManager;
import unnamed.SearchTextHelper;
import unnamed.TextSizeAware;

/**
 * One question page of an exercise. It reads "exerciseId", "questionId" and "arrayIndex" from its
 * arguments and shows the page's question once it is at hand; until then the question is pending
 * and the page reloads it on request. It tells when the page becomes the current one in its pager
 * and follows the text size chosen in the question menu ("update.text.size").
 */
public abstract class BaseQuestionFragment<T extends IQuestion> extends BaseCourseFragment implements TextSizeAware {

    protected int exerciseId;
    protected int questionId;
    protected int arrayIndex;
    /** The UBB views of the shown question, for search highlighting. */
    protected List<UniUbbView> ubbViews;
    /** Marks the words of the last search in the UBB views. */
    protected SearchTextHelper searchTextHelper;
    /** Starts the fragments a page opens over the screen, such as a keypoint's details. */
    protected final ContextDelegate fragmentSwitcher = contextDelegate;

    private boolean questionPending;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            exerciseId = args.getInt("exerciseId");
            questionId = args.getInt("questionId");
            arrayIndex = args.getInt("arrayIndex");
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        reloadQuestion();
        if (getUserVisibleHint()) {
            onPageShow();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            onSelected();
        }
        if (getView() != null) {
            if (isVisibleToUser) {
                onPageShow();
            } else {
                onPageHide();
            }
        }
    }

    /** Shows the page's question when it is at hand; otherwise the question stays pending. */
    protected void reloadQuestion() {
        T question = getQuestion();
        questionPending = question == null;
        if (question != null && getView() != null) {
            showQuestion(exerciseId, question);
            onQuestionShown();
        }
    }

    /** Shows the page again once its solution has arrived. */
    protected void reloadSolution() {
        reloadQuestion();
        if (!questionPending) {
            onSolutionLoaded(getQuestion());
        }
    }

    public boolean isQuestionPending() {
        return questionPending;
    }

    /** Whether this is the page in front. */
    public boolean isActive() {
        return isResumed() && getUserVisibleHint();
    }

    protected abstract void showQuestion(int exerciseId, T question);

    /** The page's question, or null while it is not loaded. */
    protected T getQuestion() {
        return getCurrentIQuestion();
    }

    protected T getCurrentIQuestion() {
        return getQuestion();
    }

    /** Adds the question's accessories; pages with options or blanks give them. */
    protected void initAccessories(T question) {
    }

    /** Called after the question is shown. */
    protected void onQuestionShown() {
    }

    /** Called when the page's solution has arrived and been shown. */
    protected void onSolutionLoaded(T question) {
    }

    /** Called when the page becomes the current one in its pager. */
    protected void onSelected() {
    }

    /** Called when the page comes into view. */
    public void onPageShow() {
    }

    /** Called when the page goes out of view. */
    public void onPageHide() {
    }

    protected void addUbbView(UniUbbView view) {
        if (view == null) {
            return;
        }
        if (ubbViews == null) {
            ubbViews = new ArrayList<>();
        }
        ubbViews.add(view);
    }

    protected void addUbbViews(List<UniUbbView> views) {
        if (views != null) {
            for (UniUbbView view : views) {
                addUbbView(view);
            }
        }
    }

    /**
     * Hands the text selector to this page: any earlier selection is dropped, the question text
     * owns the selector, and a shown material gives its height.
     */
    protected void bindSelector(View materialView, View questionPanel) {
        UbbSelectorPair selector = UbbSelectorPair.getInstance(getActivity());
        selector.hideSelector();
        UbbView owner = findUbbView(questionPanel);
        if (owner != null) {
            selector.setOwner(owner);
        }
        if (materialView != null && materialView.getVisibility() == View.VISIBLE) {
            selector.setMaterialHeight(materialView.getHeight());
        }
    }

    /** Hides the selector when this page's question text owns it. */
    protected void unbindSelector(View materialView, View questionPanel) {
        UbbSelectorPair selector = UbbSelectorPair.getInstance(getActivity());
        UbbView owner = findUbbView(questionPanel);
        if (owner != null && selector.isOwnedBy(owner)) {
            selector.hideSelector();
        }
    }

    private static UbbView findUbbView(View view) {
        if (view instanceof UbbView) {
            return (UbbView) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                UbbView found = findUbbView(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Only pages that are started hear broadcasts: a page whose view the pager dropped has nothing
     * to update, and shows its question anew when it comes back.
     */
    @Override
    public BroadcastConfig onCreateBroadcastConfig() {
        return super.onCreateBroadcastConfig().add("update.text.size", this).setRange(3, 4);
    }

    @Override
    public void onBroadcast(Intent intent) {
        if ("update.text.size".equals(intent.getAction())) {
            setTextSize(FontSizeManager.getInstance().getTextSize());
        } else {
            super.onBroadcast(intent);
        }
    }
}
