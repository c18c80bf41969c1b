/*
 * Drives the note screens end to end against a stub server that each test starts fresh and that
 * tearDown stops after closing every screen. Each test signs in and reaches a note editor, either
 * through a solutions screen opened from the history list or directly through the navigator. It
 * then edits and saves, and checks both what the server stores, read back from its notes endpoint,
 * and what the solutions page shows. The helpers chain: solutions opens and taps into a list, page
 * finds the shown fragment, editor waits out the loading dialog, and save waits for the editor to
 * finish.
 */
package com.vallenix.android.it;

import static com.vallenix.android.it.AppTestSupport.advance;
import static com.vallenix.android.it.AppTestSupport.startNext;
import static com.vallenix.android.it.AppTestSupport.texts;
import static com.vallenix.android.it.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.vallenix.android.uni.activity.addon.ImageGalleryActivity;
import com.vallenix.android.uni.activity.list.HistoryDetailActivity;
import com.vallenix.android.uni.activity.question.NoteEditActivity;
import com.vallenix.android.uni.activity.question.NoteSolutionActivity;
import com.vallenix.android.uni.ui.image.UploadImageView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import stubserver.AppServer;
import unnamed.ApiUrls;
import unnamed.CollectManager;
import unnamed.Navigator;
import unnamed.RxApi;

/** Notes: writing (the first from a solution), changing and deleting the note of a question, with images. */
@RunWith(RobolectricTestRunner.class)
public class NoteTest {
    private AppServer server;
    /**
     * Tracks the screens started through it, so tearDown can close them all before the server they
     * talk to is stopped.
     */
    private final AppTestSupport.Screens screens = new AppTestSupport.Screens();

    @Before
    public void setUp() throws Exception {
        server = AppTestSupport.startServer();
    }

    @After
    public void tearDown() throws Exception {
        screens.closeAll();
        AppTestSupport.stopServer(server);
    }

    /** Signs in as 13800000001 (user 1001). */
    private Activity signedIn() {
        return screens.signIn("13800000001", "pass1234", 1001);
    }

    /** The user's notes on the questions as the server keeps them. */
    private static String stored(int questionId) throws Exception {
        // Reads one question's notes with a request whose result is turned into compact JSON text.
        // Tests compare that text exactly, so the field order and spacing of the server's reply
        // matter, and a deleted note shows as a null entry.
        return RxApi.<JsonArray>request(ApiUrls.build("/courses/1/notes?questionIds=" + questionId), null, JsonArray.class, false).toString();
    }

    /** Opens the user's questions of a type the way home's menu does and taps the first keypoint: its solutions. */
    private static FragmentActivity solutions(Activity from, HistoryDetailActivity.ExerciseType type) throws Exception {
        // Course 1 is passed here; startNext returns the activity that the given one started.
        Navigator.openHistoryDetail(from, 1, type);
        HistoryDetailActivity history = (HistoryDetailActivity) startNext(from);
        ListView tree = history.findViewById(R.id.tree_view);
        // The tree's adapter is filled asynchronously, so the first row only exists after this
        // wait.
        waitFor(() -> tree.getAdapter() != null && tree.getAdapter().getCount() > 0);
        // Builds row 0 through the adapter and clicks that view itself, which fires the row's own
        // click listener rather than the list's item click.
        tree.getAdapter().getView(0, null, tree).performClick();
        return (FragmentActivity) startNext(history);
    }

    /** The shown page of a screen of solutions. */
    private static View page(FragmentActivity notes) {
        ViewPager pager = notes.findViewById(R.id.view_pager);
        // A one-element array lets the lambda hand out the view it finds, since a lambda can only
        // capture effectively final locals.
        View[] found = new View[1];
        waitFor(() -> {
            // Several pager fragments can be alive at once. The shown one has an "arrayIndex"
            // argument equal to the current item, and a missing argument defaults to -1, which
            // matches no page.
            for (Fragment fragment : notes.getSupportFragmentManager().getFragments()) {
                if (fragment.getView() != null && fragment.getArguments() != null
                        && fragment.getArguments().getInt("arrayIndex", -1) == pager.getCurrentItem()) {
                    found[0] = fragment.getView();
                }
            }
            // Keeps polling until the matching page has also inflated its note button, not merely
            // some view.
            return found[0] != null && found[0].findViewById(R.id.text_edit_note) != null;
        });
        return found[0];
    }

    /** The note editor {@code from} opened, once it has loaded the server's note. */
    private static NoteEditActivity editor(Activity from) throws Exception {
        NoteEditActivity editor = (NoteEditActivity) startNext(from);
        advance(0);
        // The loading dialog's fragment is tagged with its class name. Null here means it has been
        // dismissed, so the edit text holds the server's note before the test reads or overwrites
        // it.
        waitFor(() -> editor.getSupportFragmentManager().findFragmentByTag(NoteEditActivity.LoadNoteDialog.class.getName()) == null);
        return editor;
    }

    private static void save(NoteEditActivity editor) {
        // The title bar's right text is the save action. Waiting for isFinishing means the editor
        // has saved and closed, so a later stored() call sees the result.
        editor.findViewById(R.id.title_bar_right_text).performClick();
        waitFor(editor::isFinishing);
    }

    @Test
    public void noteOfTheNotedQuestions_takesTextAndAnImage_andThePageShowsIt() throws Exception {
        Activity login = signedIn();
        // Seeds note 7 for user 1001 on question 1004, the id and question the stored JSON shows
        // after saving.
        server.addNote(1001, 7, 1004, "读书使人明智。");
        NoteSolutionActivity notes = (NoteSolutionActivity) solutions(login, HistoryDetailActivity.ExerciseType.Note);
        page(notes).findViewById(R.id.text_edit_note).performClick();

        NoteEditActivity editor = editor(notes);
        EditText input = editor.findViewById(R.id.edit_text);
        assertEquals("读书使人明智。", input.getText().toString());
        // An 8×8 PNG in a temp file serves as the photo that gets picked.
        File image = File.createTempFile("note", ".png");
        try (FileOutputStream out = new FileOutputStream(image)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        editor.findViewById(R.id.btn_select_photo).performClick();
        // The photo button starts an activity for a result. The test takes that intent from the
        // shadow and answers RESULT_OK with the file's uri, as a picker would.
        Intent pick = shadowOf(editor).getNextStartedActivityForResult().intent;
        shadowOf(editor).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(image)));
        UploadImageView uploaded = (UploadImageView) ((LinearLayout) editor.findViewById(R.id.container_image)).getChildAt(0);
        // Waits for the upload so that the image id the assertion below embeds is known.
        waitFor(uploaded::isUploaded);
        input.setText("读书使人明智，多读书。");
        save(editor);

        // The note keeps id 7 and gains one accessory of type 1 that carries the uploaded view's
        // image id.
        assertEquals("[{\"id\":7,\"questionId\":1004,\"content\":\"读书使人明智，多读书。\",\"accessories\":[{\"type\":1,\"imageId\":\""
                + uploaded.getImageId() + "\"}]}]", stored(1004));
        // The solutions' page shows the changed note with its picture (shown at its size once loaded),
        // which the gallery shows and saves.
        waitFor(() -> texts(page(notes)).contains("读书使人明智，多读书。"));
        UploadImageView[] picture = new UploadImageView[1];
        // The assignment inside the condition keeps the latest found view, and polling continues
        // until its image view has adjustViewBounds set.
        waitFor(() -> (picture[0] = AppTestSupport.find(page(notes).findViewById(R.id.container_image), UploadImageView.class)) != null
                && picture[0].getImageView().getAdjustViewBounds());
        picture[0].getImageView().performClick();
        ImageGalleryActivity gallery = (ImageGalleryActivity) startNext(notes);
        waitFor(() -> gallery.findViewById(R.id.text_save).getVisibility() == View.VISIBLE);
        // Saved: handed to the device's pictures (which the test host does not keep).
        gallery.findViewById(R.id.text_save).performClick();
        // The shadow content resolver records inserts, and the first one must target external
        // images.
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                shadowOf(gallery.getContentResolver()).getInsertStatements().get(0).getUri());
    }

    @Test
    public void firstNoteFromAFavouriteQuestionsSolution_isStored_andAnEmptyOneIsNotSaved() throws Exception {
        Activity login = signedIn();
        // Marking 1001 collected gives the Collect history a question to open; the saved note ends
        // up on question 1001.
        CollectManager.getInstance().setCollected(1, 1001, true);
        FragmentActivity collect = solutions(login, HistoryDetailActivity.ExerciseType.Collect);
        TextView add = page(collect).findViewById(R.id.text_edit_note);
        // With no note yet, the button reads 添加笔记. After saving it reads 编辑笔记 followed by the
        // note, as the final wait checks.
        assertEquals("添加笔记", add.getText().toString());
        add.performClick();
        NoteEditActivity editor = editor(collect);
        EditText input = editor.findViewById(R.id.edit_text);
        input.setText("  ");
        // Text of only spaces leaves the save button disabled, so an empty note cannot be
        // submitted.
        assertFalse(editor.findViewById(R.id.title_bar_right_text).isEnabled());
        input.setText("第一条笔记");
        save(editor);
        // A new note gets id 10000 from the server and an empty accessories list.
        assertEquals("[{\"id\":10000,\"questionId\":1001,\"content\":\"第一条笔记\",\"accessories\":[]}]", stored(1001));
        waitFor(() -> texts(page(collect)).contains("编辑笔记\n第一条笔记"));
    }

    @Test
    public void newNoteOfAQuestionNotedMeanwhile_updatesThatNote_andEmptiedIsDeleted() throws Exception {
        Activity login = signedIn();
        Navigator.openNoteEditor(login, 1, 1001, null);
        NoteEditActivity editor = editor(login);
        // Noted elsewhere after the editor loaded: adding answers 409, so that note is loaded and updated.
        server.addNote(1001, 8, 1001, "旧笔记");
        ((EditText) editor.findViewById(R.id.edit_text)).setText("新笔记");
        save(editor);
        // Id 8 shows the note seeded meanwhile was updated rather than a second note added.
        assertEquals("[{\"id\":8,\"questionId\":1001,\"content\":\"新笔记\",\"accessories\":[]}]", stored(1001));

        Navigator.openNoteEditor(login, 1, 1001, null);
        NoteEditActivity again = editor(login);
        EditText input = again.findViewById(R.id.edit_text);
        assertEquals("新笔记", input.getText().toString());
        // Clearing to spaces and saving deletes the note: a toast reports it and the server
        // returns [null] for the question.
        input.setText("  ");
        save(again);
        assertEquals("笔记已清空", ShadowToast.getTextOfLatestToast());
        assertEquals("[null]", stored(1001));
    }
}
