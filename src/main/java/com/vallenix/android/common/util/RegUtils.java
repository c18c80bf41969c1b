package com.vallenix.android.common.util;

import java.util.regex.Pattern;

/**
 * Tells what kind of account name a user name is: a mobile number or an email address.
 */
public final class RegUtils {
    private static final Pattern MOBILE = Pattern.compile("^1\\d{10}$");
    private static final Pattern EMAIL = Pattern.compile("^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+$");

    public enum AccountType {
        MOBILE, EMAIL, INVALID
    }

    private RegUtils() {
    }

    public static AccountType getAccountType(String name) {
        if (name == null) {
            return AccountType.INVALID;
        }
        if (MOBILE.matcher(name).matches()) {
            return AccountType.MOBILE;
        }
        if (EMAIL.matcher(name).matches()) {
            return AccountType.EMAIL;
        }
        return AccountType.INVALID;
    }
}
