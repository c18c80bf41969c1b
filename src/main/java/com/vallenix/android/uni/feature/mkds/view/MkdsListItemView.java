/*
 * One row of an enrolment list. bind stores the meta, fills the subject, the time range and the
 * deepest level of the enrolled position, then sets the action button from the meta's status. The
 * views are injected in init after the layout is inflated, so bind relies on init having run. The
 * row sets no click listeners itself; callers reach the position and submit views through the two
 * getters.
 */
package com.vallenix.android.uni.feature.mkds.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.Button;
import android.widget.TextView;

import com.vallenix.android.common.annotation.Injector;
import com.vallenix.android.common.annotation.ViewId;
import com.vallenix.android.common.ui.container.FbLinearLayout;
import com.vallenix.android.it.R;
import com.vallenix.android.uni.feature.mkds.data.JamEnrollMeta;
import com.vallenix.android.uni.feature.mkds.data.JamEnrollPositionMeta;

import java.util.List;

import unnamed.TimeFormatter;

/**
 * A row of an enrolment list: the exam's subject and time, the position the user enrolled with,
 * and a button whose text and state follow the user's status of the exam.
 */
public class MkdsListItemView extends FbLinearLayout {
    @ViewId(R.id.mkds_item_subject)
    private TextView subjectView;
    @ViewId(R.id.mkds_item_time)
    private TextView timeView;
    @ViewId(R.id.mkds_item_position)
    private TextView btnPosition;
    @ViewId(R.id.mkds_item_submit)
    protected Button btnSubmit;
    /**
     * Set only by bind; updateSubmitButton reads its status, so it must not be called before the
     * first bind.
     */
    protected JamEnrollMeta jam;

    public MkdsListItemView(Context context) {
        super(context);
    }

    @Override
    protected void init(Context context, LayoutInflater inflater, AttributeSet attrs) {
        super.init(context, inflater, attrs);
        // Inflation comes before injection so the ViewId fields can be found among the inflated
        // children.
        inflater.inflate(R.layout.view_mkds_list_item, this);
        setOrientation(VERTICAL);
        Injector.inject(this, this);
    }

    public void bind(JamEnrollMeta meta) {
        jam = meta;
        subjectView.setText(meta.getSubject());
        timeView.setText(getContext().getString(R.string.jam_time,
                TimeFormatter.formatTimeRange(meta.getStartTime(), meta.getEndTime())));
        // A missing position, or one with no levels, hides the view instead of showing an empty
        // label.
        List<JamEnrollPositionMeta> levels = meta.getJamEnrollPosition() == null ? null
                : meta.getJamEnrollPosition().getMetas();
        if (levels == null || levels.isEmpty()) {
            btnPosition.setVisibility(GONE);
        } else {
            btnPosition.setVisibility(VISIBLE);
            // The last level is the deepest. For province, department, post, the post's name is
            // shown.
            btnPosition.setText(getContext().getString(R.string.jam_position,
                    levels.get(levels.size() - 1).getPositionName()));
        }
        updateSubmitButton();
    }

    public TextView getBtnPosition() {
        return btnPosition;
    }

    public Button getBtnSubmit() {
        return btnSubmit;
    }

    /** The button of the status: enrol, pick a position, enter, or a state that takes no tap. */
    protected void updateSubmitButton() {
        // The codes follow RunningJam's statuses. Codes not listed here, such as 14 (enrolment
        // missed) and 51 (ended unsat), fall to the default and show a disabled "over" button.
        switch (jam.getStatus()) {
            case 10:
                setSubmit(R.string.jam_enroll, true);
                break;
            case 11:
                setSubmit(R.string.jam_add_position, true);
                break;
            case 12:
                setSubmit(R.string.jam_change_position, true);
                break;
            case 13:
                setSubmit(R.string.jam_enrolled, false);
                break;
            case 20:
                setSubmit(R.string.jam_enter, true);
                break;
            case 21:
                setSubmit(R.string.jam_submitted, false);
                break;
            case 22:
                setSubmit(R.string.jam_marking, false);
                break;
            // The user's score is out, so the button stays tappable to open the report.
            case 1022:
                setSubmit(R.string.jam_report, true);
                break;
            default:
                setSubmit(R.string.jam_over, false);
                break;
        }
    }

    private void setSubmit(int textRes, boolean enabled) {
        // Text and enabled state are always set together, so a re-bound row keeps nothing of its
        // previous status.
        btnSubmit.setText(textRes);
        btnSubmit.setEnabled(enabled);
    }
}
