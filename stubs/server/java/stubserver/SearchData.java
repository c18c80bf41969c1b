/*
 * Part of the app-server stand-in (see AppServer): the question search. It finds the stored
 * questions of a course (questions.tsv) whose text holds the searched words, marks each hit as
 * "<em>word</em>" and pages the results by offset. Sources come from solutions.tsv. The lecture
 * tab's search finds the lectures of lectures.tsv by title (the row itself marks the searched text),
 * and the search of my lectures those among them that the user bought.
 */
package stubserver;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class SearchData {
    private final AppServer server;
    /** Question id to its source ("2024年省考行测"). */
    private final Map<Integer, String> sources = new HashMap<>();
    /** The lectures of lectures.tsv: {id, courseId, title, ...}. */
    private final List<String[]> lectures;
    private final List<String[]> lectureCourses;
    private final EpisodeData episodeData;

    SearchData(AppServer server, EpisodeData episodeData) {
        this.server = server;
        this.episodeData = episodeData;
        lectureCourses = AppServer.table(server, "lecture_courses.tsv");
        for (String[] row : AppServer.table(server, "solutions.tsv")) {
            sources.put(Integer.parseInt(row[0]), row.length > 4 ? row[4] : "");
        }
        lectures = AppServer.table(server, "lectures.tsv");
    }

    void register() {
        server.handle("/search", this::search);
    }

    /**
     * GET /search?courseId=&q=&offset=&limit=&searchType=: the matching questions of the course, in
     * file order; searchType 1 (the lecture tab's search) finds the lectures whose title holds the words,
     * searchType 2 (my lectures' search) the user's bought ones, each with its lecture course's kePrefix.
     */
    private void search(HttpExchange ex) throws IOException {
        Integer userId = server.requireUser(ex);
        if (userId == null) {
            return;
        }
        Map<String, String> params = AppServer.params(ex);
        String q = params.getOrDefault("q", "").trim();
        if (q.isEmpty() || !params.containsKey("courseId")) {
            AppServer.json(ex, 400, AppServer.error("请输入要搜索的内容"));
            return;
        }
        int courseId = Integer.parseInt(params.get("courseId"));
        int offset = Integer.parseInt(params.getOrDefault("offset", "0"));
        int limit = Integer.parseInt(params.getOrDefault("limit", "20"));
        List<Map<String, Object>> found = new ArrayList<>();
        boolean mine = "2".equals(params.get("searchType"));
        boolean lectures = mine || "1".equals(params.get("searchType"));
        for (String[] row : lectures ? this.lectures : server.exerciseData().questionRows()) {
            String text = lectures ? row[2] : row[7];
            if (!lectures && Integer.parseInt(row[1]) != courseId || !text.contains(q)
                    || mine && !episodeData.isPaid(userId, Long.parseLong(row[0]))) {
                continue;
            }
            if (found.size() >= offset + limit) {
                break;
            }
            Map<String, Object> result = new LinkedHashMap<>();
            int id = Integer.parseInt(row[0]);
            result.put("id", id);
            result.put("courseId", courseId);
            result.put("type", lectures ? 0 : Integer.parseInt(row[3]));
            result.put("snippet", lectures ? text : text.replace(q, "<em>" + q + "</em>"));
            result.put("source", lectures ? "" : sources.getOrDefault(id, ""));
            result.put("materialQuestion", !lectures && !row[6].isEmpty() && !"0".equals(row[6]));
            if (mine) {
                result.put("kePrefix", UserData.row(lectureCourses, row[1])[1]);
            }
            found.add(result);
        }
        AppServer.json(ex, 200, found.subList(Math.min(offset, found.size()), found.size()));
    }
}
