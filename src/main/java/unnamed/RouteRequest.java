package unnamed;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * What {@link Router} opens: a path (with an optional query) and the parameters handed to the
 * screen.
 */
public class RouteRequest {
    private final String path;
    private final Map<String, Object> params;

    private RouteRequest(String path, Map<String, Object> params) {
        this.path = path;
        this.params = params;
    }

    public String getPath() {
        return path;
    }

    public Map<String, Object> getParams() {
        return params;
    }

    public static class RouterRequestBuilder {
        private String path;
        private final Map<String, Object> params = new LinkedHashMap<>();

        public RouterRequestBuilder path(String path) {
            this.path = path;
            return this;
        }

        public RouterRequestBuilder param(String name, Object value) {
            params.put(name, value);
            return this;
        }

        public RouteRequest build() {
            return new RouteRequest(path, new LinkedHashMap<>(params));
        }
    }
}
