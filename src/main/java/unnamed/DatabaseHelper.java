package unnamed;

import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;
import java.util.HashSet;
import java.util.Set;

/**
 * The app's ORMLite database. The table of a {@code @DatabaseTable} class is made the first time
 * its DAO is asked for, so each table class works as soon as it is in the app.
 */
public class DatabaseHelper {
    private static final String NAME = "app.db";
    private static final int VERSION = 1;
    private static OpenHelper helper;
    private static final Set<Class<?>> TABLES = new HashSet<>();

    /** The DAO of a table class, its table made when missing. */
    public static synchronized <T, ID> RuntimeExceptionDao<T, ID> getDao(Class<T> tableClass) {
        if (helper == null) {
            helper = new OpenHelper();
        }
        if (TABLES.add(tableClass)) {
            try {
                TableUtils.createTableIfNotExists(helper.getConnectionSource(), tableClass);
            } catch (SQLException e) {
                TABLES.remove(tableClass);
                throw new IllegalStateException("no table for " + tableClass.getName(), e);
            }
        }
        return helper.getRuntimeExceptionDao(tableClass);
    }

    private static class OpenHelper extends OrmLiteSqliteOpenHelper {

        OpenHelper() {
            super(AppDelegate.getInstance(), NAME, null, VERSION);
        }

        /** Tables are made when first used (see {@link #getDao}), so a new database starts empty. */
        @Override
        public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {
        }

        /** There is one version of the database so far, so there is nothing to migrate. */
        @Override
        public void onUpgrade(SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion, int newVersion) {
        }
    }
}
