/*
 * Part of the app-server stand-in (see AppServer): the question ranges (years) of each quiz, from
 * quiz_ranges.tsv, and the ranges each user chose for their quiz (all of them until saved).
 */
package stubserver;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

class QuizRangeData {
    /** The fewest ranges a user may keep. */
    static final int MIN_RANGES = 3;

    private final AppServer server;
    private final List<String[]> ranges;
    /** The chosen range ids by user and quiz ("userId/quizId"). */
    private final Map<String, List<Integer>> chosen = new ConcurrentHashMap<>();

    QuizRangeData(AppServer server) {
        this.server = server;
        ranges = AppServer.table(server, "quiz_ranges.tsv");
    }

    void register() {
        server.route("/user/quiz_range", this::quizRange);
    }

    /**
     * GET /user/quiz_range: the offered ranges of the user's quiz ({@code defaultRanges}: id, name)
     * and those chosen ({@code ranges}: id). POST (form rangeIds=1,2,3) saves the choice: 400 for
     * fewer than three or an id not of the quiz (or not a number). 404 when the user has no quiz.
     */
    private void quizRange(HttpExchange ex) throws IOException {
        Integer userId = server.requireUser(ex);
        if (userId == null) {
            return;
        }
        @SuppressWarnings("unchecked")
        Map<String, Object> quiz = (Map<String, Object>) server.user(userId).get("quiz");
        if (quiz == null) {
            AppServer.json(ex, 404, AppServer.error("请先选择考试"));
            return;
        }
        String quizId = String.valueOf(quiz.get("id"));
        List<Integer> offered = new ArrayList<>();
        List<Map<String, Object>> defaults = new ArrayList<>();
        for (String[] row : ranges) {
            if (row[1].equals(quizId)) {
                offered.add(Integer.parseInt(row[0]));
                Map<String, Object> range = new LinkedHashMap<>();
                range.put("id", Integer.parseInt(row[0]));
                range.put("name", row[2]);
                defaults.add(range);
            }
        }
        String key = userId + "/" + quizId;
        if ("POST".equals(ex.getRequestMethod())) {
            List<Integer> ids = new ArrayList<>();
            for (String id : AppServer.params(ex).getOrDefault("rangeIds", "").split(",")) {
                Integer range = id.matches("\\d{1,9}") ? Integer.valueOf(id) : null;
                if (range == null || !ids.contains(range)) {
                    ids.add(range);
                }
            }
            if (ids.size() < MIN_RANGES || !offered.containsAll(ids)) {
                AppServer.json(ex, 400, AppServer.error("请至少选择" + MIN_RANGES + "个年份"));
                return;
            }
            chosen.put(key, ids);
            AppServer.json(ex, 200, new LinkedHashMap<String, Object>());
            return;
        }
        List<Map<String, Object>> picked = new ArrayList<>();
        for (int id : chosen.getOrDefault(key, offered)) {
            Map<String, Object> range = new LinkedHashMap<>();
            range.put("id", id);
            picked.add(range);
        }
        Map<String, Object> body = new LinkedHashMap<>();
        body.put("quizId", Integer.parseInt(quizId));
        body.put("ranges", picked);
        body.put("defaultRanges", defaults);
        AppServer.json(ex, 200, body);
    }
}
