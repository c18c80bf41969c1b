/*
 * Checks two shared widgets in Robolectric: the paging rules of ListViewWithLoadMore, and the
 * broadcasts that AlertDialogFragment's buttons send. The list test puts a real list into a plain
 * activity, scrolls it in steps, lets time pass with advance, and counts listener calls. The order
 * of steps matters: each page must end with setLoading(false) before reaching the end asks again,
 * and markAllLoaded stops any further requests. The dialog test uses DialogScreen, which registers
 * for both dialog actions and records every intent it receives; click shows the dialog through the
 * screen and presses one button.
 */
package com.vallenix.android.it;

import static com.vallenix.android.it.AppTestSupport.advance;
import static com.vallenix.android.it.AppTestSupport.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.ArrayAdapter;

import com.vallenix.android.base.activity.BaseActivity;
import com.vallenix.android.common.ui.loadmore.ListViewWithLoadMore;
import com.vallenix.android.uni.fragment.dialog.AlertDialogFragment;
import com.vallenix.android.uni.fragment.dialog.ConfirmDialogFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

import unnamed.BroadcastConfig;
import unnamed.BroadcastIntentHelper;

/** The shared widgets: the list that loads more, and the dialogs' button broadcasts. */
@RunWith(RobolectricTestRunner.class)
public class WidgetRulesTest {

    @Test
    public void listAtItsEnd_asksOnceForTheNextPage_showsLoading_andStopsAfterNoMoreData() {
        // setup runs the activity through create, start and resume, so the list is attached and
        // laid out once it becomes the content view.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ListViewWithLoadMore list = new ListViewWithLoadMore(activity);
        ArrayAdapter<String> adapter = new ArrayAdapter<>(activity, android.R.layout.simple_list_item_1, page(1));
        list.setAdapter(adapter);
        activity.setContentView(list);
        // A one-element array, so the lambda can change the count it captures.
        int[] requests = {0};
        list.setOnLoadMoreListener(() -> requests[0]++);
        // Read from the app's resources, so the assertions still hold if the loading text changes.
        String loading = activity.getString(R.string.list_view_with_load_more_loading);
        // With the user not yet at the end, the first layout alone must make no request.
        advance(100);
        assertEquals(0, requests[0]);

        scrollToEnd(list);
        assertEquals(1, requests[0]);
        // Reaching the end again while a load is pending must not ask twice; the count stays at 1
        // and the loading row shows.
        scrollToEnd(list);
        assertEquals(1, requests[0]);
        assertTrue(texts(list).contains(loading));

        adapter.addAll(page(2));
        // Clears the pending state; without it, the next end would never ask again. After layout
        // the loading row is gone.
        list.setLoading(false);
        advance(100);
        assertFalse(texts(list).contains(loading));
        // The list now has 60 rows; reaching the new end makes the second request.
        scrollToEnd(list);
        assertEquals(2, requests[0]);

        // All loaded, then not loading: five more rows (item 3.1 to 3.5) give a new end, but
        // reaching it asks for nothing and shows no loading row.
        list.markAllLoaded();
        list.setLoading(false);
        adapter.addAll(page(3).subList(0, 5));
        scrollToEnd(list);
        assertEquals(2, requests[0]);
        assertFalse(texts(list).contains(loading));
    }

    @Test
    public void dialogButtons_broadcastToTheScreenThatShowedThem_whileItLives() {
        // The controller is kept so this screen can be destroyed later, while the second screen
        // stays alive.
        ActivityController<DialogScreen> controller = Robolectric.buildActivity(DialogScreen.class).setup();
        DialogScreen screen = controller.get();
        DialogScreen other = Robolectric.buildActivity(DialogScreen.class).setup().get();

        click(screen, DialogInterface.BUTTON_POSITIVE);
        Intent clicked = only(screen.received);
        assertEquals("DIALOG_BUTTON_CLICKED", clicked.getAction());
        // matches ties the intent to the screen that showed the dialog and to the dialog class;
        // another screen or ConfirmDialogFragment does not match.
        assertTrue(new BroadcastIntentHelper(clicked).matches(screen, AlertDialogFragment.class));
        assertFalse(new BroadcastIntentHelper(clicked).matches(other, AlertDialogFragment.class));
        assertFalse(new BroadcastIntentHelper(clicked).matches(screen, ConfirmDialogFragment.class));

        screen.received.clear();
        // The negative button sends DIALOG_CANCELED instead of DIALOG_BUTTON_CLICKED.
        click(screen, DialogInterface.BUTTON_NEGATIVE);
        Intent canceled = only(screen.received);
        assertEquals("DIALOG_CANCELED", canceled.getAction());
        assertTrue(new BroadcastIntentHelper(canceled).matches(screen, AlertDialogFragment.class));

        screen.received.clear();
        // After this screen is destroyed, a click on the other screen reaches only that screen;
        // the destroyed one records nothing.
        controller.pause().stop().destroy();
        other.received.clear();
        click(other, DialogInterface.BUTTON_POSITIVE);
        assertEquals(1, other.received.size());
        assertTrue(screen.received.isEmpty());
    }

    /** A screen of the app that listens to the dialog broadcasts, as the app's screens do. */
    public static class DialogScreen extends BaseActivity {
        /**
         * Intents in order of arrival; the test clears it between clicks.
         */
        final List<Intent> received = new ArrayList<>();

        @Override
        protected int getLayoutId() {
            return 0;
        }

        @Override
        public BroadcastConfig onCreateBroadcastConfig() {
            // Keeps the base class's registrations and adds both dialog actions, with this screen
            // as the receiver.
            return super.onCreateBroadcastConfig().add("DIALOG_BUTTON_CLICKED", this).add("DIALOG_CANCELED", this);
        }

        @Override
        public void onBroadcast(Intent intent) {
            // Lets the base class handle the broadcast first, then records it.
            super.onBroadcast(intent);
            received.add(intent);
        }
    }

    /** Shows the alert through the screen's context delegate and presses one of its buttons. */
    private static void click(DialogScreen screen, int button) {
        AlertDialogFragment dialog = screen.getContextDelegate().showDialog(AlertDialogFragment.class, null);
        // Lets the fragment show its dialog, so getDialog is not null when the button is pressed;
        // the second advance delivers the broadcast.
        advance(10);
        ((AlertDialog) dialog.getDialog()).getButton(button).performClick();
        advance(10);
    }

    private static Intent only(List<Intent> received) {
        // Fails unless exactly one broadcast arrived.
        assertEquals(1, received.size());
        return received.get(0);
    }

    /** Drags the list up, as a user does, until its last row shows. */
    private static void scrollToEnd(ListViewWithLoadMore list) {
        // At most 100 steps of half the list's height each, so a list that cannot reach its end
        // (for example, height 0, where the scroll moves nothing) stops after 100 tries. Each step
        // advances 16 ms, like one frame.
        for (int i = 0; i < 100 && list.getLastVisiblePosition() < list.getCount() - 1; i++) {
            list.scrollListBy(list.getHeight() / 2);
            advance(16);
        }
        // Lets the scroll callbacks that fire at the end run before the caller asserts.
        advance(100);
    }

    private static List<String> page(int number) {
        List<String> items = new ArrayList<>();
        // Thirty rows labelled by page, for example page(2) gives "item 2.1" to "item 2.30", so
        // rows from different pages differ.
        for (int i = 1; i <= 30; i++) {
            items.add("item " + number + "." + i);
        }
        return items;
    }
}
