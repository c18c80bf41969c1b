/*
 * Edits one question's note, made of text and images that upload in the background while the user
 * types. onCreate sets up the upload manager and restores the image list and camera URI from saved
 * state. It then fills the editor from a note passed as JSON, from appended text or with nothing,
 * after which fetchNote reloads the note from the server and loadNote redraws it. The title bar's
 * right button deletes, refuses or saves; saving uses AddNoteTask for a new note and
 * UpdateNoteTask otherwise, and a 409 on add falls back to fetchSavedNote. Success updates
 * ExerciseDataProvider's cache, sets a "state" result and finishes, while back with unsaved
 * changes first asks through CancelWarningDialog.
 */
package com.vallenix.android.uni.activity.question;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vallenix.android.app.ui.titlebar.TitleBar;
import com.vallenix.android.common.annotation.ViewId;
import com.vallenix.android.common.fragment.dialog.FbProgressDialogFragment;
import com.vallenix.android.dialog.ProgressDialogFragment;
import com.vallenix.android.it.R;
import com.vallenix.android.theme.ThemePlugin;
import com.vallenix.android.uni.activity.addon.ImageGalleryActivity;
import com.vallenix.android.uni.activity.base.BaseCourseActivity;
import com.vallenix.android.uni.data.question.note.Note;
import com.vallenix.android.uni.data.question.note.NoteAccessary;
import com.vallenix.android.uni.fragment.dialog.AlertDialogFragment;
import com.vallenix.android.uni.ui.image.UploadImageView;

import java.io.File;
import java.util.List;
import java.util.regex.Pattern;

import unnamed.ApiCallback;
import unnamed.ApiErrorHelper;
import unnamed.ApiException;
import unnamed.ApiStatusException;
import unnamed.AddNoteTask;
import unnamed.BroadcastConfig;
import unnamed.BroadcastIntentHelper;
import unnamed.DeleteNoteTask;
import unnamed.DialogCallback;
import unnamed.DialogUtils;
import unnamed.ExerciseDataProvider;
import unnamed.FeedbackLauncher;
import unnamed.GsonHolder;
import unnamed.UploadImageManager;
import unnamed.ImageUrlBuilder;
import unnamed.JsonException;
import unnamed.LoadNotesTask;
import unnamed.Logger;
import unnamed.Navigator;
import unnamed.ResultCallback;
import unnamed.StorageUtils;
import unnamed.ToastUtils2;
import unnamed.UpdateNoteTask;

public class NoteEditActivity extends BaseCourseActivity {

    /**
     * Intent extra holding text to add to the note; its presence alone selects the append branch
     * in onCreate when no "note" extra is given, and loadNote appends it to a loaded note.
     */
    private static final String EXTRA_APPENDED_CONTENT = "note_append";

    /**
     * Saved-state keys for the image list JSON and the pending camera output URI, written in
     * onSaveInstanceState and read back in onCreate.
     */
    private static final String KEY_IMAGE_GALLERY_DATA = "image_gallery_data";
    private static final String KEY_CAMERA_URI = "uri";

    /**
     * Checked when saving and shown by the counter; typing past it is not blocked, the counter
     * only changes color.
     */
    private static final int MAX_CONTENT_LENGTH = 500;
    /**
     * Enforced by checkImageLimit before opening the camera or the photo picker.
     */
    private static final int MAX_IMAGE_COUNT = 4;
    /**
     * Note being edited; null until one comes from the intent or from fetchNote, and isNewNote
     * also treats an empty note as new.
     */
    private Note note;
    @ViewId(R.id.edit_text)
    private EditText inputView;
    @ViewId(R.id.container_image)
    private LinearLayout imageContainer;
    @ViewId(R.id.title_bar)
    private TitleBar titleBar;

    @ViewId(R.id.text_text_count)
    private TextView inputCountView;

    @ViewId(R.id.text_image_count)
    private TextView imageCountView;

    @ViewId(R.id.btn_take_photo)
    private ImageView takePhotoView;
    @ViewId(R.id.btn_select_photo)
    private ImageView selectPhotoView;
    /**
     * Set on every successful camera, picker or gallery result and never cleared here, so from
     * then on hasUnsavedChanges stays true.
     */
    private boolean imageChanged;
    /**
     * Output file for the camera, set by takePhoto and read when result 6 arrives; it is saved in
     * the bundle so a recreated activity still finds the photo.
     */
    private Uri cameraImageUri;
    /**
     * Image list restored from saved state; when present, loadNote shows it instead of the note's
     * stored images.
     */
    private ImageGalleryActivity.ImageGalleryData imageGalleryData;
    private UploadImageManager imageManager;
    /**
     * Each finished upload, good or failed, re-evaluates the save button, because
     * updateTitleBarState keeps it off while imageManager.isUploading() is true.
     */
    private UploadImageManager.Listener imageListener = new UploadImageManager.Listener() {
        @Override
        public void onUploadSucceeded() {
            updateTitleBarState();
        }

        @Override
        public void onUploadFailed() {
            updateTitleBarState();
        }

        @Override
        public int getCourseId() {
            return NoteEditActivity.this.getCourseId();
        }
    };

    /**
     * Listens for the local network.status.change broadcast and restarts uploads when its
     * network_status extra is true; registered in onCreate and unregistered in onDestroy.
     */
    private BroadcastReceiver networkReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction()
                      .equals("network.status.change")) {
                boolean hasNetwork = intent.getBooleanExtra(
                        "network_status", false);
                if (hasNetwork) {
                    imageManager.startUpload();
                }
            }
        }
    };

    /**
     * Question the note belongs to, from the passed note or the intent's questionId extra (0 when
     * absent); used by fetchNote, submitNewNote and fetchSavedNote.
     */
    private int questionId;
    private String appendContent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        imageManager = new UploadImageManager(this, imageContainer,
                ImageUrlBuilder.getUploadUrl(getCourseId()));
        imageListener.attach(imageManager);
        appendContent = getIntent().getStringExtra(EXTRA_APPENDED_CONTENT);
        // On recreation the camera URI and image list come back; unreadable JSON just leaves
        // imageGalleryData null so loadNote falls back to the note's own images.
        if (savedInstanceState != null) {
            String data = savedInstanceState.getString(KEY_IMAGE_GALLERY_DATA);
            if (savedInstanceState.containsKey(KEY_CAMERA_URI)) {
                cameraImageUri = Uri.parse(savedInstanceState.getString(KEY_CAMERA_URI));
            }
            try {
                imageGalleryData = GsonHolder.fromJson(data, ImageGalleryActivity.ImageGalleryData.class);
            } catch (JsonException e) {
                // ignore
            }
        }

        // The checks run in order: nothing changed just closes, empty text with no images becomes
        // a delete, text over the limit is refused with a toast, anything else saves.
        titleBar.setTitleBarListener(new TitleBar.TitleBarListener() {
            @Override
            public void onRightClick() {
                if (!hasUnsavedChanges()) {
                    finish();
                    return;
                }
                // Example: an existing note whose text the user cleared and whose two images were
                // removed gives "" and a count of 0, so the note is deleted instead of saved
                // empty.
                if (getTrimmedContent().length() == 0 && imageManager.getImageCount() == 0) {
                    deleteNote();
                    return;
                }
                if (getTrimmedContent().length() > MAX_CONTENT_LENGTH) {
                    ToastUtils2.toast(getString(R.string.tip_note_edit_content_too_long,
                            MAX_CONTENT_LENGTH));
                    return;
                }
                saveNote();
            }
        });

        // load
        if (getIntent().hasExtra("note")) {
            // A note passed as JSON is shown at once; fetchNote below still reloads it from the
            // server.
            try {
                note = GsonHolder.fromJson(getIntent().getStringExtra("note"), Note.class);
                questionId = note.getQuestionId();
                loadNote(note, imageGalleryData);
            } catch (JsonException e) {
                //ignore
            }
        } else if (getIntent().hasExtra(EXTRA_APPENDED_CONTENT)) {
            //section 追加笔记，传递一个题目ID
            questionId = getIntent().getIntExtra("questionId", 0);
            // Appended text alone enables saving only when it contains something other than
            // spaces, tabs and newlines.
            setInputText(appendContent);
            setSaveButtonEnabled(!isBlank(appendContent), true);
        } else {
            //section 创建笔记
            questionId = getIntent().getIntExtra("questionId", 0);
            // A new, empty note starts with saving disabled.
            setSaveButtonEnabled(false, true);
        }

        // Each edit re-checks the save button and redraws the character counter.
        inputView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                updateTitleBarState();
                updateCountView();
            }
        });
        // Gaining focus puts the cursor after the last character.
        inputView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus)
                    inputView.setSelection(
                            inputView.getText().length());
            }
        });

        // Stops at the image limit, then on Android 6.0 and later asks for the CAMERA permission
        // at runtime when it is missing; request code 1 is answered in onRequestPermissionsResult.
        takePhotoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (!checkImageLimit()) {
                    return;
                }
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (ContextCompat.checkSelfPermission(NoteEditActivity.this.getActivity(), android.Manifest.permission.CAMERA)
                            != PackageManager.PERMISSION_GRANTED) {
                        // 没有权限，申请权限。
                        requestPermissions(new String[]{android.Manifest.permission.CAMERA}, 1);
                    } else {
                       NoteEditActivity.this.takePhoto();
                    }
                } else {
                    NoteEditActivity.this.takePhoto();
                }
            }
        });
        selectPhotoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!checkImageLimit()) {
                    return;
                }
                Navigator.selectPhoto(NoteEditActivity.this);
            }
        });

        // The text set during loading above happened before the watcher was attached, so the
        // counter is drawn once explicitly.
        updateCountView();
        registerNetworkReceiver();

        // Runs in every branch, so even a new note looks for a copy stored on the server.
        fetchNote();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with registerNetworkReceiver in onCreate so the receiver does not outlive the
        // activity.
        LocalBroadcastManager.getInstance(getBaseContext()).unregisterReceiver(networkReceiver);
    }

    private void registerNetworkReceiver() {
        IntentFilter intentFilter = new IntentFilter(
                "network.status.change");
        LocalBroadcastManager.getInstance(getBaseContext())
                .registerReceiver(networkReceiver, intentFilter);
    }

    private void fetchNote() {
        // Prefers the loaded note's question id over the one from the intent.
        int questionId = note == null ? this.questionId : note.getQuestionId();

        LoadNotesTask fetchNoteTask = new LoadNotesTask(getCourseId(),
                new int[]{questionId}) {
            @Override
            protected Class<? extends FbProgressDialogFragment> getLoadingDialogClass() {
                return LoadNoteDialog.class;
            }

            // note becomes the first returned entry; when that entry is null the editor is left as
            // it is.
            @Override
            protected void onSuccess(List<Note> result) {
                super.onSuccess(result);
                note = result.get(0);
                if (note != null) {
                    loadNote(note, imageGalleryData);
                }
            }
        };
        fetchNoteTask.call(getActivity());
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stores the current images as gallery JSON so they survive recreation; onCreate reads it
        // back under the same key.
        outState.putString(KEY_IMAGE_GALLERY_DATA, imageManager.getImageGalleryData().writeJson());
        if (cameraImageUri != null) {
            outState.putString(KEY_CAMERA_URI, cameraImageUri.toString());
        }
        Logger.debug(this, "on save instance state");
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        Logger.debug(this, "on restore instance state");
    }

    /**
     * Replaces the editor text with the note's content plus any appended text on a new line, e.g.
     * "abc" with appendContent "def" gives "abc\ndef" and enables saving at once. Images come from
     * the restored gallery data when given, otherwise from the note's image accessories, and
     * uploading starts once the list is rebuilt.
     */
    private void loadNote(Note note, ImageGalleryActivity.ImageGalleryData imageGalleryData) {
        this.inputView.setText(note.getContent());
        if (appendContent != null && appendContent.length() != 0) {
            inputView.append("\n" + appendContent);
            setSaveButtonEnabled(true, true);
        } else {
            setSaveButtonEnabled(false, true);
        }
        this.inputView.setSelection(this.inputView.getText().length());
        // Clearing first keeps a second load, the intent note followed by the fetched one, from
        // stacking images.
        imageManager.clear();
        if(imageGalleryData!=null){
            addImagesFromGallery(imageGalleryData);
        }else{
            if(note.getAccessories()!=null){
                for(NoteAccessary accessary: note.getAccessories()){
                    if(accessary instanceof NoteAccessary.ImageAccessary){
                        addImageByPath(((NoteAccessary.ImageAccessary) accessary).getImageId());
                    }
                }
            }
        }
        imageManager.startUpload();
    }

    private void setInputText(String text) {
        this.inputView.setText(text);
        this.inputView.setSelection(this.inputView.getText().length());
    }

    /**
     * 页面输入状态改变是，可能影响状态栏
     */
    private void updateTitleBarState() {
        // Saving becomes possible only when no upload is running and something differs from the
        // loaded note.
        setSaveButtonEnabled(!imageManager.isUploading() &&
                hasUnsavedChanges(), true);
    }

    private void setSaveButtonEnabled(boolean enabled, boolean animated) {
        titleBar.setRightEnabled(enabled);
    }

    private void updateCountView() {
        int count = getInputText().length();
        // Example: 120 characters show "120/500字"; at 501 the counter takes the wrong-answer
        // color.
        String countText = String.format("%d/%d字", count, MAX_CONTENT_LENGTH);
        inputCountView.setText(countText);
        ThemePlugin theme = getThemePlugin();
        if (count <= MAX_CONTENT_LENGTH) {
            theme.applyTextColor(inputCountView, com.live.puzzle.R.color.text_content);
        } else {
            theme.applyTextColor(inputCountView, R.color.text_answer_wrong);
        }
    }

    private void updateImageCount(int count) {
        // The image counter is hidden at zero, otherwise it reads for example "3/4".
        if (count == 0) {
            imageCountView.setVisibility(View.GONE);
        } else {
            imageCountView.setVisibility(View.VISIBLE);
            imageCountView.setText(String.format("%d/%d", count,
                    MAX_IMAGE_COUNT));
        }
    }

    /**
     * Adds a thumbnail for an image already on the server, loading it by id from the course image
     * URL at the standard side length.
     */
    private UploadImageView addImageByPath(String imageId) {
        int sideLength = UploadImageManager.getImageSize();
        UploadImageView view = imageManager.createImageView(sideLength,
                sideLength);
        updateImageCount(imageManager.getImageCount());
        view.loadRemote(imageId, ImageUrlBuilder.getImageUrl(getCourseId(), imageId),
                sideLength, sideLength);
        return view;
    }

    private boolean checkImageLimit() {
        // Adding is allowed while fewer than four images exist; at four a toast names the limit.
        boolean ok = imageManager.getImageCount() < MAX_IMAGE_COUNT;
        if (!ok) {
            ToastUtils2.toast(
                    getString(R.string.tip_note_edit_image_too_many, MAX_IMAGE_COUNT));
        }
        return ok;
    }

    /**
     * Builds a fresh path in the photo directory, e.g. photo_1000.jpg at 1000 ms, keeps it in
     * cameraImageUri for the result and starts the camera with it.
     */
    private void takePhoto() {
        String nameFormat = "photo_%d.jpg";
        String fileName = String.format(nameFormat, System.currentTimeMillis());
        cameraImageUri = Uri.fromFile(new File(StorageUtils.getPhotoDir(), fileName));
        Navigator.takePhoto(getActivity(), cameraImageUri);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Only successful results count, and each marks imageChanged: 6 reads the photo from
        // cameraImageUri, 7 reads the picked image from the result's data, and 8 replaces the
        // whole list with the gallery JSON it carries.
        if (resultCode == RESULT_OK) {
            if (requestCode == 6) {
                imageChanged = true;
                addUploadImage(addImageFromUri(cameraImageUri));
            } else if (requestCode == 7) {
                imageChanged = true;
                addUploadImage(addImageFromUri(intent.getData()));
            } else if (requestCode == 8) {
                imageChanged = true;
                try {
                    ImageGalleryActivity.ImageGalleryData imageGalleryData = GsonHolder.fromJson(intent
                                    .getStringExtra("image_gallery_data"),
                            ImageGalleryActivity.ImageGalleryData.class);
                    // addImagesFromGallery clears the list before adding, so the gallery result
                    // replaces rather than extends it.
                    addImagesFromGallery(imageGalleryData);
                    updateTitleBarState();
                } catch (JsonException e) {
                    //ignore
                }
            }
        }
        super.onActivityResult(requestCode, resultCode, intent);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Code 1 matches the camera button's request; if granted the photo is taken, otherwise a
        // toast reports the failure.
        if (requestCode == 1) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                takePhoto();
            } else {
                ToastUtils2.toast(getString(R.string.open_camera_failed));
            }
        }
    }

    /**
     * A large image can exhaust memory while being added; that is reported with a toast and logged
     * instead of ending the activity.
     */
    private void addUploadImage(UploadImageView v) {
        try {
            imageManager.addImageView(v);
        } catch (OutOfMemoryError e) {
            ToastUtils2.toast(getActivity(), R.string.tip_image_upload_out_of_memory);
            Logger.error(this, e);
        }
    }

    private UploadImageView addImageFromUri(Uri uri) {
        int sideLength = UploadImageManager.getImageSize();
        UploadImageView view = imageManager.createImageView(sideLength,
                sideLength);
        updateImageCount(imageManager.getImageCount());
        // Local images are decoded at twice the thumbnail side length.
        view.loadUri(uri.toString(), sideLength * 2, sideLength * 2);
        return view;
    }

    /**
     * The counter is reset to hidden, then updated as each gallery item is added.
     */
    private void addImagesFromGallery(ImageGalleryActivity.ImageGalleryData imageGalleryData) {
        imageManager.clear();
        updateImageCount(0);
        for (int i = 0; i < imageGalleryData.getCount(); ++i) {
            addImageFromItem(imageGalleryData.getItem(i));
        }
    }

    private UploadImageView addImageFromItem(ImageGalleryActivity.ImageGalleryItem item) {
        int sideLength = UploadImageManager.getImageSize();
        UploadImageView view = imageManager.createImageView(sideLength,
                sideLength);
        updateImageCount(imageManager.getImageCount());
        view.bindItem(item, sideLength, sideLength);
        return view;
    }

    /**
     * A note never stored on the server has nothing to delete, so it only shows the empty-note
     * toast and closes. Otherwise a successful server delete drops the cached note for the
     * question and returns state true.
     */
    private void deleteNote() {
        if (isNewNote()) {
            ToastUtils2.toast(R.string.tip_note_is_empty);
            finish();
            return;
        }
        new DeleteNoteTask(getCourseId(), note.getQuestionId(), note.getId()) {
            @Override
            protected void onSuccess(Void result) {
                super.onSuccess(result);
                ToastUtils2.toast(R.string.tip_note_is_empty);
                ExerciseDataProvider.getInstance()
                        .removeNote(getCourseId(), note
                                .getQuestionId());
                setResultState(true);
                finish();
            }
        }.call(getActivity());
    }

    private void saveNote() {
        final int courseId = getCourseId();
        ApiCallback.Listener<Note> listener = new ApiCallback.Listener<Note>() {
            @Override
            public void onSuccess(Note data) {
                ExerciseDataProvider.getInstance().putNote(courseId,
                        data);
                // When the feedback prompt is due, closing waits until it is dismissed.
                if (FeedbackLauncher.getInstance().shouldShow()) {
                    FeedbackLauncher.show(getActivity(), new DialogCallback.Listener() {
                        @Override
                        public void onDismiss() {
                            setResultState(false);
                            finish();
                        }

                        @Override
                        public void onCancel() {
                            DialogUtils.onCancel(this);
                        }
                    });
                } else {
                    setResultState(false);
                    finish();
                }
            }

            @Override
            public boolean onStatusError(ApiStatusException e) {
                // Any status other than 409 shows the save-failed toast and returns true; 409 goes
                // to the default handling, and submitNewNote's onFailed turns a 409 into
                // fetchSavedNote.
                if (e.getStatusCode() != 409) {
                    ToastUtils2.toast(getActivity(), R.string.tip_note_save_failed);
                    return true;
                }
                return super.onStatusError(e);
            }
        };

        // Updates by the loaded note's id when one exists, otherwise creates a note for
        // this.questionId.
        if (!isNewNote())
            updateNote(getCourseId(), listener);
        else
            submitNewNote(getCourseId(), listener);
    }

    private void submitNewNote(final int courseId, ResultCallback<Note> callback) {
        new AddNoteTask(courseId, buildNote(this.questionId), callback) {

            @Override
            protected Class<? extends FbProgressDialogFragment> getLoadingDialogClass() {
                return SavingNoteDialog.class;
            }

            @Override
            protected void onFailed(ApiException e) {
                if (ApiErrorHelper.getStatusCode(e) == 409) {
                    fetchSavedNote(courseId);
                } else {
                    super.onFailed(e);
                    ToastUtils2.toast("保存失败");
                }
            }
        }.call(getActivity());

    }

    /**
     * Sends the editor content under the loaded note's id and question id; needs note to be
     * non-null, which saveNote ensures by calling this only when isNewNote is false.
     */
    protected void updateNote(final int courseId, ResultCallback<Note> callback) {
        new UpdateNoteTask(courseId, note.getId(), buildNote(note
                .getQuestionId()), callback) {
            @Override
            protected Class<? extends FbProgressDialogFragment> getLoadingDialogClass() {
                return SavingNoteDialog.class;
            }

            @Override
            protected void onFailed(ApiException e) {
                super.onFailed(e);
                ToastUtils2.toast("保存失败");
            }
        }.call(getActivity());
    }

    /**
     * Recovery when adding returns 409: in the background it loads the note stored for questionId
     * and overwrites it with the editor content, both as blocking calls, with the saving dialog up
     * throughout. An exception or an empty list yields null, which shows a failure toast and keeps
     * the editor open.
     */
    private void fetchSavedNote(final int courseId) {
        new AsyncTask<Void, Void, Note>() {
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                mContextDelegate.showDialog(SavingNoteDialog.class);
            }

            @Override
            protected Note doInBackground(Void... params) {
                Note result = null;
                try {
                    List<Note> notes = new LoadNotesTask(courseId,
                            new int[]{questionId}).syncCall(getActivity());
                    if (notes != null && notes.size() > 0) {
                        Note oldNote = notes.get(0);
                        UpdateNoteTask updateNoteTask = new UpdateNoteTask(courseId,
                                oldNote.getId(), buildNote(questionId));
                        result = updateNoteTask.syncCall(getActivity());
                    }
                } catch (Exception e) {
                    Logger.error(this, e);
                }
                return result;
            }

            @Override
            protected void onPostExecute(Note note) {
                super.onPostExecute(note);
                mContextDelegate.dismissDialog(SavingNoteDialog.class);
                if (note != null) {
                    ExerciseDataProvider.getInstance().putNote(courseId, note);
                    setResultState(false);
                    finish();
                } else {
                    ToastUtils2.toast("笔记保存失败");
                }
            }
        }.execute();
    }

    /**
     * One image accessory per image view in the manager's order, e.g. two images give a
     * two-element array of their ids; content is "" when only whitespace was typed.
     */
    private Note buildNote(int questionId) {
        Note editNote = new Note();
        editNote.setQuestionId(questionId);
        editNote.setContent(getTrimmedContent());
        NoteAccessary.ImageAccessary[] accessaries = new NoteAccessary.ImageAccessary[imageManager.getImageCount()];
        for (int i = 0; i < imageManager.getImageCount(); ++i) {
            accessaries[i] = new NoteAccessary.ImageAccessary();
            accessaries[i].setImageId(imageManager.getImageView(i)
                    .getImageId());
        }
        editNote.setAccessories(accessaries);
        return editNote;
    }

    /**
     * State is true after a delete and false after a save.
     */
    private void setResultState(boolean state) {
        Intent intent = new Intent();
        intent.putExtra("state", state);
        setResult(RESULT_OK, intent);
    }

    private boolean isNewNote() {
        return note == null || note.isEmpty();
    }

    private boolean hasUnsavedChanges() {
        // Example: for a new note the original is "", so typing only spaces still compares equal
        // and counts as unchanged.
        String originContent = isNewNote() ? "" : note.getContent();
        return imageChanged || !getTrimmedContent().equals(originContent) ||
                imagesChanged();
    }

    //判断图片是否改变，把每张图片id做比较
    private boolean imagesChanged() {
        boolean missing = false;
        int count = 0;
        if (note != null && note.getAccessories() != null) {
            for (NoteAccessary f : note.getAccessories()) {
                if (f instanceof NoteAccessary.ImageAccessary) {
                    NoteAccessary.ImageAccessary fs = (NoteAccessary.ImageAccessary) f;
                    if (!imageManager.containsImage(fs.getImageId())) {
                        missing = true;
                        break;
                    }
                    count++;
                }
            }
        }
        // Counts the note's stored images; a stored id the manager lacks ends the loop as a
        // change. Example: two stored images plus one added gives 2 against 3, a change, but it is
        // reported only once isAllUploaded is true.
        return (missing || count != imageManager.getImageCount()) && imageManager.isAllUploaded();
    }

    private String getInputText() {
        return inputView.getText().toString();
    }

    /**
     * Returns "" for whitespace-only text, otherwise the text exactly as typed, so " a " stays " a
     * ".
     */
    private String getTrimmedContent() {
        String content = getInputText();
        if (TextUtils.isEmpty(content.trim()) || isBlank(content)) {
            return "";
        } else {
            return content;
        }
    }

    private boolean isBlank(String data) {
        // Matches strings made only of spaces, tabs and newlines, including the empty string;
        // getTrimmedContent also checks trim(), which covers other control characters.
        Pattern noTabAndSpacePatter = Pattern.compile("^[ \t\n]*$");
        return noTabAndSpacePatter.matcher(data).find();
    }

    @Override
    public BroadcastConfig onCreateBroadcastConfig() {
        // Subscribes to DIALOG_BUTTON_CLICKED so dialog clicks reach onBroadcast.
        return super.onCreateBroadcastConfig().addReceiver("DIALOG_BUTTON_CLICKED", this);
    }

    @Override
    public void onBroadcast(Intent intent) {
        String action = intent.getAction();
        if (action.equals("DIALOG_BUTTON_CLICKED")) {
            BroadcastIntentHelper helper = new BroadcastIntentHelper(intent);
            // A click from CancelWarningDialog closes the editor without saving; other actions go
            // to the base class.
            if (helper.isFromDialog(this, CancelWarningDialog.class)) {
                finish();
            }
        } else {
            super.onBroadcast(intent);
        }
    }

    @Override
    public void onBackPressed() {
        // The dialog argument tells it whether the note is new, which picks its message.
        if (hasUnsavedChanges()) {
            mContextDelegate.showDialog(CancelWarningDialog.class, CancelWarningDialog
                    .createArguments(isNewNote()));
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_note_edit;
    }

    @Override
    public boolean isThemeEnable() {
        return true;
    }

    @Override
    public void applyTheme() {
        super.applyTheme();
        ThemePlugin theme = getThemePlugin();
        theme.applyTextColor(inputView, com.live.puzzle.R.color.text_content);
        theme.applyTextColor(imageCountView, com.live.puzzle.R.color.text_content);
        theme.applyImageSrc(takePhotoView, R.drawable.icon_take_photo);
        theme.applyImageSrc(selectPhotoView, R.drawable.icon_select_photo);
        updateCountView();
    }

    /**
     * Progress dialog shown while fetchNote's LoadNotesTask runs, using ProgressDialogFragment's
     * own message.
     */
    public static class LoadNoteDialog extends ProgressDialogFragment {

    }

    //保存笔记提示
    public static class SavingNoteDialog extends ProgressDialogFragment {
        @Override
        protected String getProgressMessage() {
            return "正在保存";
        }

    }

    /**
     * Exit confirmation shown by onBackPressed; the "state" argument from createArguments picks
     * the new-note or existing-note message, with not_save as the positive button and cancel as
     * the negative one.
     */
    public static class CancelWarningDialog extends AlertDialogFragment {
        @Override
        protected CharSequence getPositiveButtonLabel() {

            return positiveLabel();
        }

        @Override
        protected CharSequence getMessage() {
            return messageText();
        }

        @Override
        protected CharSequence getNegativeButtonLabel() {
            return negativeLabel();
        }

        protected String messageText() {
            boolean isNewNote = getArguments().getBoolean("state");
            return isNewNote ? getString(R.string.tip_note_edit_exit_warning_new)
                    : getString(R.string.tip_note_edit_exit_warning);
        }

        protected String negativeLabel() {
            return getString(com.live.puzzle.R.string.cancel);
        }

        protected String positiveLabel() {
            return getString(com.live.puzzle.R.string.not_save);
        }

        public static Bundle createArguments(boolean isNewNote) {
            Bundle bundle = new Bundle();
            bundle.putBoolean("state", isNewNote);
            return bundle;
        }
    }
}
