/*
 * Part of the app-server stand-in (see AppServer): the tracking steps of shipments, seeded from
 * logistics.tsv, answered in the Kuaidi100 form.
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

    LogisticsData(AppServer server) {
        this.server = server;
        steps = AppServer.table(server, "logistics.tsv");
    }

    void register() {
        server.route("/logistics/track", this::track);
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
