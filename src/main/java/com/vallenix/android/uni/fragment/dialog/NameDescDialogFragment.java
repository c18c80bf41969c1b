/*
 * Popup that shows a name and its description from a NameDesc passed in the fragment arguments as
 * JSON. newArguments serializes the object with GsonHolder, and innerCreateDialog builds the
 * dialog and binds both texts right away. applyTheme then colors the background and the two texts.
 * Tapping the root container or pressing back closes it.
 */
package com.vallenix.android.uni.fragment.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.vallenix.android.common.annotation.ViewId;
import com.vallenix.android.common.fragment.dialog.FbDialogFragment;
import com.vallenix.android.it.R;
import com.vallenix.android.uni.data.question.NameDesc;

import unnamed.GsonHolder;

public class NameDescDialogFragment extends FbDialogFragment {
    @ViewId(R.id.text_name)
    private TextView textName;
    @ViewId(com.live.puzzle.R.id.text_desc)
    private TextView textDesc;
    @ViewId(R.id.container_bg)
    private View containerBg;

    private Dialog dialog;

    /**
     * The object travels as a JSON string under "name_desc", which bindDesc parses back.
     */
    public static Bundle newArguments(NameDesc nameDesc) {
        Bundle args = new Bundle();
        args.putString("name_desc", GsonHolder.toJson(nameDesc));
        return args;
    }

    @Override
    protected Dialog innerCreateDialog(Bundle savedInstanceState) {
        dialog = new Dialog(getFbActivity(), com.live.puzzle.R.style.Fb_Dialog);
        View view = LayoutInflater.from(getFbActivity()).inflate(R.layout.view_name_desc_dialog, null);
        dialog.setContentView(view);
        // Back press cancels; taps on the backdrop are handled by the root listener set below.
        dialog.setCancelable(true);

        dialog.findViewById(com.live.puzzle.R.id.container_root).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        // Looked up directly here so both TextViews are set when bindDesc runs on the next line.
        textName = (TextView) dialog.findViewById(R.id.text_name);
        textDesc = (TextView) dialog.findViewById(com.live.puzzle.R.id.text_desc);
        bindDesc();
        return dialog;
    }

    private void bindDesc() {
        // The arguments must contain "name_desc" in the form newArguments writes it.
        NameDesc nameDesc = GsonHolder.fromJson(getArguments().getString("name_desc"), NameDesc.class);
        textName.setText(nameDesc.getName());
        textDesc.setText(nameDesc.getDesc());
    }

    @Override
    public void applyTheme() {
        super.applyTheme();
        getThemePlugin().applyBackground(getFbActivity(), containerBg, R.drawable.shape_dialog_bg_noborder);
        getThemePlugin().applyTextColor(getFbActivity(), textName, R.color.text_keypoint_dialog_label);
        getThemePlugin().applyTextColor(getFbActivity(), textDesc, com.live.puzzle.R.color.text_content);
    }
}
