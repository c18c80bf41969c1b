package unnamed;

import android.os.Bundle;
import android.support.v4.app.Fragment;

/**
 * Shows a dialog fragment of a class with its arguments and returns it, so a caller can set its
 * listeners.
 */
public interface DialogFactory {

    <T extends Fragment> T showDialog(Class<T> fragmentClass, Bundle args);

    <T extends Fragment> T create(Class<T> fragmentClass, Bundle args);
}
