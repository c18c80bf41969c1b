package unnamed;

import android.content.Context;
import android.widget.Toast;

/**
 * 始终复用同一个Toast实例显示。
 */
public class SingleToast extends Toast {

    private static Toast toast = null;

    /**
     * Each call builds a Toast only to copy its view, text, duration and gravity into the single static
     * instance, so repeated calls update one toast instead of stacking. The first call keeps its
     * own toast.
     */
    public static Toast makeSingleToast(Context context, CharSequence text, int duration){
        Toast t = Toast.makeText(context, text, duration);
        if (toast != null) {
            toast.setView(t.getView());
            toast.setText(text);
            toast.setDuration(duration);
            toast.setGravity(t.getGravity(), t.getXOffset(), t.getYOffset());
        } else {
            toast = t;
        }

        return toast;
    }

    /**
     * Not meant to be instantiated; only the static factory is used.
     */
    protected SingleToast() {
        super(null);
    }
}
