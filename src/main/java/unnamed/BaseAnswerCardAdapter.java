package unnamed;

import android.content.Context;

import com.vallenix.android.uni.ui.question.AnswerItem;

/**
 * An answer card adapter whose cell models are asked for as answer items.
 */
public abstract class BaseAnswerCardAdapter extends AnswerCardAdapter {

    public BaseAnswerCardAdapter(Context context) {
        super(context);
    }

    public abstract AnswerItem.AnswerItemModel getAnswerItem(int position);

    @Override
    public AnswerItem.AnswerItemModel getItem(int index) {
        return getAnswerItem(index);
    }
}
