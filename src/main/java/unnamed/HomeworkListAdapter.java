/*
 * Feeds the homework list from BaseListAdapter, creating a fresh HomeworkItemView for each row
 * that is built.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.vallenix.android.uni.feature.homework.data.UserHomework;
import com.vallenix.android.uni.feature.homework.ui.HomeworkItemView;

/**
 * The rows of the homework list, one HomeworkItemView each; the last row has no divider.
 */
public class HomeworkListAdapter extends BaseListAdapter<UserHomework> {

    public HomeworkListAdapter(Context context) {
        super(context);
    }

    @Override
    protected View createItemView(LayoutInflater inflater, View convertView, ViewGroup parent) {
        return new HomeworkItemView(context);
    }

    /**
     * The row's index among the data is its position minus the header rows. With 1 header and 5
     * items, position 5 gives 4, which is the last item.
     */
    @Override
    protected void bindView(int position, View view) {
        ((HomeworkItemView) view).bind(getItem(position), position - getHeaderCount() == getDataCount() - 1);
    }
}
