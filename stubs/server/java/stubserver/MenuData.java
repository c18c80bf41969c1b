/*
 * Part of the app-server stand-in (see AppServer): the practice menus of the question bank's home
 * cards, from the data files home_menus.tsv and home_menu_search.tsv.
 */
package stubserver;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class MenuData {
    private final AppServer server;
    /** {courseSetPrefix, quizId (0: every quiz), type, name}, in display order. */
    private final List<String[]> menus;
    /** {courseSetPrefix, searchable}. */
    private final List<String[]> search;

    MenuData(AppServer server) {
        this.server = server;
        menus = AppServer.table(server, "home_menus.tsv");
        search = AppServer.table(server, "home_menu_search.tsv");
    }

    void register() {
        server.route("/{prefix}/home/menus", this::menus);
    }

    /**
     * GET /{prefix}/home/menus?quizId=: the course set's cover menus for that quiz (those of every
     * quiz and those of the quiz itself, in file order) and whether the card offers search; 404
     * for a course set without menus; 401 without a session.
     */
    private void menus(HttpExchange ex) throws IOException {
        if (server.requireUser(ex) == null) {
            return;
        }
        String prefix = AppServer.pathVar(ex, "prefix");
        String quizId = AppServer.params(ex).getOrDefault("quizId", "0");
        List<Map<String, Object>> cover = new ArrayList<>();
        for (String[] row : menus) {
            if (row[0].equals(prefix) && (row[1].equals("0") || row[1].equals(quizId))) {
                Map<String, Object> item = new LinkedHashMap<>();
                item.put("type", row[2]);
                item.put("name", row[3]);
                cover.add(item);
            }
        }
        if (cover.isEmpty()) {
            AppServer.json(ex, 404, AppServer.error("没有这个考试的练习"));
            return;
        }
        boolean searchable = false;
        for (String[] row : search) {
            if (row[0].equals(prefix)) {
                searchable = Boolean.parseBoolean(row[1]);
            }
        }
        Map<String, Object> body = new LinkedHashMap<>();
        body.put("cover", cover);
        body.put("search", searchable);
        AppServer.json(ex, 200, body);
    }
}
