package com.vallenix.android.uni.storage.sensitive;

/**
 * The stores of content the app keeps only for the signed-in user, such as laws.
 */
public class SensitiveStorage {
    private final LawTable lawTable = new LawTable();

    public LawTable getLawTable() {
        return lawTable;
    }
}
