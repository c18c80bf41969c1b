/*
 * Lists material items as DownloadMaterialItemView rows, binding each with its item and the
 * current edit flag.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.vallenix.android.it.R;
import com.vallenix.truman.ui.adapter.DownloadMaterialItemView;

public class DownloadMaterialAdapter extends BaseListAdapter<DownloadMaterialItemView.DownloadMaterialItem> {
    private boolean editMode;

    public DownloadMaterialAdapter(Context context) {
        super(context);
    }

    /**
     * Only stored here; rows pick up the new flag the next time they are bound, because nothing
     * here refreshes the list.
     */
    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.adapter_download_item;
    }

    @Override
    protected View createItemView(LayoutInflater inflater, View reuse, ViewGroup parent) {
        return new DownloadMaterialItemView(this.context);
    }

    @Override
    protected void bindItemView(int index, View view) {
        ((DownloadMaterialItemView) view).bind(getItem(index), this.editMode);
    }
}
