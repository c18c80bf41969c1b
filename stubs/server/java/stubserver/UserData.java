/*
 * Part of the app-server stand-in (see AppServer): the endpoints of the user's course data,
 * computed from the data files course_sets.tsv, quizzes.tsv, courses.tsv, favorite_quizzes.tsv,
 * user_config.tsv and app_version.tsv and from this server's state.
 */
package stubserver;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

class UserData {
    private final AppServer server;
    private final List<String[]> courseSets;
    private final List<String[]> quizzes;
    private final List<String[]> courses;
    private final List<String[]> configs;
    private final List<String[]> appVersion;
    /** Each user's favourite quizzes in order: {courseSetId, quizId}. */
    private final Map<Integer, List<int[]>> favorites = new ConcurrentHashMap<>();
    /** The features open to each user (none unless set). */
    private final Map<Integer, Set<Integer>> features = new ConcurrentHashMap<>();
    /** Each user's memberships: {courseId, memberType} (none unless set). */
    private final Map<Integer, List<int[]>> members = new ConcurrentHashMap<>();

    UserData(AppServer server) {
        this.server = server;
        courseSets = AppServer.table(server, "course_sets.tsv");
        quizzes = AppServer.table(server, "quizzes.tsv");
        courses = AppServer.table(server, "courses.tsv");
        configs = AppServer.table(server, "user_config.tsv");
        appVersion = AppServer.table(server, "app_version.tsv");
        for (String[] row : AppServer.table(server, "favorite_quizzes.tsv")) {
            favorites.computeIfAbsent(Integer.parseInt(row[0]), id -> new CopyOnWriteArrayList<>())
                    .add(new int[]{Integer.parseInt(row[1]), Integer.parseInt(row[2])});
        }
    }

    void register() {
        server.route("/course_sets", this::courseSets);
        server.route("/course_sets/{prefix}", this::courseSet);
        server.route("/{prefix}/quizzes", this::quizzes);
        server.route("/{prefix}/quizzes/{id}", this::quiz);
        server.route("/{prefix}/courses", this::courses);
        server.route("/user/favorite_quizzes", this::favoriteQuizzes);
        server.route("/user/config", this::config);
        server.route("/user/features", this::features);
    }

    /** Opens a feature to a user; a test's own call, as nothing is open by default. */
    void setFeature(int userId, int featureId) {
        features.computeIfAbsent(userId, id -> ConcurrentHashMap.newKeySet()).add(featureId);
    }

    /** Whether a feature is open to a user. */
    boolean hasFeature(int userId, int featureId) {
        return features.getOrDefault(userId, ConcurrentHashMap.<Integer>newKeySet()).contains(featureId);
    }

    /** Whether a user is a member of a course's member type. */
    boolean isMember(int userId, int courseId, int memberType) {
        for (int[] member : members.getOrDefault(userId, new ArrayList<int[]>())) {
            if (member[0] == courseId && member[1] == memberType) {
                return true;
            }
        }
        return false;
    }

    /** Whether a user is a member of a member type for a course of the prefix, or of the course set of the prefix. */
    boolean isMember(int userId, String prefix, int memberType) {
        String[] set = courseSetByPrefix(prefix);
        for (String[] row : courses) {
            if ((row[3].equals(prefix) || set != null && row[1].equals(set[0]))
                    && isMember(userId, Integer.parseInt(row[0]), memberType)) {
                return true;
            }
        }
        return false;
    }

    /** Makes a user a member of a course's member type; a test's own call, as nobody is a member by default. */
    void setMember(int userId, int courseId, int memberType) {
        members.computeIfAbsent(userId, id -> new CopyOnWriteArrayList<>()).add(new int[]{courseId, memberType});
    }

    // ---- endpoints

    /** GET /course_sets: every course set. */
    private void courseSets(HttpExchange ex) throws IOException {
        List<Map<String, Object>> list = new ArrayList<>();
        for (String[] row : courseSets) {
            list.add(courseSet(row));
        }
        AppServer.json(ex, 200, list);
    }

    /** GET /course_sets/{prefix or id}: one course set; 404 when unknown. */
    private void courseSet(HttpExchange ex) throws IOException {
        String[] row = courseSetByPrefix(AppServer.pathVar(ex, "prefix"));
        if (row == null) {
            row = row(courseSets, AppServer.pathVar(ex, "prefix"));
        }
        if (row == null) {
            AppServer.json(ex, 404, AppServer.error("没有这个考试类别"));
            return;
        }
        AppServer.json(ex, 200, courseSet(row));
    }

    /** GET /{prefix}/quizzes: the quizzes of a course set; 404 when the set is unknown. */
    private void quizzes(HttpExchange ex) throws IOException {
        String[] set = courseSetByPrefix(AppServer.pathVar(ex, "prefix"));
        if (set == null) {
            AppServer.json(ex, 404, AppServer.error("没有这个考试类别"));
            return;
        }
        List<Map<String, Object>> list = new ArrayList<>();
        for (String[] row : quizzes) {
            if (row[1].equals(set[0])) {
                list.add(quiz(quizzes, Integer.parseInt(row[0])));
            }
        }
        AppServer.json(ex, 200, list);
    }

    /** GET /{prefix}/quizzes/{id}: one quiz of a course set; 404 when not one of its quizzes. */
    private void quiz(HttpExchange ex) throws IOException {
        String[] set = courseSetByPrefix(AppServer.pathVar(ex, "prefix"));
        String[] quiz = row(quizzes, AppServer.pathVar(ex, "id"));
        if (set == null || quiz == null || !quiz[1].equals(set[0])) {
            AppServer.json(ex, 404, AppServer.error("没有这个考试"));
            return;
        }
        AppServer.json(ex, 200, quiz(quizzes, Integer.parseInt(quiz[0])));
    }

    /**
     * GET /{prefix}/courses?quizId=: the courses of a course set for a quiz, those of every quiz
     * (quizId 0 in courses.tsv) and the quiz's own; 404 when the set is unknown or the quiz is
     * not one of its quizzes.
     */
    private void courses(HttpExchange ex) throws IOException {
        String[] set = courseSetByPrefix(AppServer.pathVar(ex, "prefix"));
        String quizId = AppServer.params(ex).getOrDefault("quizId", "0");
        String[] quiz = row(quizzes, quizId);
        if (set == null || (!quizId.equals("0") && (quiz == null || !quiz[1].equals(set[0])))) {
            AppServer.json(ex, 404, AppServer.error("没有这个考试"));
            return;
        }
        List<Map<String, Object>> list = new ArrayList<>();
        for (String[] row : courses) {
            if (row[1].equals(set[0]) && (row[2].equals("0") || row[2].equals(quizId))) {
                Map<String, Object> course = new LinkedHashMap<>();
                course.put("id", Integer.parseInt(row[0]));
                course.put("prefix", row[3]);
                course.put("name", row[4]);
                course.put("mianshi", Boolean.parseBoolean(row[5]));
                list.add(course);
            }
        }
        AppServer.json(ex, 200, list);
    }

    /**
     * GET /user/favorite_quizzes: the signed-in user's favourite quizzes in order; POST (form
     * courseSetId, quizId) first adds one at the end unless followed already, 404 when the quiz is
     * not one of the set's (quiz 0 for a set without quizzes); 401 without a session.
     */
    private void favoriteQuizzes(HttpExchange ex) throws IOException {
        Integer userId = server.requireUser(ex);
        if (userId == null) {
            return;
        }
        if ("POST".equals(ex.getRequestMethod())) {
            Map<String, String> form = AppServer.params(ex);
            String[] set = row(courseSets, form.getOrDefault("courseSetId", ""));
            String quizId = form.getOrDefault("quizId", "0");
            String[] quiz = row(quizzes, quizId);
            boolean multiQuiz = set != null && Boolean.parseBoolean(set[3]);
            if (set == null || (multiQuiz ? quiz == null || !quiz[1].equals(set[0]) : !quizId.equals("0"))) {
                AppServer.json(ex, 404, AppServer.error("没有这个考试"));
                return;
            }
            int[] added = {Integer.parseInt(set[0]), Integer.parseInt(quizId)};
            List<int[]> list = favorites.computeIfAbsent(userId, id -> new CopyOnWriteArrayList<>());
            synchronized (list) {
                if (list.stream().noneMatch(f -> f[0] == added[0] && f[1] == added[1])) {
                    list.add(added);
                }
            }
        }
        List<Map<String, Object>> list = new ArrayList<>();
        for (int[] favorite : favorites.getOrDefault(userId, new ArrayList<int[]>())) {
            String[] set = row(courseSets, String.valueOf(favorite[0]));
            Map<String, Object> item = new LinkedHashMap<>();
            item.put("courseSet", courseSet(set));
            if (favorite[1] != 0) {
                item.put("quiz", quiz(quizzes, favorite[1]));
            }
            item.put("keCourseSet", set[5]);
            list.add(item);
        }
        AppServer.json(ex, 200, list);
    }

    /** GET /user/config: the signed-in user's config and the newest app version; 401 without a session. */
    private void config(HttpExchange ex) throws IOException {
        Integer userId = server.requireUser(ex);
        if (userId == null) {
            return;
        }
        String[] row = row(configs, String.valueOf(userId));
        Map<String, Object> config = new LinkedHashMap<>();
        if (row != null) {
            config.put("globalVersion", Integer.parseInt(row[1]));
            Map<String, Object> cacheVersion = new LinkedHashMap<>();
            cacheVersion.put("lastAnswerVersion", Integer.parseInt(row[2]));
            cacheVersion.put("lastCommitVersion", Integer.parseInt(row[3]));
            cacheVersion.put("quizSwitchVersion", Integer.parseInt(row[4]));
            config.put("cacheVersion", cacheVersion);
            config.put("broadcastEnabled", Boolean.parseBoolean(row[5]));
            if (!row[6].isEmpty()) {
                config.put("customUrl", "http://" + ex.getRequestHeaders().getFirst("Host") + row[6]);
            }
        }
        if (!appVersion.isEmpty()) {
            Map<String, Object> version = new LinkedHashMap<>();
            version.put("currentVersion", appVersion.get(0)[0]);
            version.put("changeLog", appVersion.get(0)[1]);
            config.put("versionInfo", version);
        }
        AppServer.json(ex, 200, config);
    }

    /** GET /user/features: the features open to the signed-in user and their memberships; 401 without a session. */
    private void features(HttpExchange ex) throws IOException {
        Integer userId = server.requireUser(ex);
        if (userId == null) {
            return;
        }
        List<Map<String, Object>> states = new ArrayList<>();
        for (int[] member : members.getOrDefault(userId, new ArrayList<int[]>())) {
            Map<String, Object> state = new LinkedHashMap<>();
            state.put("courseId", member[0]);
            state.put("memberType", member[1]);
            state.put("member", true);
            state.put("canDraw", false);
            state.put("hasDraw", false);
            states.add(state);
        }
        Map<String, Object> body = new LinkedHashMap<>();
        body.put("features", new ArrayList<>(features.getOrDefault(userId, ConcurrentHashMap.<Integer>newKeySet())));
        body.put("members", states);
        AppServer.json(ex, 200, body);
    }

    // ---- data

    private Map<String, Object> courseSet(String[] row) {
        Map<String, Object> set = new LinkedHashMap<>();
        set.put("id", Integer.parseInt(row[0]));
        set.put("prefix", row[1]);
        set.put("name", row[2]);
        set.put("multiQuiz", Boolean.parseBoolean(row[3]));
        set.put("multiCourse", Boolean.parseBoolean(row[4]));
        return set;
    }

    /** A quiz of quizzes.tsv as {id, name}. */
    static Map<String, Object> quiz(List<String[]> quizzes, int id) {
        String[] row = row(quizzes, String.valueOf(id));
        Map<String, Object> quiz = new LinkedHashMap<>();
        quiz.put("id", id);
        quiz.put("name", row == null ? "" : row[2]);
        return quiz;
    }

    private String[] courseSetByPrefix(String prefix) {
        return row(courseSets, 1, prefix);
    }

    /** The row whose first column is the id, or null. */
    static String[] row(List<String[]> table, String id) {
        return row(table, 0, id);
    }

    /** The first row whose column holds the value, or null. */
    static String[] row(List<String[]> table, int column, String value) {
        for (String[] row : table) {
            if (row[column].equals(value)) {
                return row;
            }
        }
        return null;
    }
}
