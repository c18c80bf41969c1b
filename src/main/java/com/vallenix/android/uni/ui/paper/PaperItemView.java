/*
 * Renders one paper list row with a decorated title and a line for difficulty and progress. bind
 * rebuilds the title from scratch, may prefix a new-paper image, then appends the name, which
 * itself gets a video icon span in front when the paper has video. The second line joins the
 * paper's difficulty with either a not-done note or a finished count.
 */
package com.vallenix.android.uni.ui.paper;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.TextView;

import com.blankj.utilcode.util.SizeUtils;
import com.vallenix.android.common.annotation.Injector;
import com.vallenix.android.common.annotation.ViewId;
import com.vallenix.android.common.ui.container.FbRelativeLayout;
import com.vallenix.android.it.R;
import com.vallenix.android.uni.data.paper.Paper;

import unnamed.SpannableUtils;
import unnamed.VideoIconSpan;

/**
 * 文库的list 条目.
 */
public class PaperItemView extends FbRelativeLayout {

    private static final int horizontalPadding = SizeUtils.dp2px(15);
    private static final int verticalPadding = SizeUtils.dp2px(23);

    @ViewId(R.id.text_title) public TextView textTitle;
    @ViewId(R.id.text_status) public TextView textDifficulty;

    public PaperItemView(Context context) {
        super(context);
    }

    public PaperItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PaperItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void init(Context context, LayoutInflater inflater, AttributeSet attrs) {
        inflater.inflate(R.layout.adapter_paper, this, true);
        setPadding(horizontalPadding, verticalPadding, horizontalPadding, verticalPadding);
        Injector.inject(this, this);
    }

    public void bind(Paper paper) {
        Context context = getContext();
        // Cleared first because the later calls append; a reused row would otherwise keep the
        // previous paper's title.
        textTitle.setText("");
        if (paper.isNewPaper()) {
            textTitle.setText(SpannableUtils.getImageText(context, R.drawable.icon_new_paper));
            textTitle.append(" ");
        }
        textTitle.append(buildTitle(paper));
        textDifficulty.setText(buildDifficulty(paper));
    }

    private String buildDifficulty(Paper paper) {
        // A paper with no exercise counts as zero finishes.
        int finishCount = paper.getExercise() == null ? 0 : paper.getExercise().getFinishCount();
        boolean isNotSubmit = paper.hasNotSubmittedExercise();
        StringBuilder sb = new StringBuilder(
                getContext().getString(R.string.paper_difficulty, (float) paper.getPaperMeta().getDifficulty()));
        // Not-submitted wins over the count. Example: a submitted paper with finishCount 2 gets
        // the done_count text with 2, and finishCount 0 appends nothing.
        sb.append(isNotSubmit ? getContext().getString(R.string.not_done)
                : finishCount == 0 ? "" : getContext().getString(R.string.done_count, finishCount));
        return sb.toString();
    }

    private CharSequence buildTitle(Paper paper) {
        CharSequence title;
        if (paper.hasVideo()) {
            SpannableStringBuilder ssb = new SpannableStringBuilder();
            title = ssb;
            // The first space is the placeholder character the icon span covers, range 0 to 1; the
            // second space separates the icon from the name.
            ssb.append(" ");
            Drawable d = getResources().getDrawable(R.drawable.vip_video_icon);
            // Drawables start with empty bounds, so the intrinsic size is set for the span to draw
            // at.
            d.setBounds(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
            ssb.setSpan(new VideoIconSpan(d), 0, ssb.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            ssb.append(" ");
            ssb.append(paper.getName());
        } else {
            title = paper.getName();
        }
        return title;
    }
}
