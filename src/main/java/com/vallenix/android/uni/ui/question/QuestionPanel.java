/*
 * Renders one question as a title bar with its index, an optional translation area, the main
 * rich-text content and an optional audio player at the bottom. bindQuestionWithIndex records the
 * mode and question id, then fills the index bar, the translation area, the content and the audio
 * view in that order. Scroll, switch and selection state come from the Delegate. A Delegate must
 * be set before binding, because the binding calls isScrollEnabled on it unconditionally. The
 * stored mode also sets the title colour when the theme changes. Text size and the outer scroll
 * view are passed down to the content view and to the children of the translation container.
 */
package com.vallenix.android.uni.ui.question;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

import com.blankj.utilcode.util.SizeUtils;
import com.vallenix.android.common.annotation.Injector;
import com.vallenix.android.common.annotation.ViewId;
import com.vallenix.android.common.ui.container.FbLinearLayout;
import com.vallenix.android.it.R;
import com.vallenix.android.uni.data.question.Accessory;
import com.vallenix.android.uni.data.question.AudioAccessory;
import com.vallenix.android.uni.data.question.Material;
import com.vallenix.android.uni.data.question.NameDesc;
import com.vallenix.android.uni.data.question.Question;
import com.vallenix.android.uni.data.question.solution.QuestionWithSolution;
import com.vallenix.android.uni.data.question.solution.TranslationAccessory;
import com.vallenix.android.uni.ui.ExpandableUbbView;
import com.vallenix.android.uni.ui.FlowLayout;
import com.vallenix.android.uni.ui.UniUbbView;

import unnamed.TextSizeAware;
import unnamed.ViewPaddingUtils;
import unnamed.ColorUtils;
import unnamed.QuestionContentBinder;
import unnamed.TranslationAccessories;
import unnamed.ArrayUtils;
import unnamed.StringUtils2;

public class QuestionPanel extends FbLinearLayout implements TextSizeAware {
    @ViewId(R.id.ubb_content)
    private UniUbbView contentView;
    @ViewId(R.id.question_panel_bar)
    QuestionIndexView indexView;
    @ViewId(R.id.container_translation)
    private ViewGroup translationContainer;
    @ViewId(com.live.puzzle.R.id.divider)
    private View titleDividerView;
    /**
     * Not injected: updateAudioView creates this view and removes it again, so it is null whenever
     * the last bound question had no audio accessory.
     */
    QuestionAudioView audioView;

    /**
     * Stays QUESTION until the first bind. addTranslationViews reads it to decide whether
     * translations may appear, and applyTheme reads it to pick the title colour.
     */
    private Mode mode = Mode.QUESTION;
    private Delegate delegate;

    /**
     * The index-bar callback reads this field when the callback fires, not when the lambda is
     * created, so it reports whichever question was bound last.
     */
    private int questionId;

    /**
     * Each constant holds a colour resource for the title band, which getColorRes resolves against
     * the current theme through ColorUtils.
     */
    public enum Mode {
        QUESTION(R.color.bg_question_title_default),
        SOLUTION(R.color.bg_solution_title_default),
        SOLUTION_WRONG(R.color.bg_solution_title_wrong),
        SOLUTION_RIGHT(R.color.bg_solution_title_right);

        private final int colorId;

        private Mode(final int colorId) {
            this.colorId = colorId;
        }

        public int getColorRes(final Context context) {
            return ColorUtils.getThemedColor(context, colorId);
        }
    }

    /**
     * Every hook has a default except isScrollEnabled. attachTo is shorthand for calling
     * setDelegate on the panel.
     */
    public static abstract class Delegate {
        public void attachTo(final QuestionPanel view) {
            view.setDelegate(this);
        }

        /**
         * The result is passed into the index bar during binding. The default is false.
         */
        public boolean onIndexSelected(final int questionId) {
            return false;
        }

        public void onIndexChecked(final int questionId, final boolean isChecked) {
        }

        public abstract boolean isScrollEnabled();

        public boolean isSwitchable() {
            return true;
        }

        public void onNameDescSelected(final NameDesc nameDesc) {
        }

        public void onContentExpand() {
        }
    }


    public QuestionPanel(final Context context) {
        super(context);
    }

    public QuestionPanel(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
    }

    public QuestionPanel(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Only ExpandableUbbView children already in the translation container receive the scroll
     * view. Translation views added by a later bind do not get it unless this is called again.
     */
    public void setScrollView(final ScrollView scrollView) {
        contentView.setScrollView(scrollView);

        for (int i = 0; i < translationContainer.getChildCount(); i++) {
            final View child = translationContainer.getChildAt(i);
            if (child instanceof ExpandableUbbView) {
                final ExpandableUbbView ubbView = (ExpandableUbbView) child;
                ubbView.setScrollView(scrollView);
            }
        }
    }

    @Override
    protected void init(final Context context, final LayoutInflater inflater,
                        final AttributeSet attrs) {
        super.init(context, inflater, attrs);
        setOrientation(VERTICAL);
        // Inflation must come before injection, or the @ViewId fields would find no views to bind.
        inflater.inflate(R.layout.view_question_panel, this);
        Injector.inject(this, this);
    }

    public void bindQuestion(final int index, final int total, final Question question,
                             final String qtype, final int score, final int time,
                             final Mode mode, final boolean showDivider) {
        bindQuestionWithIndex(index, total, question, qtype, score, time, mode, showDivider, true);
    }

    public void bindQuestionWithIndex(final int index, final int total, final Question question,
                                      final String qtype, final int score, final int time,
                                      final Mode mode, final boolean showDivider,
                                      final boolean showQuestionIndex) {
        this.mode = mode;
        questionId = question.getId();

        // The index bar and its divider are always shown or hidden together. The bar is bound only
        // when it is visible.
        indexView.setVisibility(showQuestionIndex ? View.VISIBLE : View.GONE);
        titleDividerView.setVisibility(showQuestionIndex ? View.VISIBLE : View.GONE);
        if (showQuestionIndex) {
            indexView.bind(qtype, total, index, delegate.isSwitchable(), delegate.onIndexSelected(questionId),
                    mode, isChecked -> delegate.onIndexChecked(questionId, isChecked));
        }
        addTranslationViews(index, question);
        // Whether the content may scroll is asked of the delegate on every bind, not cached.
        QuestionContentBinder.bind(contentView, index, total, question, delegate.isScrollEnabled(), showDivider);
        updateAudioView(question);
    }

    public void setDelegate(final Delegate delegate) {
        this.delegate = delegate;
    }

    /** On a theme switch the title band takes its mode's colour in the new theme. */
    @Override
    public void applyTheme() {
        super.applyTheme();
        indexView.container.setBackgroundResource(mode.getColorRes(getContext()));
    }

    public QuestionAudioView getAudioView() {
        return audioView;
    }

    /**
     * Adds views only for a QuestionWithSolution whose material carries a translation accessory,
     * and only outside QUESTION mode. The word list goes in at position 0, and the translation
     * text goes after it at position 1, or at 0 when there is no list. The container is made
     * visible only when something was added; this method never hides it.
     */
    private void addTranslationViews(final int index, final Question question) {
        if (!(question instanceof QuestionWithSolution)) {
            return;
        }
        boolean added = false;

        final Material material = ((QuestionWithSolution) question).getMaterial();
        final TranslationAccessory acc = material != null ?
                TranslationAccessories.findTranslation(material.getAccessories()) : null;

        if (acc != null && mode != Mode.QUESTION) {
            final NameDesc[] nameDescs = TranslationAccessories.getNameDescs(acc);
            if (!ArrayUtils.isEmpty(nameDescs)) {
                final SolutionSectionNameDescFlowView flowView = new SolutionSectionNameDescFlowView(getContext());
                flowView.setDelegate(new FlowLayout.Delegate<NameDesc>() {
                    @Override
                    public void onItemClick(final NameDesc item) {
                        // The flow view can outlive a delegate change, so the delegate is read and
                        // null-checked at click time.
                        if (delegate != null) {
                            delegate.onNameDescSelected(item);
                        }
                    }
                });

                flowView.setTitleAndContent("核心词汇", nameDescs);
                translationContainer.addView(flowView, 0);
                added = true;
            }

            if (StringUtils2.isNotBlank(acc.getTranslation())) {
                final ExpandableUbbView ubbView = new ExpandableUbbView(getContext());
                ubbView.setContent(index, acc.getTranslation());
                translationContainer.addView(ubbView, added ? 1 : 0);
                // Expanding the translation reaches delegate.onContentExpand through the shared
                // expandListener.
                expandListener.attachTo(ubbView);
                added = true;
            }
        }

        if (added) {
            translationContainer.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Uses the first accessory whose type code is 185 and casts it to AudioAccessory. A null
     * accessory list counts as no audio. An existing audio view is reused and only gets new audio
     * info.
     */
    private void updateAudioView(final Question question) {
        AudioAccessory audio = null;
        if (question.getAccessories() != null) {
            for (Accessory accessory : question.getAccessories()) {
                if (accessory.getType() == 185) {
                    audio = (AudioAccessory) accessory;
                    break;
                }
            }
        }
        if (audio == null) {
            if (audioView != null) {
                removeView(audioView);
                audioView = null;
            }
        } else {
            if (audioView == null) {
                audioView = new QuestionAudioView(getContext());
                // Appended as the last child with width -1 (match parent) and height -2 (wrap
                // content), then given 10dp padding on the left and right.
                addView(audioView, -1, -2);
                final int p = SizeUtils.dp2px(10);
                ViewPaddingUtils.setPadding(audioView, p, 0, p, 0);
            }
            audioView.setAudioInfo(new QuestionAudioView.AudioInfo(audio.url, audio.duration));
        }
    }

    public UniUbbView getUbbView() {
        return contentView;
    }

    /**
     * One listener instance is shared by every translation view and forwards expansion to the
     * current delegate.
     */
    private ExpandableUbbView.ExpandListener expandListener = new ExpandableUbbView.ExpandListener() {
        @Override
        public void onExpand() {
            delegate.onContentExpand();
        }
    };

    /**
     * Only children that implement TextSizeAware are resized; the word-list view is reached only
     * if it implements that interface.
     */
    @Override
    public void setTextSize(final int textSize) {
        for (int i = 0; i < translationContainer.getChildCount(); i++) {
            final View child = translationContainer.getChildAt(i);
            if (child instanceof TextSizeAware) {
                ((TextSizeAware) child).setTextSize(textSize);
            }
        }
        contentView.setTextSize(textSize);
    }
}
