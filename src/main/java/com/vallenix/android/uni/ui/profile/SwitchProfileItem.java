/*
 * Shows a profile row with a name, a checkable switch and an optional divider. initAttributes
 * reads the name resource, the initial checked state and the divider visibility from XML. init
 * inflates the layout, binds the views and pushes those values into them. A tap on the switch goes
 * through setChecked, which updates the stored flag, the switch and the single registered
 * listener.
 */
package com.vallenix.android.uni.ui.profile;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckedTextView;
import android.widget.TextView;

import com.vallenix.android.common.annotation.Injector;
import com.vallenix.android.common.annotation.ViewId;
import com.vallenix.android.common.ui.container.FbRelativeLayout;
import com.vallenix.android.it.R;

import unnamed.ViewStyleables;

public class SwitchProfileItem extends FbRelativeLayout {
    public interface CheckListener {
        void onCheckedChanged(boolean isChecked);
    }

    @ViewId(R.id.profile_name) TextView nameView;
    @ViewId(R.id.profile_switch) CheckedTextView switchView;
    @ViewId(R.id.profile_divider) View dividerView;

    private String name;
    /**
     * Defaults used when no XML attribute overrides them: divider shown, switch off.
     */
    private boolean dividerVisible = true;
    private boolean checked = false;

    private CheckListener checkListener;

    public SwitchProfileItem(Context context) {
        super(context);
    }

    public SwitchProfileItem(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SwitchProfileItem(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void init(Context context, LayoutInflater inflater, AttributeSet attrs) {
        super.init(context, inflater, attrs);
        inflater.inflate(R.layout.profile_item_switch, this, true);
        Injector.inject(this, this);
        initViews();
    }

    @Override
    protected void initAttributes(AttributeSet attrs) {
        super.initAttributes(attrs);
        TypedArray typedArray = getContext().obtainStyledAttributes(attrs,
                ViewStyleables.styleable.SwitchProfileItem, 0, 0);
        int labelResId = typedArray.getResourceId(0, 0);
        name = "";
        if (labelResId != 0) {
            name = getResources().getString(labelResId);
        }
        // Index 1 is the initial checked state and index 2 the divider visibility; they default to
        // off and shown.
        checked = typedArray.getBoolean(1, false);
        dividerVisible = typedArray.getBoolean(2, true);
        typedArray.recycle();
    }

    private void initViews() {
        nameView.setText(name);
        switchView.setChecked(checked);
        updateDivider();
        switchView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles from the stored flag rather than from the view's state, so the two must
                // stay in step through setChecked.
                setChecked(!checked);
            }
        });
    }

    private void updateDivider() {
        if (dividerVisible) {
            dividerView.setVisibility(View.VISIBLE);
        } else {
            dividerView.setVisibility(View.GONE);
        }
    }

    public void setName(String name) {
        this.name = name;
        nameView.setText(name);
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
        switchView.setChecked(this.checked);
        // Fires on every call, including calls from code and calls that leave the value unchanged;
        // with no listener there is no callback.
        if (checkListener != null) {
            checkListener.onCheckedChanged(this.checked);
        }
    }

    /**
     * Holds one listener; a new call replaces it and null removes it.
     */
    public void setCheckListener(CheckListener l) {
        checkListener = l;
    }
}
