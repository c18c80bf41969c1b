/*
 * Part of the app-server stand-in (see AppServer): small classes (lectures with a class of their
 * own), seeded from smallclasses.tsv, smallclass_exercises.tsv, smallclass_districts.tsv and
 * nations.tsv: a student's number and summary, the personal info a student gives once, the
 * exercises of the class made from stored papers and their state from the exercises the user made
 * and handed in, and the class's episodes the user has not watched or that come next. Deadlines
 * in the file are days from the moment of the request.
 */
package stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

class SmallClassData {
    private static final long DAY = 24 * 3600_000L;

    private final AppServer server;
    private final EpisodeData episodeData;
    /** {lectureId, apeCoursePrefix, studentNumberPrefix, collectsInfo (1 or 0)}. */
    private final List<String[]> classes;
    /** {id, lectureId, group (xingce | shenlun), type (0 course, 1 small class), episodeId, title, slogan, endDays, paperId}. */
    private final List<String[]> exercises;
    /** {lectureId, positionName}. */
    private final List<String[]> districts;
    private final List<String> nations = new ArrayList<>();
    /** The personal info each user gave, by "userId_contentType_contentId": the form's fields. */
    private final Map<String, Map<String, Object>> personalInfos = new ConcurrentHashMap<>();
    /** The exercise each user made of a small-class exercise, by "userId_smallClassExerciseId". */
    private final Map<String, Integer> made = new ConcurrentHashMap<>();

    SmallClassData(AppServer server, EpisodeData episodeData) {
        this.server = server;
        this.episodeData = episodeData;
        classes = AppServer.table(server, "smallclasses.tsv");
        exercises = AppServer.table(server, "smallclass_exercises.tsv");
        districts = AppServer.table(server, "smallclass_districts.tsv");
        for (String[] row : AppServer.table(server, "nations.tsv")) {
            nations.add(row[0]);
        }
        episodeData.collectsInfo = this::collectsInfo;
    }

    void register() {
        server.route("/{kePrefix}/lectures/{id}/smallclass/summary", this::summary);
        server.route("/{kePrefix}/lectures/{id}/smallclass/episode_states", this::episodeStates);
        server.route("/{kePrefix}/lectures/{id}/applicant_districts", this::districts);
        server.route("/{kePrefix}/user_content_info", this::personalInfo);
        server.route("/smallclass/lectures/{id}/exercise_states", ex -> exerciseStates(ex, "xingce"));
        server.route("/smallclass/lectures/{id}/shenlun_states", ex -> exerciseStates(ex, "shenlun"));
    }

    /** Whether the lecture asks its students for their personal info. */
    boolean collectsInfo(long lectureId) {
        String[] row = EpisodeData.rowOf(classes, String.valueOf(lectureId));
        return row != null && row[3].equals("1");
    }

    /**
     * Makes (or gives back, while it is open) the user's exercise of the small-class exercise that
     * the form's lectureId and episodeId name, from its paper; null for none of the course.
     */
    ExerciseData.Record createExercise(int userId, int courseId, Map<String, String> form) {
        for (String[] row : exercises) {
            if (row[1].equals(form.get("lectureId")) && row[4].equals(form.get("episodeId")) && row[2].equals("xingce")
                    && episodeData.isPaid(userId, Long.parseLong(row[1]))) {
                ExerciseData.Record record = made(userId, row);
                if (record != null && !record.submitted) {
                    return record;
                }
                record = server.exerciseData().createFromPaper(userId, courseId, Integer.parseInt(row[8]));
                if (record != null) {
                    record.name = row[5];
                    made.put(userId + "_" + row[0], record.id);
                }
                return record;
            }
        }
        return null;
    }

    // ---- endpoints

    /**
     * GET /{kePrefix}/lectures/{id}/smallclass/summary: {studentNumber, apeCoursePrefix}; 401
     * without a session, 404 for a lecture without a small class, 403 unless bought.
     */
    private void summary(HttpExchange ex) throws IOException {
        Integer userId = server.requireUser(ex);
        String[] row = userId == null ? null : boughtClass(ex, userId);
        if (row == null) {
            return;
        }
        Map<String, Object> body = new LinkedHashMap<>();
        body.put("studentNumber", String.format("%s%05d", row[2], userId));
        body.put("apeCoursePrefix", row[1]);
        AppServer.json(ex, 200, body);
    }

    /**
     * GET /smallclass/lectures/{id}/exercise_states (the xingce group) and .../shenlun_states:
     * [{summary, items}] of the user's state in the group's exercises; 401, 404 and 403 as above.
     */
    private void exerciseStates(HttpExchange ex, String group) throws IOException {
        Integer userId = server.requireUser(ex);
        String[] row = userId == null ? null : boughtClass(ex, userId);
        if (row == null) {
            return;
        }
        long now = System.currentTimeMillis();
        List<Map<String, Object>> items = new ArrayList<>();
        Map<String, Object> firstLeft = null;
        Map<String, Object> lastDone = null;
        int left = 0;
        for (String[] exercise : exercises) {
            if (!exercise[1].equals(row[0]) || !exercise[2].equals(group)) {
                continue;
            }
            ExerciseData.Record record = made(userId, exercise);
            boolean done = record != null && record.submitted;
            Map<String, Object> item = new LinkedHashMap<>();
            item.put("type", Integer.parseInt(exercise[3]));
            item.put("title", exercise[5]);
            item.put("slogan", exercise[6]);
            item.put("endTime", now + Long.parseLong(exercise[7]) * DAY);
            item.put("totalExerciseCount", 1);
            item.put("exerciseLeftCount", done ? 0 : 1);
            item.put("haveHistoryExercise", done);
            item.put("exerciseId", record == null || done ? 0 : record.id);
            item.put("lectureId", Long.parseLong(exercise[1]));
            item.put("episodeId", Long.parseLong(exercise[4]));
            items.add(item);
            if (done) {
                lastDone = item;
            } else if (left++ == 0) {
                firstLeft = item;
            }
        }
        Map<String, Object> summary = new LinkedHashMap<>();
        Map<String, Object> shown = firstLeft != null ? firstLeft : lastDone;
        summary.put("type", 0);
        summary.put("title", shown == null ? "" : shown.get("title"));
        summary.put("endTime", shown == null ? 0L : shown.get("endTime"));
        summary.put("totalExerciseCount", items.size());
        summary.put("exerciseLeftCount", left);
        summary.put("haveHistoryExercise", lastDone != null);
        Map<String, Object> result = new LinkedHashMap<>();
        result.put("summary", summary);
        result.put("items", items);
        AppServer.json(ex, 200, Collections.singletonList(result));
    }

    /**
     * GET /{kePrefix}/lectures/{id}/smallclass/episode_states: {unwatchedEpisodes (the replays the
     * user never watched to the end, in file order), latestLivingEpisodes (live now or upcoming,
     * the soonest first)}; 401, 404 and 403 as above.
     */
    private void episodeStates(HttpExchange ex) throws IOException {
        Integer userId = server.requireUser(ex);
        String[] row = userId == null ? null : boughtClass(ex, userId);
        if (row == null) {
            return;
        }
        long now = System.currentTimeMillis();
        List<Map<String, Object>> unwatched = new ArrayList<>();
        List<String[]> coming = new ArrayList<>();
        for (String[] episode : episodeData.episodes) {
            if (!episode[1].equals(row[0])) {
                continue;
            }
            int kind = EpisodeData.kind(episode, now);
            Object[] watch = episodeData.watches.getOrDefault(userId, Collections.emptyMap()).get(Long.parseLong(episode[0]));
            if (kind == 3 && (watch == null || ((Number) watch[0]).intValue() == 0)) {
                unwatched.add(episodeData.episode(userId, episode, now));
            } else if (kind != 3) {
                coming.add(episode);
            }
        }
        coming.sort((a, b) -> Long.compare(Long.parseLong(a[4]), Long.parseLong(b[4])));
        List<Map<String, Object>> living = new ArrayList<>();
        for (String[] episode : coming) {
            living.add(episodeData.episode(userId, episode, now));
        }
        Map<String, Object> body = new LinkedHashMap<>();
        body.put("unwatchedEpisodes", unwatched);
        body.put("latestLivingEpisodes", living);
        AppServer.json(ex, 200, body);
    }

    /** GET /{kePrefix}/lectures/{id}/applicant_districts: {datas: [{positionName}]}; 401, 404 and 403 as above. */
    private void districts(HttpExchange ex) throws IOException {
        Integer userId = server.requireUser(ex);
        String[] row = userId == null ? null : boughtClass(ex, userId);
        if (row == null) {
            return;
        }
        List<Map<String, Object>> datas = new ArrayList<>();
        for (String[] district : districts) {
            if (district[0].equals(row[0])) {
                Map<String, Object> item = new LinkedHashMap<>();
                item.put("positionName", district[1]);
                datas.add(item);
            }
        }
        Map<String, Object> body = new LinkedHashMap<>();
        body.put("datas", datas);
        AppServer.json(ex, 200, body);
    }

    /**
     * GET /{kePrefix}/user_content_info?contentType=&contentId=: {data} with the info the user gave
     * for the content, null before. POST (contentId, contentType 1, name, gender 0|1, nation of
     * nations.tsv, phone of 11 digits, idNumber of 18 characters, extraInfo: the district as JSON,
     * one of the class's): stores it once and answers true. 400 for a field missing or wrong or
     * for info given already, 401 without a session, 404/403 as above.
     */
    private void personalInfo(HttpExchange ex) throws IOException {
        Integer userId = server.requireUser(ex);
        if (userId == null) {
            return;
        }
        Map<String, String> form = AppServer.params(ex);
        String key = userId + "_" + form.get("contentType") + "_" + form.get("contentId");
        if ("GET".equals(ex.getRequestMethod())) {
            Map<String, Object> body = new LinkedHashMap<>();
            body.put("data", personalInfos.get(key));
            AppServer.json(ex, 200, body);
            return;
        }
        String[] row = "1".equals(form.get("contentType")) ? boughtClass(ex, userId, form.get("contentId")) : null;
        if (row == null) {
            if (!"1".equals(form.get("contentType"))) {
                AppServer.json(ex, 400, AppServer.error("不支持的内容类型"));
            }
            return;
        }
        String error = personalInfos.containsKey(key) ? "个人信息已提交，不可修改"
                : form.getOrDefault("name", "").trim().isEmpty() ? "请填写姓名"
                : !"0".equals(form.get("gender")) && !"1".equals(form.get("gender")) ? "请选择性别"
                : !nations.contains(form.get("nation")) ? "请选择民族"
                : !form.getOrDefault("phone", "").matches("1\\d{10}") ? "手机号格式不对"
                : !form.getOrDefault("idNumber", "").matches("\\d{17}[\\dXx]") ? "身份证号格式不对"
                : !isDistrict(row[0], form.get("extraInfo")) ? "请选择报考省区" : null;
        if (error != null) {
            AppServer.json(ex, 400, AppServer.error(error));
            return;
        }
        Map<String, Object> info = new LinkedHashMap<>();
        info.put("contentId", form.get("contentId"));
        info.put("contentType", 1);
        info.put("name", form.get("name").trim());
        info.put("gender", Integer.parseInt(form.get("gender")));
        info.put("nation", form.get("nation"));
        info.put("phone", form.get("phone"));
        info.put("idNumber", form.get("idNumber"));
        info.put("extraInfo", form.get("extraInfo"));
        personalInfos.put(key, info);
        AppServer.json(ex, 200, true);
    }

    // ---- data

    private boolean isDistrict(String lectureId, String extraInfo) {
        String name;
        try {
            name = new Gson().fromJson(extraInfo, JsonObject.class).get("positionName").getAsString();
        } catch (RuntimeException e) {
            return false;
        }
        for (String[] district : districts) {
            if (district[0].equals(lectureId) && district[1].equals(name)) {
                return true;
            }
        }
        return false;
    }

    /** The exercises the user made of the lecture's small-class exercises, handed in or not. */
    List<ExerciseData.Record> records(int userId, String lectureId) {
        List<ExerciseData.Record> list = new ArrayList<>();
        for (String[] exercise : exercises) {
            ExerciseData.Record record = exercise[1].equals(lectureId) ? made(userId, exercise) : null;
            if (record != null) {
                list.add(record);
            }
        }
        return list;
    }

    private ExerciseData.Record made(int userId, String[] exercise) {
        Integer id = made.get(userId + "_" + exercise[0]);
        return id == null ? null : server.exerciseData().record(userId, id);
    }

    private String[] boughtClass(HttpExchange ex, int userId) throws IOException {
        return boughtClass(ex, userId, AppServer.pathVar(ex, "id"));
    }

    /** The small class of the lecture the user bought; else answers 404 or 403 and gives null. */
    private String[] boughtClass(HttpExchange ex, int userId, String lectureId) throws IOException {
        String[] row = lectureId == null ? null : EpisodeData.rowOf(classes, lectureId);
        if (row == null) {
            AppServer.json(ex, 404, AppServer.error("没有这个小班"));
            return null;
        }
        if (!episodeData.isPaid(userId, Long.parseLong(lectureId))) {
            AppServer.json(ex, 403, AppServer.error("购买课程后才能进入小班"));
            return null;
        }
        return row;
    }
}
