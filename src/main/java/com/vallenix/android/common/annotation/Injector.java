/*
 * Walks the target's class chain field by field, looks up each annotated field's id in the source
 * and writes the view into the field by reflection. The source's views must already exist, so
 * callers inject after the layout is set or the dialog is created.
 */
package com.vallenix.android.common.annotation;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;

import java.lang.reflect.Field;

/**
 * Fills the {@link ViewId} fields of a target, and of its superclasses, with the views that the
 * source (an Activity, a Dialog or a View) holds under those ids.
 */
public class Injector {

    public static void inject(Object target, Object source) {
        // Stopping at Object (or null for interfaces) lets fields declared in superclasses be
        // filled too.
        for (Class<?> cls = target.getClass(); cls != null && cls != Object.class; cls = cls.getSuperclass()) {
            for (Field field : cls.getDeclaredFields()) {
                ViewId viewId = field.getAnnotation(ViewId.class);
                if (viewId == null) {
                    continue;
                }
                View view = findView(source, viewId.value());
                // A view absent from the source leaves the field's value unchanged rather than
                // setting it to null.
                if (view == null) {
                    continue;
                }
                try {
                    // Needed because annotated fields are usually private.
                    field.setAccessible(true);
                    field.set(target, view);
                } catch (IllegalAccessException e) {
                    throw new IllegalStateException("cannot inject " + field, e);
                }
            }
        }
    }

    private static View findView(Object source, int id) {
        if (source instanceof Activity) {
            return ((Activity) source).findViewById(id);
        } else if (source instanceof Dialog) {
            return ((Dialog) source).findViewById(id);
        } else if (source instanceof View) {
            return ((View) source).findViewById(id);
        }
        // Any other source, such as a Fragment, is rejected; fragments pass their root view
        // instead.
        throw new IllegalArgumentException("cannot find views in " + source);
    }
}
