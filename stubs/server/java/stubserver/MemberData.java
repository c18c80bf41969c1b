/*
 * Part of the app-server stand-in (see AppServer): the endpoints of the member lectures and
 * secret papers, computed from the data files mijuans.tsv, member_lecture_sets.tsv (whose
 * episodes are rows of episodes.tsv) and member_types.tsv and from this server's state. Nobody has paid for a secret paper and nobody
 * is a member unless a test's own call says so.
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

class MemberData {
    private final AppServer server;
    private final UserData users;
    private final EpisodeData episodes;
    /** {id, courseId, category, categoryBrief, title, desc, coverImage, memberTypes, episodeIds}. */
    private final List<String[]> lectureSets;
    /** {memberType, name, price}. */
    private final List<String[]> memberTypes;
    /** {coursePrefix, classId, paperId, title, status, image, shareText, saleStatus, studentLimit, studentCount}. */
    private final List<String[]> mijuans;
    /** The secret-paper classes each user has paid for (none unless a test sets it). */
    private final Map<Integer, Set<Long>> paidClasses = new ConcurrentHashMap<>();

    MemberData(AppServer server, UserData users, EpisodeData episodes) {
        this.server = server;
        this.users = users;
        this.episodes = episodes;
        lectureSets = AppServer.table(server, "member_lecture_sets.tsv");
        memberTypes = AppServer.table(server, "member_types.tsv");
        mijuans = AppServer.table(server, "mijuans.tsv");
    }

    void register() {
        server.route("/{prefix}/member/center", this::center);
        server.route("/{kePrefix}/member/lectures", this::lectures);
        server.route("/{kePrefix}/member/lectures/{id}/episodes", this::episodes);
        server.route("/{coursePrefix}/mijuan", this::mijuan);
        server.route("/{kePrefix}/mijuan/classes/{classId}/pay_info", this::payInfo);
        server.route("/exercises/{id}/report_meta", this::reportMeta);
    }

    /** Marks a secret-paper class paid by a user; a test's own call, as nobody has paid by default. */
    void setMijuanPaid(int userId, long classId) {
        paidClasses.computeIfAbsent(userId, id -> ConcurrentHashMap.newKeySet()).add(classId);
    }

    private boolean isPaid(int userId, long classId) {
        Set<Long> paid = paidClasses.get(userId);
        return paid != null && paid.contains(classId);
    }

    // ---- member lectures

    /**
     * GET /{prefix}/member/center: the member types with their prices, each saying whether the user
     * is that member for the prefix's courses.
     */
    private void center(HttpExchange ex) throws IOException {
        Integer userId = server.requireUser(ex);
        if (userId == null) {
            return;
        }
        List<Map<String, Object>> types = new ArrayList<>();
        for (String[] type : memberTypes) {
            Map<String, Object> item = new LinkedHashMap<>();
            item.put("name", type[1]);
            item.put("price", type[2]);
            item.put("member", users.isMember(userId, AppServer.pathVar(ex, "prefix"), Integer.parseInt(type[0])));
            types.add(item);
        }
        AppServer.json(ex, 200, types);
    }

    /** Whether the user is a member of the course of one of the member types ("1,2"). */
    private boolean qualifies(int userId, int courseId, String types) {
        for (String type : types.split(",")) {
            if (users.isMember(userId, courseId, Integer.parseInt(type))) {
                return true;
            }
        }
        return false;
    }

    /**
     * GET /{kePrefix}/member/lectures?courseId=: whether the user is a member of the course (of any
     * type) and the course's lecture sets by category, in the file's order.
     */
    private void lectures(HttpExchange ex) throws IOException {
        Integer userId = server.requireUser(ex);
        if (userId == null) {
            return;
        }
        String courseId = AppServer.params(ex).getOrDefault("courseId", "");
        List<Map<String, Object>> categories = new ArrayList<>();
        Map<String, List<Map<String, Object>>> byCategory = new LinkedHashMap<>();
        for (String[] row : lectureSets) {
            if (!row[1].equals(courseId)) {
                continue;
            }
            List<Map<String, Object>> sets = byCategory.get(row[2]);
            if (sets == null) {
                sets = new ArrayList<>();
                byCategory.put(row[2], sets);
                Map<String, Object> category = new LinkedHashMap<>();
                category.put("title", row[2]);
                category.put("brief", row[3]);
                category.put("memberLectures", sets);
                categories.add(category);
            }
            Map<String, Object> set = new LinkedHashMap<>();
            set.put("id", Integer.parseInt(row[0]));
            set.put("courseId", Integer.parseInt(row[1]));
            set.put("title", row[4]);
            set.put("desc", row[5]);
            set.put("coverImage", "http://" + ex.getRequestHeaders().getFirst("Host") + "/images/" + row[6]);
            set.put("episodeNum", row[8].split(",").length);
            sets.add(set);
        }
        boolean member = false;
        for (String[] type : memberTypes) {
            member |= courseId.matches("\\d+") && users.isMember(userId, Integer.parseInt(courseId), Integer.parseInt(type[0]));
        }
        Map<String, Object> json = new LinkedHashMap<>();
        json.put("qualified", member);
        json.put("memberLectureSets", categories);
        AppServer.json(ex, 200, json);
    }

    /**
     * GET /{kePrefix}/member/lectures/{id}/episodes?offset=&limit=: {total, datas} of the set's
     * episodes from offset; each is open (qualified) only to a member of one of the set's types,
     * and names those types. 404 for an unknown set.
     */
    private void episodes(HttpExchange ex) throws IOException {
        Integer userId = server.requireUser(ex);
        if (userId == null) {
            return;
        }
        String[] set = null;
        for (String[] row : lectureSets) {
            if (row[0].equals(AppServer.pathVar(ex, "id"))) {
                set = row;
            }
        }
        if (set == null) {
            AppServer.json(ex, 404, AppServer.error("会员课程不存在"));
            return;
        }
        Map<String, String> params = AppServer.params(ex);
        int offset = Math.max(0, Integer.parseInt(params.getOrDefault("offset", "0")));
        int limit = Math.max(0, Integer.parseInt(params.getOrDefault("limit", "15")));
        boolean qualified = qualifies(userId, Integer.parseInt(set[1]), set[7]);
        List<Map<String, Object>> infos = new ArrayList<>();
        List<String> names = new ArrayList<>();
        for (String type : set[7].split(",")) {
            for (String[] row : memberTypes) {
                if (row[0].equals(type)) {
                    Map<String, Object> info = new LinkedHashMap<>();
                    info.put("memberType", Integer.parseInt(row[0]));
                    info.put("name", row[1]);
                    infos.add(info);
                    names.add(row[1]);
                }
            }
        }
        String[] ids = set[8].split(",");
        long now = System.currentTimeMillis();
        List<Map<String, Object>> datas = new ArrayList<>();
        for (int i = offset; i < ids.length && i < offset + limit; i++) {
            for (String[] row : episodes.episodes) {
                if (row[0].equals(ids[i])) {
                    Map<String, Object> episode = new LinkedHashMap<>();
                    episode.put("episodeDetail", episodes.episode(userId, row, now));
                    episode.put("qualified", qualified);
                    episode.put("privilegePopInfo", "开通" + String.join("或", names) + "即可观看本课");
                    episode.put("validMemberInfos", infos);
                    datas.add(episode);
                }
            }
        }
        Map<String, Object> json = new LinkedHashMap<>();
        json.put("total", ids.length);
        json.put("datas", datas);
        AppServer.json(ex, 200, json);
    }

    // ---- secret papers

    /**
     * GET /{coursePrefix}/mijuan: the course's secret paper, how many handed in its paper, and the
     * user's latest exercise of it (status 1 once handed in); 404 for a course without one.
     */
    private void mijuan(HttpExchange ex) throws IOException {
        Integer userId = server.requireUser(ex);
        if (userId == null) {
            return;
        }
        String[] row = null;
        for (String[] mijuan : mijuans) {
            if (mijuan[0].equals(AppServer.pathVar(ex, "coursePrefix"))) {
                row = mijuan;
            }
        }
        Integer courseId = row == null ? null : courseId(row[0]);
        if (courseId == null) {
            AppServer.json(ex, 404, AppServer.error("暂无密卷"));
            return;
        }
        int paperId = Integer.parseInt(row[2]);
        int handedIn = 0;
        for (ExerciseData.Record record : server.exerciseData().submittedAll(courseId)) {
            handedIn += record.paperId == paperId ? 1 : 0;
        }
        ExerciseData.Record latest = null;
        for (ExerciseData.Record record : server.exerciseData().records(userId, courseId)) {
            if (record.paperId == paperId) {
                latest = record;
            }
        }
        Map<String, Object> paperMeta = new LinkedHashMap<>();
        paperMeta.put("id", paperId);
        paperMeta.put("exerciseCount", handedIn);
        Map<String, Object> json = new LinkedHashMap<>();
        json.put("classId", Long.parseLong(row[1]));
        json.put("title", row[3]);
        json.put("status", Integer.parseInt(row[4]));
        json.put("image", "http://" + ex.getRequestHeaders().getFirst("Host") + "/images/" + row[5]);
        json.put("shareText", row[6]);
        json.put("paperMeta", paperMeta);
        json.put("exerciseId", latest == null ? 0 : latest.id);
        json.put("exerciseStatus", latest != null && latest.submitted ? 1 : 0);
        AppServer.json(ex, 200, json);
    }

    /**
     * GET /{kePrefix}/mijuan/classes/{classId}/pay_info: {"data": sale status, limit, buyers (the
     * file's count and the users who paid) and whether the user paid}; 404 for an unknown class.
     */
    private void payInfo(HttpExchange ex) throws IOException {
        Integer userId = server.requireUser(ex);
        if (userId == null) {
            return;
        }
        long classId;
        try {
            classId = Long.parseLong(AppServer.pathVar(ex, "classId"));
        } catch (NumberFormatException e) {
            classId = -1;
        }
        for (String[] row : mijuans) {
            if (Long.parseLong(row[1]) == classId) {
                int buyers = Integer.parseInt(row[9]);
                for (Set<Long> paid : paidClasses.values()) {
                    buyers += paid.contains(classId) ? 1 : 0;
                }
                Map<String, Object> data = new LinkedHashMap<>();
                data.put("saleStatus", Integer.parseInt(row[7]));
                data.put("studentLimit", Integer.parseInt(row[8]));
                data.put("studentCount", buyers);
                data.put("isPaid", isPaid(userId, classId));
                Map<String, Object> json = new LinkedHashMap<>();
                json.put("data", data);
                AppServer.json(ex, 200, json);
                return;
            }
        }
        AppServer.json(ex, 404, AppServer.error("密卷不存在"));
    }

    /**
     * GET /exercises/{id}/report_meta: how the user's handed-in exercise stands among everyone's of
     * the same paper (average score, percentage scored lower); 404 for an exercise not handed in.
     */
    private void reportMeta(HttpExchange ex) throws IOException {
        Integer userId = server.requireUser(ex);
        if (userId == null) {
            return;
        }
        ExerciseData.Record record;
        try {
            record = server.exerciseData().record(userId, Integer.parseInt(AppServer.pathVar(ex, "id")));
        } catch (NumberFormatException e) {
            record = null;
        }
        if (record == null || !record.submitted) {
            AppServer.json(ex, 404, AppServer.error("报告不存在"));
            return;
        }
        double sum = 0;
        int count = 0;
        int lower = 0;
        for (ExerciseData.Record other : server.exerciseData().submittedAll(record.courseId)) {
            if (other.paperId == record.paperId) {
                sum += other.score();
                count++;
                lower += other.score() < record.score() ? 1 : 0;
            }
        }
        Map<String, Object> json = new LinkedHashMap<>();
        json.put("paperAverageScore", sum / count);
        json.put("paperScoreRank", 100.0 * lower / count);
        AppServer.json(ex, 200, json);
    }

    /** The id of the course of a prefix (courses.tsv), or null. */
    private Integer courseId(String prefix) {
        for (String[] course : AppServer.table(server, "courses.tsv")) {
            if (course[3].equals(prefix)) {
                return Integer.parseInt(course[0]);
            }
        }
        return null;
    }
}
