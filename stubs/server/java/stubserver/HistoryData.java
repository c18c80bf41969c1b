/*
 * Part of the app-server stand-in (see AppServer): the user's histories. The exercises
 * done in a course (practices or papers) or in a small class, newest first, page by page from a
 * cursor.
 */
package stubserver;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class HistoryData {
    /** History types: practices, papers (anything else: both). */
    static final int PRACTICE = 1, PAPER = 2;
    static final int PAGE = 20;
    private static final Comparator<ExerciseData.Record> NEWEST_FIRST = (a, b) -> a.updatedTime != b.updatedTime
            ? Long.compare(b.updatedTime, a.updatedTime) : Integer.compare(b.id, a.id);

    private final AppServer server;

    HistoryData(AppServer server) {
        this.server = server;
    }

    /** Registered before ExerciseData, whose "/exercises/{id}" would take "history". */
    void register() {
        server.route("/courses/{courseId}/exercises/history", this::exerciseHistory);
        server.route("/smallclass/lectures/{lectureId}/exercises/history", this::smallClassHistory);
    }

    /**
     * GET /courses/{courseId}/exercises/history?type=&cursor=[&count=]: {cursor, datas: [Exercise]},
     * the user's exercises of the type, newest first, from the cursor (a position); cursor is where
     * the next page starts.
     */
    private void exerciseHistory(HttpExchange ex) throws IOException {
        Integer userId = server.requireUser(ex);
        if (userId == null) {
            return;
        }
        Map<String, String> params = AppServer.params(ex);
        int type = intParam(params, "type", 0);
        List<ExerciseData.Record> list = new ArrayList<>();
        for (ExerciseData.Record record : server.exerciseData().records(userId,
                Integer.parseInt(AppServer.pathVar(ex, "courseId")))) {
            boolean paper = record.sheetType == 1;
            if (type == PRACTICE && !paper || type == PAPER && paper || type != PRACTICE && type != PAPER) {
                list.add(record);
            }
        }
        list.sort(NEWEST_FIRST);
        AppServer.json(ex, 200, page(list, params, false));
    }

    /**
     * GET /smallclass/lectures/{lectureId}/exercises/history?cursor=&count=: {cursor, datas:
     * [{exercise}]}, the exercises the user made of the small class, newest first.
     */
    private void smallClassHistory(HttpExchange ex) throws IOException {
        Integer userId = server.requireUser(ex);
        if (userId == null) {
            return;
        }
        List<ExerciseData.Record> list = server.smallClassData().records(userId, AppServer.pathVar(ex, "lectureId"));
        list.sort(NEWEST_FIRST);
        AppServer.json(ex, 200, page(list, AppServer.params(ex), true));
    }

    /** The page of the list that starts at the cursor; wrapped: each exercise as {"exercise": ...}. */
    private Map<String, Object> page(List<ExerciseData.Record> list, Map<String, String> params, boolean wrapped) {
        int cursor = Math.max(0, intParam(params, "cursor", 0));
        int end = Math.min(list.size(), cursor + Math.max(1, intParam(params, "count", PAGE)));
        List<Object> datas = new ArrayList<>();
        for (int i = cursor; i < end; i++) {
            ExerciseData.Record record = list.get(i);
            Map<String, Object> json = server.exerciseData().exerciseJson(record);
            json.put("correctCount", record.submitted ? record.correctCount() : 0);
            if (wrapped) {
                Map<String, Object> wrapper = new LinkedHashMap<>();
                wrapper.put("exercise", json);
                datas.add(wrapper);
            } else {
                datas.add(json);
            }
        }
        Map<String, Object> body = new LinkedHashMap<>();
        body.put("cursor", Math.max(cursor, end));
        body.put("datas", datas);
        return body;
    }

    private static int intParam(Map<String, String> params, String name, int defaultValue) {
        String value = params.get(name);
        return value == null || value.isEmpty() ? defaultValue : Integer.parseInt(value);
    }
}
