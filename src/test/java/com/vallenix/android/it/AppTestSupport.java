package com.vallenix.android.it;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.vallenix.android.login.LoginActivity;
import com.vallenix.android.uni.activity.profile.ProfileActivity;
import com.vallenix.android.webview.BrowserActivity;
import com.vallenix.truman.activity.HomeActivity;

import stubserver.AppServer;
import unnamed.AccountManager;
import unnamed.ApiHostConfig;
import unnamed.ApiUrls;
import unnamed.AppSession;
import unnamed.DatabaseHelper;
import unnamed.GsonHolder;
import unnamed.RequestParams;
import unnamed.RxApi;

/**
 * The host's part for tests and the start: the app server stand-in on a free port with the app's
 * API-host setting pointed at it, the activity manager (started intents become activities), waits
 * for real work, and records of what a screen shows.
 */
public final class AppTestSupport {
    private AppTestSupport() {
    }

    /** Starts the server stand-in and points the app at it. */
    public static AppServer startServer() throws IOException {
        AppServer server = AppServer.start();
        ApiHostConfig.setHost(server.getHost());
        return server;
    }

    /**
     * Ends a test: the work the app started on its own threads finishes and reports on the main
     * looper while this test's app and server are still there, then the server stops.
     */
    public static void stopServer(AppServer server) throws InterruptedException {
        long end = System.currentTimeMillis() + 3000;
        for (int round = 0; round < 3; round++) {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            for (Thread thread : Thread.getAllStackTraces().keySet()) {
                if (thread != Thread.currentThread() && !thread.isDaemon()
                        && !thread.getName().startsWith("HTTP-") && !thread.getName().equals("main")) {
                    thread.join(Math.max(1, end - System.currentTimeMillis()));
                }
            }
        }
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        // The support library's broadcast manager outlives the test's app: drop this app's receivers.
        ReflectionHelpers.setStaticField(LocalBroadcastManager.class, "mInstance", null);
        // So is the app's database helper: the next test's app starts with a new, empty database.
        ReflectionHelpers.setStaticField(DatabaseHelper.class, "helper", null);
        ReflectionHelpers.<java.util.Set<?>>getStaticField(DatabaseHelper.class, "TABLES").clear();
        server.stop();
    }

    /** Builds the activity that {@code from} started last, as the activity manager would. */
    public static Activity startNext(Activity from) throws ClassNotFoundException {
        return build(nextStarted(from)).get();
    }

    /** The intent {@code from} started last; fails if it started nothing. */
    private static Intent nextStarted(Activity from) {
        Intent intent = Shadows.shadowOf(from).getNextStartedActivity();
        if (intent == null) {
            throw new AssertionError(from.getClass().getSimpleName() + " started nothing");
        }
        return intent;
    }

    /** Builds and sets up the activity of the intent. */
    private static ActivityController<? extends Activity> build(Intent intent) throws ClassNotFoundException {
        @SuppressWarnings("unchecked")
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        return Robolectric.buildActivity(cls, intent).setup();
    }

    /** The screens a test built, kept and ended after it so that none hears the next test's broadcasts. */
    public static final class Screens {
        private final List<ActivityController<? extends Activity>> controllers = new ArrayList<>();

        /** Builds the activity of the intent and keeps it. */
        public Activity start(Intent intent) throws ClassNotFoundException {
            return keep(build(intent));
        }

        /** Builds the activity that {@code from} started last and keeps it. */
        public Activity startNext(Activity from) throws ClassNotFoundException {
            return start(nextStarted(from));
        }

        /** Keeps the screen to end it after the test. */
        private <T extends Activity> T keep(ActivityController<T> controller) {
            controllers.add(controller);
            return controller.get();
        }

        /** A kept sign-in screen with the account typed in and its answer come (see {@link AppTestSupport#signIn}). */
        public Activity login(String phone, String password) {
            Activity login = keep(Robolectric.buildActivity(LoginActivity.class).setup());
            AppTestSupport.signIn(login, phone, password);
            return login;
        }

        /** Signs in, waits until {@code signedIn} holds and takes away the screens the sign-in started. */
        public Activity signIn(String phone, String password, BooleanSupplier signedIn) {
            Activity login = login(phone, password);
            waitFor(signedIn);
            Shadows.shadowOf(login).clearNextStartedActivities();
            return login;
        }

        /** Signs in as this user and takes away the screens the sign-in started, those it posted run first. */
        public Activity signIn(String phone, String password, int userId) {
            Activity login = login(phone, password);
            waitFor(() -> AppSession.getInstance().isLogin() && AccountManager.getInstance().getUserId() == userId);
            advance(0);
            Shadows.shadowOf(login).clearNextStartedActivities();
            return login;
        }

        /** Signs in and opens home from the sign-in screen, as the start does. */
        public HomeActivity openHome(String phone, String password) throws ClassNotFoundException {
            Activity login = login(phone, password);
            waitFor(login::isFinishing);
            return (HomeActivity) startNext(login);
        }

        /** The kept controller of the screen. */
        public ActivityController<? extends Activity> controller(Activity activity) {
            for (ActivityController<? extends Activity> screen : controllers) {
                if (screen.get() == activity) {
                    return screen;
                }
            }
            throw new AssertionError("not a screen of this test");
        }

        /** The screen built last. */
        public Activity last() {
            return controllers.get(controllers.size() - 1).get();
        }

        /** Ends the screen now and forgets it. */
        public void close(Activity activity) {
            ActivityController<? extends Activity> screen = controller(activity);
            screen.pause().stop().destroy();
            controllers.remove(screen);
        }

        /** Ends the kept screens, the first built first. */
        public void closeAll() {
            for (ActivityController<? extends Activity> screen : controllers) {
                screen.pause().stop().destroy();
            }
        }
    }

    /**
     * Makes an exercise of the course from the form and hands in the answers (choice indexes "0,2",
     * blanks "a|b", an essay "w:text", "" for none), each answered in 10 s, through the endpoints
     * the exercise screen uses; answers its id.
     */
    public static int handIn(int courseId, RequestParams form, String... answers) throws Exception {
        JsonObject exercise = RxApi.request(ApiUrls.build("/courses/" + courseId + "/exercises"), form,
                JsonObject.class, true);
        JsonArray questionIds = exercise.getAsJsonObject("sheet").getAsJsonArray("questionIds");
        JsonArray sheet = new JsonArray();
        for (int i = 0; i < answers.length; i++) {
            JsonObject answer = new JsonObject();
            if (answers[i].startsWith("w:")) {
                answer.addProperty("type", 203);
                answer.addProperty("answer", answers[i].substring(2));
            } else if (answers[i].contains("|")) {
                answer.addProperty("type", 202);
                answer.add("blanks", GsonHolder.getGson().toJsonTree(answers[i].split("\\|")));
            } else {
                answer.addProperty("type", 201);
                answer.addProperty("choice", answers[i]);
            }
            JsonObject userAnswer = new JsonObject();
            userAnswer.addProperty("questionId", questionIds.get(i).getAsInt());
            userAnswer.addProperty("questionIndex", i);
            userAnswer.addProperty("time", 10);
            userAnswer.add("answer", answer);
            sheet.add(userAnswer);
        }
        int id = exercise.get("id").getAsInt();
        RxApi.request(ApiUrls.build("/courses/" + courseId + "/exercises/" + id + "/submit"), sheet.toString(),
                JsonObject.class);
        return id;
    }

    /** The url of the in-app browser ("/browser") that the app started since the last look, or null. */
    public static String browsedUrl() {
        Intent intent;
        while ((intent = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
            if (BrowserActivity.class.getName().equals(intent.getComponent().getClassName())) {
                return intent.getStringExtra("url");
            }
        }
        return null;
    }

    /** Taps a view of the view binding, whose listener takes one click per frame. */
    public static void tap(Activity activity, int id) {
        activity.findViewById(id).performClick();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
    }

    /** Signs in the first seeded user, opens the profile tab's screen and taps it into the account screen. */
    public static Activity openAccount() throws ClassNotFoundException {
        signIn(Robolectric.buildActivity(LoginActivity.class).setup().get(), "13800000001", "pass1234");
        waitFor(() -> AccountManager.getInstance().isLogin());
        ProfileActivity profile = Robolectric.buildActivity(ProfileActivity.class).setup().get();
        waitFor(() -> profile.findViewById(R.id.account_container) != null);
        profile.findViewById(R.id.account_container).performClick();
        return startNext(profile);
    }

    /**
     * Types the account into the sign-in screen and taps its button, then waits for the answer and,
     * once signed in, for the user's courses that the app loads in the background.
     */
    public static void signIn(Activity login, String phone, String password) {
        ViewGroup form = (ViewGroup) ((ViewGroup) login.findViewById(android.R.id.content)).getChildAt(0);
        ((TextView) form.getChildAt(1)).setText(phone);
        ((TextView) form.getChildAt(2)).setText(password);
        form.getChildAt(3).performClick();
        TextView message = (TextView) form.getChildAt(4);
        waitFor(() -> login.isFinishing() || !"正在登录…".contentEquals(message.getText()));
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (thread.getName().equals("course-refresh")) {
                try {
                    thread.join(10_000);
                } catch (InterruptedException e) {
                    throw new AssertionError(e);
                }
            }
        }
        Shadows.shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Taps the menu item of this name (as the menu shows it) of home's current card; the other
     * cards' pages beside it have menus too, some with the same names.
     */
    public static void tapMenu(HomeActivity home, String name) {
        View[] found = new View[1];
        waitFor(() -> (found[0] = menuItem(currentCard(home), name)) != null);
        View item = found[0];
        while (!item.hasOnClickListeners()) {
            item = (View) item.getParent();
        }
        item.performClick();
    }

    /** The page of home's current card, null until the cards are there. */
    private static View currentCard(HomeActivity home) {
        android.support.v4.view.ViewPager pager = home.getCurrentActivity().findViewById(R.id.home_view_pager);
        if (pager == null || !(pager.getAdapter() instanceof unnamed.HomeCardPagerAdapter)) {
            return null;
        }
        android.support.v4.app.Fragment card =
                ((unnamed.HomeCardPagerAdapter) pager.getAdapter()).getFragment(pager.getCurrentItem());
        return card == null ? null : card.getView();
    }

    private static View menuItem(View view, String name) {
        if (view == null) {
            return null;
        }
        if (view.getId() == R.id.home_menu_name && name.contentEquals(((TextView) view).getText())) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = menuItem(((ViewGroup) view).getChildAt(i), name);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Runs the main looper until the condition holds (background threads do real work meanwhile). */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Lets the app's clock run on. */
    public static void advance(long millis) {
        ShadowLooper.idleMainLooper(millis, TimeUnit.MILLISECONDS);
    }

    /** Lets the app's clock run on to {@code start + millis} (drawing a screen moves it too). */
    public static void advanceTo(long start, long millis) {
        advance(Math.max(0, start + millis - SystemClock.uptimeMillis()));
    }

    /** The visible texts of a view tree, a line each. */
    public static String texts(View view) {
        StringBuilder out = new StringBuilder();
        collect(view, out);
        return out.toString();
    }

    /** The first view of the type in a view tree, the root included, or null. */
    public static <T extends View> T find(View root, Class<T> type) {
        if (type.isInstance(root)) {
            return type.cast(root);
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            T found = find(((ViewGroup) root).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static void collect(View view, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            CharSequence hint = ((TextView) view).getHint();
            if (text != null && text.length() > 0) {
                out.append(text).append('\n');
            } else if (hint != null && hint.length() > 0) {
                out.append('[').append(hint).append("]\n");
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    /** Writes the screen's texts and a PNG of it under dir, as name.txt and name.png. */
    public static void record(Activity activity, File dir, String name) throws IOException {
        dir.mkdirs();
        View decor = activity.getWindow().getDecorView();
        int width = 720;
        int height = 1280;
        decor.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, width, height);
        // As a frame does between layout and drawing: texts scroll to their new width.
        decor.getViewTreeObserver().dispatchOnPreDraw();
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        decor.draw(new android.graphics.Canvas(bitmap));
        try (OutputStream out = new FileOutputStream(new File(dir, name + ".png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Files.write(new File(dir, name + ".txt").toPath(),
                (activity.getClass().getName() + "\n" + texts(decor)).getBytes(StandardCharsets.UTF_8));
    }
}
