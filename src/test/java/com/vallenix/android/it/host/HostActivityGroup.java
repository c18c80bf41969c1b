package com.vallenix.android.it.host;

import android.app.ActivityGroup;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;

/** Host part: lets the framework's own ActivityGroup code run. */
@Implements(ActivityGroup.class)
public class HostActivityGroup extends ShadowActivity {
}
