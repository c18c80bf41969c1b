/*
 * Fills each row of the feed_column_item layout with a column's name and its icon, loaded in the
 * icon style.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.vallenix.android.module.feed.model.Column;

/**
 * The rows of a list of columns: icon and name.
 */
public class ColumnAdapter extends BaseListAdapter<Column> {

    public ColumnAdapter(Context context) {
        super(context);
    }

    @Override
    protected int getItemLayoutId() {
        return R.layout.feed_column_item;
    }

    @Override
    protected void bindItem(int position, View view) {
        // Name and icon are both set on each bind, so nothing from a row's earlier column stays
        // shown.
        Column column = getItem(position);
        ((TextView) view.findViewById(R.id.name)).setText(column.getName());
        ImageLoader.with(view).load(column.getIcon()).apply(new ImageOptions().iconStyle())
                .into((ImageView) view.findViewById(R.id.icon));
    }
}
