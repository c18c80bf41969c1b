/*
 * Part of the app-server stand-in (see AppServer): each user's shipments (shipments.tsv) and their
 * tracking steps, seeded from logistics.tsv, answered in the Kuaidi100 form.
 */
package stubserver;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class LogisticsData {
    private final AppServer server;
    /** Tracking steps: {orderId, time, context}, oldest first. */
    private final List<String[]> steps;
    /** Shipments: {userId, company, orderId}. */
    private final List<String[]> shipments;

    LogisticsData(AppServer server) {
        this.server = server;
        steps = AppServer.table(server, "logistics.tsv");
        shipments = AppServer.table(server, "shipments.tsv");
    }

    void register() {
        server.route("/logistics", this::shipments);
        server.route("/logistics/track", this::track);
    }

    /** GET /logistics: the signed-in user's shipments, each with the URL of its tracking steps. */
    private void shipments(HttpExchange ex) throws IOException {
        Integer userId = server.requireUser(ex);
        if (userId == null) {
            return;
        }
        List<Map<String, Object>> items = new ArrayList<>();
        for (String[] row : shipments) {
            if (row[0].equals(String.valueOf(userId))) {
                Map<String, Object> item = new LinkedHashMap<>();
                item.put("logisticsCompany", row[1]);
                item.put("logisticsOrderId", row[2]);
                item.put("logisticsUrl", "http://" + ex.getRequestHeaders().getFirst("Host") + "/logistics/track?nu=" + row[2]);
                items.add(item);
            }
        }
        AppServer.json(ex, 200, items);
    }

    /** GET /logistics/track?nu=...: {"nu", "message", "data": [{time, context}]}, the latest first; 400 without nu. */
    private void track(HttpExchange ex) throws IOException {
        String orderId = AppServer.params(ex).getOrDefault("nu", "");
        if (orderId.isEmpty()) {
            AppServer.json(ex, 400, AppServer.error("缺少运单号"));
            return;
        }
        List<Map<String, Object>> data = new ArrayList<>();
        for (String[] step : steps) {
            if (step[0].equals(orderId)) {
                Map<String, Object> item = new LinkedHashMap<>();
                item.put("time", step[1]);
                item.put("context", step[2]);
                data.add(0, item);
            }
        }
        Map<String, Object> body = new LinkedHashMap<>();
        body.put("nu", orderId);
        body.put("message", "ok");
        body.put("data", data);
        AppServer.json(ex, 200, body);
    }
}
