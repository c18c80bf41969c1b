package com.vallenix.android.it;

import static com.vallenix.android.it.AppTestSupport.advance;
import static com.vallenix.android.it.AppTestSupport.signIn;
import static com.vallenix.android.it.AppTestSupport.startNext;
import static com.vallenix.android.it.AppTestSupport.texts;
import static com.vallenix.android.it.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

import com.google.gson.JsonObject;
import com.vallenix.android.essay.feature.home.EssayCategory;
import com.vallenix.android.login.LoginActivity;
import com.vallenix.android.uni.activity.question.QuestionActivity;
import com.vallenix.android.uni.feature.question.list.QuestionListActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.AppServer;
import unnamed.AccountManager;
import unnamed.ApiUrls;
import unnamed.CourseManager;
import unnamed.GsonHolder;
import unnamed.RequestParams;
import unnamed.RouteRequest;
import unnamed.Router;
import unnamed.RxApi;

/** The question list of a keypoint (an essay category): paged from the server, a tap opens or makes the exercise. */
@RunWith(RobolectricTestRunner.class)
public class QuestionListTest {
    private AppServer server;

    @Before
    public void setUp() throws Exception {
        server = AppTestSupport.startServer();
    }

    @After
    public void tearDown() throws Exception {
        AppTestSupport.stopServer(server);
    }

    /** The list of 归纳概括 as the essay keypoint tree opens it; answers its first row once shown. */
    private static View firstRow(Activity from) throws Exception {
        EssayCategory category = GsonHolder.fromJson("{\"type\":1,\"name\":\"归纳概括\"}", EssayCategory.class);
        Router.getInstance().openRequest(from, new RouteRequest.RouterRequestBuilder()
                .uri("/essay/question/list").extra("essayCategory", category).build());
        QuestionListActivity list = (QuestionListActivity) startNext(from);
        RecyclerView rows = list.findViewById(R.id.list_view);
        waitFor(() -> {
            advance(50);
            return rows.getChildCount() == 2 && texts(rows.getChildAt(1)).contains("没有更多了");
        });
        assertTrue(texts(list.getWindow().getDecorView()).startsWith("归纳概括\n"));
        return rows.getChildAt(0);
    }

    @Test
    public void categoryQuestions_aTapMakesTheSheetsExercise_orOpensTheOneLeftOpen() throws Exception {
        Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        signIn(login, "13800000001", "pass1234");
        waitFor(() -> AccountManager.getInstance().isLogin() && AccountManager.getInstance().getUserId() == 1001);
        CourseManager.getInstance().switchCourse(2);
        shadowOf(login).clearNextStartedActivities();

        // 概括问题 is under 归纳概括: its question, never done by anyone, makes a new exercise of its sheet.
        View row = firstRow(login);
        String shown = texts(row);
        assertTrue(shown, shown.startsWith("根据给定资料，概括当地推进垃圾分类的主要做法。（200 字以内）\n"));
        // The title's row measures it at its own width, where a long title folds (a baseline-aligned
        // row measures it unbounded first, as one line); the host's text layout breaks no lines by width.
        assertFalse(((LinearLayout) row.findViewById(R.id.title).getParent()).isBaselineAligned());
        assertTrue(shown, shown.endsWith("2025年国考申论\n0人完成\n"));
        row.performClick();
        Intent made = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(QuestionActivity.class.getName(), made.getComponent().getClassName());
        String form = String.valueOf(made.getExtras().get("createForm"));
        assertTrue(form, form.contains("sheetId=20") && form.contains("from=29"));

        // An exercise of the sheet left open shows as 未完成 and is opened again.
        RequestParams sheet = new RequestParams();
        sheet.addParam("type", 3);
        sheet.addParam("sheetId", 20);
        JsonObject open = RxApi.request(ApiUrls.build("/courses/2/exercises"), sheet, JsonObject.class, true);
        row = firstRow(login);
        assertTrue(texts(row), texts(row).endsWith("0人完成\n未完成\n"));
        row.performClick();
        Intent reopened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(open.get("id").getAsString(), String.valueOf(reopened.getExtras().get("exerciseId")));
    }
}
