/*
 * Stand-in for the app's HTTP API server, which is not part of this project: a small working
 * replacement on the JDK's HTTP server, with in-memory state seeded from the plain files in
 * stubs/server/data. It serves only the endpoints the app calls and computes every answer from its
 * state and the request.
 */
package stubserver;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AppServer {
    private static final Gson GSON = new Gson();

    private final HttpServer server;
    private final Path data;
    /** Accounts by phone: {phone, password, userId, nickname}. */
    final Map<String, String[]> accounts = new LinkedHashMap<>();
    /** Signed-in users by token. */
    private final Map<String, Integer> sessions = new ConcurrentHashMap<>();
    /** Launch adverts: {id, image file}. */
    private final List<String[]> adverts = new ArrayList<>();
    /** The endpoints addressed by a path pattern, tried in the order added. */
    private final List<Route> routes = new ArrayList<>();
    private final UserData userData;
    private final ExerciseData exerciseData;
    private final HomeData homeData;
    private final ProfileData profileData;
    private final EpisodeData episodeData;
    private final FeedData feedData;
    private final SolutionData solutionData;
    private final CommunityData communityData;
    private final JamData jamData;
    private final MemberData memberData;
    private final SmallClassData smallClassData;
    private final XianxiaData xianxiaData;
    private final EngineData engineData;


    public AppServer(Path data, int port) throws IOException {
        this.data = data;
        for (String[] row : table("accounts.tsv")) {
            accounts.put(row[0], row);
        }
        adverts.addAll(table("adverts.tsv"));
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        handle("/account/login", this::login);
        handle("/account/logout", this::logout);
        handle("/ad/launcher", this::adverts);
        handle("/images/", ex -> file(ex, data.resolve("images").resolve(ex.getRequestURI().getPath().substring(8))));
        handle("/", this::dispatch);
        userData = new UserData(this);
        userData.register();
        exerciseData = new ExerciseData(this, data);
        new HistoryData(this).register();
        exerciseData.register();
        new ReportData(this).register();
        new PaperData(this).register();
        homeData = new HomeData(this);
        homeData.register();
        LectureData lectureData = new LectureData(this);
        lectureData.register();
        episodeData = new EpisodeData(this, lectureData);
        episodeData.register();
        new EpisodeMoreData(this, episodeData).register();
        new MenuData(this).register();
        profileData = new ProfileData(this, data);
        profileData.register();
        feedData = new FeedData(this);
        feedData.register();
        solutionData = new SolutionData(this);
        solutionData.register();
        new SettingsData(this).register();
        new AccountData(this).register();
        new LogisticsData(this).register();
        communityData = new CommunityData(this);
        communityData.register();
        jamData = new JamData(this);
        jamData.register();
        new SearchData(this, episodeData).register();
        smallClassData = new SmallClassData(this, episodeData);
        smallClassData.register();
        xianxiaData = new XianxiaData(this, episodeData);
        xianxiaData.register();
        new WeeklyReportData(this).register();
        new HomeworkData(this, episodeData).register();
        new InterviewData(this).register();
        new QuizRangeData(this).register();
        new NoteData(this).register();
        new EssayQuestionData(this).register();
        memberData = new MemberData(this, userData, episodeData);
        memberData.register();
        engineData = new EngineData(this);
        engineData.register();
        new PointsData(this).register();

        server.start();
    }

    /** Starts the server on a free port of 127.0.0.1, with the data of stubs/server/data. */
    public static AppServer start() throws IOException {
        return new AppServer(Paths.get(System.getProperty("server.data", "stubs/server/data")), 0);
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    /** "127.0.0.1:port", the value of the app's API-host setting. */
    public String getHost() {
        return "127.0.0.1:" + getPort();
    }

    public void stop() {
        server.stop(0);
    }

    /** Opens a feature to a user (nothing is open unless a test sets it). */
    public void setFeature(int userId, int featureId) {
        userData.setFeature(userId, featureId);
    }

    /** Whether a feature is open to a user. */
    boolean hasFeature(int userId, int featureId) {
        return userData.hasFeature(userId, featureId);
    }

    /** Grants a user a trial membership of a member type (nobody has one unless a test grants it). */
    public void setPopInfo(int userId, int memberType, int trialMemberId, int period, boolean trial) {
        homeData.setPopInfo(userId, memberType, trialMemberId, period, trial);
    }

    /** Grants a user a coupon and answers its id (nobody has one unless a test grants it). */
    public int grantCoupon(int userId, String title, String desc) {
        return homeData.grantCoupon(userId, title, desc);
    }

    /** Gives a user a new, unread notification (nobody has one unless a test adds it). */
    public void addNotification(int userId, String text) {
        profileData.addNotification(userId, text);
    }

    /** Lets a user review the feed's articles (nobody may unless a test grants it). */
    public void setReviewer(int userId) {
        feedData.setReviewer(userId);
    }

    /** Marks a lecture bought by a user (nobody has bought anything unless a test sets it). */
    public void setPaid(int userId, long lectureId) {
        episodeData.setPaid(userId, lectureId);
    }

    /** Marks a secret-paper class bought by a user (nobody has bought one unless a test sets it). */
    public void setMijuanPaid(int userId, long classId) {
        memberData.setMijuanPaid(userId, classId);
    }

    /** Makes a user a member of a course's member type (nobody is a member unless a test sets it). */
    public void setMember(int userId, int courseId, int memberType) {
        userData.setMember(userId, courseId, memberType);
    }

    /** Gives a user a note on a question (nobody has notes unless made by the app or a test). */
    public void addNote(int userId, int noteId, int questionId, String content) {
        com.google.gson.JsonObject note = new com.google.gson.JsonObject();
        note.addProperty("id", noteId);
        note.addProperty("questionId", questionId);
        note.addProperty("content", content);
        note.add("accessories", new com.google.gson.JsonArray());
        solutionData.putNote(userId, note);
    }

    /** The community's posts, comments and notifications (for the unread count). */
    CommunityData communityData() {
        return communityData;
    }

    /** The reports users made of community posts: {userId, postId, reason} each. */
    public List<long[]> postReports() {
        return communityData.reports();
    }

    /** The users' notes and the solutions (for the notes' endpoints). */

    SolutionData solutionData() {
        return solutionData;
    }

    /** The small classes (ExerciseData makes their exercises through it). */
    SmallClassData smallClassData() {
        return smallClassData;
    }

    /** The exercises made, answered and graded (for the report endpoints). */
    ExerciseData exerciseData() {
        return exerciseData;
    }

    /** The engine tests' rooms (a test counts the probes of the engine stand-in). */
    public EngineData engineData() {
        return engineData;
    }

    /** The offline lectures' check-in desk (a test scans the QR code shown). */
    public XianxiaData xianxiaData() {
        return xianxiaData;
    }

    /** The mock exams, forecasts and PK duels (a test moves their clock on). */
    public JamData jamData() {
        return jamData;
    }

    // ---- endpoints

    private void login(HttpExchange ex) throws IOException {
        Map<String, String> form = params(ex);
        String[] account = accounts.get(form.get("phone"));
        if (account == null || !account[1].equals(form.get("password"))) {
            json(ex, 401, error("手机号或密码错误"));
            return;
        }
        String token = UUID.randomUUID().toString();
        int userId = Integer.parseInt(account[2]);
        sessions.put(token, userId);
        Map<String, Object> body = new LinkedHashMap<>();
        body.put("token", token);
        body.put("user", user(userId));
        json(ex, 200, body);
    }

    /** Ends the session of the request's token. */
    private void logout(HttpExchange ex) throws IOException {
        String token = token(ex);
        if (token == null || sessions.remove(token) == null) {
            json(ex, 401, error("未登录"));
            return;
        }
        json(ex, 200, new HashMap<String, Object>());
    }

    /** The password of an account ("" for none). */
    String passwordOf(int userId) {
        for (String[] account : accounts.values()) {
            if (Integer.parseInt(account[2]) == userId) {
                return account[1];
            }
        }
        throw new IllegalArgumentException("no account " + userId);
    }

    /** The record of an account: {id, name, phone, quiz}; the quiz is that of accounts.tsv's quizId. */
    Map<String, Object> user(int userId) {
        for (String[] account : accounts.values()) {
            if (Integer.parseInt(account[2]) == userId) {
                Map<String, Object> user = new LinkedHashMap<>();
                user.put("id", userId);
                user.put("name", account[3]);
                user.put("phone", account[0]);
                int quizId = account.length > 4 && !account[4].isEmpty() ? Integer.parseInt(account[4]) : 0;
                if (quizId != 0) {
                    user.put("quiz", UserData.quiz(table(this, "quizzes.tsv"), quizId));
                }
                return user;
            }
        }
        throw new IllegalArgumentException("no account " + userId);
    }

    private void adverts(HttpExchange ex) throws IOException {
        List<Map<String, Object>> list = new ArrayList<>();
        for (String[] advert : adverts) {
            Map<String, Object> item = new LinkedHashMap<>();
            item.put("id", Integer.parseInt(advert[0]));
            item.put("imageUrl", "http://" + ex.getRequestHeaders().getFirst("Host") + "/images/" + advert[1]);
            list.add(item);
        }
        Map<String, Object> body = new HashMap<>();
        body.put("datas", list);
        json(ex, 200, body);
    }

    // ---- helpers

    /**
     * Registers an endpoint by path pattern: "{name}" stands for one path segment, read with
     * {@link #pathVar}. Patterns are tried in the order added; paths that match none answer 404.
     */
    protected void route(String pattern, HttpHandler handler) {
        List<String> names = new ArrayList<>();
        Matcher var = Pattern.compile("\\{(\\w+)}").matcher(pattern);
        StringBuffer regex = new StringBuffer();
        while (var.find()) {
            names.add(var.group(1));
            var.appendReplacement(regex, "([^/]+)");
        }
        var.appendTail(regex);
        routes.add(new Route(Pattern.compile(regex.toString()), names, handler));
    }

    /** A path segment matched by a "{name}" of the endpoint's pattern. */
    protected static String pathVar(HttpExchange ex, String name) {
        @SuppressWarnings("unchecked")
        Map<String, String> vars = (Map<String, String>) ex.getAttribute("pathVars");
        return vars.get(name);
    }

    private void dispatch(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        for (Route route : routes) {
            Matcher matcher = route.pattern.matcher(path);
            if (matcher.matches()) {
                Map<String, String> vars = new HashMap<>();
                for (int i = 0; i < route.names.size(); i++) {
                    vars.put(route.names.get(i), matcher.group(i + 1));
                }
                ex.setAttribute("pathVars", vars);
                route.handler.handle(ex);
                return;
            }
        }
        json(ex, 404, error("not found"));
    }

    /** The session token of a request: its "sess" cookie. */
    private static String token(HttpExchange ex) {
        for (String header : ex.getRequestHeaders().getOrDefault("Cookie", new ArrayList<String>())) {
            for (String cookie : header.split(";")) {
                String[] pair = cookie.trim().split("=", 2);
                if (pair.length == 2 && pair[0].equals("sess")) {
                    return pair[1];
                }
            }
        }
        return null;
    }

    /** The signed-in user of a request, or null for a guest (nothing is answered). */
    Integer userOf(HttpExchange ex) {
        String token = token(ex);
        return token == null ? null : sessions.get(token);
    }

    /** The signed-in user of a request, or null after answering 401. */
    protected Integer requireUser(HttpExchange ex) throws IOException {
        String token = token(ex);
        Integer userId = token == null ? null : sessions.get(token);
        if (userId == null) {
            json(ex, 401, error("未登录"));
        }
        return userId;
    }

    /** The rows of one of this server's data files. */
    static List<String[]> table(AppServer server, String name) {
        try {
            return server.table(name);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** Registers an endpoint; an exception in it answers 500. */
    protected void handle(String path, HttpHandler handler) {
        server.createContext(path, ex -> {
            try {
                handler.handle(ex);
            } catch (RuntimeException e) {
                json(ex, 500, error(String.valueOf(e)));
            } finally {
                ex.close();
            }
        });
    }

    /** The rows of a tab-separated data file, without its header line. */
    protected List<String[]> table(String name) throws IOException {
        List<String[]> rows = new ArrayList<>();
        List<String> lines = Files.readAllLines(data.resolve(name), StandardCharsets.UTF_8);
        for (String line : lines.subList(1, lines.size())) {
            if (!line.isEmpty()) {
                rows.add(line.split("\t", -1));
            }
        }
        return rows;
    }

    /** The query's and the form body's parameters. */
    protected static Map<String, String> params(HttpExchange ex) throws IOException {
        Map<String, String> params = new LinkedHashMap<>();
        decode(ex.getRequestURI().getRawQuery(), params);
        try (InputStream in = ex.getRequestBody()) {
            decode(new String(readAll(in), StandardCharsets.UTF_8), params);
        }
        return params;
    }

    private static void decode(String query, Map<String, String> into) {
        if (query == null || query.isEmpty()) {
            return;
        }
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            try {
                into.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8"),
                        eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
    }

    static byte[] readAll(InputStream in) throws IOException {
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    protected static Map<String, Object> error(String message) {
        Map<String, Object> body = new HashMap<>();
        body.put("message", message);
        return body;
    }

    protected static void json(HttpExchange ex, int code, Object body) throws IOException {
        send(ex, code, "application/json; charset=utf-8", GSON.toJson(body).getBytes(StandardCharsets.UTF_8));
    }

    private static void file(HttpExchange ex, Path file) throws IOException {
        if (!Files.isRegularFile(file)) {
            json(ex, 404, error("not found"));
            return;
        }
        send(ex, 200, "application/octet-stream", Files.readAllBytes(file));
    }

    static void send(HttpExchange ex, int code, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static final class Route {
        final Pattern pattern;
        final List<String> names;
        final HttpHandler handler;

        Route(Pattern pattern, List<String> names, HttpHandler handler) {
            this.pattern = pattern;
            this.names = names;
            this.handler = handler;
        }
    }

    /** Runs the server on the port given (default 8080) until stopped. */
    public static void main(String[] args) throws IOException {
        AppServer server = new AppServer(Paths.get(System.getProperty("server.data", "stubs/server/data")),
                args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("app server on " + server.getHost());
    }
}
