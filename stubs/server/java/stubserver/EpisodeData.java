/*
 * Part of the app-server stand-in (see AppServer): the user's lectures and their episodes, computed
 * from episodes.tsv, episode_tags.tsv, episode_comments.tsv, episode_sets.tsv, lecture_extras.tsv,
 * lecture_discounts.tsv and exam_seasons.tsv (with LectureData's lectures) and from this server's
 * state: purchases (none unless a test calls setPaid), pins and hides, watch progress, comments and
 * groupons. Episode times in the file are hours from the moment of the request, so an episode is
 * upcoming, live or a replay by the clock.
 */
package stubserver;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicLong;

class EpisodeData {
    private static final long HOUR = 3600_000L;
    private static final long DAY = 24 * HOUR;
    /** Episode kinds of the list endpoint. */
    private static final int UPCOMING = 1;
    private static final int LIVE = 2;
    private static final int REPLAY = 3;

    private final AppServer server;
    final LectureData lectureData;
    final List<String[]> episodes;
    private final List<String[]> tags;
    private final List<String[]> sets;
    private final List<String[]> extras;
    private final List<String[]> discounts;
    private final List<String[]> examSeasons;
    /** The lectures each user bought (none unless a test sets them). */
    private final Map<Integer, Set<Long>> paid = new ConcurrentHashMap<>();
    /** Each user's pinned lectures, the last pinned first. */
    private final Map<Integer, List<Long>> pinned = new ConcurrentHashMap<>();
    private final Map<Integer, Set<Long>> hidden = new ConcurrentHashMap<>();
    /** Each user's watch record by episode: {watchedTimes, watchedPercent, updatedTime}. */
    final Map<Integer, Map<Long, Object[]>> watches = new ConcurrentHashMap<>();
    /** Comments, newest last: {episodeId, userId, score, comment, createdTime}. */
    private final List<Object[]> comments = new CopyOnWriteArrayList<>();
    /** The groupon each user started of a lecture, by user and lecture: its id. */
    private final Map<String, Long> groupons = new ConcurrentHashMap<>();
    private final AtomicLong grouponIds = new AtomicLong(5000);
    /** Whether a user registered for an offline lecture (userId, lectureId): no, unless another part of the server says. */
    java.util.function.BiPredicate<Integer, Long> enrolled = (userId, lectureId) -> false;
    /** Whether a lecture asks its students for their personal info: no, unless another part of the server says. */
    java.util.function.LongPredicate collectsInfo = lectureId -> false;

    EpisodeData(AppServer server, LectureData lectureData) {
        this.server = server;
        this.lectureData = lectureData;
        episodes = AppServer.table(server, "episodes.tsv");
        tags = AppServer.table(server, "episode_tags.tsv");
        sets = AppServer.table(server, "episode_sets.tsv");
        extras = AppServer.table(server, "lecture_extras.tsv");
        discounts = AppServer.table(server, "lecture_discounts.tsv");
        examSeasons = AppServer.table(server, "exam_seasons.tsv");
        long now = System.currentTimeMillis();
        for (String[] row : AppServer.table(server, "episode_comments.tsv")) {
            comments.add(new Object[]{Long.parseLong(row[0]), Integer.parseInt(row[1]), Integer.parseInt(row[2]), row[3],
                    now - Long.parseLong(row[4]) * HOUR});
        }
        lectureData.courseStatus = (userId, courseId) -> {
            for (long lectureId : paid.getOrDefault(userId, Collections.emptySet())) {
                if (lectureData.lectureRow(String.valueOf(lectureId))[1].equals(String.valueOf(courseId))) {
                    return 1;
                }
            }
            return 0;
        };
    }

    void register() {
        server.route("/{kePrefix}/lectures/mine", this::myLectures);
        server.route("/{kePrefix}/lectures/{id}", this::lectureDetail);
        server.route("/{kePrefix}/lectures/{id}/pin", ex -> mark(ex, pinned, true));
        server.route("/{kePrefix}/lectures/{id}/hide", ex -> mark(ex, hidden, false));
        server.route("/{kePrefix}/lectures/{id}/episodes", this::episodes);
        server.route("/{kePrefix}/lectures/{id}/episode_tags", this::episodeTags);
        server.route("/{kePrefix}/lectures/{id}/extra_info", this::extraInfo);
        server.route("/{kePrefix}/episodes/{id}/watch", this::watch);
        server.route("/{kePrefix}/episodes/{id}/comments/mine", this::myComment);
        server.route("/{kePrefix}/episodes/{id}/comments", this::comments);
        server.route("/{kePrefix}/episodes/{id}/media", this::media);
        server.route("/{kePrefix}/materials/{id}", this::material);
        server.route("/{kePrefix}/exam_seasons/{id}", this::examSeason);
        server.route("/groupons", this::startGroupon);
    }

    /** Marks a lecture bought by a user (for tests: nothing is bought otherwise). */
    void setPaid(int userId, long lectureId) {
        paid.computeIfAbsent(userId, id -> ConcurrentHashMap.newKeySet()).add(lectureId);
    }

    // ---- endpoints

    /**
     * GET /{kePrefix}/lectures/mine?hidden=true|false: the user's bought lectures of the course,
     * either the hidden ones or the others, the pinned first (last pinned first); 401 without a
     * session, 404 for an unknown course.
     */
    private void myLectures(HttpExchange ex) throws IOException {
        Integer userId = server.requireUser(ex);
        if (userId == null) {
            return;
        }
        String[] course = lectureData.course(AppServer.pathVar(ex, "kePrefix"));
        if (course == null) {
            AppServer.json(ex, 404, AppServer.error("没有这个课程"));
            return;
        }
        boolean wantHidden = Boolean.parseBoolean(AppServer.params(ex).get("hidden"));
        long now = System.currentTimeMillis();
        List<Map<String, Object>> pinnedFirst = new ArrayList<>();
        List<Map<String, Object>> others = new ArrayList<>();
        for (long lectureId : paid.getOrDefault(userId, Collections.emptySet())) {
            String[] row = lectureData.lectureRow(String.valueOf(lectureId));
            if (!row[1].equals(course[0]) || isHidden(userId, lectureId) != wantHidden) {
                continue;
            }
            (isPinned(userId, lectureId) ? pinnedFirst : others).add(lecture(userId, row, now));
        }
        List<Long> pins = pinned.getOrDefault(userId, Collections.emptyList());
        pinnedFirst.sort((a, b) -> pins.indexOf((Long) a.get("id")) - pins.indexOf((Long) b.get("id")));
        others.sort((a, b) -> Long.compare((Long) a.get("id"), (Long) b.get("id")));
        pinnedFirst.addAll(others);
        AppServer.json(ex, 200, pinnedFirst);
    }

    /** GET /{kePrefix}/lectures/{id}: a lecture with what it is to the user (a guest's: unpaid); 404 unknown. */
    private void lectureDetail(HttpExchange ex) throws IOException {
        String[] row = lectureData.lectureRow(AppServer.pathVar(ex, "id"));
        if (row == null) {
            AppServer.json(ex, 404, AppServer.error("没有这门课"));
            return;
        }
        Integer userId = server.userOf(ex);
        AppServer.json(ex, 200, lecture(userId == null ? 0 : userId, row, System.currentTimeMillis()));
    }

    /**
     * POST /{kePrefix}/lectures/{id}/pin or /hide (value=true|false): pins or hides one of the
     * user's lectures, or undoes it; hiding unpins. 401 without a session, 403 for a lecture not
     * bought.
     */
    private void mark(HttpExchange ex, Map<Integer, ? extends java.util.Collection<Long>> marks, boolean pin)
            throws IOException {
        Integer userId = server.requireUser(ex);
        if (userId == null) {
            return;
        }
        long lectureId = Long.parseLong(AppServer.pathVar(ex, "id"));
        if (!isPaid(userId, lectureId)) {
            AppServer.json(ex, 403, AppServer.error("还没有购买这门课"));
            return;
        }
        boolean value = Boolean.parseBoolean(AppServer.params(ex).get("value"));
        List<Long> pins = pinned.computeIfAbsent(userId, id -> new CopyOnWriteArrayList<>());
        Set<Long> hides = hidden.computeIfAbsent(userId, id -> ConcurrentHashMap.newKeySet());
        if (pin) {
            pins.remove(lectureId);
            if (value) {
                pins.add(0, lectureId);
            }
        } else if (value) {
            hides.add(lectureId);
            pins.remove(lectureId);
        } else {
            hides.remove(lectureId);
        }
        AppServer.json(ex, 200, new LinkedHashMap<String, Object>());
    }

    /**
     * GET /{kePrefix}/lectures/{id}/episodes?type=&offset=&limit=[&tagId=&virtualTagId=]: a page of
     * a bought lecture's episodes of one kind (1 upcoming, 2 live now, 3 replays, newest first),
     * as {total, datas}. Tag -1 is every tag; virtual tag 1 is the episodes the user has not watched.
     */
    private void episodes(HttpExchange ex) throws IOException {
        Integer userId = server.requireUser(ex);
        if (userId == null) {
            return;
        }
        String lectureId = AppServer.pathVar(ex, "id");
        if (!isPaid(userId, Long.parseLong(lectureId))) {
            AppServer.json(ex, 403, AppServer.error("购买课程后才能看课"));
            return;
        }
        Map<String, String> params = AppServer.params(ex);
        int type = Integer.parseInt(params.getOrDefault("type", "0"));
        int offset = Integer.parseInt(params.getOrDefault("offset", "0"));
        int limit = Integer.parseInt(params.getOrDefault("limit", "10"));
        String tagId = params.getOrDefault("tagId", "-1");
        boolean unwatched = "1".equals(params.get("virtualTagId"));
        long now = System.currentTimeMillis();
        List<String[]> found = new ArrayList<>();
        for (String[] row : episodes) {
            if (row[1].equals(lectureId) && kind(row, now) == type
                    && (tagId.equals("-1") || unwatched || Arrays.asList(row[9].split(",")).contains(tagId))
                    && (!unwatched || watch(userId, row[0]) == null)) {
                found.add(row);
            }
        }
        if (type == REPLAY) {
            found.sort((a, b) -> Long.compare(Long.parseLong(b[4]), Long.parseLong(a[4])));
        } else {
            found.sort((a, b) -> Long.compare(Long.parseLong(a[4]), Long.parseLong(b[4])));
        }
        List<Map<String, Object>> page = new ArrayList<>();
        for (String[] row : found.subList(Math.min(offset, found.size()), Math.min(offset + limit, found.size()))) {
            page.add(episode(userId, row, now));
        }
        Map<String, Object> body = new LinkedHashMap<>();
        body.put("total", found.size());
        body.put("datas", page);
        AppServer.json(ex, 200, body);
    }

    /** GET /{kePrefix}/lectures/{id}/episode_tags: the tags of a lecture's episodes, as {datas}. */
    private void episodeTags(HttpExchange ex) throws IOException {
        String lectureId = AppServer.pathVar(ex, "id");
        List<Map<String, Object>> list = new ArrayList<>();
        for (String[] row : tags) {
            if (row[1].equals(lectureId)) {
                Map<String, Object> tag = new LinkedHashMap<>();
                tag.put("id", Long.parseLong(row[0]));
                tag.put("name", row[2]);
                tag.put("virtualTagId", Long.parseLong(row[3]));
                list.add(tag);
            }
        }
        Map<String, Object> body = new LinkedHashMap<>();
        body.put("datas", list);
        AppServer.json(ex, 200, body);
    }

    /**
     * GET /{kePrefix}/lectures/{id}/extra_info: a bought lecture's PC code, class group, exam
     * season, episode sets and tag filter, as {data}; 401 without a session, 403 unless bought.
     */
    private void extraInfo(HttpExchange ex) throws IOException {
        Integer userId = server.requireUser(ex);
        if (userId == null) {
            return;
        }
        String lectureId = AppServer.pathVar(ex, "id");
        String[] extra = rowOf(extras, lectureId);
        if (!isPaid(userId, Long.parseLong(lectureId)) || extra == null) {
            AppServer.json(ex, 403, AppServer.error("购买课程后才能看课"));
            return;
        }
        Map<String, Object> info = new LinkedHashMap<>();
        info.put("code", extra[1]);
        if (!extra[2].isEmpty()) {
            Map<String, Object> qq = new LinkedHashMap<>();
            qq.put("qqGroupId", extra[2]);
            qq.put("androidKey", extra[3]);
            info.put("qqGroup", qq);
        }
        info.put("imGroupId", extra[4]);
        info.put("hasImGroup", extra[5].equals("1"));
        info.put("enabledTag", extra[6].equals("1"));
        if (!extra[9].equals("0")) {
            Map<String, Object> season = new LinkedHashMap<>();
            season.put("labelId", Integer.parseInt(extra[9]));
            info.put("examSeason", season);
        }
        List<Map<String, Object>> episodeSets = new ArrayList<>();
        for (String setId : extra[12].isEmpty() ? new String[0] : extra[12].split(",")) {
            Map<String, Object> set = new LinkedHashMap<>();
            set.put("id", Long.parseLong(setId));
            set.put("name", rowOf(sets, setId)[2]);
            episodeSets.add(set);
        }
        info.put("episodeSets", episodeSets);
        info.put("teachChannel", Integer.parseInt(lectureData.lectureRow(lectureId)[6]));
        info.put("enrollStatus", enrolled.test(userId, Long.parseLong(lectureId)) ? 1 : 0);
        info.put("hasUserContentInfo", collectsInfo.test(Long.parseLong(lectureId)));
        Map<String, Object> body = new LinkedHashMap<>();
        body.put("data", info);
        AppServer.json(ex, 200, body);
    }

    /**
     * POST /{kePrefix}/episodes/{id}/watch (progress 0 to 1): records how far the user watched; to
     * the end (1) counts one more viewing. 401 without a session, 404 for an unknown episode.
     */
    private void watch(HttpExchange ex) throws IOException {
        Integer userId = server.requireUser(ex);
        if (userId == null) {
            return;
        }
        String episodeId = AppServer.pathVar(ex, "id");
        if (rowOf(episodes, episodeId) == null) {
            AppServer.json(ex, 404, AppServer.error("没有这个课时"));
            return;
        }
        double progress = Double.parseDouble(AppServer.params(ex).getOrDefault("progress", "0"));
        Object[] old = watch(userId, episodeId);
        int times = (old == null ? 0 : (Integer) old[0]) + (progress >= 1 ? 1 : 0);
        watches.computeIfAbsent(userId, id -> new ConcurrentHashMap<>())
                .put(Long.parseLong(episodeId), new Object[]{times, progress, System.currentTimeMillis()});
        AppServer.json(ex, 200, new LinkedHashMap<String, Object>());
    }

    /**
     * GET /{kePrefix}/episodes/{id}/comments?offset=&limit=: a page of an episode's comments, newest
     * first, as {total, datas}. POST (comment, score 1 to 10): the user rates an episode of a
     * lecture they bought, once; 400 for a score out of range or a second rating, 401 without a
     * session, 403 unless bought.
     */
    private void comments(HttpExchange ex) throws IOException {
        long episodeId = Long.parseLong(AppServer.pathVar(ex, "id"));
        String[] episode = rowOf(episodes, String.valueOf(episodeId));
        if (episode == null) {
            AppServer.json(ex, 404, AppServer.error("没有这个课时"));
            return;
        }
        Map<String, String> params = AppServer.params(ex);
        if ("POST".equals(ex.getRequestMethod())) {
            postComment(ex, episode, params);
            return;
        }
        int offset = Integer.parseInt(params.getOrDefault("offset", "0"));
        int limit = Integer.parseInt(params.getOrDefault("limit", "20"));
        List<Map<String, Object>> all = new ArrayList<>();
        for (Object[] comment : comments) {
            if ((Long) comment[0] == episodeId) {
                all.add(0, comment(comment));
            }
        }
        Map<String, Object> body = new LinkedHashMap<>();
        body.put("total", all.size());
        body.put("datas", all.subList(Math.min(offset, all.size()), Math.min(offset + limit, all.size())));
        AppServer.json(ex, 200, body);
    }

    private void postComment(HttpExchange ex, String[] episode, Map<String, String> params) throws IOException {
        Integer userId = server.requireUser(ex);
        if (userId == null) {
            return;
        }
        long episodeId = Long.parseLong(episode[0]);
        if (!isPaid(userId, Long.parseLong(episode[1]))) {
            AppServer.json(ex, 403, AppServer.error("购买课程后才能评价"));
            return;
        }
        float score = Float.parseFloat(params.getOrDefault("score", "0"));
        if (score < 1 || score > 10) {
            AppServer.json(ex, 400, AppServer.error("请先打分"));
            return;
        }
        if (myComment(userId, episodeId) != null) {
            AppServer.json(ex, 400, AppServer.error("已经评价过这个课时"));
            return;
        }
        comments.add(new Object[]{episodeId, userId, (int) score, params.getOrDefault("comment", ""),
                System.currentTimeMillis()});
        AppServer.json(ex, 200, new LinkedHashMap<String, Object>());
    }

    /** GET /{kePrefix}/episodes/{id}/comments/mine: the user's comment as {data}; 404 when none, 401 without a session. */
    private void myComment(HttpExchange ex) throws IOException {
        Integer userId = server.requireUser(ex);
        if (userId == null) {
            return;
        }
        Object[] comment = myComment(userId, Long.parseLong(AppServer.pathVar(ex, "id")));
        if (comment == null) {
            AppServer.json(ex, 404, AppServer.error("还没有评价"));
            return;
        }
        Map<String, Object> body = new LinkedHashMap<>();
        body.put("data", comment(comment));
        AppServer.json(ex, 200, body);
    }

    /**
     * GET /{kePrefix}/episodes/{id}/media?resolution=: the video file of a bought episode in a
     * resolution it has (a live class's replay has one, 0), of the size episodes.tsv gives.
     */
    private void media(HttpExchange ex) throws IOException {
        Integer userId = server.requireUser(ex);
        if (userId == null) {
            return;
        }
        String[] episode = rowOf(episodes, AppServer.pathVar(ex, "id"));
        if (episode == null || !isPaid(userId, Long.parseLong(episode[1]))) {
            AppServer.json(ex, 403, AppServer.error("购买课程后才能下载"));
            return;
        }
        String resolution = AppServer.params(ex).getOrDefault("resolution", "0");
        Long size = mediaSizes(episode).get(Integer.parseInt(resolution));
        if (resolution.equals("0") && Long.parseLong(episode[11]) > 0) {
            size = Long.parseLong(episode[11]);
        }
        if (size == null) {
            AppServer.json(ex, 404, AppServer.error("没有这个清晰度"));
            return;
        }
        byte[] bytes = new byte[size.intValue()];
        byte[] tag = ("episode " + episode[0] + " resolution " + resolution + "\n").getBytes(StandardCharsets.UTF_8);
        System.arraycopy(tag, 0, bytes, 0, Math.min(tag.length, bytes.length));
        send(ex, "video/mp4", bytes);
    }

    /** GET /{kePrefix}/materials/{id}: the handout of an episode, a small PDF naming it. */
    private void material(HttpExchange ex) throws IOException {
        String materialId = AppServer.pathVar(ex, "id");
        for (String[] row : episodes) {
            if (row[8].equals(materialId)) {
                send(ex, "application/pdf", ("%PDF-1.4\n% 讲义 " + row[2] + "\n%%EOF\n").getBytes(StandardCharsets.UTF_8));
                return;
            }
        }
        AppServer.json(ex, 404, AppServer.error("没有这份讲义"));
    }

    /** GET /{kePrefix}/exam_seasons/{labelId}: an exam season: its name, exam date and registration window. */
    private void examSeason(HttpExchange ex) throws IOException {
        String[] row = rowOf(examSeasons, AppServer.pathVar(ex, "id"));
        if (row == null) {
            AppServer.json(ex, 404, AppServer.error("没有这个考季"));
            return;
        }
        long now = System.currentTimeMillis();
        Map<String, Object> season = new LinkedHashMap<>();
        season.put("name", row[1]);
        season.put("examDate", now + Long.parseLong(row[2]) * DAY);
        season.put("enrollStartTime", now + Long.parseLong(row[3]) * DAY);
        season.put("enrollEndTime", now + Long.parseLong(row[4]) * DAY);
        AppServer.json(ex, 200, season);
    }

    /**
     * POST /groupons (lectureId, page): the user starts a groupon of a lecture on sale with an open
     * groupon rule that they have not bought; answers {grouponId} (the same one again for a second
     * call). 400 otherwise, 401 without a session.
     */
    private void startGroupon(HttpExchange ex) throws IOException {
        Integer userId = server.requireUser(ex);
        if (userId == null) {
            return;
        }
        String lectureId = AppServer.params(ex).getOrDefault("lectureId", "");
        String[] row = lectureData.lectureRow(lectureId);
        if (row == null) {
            AppServer.json(ex, 404, AppServer.error("没有这门课"));
            return;
        }
        Map<String, Object> lecture = lectureData.lecture(row, System.currentTimeMillis());
        if (isPaid(userId, Long.parseLong(lectureId)) || !Integer.valueOf(0).equals(lecture.get("saleStatus"))
                || !row[17].equals("1")) {
            AppServer.json(ex, 400, AppServer.error("这门课现在不能开团"));
            return;
        }
        long grouponId = groupons.computeIfAbsent(userId + "_" + lectureId, key -> grouponIds.incrementAndGet());
        Map<String, Object> body = new LinkedHashMap<>();
        body.put("grouponId", grouponId);
        AppServer.json(ex, 200, body);
    }

    // ---- data

    /** A lecture as LectureData gives it, with the user's purchase, price, marks and the extras. */
    private Map<String, Object> lecture(int userId, String[] row, long now) {
        Map<String, Object> lecture = lectureData.lecture(row, now);
        long lectureId = Long.parseLong(row[0]);
        boolean bought = isPaid(userId, lectureId);
        lecture.put("paid", bought);
        lecture.put("pinned", isPinned(userId, lectureId));
        lecture.put("hidden", isHidden(userId, lectureId));
        boolean live = false;
        for (String[] episode : episodes) {
            live |= episode[1].equals(row[0]) && kind(episode, now) == LIVE;
        }
        lecture.put("hasLiveEpisodes", live);
        List<Map<String, Object>> list = new ArrayList<>();
        float payPrice = Float.parseFloat(row[12]);
        if (!row[13].isEmpty()) {
            Map<String, Object> discount = new LinkedHashMap<>();
            discount.put("tag", row[13]);
            discount.put("discountedPrice", Float.parseFloat(row[14]));
            discount.put("userAvailable", true);
            list.add(discount);
            payPrice = Float.parseFloat(row[14]);
        }
        for (String[] memberDiscount : discounts) {
            if (memberDiscount[0].equals(row[0])) {
                Map<String, Object> discount = new LinkedHashMap<>();
                discount.put("tag", memberDiscount[1]);
                discount.put("discountedPrice", Float.parseFloat(memberDiscount[2]));
                discount.put("userAvailable", false);
                discount.put("icon", memberDiscount[3]);
                discount.put("saleSlogan", memberDiscount[4]);
                discount.put("jumpSlogan", memberDiscount[5]);
                discount.put("jumpPath", memberDiscount[6]);
                list.add(discount);
            }
        }
        lecture.put("discounts", list);
        lecture.put("payPrice", payPrice);
        lecture.put("buyLimitDisable", row[16].isEmpty() || paid.getOrDefault(userId, Collections.emptySet()).isEmpty());
        String groupon = userId + "_" + row[0];
        if (groupons.containsKey(groupon)) {
            Map<String, Object> userGroupon = new LinkedHashMap<>();
            userGroupon.put("participantCount", 1);
            Map<String, Object> individual = new LinkedHashMap<>();
            individual.put("userGroupon", userGroupon);
            lecture.put("individualInfo", individual);
        }
        String[] extra = rowOf(extras, row[0]);
        if (extra != null) {
            lecture.put("needAgreement", extra[7].equals("1"));
            lecture.put("examType", Integer.parseInt(extra[8]));
            if (!extra[10].isEmpty()) {
                Map<String, Object> offline = new LinkedHashMap<>();
                offline.put("province", extra[10]);
                offline.put("city", extra[11]);
                lecture.put("offline", offline);
            }
        }
        return lecture;
    }

    Map<String, Object> episode(int userId, String[] row, long now) {
        long start = now + Long.parseLong(row[4]) * HOUR;
        long minutes = Long.parseLong(row[5]);
        int kind = kind(row, now);
        Map<String, Object> episode = new LinkedHashMap<>();
        episode.put("id", Long.parseLong(row[0]));
        episode.put("title", row[2]);
        episode.put("teacher", lectureData.teachers(row[3]).get(0));
        episode.put("startTime", start);
        episode.put("endTime", start + minutes * 60_000L);
        episode.put("duration", minutes * 60);
        episode.put("mediaType", Integer.parseInt(row[6]));
        episode.put("teachChannel", Integer.parseInt(lectureData.lectureRow(row[1])[6]));
        episode.put("bizType", 0);
        episode.put("playStatus", kind == UPCOMING ? 0 : kind == LIVE ? 1 : row[7].equals("1") ? 2 : 3);
        if (!row[8].isEmpty()) {
            episode.put("materialId", row[8]);
        }
        episode.put("mediaSizes", mediaSizes(row));
        episode.put("offlineSizeBytes", Long.parseLong(row[11]));
        episode.put("episodeStat", stat(Long.parseLong(row[0])));
        Object[] watch = watch(userId, row[0]);
        if (watch != null) {
            Map<String, Object> record = new LinkedHashMap<>();
            record.put("watchedTimes", watch[0]);
            record.put("watchedPercent", watch[1]);
            record.put("updatedTime", watch[2]);
            episode.put("episodeWatch", record);
        }
        return episode;
    }

    /** An episode's ratings counted from its comments: count, average and stars (two points a star). */
    private Map<String, Object> stat(long episodeId) {
        int count = 0;
        int sum = 0;
        int[] stars = new int[5];
        for (Object[] comment : comments) {
            if ((Long) comment[0] == episodeId) {
                int score = (Integer) comment[2];
                count++;
                sum += score;
                stars[Math.min(4, Math.max(0, (score - 1) / 2))]++;
            }
        }
        Map<String, Object> stat = new LinkedHashMap<>();
        stat.put("episodeId", episodeId);
        stat.put("count", count);
        stat.put("avgScore", count == 0 ? 0f : (float) sum / count);
        stat.put("oneStarCount", stars[0]);
        stat.put("twoStarCount", stars[1]);
        stat.put("threeStarCount", stars[2]);
        stat.put("fourStarCount", stars[3]);
        stat.put("fiveStarCount", stars[4]);
        return stat;
    }

    private Map<String, Object> comment(Object[] comment) {
        Map<String, Object> item = new LinkedHashMap<>();
        item.put("episodeId", comment[0]);
        item.put("userId", comment[1]);
        item.put("nickName", server.user((Integer) comment[1]).get("name"));
        item.put("score", comment[2]);
        item.put("comment", comment[3]);
        item.put("createdTime", comment[4]);
        return item;
    }

    private Object[] myComment(int userId, long episodeId) {
        for (Object[] comment : comments) {
            if ((Long) comment[0] == episodeId && (Integer) comment[1] == userId) {
                return comment;
            }
        }
        return null;
    }

    /** 1 upcoming, 2 live now, 3 over (a replay), by the episode's time. */
    static int kind(String[] row, long now) {
        long start = now + Long.parseLong(row[4]) * HOUR;
        long end = start + Long.parseLong(row[5]) * 60_000L;
        return now < start ? UPCOMING : now < end ? LIVE : REPLAY;
    }

    private static Map<Integer, Long> mediaSizes(String[] row) {
        Map<Integer, Long> sizes = new LinkedHashMap<>();
        for (String pair : row[10].isEmpty() ? new String[0] : row[10].split(",")) {
            String[] parts = pair.split(":");
            sizes.put(Integer.parseInt(parts[0]), Long.parseLong(parts[1]));
        }
        return sizes;
    }

    private Object[] watch(int userId, String episodeId) {
        return watches.getOrDefault(userId, Collections.emptyMap()).get(Long.parseLong(episodeId));
    }

    boolean isPaid(int userId, long lectureId) {
        return paid.getOrDefault(userId, Collections.emptySet()).contains(lectureId);
    }

    private boolean isPinned(int userId, long lectureId) {
        return pinned.getOrDefault(userId, Collections.emptyList()).contains(lectureId);
    }

    private boolean isHidden(int userId, long lectureId) {
        return hidden.getOrDefault(userId, Collections.emptySet()).contains(lectureId);
    }

    /** The row whose first column is the id, or null. */
    static String[] rowOf(List<String[]> table, String id) {
        for (String[] row : table) {
            if (row[0].equals(id)) {
                return row;
            }
        }
        return null;
    }

    private static void send(HttpExchange ex, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }
}
