package unnamed;

import android.view.View;

/**
 * Entrance animations for panels that pop up over a screen: 1 slides the view up from below its
 * place, 3 fades it in; other kinds just show it.
 */
public final class ViewAnimations {
    private static final long DURATION = 250;

    private ViewAnimations() {
    }

    public static void animate(View view, int kind) {
        view.setVisibility(View.VISIBLE);
        switch (kind) {
            case 1:
                view.setTranslationY(view.getHeight() > 0 ? view.getHeight() : view.getResources().getDisplayMetrics().heightPixels);
                view.animate().translationY(0).setDuration(DURATION).start();
                break;
            case 3:
                view.setAlpha(0f);
                view.animate().alpha(1f).setDuration(DURATION).start();
                break;
            default:
                break;
        }
    }
}
