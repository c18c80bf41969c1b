/*
 * Part of the app-server stand-in (see AppServer): the pages of a user's points (粉币) that the app
 * shows in its web views, computed from the data files points.tsv (each point earned or spent) and
 * points_rules.tsv (what earns or spends how many).
 */
package stubserver;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class PointsData {
    private final AppServer server;
    /** {userId, date, ruleId}, oldest first. */
    private final List<String[]> points;
    /** The rules by id: {id, name, points, dailyLimit (0 for none)}. */
    private final Map<String, String[]> rules = new LinkedHashMap<>();

    PointsData(AppServer server) {
        this.server = server;
        points = AppServer.table(server, "points.tsv");
        for (String[] row : AppServer.table(server, "points_rules.tsv")) {
            rules.put(row[0], row);
        }
    }

    void register() {
        server.route("/points", this::balance);
        server.route("/points/detail", this::detail);
        server.route("/points/faq", this::faq);
    }

    /** The user's entries of the query's userId, newest first; null after answering 400 when none is given. */
    private List<String[]> entries(HttpExchange ex) throws IOException {
        String userId = AppServer.params(ex).get("userId");
        if (userId == null) {
            page(ex, 400, "粉币", "<p>缺少用户</p>");
            return null;
        }
        List<String[]> entries = new ArrayList<>();
        for (String[] row : points) {
            if (row[0].equals(userId)) {
                entries.add(0, row);
            }
        }
        return entries;
    }

    private int points(String[] entry) {
        return Integer.parseInt(rules.get(entry[2])[2]);
    }

    /** GET /points?userId=: the user's balance, with what they earned and spent. */
    private void balance(HttpExchange ex) throws IOException {
        List<String[]> entries = entries(ex);
        if (entries == null) {
            return;
        }
        int earned = 0;
        int spent = 0;
        for (String[] entry : entries) {
            earned += Math.max(0, points(entry));
            spent -= Math.min(0, points(entry));
        }
        page(ex, 200, "我的粉币", "<p>粉币余额：" + (earned - spent) + "</p><p>累计获得：" + earned
                + "　已使用：" + spent + "</p>");
    }

    /** GET /points/detail?userId=: each point the user earned or spent, newest first. */
    private void detail(HttpExchange ex) throws IOException {
        List<String[]> entries = entries(ex);
        if (entries == null) {
            return;
        }
        StringBuilder rows = new StringBuilder("<table>");
        for (String[] entry : entries) {
            rows.append("<tr><td>").append(entry[1]).append("</td><td>").append(rules.get(entry[2])[1])
                    .append("</td><td>").append(String.format("%+d", points(entry))).append("</td></tr>");
        }
        page(ex, 200, "粉币明细", entries.isEmpty() ? "<p>暂无粉币记录</p>" : rows.append("</table>").toString());
    }

    /** GET /points/faq: how points are earned and what they are spent on, from the rules. */
    private void faq(HttpExchange ex) throws IOException {
        StringBuilder earn = new StringBuilder("<h3>如何获得粉币？</h3><ul>");
        StringBuilder spend = new StringBuilder("<h3>粉币有什么用？</h3><ul>");
        for (String[] rule : rules.values()) {
            int value = Integer.parseInt(rule[2]);
            (value > 0 ? earn : spend).append("<li>").append(rule[1]).append("：").append(String.format("%+d", value))
                    .append("粉币").append("0".equals(rule[3]) ? "" : "（每天最多" + rule[3] + "次）").append("</li>");
        }
        page(ex, 200, "常见问题", earn.append("</ul>").append(spend).append("</ul>").toString());
    }

    private static void page(HttpExchange ex, int code, String title, String body) throws IOException {
        AppServer.send(ex, code, "text/html; charset=utf-8", ("<html><head><meta charset=\"utf-8\"><title>" + title
                + "</title></head><body><h2>" + title + "</h2>" + body + "</body></html>").getBytes(StandardCharsets.UTF_8));
    }
}
