/*
 * Displays one downloaded course-material row: an icon, the episode name and a formatted size.
 * `bind` stores the item and an edit flag, then redraws. In edit mode the icon is a checkbox image
 * that reflects the item's checked flag; otherwise it is a fixed open icon. `setChecked` writes
 * the flag straight into the bound item object, so the caller's item sees the change.
 */
package com.vallenix.truman.ui.adapter;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.TextView;

import com.vallenix.android.common.annotation.Injector;
import com.vallenix.android.common.annotation.ViewId;
import com.vallenix.android.common.ui.container.FbLinearLayout;
import com.vallenix.android.it.R;

import unnamed.FileSizeFormatter;

/**
 * 课件下载视图
 */
public class DownloadMaterialItemView extends FbLinearLayout {
    @ViewId(R.id.material_icon)
    ImageView icon;
    @ViewId(R.id.material_episode_name)
    TextView episodeNameView;
    @ViewId(R.id.material_size)
    TextView sizeView;

    private DownloadMaterialItem material;
    private boolean editMode;

    public DownloadMaterialItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public DownloadMaterialItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DownloadMaterialItemView(Context context) {
        super(context);
    }

    @Override
    protected void init(Context context, LayoutInflater inflater, AttributeSet attrs) {
        super.init(context, inflater, attrs);

        inflater.inflate(R.layout.adapter_material, this, true);
        Injector.inject(this, this);
        // A placeholder item is created so that `setChecked` before the first `bind` has an object
        // to write to.
        material = new DownloadMaterialItem();
    }

    /**
     * The item is kept by reference, not copied. Later `setChecked` calls mutate the same object
     * the caller passed in.
     */
    public void bind(DownloadMaterialItem item, boolean editMode) {
        this.material = item;
        this.editMode = editMode;
        refresh();
    }

    public void setChecked(boolean checked) {
        material.checked = checked;
        updateIcon();
    }

    private void refresh() {
        // If `bind` received null, the views keep their previous contents.
        if (material == null) {
            return;
        }
        updateIcon();
        episodeNameView.setText(material.getEpisodeName());
        sizeView.setText(FileSizeFormatter.format(material.getSizeBytes()));
    }

    /**
     * Outside edit mode the checked flag is ignored for display, although `setChecked` still
     * records it on the item.
     */
    private void updateIcon() {
        if (editMode) {
            icon.setImageResource(material.checked ? com.live.puzzle.R.drawable.checkbox_checked
                    : com.live.puzzle.R.drawable.checkbox_normal);
        } else {
            icon.setImageResource(R.drawable.material_open_big);
        }
    }

    /**
     * A plain holder whose fields are package-private, so the enclosing view reads and writes
     * `checked` directly without the accessors.
     */
    public static class DownloadMaterialItem {
        long id;
        boolean checked;
        String courseName;
        String episodeName;
        String mediaName;
        long sizeBytes;

        public long getId() {
            return id;
        }

        public void setId(long id) {
            this.id = id;
        }

        public String getCourseName() {
            return courseName;
        }

        public void setCourseName(String courseName) {
            this.courseName = courseName;
        }

        public String getEpisodeName() {
            return episodeName;
        }

        public void setEpisodeName(String episodeName) {
            this.episodeName = episodeName;
        }

        public String getMediaName() {
            return mediaName;
        }

        public void setMediaName(String mediaName) {
            this.mediaName = mediaName;
        }

        public long getSizeBytes() {
            return sizeBytes;
        }

        public void setSizeBytes(long sizeBytes) {
            this.sizeBytes = sizeBytes;
        }

        public boolean isChecked() {
            return checked;
        }

        public void setChecked(boolean checked) {
            this.checked = checked;
        }
    }
}
