package com.vallenix.android.module.video.table;

import com.j256.ormlite.dao.RuntimeExceptionDao;

import unnamed.DatabaseHelper;

/**
 * The DAOs of the lecture video tables, in the app's one database ({@link DatabaseHelper}).
 */
public class DbHelper {

    public static <T, ID> RuntimeExceptionDao<T, ID> createDao(Class<T> tableClass) {
        return DatabaseHelper.getDao(tableClass);
    }
}
