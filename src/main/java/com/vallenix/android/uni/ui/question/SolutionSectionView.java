/*
 * Base for a solution section: a shared frame with a title label and collapse arrow, followed by a
 * content view the subclass chooses. init inflates the frame, binds its views, then inflates the
 * layout from getContentLayoutId and appends it below. setTitleAndContent sets the title and
 * passes the data to bindContent, and theming refreshes the label colour and the arrow.
 */
package com.vallenix.android.uni.ui.question;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vallenix.android.common.annotation.Injector;
import com.vallenix.android.common.annotation.ViewId;
import com.vallenix.android.common.ui.container.FbLinearLayout;
import com.vallenix.android.it.R;
import com.vallenix.android.uni.activity.base.BaseCourseActivity;

public abstract class SolutionSectionView<ContentView extends View, Data> extends FbLinearLayout {
    @ViewId(R.id.label_area)
    ViewGroup labelArea;

    @ViewId(R.id.label_title)
    TextView labelView;

    @ViewId(R.id.label_collapsed_img)
    ImageView collapsedImg;

    protected ContentView contentView;

    protected CollapseListener collapseListener;
    /**
     * Both flags start false, so the arrow stays hidden until a caller changes them and calls
     * updateCollapseIcon.
     */
    protected boolean collapsible = false;
    protected boolean expanded = false;

    public SolutionSectionView(Context context) {
        super(context);
    }

    public SolutionSectionView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SolutionSectionView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void init(Context context, LayoutInflater inflater, AttributeSet attrs) {
        super.init(context, inflater, attrs);

        inflater.inflate(R.layout.view_solution_section, this, true);

        setOrientation(LinearLayout.VERTICAL);
        Injector.inject(this, this);
        // attachToRoot is false so the inflated root itself is returned for the cast, then added
        // explicitly at full width; the cast is unchecked, so the layout's root must be the type
        // the subclass declares.
        contentView = (ContentView) inflater.inflate(getContentLayoutId(), this, false);
        addView(contentView, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public void setTitleAndContent(String title, Data content) {
        labelView.setText(title);
        bindContent(contentView, content);
    }

    protected abstract int getContentLayoutId();

    protected abstract void bindContent(ContentView content, Data data);

    protected int getCourseId() {
        // Course id of the hosting activity when it is a BaseCourseActivity, otherwise 0.
        if (getContext() instanceof BaseCourseActivity) {
            return ((BaseCourseActivity) getContext()).getCourseId();
        } else {
            return 0;
        }
    }

    public ContentView getContentView() {
        return contentView;
    }

    public void setCollpaseListener(CollapseListener l) {
        collapseListener = l;
    }

    public interface CollapseListener {
    }

    public void updateCollapseIcon() {
        // A section that is not collapsible hides the arrow; otherwise the down arrow marks an
        // expanded section and the up arrow a collapsed one.
        if (!collapsible) {
            collapsedImg.setVisibility(View.GONE);
        } else {
            if (expanded) {
                getThemePlugin().applyImageSource(collapsedImg, R.drawable.label_arrow_down);
            } else {
                getThemePlugin().applyImageSource(collapsedImg, R.drawable.label_arrow_up);
            }
            collapsedImg.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void applyTheme() {
        super.applyTheme();

        getThemePlugin().applyTextColor(labelView, R.color.text_solution_section_label);
        updateCollapseIcon();
    }

}
