/*
 * Finds the screen for a path by matching its segments against patterns collected once, lazily,
 * from the package's activities, preferring the highest priority and then the most literal
 * segments. start fills the intent from three sources in order: path variables, then query
 * parameters, then request params, so a later source overwrites an earlier extra of the same name.
 * Every open, route, navigate and openFor overload ends in start. inject walks the activity's
 * class chain and converts each matching extra to its field's type, with JSON as the fallback for
 * other types.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.util.Log;

import com.google.gson.Gson;
import com.vallenix.android.router.annotation.PathVariable;
import com.vallenix.android.router.annotation.RequestParam;
import com.vallenix.android.router.annotation.Route;

import java.io.Serializable;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Opens screens by path. The route table is read from the {@link Route} annotations of the
 * package's own activities; path variables and query parameters reach the screen as String
 * extras, request parameters as typed extras, and {@link #inject(Activity)} fills the screen's
 * {@link PathVariable} and {@link RequestParam} fields from them.
 */
public class Router {
    private static final String TAG = "Router";
    private static final Gson GSON = new Gson();
    private static Router instance;

    /**
     * Null until routes first runs; after a successful build the table is kept for the life of
     * this instance.
     */
    private List<RouteEntry> routes;

    public static synchronized Router getInstance() {
        if (instance == null) {
            instance = new Router();
        }
        return instance;
    }

    public static Router get() {
        return getInstance();
    }

    /**
     * Opens the screen of the request's path; a request code above 0 opens it for a result, which
     * goes to the fragment when one is given. A path with no screen is logged and gives false.
     */
    private boolean start(Context context, Fragment fragment, RouteRequest request) {
        // Only the path part of the URI is matched; a query such as ?id=3 is read separately
        // below.
        Uri uri = Uri.parse(request.getPath());
        Map<String, String> variables = new HashMap<>();
        // On a match, variables is filled with the values of the chosen pattern's {name} segments.
        Class<?> target = match(context, uri.getPath(), variables);
        if (target == null) {
            Log.w(TAG, "no screen for route " + request.getPath());
            return false;
        }
        Intent intent = new Intent(context, target);
        for (Map.Entry<String, String> variable : variables.entrySet()) {
            intent.putExtra(variable.getKey(), variable.getValue());
        }
        // getQueryParameterNames throws for opaque URIs such as mailto:x, so the query is read
        // only from hierarchical ones.
        if (uri.isHierarchical()) {
            for (String name : uri.getQueryParameterNames()) {
                intent.putExtra(name, uri.getQueryParameter(name));
            }
        }
        // Request params go in last, so they override a path variable or query parameter of the
        // same name, and they keep their types instead of becoming Strings.
        for (Map.Entry<String, Object> param : request.getParams().entrySet()) {
            putExtra(intent, param.getKey(), param.getValue());
        }
        intent.addFlags(request.getFlags());
        // Starting an activity from a context that is not an Activity, such as the application,
        // requires FLAG_ACTIVITY_NEW_TASK.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        // The fragment is tried first so that its own onActivityResult receives the result; with a
        // request code of 0 or less, even a fragment caller gets a plain start.
        if (request.getRequestCode() > 0 && fragment != null) {
            fragment.startActivityForResult(intent, request.getRequestCode());
        } else if (request.getRequestCode() > 0 && context instanceof Activity) {
            ((Activity) context).startActivityForResult(intent, request.getRequestCode());
        } else {
            context.startActivity(intent);
        }
        return true;
    }

    public boolean open(Context context, RouteRequest request) {
        return start(context, null, request);
    }

    public boolean open(Fragment fragment, RouteRequest request) {
        // Call this only while the fragment is attached: getActivity returns null otherwise, and
        // start needs a Context to build the intent.
        return start(fragment.getActivity(), fragment, request);
    }

    public boolean open(Context context, String path) {
        return open(context, new RouteRequest.RouterRequestBuilder().path(path).build());
    }

    public boolean open(Context context, String path, int requestCode) {
        return open(context, new RouteRequest.RouterRequestBuilder().path(path).requestCode(requestCode).build());
    }

    public boolean open(Context context, String path, int requestCode, int flags) {
        return open(context, new RouteRequest.RouterRequestBuilder().path(path).requestCode(requestCode)
                .flags(flags).build());
    }

    public boolean route(Context context, RouteRequest request) {
        return open(context, request);
    }

    public boolean route(Context context, String path) {
        return open(context, path);
    }

    public boolean route(Fragment fragment, RouteRequest request) {
        return open(fragment, request);
    }

    public boolean route(Fragment fragment, String path) {
        return open(fragment, new RouteRequest.RouterRequestBuilder().path(path).build());
    }

    public boolean navigate(Fragment fragment, RouteRequest request) {
        return open(fragment, request);
    }

    public boolean openFromFragment(Fragment fragment, RouteRequest request) {
        return open(fragment, request);
    }

    public boolean openRequest(Context context, RouteRequest request) {
        return open(context, request);
    }

    public boolean openPath(Context context, String path) {
        return open(context, path);
    }

    public boolean openForResult(Context context, String path, int requestCode) {
        return open(context, path, requestCode);
    }

    /** Fills the activity's {@link PathVariable} and {@link RequestParam} fields from its intent. */
    public void inject(Activity activity) {
        // A missing intent, or one with no extras, leaves every field as it is.
        Bundle extras = activity.getIntent() == null ? null : activity.getIntent().getExtras();
        if (extras == null) {
            return;
        }
        // Walks from the concrete class up to, but not including, Activity, so annotated fields
        // declared in base screens are filled too, and a subclass's fields are set before its
        // superclass's.
        for (Class<?> cls = activity.getClass(); cls != null && cls != Activity.class; cls = cls.getSuperclass()) {
            for (Field field : cls.getDeclaredFields()) {
                String name = paramName(field);
                // A field with no annotation, or whose extra is absent, keeps its current value.
                if (name == null || !extras.containsKey(name)) {
                    continue;
                }
                // setAccessible is needed for private fields. A conversion failure such as
                // Integer.parseInt("abc") is logged and that field is skipped, so one bad extra
                // does not stop the others.
                try {
                    field.setAccessible(true);
                    field.set(activity, convert(extras.get(name), field));
                } catch (IllegalAccessException | RuntimeException e) {
                    Log.w(TAG, "cannot fill " + field + " from " + extras.get(name), e);
                }
            }
        }
    }

    private static String paramName(Field field) {
        PathVariable pathVariable = field.getAnnotation(PathVariable.class);
        if (pathVariable != null) {
            // PathVariable is checked before RequestParam, and an empty value falls back to the
            // field name, so @PathVariable on a field id reads the extra "id".
            return pathVariable.value().isEmpty() ? field.getName() : pathVariable.value();
        }
        RequestParam requestParam = field.getAnnotation(RequestParam.class);
        if (requestParam != null) {
            return requestParam.value().isEmpty() ? field.getName() : requestParam.value();
        }
        return null;
    }

    private static Object convert(Object value, Field field) {
        Class<?> type = field.getType();
        // A value already of the field's type passes through unchanged. A null extra becomes null,
        // which field.set rejects for a primitive field with an IllegalArgumentException that
        // inject catches.
        if (value == null || type.isInstance(value)) {
            return value;
        }
        String text = String.valueOf(value);
        // Strings from the path or the query are parsed, so "42" for an int field gives 42; a Long
        // extra for an int field is narrowed with intValue.
        if (type == int.class || type == Integer.class) {
            return value instanceof Number ? ((Number) value).intValue() : Integer.parseInt(text);
        } else if (type == long.class || type == Long.class) {
            return value instanceof Number ? ((Number) value).longValue() : Long.parseLong(text);
        } else if (type == float.class || type == Float.class) {
            return value instanceof Number ? ((Number) value).floatValue() : Float.parseFloat(text);
        } else if (type == double.class || type == Double.class) {
            return value instanceof Number ? ((Number) value).doubleValue() : Double.parseDouble(text);
        } else if (type == boolean.class || type == Boolean.class) {
            // Any text other than "true", ignoring case, gives false.
            return Boolean.parseBoolean(text);
        } else if (type == String.class) {
            return text;
        }
        // Other field types are read as JSON, matching how putExtra writes values that are neither
        // Parcelable nor Serializable; the generic type keeps element types such as those of a
        // List<String>.
        return GSON.fromJson(text, field.getGenericType());
    }

    private static void putExtra(Intent intent, String name, Object value) {
        // A null value is put as a null String extra, so the key is still present and inject sets
        // the field to null.
        if (value == null || value instanceof String) {
            intent.putExtra(name, (String) value);
        } else if (value instanceof Integer) {
            intent.putExtra(name, (int) (Integer) value);
        } else if (value instanceof Long) {
            intent.putExtra(name, (long) (Long) value);
        } else if (value instanceof Boolean) {
            intent.putExtra(name, (boolean) (Boolean) value);
        } else if (value instanceof Float) {
            intent.putExtra(name, (float) (Float) value);
        } else if (value instanceof Double) {
            intent.putExtra(name, (double) (Double) value);
        } else if (value instanceof Parcelable) {
            // Parcelable is checked before Serializable, so a value that is both is put as
            // Parcelable.
            intent.putExtra(name, (Parcelable) value);
        } else if (value instanceof Serializable) {
            intent.putExtra(name, (Serializable) value);
        } else {
            // This is the JSON fallback that convert reverses through Gson.
            intent.putExtra(name, GSON.toJson(value));
        }
    }

    private Class<?> match(Context context, String path, Map<String, String> variables) {
        // split trims leading and trailing slashes and treats runs of slashes as one separator, so
        // "/lectures//12/" gives [lectures, 12].
        String[] segments = split(path);
        RouteEntry best = null;
        Map<String, String> bestVariables = null;
        for (RouteEntry entry : routes(context)) {
            Map<String, String> found = entry.match(segments);
            // Only a strictly greater entry replaces best, so on equal priority and literal count
            // the entry found first in the table wins.
            if (found != null && (best == null || entry.compareTo(best) > 0)) {
                best = entry;
                bestVariables = found;
            }
        }
        if (best == null) {
            return null;
        }
        variables.putAll(bestVariables);
        return best.target;
    }

    /**
     * Synchronized so that concurrent first calls build the table only once.
     */
    private synchronized List<RouteEntry> routes(Context context) {
        if (routes != null) {
            return routes;
        }
        List<RouteEntry> table = new ArrayList<>();
        try {
            ActivityInfo[] activities = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), PackageManager.GET_ACTIVITIES).activities;
            for (ActivityInfo info : activities == null ? new ActivityInfo[0] : activities) {
                Class<?> cls;
                try {
                    // Not initialized here: a screen's static parts may need a signed-in user.
                    cls = Class.forName(info.name, false, Router.class.getClassLoader());
                } catch (ClassNotFoundException e) {
                    Log.w(TAG, "activity not found: " + info.name);
                    continue;
                }
                Route route = cls.getAnnotation(Route.class);
                if (route != null) {
                    // One screen can list several patterns, and each becomes its own entry with
                    // the screen's priority.
                    for (String pattern : route.value()) {
                        table.add(new RouteEntry(split(pattern), route.priority(), cls));
                    }
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            // Rethrown unchecked, so no empty table is kept; routes stays null and the next call
            // tries to build it again.
            throw new IllegalStateException(e);
        }
        routes = table;
        return routes;
    }

    private static String[] split(String path) {
        // A null or all-slash path gives no segments and can match only a pattern that also has
        // none, such as "/".
        String trimmed = path == null ? "" : path.replaceAll("^/+|/+$", "");
        return trimmed.isEmpty() ? new String[0] : trimmed.split("/+");
    }

    private static class RouteEntry implements Comparable<RouteEntry> {
        final String[] pattern;
        final int priority;
        final Class<?> target;
        /**
         * The number of fixed segments; on equal priority, /lectures/latest with 2 literals beats
         * /lectures/{id} with 1.
         */
        final int literals;

        RouteEntry(String[] pattern, int priority, Class<?> target) {
            this.pattern = pattern;
            this.priority = priority;
            this.target = target;
            int count = 0;
            for (String segment : pattern) {
                if (!isVariable(segment)) {
                    count++;
                }
            }
            this.literals = count;
        }

        static boolean isVariable(String segment) {
            return segment.startsWith("{") && segment.endsWith("}");
        }

        Map<String, String> match(String[] segments) {
            // A pattern matches only a path with the same number of segments; no segment stands
            // for more than one.
            if (segments.length != pattern.length) {
                return null;
            }
            Map<String, String> variables = new HashMap<>();
            for (int i = 0; i < pattern.length; i++) {
                if (isVariable(pattern[i])) {
                    // Strips the braces, so the pattern segment {id} against the segment 12 maps
                    // id to "12".
                    variables.put(pattern[i].substring(1, pattern[i].length() - 1), segments[i]);
                } else if (!pattern[i].equals(segments[i])) {
                    return null;
                }
            }
            return variables;
        }

        @Override
        public int compareTo(RouteEntry other) {
            // Priority decides first, and more literal segments break a tie; Router keeps the
            // greater entry.
            return priority != other.priority ? Integer.compare(priority, other.priority)
                    : Integer.compare(literals, other.literals);
        }
    }
}
