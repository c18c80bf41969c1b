package com.vallenix.android.it.host;

import android.app.TabActivity;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;

/** Host part: lets the framework's own TabActivity code run (Robolectric's default fakes it). */
@Implements(TabActivity.class)
public class HostTabActivity extends ShadowActivity {
}
