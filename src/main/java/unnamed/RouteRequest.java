/*
 * Requests are made through RouterRequestBuilder or its empty subclass Builder, and build copies
 * the collected parameters, so later builder calls do not change a request already built. Each
 * alias of path, param and requestCode forwards to one setter, so whichever alias is called last
 * wins.
 */
package unnamed;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * What {@link Router} opens: a path (with an optional query), the parameters handed to the
 * screen, the request code of a screen opened for a result and the intent flags.
 */
public class RouteRequest {
    /**
     * May carry a query after the path; Router matches the path part and turns the query into
     * extras.
     */
    private final String path;
    private final Map<String, Object> params;
    private final int requestCode;
    private final int flags;

    private RouteRequest(String path, Map<String, Object> params, int requestCode, int flags) {
        this.path = path;
        this.params = params;
        this.requestCode = requestCode;
        this.flags = flags;
    }

    public String getPath() {
        return path;
    }

    public Map<String, Object> getParams() {
        return params;
    }

    /** Above 0 when the screen is opened for a result. */
    public int getRequestCode() {
        return requestCode;
    }

    public int getFlags() {
        return flags;
    }

    public static class RouterRequestBuilder {
        private String path;
        private final Map<String, Object> params = new LinkedHashMap<>();
        /**
         * -1 means not for a result; Router opens for a result only when the code is above 0, so 0
         * also gives a plain start.
         */
        private int requestCode = -1;
        /**
         * 0 adds no intent flags.
         */
        private int flags;

        public RouterRequestBuilder path(String path) {
            this.path = path;
            return this;
        }

        public RouterRequestBuilder uri(String uri) {
            return path(uri);
        }

        public RouterRequestBuilder url(String url) {
            return path(url);
        }

        public RouterRequestBuilder setPath(String path) {
            return path(path);
        }

        public RouterRequestBuilder uriPath(String path) {
            return path(path);
        }

        public RouterRequestBuilder param(String name, Object value) {
            // A repeated name replaces the earlier value but keeps its first position in the
            // insertion order.
            params.put(name, value);
            return this;
        }

        public RouterRequestBuilder addParam(String name, Object value) {
            return param(name, value);
        }

        public RouterRequestBuilder putParam(String name, Object value) {
            return param(name, value);
        }

        public RouterRequestBuilder extra(String name, Object value) {
            return param(name, value);
        }

        public RouterRequestBuilder addArgument(String name, Object value) {
            return param(name, value);
        }

        public RouterRequestBuilder requestCode(int requestCode) {
            this.requestCode = requestCode;
            return this;
        }

        public RouterRequestBuilder setRequestCode(int requestCode) {
            return requestCode(requestCode);
        }

        public RouterRequestBuilder flags(int flags) {
            this.flags = flags;
            return this;
        }

        public RouteRequest build() {
            // The copy keeps the request from sharing the builder's map; path stays null when no
            // alias was called.
            return new RouteRequest(path, new LinkedHashMap<>(params), requestCode, flags);
        }
    }

    /** The same builder under its other name. */
    public static class Builder extends RouterRequestBuilder {
    }
}
