/*
 * Part of the app-server stand-in (see AppServer): the community ("moment") of each exam, its
 * members, posts, tags, pictures, likes, favourites, reports, comments and the notifications they
 * give, seeded from communities.tsv, moment_users.tsv, post_tags.tsv, posts.tsv, post_comments.tsv
 * and post_likes.tsv.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicLong;

class CommunityData {
    private static final int SHOW_TYPE_TOP = 1;
    /** A post's target type in comments and notifications; 2 is a comment. */
    private static final int TARGET_POST = 3;
    private static final int TARGET_COMMENT = 2;
    /** Notification types: a like, a comment. */
    private static final int NOTICE_LIKE = 1;
    private static final int NOTICE_COMMENT = 2;

    private final AppServer server;
    /** Communities: {id, quizId, name, memberNum}. */
    private final List<String[]> communities;
    /** Users as the community shows them, by id: {userId, name, role}. */
    private final Map<Integer, String[]> users = new LinkedHashMap<>();
    /** Tags: {id, communityId, name}. */
    private final List<String[]> tags;
    private final List<Post> posts = new CopyOnWriteArrayList<>();
    private final List<Comment> comments = new CopyOnWriteArrayList<>();
    private final List<Notice> notices = new CopyOnWriteArrayList<>();
    /** The members of each community, and of its IM group. */
    private final Map<Integer, Set<Integer>> members = new ConcurrentHashMap<>();
    private final Map<Integer, Set<Integer>> imMembers = new ConcurrentHashMap<>();
    /** The users who like each post, and each comment. */
    private final Map<Long, Set<Integer>> postLikes = new ConcurrentHashMap<>();
    private final Map<Long, Set<Integer>> commentLikes = new ConcurrentHashMap<>();
    /** Each user's favourite posts, with the sequence number of each (the list's cursor). */
    private final Map<Integer, Map<Long, Long>> favorites = new ConcurrentHashMap<>();
    /** The posts each user has been recommended since their feed last started. */
    private final Map<Integer, Set<Long>> recommended = new ConcurrentHashMap<>();
    /** Reports: {userId, postId, reason}. */
    private final List<long[]> reports = new CopyOnWriteArrayList<>();
    /** Uploaded pictures by id: {type, bytes}. */
    private final Map<Long, Object[]> pictures = new ConcurrentHashMap<>();
    private final AtomicLong lastId = new AtomicLong(1000);

    CommunityData(AppServer server) {
        this.server = server;
        communities = AppServer.table(server, "communities.tsv");
        for (String[] row : AppServer.table(server, "moment_users.tsv")) {
            users.put(Integer.parseInt(row[0]), row);
        }
        tags = AppServer.table(server, "post_tags.tsv");
        for (String[] row : AppServer.table(server, "posts.tsv")) {
            Post post = new Post(Long.parseLong(row[0]), Integer.parseInt(row[1]), Integer.parseInt(row[2]),
                    Long.parseLong(row[4]), row[5]);
            post.showType = Integer.parseInt(row[3]);
            for (String tag : row[6].isEmpty() ? new String[0] : row[6].split(",")) {
                post.tagIds.add(Integer.parseInt(tag));
            }
            for (String image : row[7].isEmpty() ? new String[0] : row[7].split(",")) {
                post.images.add("/images/" + image);
            }
            post.tailText = row[8];
            post.tailUrl = row[9];
            posts.add(post);
        }
        for (String[] row : AppServer.table(server, "post_comments.tsv")) {
            Post post = post(Long.parseLong(row[1]));
            Comment comment = new Comment(Long.parseLong(row[0]), TARGET_POST, post.id, post.id,
                    Integer.parseInt(row[2]), row[3], Long.parseLong(row[4]));
            comments.add(comment);
            notify(post.userId, comment.userId, NOTICE_COMMENT, TARGET_POST, post.id, comment);
        }
        for (String[] row : AppServer.table(server, "post_likes.tsv")) {
            Post post = post(Long.parseLong(row[1]));
            int userId = Integer.parseInt(row[0]);
            likes(postLikes, post.id).add(userId);
            notify(post.userId, userId, NOTICE_LIKE, TARGET_POST, post.id, null);
        }
    }

    void register() {
        server.route("/community/info", this::communityInfo);
        server.route("/community/join", this::joinCommunity);
        server.route("/imgroup/join", this::joinImGroup);
        server.route("/post/hotlist", this::hotList);
        server.route("/post/tags", this::postTags);
        server.route("/picture/upload", this::uploadPicture);
        server.route("/moment/pictures/{id}", this::picture);
        server.route("/post/upload", this::uploadPost);
        server.route("/post/page/{id}", this::postPage);
        server.route("/post/like", ex -> like(ex, true));
        server.route("/post/unlike", ex -> like(ex, false));
        server.route("/post/favorite", ex -> favorite(ex, true));
        server.route("/post/unfavorite", ex -> favorite(ex, false));
        server.route("/post/remove", this::removePost);
        server.route("/post/report", this::report);
        server.route("/post/info/sync", this::syncPosts);
        server.route("/comment/list", this::commentList);
        server.route("/comment/add", this::addComment);
        server.route("/comment/like", ex -> likeComment(ex, true));
        server.route("/comment/unlike", ex -> likeComment(ex, false));
        server.route("/comment/remove", this::removeComment);
        server.route("/user/mainpage", this::mainPage);
        server.route("/explore/favorite/list", this::favoriteList);
        server.route("/notification/list", this::notificationList);
        server.route("/notification/v2/detailinfo", this::notificationDetail);
    }

    /** How many of a user's notifications are unread. */
    int unreadCount(int userId) {
        int count = 0;
        for (Notice notice : notices) {
            if (notice.userId == userId && !notice.read) {
                count++;
            }
        }
        return count;
    }

    /** The reports made of a post, as {userId, postId, reason}. */
    List<long[]> reports() {
        return reports;
    }

    // ---- endpoints

    /** GET /community/info: the community of the user's exam, with whether they joined it. */
    private void communityInfo(HttpExchange ex) throws IOException {
        Integer userId = server.requireUser(ex);
        if (userId != null) {
            AppServer.json(ex, 200, community(communityOf(userId), userId));
        }
    }

    /** POST /community/join?communityId=: joins the community; 404 when unknown. */
    private void joinCommunity(HttpExchange ex) throws IOException {
        Integer userId = server.requireUser(ex);
        String[] community = userId == null ? null : requireCommunity(ex);
        if (community != null) {
            joined(members, community).add(userId);
            AppServer.json(ex, 200, community(community, userId));
        }
    }

    /** POST /imgroup/join?communityId=: joins the community's IM group; members only (403). */
    private void joinImGroup(HttpExchange ex) throws IOException {
        Integer userId = server.requireUser(ex);
        String[] community = userId == null ? null : requireCommunity(ex);
        if (community == null) {
            return;
        }
        if (!joined(members, community).contains(userId)) {
            AppServer.json(ex, 403, AppServer.error("加入圈子后才能加入群聊"));
            return;
        }
        joined(imMembers, community).add(userId);
        AppServer.json(ex, 200, "ok");
    }

    /**
     * POST /post/hotlist (form communityId, num, refreshType, startup): the next num posts of the
     * community not yet recommended to the user (nor reported by them as not of interest, reason
     * 3), newest first; startup starts the recommendations over. A refresh (startup, or a refreshType other than 3, that of later pages) also gives the
     * pinned posts first.
     */
    private void hotList(HttpExchange ex) throws IOException {
        Integer userId = server.requireUser(ex);
        if (userId == null) {
            return;
        }
        Map<String, String> params = AppServer.params(ex);
        int communityId = Integer.parseInt(params.getOrDefault("communityId", "0"));
        int num = Integer.parseInt(params.getOrDefault("num", "10"));
        boolean startup = params.containsKey("startup");
        Set<Long> seen = recommended.computeIfAbsent(userId, id -> ConcurrentHashMap.newKeySet());
        if (startup) {
            seen.clear();
        }
        boolean refresh = startup || !"3".equals(params.get("refreshType"));
        List<Map<String, Object>> list = new ArrayList<>();
        List<Post> fresh = new ArrayList<>();
        for (Post post : shown()) {
            if (post.communityId != communityId) {
                continue;
            }
            if (post.showType == SHOW_TYPE_TOP) {
                if (refresh) {
                    list.add(post(ex, post, userId, post.createdTime));
                }
            } else if (!seen.contains(post.id) && !notInterested(userId, post.id)) {
                fresh.add(post);
            }
        }
        fresh.sort(Comparator.comparingLong((Post post) -> post.createdTime).reversed());
        for (Post post : fresh.subList(0, Math.min(num, fresh.size()))) {
            seen.add(post.id);
            list.add(post(ex, post, userId, post.createdTime));
        }
        AppServer.json(ex, 200, list);
    }

    /** GET /post/tags?communityId=: the tags a post of the community may carry. */
    private void postTags(HttpExchange ex) throws IOException {
        if (server.requireUser(ex) == null) {
            return;
        }
        String communityId = AppServer.params(ex).get("communityId");
        List<Map<String, Object>> list = new ArrayList<>();
        for (String[] row : tags) {
            if (row[1].equals(communityId)) {
                list.add(tag(row));
            }
        }
        AppServer.json(ex, 200, list);
    }

    /** POST /picture/upload (multipart, part imageFile): keeps the picture, answers {"data": id}. */
    private void uploadPicture(HttpExchange ex) throws IOException {
        if (server.requireUser(ex) == null) {
            return;
        }
        Object[] part = multipartFile(ex, "imageFile");
        if (part == null || ((byte[]) part[1]).length == 0) {
            AppServer.json(ex, 400, AppServer.error("图片上传失败"));
            return;
        }
        long id = lastId.incrementAndGet();
        pictures.put(id, part);
        AppServer.json(ex, 200, Collections.singletonMap("data", id));
    }

    /** GET /moment/pictures/{id}: an uploaded picture. */
    private void picture(HttpExchange ex) throws IOException {
        Object[] picture = pictures.get(Long.parseLong(AppServer.pathVar(ex, "id")));
        if (picture == null) {
            AppServer.json(ex, 404, AppServer.error("图片不存在"));
            return;
        }
        AppServer.send(ex, 200, (String) picture[0], (byte[]) picture[1]);
    }

    /**
     * POST /post/upload (JSON communityId, content, picIds, tagIds, tailInfo): publishes a post in a
     * community the user joined (403 otherwise), with text or pictures (400 without), at most 9
     * pictures uploaded before and 3 of the community's tags; answers the post.
     */
    private void uploadPost(HttpExchange ex) throws IOException {
        Integer userId = server.requireUser(ex);
        if (userId == null) {
            return;
        }
        JsonObject body = new JsonParser().parse(new String(readBody(ex), StandardCharsets.UTF_8)).getAsJsonObject();
        int communityId = body.has("communityId") ? body.get("communityId").getAsInt() : 0;
        String[] community = communityRow(communityId);
        if (community == null || !joined(members, community).contains(userId)) {
            AppServer.json(ex, 403, AppServer.error("加入圈子才可以发帖"));
            return;
        }
        String content = body.has("content") && !body.get("content").isJsonNull() ? body.get("content").getAsString().trim() : "";
        List<Long> picIds = longs(body.get("picIds"));
        List<Long> tagIds = longs(body.get("tagIds"));
        if (content.isEmpty() && picIds.isEmpty()) {
            AppServer.json(ex, 400, AppServer.error("内容不能为空"));
            return;
        }
        if (picIds.size() > 9 || tagIds.size() > 3) {
            AppServer.json(ex, 400, AppServer.error("最多9张图片、3个标签"));
            return;
        }
        Post post = new Post(lastId.incrementAndGet(), communityId, userId, System.currentTimeMillis(), content);
        for (long picId : picIds) {
            if (!pictures.containsKey(picId)) {
                AppServer.json(ex, 400, AppServer.error("图片不存在"));
                return;
            }
            post.images.add("/moment/pictures/" + picId);
        }
        for (long tagId : tagIds) {
            String[] tag = tagRow((int) tagId);
            if (tag == null || Integer.parseInt(tag[1]) != communityId) {
                AppServer.json(ex, 400, AppServer.error("标签不存在"));
                return;
            }
            post.tagIds.add((int) tagId);
        }
        if (body.has("tailInfo") && body.get("tailInfo").isJsonObject()) {
            JsonObject tail = body.getAsJsonObject("tailInfo");
            post.tailText = tail.has("text") ? tail.get("text").getAsString() : "";
            post.tailUrl = tail.has("url") ? tail.get("url").getAsString() : "";
        }
        posts.add(post);
        AppServer.json(ex, 200, post(ex, post, userId, post.createdTime));
    }

    /** GET /post/page/{id}: the post as a web page (its text and pictures); counts a read. */
    private void postPage(HttpExchange ex) throws IOException {
        Post post = requirePost(ex, Long.parseLong(AppServer.pathVar(ex, "id")));
        if (post == null) {
            return;
        }
        post.readNum++;
        StringBuilder html = new StringBuilder("<html><body><p>").append(escape(post.content)).append("</p>");
        for (String image : post.images) {
            html.append("<img src=\"").append(escape(image)).append("\" width=\"100%\"/>");
        }
        AppServer.send(ex, 200, "text/html; charset=utf-8",
                html.append("</body></html>").toString().getBytes(StandardCharsets.UTF_8));
    }

    /** POST /post/like or /post/unlike?postId=: the owner is notified of a like by someone else. */
    private void like(HttpExchange ex, boolean like) throws IOException {
        Integer userId = server.requireUser(ex);
        Post post = userId == null ? null : requirePost(ex);
        if (post != null) {
            like(ex, like, postLikes, TARGET_POST, post.id, post.userId, userId);
        }
    }

    /** POST /post/favorite or /post/unfavorite?postId=. */
    private void favorite(HttpExchange ex, boolean favorite) throws IOException {
        Integer userId = server.requireUser(ex);
        Post post = userId == null ? null : requirePost(ex);
        if (post == null) {
            return;
        }
        Map<Long, Long> kept = favorites.computeIfAbsent(userId, id -> new ConcurrentHashMap<>());
        if (favorite) {
            kept.putIfAbsent(post.id, lastId.incrementAndGet());
        } else {
            kept.remove(post.id);
        }
        AppServer.json(ex, 200, true);
    }

    /** POST /post/remove?postId=: the owner takes the post down (403 for anyone else). */
    private void removePost(HttpExchange ex) throws IOException {
        Integer userId = server.requireUser(ex);
        Post post = userId == null ? null : requirePost(ex);
        if (post != null && owns(ex, post.userId, userId, "只能删除自己的动态")) {
            post.status = 0;
            AppServer.json(ex, 200, true);
        }
    }

    /** POST /post/report?postId=&reason=: records the report. */
    private void report(HttpExchange ex) throws IOException {
        Integer userId = server.requireUser(ex);
        if (userId == null) {
            return;
        }
        Map<String, String> params = AppServer.params(ex);
        Post post = post(Long.parseLong(params.getOrDefault("postId", "0")));
        if (post == null) {
            AppServer.json(ex, 404, AppServer.error("动态不存在"));
            return;
        }
        reports.add(new long[]{userId, post.id, Long.parseLong(params.getOrDefault("reason", "0"))});
        AppServer.json(ex, 200, true);
    }

    /**
     * POST /post/info/sync (JSON array of post ids): {"datas": [{postId, status, commentNum,
     * likeNum, showType}]} for the posts known; status 1 is shown, 0 taken down.
     */
    private void syncPosts(HttpExchange ex) throws IOException {
        if (server.requireUser(ex) == null) {
            return;
        }
        List<Map<String, Object>> list = new ArrayList<>();
        for (JsonElement id : new JsonParser().parse(new String(readBody(ex), StandardCharsets.UTF_8)).getAsJsonArray()) {
            Post post = post(id.getAsLong());
            if (post != null) {
                Map<String, Object> info = new LinkedHashMap<>();
                info.put("postId", post.id);
                info.put("status", post.status);
                info.put("commentNum", commentCount(post.id));
                info.put("likeNum", likes(postLikes, post.id).size());
                info.put("showType", post.showType);
                list.add(info);
            }
        }
        AppServer.json(ex, 200, Collections.singletonMap("datas", list));
    }

    /**
     * GET /comment/list?targetId=&targetType=&commentNum=&score=: a post's comments (type 3, with
     * the replies among them) or a comment's replies (type 2), newest first, the commentNum after
     * the score given (its comment's id).
     */
    private void commentList(HttpExchange ex) throws IOException {
        Integer userId = server.requireUser(ex);
        if (userId == null) {
            return;
        }
        Map<String, String> params = AppServer.params(ex);
        long targetId = Long.parseLong(params.getOrDefault("targetId", "0"));
        int targetType = Integer.parseInt(params.getOrDefault("targetType", "3"));
        int num = Integer.parseInt(params.getOrDefault("commentNum", "20"));
        long score = Long.parseLong(params.getOrDefault("score", String.valueOf(Long.MAX_VALUE)));
        List<Comment> found = new ArrayList<>();
        for (Comment comment : comments) {
            boolean of = targetType == TARGET_POST ? comment.postId == targetId
                    : comment.targetType == TARGET_COMMENT && comment.targetId == targetId;
            if (of && comment.status == 1 && comment.id < score) {
                found.add(comment);
            }
        }
        found.sort(Comparator.comparingLong((Comment comment) -> comment.id).reversed());
        List<Map<String, Object>> list = new ArrayList<>();
        for (Comment comment : found.subList(0, Math.min(num, found.size()))) {
            list.add(comment(ex, comment, userId));
        }
        AppServer.json(ex, 200, list);
    }

    /**
     * POST /comment/add (form targetId, targetType 3 a post or 2 a comment, content): answers
     * {"data": comment}; the post's or comment's writer is notified.
     */
    private void addComment(HttpExchange ex) throws IOException {
        Integer userId = server.requireUser(ex);
        if (userId == null) {
            return;
        }
        Map<String, String> params = AppServer.params(ex);
        String content = params.getOrDefault("content", "").trim();
        long targetId = Long.parseLong(params.getOrDefault("targetId", "0"));
        int targetType = Integer.parseInt(params.getOrDefault("targetType", "0"));
        if (content.isEmpty()) {
            AppServer.json(ex, 400, AppServer.error("评论不能为空"));
            return;
        }
        Post post;
        int owner;
        if (targetType == TARGET_POST) {
            post = post(targetId);
            owner = post == null ? 0 : post.userId;
        } else {
            Comment replied = targetType == TARGET_COMMENT ? comment(targetId) : null;
            post = replied == null ? null : post(replied.postId);
            owner = replied == null ? 0 : replied.userId;
        }
        if (post == null || post.status != 1) {
            AppServer.json(ex, 404, AppServer.error("评论的内容不存在"));
            return;
        }
        Comment comment = new Comment(lastId.incrementAndGet(), targetType, targetId, post.id, userId, content,
                System.currentTimeMillis());
        comments.add(comment);
        notify(owner, userId, NOTICE_COMMENT, targetType, targetId, comment);
        AppServer.json(ex, 200, Collections.singletonMap("data", comment(ex, comment, userId)));
    }

    /** POST /comment/like or /comment/unlike?commentId=: the writer is notified of a like. */
    private void likeComment(HttpExchange ex, boolean like) throws IOException {
        Integer userId = server.requireUser(ex);
        Comment comment = userId == null ? null : requireComment(ex);
        if (comment != null) {
            like(ex, like, commentLikes, TARGET_COMMENT, comment.id, comment.userId, userId);
        }
    }

    /** Adds or takes back the user's like of a post or comment; its writer is notified of a new like. */
    private void like(HttpExchange ex, boolean like, Map<Long, Set<Integer>> likes, int targetType, long targetId,
            int owner, int userId) throws IOException {
        if (like && likes(likes, targetId).add(userId)) {
            notify(owner, userId, NOTICE_LIKE, targetType, targetId, null);
        } else if (!like) {
            likes(likes, targetId).remove(userId);
        }
        AppServer.json(ex, 200, true);
    }

    /** POST /comment/remove?commentId=: the writer deletes the comment (403 for anyone else). */
    private void removeComment(HttpExchange ex) throws IOException {
        Integer userId = server.requireUser(ex);
        Comment comment = userId == null ? null : requireComment(ex);
        if (comment != null && owns(ex, comment.userId, userId, "只能删除自己的评论")) {
            comment.status = 0;
            AppServer.json(ex, 200, true);
        }
    }

    /** Whether the user wrote what they act on; answers 403 with the message when not. */
    private static boolean owns(HttpExchange ex, int owner, int userId, String message) throws IOException {
        if (owner != userId) {
            AppServer.json(ex, 403, AppServer.error(message));
        }
        return owner == userId;
    }

    /**
     * GET /user/mainpage?ownerId=&createdTime=&num=: the user, their post count, and their num
     * posts created before createdTime (0 for the newest), newest first; 404 for an unknown user.
     */
    private void mainPage(HttpExchange ex) throws IOException {
        Integer userId = server.requireUser(ex);
        if (userId == null) {
            return;
        }
        Map<String, String> params = AppServer.params(ex);
        int ownerId = Integer.parseInt(params.getOrDefault("ownerId", "0"));
        if (!users.containsKey(ownerId)) {
            AppServer.json(ex, 404, AppServer.error("用户不存在"));
            return;
        }
        long before = Long.parseLong(params.getOrDefault("createdTime", "0"));
        int num = Integer.parseInt(params.getOrDefault("num", "20"));
        List<Post> own = new ArrayList<>();
        for (Post post : shown()) {
            if (post.userId == ownerId) {
                own.add(post);
            }
        }
        own.sort(Comparator.comparingLong((Post post) -> post.createdTime).reversed());
        List<Map<String, Object>> page = new ArrayList<>();
        for (Post post : own) {
            if ((before == 0 || post.createdTime < before) && page.size() < num) {
                page.add(post(ex, post, userId, post.createdTime));
            }
        }
        Map<String, Object> body = new LinkedHashMap<>();
        body.put("userInfoRet", user(ex, ownerId));
        body.put("totalPostNum", own.size());
        body.put("postList", page);
        AppServer.json(ex, 200, body);
    }

    /**
     * GET /explore/favorite/list?num=&score=: the user's favourite posts (type 3), the latest kept
     * first, the num kept before the score given.
     */
    private void favoriteList(HttpExchange ex) throws IOException {
        Integer userId = server.requireUser(ex);
        if (userId == null) {
            return;
        }
        Map<String, String> params = AppServer.params(ex);
        int num = Integer.parseInt(params.getOrDefault("num", "20"));
        long score = Long.parseLong(params.getOrDefault("score", String.valueOf(Long.MAX_VALUE)));
        List<Map.Entry<Long, Long>> kept = new ArrayList<>(favorites.getOrDefault(userId, Collections.emptyMap()).entrySet());
        kept.sort(Map.Entry.<Long, Long>comparingByValue().reversed());
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map.Entry<Long, Long> entry : kept) {
            Post post = post(entry.getKey());
            if (post != null && post.status == 1 && entry.getValue() < score && list.size() < num) {
                Map<String, Object> favorite = new LinkedHashMap<>();
                favorite.put("type", TARGET_POST);
                favorite.put("objectInfo", post(ex, post, userId, entry.getValue()));
                list.add(favorite);
            }
        }
        AppServer.json(ex, 200, list);
    }

    /**
     * GET /notification/list?num=&score=&unread=: the user's notifications, newest first, the num
     * before the score given (its id); unread=1 gives the unread ones only. Those given are read.
     */
    private void notificationList(HttpExchange ex) throws IOException {
        Integer userId = server.requireUser(ex);
        if (userId == null) {
            return;
        }
        Map<String, String> params = AppServer.params(ex);
        int num = Integer.parseInt(params.getOrDefault("num", "20"));
        long score = Long.parseLong(params.getOrDefault("score", String.valueOf(Long.MAX_VALUE)));
        boolean unread = "1".equals(params.get("unread"));
        List<Notice> found = new ArrayList<>();
        for (Notice notice : notices) {
            if (notice.userId == userId && notice.id < score && (!unread || !notice.read)) {
                found.add(notice);
            }
        }
        found.sort(Comparator.comparingLong((Notice notice) -> notice.id).reversed());
        List<Map<String, Object>> list = new ArrayList<>();
        for (Notice notice : found.subList(0, Math.min(num, found.size()))) {
            list.add(notice(ex, notice));
            notice.read = true;
        }
        AppServer.json(ex, 200, list);
    }

    /**
     * GET /notification/v2/detailinfo?id=: what a notification of the user is about: the post
     * (type 3) as objectInfo, and the comments concerned (the comment made or liked, and the
     * replies to it); 404 when the user has no such notification.
     */
    private void notificationDetail(HttpExchange ex) throws IOException {
        Integer userId = server.requireUser(ex);
        if (userId == null) {
            return;
        }
        long id = Long.parseLong(AppServer.params(ex).getOrDefault("id", "0"));
        Notice notice = null;
        for (Notice candidate : notices) {
            if (candidate.id == id && candidate.userId == userId) {
                notice = candidate;
            }
        }
        Comment concerned = notice == null ? null : notice.comment != 0 ? comment(notice.comment)
                : notice.targetType == TARGET_COMMENT ? comment(notice.targetId) : null;
        Post post = notice == null ? null : post(notice.targetType == TARGET_POST ? notice.targetId
                : concerned == null ? 0 : concerned.postId);
        if (post == null) {
            AppServer.json(ex, 404, AppServer.error("通知不存在"));
            return;
        }
        List<Map<String, Object>> concerns = new ArrayList<>();
        if (concerned != null && concerned.status == 1) {
            concerns.add(comment(ex, concerned, userId));
            for (Comment reply : comments) {
                if (reply.targetType == TARGET_COMMENT && reply.targetId == concerned.id && reply.status == 1) {
                    concerns.add(comment(ex, reply, userId));
                }
            }
        }
        Map<String, Object> body = new LinkedHashMap<>();
        body.put("type", TARGET_POST);
        body.put("objectInfo", post(ex, post, userId, post.createdTime));
        body.put("comments", concerns);
        AppServer.json(ex, 200, body);
    }

    // ---- state

    /** Tells a user of another's like, or of the comment made (nothing when they act on their own). */
    private void notify(int userId, int senderId, int type, int targetType, long targetId, Comment comment) {
        if (userId == 0 || userId == senderId) {
            return;
        }
        notices.add(new Notice(lastId.incrementAndGet(), userId, senderId, type, targetType, targetId, comment));
    }

    /** Whether the user reported the post as not of interest (reason 3). */
    private boolean notInterested(int userId, long postId) {
        for (long[] report : reports) {
            if (report[0] == userId && report[1] == postId && report[2] == 3) {
                return true;
            }
        }
        return false;
    }

    private List<Post> shown() {
        List<Post> shown = new ArrayList<>();
        for (Post post : posts) {
            if (post.status == 1) {
                shown.add(post);
            }
        }
        return shown;
    }

    private Post post(long id) {
        for (Post post : posts) {
            if (post.id == id) {
                return post;
            }
        }
        return null;
    }

    private Comment comment(long id) {
        for (Comment comment : comments) {
            if (comment.id == id) {
                return comment;
            }
        }
        return null;
    }

    private int commentCount(long postId) {
        int count = 0;
        for (Comment comment : comments) {
            if (comment.postId == postId && comment.status == 1) {
                count++;
            }
        }
        return count;
    }

    /** A shown post of the request's postId, or null after answering 404. */
    private Post requirePost(HttpExchange ex) throws IOException {
        return requirePost(ex, Long.parseLong(AppServer.params(ex).getOrDefault("postId", "0")));
    }

    /** The shown post of the id, or null after answering 404. */
    private Post requirePost(HttpExchange ex, long id) throws IOException {
        Post post = post(id);
        if (post == null || post.status != 1) {
            AppServer.json(ex, 404, AppServer.error("动态不存在"));
            return null;
        }
        return post;
    }

    /** A comment of the request's commentId, or null after answering 404. */
    private Comment requireComment(HttpExchange ex) throws IOException {
        Comment comment = comment(Long.parseLong(AppServer.params(ex).getOrDefault("commentId", "0")));
        if (comment == null || comment.status != 1) {
            AppServer.json(ex, 404, AppServer.error("评论不存在"));
            return null;
        }
        return comment;
    }

    /** The community of the request's communityId, or null after answering 404. */
    private String[] requireCommunity(HttpExchange ex) throws IOException {
        String[] community = communityRow(Integer.parseInt(AppServer.params(ex).getOrDefault("communityId", "0")));
        if (community == null) {
            AppServer.json(ex, 404, AppServer.error("圈子不存在"));
        }
        return community;
    }

    private String[] communityRow(int id) {
        for (String[] row : communities) {
            if (Integer.parseInt(row[0]) == id) {
                return row;
            }
        }
        return null;
    }

    /** The community of the user's exam (accounts.tsv's quiz), else the first one. */
    private String[] communityOf(int userId) {
        Object quiz = server.user(userId).get("quiz");
        String quizId = quiz == null ? "0" : String.valueOf(((Map<?, ?>) quiz).get("id"));
        for (String[] row : communities) {
            if (row[1].equals(quizId)) {
                return row;
            }
        }
        return communities.get(0);
    }

    private String[] tagRow(int id) {
        for (String[] row : tags) {
            if (Integer.parseInt(row[0]) == id) {
                return row;
            }
        }
        return null;
    }

    private static Set<Integer> joined(Map<Integer, Set<Integer>> groups, String[] community) {
        return groups.computeIfAbsent(Integer.parseInt(community[0]), id -> ConcurrentHashMap.newKeySet());
    }

    private static Set<Integer> likes(Map<Long, Set<Integer>> likes, long id) {
        return likes.computeIfAbsent(id, key -> ConcurrentHashMap.newKeySet());
    }

    // ---- JSON

    private Map<String, Object> community(String[] row, int userId) {
        Map<String, Object> community = new LinkedHashMap<>();
        community.put("id", Integer.parseInt(row[0]));
        community.put("name", row[2]);
        community.put("memberNum", Integer.parseInt(row[3]) + joined(members, row).size());
        community.put("hasJoinCommunity", joined(members, row).contains(userId));
        community.put("hasJoinIMGroup", joined(imMembers, row).contains(userId));
        return community;
    }

    private Map<String, Object> user(HttpExchange ex, int userId) {
        String[] row = users.get(userId);
        Map<String, Object> user = new LinkedHashMap<>();
        user.put("userId", userId);
        user.put("displayName", row == null ? String.valueOf(server.user(userId).get("name")) : row[1]);
        user.put("portraitUrl", host(ex) + "/users/" + userId + "/avatar");
        user.put("userRole", row == null ? 1 : Integer.parseInt(row[2]));
        return user;
    }

    private Map<String, Object> tag(String[] row) {
        Map<String, Object> tag = new LinkedHashMap<>();
        tag.put("id", Integer.parseInt(row[0]));
        tag.put("name", row[2]);
        return tag;
    }

    /** A post as the user sees it, with the score of the list it is in. */
    private Map<String, Object> post(HttpExchange ex, Post post, int userId, long score) {
        String host = host(ex);
        Map<String, Object> json = new LinkedHashMap<>();
        json.put("id", post.id);
        json.put("communityId", post.communityId);
        json.put("userInfoRet", user(ex, post.userId));
        json.put("content", post.content);
        json.put("contentType", 1);
        json.put("contentUrl", host + "/post/page/" + post.id);
        List<String> images = new ArrayList<>();
        for (String image : post.images) {
            images.add(host + image);
        }
        json.put("imgUrls", images);
        json.put("createdTime", post.createdTime);
        json.put("issuedTime", post.createdTime);
        json.put("score", score);
        json.put("showType", post.showType);
        json.put("liked", likes(postLikes, post.id).contains(userId) ? 1 : 0);
        json.put("likeNum", likes(postLikes, post.id).size());
        json.put("favored", favorites.getOrDefault(userId, Collections.emptyMap()).containsKey(post.id) ? 1 : 0);
        int favoriteNum = 0;
        for (Map<Long, Long> kept : favorites.values()) {
            favoriteNum += kept.containsKey(post.id) ? 1 : 0;
        }
        json.put("favoriteNum", favoriteNum);
        json.put("commentNum", commentCount(post.id));
        json.put("readNum", post.readNum);
        List<Map<String, Object>> postTags = new ArrayList<>();
        for (int tagId : post.tagIds) {
            postTags.add(tag(tagRow(tagId)));
        }
        json.put("postTags", postTags);
        if (!post.tailText.isEmpty()) {
            Map<String, Object> tail = new LinkedHashMap<>();
            tail.put("text", post.tailText);
            tail.put("url", post.tailUrl.startsWith("/") ? host + post.tailUrl : post.tailUrl);
            json.put("tailInfo", tail);
        }
        return json;
    }

    private Map<String, Object> comment(HttpExchange ex, Comment comment, int userId) {
        Map<String, Object> json = new LinkedHashMap<>();
        json.put("id", comment.id);
        json.put("content", comment.content);
        json.put("score", comment.id);
        json.put("senderUser", user(ex, comment.userId));
        json.put("like", likes(commentLikes, comment.id).contains(userId));
        json.put("likeNum", likes(commentLikes, comment.id).size());
        return json;
    }

    private Map<String, Object> notice(HttpExchange ex, Notice notice) {
        Map<String, Object> json = new LinkedHashMap<>();
        json.put("id", notice.id);
        json.put("type", notice.type);
        json.put("targetType", notice.targetType);
        json.put("msgSender", user(ex, notice.senderId));
        json.put("content", notice.content);
        json.put("issueTime", notice.time);
        json.put("score", notice.id);
        Post post = notice.targetType == TARGET_POST ? post(notice.targetId) : null;
        Comment comment = notice.targetType == TARGET_COMMENT ? comment(notice.targetId) : null;
        if (post != null && !post.images.isEmpty()) {
            json.put("targetContentType", 5);
            json.put("targetContent", host(ex) + post.images.get(0));
        } else {
            json.put("targetContentType", 1);
            json.put("targetContent", post != null ? post.content : comment != null ? comment.content : "");
        }
        return json;
    }

    private static String host(HttpExchange ex) {
        return "http://" + ex.getRequestHeaders().getFirst("Host");
    }

    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    private static List<Long> longs(JsonElement array) {
        List<Long> values = new ArrayList<>();
        if (array != null && array.isJsonArray()) {
            for (JsonElement value : (JsonArray) array) {
                values.add(value.getAsLong());
            }
        }
        return values;
    }

    private static byte[] readBody(HttpExchange ex) throws IOException {
        try (InputStream in = ex.getRequestBody()) {
            return AppServer.readAll(in);
        }
    }

    /** The file of a multipart form's part: {content type, bytes}; null when there is none. */
    private static Object[] multipartFile(HttpExchange ex, String name) throws IOException {
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        int at = type == null ? -1 : type.indexOf("boundary=");
        if (at < 0) {
            return null;
        }
        byte[] boundary = ("--" + type.substring(at + 9).replace("\"", "")).getBytes(StandardCharsets.ISO_8859_1);
        byte[] body = readBody(ex);
        int start = indexOf(body, boundary, 0);
        while (start >= 0) {
            int headersStart = start + boundary.length + 2;
            int headersEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), headersStart);
            int next = indexOf(body, boundary, headersStart);
            if (headersEnd < 0 || next < 0) {
                return null;
            }
            String headers = new String(body, headersStart, headersEnd - headersStart, StandardCharsets.UTF_8);
            if (headers.contains("name=\"" + name + "\"")) {
                String partType = "application/octet-stream";
                for (String header : headers.split("\r\n")) {
                    if (header.toLowerCase().startsWith("content-type:")) {
                        partType = header.substring(13).trim();
                    }
                }
                return new Object[]{partType, Arrays.copyOfRange(body, headersEnd + 4, next - 2)};
            }
            start = next;
        }
        return null;
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        for (int i = Math.max(0, from); i <= data.length - pattern.length; i++) {
            int j = 0;
            while (j < pattern.length && data[i + j] == pattern[j]) {
                j++;
            }
            if (j == pattern.length) {
                return i;
            }
        }
        return -1;
    }

    private static final class Post {
        final long id;
        final int communityId;
        final int userId;
        final long createdTime;
        final String content;
        final List<Integer> tagIds = new ArrayList<>();
        /** Paths of the pictures on this host. */
        final List<String> images = new ArrayList<>();
        int showType = 4;
        String tailText = "";
        String tailUrl = "";
        /** 1 shown, 0 taken down by its writer. */
        volatile int status = 1;
        volatile int readNum;

        Post(long id, int communityId, int userId, long createdTime, String content) {
            this.id = id;
            this.communityId = communityId;
            this.userId = userId;
            this.createdTime = createdTime;
            this.content = content;
        }
    }

    private static final class Comment {
        final long id;
        /** 3 on a post, 2 a reply to a comment. */
        final int targetType;
        final long targetId;
        /** The post the comment is under. */
        final long postId;
        final int userId;
        final String content;
        final long createdTime;
        volatile int status = 1;

        Comment(long id, int targetType, long targetId, long postId, int userId, String content, long createdTime) {
            this.id = id;
            this.targetType = targetType;
            this.targetId = targetId;
            this.postId = postId;
            this.userId = userId;
            this.content = content;
            this.createdTime = createdTime;
        }
    }

    private static final class Notice {
        final long id;
        /** Who is told. */
        final int userId;
        final int senderId;
        final int type;
        final int targetType;
        final long targetId;
        /** The comment a comment notice tells of; 0 for a like. */
        final long comment;
        final String content;
        final long time;
        volatile boolean read;

        Notice(long id, int userId, int senderId, int type, int targetType, long targetId, Comment comment) {
            this.id = id;
            this.userId = userId;
            this.senderId = senderId;
            this.type = type;
            this.targetType = targetType;
            this.targetId = targetId;
            this.comment = comment == null ? 0 : comment.id;
            this.content = comment == null ? null : comment.content;
            this.time = comment == null ? System.currentTimeMillis() : comment.createdTime;
        }
    }
}
