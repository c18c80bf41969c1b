/*
 * Lists the course's paper labels and opens the label's paper list when a row is tapped. Labels
 * are loaded through a loader whose callback moves data around in a fixed order. `loadData`
 * queries `ExerciseDataProvider`, `storeData` saves the result in the fragment's `labels` field,
 * `getData` reads that field back, and `bindData` hands it to the adapter. While loading, an
 * inline progress view replaces the list.
 */
package com.vallenix.android.uni.activity.paper;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.vallenix.android.common.annotation.ViewId;
import com.vallenix.android.common.fragment.dialog.FbProgressDialogFragment;
import com.vallenix.android.common.ui.TransparentProgressView;
import com.vallenix.android.uni.data.paper.Label;
import com.vallenix.android.uni.fragment.base.BaseCourseFragment;
import com.vallenix.android.uni.ui.paper.LabelItem;
import com.live.puzzle.R;

import java.util.List;

import unnamed.ContextDelegate;
import unnamed.DataLoaderCallback;
import unnamed.BaseListAdapter;
import unnamed.ToastUtils2;
import unnamed.ExerciseDataProvider;
import unnamed.Navigator;

public class PaperLabelsFragment extends BaseCourseFragment {

    @ViewId(R.id.list_view)
    private ListView listView;

    private LabelListAdapter adapter;

    private List<Label> labels;

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(com.vallenix.android.it.R.layout.paper_fragment_paper_labels, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The adapter must exist before `loadLabels` runs, since `bindData` writes into it.
        adapter = new LabelListAdapter(getActivity());
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Takes the label from the adapter through `parent`, so the row position maps
                // straight to the adapter's item.
                final Label label = (Label) parent.getItemAtPosition(position);
                Navigator.toLabelPapers(PaperLabelsFragment.this.getActivity(), getCourseId(), label);
            }
        });

        loadLabels(savedInstanceState);
    }

    private void loadLabels(Bundle savedInstanceState) {
        // Uses loader id 20 and passes the saved state as the loader's arguments.
        getLoaderManager().initLoader(20, savedInstanceState, new DataLoaderCallback() {
            @Override
            protected void storeData(Object data) {
                // Unchecked cast: the loaded object is the `List<Label>` returned by
                // `queryLabels`.
                setLabels(((List) data));
            }

            @Override
            protected Object getData() {
                return getLabels();
            }

            @Override
            protected Object loadData() throws Exception {
                // Exceptions from the provider propagate out of `loadData` to
                // `DataLoaderCallback`'s own handling.
                return queryLabels();
            }

            @Override
            protected ContextDelegate getContextDelegate() {
                return PaperLabelsFragment.this.contextDelegate;
            }

            @Override
            protected Class<? extends FbProgressDialogFragment> getProgressDialogClass() {
                // Returns null, so no progress dialog is used. Progress shows through the inline
                // view toggled in `beforeLoad` and `afterLoad`.
                return null;
            }

            @Override
            protected void beforeLoad() {
                ToastUtils2.hideView(listView);
                ToastUtils2.showView(getProgressView());
            }

            @Override
            protected void afterLoad(boolean success) {
                // The list is shown again whether or not the load succeeded.
                ToastUtils2.hideView(getProgressView());
                ToastUtils2.showView(listView);
            }

            protected List<Label> queryLabels() throws Exception {
                return ExerciseDataProvider.getInstance().listLabels(PaperLabelsFragment.this.getCourseId());
            }

            protected void setLabels(List<Label> labels) {
                PaperLabelsFragment.this.labels = labels;
            }

            protected List<Label> getLabels() {
                // Reads the fragment's field, which stays null until `storeData` has run.
                return labels;
            }

            @Override
            protected void bindData() {
                // Replaces the adapter's items and then notifies the list, so rows are rebuilt
                // from the new labels.
                adapter.setItems(labels);
                adapter.notifyDataSetChanged();
            }
        });
    }

    private TransparentProgressView getProgressView() {
        // Relies on `getView()` being non-null. It is only called from the load callbacks, after
        // the view exists.
        return (TransparentProgressView) getView().findViewById(com.vallenix.android.it.R.id.progress);
    }

    class LabelListAdapter extends BaseListAdapter<Label> {

        public LabelListAdapter(Context context) {
            super(context);
        }

        @Override
        protected View createItemView(LayoutInflater inflater, View convertView, ViewGroup parent) {
            // Always builds a new `LabelItem`; `convertView` is not used here.
            return new LabelItem(getActivity());
        }

        @Override
        protected int getItemViewId() {
            return com.vallenix.android.it.R.id.view_label_item;
        }

        @Override
        protected void bindItemView(int position, View view) {
            final Label item = getItem(position);
            ((LabelItem) view).bind(item);
        }

    }
}
