/*
 * Shows a modal explanation panel whose single button closes it, and recolors its labels, button
 * and container for the current theme. innerCreateDialog builds the Dialog and keeps the inflated
 * contentView, and applyTheme looks its views up inside that contentView, so theming relies on the
 * dialog having been created first.
 */
package com.vallenix.android.uni.feature.miniMkds.ui;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.vallenix.android.common.fragment.dialog.FbDialogFragment;
import com.live.puzzle.R;

import unnamed.ThemeAware;

public class MiniMkdsExplainationDialog extends FbDialogFragment implements ThemeAware {

    View contentView;
    TextView knownButtonView;

    @Override
    protected Dialog innerCreateDialog(final Bundle bundle) {
        Dialog dialog = new Dialog(getFbActivity(), R.style.Fb_Dialog);
        // Inflating with a null parent means layout parameters declared on the XML root are not
        // applied; setContentView then places the view in the dialog.
        contentView = LayoutInflater.from(getFbActivity())
                .inflate(com.vallenix.android.it.R.layout.dialog_mini_mkds_explaination, null);
        dialog.setContentView(contentView);
        knownButtonView = (TextView) contentView.findViewById(com.vallenix.android.it.R.id.known_btn);
        // The button only dismisses the fragment and reports nothing back to whoever opened it.
        knownButtonView.setOnClickListener(v -> dismiss());
        return dialog;
    }

    @Override
    public void applyTheme() {
        super.applyTheme();
        getThemePlugin().applyTextColor(contentView, com.vallenix.android.it.R.id.explaination_label,
                com.vallenix.android.it.R.color.mini_mkds_report_label_black);
        getThemePlugin().applyTextColor(contentView, com.vallenix.android.it.R.id.explaination_detail,
                com.vallenix.android.it.R.color.mini_mkds_report_label_black);
        getThemePlugin().applyTextColor(contentView, com.vallenix.android.it.R.id.known_btn,
                com.vallenix.android.it.R.color.mini_mkds_report_label_white);
        getThemePlugin().applyBackground(contentView, com.vallenix.android.it.R.id.known_btn,
                com.vallenix.android.it.R.drawable.btn_round_new_blue_bottom_shade);
        // The container id comes from com.live.puzzle.R while every other id here comes from the
        // it package's R, so the layout must carry a view under that id.
        getThemePlugin().applyBackground(contentView, R.id.content_container,
                com.vallenix.android.it.R.drawable.btn_round_white_large_radius);
    }
}
