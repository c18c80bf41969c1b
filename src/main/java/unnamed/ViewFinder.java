/*
 * Gives the view bindings many names for two lookups, both handed to butterknife's Utils: find the
 * view with this id under source, or find it and cast it to cls. The who string only travels along
 * for the error message. The find, findView, findViewAsType and bindView names all reach the
 * required lookups, so none of them gives null for a missing view.
 */
package unnamed;

import android.view.View;

import butterknife.internal.Utils;

/**
 * The view lookups used by the _ViewBinding classes: butterknife's Utils under the names the
 * bindings call. Each lookup throws, naming the field, when the view is missing or of another type.
 */
public final class ViewFinder {
    private ViewFinder() {
    }

    public static View findRequiredView(View source, int id, String who) {
        return Utils.findRequiredView(source, id, who);
    }

    public static <T> T findRequiredView(View source, int id, String who, Class<T> cls) {
        return findRequiredViewAsType(source, id, who, cls);
    }

    public static View findView(View source, int id, String who) {
        return findRequiredView(source, id, who);
    }

    public static <T> T findRequiredViewAsType(View source, int id, String who, Class<T> cls) {
        return Utils.findRequiredViewAsType(source, id, who, cls);
    }

    public static <T> T findViewAsType(View source, int id, String who, Class<T> cls) {
        return findRequiredViewAsType(source, id, who, cls);
    }

    public static View find(View source, int id, String who) {
        return findRequiredView(source, id, who);
    }

    public static <T> T find(View source, int id, String who, Class<T> cls) {
        return findRequiredViewAsType(source, id, who, cls);
    }

    public static <T> T bindView(View source, int id, String who, Class<T> cls) {
        return findRequiredViewAsType(source, id, who, cls);
    }

    /**
     * castView takes a view already found; id and who only name the field in the message if the
     * view is not a cls.
     */
    public static <T> T castView(View view, int id, String who, Class<T> cls) {
        return Utils.castView(view, id, who, cls);
    }

    public static <T> T castRequiredView(View view, int id, String who, Class<T> cls) {
        return castView(view, id, who, cls);
    }
}
