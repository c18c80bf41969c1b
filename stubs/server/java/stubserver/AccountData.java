/*
 * Part of the app-server stand-in (see AppServer): whether an account has a password, and the
 * clearing of a user's practice records behind that password.
 */
package stubserver;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.util.Collections;
import java.util.HashMap;

class AccountData {
    private final AppServer server;

    AccountData(AppServer server) {
        this.server = server;
    }

    void register() {
        server.route("/account/password", this::password);
        server.route("/user/data/clear", this::clear);
    }

    /** GET /account/password: {"hasPassword": ...} for the signed-in account. */
    private void password(HttpExchange ex) throws IOException {
        Integer userId = server.requireUser(ex);
        if (userId == null) {
            return;
        }
        AppServer.json(ex, 200, Collections.singletonMap("hasPassword", !server.passwordOf(userId).isEmpty()));
    }

    /**
     * POST /user/data/clear (password): removes the user's exercises and collected questions;
     * 400 without a password, 403 for a wrong one.
     */
    private void clear(HttpExchange ex) throws IOException {
        Integer userId = server.requireUser(ex);
        if (userId == null) {
            return;
        }
        String password = AppServer.params(ex).getOrDefault("password", "");
        if (password.isEmpty()) {
            AppServer.json(ex, 400, AppServer.error("请输入密码"));
            return;
        }
        if (!password.equals(server.passwordOf(userId))) {
            AppServer.json(ex, 403, AppServer.error("密码错误"));
            return;
        }
        server.exerciseData().clearUser(userId);
        AppServer.json(ex, 200, new HashMap<String, Object>());
    }
}
