package unnamed;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The parameters of a request, in the order added: sent in the query of a GET and as the form body
 * of a POST. {@link #EMPTY_FORM_INSTANCE} is a shared empty form that cannot be added to.
 */
public class RequestParams {
    public static final RequestParams EMPTY_FORM_INSTANCE = new RequestParams(Collections.<String, String>emptyMap());

    private final Map<String, String> params;

    public RequestParams() {
        this(new LinkedHashMap<String, String>());
    }

    private RequestParams(Map<String, String> params) {
        this.params = params;
    }

    /** Adds a parameter; a value is sent as its text, e.g. true as "true". */
    public void addParam(String name, Object value) {
        params.put(name, String.valueOf(value));
    }

    public Map<String, String> getParams() {
        return Collections.unmodifiableMap(params);
    }
}
