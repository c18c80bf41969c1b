/*
 * Part of the app-server stand-in (see AppServer): the discovery feed's columns, the columns each
 * user follows, articles paged by score, their comments and favourites, and the review queue,
 * seeded from feed_columns.tsv, feed_follows.tsv, feed_articles.tsv and feed_comments.tsv.
 */
package stubserver;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicLong;
import java.util.function.Predicate;

class FeedData {
    /** The content type of an audio article. */
    private static final int AUDIO = 4;

    private final AppServer server;
    /** Columns: {id, name, icon, score}. */
    private final List<String[]> columns;
    /** Articles: {id, columnId, title, contentType, score, updateTime, state (1 published, 0 in review), audio, content}. */
    private final List<String[]> articles;
    /** The columns each user follows, in the order followed. */
    private final Map<Integer, List<Integer>> follows = new ConcurrentHashMap<>();
    /** The articles each user keeps as favourites. */
    private final Map<Integer, Set<Integer>> favorites = new ConcurrentHashMap<>();
    /** Comments in the order written: {id, articleId, userId, content}. */
    private final List<String[]> comments = new CopyOnWriteArrayList<>();
    private final AtomicLong lastCommentId = new AtomicLong();
    /** The users who may review articles (nobody unless a test grants it). */
    private final Set<Integer> reviewers = ConcurrentHashMap.newKeySet();

    FeedData(AppServer server) {
        this.server = server;
        columns = AppServer.table(server, "feed_columns.tsv");
        articles = AppServer.table(server, "feed_articles.tsv");
        for (String[] row : AppServer.table(server, "feed_follows.tsv")) {
            followed(Integer.parseInt(row[0])).add(Integer.parseInt(row[1]));
        }
        for (String[] row : AppServer.table(server, "feed_comments.tsv")) {
            comments.add(row);
            lastCommentId.set(Math.max(lastCommentId.get(), Long.parseLong(row[0])));
        }
    }

    void register() {
        server.route("/feed/columns", this::allColumns);
        server.route("/feed/columns/interest", this::interestColumns);
        server.route("/feed/columns/{id}", this::column);
        server.route("/feed/columns/{id}/follow", this::follow);
        server.route("/feed/columns/{id}/articles", this::columnArticles);
        server.route("/feed/articles", this::interestArticles);
        server.route("/feed/articles/{id}", this::article);
        server.route("/feed/articles/{id}/comments", this::comments);
        server.route("/feed/articles/{id}/favorite", this::favorite);
        server.route("/feed/review/articles", this::reviewQueue);
    }

    /** Lets a user review articles; a test's own call, as nobody may by default. */
    void setReviewer(int userId) {
        reviewers.add(userId);
    }

    private List<Integer> followed(int userId) {
        return follows.computeIfAbsent(userId, id -> new CopyOnWriteArrayList<>());
    }

    // ---- endpoints

    /** GET /feed/columns?count=&offset=: the first count columns scored above offset, by score. */
    private void allColumns(HttpExchange ex) throws IOException {
        Integer userId = server.requireUser(ex);
        if (userId == null) {
            return;
        }
        Map<String, String> params = AppServer.params(ex);
        long offset = Long.parseLong(params.getOrDefault("offset", String.valueOf(Long.MIN_VALUE)));
        List<String[]> page = new ArrayList<>();
        for (String[] row : columns) {
            if (Long.parseLong(row[3]) > offset) {
                page.add(row);
            }
        }
        page.sort(Comparator.comparingLong(row -> Long.parseLong(row[3])));
        List<Map<String, Object>> list = new ArrayList<>();
        for (String[] row : page.subList(0, Math.min(count(params), page.size()))) {
            list.add(column(ex, row, userId));
        }
        AppServer.json(ex, 200, list);
    }

    /** GET /feed/columns/interest?count=: the first count columns the user follows. */
    private void interestColumns(HttpExchange ex) throws IOException {
        Integer userId = server.requireUser(ex);
        if (userId == null) {
            return;
        }
        int count = count(AppServer.params(ex));
        List<Map<String, Object>> list = new ArrayList<>();
        for (int columnId : followed(userId)) {
            if (list.size() < count) {
                list.add(column(ex, columnRow(columnId), userId));
            }
        }
        AppServer.json(ex, 200, list);
    }

    /** GET /feed/columns/{id}: one column; 404 when unknown. */
    private void column(HttpExchange ex) throws IOException {
        Integer userId = server.requireUser(ex);
        String[] row = columnRow(pathId(ex));
        if (userId == null || notFound(ex, row)) {
            return;
        }
        AppServer.json(ex, 200, column(ex, row, userId));
    }

    /** POST /feed/columns/{id}/follow (form follow=true|false): follows or unfollows; answers the column. */
    private void follow(HttpExchange ex) throws IOException {
        Integer userId = server.requireUser(ex);
        String[] row = columnRow(pathId(ex));
        if (userId == null || notFound(ex, row)) {
            return;
        }
        Integer columnId = Integer.parseInt(row[0]);
        List<Integer> followed = followed(userId);
        if (Boolean.parseBoolean(AppServer.params(ex).get("follow"))) {
            if (!followed.contains(columnId)) {
                followed.add(columnId);
            }
        } else {
            followed.remove(columnId);
        }
        AppServer.json(ex, 200, column(ex, row, userId));
    }

    /** GET /feed/columns/{id}/articles?count=&offset=: a page of the column's articles by score. */
    private void columnArticles(HttpExchange ex) throws IOException {
        Integer userId = server.requireUser(ex);
        String[] column = columnRow(pathId(ex));
        if (userId == null || notFound(ex, column)) {
            return;
        }
        AppServer.json(ex, 200, articlePage(ex, row -> row[6].equals("1") && row[1].equals(column[0])));
    }

    /** GET /feed/articles?count=&offset=: a page of the articles of the columns the user follows, by score. */
    private void interestArticles(HttpExchange ex) throws IOException {
        Integer userId = server.requireUser(ex);
        if (userId == null) {
            return;
        }
        List<Integer> followed = followed(userId);
        AppServer.json(ex, 200, articlePage(ex, row -> row[6].equals("1") && followed.contains(Integer.parseInt(row[1]))));
    }

    /** GET /feed/articles/{id}: an article with its text, comment count and whether it is a favourite. */
    private void article(HttpExchange ex) throws IOException {
        Integer userId = server.requireUser(ex);
        String[] row = visibleArticle(ex, userId);
        if (row == null) {
            return;
        }
        Map<String, Object> article = article(ex, row);
        article.put("content", row[8]);
        article.put("commentNum", articleComments(row[0]).size());
        article.put("favorite", favorites.getOrDefault(userId, Collections.emptySet()).contains(Integer.parseInt(row[0])));
        AppServer.json(ex, 200, article);
    }

    /**
     * GET /feed/articles/{id}/comments?count=&offset=: the comments written after the comment
     * offset (0 for the first page), oldest first. POST (form content): adds the user's comment
     * and answers it; 400 when it is empty.
     */
    private void comments(HttpExchange ex) throws IOException {
        Integer userId = server.requireUser(ex);
        String[] row = visibleArticle(ex, userId);
        if (row == null) {
            return;
        }
        Map<String, String> params = AppServer.params(ex);
        if (ex.getRequestMethod().equals("POST")) {
            String content = params.getOrDefault("content", "").trim();
            if (content.isEmpty()) {
                AppServer.json(ex, 400, AppServer.error("评论不能为空"));
                return;
            }
            AppServer.json(ex, 200, addComment(row[0], userId, content));
            return;
        }
        long offset = Long.parseLong(params.getOrDefault("offset", "0"));
        List<Map<String, Object>> list = new ArrayList<>();
        for (String[] comment : articleComments(row[0])) {
            if (Long.parseLong(comment[0]) > offset && list.size() < count(params)) {
                list.add(comment(comment));
            }
        }
        AppServer.json(ex, 200, list);
    }

    /** POST /feed/articles/{id}/favorite (form favorite=true|false): answers {"favorite": now}. */
    private void favorite(HttpExchange ex) throws IOException {
        Integer userId = server.requireUser(ex);
        String[] row = visibleArticle(ex, userId);
        if (row == null) {
            return;
        }
        Set<Integer> kept = favorites.computeIfAbsent(userId, id -> ConcurrentHashMap.newKeySet());
        boolean favorite = Boolean.parseBoolean(AppServer.params(ex).get("favorite"));
        if (favorite) {
            kept.add(Integer.parseInt(row[0]));
        } else {
            kept.remove(Integer.parseInt(row[0]));
        }
        AppServer.json(ex, 200, Collections.singletonMap("favorite", favorite));
    }

    /**
     * GET /feed/review/articles?updateTime=&count=: the articles awaiting review updated after
     * updateTime, oldest first; 403 for a user who may not review.
     */
    private void reviewQueue(HttpExchange ex) throws IOException {
        Integer userId = server.requireUser(ex);
        if (userId == null) {
            return;
        }
        if (!reviewers.contains(userId)) {
            AppServer.json(ex, 403, AppServer.error("你没有权限"));
            return;
        }
        Map<String, String> params = AppServer.params(ex);
        long after = Long.parseLong(params.getOrDefault("updateTime", "0"));
        List<String[]> queue = new ArrayList<>();
        for (String[] row : articles) {
            if (row[6].equals("0") && Long.parseLong(row[5]) > after) {
                queue.add(row);
            }
        }
        queue.sort(Comparator.comparingLong(row -> Long.parseLong(row[5])));
        List<Map<String, Object>> list = new ArrayList<>();
        for (String[] row : queue.subList(0, Math.min(count(params), queue.size()))) {
            list.add(article(ex, row));
        }
        AppServer.json(ex, 200, list);
    }

    /** Stores a user's comment on an article and answers it as the comment lists show it. */
    Map<String, Object> addComment(String articleId, int userId, String content) {
        String[] comment = {String.valueOf(lastCommentId.incrementAndGet()), articleId, String.valueOf(userId), content};
        comments.add(comment);
        return comment(comment);
    }

    // ---- records

    /** The first count articles that pass the filter and score above offset, by score. */
    private List<Map<String, Object>> articlePage(HttpExchange ex, Predicate<String[]> filter) throws IOException {
        Map<String, String> params = AppServer.params(ex);
        long offset = Long.parseLong(params.getOrDefault("offset", String.valueOf(Long.MIN_VALUE)));
        List<String[]> page = new ArrayList<>();
        for (String[] row : articles) {
            if (filter.test(row) && Long.parseLong(row[4]) > offset) {
                page.add(row);
            }
        }
        page.sort(Comparator.comparingLong(row -> Long.parseLong(row[4])));
        List<Map<String, Object>> list = new ArrayList<>();
        for (String[] row : page.subList(0, Math.min(count(params), page.size()))) {
            list.add(article(ex, row));
        }
        return list;
    }

    /** The article of the path, published or (for a reviewer) in review; null after answering 401 or 404. */
    private String[] visibleArticle(HttpExchange ex, Integer userId) throws IOException {
        if (userId == null) {
            return null;
        }
        String id = String.valueOf(pathId(ex));
        for (String[] row : articles) {
            if (row[0].equals(id) && (row[6].equals("1") || reviewers.contains(userId))) {
                return row;
            }
        }
        AppServer.json(ex, 404, AppServer.error("文章不存在"));
        return null;
    }

    private List<String[]> articleComments(String articleId) {
        List<String[]> list = new ArrayList<>();
        for (String[] comment : comments) {
            if (comment[1].equals(articleId)) {
                list.add(comment);
            }
        }
        return list;
    }

    private Map<String, Object> column(HttpExchange ex, String[] row, int userId) {
        Map<String, Object> column = new LinkedHashMap<>();
        column.put("id", Integer.parseInt(row[0]));
        column.put("name", row[1]);
        column.put("icon", "http://" + ex.getRequestHeaders().getFirst("Host") + "/images/" + row[2]);
        column.put("score", Long.parseLong(row[3]));
        column.put("interest", followed(userId).contains(Integer.parseInt(row[0])));
        return column;
    }

    /** An article as lists show it; its page is the app's route /article/detail/{id} on this host. */
    private Map<String, Object> article(HttpExchange ex, String[] row) {
        String host = "http://" + ex.getRequestHeaders().getFirst("Host");
        Map<String, Object> article = new LinkedHashMap<>();
        article.put("id", Long.parseLong(row[0]));
        article.put("title", row[2]);
        article.put("contentType", Integer.parseInt(row[3]));
        article.put("contentURL", host + "/article/detail/" + row[0]);
        article.put("score", Long.parseLong(row[4]));
        article.put("updateTime", Long.parseLong(row[5]));
        if (Integer.parseInt(row[3]) == AUDIO && !row[7].isEmpty()) {
            article.put("audio", Collections.singletonMap("url", host + "/media/" + row[7]));
        }
        return article;
    }

    private Map<String, Object> comment(String[] row) {
        Map<String, Object> comment = new LinkedHashMap<>();
        comment.put("id", Long.parseLong(row[0]));
        comment.put("content", row[3]);
        Map<String, Object> sender = new LinkedHashMap<>();
        sender.put("userId", Integer.parseInt(row[2]));
        sender.put("displayName", server.user(Integer.parseInt(row[2])).get("name"));
        comment.put("senderUser", sender);
        return comment;
    }

    private String[] columnRow(int id) {
        for (String[] row : columns) {
            if (Integer.parseInt(row[0]) == id) {
                return row;
            }
        }
        return null;
    }

    private static int pathId(HttpExchange ex) {
        try {
            return Integer.parseInt(AppServer.pathVar(ex, "id"));
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    private static boolean notFound(HttpExchange ex, String[] row) throws IOException {
        if (row == null) {
            AppServer.json(ex, 404, AppServer.error("专栏不存在"));
        }
        return row == null;
    }

    private static int count(Map<String, String> params) {
        return Integer.parseInt(params.getOrDefault("count", "20"));
    }
}
