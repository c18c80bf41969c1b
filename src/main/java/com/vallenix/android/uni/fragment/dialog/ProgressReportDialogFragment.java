/*
 * Popup that lists per-item progress rows from report data passed in the arguments.
 * afterViewsInflate parses the JSON array under "progress_report" and reads "count". It then adds
 * one ProgressReportItem for each report that has answers, binding each with the shared count.
 * Tapping the root container dismisses it, as does back.
 */
package com.vallenix.android.uni.fragment.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vallenix.android.common.annotation.ViewId;
import com.vallenix.android.common.fragment.dialog.FbDialogFragment;
import com.vallenix.android.it.R;
import com.vallenix.android.uni.data.sikao.ProgressReport;
import com.vallenix.android.uni.ui.report.ProgressReportItem;

import unnamed.GsonHolder;

public class ProgressReportDialogFragment extends FbDialogFragment {

    @ViewId(R.id.text_title)
    private TextView titleView;
    @ViewId(R.id.container_info)
    private View bgContainer;
    @ViewId(R.id.container_progress)
    private ViewGroup container;
    @ViewId(com.live.puzzle.R.id.container_root)
    private View rootView;

    @Override
    protected Dialog innerCreateDialog(Bundle savedInstanceState) {
        final Dialog dialog = new Dialog(getFbActivity(), com.live.puzzle.R.style.Fb_Dialog);
        dialog.setContentView(LayoutInflater.from(getFbActivity()).inflate(R.layout.dialog_progress_report, null));
        dialog.setCancelable(true);
        return dialog;
    }

    @Override
    protected void afterViewsInflate(Dialog dialog) {
        super.afterViewsInflate(dialog);
        rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ProgressReportDialogFragment.this.dismiss();
            }
        });
        Bundle bundle = getArguments();
        // The arguments must hold "progress_report" as a JSON array; "count" defaults to 0 when
        // absent.
        ProgressReport[] reports = GsonHolder.fromJsonArray(bundle.getString("progress_report"), ProgressReport[].class);
        int count = bundle.getInt("count");
        for (ProgressReport report : reports) {
            // Null entries and reports with zero answers are skipped, so three reports with answer
            // counts 5, 0 and 2 give two rows; if none qualify, the container stays empty.
            if (report != null && report.getAnswerCount() > 0) {
                ProgressReportItem item = new ProgressReportItem(getActivity());
                item.bind(count, report);
                // Each row fills the container's width and wraps its own height.
                container.addView(item, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT));
            }
        }
    }

}
