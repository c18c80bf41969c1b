/*
 * Header bar for one question page. It shows a title and a one-based "n/total" index on a
 * background colour chosen by the panel mode, and optionally an "unsure" toggle. The toggle keeps
 * its on/off state as a Boolean tag on the image view and reports each change to an optional
 * listener. bind can be called again to refresh the whole bar, and it returns the view for
 * chaining.
 */
package com.vallenix.android.uni.ui.question;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.vallenix.android.common.ui.container.FbLinearLayout;
import com.vallenix.android.it.R;

public class QuestionIndexView extends FbLinearLayout {

    @BindView(R.id.question_index_bar)
    ViewGroup container;
    @BindView(R.id.question_index_bar_title)
    TextView titleView;
    @BindView(R.id.question_index_bar_unsure)
    ImageView unsureView;
    @BindView(R.id.question_index_bar_index)
    TextView indexView;

    public QuestionIndexView(Context context) {
        super(context);
    }

    public QuestionIndexView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public QuestionIndexView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void init(Context context, LayoutInflater inflater, AttributeSet attrs) {
        super.init(context, inflater, attrs);
        // The orientation is set before inflating so the inflated children stack vertically.
        setOrientation(VERTICAL);
        inflater.inflate(R.layout.question_index_view, this);
        ButterKnife.bind(this);
    }

    public QuestionIndexView bind(String title, int total, int index, boolean hasUnsure,
            boolean isUnsure, QuestionPanel.Mode mode) {
        // Same as the full bind, but without a listener for unsure clicks.
        return bind(title, total, index, hasUnsure, isUnsure, mode, null);
    }

    public QuestionIndexView bind(String title, int total, int index, boolean hasUnsure,
            boolean isUnsure, QuestionPanel.Mode mode, final UnsureListener listener) {

        // The mode supplies the background colour resource for the current context.
        container.setBackgroundResource(mode.getColorRes(getContext()));

        titleView.setText(title);
        // index is zero-based: index 2 of 10 shows "3/10".
        indexView.setText(String.format("%s/%s", index + 1, total));
        if (hasUnsure) {
            unsureView.setVisibility(View.VISIBLE);
            // The tag is set before the click listener exists; the listener casts it to boolean,
            // and a null tag would throw there.
            updateUnsure(isUnsure);
            // Each bind replaces the click listener. The listener receives the new state after the
            // toggle.
            unsureView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    boolean preState = (boolean) unsureView.getTag();
                    updateUnsure(!preState);
                    if (listener != null) {
                        listener.onUnsureClick(!preState);
                    }
                }
            });
        } else {
            // GONE also removes the toggle's space from the layout.
            unsureView.setVisibility(View.GONE);
        }
        return this;
    }

    /**
     * The tag mirrors the shown state and is the only record of it. Images go through the theme
     * plugin.
     */
    private void updateUnsure(boolean isSelected) {
        unsureView.setTag(isSelected);
        if (isSelected) {
            getThemePlugin().setImageResource(unsureView, R.drawable.question_unsure_selected);
        } else {
            getThemePlugin().setImageResource(unsureView, R.drawable.question_unsure_normal);
        }
    }

    public interface UnsureListener {
        void onUnsureClick(boolean isUnsure);
    }
}
