package unnamed;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.vallenix.android.uni.ui.question.AnswerItem;

/**
 * The cells of an answer card: how many, in how many columns, the model of each and what a tap
 * on one does. Each cell is an {@link AnswerItem}.
 */
public abstract class AnswerCardAdapter {
    private final Context context;

    public AnswerCardAdapter(Context context) {
        this.context = context;
    }

    public abstract int getCount();

    public abstract int getColumnCount();

    public abstract void onItemClick(int index);

    public abstract AnswerItem.AnswerItemModel getItem(int index);

    /** The cell at a position, bound to its model; a tap on it is told to onItemClick. */
    public View getView(final int position, View convertView, ViewGroup parent) {
        AnswerItem item = convertView instanceof AnswerItem ? (AnswerItem) convertView : new AnswerItem(context);
        item.bind(this, position);
        item.setOnClickListener(v -> onItemClick(position));
        return item;
    }
}
