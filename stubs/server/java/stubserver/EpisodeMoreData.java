/*
 * Part of the app-server stand-in (see AppServer): what is offered around a lecture's episodes
 * besides EpisodeData's lists, computed from EpisodeData's episodes, purchases and watch records,
 * from episode_set_episodes.tsv, episode_favorites.tsv, episode_history.tsv, lecture_courses.tsv
 * and nations.tsv, and from this server's state: favourites taken out, offline registrations.
 */
package stubserver;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

class EpisodeMoreData {
    private static final long HOUR = 3600_000L;

    private final AppServer server;
    private final EpisodeData episodeData;
    private final List<String[]> setEpisodes;
    private final List<String[]> courses;
    private final List<String> nations = new ArrayList<>();
    /** Each user's registrations for offline lectures, by "userId_lectureId": the form's fields. */
    private final Map<String, Map<String, String>> registrations = new ConcurrentHashMap<>();
    /** Each user's favourite episodes, the newest favourite first: {episodeId, time}. */
    private final Map<Integer, List<long[]>> favorites = new ConcurrentHashMap<>();

    EpisodeMoreData(AppServer server, EpisodeData episodeData) {
        this.server = server;
        this.episodeData = episodeData;
        setEpisodes = AppServer.table(server, "episode_set_episodes.tsv");
        courses = AppServer.table(server, "lecture_courses.tsv");
        for (String[] row : AppServer.table(server, "nations.tsv")) {
            nations.add(row[0]);
        }
        episodeData.enrolled = (userId, lectureId) -> registrations.containsKey(userId + "_" + lectureId);
        long now = System.currentTimeMillis();
        for (String[] row : AppServer.table(server, "episode_favorites.tsv")) {
            favorites.computeIfAbsent(Integer.parseInt(row[0]), id -> new CopyOnWriteArrayList<>())
                    .add(new long[]{Long.parseLong(row[1]), now - Long.parseLong(row[2]) * HOUR});
        }
        for (List<long[]> list : favorites.values()) {
            list.sort((a, b) -> Long.compare(b[1], a[1]));
        }
        for (String[] row : AppServer.table(server, "episode_history.tsv")) {
            episodeData.watches.computeIfAbsent(Integer.parseInt(row[0]), id -> new ConcurrentHashMap<>())
                    .put(Long.parseLong(row[1]), new Object[]{Integer.parseInt(row[3]), Double.parseDouble(row[2]),
                            now - Long.parseLong(row[4]) * HOUR});
        }
    }

    void register() {
        server.route("/{kePrefix}/lectures/{id}/episode_sets/{setId}/episodes", this::setEpisodes);
        server.route("/{kePrefix}/episodes/favorites", this::favorites);
        server.route("/{kePrefix}/episodes/favorites/delete", this::disfavor);
        server.route("/user/episode_history", this::history);
        server.route("/lecture_courses/config", this::courseConfig);
        server.route("/{kePrefix}/teachers/{id}/episodes", this::teacherEpisodes);
        server.route("/nations", this::nations);
        server.route("/{kePrefix}/lectures/{id}/user_info", this::registration);
        server.route("/user/remind_episodes", this::remindEpisodes);
    }

    // ---- endpoints

    /**
     * GET /{kePrefix}/lectures/{id}/episode_sets/{setId}/episodes?type=&offset=&limit=: a page of
     * the episodes of a bought lecture's set of one kind (1 upcoming, 2 live now, 3 replays), as
     * {total, datas}; 401 without a session, 403 unless bought.
     */
    private void setEpisodes(HttpExchange ex) throws IOException {
        Integer userId = server.requireUser(ex);
        if (userId == null) {
            return;
        }
        String lectureId = AppServer.pathVar(ex, "id");
        if (!episodeData.isPaid(userId, Long.parseLong(lectureId))) {
            AppServer.json(ex, 403, AppServer.error("购买课程后才能看课"));
            return;
        }
        String setId = AppServer.pathVar(ex, "setId");
        List<String[]> found = new ArrayList<>();
        for (String[] row : setEpisodes) {
            String[] episode = EpisodeData.rowOf(episodeData.episodes, row[1]);
            if (row[0].equals(setId) && episode[1].equals(lectureId)) {
                found.add(episode);
            }
        }
        page(ex, userId, found);
    }

    /**
     * GET /{kePrefix}/episodes/favorites?type=&offset=&limit=: a page of the user's favourite
     * episodes of one kind (0 any), the newest favourite first, as {total, datas}; 401 without a
     * session.
     */
    private void favorites(HttpExchange ex) throws IOException {
        Integer userId = server.requireUser(ex);
        if (userId == null) {
            return;
        }
        List<String[]> found = new ArrayList<>();
        for (long[] favorite : favorites.getOrDefault(userId, new ArrayList<>())) {
            found.add(EpisodeData.rowOf(episodeData.episodes, String.valueOf(favorite[0])));
        }
        page(ex, userId, found);
    }

    /**
     * POST /{kePrefix}/episodes/favorites/delete (episodeIds=a,b): takes episodes out of the user's
     * favourites; 400 for one that is not a favourite, 401 without a session.
     */
    private void disfavor(HttpExchange ex) throws IOException {
        Integer userId = server.requireUser(ex);
        if (userId == null) {
            return;
        }
        List<long[]> list = favorites.computeIfAbsent(userId, id -> new CopyOnWriteArrayList<>());
        List<long[]> taken = new ArrayList<>();
        for (String id : AppServer.params(ex).getOrDefault("episodeIds", "").split(",")) {
            long[] favorite = list.stream().filter(f -> String.valueOf(f[0]).equals(id)).findFirst().orElse(null);
            if (favorite == null) {
                AppServer.json(ex, 400, AppServer.error("没有收藏这个课时"));
                return;
            }
            taken.add(favorite);
        }
        list.removeAll(taken);
        AppServer.json(ex, 200, new LinkedHashMap<String, Object>());
    }

    /**
     * GET /user/episode_history?offset=&limit=: a page of the episodes the user watched, the last
     * watched first, each with its lecture (content type 0) and lecture course; 401 without a
     * session.
     */
    private void history(HttpExchange ex) throws IOException {
        Integer userId = server.requireUser(ex);
        if (userId == null) {
            return;
        }
        Map<String, String> params = AppServer.params(ex);
        int offset = Integer.parseInt(params.getOrDefault("offset", "0"));
        int limit = Integer.parseInt(params.getOrDefault("limit", "20"));
        Map<Long, Object[]> watched = episodeData.watches.getOrDefault(userId, new ConcurrentHashMap<>());
        List<Long> ids = new ArrayList<>(watched.keySet());
        ids.sort((a, b) -> Long.compare((Long) watched.get(b)[2], (Long) watched.get(a)[2]));
        long now = System.currentTimeMillis();
        List<Map<String, Object>> list = new ArrayList<>();
        for (long id : ids.subList(Math.min(offset, ids.size()), Math.min(offset + limit, ids.size()))) {
            String[] row = EpisodeData.rowOf(episodeData.episodes, String.valueOf(id));
            String[] lecture = episodeData.lectureData.lectureRow(row[1]);
            Map<String, Object> item = new LinkedHashMap<>();
            item.put("contentType", 0);
            item.put("contentId", Long.parseLong(lecture[0]));
            item.put("contentTitle", lecture[2]);
            item.put("courseId", Integer.parseInt(lecture[1]));
            item.put("episode", episodeData.episode(userId, row, now));
            list.add(item);
        }
        AppServer.json(ex, 200, list);
    }

    /** GET /lecture_courses/config: every lecture course by id, as {data: {id: course}}. */
    private void courseConfig(HttpExchange ex) throws IOException {
        Map<String, Object> config = new LinkedHashMap<>();
        for (String[] row : courses) {
            Map<String, Object> course = new LinkedHashMap<>();
            course.put("id", Integer.parseInt(row[0]));
            course.put("prefix", row[1]);
            course.put("shortName", row[2]);
            config.put(row[0], course);
        }
        Map<String, Object> body = new LinkedHashMap<>();
        body.put("data", config);
        AppServer.json(ex, 200, body);
    }

    /**
     * GET /{kePrefix}/teachers/{id}/episodes?offset=&limit=: a page of the replays a teacher taught
     * in the course's lectures, the newest first, with their ratings, as {list}.
     */
    private void teacherEpisodes(HttpExchange ex) throws IOException {
        String[] course = episodeData.lectureData.course(AppServer.pathVar(ex, "kePrefix"));
        if (course == null) {
            AppServer.json(ex, 404, AppServer.error("没有这个课程"));
            return;
        }
        String teacherId = AppServer.pathVar(ex, "id");
        Map<String, String> params = AppServer.params(ex);
        int offset = Integer.parseInt(params.getOrDefault("offset", "0"));
        int limit = Integer.parseInt(params.getOrDefault("limit", "20"));
        long now = System.currentTimeMillis();
        List<String[]> found = new ArrayList<>();
        for (String[] row : episodeData.episodes) {
            if (row[3].equals(teacherId) && episodeData.lectureData.lectureRow(row[1])[1].equals(course[0])
                    && EpisodeData.kind(row, now) == 3) {
                found.add(row);
            }
        }
        found.sort((a, b) -> Long.compare(Long.parseLong(b[4]), Long.parseLong(a[4])));
        Integer userId = server.userOf(ex);
        List<Map<String, Object>> list = new ArrayList<>();
        for (String[] row : found.subList(Math.min(offset, found.size()), Math.min(offset + limit, found.size()))) {
            list.add(episodeData.episode(userId == null ? 0 : userId, row, now));
        }
        Map<String, Object> body = new LinkedHashMap<>();
        body.put("list", list);
        AppServer.json(ex, 200, body);
    }

    /** GET /nations: the nations a registration form offers, as {datas}. */
    private void nations(HttpExchange ex) throws IOException {
        Map<String, Object> body = new LinkedHashMap<>();
        body.put("datas", nations);
        AppServer.json(ex, 200, body);
    }

    /**
     * POST /{kePrefix}/lectures/{id}/user_info (name, gender 0|1, phone of 11 digits, idNumber of
     * 18 characters, nation of nations.tsv, ticketNumber): registers the user for a bought offline
     * lecture, again if they did before. 400 for a field missing or wrong, 401 without a session,
     * 403 unless bought.
     */
    private void registration(HttpExchange ex) throws IOException {
        Integer userId = server.requireUser(ex);
        if (userId == null) {
            return;
        }
        long lectureId = Long.parseLong(AppServer.pathVar(ex, "id"));
        if (!episodeData.isPaid(userId, lectureId)) {
            AppServer.json(ex, 403, AppServer.error("购买课程后才能报名"));
            return;
        }
        Map<String, String> form = AppServer.params(ex);
        String error = form.getOrDefault("name", "").trim().isEmpty() ? "请填写姓名"
                : !Arrays.asList("0", "1").contains(form.get("gender")) ? "请选择性别"
                : !form.getOrDefault("phone", "").matches("1\\d{10}") ? "手机号格式不对"
                : !form.getOrDefault("idNumber", "").matches("\\d{17}[\\dXx]") ? "身份证号格式不对"
                : !nations.contains(form.get("nation")) ? "请选择民族" : null;
        if (error != null) {
            AppServer.json(ex, 400, AppServer.error(error));
            return;
        }
        registrations.put(userId + "_" + lectureId, new LinkedHashMap<>(form));
        AppServer.json(ex, 200, new LinkedHashMap<String, Object>());
    }

    /**
     * GET /user/remind_episodes: the upcoming episodes of the lectures the user bought, the soonest
     * first, as {datas}; 401 without a session.
     */
    private void remindEpisodes(HttpExchange ex) throws IOException {
        Integer userId = server.requireUser(ex);
        if (userId == null) {
            return;
        }
        long now = System.currentTimeMillis();
        List<String[]> found = new ArrayList<>();
        for (String[] row : episodeData.episodes) {
            if (episodeData.isPaid(userId, Long.parseLong(row[1])) && EpisodeData.kind(row, now) == 1) {
                found.add(row);
            }
        }
        found.sort((a, b) -> Long.compare(Long.parseLong(a[4]), Long.parseLong(b[4])));
        List<Map<String, Object>> list = new ArrayList<>();
        for (String[] row : found) {
            list.add(episodeData.episode(userId, row, now));
        }
        Map<String, Object> body = new LinkedHashMap<>();
        body.put("datas", list);
        AppServer.json(ex, 200, body);
    }

    // ---- data

    /** A page (type, offset, limit of the request) of these episodes of one kind (0 any), as {total, datas}. */
    private void page(HttpExchange ex, int userId, List<String[]> rows) throws IOException {
        Map<String, String> params = AppServer.params(ex);
        int type = Integer.parseInt(params.getOrDefault("type", "0"));
        int offset = Integer.parseInt(params.getOrDefault("offset", "0"));
        int limit = Integer.parseInt(params.getOrDefault("limit", "10"));
        long now = System.currentTimeMillis();
        List<String[]> found = new ArrayList<>();
        for (String[] row : rows) {
            if (type == 0 || EpisodeData.kind(row, now) == type) {
                found.add(row);
            }
        }
        List<Map<String, Object>> page = new ArrayList<>();
        for (String[] row : found.subList(Math.min(offset, found.size()), Math.min(offset + limit, found.size()))) {
            page.add(episodeData.episode(userId, row, now));
        }
        Map<String, Object> body = new LinkedHashMap<>();
        body.put("total", found.size());
        body.put("datas", page);
        AppServer.json(ex, 200, body);
    }
}
