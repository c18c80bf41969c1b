/*
 * Shows one downloaded PDF paper as a row with an icon, its name and its formatted size. bind
 * stores the paper and a selection-mode flag, then refresh fills the three views; the flag picks
 * between a plain PDF icon and a checkbox icon that mirrors the paper's own checked state.
 * setChecked writes that state into the paper object and redraws only the icon.
 */
package com.vallenix.android.uni.ui.paper;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.TextView;

import com.vallenix.android.common.annotation.Injector;
import com.vallenix.android.common.annotation.ViewId;
import com.vallenix.android.common.ui.container.FbLinearLayout;
import com.vallenix.android.it.R;
import com.vallenix.android.uni.data.paper.DownloadPaperPdf;

import unnamed.FileSizeFormatter;

public class DownloadPaperPdfItemView extends FbLinearLayout {

    @ViewId(R.id.paper_pdf_icon) private ImageView paperPdfIcon;
    @ViewId(R.id.file_name) private TextView fileNameView;
    @ViewId(R.id.file_size) private TextView fileSizeView;

    private DownloadPaperPdf paper;
    /**
     * Selection-mode flag passed to bind, not the selection itself; the per-paper checked state
     * lives in the DownloadPaperPdf.
     */
    private boolean checked;

    public DownloadPaperPdfItemView(Context context) {
        super(context);
    }

    public DownloadPaperPdfItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DownloadPaperPdfItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void init(Context context, LayoutInflater inflater, AttributeSet attrs) {
        super.init(context, inflater, attrs);
        inflater.inflate(R.layout.adapter_downloaded_paper_pdf, this, true);
        Injector.inject(this, this);
        // Gives setChecked a paper to write to when it is called before any bind.
        paper = new DownloadPaperPdf();
    }

    public void bind(DownloadPaperPdf paper, boolean checked) {
        this.paper = paper;
        this.checked = checked;
        refresh();
    }

    private void refresh() {
        // A null paper leaves the views showing whatever they held before.
        if (this.paper != null) {
            updateIcon();
            fileNameView.setText(this.paper.getName());
            fileSizeView.setText(FileSizeFormatter.formatSize(this.paper.getSize()));
        }
    }

    private void updateIcon() {
        // Example: with mode on and the paper unchecked, the icon is checkbox_normal; with mode
        // off it is the PDF icon whatever the paper's state.
        if (this.checked) {
            if (paper.isChecked()) {
                paperPdfIcon.setImageResource(com.live.puzzle.R.drawable.checkbox_checked);
            } else {
                paperPdfIcon.setImageResource(com.live.puzzle.R.drawable.checkbox_normal);
            }
        } else {
            paperPdfIcon.setImageResource(R.drawable.icon_paper_pdf);
        }
    }

    public void setChecked(boolean checked) {
        this.paper.setChecked(checked);
        updateIcon();
    }
}
