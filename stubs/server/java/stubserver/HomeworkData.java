/*
 * Part of the app-server stand-in (see AppServer): homework, from the data files
 * homeworks.tsv (the homework teachers published for lectures, each on a paper of course 450,
 * where the app makes its homework exercises) and homework_stats.tsv (the class's results), with
 * the lectures the user bought (EpisodeData) and the user's exercises (ExerciseData).
 */
package stubserver;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

class HomeworkData {
    /** The course the app makes homework exercises in (HomeworkListActivity's product 450). */
    static final int HOMEWORK_COURSE = 450;

    private final AppServer server;
    private final EpisodeData episodeData;
    private final List<String[]> courses;
    private final List<String[]> lectures;
    /** {id, lectureId, teacherName, paperId, publishedMinutesAgo}. */
    private final List<String[]> homeworks;
    /** {homeworkId, correctCount, students}: the results of the rest of the class. */
    private final List<String[]> stats;
    /** When this server started: publish times count back from it. */
    private final long startTime = System.currentTimeMillis();

    HomeworkData(AppServer server, EpisodeData episodeData) {
        this.server = server;
        this.episodeData = episodeData;
        courses = AppServer.table(server, "courses.tsv");
        lectures = AppServer.table(server, "lectures.tsv");
        homeworks = AppServer.table(server, "homeworks.tsv");
        stats = AppServer.table(server, "homework_stats.tsv");
    }

    void register() {
        server.route("/homework/datasets/{token}/lectures", this::lectures);
        server.route("/homework/user_homeworks", this::userHomeworks);
        server.route("/homework/homeworks/{id}/report", this::report);
    }

    // ---- endpoints

    /**
     * GET or POST /homework/datasets/{courseId}/lectures: {"datas": [{id, title}]}, the lectures of
     * the course's course set that the user bought (none unless a test's own call paid one).
     */
    private void lectures(HttpExchange ex) throws IOException {
        Integer userId = server.requireUser(ex);
        if (userId == null) {
            return;
        }
        String courseSetId = null;
        for (String[] course : courses) {
            if (course[0].equals(AppServer.pathVar(ex, "token"))) {
                courseSetId = course[1];
            }
        }
        List<Map<String, Object>> datas = new ArrayList<>();
        for (String[] lecture : lectures) {
            if (lecture[1].equals(courseSetId) && episodeData.isPaid(userId, Long.parseLong(lecture[0]))) {
                Map<String, Object> item = new LinkedHashMap<>();
                item.put("id", Long.parseLong(lecture[0]));
                item.put("title", lecture[2]);
                datas.add(item);
            }
        }
        Map<String, Object> body = new HashMap<>();
        body.put("datas", datas);
        AppServer.json(ex, 200, body);
    }

    /**
     * GET /homework/user_homeworks?lectureIds=1,2&publishTime=&count=: the homework of those
     * lectures the user bought, newest first, published before publishTime (0: from the newest),
     * at most count, each with the user's state: status -1 no exercise yet, 0 exercise open,
     * 1 handed in (with the correct count).
     */
    private void userHomeworks(HttpExchange ex) throws IOException {
        Integer userId = server.requireUser(ex);
        if (userId == null) {
            return;
        }
        Map<String, String> params = AppServer.params(ex);
        Set<String> lectureIds = new HashSet<>();
        for (String id : params.getOrDefault("lectureIds", "").split(",")) {
            if (!id.isEmpty() && episodeData.isPaid(userId, Long.parseLong(id))) {
                lectureIds.add(id);
            }
        }
        long before = Long.parseLong(params.getOrDefault("publishTime", "0"));
        int count = Integer.parseInt(params.getOrDefault("count", "20"));
        List<String[]> rows = new ArrayList<>();
        for (String[] homework : homeworks) {
            if (lectureIds.contains(homework[1]) && (before == 0 || publishTime(homework) < before)) {
                rows.add(homework);
            }
        }
        rows.sort((a, b) -> Long.compare(publishTime(b), publishTime(a)));
        List<Map<String, Object>> list = new ArrayList<>();
        for (String[] homework : rows.subList(0, Math.min(count, rows.size()))) {
            list.add(userHomework(userId, homework));
        }
        AppServer.json(ex, 200, list);
    }

    /**
     * GET /homework/homeworks/{id}/report: {correctStat: {correct count: students}}, the class's
     * results with the latest handed-in exercise of each user; 404 for an unknown homework.
     */
    private void report(HttpExchange ex) throws IOException {
        if (server.requireUser(ex) == null) {
            return;
        }
        String[] homework = homework(AppServer.pathVar(ex, "id"));
        if (homework == null) {
            AppServer.json(ex, 404, AppServer.error("作业不存在"));
            return;
        }
        Map<Integer, Integer> correctStat = new HashMap<>();
        for (String[] stat : stats) {
            if (stat[0].equals(homework[0])) {
                correctStat.merge(Integer.parseInt(stat[1]), Integer.parseInt(stat[2]), Integer::sum);
            }
        }
        Map<Integer, ExerciseData.Record> latest = new HashMap<>();
        for (ExerciseData.Record record : server.exerciseData().submittedAll(HOMEWORK_COURSE)) {
            if (record.paperId == Integer.parseInt(homework[3])) {
                latest.merge(record.userId, record, (a, b) -> a.submittedTime >= b.submittedTime ? a : b);
            }
        }
        for (ExerciseData.Record record : latest.values()) {
            correctStat.merge(record.correctCount(), 1, Integer::sum);
        }
        Map<String, Object> body = new HashMap<>();
        body.put("correctStat", correctStat);
        AppServer.json(ex, 200, body);
    }

    // ---- helpers

    private String[] homework(String id) {
        for (String[] homework : homeworks) {
            if (homework[0].equals(id)) {
                return homework;
            }
        }
        return null;
    }

    private long publishTime(String[] homework) {
        return startTime - Long.parseLong(homework[4]) * 60_000L;
    }

    /** A homework with its paper's sheet and the user's latest exercise of that paper. */
    private Map<String, Object> userHomework(int userId, String[] homework) {
        int paperId = Integer.parseInt(homework[3]);
        String[] paper = server.exerciseData().paper(HOMEWORK_COURSE, paperId);
        List<Integer> questionIds = new ArrayList<>();
        for (String id : paper[5].split(",")) {
            questionIds.add(Integer.parseInt(id));
        }
        Map<String, Object> sheet = new LinkedHashMap<>();
        sheet.put("id", paperId);
        sheet.put("name", paper[2]);
        sheet.put("type", 1);
        sheet.put("paperId", paperId);
        sheet.put("questionIds", questionIds);
        sheet.put("questionCount", questionIds.size());
        Map<String, Object> item = new LinkedHashMap<>();
        item.put("id", Long.parseLong(homework[0]));
        item.put("teacherName", homework[2]);
        item.put("publishTime", publishTime(homework));
        item.put("sheet", sheet);

        ExerciseData.Record exercise = null;
        for (ExerciseData.Record record : server.exerciseData().records(userId, HOMEWORK_COURSE)) {
            if (record.paperId == paperId) {
                exercise = record;
            }
        }
        Map<String, Object> userHomework = new LinkedHashMap<>();
        userHomework.put("homework", item);
        userHomework.put("exerciseId", exercise == null ? 0 : exercise.id);
        userHomework.put("status", exercise == null ? -1 : exercise.submitted ? 1 : 0);
        userHomework.put("correctCount", exercise == null || !exercise.submitted ? 0 : exercise.correctCount());
        return userHomework;
    }
}
