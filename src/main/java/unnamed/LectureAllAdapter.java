/*
 * Lists Lecture objects as LectureAllItemView rows; each row is built with the adapter's fixed
 * prefix and filled through bindLecture.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.vallenix.android.business.ke.data.Lecture;
import com.vallenix.android.it.R;
import com.vallenix.truman.ui.adapter.LectureAllItemView;

public class LectureAllAdapter extends BaseListAdapter<Lecture> {
    private String prefix;

    public LectureAllAdapter(Context context, String prefix) {
        super(context);
        this.prefix = prefix;
    }

    /**
     * The prefix is given when the view is created, not at bind time, so all rows share the one
     * passed to the constructor.
     */
    @Override
    protected View createItemView(LayoutInflater inflater, View reuse, ViewGroup parent) {
        return new LectureAllItemView(this.context, this.prefix);
    }

    @Override
    protected void bindItemView(int index, View view) {
        ((LectureAllItemView) view).bindLecture(getItem(index));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.adapter_lecture_all_item;
    }
}
