/*
 * Shows the user's note under a solution: its text, its image attachments and a button whose label
 * switches between adding and editing. bindNote decides whether the content area is shown and
 * rebuilds the image list. Each image is an UploadImageView that starts at a placeholder size and
 * is resized once its remote picture loads. Tapping an image opens a gallery over every image in
 * the container, and tapping the button goes to the NoteActionListener given at construction.
 */
package com.vallenix.android.uni.ui.question;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vallenix.android.common.annotation.Injector;
import com.vallenix.android.common.annotation.ViewId;
import com.vallenix.android.common.ui.AsyncImageView;
import com.vallenix.android.common.ui.container.FbLinearLayout;
import com.vallenix.android.uni.activity.addon.ImageGalleryActivity;
import com.vallenix.android.uni.data.question.note.Note;
import com.vallenix.android.uni.data.question.note.NoteAccessary;
import com.vallenix.android.uni.ui.image.UploadImageView;
import com.live.puzzle.R;

import unnamed.Analytics;
import unnamed.AppConfigManager;
import unnamed.Dimens;
import unnamed.ImageUrlBuilder;
import unnamed.Navigator;
import unnamed.TextSizeAware;
import unnamed.ToastUtils2;

public class SolutionSectionNoteView extends FbLinearLayout implements TextSizeAware {

    /**
     * Supplied by the host: getContainerWidth feeds the image URL builder, and onEditClick is
     * called on every tap of the edit button.
     */
    public interface NoteActionListener {
        int getContainerWidth();

        void onEditClick();
    }

    @ViewId(com.vallenix.android.it.R.id.text_content)
    private TextView contentView;

    @ViewId(com.vallenix.android.it.R.id.container_image)
    private ViewGroup imageContainer;

    @ViewId(com.vallenix.android.it.R.id.text_edit_note)
    private TextView editNoteView;

    @ViewId(R.id.content_container)
    private ViewGroup contentContainer;

    private NoteActionListener noteActionListener;

    /**
     * Set by bindNote and read at click time, so the logged event matches the label last shown.
     */
    private boolean hasNote = false;

    public SolutionSectionNoteView(Context context, NoteActionListener noteActionListener) {
        super(context);
        this.noteActionListener = noteActionListener;
    }

    @Override
    protected void init(Context context, LayoutInflater inflater, AttributeSet attrs) {
        super.init(context, inflater, attrs);
        inflater.inflate(com.vallenix.android.it.R.layout.view_solution_section_note, this, true);
        setOrientation(LinearLayout.VERTICAL);
        Injector.inject(this, this);

        editNoteView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                noteActionListener.onEditClick();
                if (!hasNote) {
                    Analytics.getInstance().logEvent(getContext(), "fb_solution_add_note");
                } else {
                    Analytics.getInstance().logEvent(getContext(), "fb_solution_edit_note");
                }
            }
        });
    }

    public void bindNote(Note note) {
        // A null note and a note whose isEmpty returns true are treated alike: the button gets its
        // add label and the whole content container is hidden.
        hasNote = (note != null && !note.isEmpty());
        updateEditButtonText(hasNote);

        if (!hasNote) {
            contentContainer.setVisibility(View.GONE);

        } else {
            contentContainer.setVisibility(View.VISIBLE);
            // Clearing first keeps images from a previous bind from piling up when the same view
            // is rebound.
            imageContainer.removeAllViews();

            String content = (hasNote ? note.getContent() : "");
            // Text is hidden when empty, so a note holding only images shows just the image list.
            contentView.setVisibility(TextUtils.isEmpty(content) ? View.GONE : View.VISIBLE);
            contentView.setText(content);
            if (note != null && note.getAccessories() != null) {
                for (NoteAccessary accessary : note.getAccessories()) {
                    // Only image attachments are rendered; any other accessory type is skipped.
                    if (accessary instanceof NoteAccessary.ImageAccessary) {
                        addImage(((NoteAccessary.ImageAccessary) accessary).getImageId());
                    }
                }
            }
        }
    }

    private void updateEditButtonText(boolean hasNote) {
        if (hasNote) {
            editNoteView.setText("编辑笔记");
        } else {
            editNoteView.setText("添加笔记");
        }
    }

    private void addImage(String id) {
        int displayWidth = AppConfigManager.getInstance().getDisplayInfo().getScreenWidth();
        int displayHeight = AppConfigManager.getInstance().getDisplayInfo().getScreenHeight();

        // The width cap is the screen width minus the margin on both sides; for example a
        // 1080-pixel screen with a 30-pixel margin gives 1020. The height cap takes 38 pixels and
        // 90 dp off the screen height.
        int maxImageWidth = displayWidth - (imageMargin * 2);
        int maxImageHeight = displayHeight - 38 - ToastUtils2.dpToPx(90);

        UploadImageView imageView = createImageView(maxImageWidth, maxImageHeight);
        imageView.setShowUploadedIcon(false);
        // The URL is sized from the listener's container width, while the view itself is capped at
        // maxImageWidth.
        imageView.loadRemote(id, ImageUrlBuilder.buildImageUrl(noteActionListener.getContainerWidth(), id), maxImageWidth, 0);
    }

    private static final int imageMargin = Dimens.DEFAULT_MARGIN;

    private UploadImageView createImageView(int maxWidth, int maxHeight) {
        UploadImageView imageView = new UploadImageView(getContext());
        imageView.setDelegate(imageClickListener);
        LinearLayout.LayoutParams itemP = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        itemP.setMargins(0, imageMargin, 0, imageMargin);
        // Every child of imageContainer is an UploadImageView added here, which the click
        // handler's cast relies on.
        imageContainer.addView(imageView, itemP);

        ImageView image = imageView.getImageView();
        // Until the picture arrives the image stretches to fill a placeholder at least maxWidth
        // wide and 400 pixels tall; ImageSizeCallback replaces this once loading succeeds.
        image.setScaleType(ImageView.ScaleType.FIT_XY);
        image.setAdjustViewBounds(false);
        image.setMinimumWidth(maxWidth);
        // make it to be enough large to fill maxHeight
        image.setMinimumHeight(400);
        imageView.setImageLoadedCallback(new ImageSizeCallback(image, maxWidth, maxHeight));
        return imageView;
    }

    /**
     * Runs after a remote load: on success the image is centred, its bounds follow the picture's
     * aspect ratio and it is capped at the given maximums, which ImageView honours only with
     * adjustViewBounds on; on failure the placeholder sizing stays.
     */
    class ImageSizeCallback implements AsyncImageView.ImageLoadedCallback {
        private ImageView imageView;
        private int maxWidth;
        private int maxHeight;

        private ImageSizeCallback(ImageView imageView, int maxWidth, int maxHeight) {
            this.imageView = imageView;
            this.maxWidth = maxWidth;
            this.maxHeight = maxHeight;
        }

        @Override
        public void onImageLoaded(boolean success) {
            if (success) {
                imageView.setScaleType(ImageView.ScaleType.CENTER);
                imageView.setAdjustViewBounds(true);
                imageView.setMaxWidth(maxWidth);
                imageView.setMaxHeight(maxHeight);
            }
        }
    }

    private UploadImageView.OnImageClickListener imageClickListener = new UploadImageView.OnImageClickListener() {
        @Override
        public void onImageClick(UploadImageView cake) {
            // The gallery gets every image in container order plus the index of the tapped one,
            // which stays 0 if the tapped view is not found. Tapping the second of three images
            // opens a three-item gallery at index 1.
            ImageGalleryActivity.ImageGalleryData data = new ImageGalleryActivity.ImageGalleryData(imageContainer.getChildCount());
            int index = 0;
            for (int i = 0; i < imageContainer.getChildCount(); i++) {
                UploadImageView view = (UploadImageView) imageContainer.getChildAt(i);
                data.addItem(view.getData());
                if (view == cake) {
                    index = i;
                }
            }
            data.setIndex(index);
            Navigator.toImageGallery((Activity) getContext(), data, true, false, true);
        }
    };

    @Override
    public void applyTheme() {
        super.applyTheme();
        getThemePlugin().applyTextColor(editNoteView, R.color.fb_blue);
    }

    @Override
    public void setTextSize(int textSize) {
        contentView.setTextSize(textSize);
    }
}
