/*
 * Lays out the pages of one question sheet for a fragment pager. buildPages runs once in the
 * constructor and produces an ordered list: optional chapter intro pages, one page per question
 * (writing or ordinary) and a final answer card. It also records which page each question index
 * landed on. getItem then creates each fragment on demand from its PageItem, passing the callbacks
 * that PageProvider supplies; the position queries read the same array.
 */
package com.vallenix.android.uni.ui.question;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.vallenix.android.uni.data.question.Chapter;
import com.vallenix.android.uni.data.question.Sheet;
import com.vallenix.android.uni.fragment.BaseAnswerCardFragment;
import com.vallenix.android.uni.fragment.QuestionAnswerCardFragment;
import com.vallenix.android.uni.fragment.QuestionWritingFragment;
import com.vallenix.android.uni.fragment.TextTipFragment;
import com.vallenix.android.uni.fragment.UniQuestionFragment;
import com.vallenix.android.uni.fragment.base.BaseQuestionFragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import unnamed.BasePagerAdapter;
import unnamed.BroadcastConfig;
import unnamed.ChapterUtils;
import unnamed.FontSizeManager;
import unnamed.QuestionTypes;
import unnamed.SheetProvider;
import unnamed.TextSizeAware;

public class QuestionPagerAdapter extends BasePagerAdapter {

    /**
     * Supplies the sheet data and the fragment callbacks. It is used while pages are built and
     * again every time getItem creates a fragment.
     */
    public static interface PageProvider {
        public SheetProvider getSheetProvider();

        public QuestionWritingFragment.QuestionWritingDelegate getWritingCallback();

        public UniQuestionFragment.QuestionDataProvider getQuestionCallback();

        public BaseAnswerCardFragment.AnswerCardCallback getAnswerCardCallback();
    }

    enum PageType {
        Chapter, Question, WritingQuestion, Answercard
    }

    /**
     * What index means depends on the type: the chapter index for Chapter pages, the question
     * index for question pages, and 0 for the answer card. questionId is -1 for pages without a
     * question.
     */
    static class PageItem {
        private PageType pageType;
        private int index;
        private int questionId;

        public PageItem(PageType pageType, int index, int questionId) {
            this.pageType = pageType;
            this.index = index;
            this.questionId = questionId;
        }
    }

    private PageItem[] pageItems;
    private PageProvider pageProvider;
    private Map<Integer, Integer> questionToPage;
    private int sheetId;

    /**
     * questionTypes is read in parallel with the sheet's question ids, so it needs an entry for
     * each of them.
     */
    public QuestionPagerAdapter(FragmentManager fm, int sheetId, int questionTypes[], PageProvider pageProvider) {
        super(fm);
        this.sheetId = sheetId;
        this.pageProvider = pageProvider;
        buildPages(questionTypes);
    }

    private void buildPages(int questionTypes[]) {
        SheetProvider sheetProvider = pageProvider.getSheetProvider();
        Sheet sheet = sheetProvider.getExercise().getSheet();
        int[] questionIds = sheetProvider.getQuestionIds();
        // Chapter pages are added only when the sheet type is 1 or 2.
        boolean showChapters = sheet.getType() == 1 || sheet.getType() == 2;
        List<PageItem> pageItemList = new ArrayList<PageItem>();
        questionToPage = new HashMap<Integer, Integer>();
        Set<Integer> tmpChapterIds = new HashSet<Integer>();

        for (int i = 0; i < questionIds.length; i++) {
            // The first question of each chapter gets a chapter page before it. If chapter indexes
            // are 0, 0, 1, the pages are Chapter0, Q0, Q1, Chapter1, Q2 and the answer card, and
            // questionToPage is {0→1, 1→2, 2→4}. A chapter index that comes back after another one
            // gets no second page, because of the set.
            int chapterId = ChapterUtils.getChapterIndex(sheetProvider.getChapters(), i);
            if (showChapters && !tmpChapterIds.contains(chapterId)) {
                tmpChapterIds.add(chapterId);
                pageItemList.add(new PageItem(PageType.Chapter, chapterId, -1));
            }

            int questionType = questionTypes[i];
            if (QuestionTypes.isWritingType(questionType)) {
                pageItemList.add(new PageItem(PageType.WritingQuestion, i, questionIds[i]));
            } else {
                pageItemList.add(new PageItem(PageType.Question, i, questionIds[i]));
            }
            // Maps the question to the page just added, which is the question page itself and not
            // its chapter page.
            questionToPage.put(i, pageItemList.size() - 1);
        }

        // The answer card is always the last page.
        pageItemList.add(new PageItem(PageType.Answercard, 0, -1));
        pageItems = pageItemList.toArray(new PageItem[pageItemList.size()]);
    }

    /**
     * Writing-question pages return false here, even though getQuestionIndex treats them as
     * questions.
     */
    public boolean isQuestionPage(int position) {
        return pageItems[position].pageType == PageType.Question;
    }

    public boolean isChapterPage(int position) {
        return pageItems[position].pageType == PageType.Chapter;
    }

    public boolean isAnswerCardPage(int position) {
        return pageItems[position].pageType == PageType.Answercard;
    }

    /**
     * Only indexes from 0 to the question count minus one are mapped; any other index unboxes null
     * and throws NullPointerException.
     */
    public int getPageOfQuestion(int questionIndex) {
        return questionToPage.get(questionIndex);
    }

    /**
     * Chapter and answer-card pages give -1.
     */
    public int getQuestionIndex(int position) {
        if (pageItems[position].pageType == PageType.Question || pageItems[position].pageType == PageType.WritingQuestion) {
            return pageItems[position].index;
        } else {
            return -1;
        }
    }

    @Override
    public Fragment getItem(int position) {
        PageItem pageItem = pageItems[position];
        if (pageItem.pageType == PageType.Chapter) {
            return createChapterFragment(pageItem.index);
        } else if (pageItem.pageType == PageType.Answercard) {
            return createAnswerCardFragment();
        } else if (pageItem.pageType == PageType.WritingQuestion) {
            // Both question kinds receive the exercise id as the last argument.
            return createWritingFragment(pageItem.questionId, pageItem.index, pageProvider.getSheetProvider().getExercise().getId());
        } else {
            return createQuestionFragment(pageItem.questionId, pageItem.index, pageProvider.getSheetProvider().getExercise().getId());
        }
    }

    private QuestionWritingFragment createWritingFragment(int questionId, int index, int solutionId) {
        return QuestionWritingFragment.newInstance(solutionId, questionId, index, pageProvider.getWritingCallback());
    }

    private BaseQuestionFragment<?> createQuestionFragment(int questionId, int index, int sheetId) {
        return UniQuestionFragment.newInstance(questionId, index, sheetId, pageProvider.getQuestionCallback());
    }

    /**
     * The index comes from ChapterUtils.getChapterIndex and is used directly into the chapters
     * array.
     */
    private ChapterTipFragment createChapterFragment(int index) {
        Chapter[] chapters = pageProvider.getSheetProvider().getChapters();
        String desc = chapters[index].getDesc();
        return ChapterTipFragment.newInstance(chapters[index].getName(), desc);
    }

    private QuestionAnswerCardFragment createAnswerCardFragment() {
        // A new fragment is made on each call, and the callback is told so the caller can hold on
        // to it.
        QuestionAnswerCardFragment fragment1 = new QuestionAnswerCardFragment();
        pageProvider.getAnswerCardCallback().onFragmentCreated(fragment1);
        return fragment1;
    }

    @Override
    public int getCount() {
        return pageItems.length;
    }

    /**
     * Chapter intro page. It stores name and desc as the "title" and "desc" arguments, and sizes
     * the description text from FontSizeManager both when the view is created and on each
     * "update.text.size" broadcast.
     */
    public static class ChapterTipFragment extends TextTipFragment implements TextSizeAware {

        public static ChapterTipFragment newInstance(String name, String desc) {
            ChapterTipFragment fragment = new ChapterTipFragment();
            Bundle args = new Bundle();
            args.putString("title", name);
            args.putString("desc", desc);
            fragment.setArguments(args);
            return fragment;
        }

        @Override
        protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            View rootView = super.createView(inflater, container, savedInstanceState);
            // This runs after the parent creates the view, so the description view exists by then.
            setTextSize(FontSizeManager.getInstance().getTextSize());
            return rootView;
        }

        @Override
        public BroadcastConfig onCreateBroadcastConfig() {
            // Adds the text-size action to whatever the parent already registers.
            return super.onCreateBroadcastConfig().add("update.text.size", this);
        }

        @Override
        public void onBroadcast(Intent intent) {
            // Other broadcast actions go on to the parent.
            if (intent.getAction().equals("update.text.size")) {
                setTextSize(FontSizeManager.getInstance().getTextSize());
            } else {
                super.onBroadcast(intent);
            }
        }

        @Override
        public void setTextSize(int size) {
            // Only the description view is resized.
            getDescView().setTextSize(size);
        }
    }
}
