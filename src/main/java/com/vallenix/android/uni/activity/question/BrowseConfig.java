package com.vallenix.android.uni.activity.question;

/** The solution browsers' setting: the browse type, one type (0) so far. */
class BrowseConfig {
    static int getType() {
        return 0;
    }
}
