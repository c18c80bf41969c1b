/*
 * Part of the app-server stand-in (see AppServer): the engine tests' rooms. A ticket names this
 * server (the host the app reached it by, and its port) as the room server; the engine stand-in
 * probes it to join and to sample the speed.
 */
package stubserver;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

public class EngineData {
    private final AppServer server;
    /** The signature of each ticket given, to its user. */
    private final Map<String, Integer> signatures = new ConcurrentHashMap<>();
    private final AtomicInteger probes = new AtomicInteger();

    EngineData(AppServer server) {
        this.server = server;
    }

    void register() {
        server.route("/engine/test/ticket", this::ticket);
        server.route("/engine/rooms/{userId}/probe", this::probe);
    }

    /** The probes answered so far (a test waits for the engine's samples with it). */
    public int probes() {
        return probes.get();
    }

    /** GET /engine/test/ticket: {ticket: {version, id, type, userType, host, tcpPort, rtpPort, rtcpPort, signature}}. */
    private void ticket(HttpExchange ex) throws IOException {
        Integer userId = server.requireUser(ex);
        if (userId == null) {
            return;
        }
        String signature = UUID.randomUUID().toString();
        signatures.put(signature, userId);
        String host = ex.getRequestHeaders().getFirst("Host");
        int port = server.getPort();
        Map<String, Object> ticket = new LinkedHashMap<>();
        ticket.put("version", "1.0.0.6");
        ticket.put("id", userId);
        ticket.put("type", 2);
        ticket.put("userType", 2);
        ticket.put("host", host.contains(":") ? host.substring(0, host.lastIndexOf(':')) : host);
        ticket.put("tcpPort", port);
        ticket.put("rtpPort", port);
        ticket.put("rtcpPort", port);
        ticket.put("signature", signature);
        Map<String, Object> body = new LinkedHashMap<>();
        body.put("ticket", ticket);
        AppServer.json(ex, 200, body);
    }

    /** GET /engine/rooms/{userId}/probe?signature=: {} for the user's own ticket, 403 for any other. */
    private void probe(HttpExchange ex) throws IOException {
        Integer userId = server.requireUser(ex);
        if (userId == null) {
            return;
        }
        String signature = AppServer.params(ex).getOrDefault("signature", "");
        if (!userId.equals(signatures.get(signature))
                || !String.valueOf(userId).equals(AppServer.pathVar(ex, "userId"))) {
            AppServer.json(ex, 403, AppServer.error("无效的票据"));
            return;
        }
        probes.incrementAndGet();
        AppServer.json(ex, 200, new LinkedHashMap<>());
    }
}
