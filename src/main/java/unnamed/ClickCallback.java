package unnamed;

import butterknife.internal.DebouncingOnClickListener;

/**
 * Click listener of the view bindings: calls doClick once per click, ignoring the further clicks
 * that arrive in the same frame (butterknife's debouncing listener).
 */
public abstract class ClickCallback extends DebouncingOnClickListener {
}
