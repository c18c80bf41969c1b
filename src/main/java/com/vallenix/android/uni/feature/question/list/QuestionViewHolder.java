/*
 * Binds one question row: the title text, led by a video icon when the item has video, the source,
 * a completion count and a status label, plus click and expand handling. The holder keeps one
 * ExpandableTextHelper for its whole life. Each bind rewires that helper's listener to the new
 * item, so expand changes and clicks are reported through ItemListener for the item currently
 * shown.
 */
package com.vallenix.android.uni.feature.question.list;

import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.vallenix.android.it.R;
import com.vallenix.android.module.feed.view.ExpandableTextView;

import java.util.Locale;

import unnamed.ExpandableTextHelper;
import unnamed.VideoIconSpan;

public class QuestionViewHolder extends RecyclerView.ViewHolder {

    @BindView(R.id.title)
    ExpandableTextView title;
    @BindView(com.vallenix.android.it.R.id.subtitle)
    TextView subtitle;
    @BindView(com.vallenix.android.it.R.id.finish_count)
    TextView finishCount;
    @BindView(com.vallenix.android.it.R.id.finish_status)
    TextView finishStatus;
    @BindView(com.vallenix.android.it.R.id.title_expand_flag)
    View expandableFlagView;

    private final ItemListener listener;
    /**
     * Created once in the constructor and reused across every bind of this recycled holder.
     */
    private final ExpandableTextHelper expandHelper;

    public QuestionViewHolder(@NonNull View itemView, @NonNull ItemListener listener) {
        super(itemView);
        ButterKnife.bind(this, itemView);
        this.listener = listener;
        expandHelper = new ExpandableTextHelper(title, expandableFlagView);
    }

    public void bind(final QuestionItem item, boolean expanded) {

        title.setText(buildTitle(item));

        subtitle.setText(item.getSource());

        // A missing sheet meta counts as zero completions instead of failing.
        int exerciseCount = item.getSheetMeta() != null ? item.getSheetMeta().getExerciseCount() : 0;
        finishCount.setText(String.format(Locale.CHINA, "%d人完成", exerciseCount));

        // No exercise id hides the status. Otherwise status 1 shows the selected completed label,
        // status 0 shows the unselected unfinished one, and any other value hides it. INVISIBLE
        // still keeps the label's space in the row.
        if (item.getExerciseId() == 0) {
            finishStatus.setVisibility(View.INVISIBLE);
        } else if (item.getStatus() == 1) {
            finishStatus.setVisibility(View.VISIBLE);
            finishStatus.setText("已完成");
            finishStatus.setSelected(true);
        } else if (item.getStatus() == 0) {
            finishStatus.setVisibility(View.VISIBLE);
            finishStatus.setText("未完成");
            finishStatus.setSelected(false);
        } else {
            finishStatus.setVisibility(View.INVISIBLE);
        }
        itemView.setOnClickListener(v -> listener.onItemClick(item));

        // Installed before setExpanded, so any change that call reports goes to this item rather
        // than one bound earlier. When the text cannot expand, the title stops taking clicks;
        // otherwise tapping the title acts like tapping the expand flag.
        expandHelper.setOnExpandChangeListener((canExpandable, isExpand) -> {
            if (!canExpandable) {
                title.setOnClickListener(null);
                title.setClickable(false);
            } else {
                title.setOnClickListener(v -> expandableFlagView.performClick());
            }
            listener.onExpandChanged(item, isExpand);
        });
        expandHelper.setExpanded(expanded);
    }

    /**
     * Plain content when there is no video. Otherwise a leading space carries the VideoIconSpan,
     * then come a separating space and the content. For example, content "Q" gives a
     * three-character text with the span over indexes 0 to 1.
     */
    private CharSequence buildTitle(QuestionItem item) {
        CharSequence title;
        if (!item.hasVideo()) {
            title = item.getContent();
        } else {
            SpannableStringBuilder ssb = new SpannableStringBuilder();
            title = ssb;
            ssb.append(" ");
            Drawable drawable = itemView.getResources().getDrawable(R.drawable.vip_video_icon);
            // Drawables have empty bounds until they are set, so the intrinsic size is applied
            // before the span uses it.
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            ssb.setSpan(new VideoIconSpan(drawable), 0, ssb.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            ssb.append(" ");
            ssb.append(item.getContent());
        }
        return title;
    }

    public interface ItemListener {
        void onItemClick(QuestionItem item);

        void onExpandChanged(QuestionItem item, boolean expanded);
    }
}
