package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.vallenix.android.common.ui.container.FbFlowLayout;
import com.vallenix.android.moment.create.Tag;

import java.util.ArrayList;
import java.util.List;

/**
 * The community's tags offered when posting, one view each in a flow layout; a tap selects or
 * unselects a tag.
 */
public class TagAdapter {
    private final List<Tag> tags;
    private final List<Tag> selected = new ArrayList<>();

    public TagAdapter(List<Tag> tags) {
        this.tags = tags == null ? new ArrayList<>() : tags;
    }

    /** Shows the tags in the layout, in place of what it showed. */
    public void attach(FbFlowLayout layout) {
        layout.removeAllViews();
        LayoutInflater inflater = LayoutInflater.from(layout.getContext());
        for (Tag tag : tags) {
            View view = inflater.inflate(R.layout.moment_small_tag, layout, false);
            ((TextView) view.findViewById(R.id.text)).setText(tag.getName());
            view.setSelected(selected.contains(tag));
            view.setOnClickListener(v -> {
                if (!selected.remove(tag)) {
                    selected.add(tag);
                }
                v.setSelected(selected.contains(tag));
            });
            layout.addView(view);
        }
    }

    /** The ids of the tags selected, in the order selected. */
    public List<Integer> selectedIds() {
        List<Integer> ids = new ArrayList<>();
        for (Tag tag : selected) {
            ids.add(tag.getId());
        }
        return ids;
    }

    /** All tags offered. */
    public List<Tag> tags() {
        return tags;
    }
}
