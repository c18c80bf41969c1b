package unnamed;

import android.content.Context;

/**
 * The favorites list's name for {@link SpaceItemDecoration}.
 */
public class SpacingDecoration extends SpaceItemDecoration {

    public SpacingDecoration(Context context) {
        super(context);
    }
}
