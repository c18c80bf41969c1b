/*
 * Displays one chapter of the answer card: a title above an AnswerCard grid. bindChapter hides the
 * whole panel for an empty chapter and shows the title only while answers are visible. It gives
 * the grid a ChapterAdapter that turns local positions into global item indexes by adding the
 * chapter's starting index. Counts, titles, items and clicks all come from the PanelDelegate,
 * which must be set before bindChapter.
 */
package com.vallenix.android.uni.ui.question;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.TextView;

import com.vallenix.android.common.annotation.Injector;
import com.vallenix.android.common.annotation.ViewId;
import com.vallenix.android.common.ui.container.FbLinearLayout;
import com.vallenix.android.it.R;

import unnamed.AnswerCardAdapter;
import unnamed.ToastUtils2;

public class ChapterPanel extends FbLinearLayout {
    @ViewId(R.id.text_chapter_title)
    private TextView chapterTitle;
    @ViewId(R.id.answer_card)
    private AnswerCard answerCard;
    private PanelDelegate delegate;

    private int titleColor;
    private int titleBackground;

    public ChapterPanel(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ChapterPanel(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * super(context) runs init first, so the inflated views exist when applyTheme runs here.
     */
    public ChapterPanel(Context context, int titleHeight, int titleColor, int titleBackground) {
        super(context);
        this.titleColor = titleColor;
        this.titleBackground = titleBackground;
        applyTheme();
    }

    @Override
    protected void init(Context context, LayoutInflater inflater, AttributeSet attrs) {
        super.init(context, inflater, attrs);
        inflater.inflate(R.layout.view_chapter_panel, this);
        Injector.inject(this, this);
        setOrientation(VERTICAL);
    }

    public void bindChapter(int chapterIndex, int itemIndex, int columnCount) {
        // An empty chapter returns before touching the title or grid, leaving any grid built
        // earlier in place but hidden.
        if (delegate.getChapterSize(chapterIndex) == 0) {
            setVisibility(GONE);
            return;
        }
        setVisibility(VISIBLE);
        if (delegate.isAnswerVisible()) {
            ToastUtils2.show(chapterTitle);
            chapterTitle.setText(delegate.getChapterTitle(chapterIndex));
        } else {
            ToastUtils2.hide(chapterTitle);
        }
        // A new adapter on every bind makes the AnswerCard rebuild all its rows.
        answerCard.setAdapter(new ChapterAdapter(chapterIndex, itemIndex, columnCount));
    }

    class ChapterAdapter extends AnswerCardAdapter {
        private final int chapterIndex;
        private final int itemIndex;
        private final int columnCount;

        public ChapterAdapter(int chapterIndex, int itemIndex, int columnCount) {
            super(ChapterPanel.this.getContext());
            this.chapterIndex = chapterIndex;
            this.itemIndex = itemIndex;
            this.columnCount = columnCount;

        }

        @Override
        public int getCount() {
            // The count is read from the delegate on each call rather than cached.
            return delegate.getChapterSize(chapterIndex);
        }

        @Override
        public int getColumnCount() {
            return columnCount;
        }

        @Override
        public void onItemClick(int index) {
            int i = toItemIndex(index);
            delegate.onItemClick(i);
        }

        @Override
        public AnswerItem.AnswerItemModel getItem(int index) {
            int i = toItemIndex(index);
            return delegate.getItem(i);
        }

        /**
         * Local to global: with a chapter starting at item 5, position 2 maps to 7.
         */
        private int toItemIndex(int position) {
            return itemIndex + position;
        }
    }

    public static abstract class PanelDelegate {
        public abstract void onItemClick(int index);

        public abstract boolean isAnswerVisible();

        public abstract int getChapterSize(int chapterIndex);

        public abstract String getChapterTitle(int chapterIndex);

        public abstract AnswerItem.AnswerItemModel getItem(int index);

        /**
         * Lets the delegate register itself on a panel, as ChapterAnswerCard does before each
         * bind.
         */
        public void attachTo(ChapterPanel panel) {
            panel.setDelegate(this);
        }
    }

    public void setDelegate(PanelDelegate delegate) {
        this.delegate = delegate;
    }

    @Override
    public void applyTheme() {
        // Colours are applied through the theme plugin from fixed resource ids.
        getThemePlugin().applyBackground(chapterTitle, R.color.bg_answer_card_chapter_title);
        getThemePlugin().applyBackground(answerCard, R.color.bg_report);
        getThemePlugin().applyTextColor(chapterTitle, R.color.text_answer_card_chapter_title);
    }
}
