package com.vallenix.android.it.host;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

/** Host part: lets the framework's own TabHost code run. */
@Implements(TabHost.class)
public class HostTabHost extends ShadowViewGroup {

    /** Host part: lets the framework's own TabSpec code run. */
    @Implements(TabHost.TabSpec.class)
    public static class HostTabSpec {
    }
}
