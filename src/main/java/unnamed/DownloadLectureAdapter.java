/*
 * Shows downloadable lecture items in a list and turns taps on each row's action view into start
 * or stop requests for a DownloadLectureListener. Rows are built as DownloadLectureItemView and
 * rendered with the current edit flag. One shared click listener serves every row and finds its
 * item through the action view's tag.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.vallenix.android.it.R;
import com.vallenix.truman.ui.adapter.DownloadLectureItemView;

public class DownloadLectureAdapter extends BaseListAdapter<DownloadLectureItemView.DownloadLectureItem> {
    /**
     * Toggles only between status 0 and 1. From 0 it sets 1 and asks to start; from 1 it sets 0,
     * zeroes the progress and asks to stop. Any other status is left as it is and nothing is sent.
     * The item changes whether or not a listener is set.
     */
    private View.OnClickListener actionClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            DownloadLectureItemView.DownloadLectureItem item = (DownloadLectureItemView.DownloadLectureItem) v.getTag();
            if (item.getStatus() == 0) {
                item.setStatus(1);
                if (DownloadLectureAdapter.this.listener != null) {
                    DownloadLectureAdapter.this.listener.onStartDownload(item.getEpisodeId(), item.getCourseSet());
                }
            } else if (item.getStatus() == 1) {
                item.setStatus(0);
                item.setProgress(0.0f);
                if (DownloadLectureAdapter.this.listener != null) {
                    DownloadLectureAdapter.this.listener.onStopDownload(item.getEpisodeId(), item.getCourseSet());
                }
            }
        }
    };
    private boolean editMode;
    private DownloadLectureListener listener;

    public interface DownloadLectureListener {
        void onStartDownload(long episodeId, String courseSet);

        void onStopDownload(long episodeId, String courseSet);

        void delete(long episodeId, String courseSet);
    }

    public DownloadLectureAdapter(Context context, DownloadLectureListener listener) {
        super(context);
        this.listener = listener;
    }

    /**
     * Takes effect only when rows are next bound, because nothing here refreshes the list.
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
        return new DownloadLectureItemView(this.context);
    }

    @Override
    protected void bindItemView(int index, View view) {
        DownloadLectureItemView downloadLectureItemView = (DownloadLectureItemView) view;
        downloadLectureItemView.render(getItem(index), this.editMode);
        downloadLectureItemView.getActionView().setOnClickListener(this.actionClickListener);
    }
}
