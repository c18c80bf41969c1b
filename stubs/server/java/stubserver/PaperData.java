/*
 * Part of the app-server stand-in (see AppServer): the papers of a course by category, label and
 * sprint, each with the user's latest exercise of it, the labels, a paper's exercise (made through
 * ExerciseData) and the banner above the papers. Data files: papers.tsv (ExerciseData's),
 * paper_meta.tsv, paper_labels.tsv and banners.tsv.
 */
package stubserver;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class PaperData {
    /** Papers per page of a list. */
    static final int PAGE_SIZE = 8;

    private final AppServer server;
    private final List<String[]> papers;
    private final Map<Integer, String[]> metas = new LinkedHashMap<>();
    private final List<String[]> labels;
    private final List<String[]> banners;

    PaperData(AppServer server) {
        this.server = server;
        papers = AppServer.table(server, "papers.tsv");
        for (String[] row : AppServer.table(server, "paper_meta.tsv")) {
            metas.put(Integer.parseInt(row[0]), row);
        }
        labels = AppServer.table(server, "paper_labels.tsv");
        banners = AppServer.table(server, "banners.tsv");
    }

    void register() {
        server.route("/courses/{courseId}/papers", this::papers);
        server.route("/courses/{courseId}/categories/{categoryId}/papers/{index}", this::categoryPaper);
        server.route("/courses/{courseId}/papers/{paperId}/exercise", this::paperExercise);
        server.route("/courses/{courseId}/paper_labels", this::labels);
        server.route("/{prefix}/paper_banners", this::banners);
    }

    /**
     * GET /courses/{courseId}/papers?page=[&labelId=|&categoryId=|&sprintId=]: a page (from 0) of the
     * course's papers, those of a label, category or sprint when asked.
     */
    private void papers(HttpExchange ex) throws IOException {
        Integer userId = server.requireUser(ex);
        if (userId == null) {
            return;
        }
        int courseId = Integer.parseInt(AppServer.pathVar(ex, "courseId"));
        Map<String, String> params = AppServer.params(ex);
        int page = params.containsKey("page") ? Integer.parseInt(params.get("page")) : 0;
        List<String[]> list = select(courseId, params);
        List<Object> body = new ArrayList<>();
        for (int i = page * PAGE_SIZE; i >= 0 && i < list.size() && i < (page + 1) * PAGE_SIZE; i++) {
            body.add(paperJson(userId, courseId, list.get(i)));
        }
        AppServer.json(ex, 200, body);
    }

    /** GET /courses/{courseId}/categories/{categoryId}/papers/{index}: one paper of a category; 404 past the end. */
    private void categoryPaper(HttpExchange ex) throws IOException {
        Integer userId = server.requireUser(ex);
        if (userId == null) {
            return;
        }
        int courseId = Integer.parseInt(AppServer.pathVar(ex, "courseId"));
        Map<String, String> params = new LinkedHashMap<>();
        params.put("categoryId", AppServer.pathVar(ex, "categoryId"));
        List<String[]> list = select(courseId, params);
        int index = Integer.parseInt(AppServer.pathVar(ex, "index"));
        if (index < 0 || index >= list.size()) {
            AppServer.json(ex, 404, AppServer.error("没有更多试卷"));
            return;
        }
        AppServer.json(ex, 200, paperJson(userId, courseId, list.get(index)));
    }

    /**
     * POST /courses/{courseId}/papers/{paperId}/exercise: the user's open exercise of the paper, or a
     * new one: {exerciseId, sheetName}.
     */
    private void paperExercise(HttpExchange ex) throws IOException {
        Integer userId = server.requireUser(ex);
        if (userId == null) {
            return;
        }
        int courseId = Integer.parseInt(AppServer.pathVar(ex, "courseId"));
        int paperId = Integer.parseInt(AppServer.pathVar(ex, "paperId"));
        ExerciseData.Record record = latest(userId, courseId, paperId);
        if (record == null || record.submitted) {
            record = server.exerciseData().createFromPaper(userId, courseId, paperId);
        }
        if (record == null) {
            AppServer.json(ex, 404, AppServer.error("试卷不存在"));
            return;
        }
        Map<String, Object> json = new LinkedHashMap<>();
        json.put("exerciseId", record.id);
        json.put("sheetName", record.name);
        AppServer.json(ex, 200, json);
    }

    /** GET /courses/{courseId}/paper_labels: the course's labels with their papers' mean difficulty and count. */
    private void labels(HttpExchange ex) throws IOException {
        if (server.requireUser(ex) == null) {
            return;
        }
        int courseId = Integer.parseInt(AppServer.pathVar(ex, "courseId"));
        List<Object> body = new ArrayList<>();
        for (String[] label : labels) {
            if (Integer.parseInt(label[1]) != courseId) {
                continue;
            }
            Map<String, String> params = new LinkedHashMap<>();
            params.put("labelId", label[0]);
            List<String[]> list = select(courseId, params);
            double sum = 0;
            for (String[] paper : list) {
                sum += difficulty(paper);
            }
            Map<String, Object> meta = new LinkedHashMap<>();
            meta.put("difficulty", list.isEmpty() ? 0 : Math.round(sum / list.size() * 10) / 10.0);
            meta.put("paperCount", list.size());
            Map<String, Object> json = new LinkedHashMap<>();
            json.put("id", Integer.parseInt(label[0]));
            json.put("name", label[2]);
            json.put("labelMeta", meta);
            body.add(json);
        }
        AppServer.json(ex, 200, body);
    }

    /** /{prefix}/paper_banners (type, width, height): the course set's image banners as {"datas": [...]}. */
    private void banners(HttpExchange ex) throws IOException {
        String prefix = AppServer.pathVar(ex, "prefix");
        Map<String, String> params = AppServer.params(ex);
        String host = "http://" + ex.getRequestHeaders().getFirst("Host");
        List<Object> datas = new ArrayList<>();
        for (String[] row : banners) {
            if (row[0].equals(prefix) && row[1].equals("image")) {
                Map<String, Object> banner = new LinkedHashMap<>();
                banner.put("imageUrl", host + "/images/" + row[2] + "?width=" + params.get("width")
                        + "&height=" + params.get("height"));
                banner.put("url", row[3]);
                datas.add(banner);
            }
        }
        Map<String, Object> body = new LinkedHashMap<>();
        body.put("datas", datas);
        AppServer.json(ex, 200, body);
    }

    /** The course's papers in file order, kept to a label, category or sprint when one is in params. */
    private List<String[]> select(int courseId, Map<String, String> params) {
        List<String[]> list = new ArrayList<>();
        for (String[] paper : papers) {
            if (Integer.parseInt(paper[1]) != courseId) {
                continue;
            }
            String[] meta = metas.get(Integer.parseInt(paper[0]));
            if (matches(meta, 1, params.get("labelId")) && matches(meta, 2, params.get("categoryId"))
                    && matches(meta, 3, params.get("sprintId"))) {
                list.add(paper);
            }
        }
        return list;
    }

    /** Whether a paper_meta column (a comma list) holds the value; no value asked matches all. */
    private static boolean matches(String[] meta, int column, String value) {
        if (value == null || value.isEmpty()) {
            return true;
        }
        return meta != null && Arrays.asList(meta[column].split(",")).contains(value);
    }

    private double difficulty(String[] paper) {
        String[] meta = metas.get(Integer.parseInt(paper[0]));
        return meta == null ? 0 : Double.parseDouble(meta[4]);
    }

    /** The user's latest exercise of a paper, or null. */
    private ExerciseData.Record latest(int userId, int courseId, int paperId) {
        ExerciseData.Record latest = null;
        for (ExerciseData.Record record : server.exerciseData().records(userId, courseId)) {
            if (record.sheetType == 1 && record.paperId == paperId) {
                latest = record;
            }
        }
        return latest;
    }

    private Map<String, Object> paperJson(int userId, int courseId, String[] paper) {
        int paperId = Integer.parseInt(paper[0]);
        String[] meta = metas.get(paperId);
        Map<String, Object> json = new LinkedHashMap<>();
        json.put("id", paperId);
        json.put("name", paper[2]);
        json.put("newPaper", meta != null && Boolean.parseBoolean(meta[5]));
        json.put("video", meta != null && Boolean.parseBoolean(meta[6]));
        Map<String, Object> paperMeta = new LinkedHashMap<>();
        paperMeta.put("difficulty", difficulty(paper));
        json.put("paperMeta", paperMeta);
        ExerciseData.Record latest = latest(userId, courseId, paperId);
        if (latest != null) {
            int finished = 0;
            for (ExerciseData.Record record : server.exerciseData().submitted(userId, courseId)) {
                if (record.sheetType == 1 && record.paperId == paperId) {
                    finished++;
                }
            }
            Map<String, Object> exercise = new LinkedHashMap<>();
            exercise.put("id", latest.id);
            exercise.put("status", latest.submitted ? 1 : 0);
            exercise.put("finishCount", finished);
            json.put("exercise", exercise);
        }
        return json;
    }
}
