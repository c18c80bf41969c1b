/*
 * A label followed by a vertical list of BlankFillingBlank inputs for a fill-in question.
 * setBlankTexts sizes the list to the given texts and fills it, keeping those texts as a baseline.
 * getBlanks reads the current inputs and reports them only if any differs from that baseline.
 * setFontSize applies one size to the label and every blank.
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

import java.util.ArrayList;
import java.util.List;

import unnamed.Dimens;
import unnamed.FontSizeManager;
import unnamed.TextSizeAware;
import unnamed.ToastUtils2;

public class BlankFillingPanel extends FbLinearLayout implements TextSizeAware {
    @ViewId(R.id.view_label)
    private TextView labelView;
    private List<BlankFillingBlank> blanks = new ArrayList<BlankFillingBlank>();
    private String[] answers;


    public BlankFillingPanel(Context context) {
        super(context);
    }

    public BlankFillingPanel(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BlankFillingPanel(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void init(Context context, LayoutInflater inflater, AttributeSet attrs) {
        inflater.inflate(R.layout.view_blank_filling_panel, this, true);
        setOrientation(VERTICAL);
        int padding = Dimens.PANEL_PADDING;
        setPadding(padding, padding, padding, padding);
        Injector.inject(this, this);
        setFontSize(FontSizeManager.getInstance().getFontSize());
    }

    /**
     * Child 0 is the inflated label, so only the children after it are removed. A shorter array
     * rebuilds all blanks, while an equal or longer one reuses the existing blanks and appends new
     * ones.
     */
    public void setBlankTexts(String[] texts) {
        if (blanks.size() > texts.length) {
            blanks.clear();
            removeViews(1, getChildCount() - 1);
        }
        answers = new String[texts.length];
        for (int i = 0; i < texts.length; i++) {
            BlankFillingBlank blank;
            if (i < blanks.size()) {
                blank = blanks.get(i);
            } else {
                blank = new BlankFillingBlank(getContext());
                blanks.add(blank);
                addView(blank);
            }
            // A null text is stored as an empty baseline, so the equals check in getBlanks treats
            // a blank left empty as unchanged.
            if (texts[i] == null) {
                answers[i] = "";
            } else {
                answers[i] = texts[i];
            }
            blank.setText(texts[i]);
        }
    }


    /**
     * Returns null when every blank still matches its baseline. For example, texts {"a",""} left
     * as they are give null, while changing the second to "b" returns {"a","b"}.
     */
    public String[] getBlanks() {
        String[] texts = new String[blanks.size()];
        boolean changed = false;
        for (int i = 0; i < texts.length; i++) {
            texts[i] = blanks.get(i).getBlankText();
            if (!texts[i].equals(answers[i])) {
                changed = true;
            }
        }
        return changed ? texts : null;
    }

    public int getBlankHeight() {
        // Subtracts a single panel padding from the measured height.
        return getMeasuredHeight() - Dimens.PANEL_PADDING;
    }

    @Override
    public void setFontSize(int fontSize) {
        ToastUtils2.setTextSize(labelView, fontSize);
        // init() runs from the super constructor, before the list is created
        if (blanks != null) {
            for (BlankFillingBlank blank : blanks) {
                blank.setFontSize(fontSize);
            }
        }
    }
}
