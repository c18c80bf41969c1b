/*
 * Shows the answer card grouped by chapter, as one ChapterPanel child per chapter stacked
 * vertically. updateChapters reuses existing panels, creates missing ones with the title height,
 * colour and background that init reads from XML attributes, and removes extra panels. Each panel
 * gets the same forwarding delegate, which passes every call to the CardDelegate set on this card,
 * so setDelegate must run before updateChapters.
 */
package com.vallenix.android.uni.ui.question;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.vallenix.android.common.ui.container.FbLinearLayout;
import com.vallenix.android.it.R;

import unnamed.ToastUtils2;
import unnamed.ViewAttrs;

// 按章节显示答题卡
public class ChapterAnswerCard extends FbLinearLayout {
    private static final int defaultTitleHeight = ToastUtils2.dp(30);

    private int titleHeight;
    private int titleColor;
    private int titleBackground;
    private CardDelegate delegate;
    /**
     * Reads the delegate field on every call, so a delegate replaced later is used by all panels
     * without rebinding.
     */
    private ChapterPanel.PanelDelegate panelDelegate = new ChapterPanel.PanelDelegate() {
        @Override
        public void onItemClick(int index) {
            delegate.onItemClick(index);
        }

        @Override
        public boolean isAnswerVisible() {
            return delegate.isAnswerVisible();
        }

        @Override
        public int getChapterSize(int chapterIndex) {
            return delegate.getChapterSize(chapterIndex);
        }

        @Override
        public String getChapterTitle(int chapterIndex) {
            return delegate.getChapterTitle(chapterIndex);
        }

        @Override
        public AnswerItem.AnswerItemModel getItem(int index) {
            return delegate.getItem(index);
        }
    };

    public ChapterAnswerCard(Context context) {
        super(context);
    }

    public ChapterAnswerCard(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ChapterAnswerCard(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void init(Context context, LayoutInflater inflater, AttributeSet attrs) {
        super.init(context, inflater, attrs);
        setOrientation(VERTICAL);
        TypedArray array = context.obtainStyledAttributes( attrs, ViewAttrs.Styleable.ChapterAnswerCard, 0, 0);
        // Attribute index 0 is the title height, 1 the background and 2 the colour; each falls
        // back to its default when not set.
        titleHeight = (int)array.getDimension(0, defaultTitleHeight);
        titleColor = array.getResourceId(2, R.color.text_answer_card_chapter_title);
        titleBackground = array.getResourceId(1, R.color.bg_answer_card_chapter_title);
        array.recycle();
    }

    public void updateChapters(int chapterCount, int columnCount) {
        // Running sum of earlier chapter sizes, giving each panel the global index of its first
        // item. Sizes 4, 0, 6 give start indexes 0, 4 and 4, and the empty chapter is hidden by
        // its panel.
        int itemIndex = 0;
        int childCount = chapterCount;
        for (int i = 0; i < childCount; ++i) {
            // All children are assumed to be ChapterPanels; getChildAt returns null past the end,
            // and that is when a new panel is added.
            ChapterPanel panel = (ChapterPanel) getChildAt(i);
            if (panel == null) {
                panel = new ChapterPanel(getContext(), titleHeight, titleColor, titleBackground);
                addView(panel, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            }
            panelDelegate.attachTo(panel);
            panel.bindChapter(i, itemIndex, columnCount);
            itemIndex += delegate.getChapterSize(i);
        }
        // Drops panels left over from an earlier call with more chapters.
        while (chapterCount < getChildCount()) {
            removeViewAt(chapterCount);
        }
    }

    public void setDelegate(CardDelegate delegate) {
        this.delegate = delegate;
    }

    public static abstract class CardDelegate {
        public abstract void onItemClick(int index);

        public abstract boolean isAnswerVisible();

        public abstract int getChapterSize(int chapterIndex);

        public abstract String getChapterTitle(int chapterIndex);

        public abstract AnswerItem.AnswerItemModel getItem(int index);

        public void attachTo(ChapterAnswerCard card) {
            card.setDelegate(this);
        }
    }
}
