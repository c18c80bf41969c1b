/*
 * The picker builds its list screen in code and fills it in steps. First come the course sets,
 * then the picked set's quizzes if it has several, then the pick is sent to the server. Each step
 * runs its request on its own thread through load. The answer comes back on the main thread, where
 * it replaces the list's items and the action taken on a tap. The options passed to launch travel
 * in the dialog's arguments and are read again when closing is checked and when the pick is made.
 */
package unnamed;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.vallenix.android.business.common.model.Quiz;
import com.vallenix.android.business.common.model.User;
import com.vallenix.android.business.tiku.common.model.CourseSet;
import com.vallenix.android.business.tiku.common.model.FavoriteQuiz;
import com.vallenix.android.common.activity.FbActivity;
import com.vallenix.android.common.fragment.dialog.FbDialogFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * Lets the user pick an exam to follow: a course set, then one of its quizzes when it has several.
 * The pick is added to the user's favourite quizzes on the server, may become the current course
 * set and quiz, and the course data is loaded again (ending with "favorite.quiz.list.changed");
 * then "course.set.selected" is broadcast.
 */
public class QuizSwitcher {

    /**
     * Opens the picker on a screen. With force it cannot be closed without a pick; with
     * setCurrent the pick becomes the current course set and quiz.
     */
    public static void launch(Activity activity, boolean force, boolean setCurrent) {
        // Only an FbActivity can show the dialog through its context delegate. Any other screen,
        // or null, does nothing.
        if (!(activity instanceof FbActivity)) {
            return;
        }
        // cancelable and pick read these keys back.
        Bundle args = new Bundle();
        args.putBoolean("force", force);
        args.putBoolean("set.current", setCurrent);
        ((FbActivity) activity).getContextDelegate().showDialog(QuizSelectDialog.class, args);
    }

    public static void selectQuiz(Fragment fragment, boolean force, boolean setCurrent) {
        // A fragment that is not attached gives a null activity, which launch ignores.
        launch(fragment.getActivity(), force, setCurrent);
    }

    /**
     * The picker: the course sets, then the picked set's quizzes. Opened while the user follows no
     * exam, it closes by itself once the course data loaded brings some.
     */
    public static class QuizSelectDialog extends FbDialogFragment {
        /**
         * Background requests post their answers and failure toasts through this handler to the
         * main thread.
         */
        private final Handler main = new Handler(Looper.getMainLooper());
        private TextView titleView;
        private ListView listView;
        private boolean openedWithoutExams;

        @Override
        public void onCreate(Bundle savedInstanceState) {
            List<FavoriteQuiz> favorites = FavoriteQuizManager.getInstance().getFavoriteQuizzes();
            // This is decided once, from the favourites at creation time. Favourites that change
            // later do not alter it.
            openedWithoutExams = favorites == null || favorites.isEmpty();
            super.onCreate(savedInstanceState);
        }

        @Override
        public BroadcastConfig onCreateBroadcastConfig() {
            return super.onCreateBroadcastConfig().add("favorite.quiz.list.changed", intent -> {
                List<FavoriteQuiz> favorites = FavoriteQuizManager.getInstance().getFavoriteQuizzes();
                // A picker opened while the user already followed some exam stays open on this
                // broadcast.
                if (openedWithoutExams && favorites != null && !favorites.isEmpty()) {
                    dismissAllowingStateLoss();
                }
            });
        }

        @Override
        protected Dialog innerCreateDialog(Bundle savedInstanceState) {
            Dialog dialog = new Dialog(getActivity());
            LinearLayout layout = new LinearLayout(getActivity());
            layout.setOrientation(LinearLayout.VERTICAL);
            // The 16 dp padding is converted to pixels for the title.
            int padding = ToastUtils2.dp2px(16);
            titleView = new TextView(getActivity());
            titleView.setTextSize(18);
            titleView.setPadding(padding, padding, padding, padding);
            listView = new ListView(getActivity());
            layout.addView(titleView);
            layout.addView(listView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            dialog.setContentView(layout);
            // The dialog always opens on the course-set step.
            showCourseSets();
            return dialog;
        }

        @Override
        protected boolean cancelable() {
            // With force set, back and outside taps do not close the picker.
            return !getArguments().getBoolean("force");
        }

        private void showCourseSets() {
            titleView.setText("选择考试");
            load(() -> RxApi.<CourseSet>getList(ApiUrls.build("/course_sets"), null, CourseSet.class), sets -> {
                List<String> names = new ArrayList<>();
                for (CourseSet set : sets) {
                    names.add(set.getName());
                }
                show(names, position -> {
                    CourseSet set = sets.get(position);
                    // A set with a single quiz skips the quiz step and is picked with no quiz,
                    // which is sent as quiz 0.
                    if (set.isMultiQuiz()) {
                        showQuizzes(set);
                    } else {
                        pick(set, null);
                    }
                });
            });
        }

        private void showQuizzes(CourseSet set) {
            titleView.setText(set.getName());
            // The quizzes are read under the set's prefix, e.g. prefix "abc" gives "/abc/quizzes".
            load(() -> RxApi.<Quiz>getList(ApiUrls.build("/" + set.getPrefix() + "/quizzes"), null, Quiz.class), quizzes -> {
                List<String> names = new ArrayList<>();
                for (Quiz quiz : quizzes) {
                    names.add(quiz.getName());
                }
                show(names, position -> pick(set, quizzes.get(position)));
            });
        }

        /** Follows the exam on the server (POST /user/favorite_quizzes), then makes it current if asked. */
        private void pick(CourseSet set, Quiz quiz) {
            // The flag is read on the main thread before the request starts.
            final boolean setCurrent = getArguments().getBoolean("set.current");
            load(() -> {
                RequestParams params = new RequestParams();
                params.addParam("courseSetId", set.getId());
                params.addParam("quizId", quiz == null ? 0 : quiz.getId());
                return RxApi.<FavoriteQuiz>postList(ApiUrls.build("/user/favorite_quizzes"), params, FavoriteQuiz.class);
            }, favorites -> {
                // The current course set is changed even when no user is held. Only the user's
                // quiz depends on a user.
                if (setCurrent) {
                    CourseSetManager.getInstance().setCurrentCourseSet(set);
                    User user = AccountManager.getInstance().getUser();
                    if (user != null) {
                        user.setQuiz(quiz);
                        AccountManager.getInstance().setUser(user);
                    }
                }
                // The refresh is started before "course.set.selected" is sent and before the
                // dialog closes.
                CourseManager.getInstance().refresh();
                LocalBroadcastManager.getInstance(AppDelegate.getInstance()).sendBroadcast(new Intent("course.set.selected"));
                dismissAllowingStateLoss();
            });
        }

        private void show(List<String> names, ItemAction action) {
            // The new adapter and tap listener replace the previous step's, so taps only act on
            // the list now shown.
            listView.setAdapter(new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_1, names));
            listView.setOnItemClickListener((parent, view, position, id) -> action.run(position));
        }

        /** Runs the request in the background and hands its answer to the main thread; a failure is toasted. */
        private <T> void load(Request<T> request, Answer<T> answer) {
            new Thread(() -> {
                try {
                    // On success, the result is delivered only while the dialog is still added. An
                    // answer that arrives after it has closed is dropped.
                    T result = request.run();
                    main.post(() -> {
                        if (isAdded()) {
                            answer.run(result);
                        }
                    });
                } catch (ApiException | NetworkException e) {
                    // A failure leaves the dialog on its current step, so the user can tap again.
                    main.post(() -> ToastUtils2.toast("加载失败，请稍后再试"));
                }
            }, "quiz-switcher").start();
        }

        private interface Request<T> {
            /**
             * The method declares only the two exceptions that load catches.
             */
            T run() throws ApiException, NetworkException;
        }

        private interface Answer<T> {
            void run(T result);
        }

        private interface ItemAction {
            void run(int position);
        }
    }
}
