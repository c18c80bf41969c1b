package unnamed;

import android.util.SparseBooleanArray;
import android.view.View;

import com.vallenix.android.module.feed.view.ExpandableTextView;

/**
 * Shows an {@link ExpandableTextView} line-limited or in full, with a flag view beside it that
 * toggles it; tells whether the text is long enough to expand and how it is shown.
 */
public class ExpandableTextHelper {

    /** Told when it is known whether the text can expand, and on each change. */
    public interface OnExpandChangeListener {
        void onExpandChange(boolean canExpandable, boolean isExpand);
    }

    private final ExpandableTextView textView;
    private final View flagView;
    /** The text view's own state record: true means line-limited. */
    private final SparseBooleanArray collapsed = new SparseBooleanArray();
    private OnExpandChangeListener listener;

    public ExpandableTextHelper(ExpandableTextView textView, View flagView) {
        this.textView = textView;
        this.flagView = flagView;
        flagView.setOnClickListener(v -> textView.getActionView().performClick());
        textView.setOnExpandStateChangeListener((view, isExpanded) -> report(isExpanded));
    }

    public void setOnExpandChangeListener(OnExpandChangeListener listener) {
        this.listener = listener;
    }

    /** Shows the text in full or line-limited; reported once the text has been laid out. */
    public void setExpanded(boolean expanded) {
        collapsed.put(0, !expanded);
        textView.setText(textView.getText(), collapsed, 0);
        textView.post(() -> report(expanded));
    }

    private void report(boolean expanded) {
        boolean canExpand = textView.getActionView().getVisibility() == View.VISIBLE;
        flagView.setVisibility(canExpand ? View.VISIBLE : View.GONE);
        flagView.setSelected(expanded);
        if (listener != null) {
            listener.onExpandChange(canExpand, expanded);
        }
    }
}
