/*
 * Opens the single Room database of the mediation and hands out its one DAO. getInstance builds
 * the instance lazily from CoreUtil's context and runs Room's init with the configuration. Room
 * calls createOpenHelper and createInvalidationTracker while the instance is built, and the open
 * helper's callback creates the table on first open and hands the opened database back to Room.
 * Callers reach the slot configs only through getResponseBodyDao.
 */
package com.zero.mediation.db;

import android.arch.persistence.db.SupportSQLiteDatabase;
import android.arch.persistence.db.SupportSQLiteOpenHelper;
import android.arch.persistence.db.framework.FrameworkSQLiteOpenHelperFactory;
import android.arch.persistence.room.DatabaseConfiguration;
import android.arch.persistence.room.InvalidationTracker;
import android.arch.persistence.room.RoomDatabase;

import com.transsion.core.CoreUtil;

/**
 * The mediation's Room database (one table, AdResponseBody, of ResponseBody rows). The parts that
 * Room's annotation processor would generate are written by hand, as AdResponseBodyDao is.
 * Queries are allowed on the main thread: ads read their slot config there.
 */
public class DatabaseManager extends RoomDatabase {

    private static final String DB_NAME = "tad_mediation.db";
    /**
     * Bumping this version makes onUpgrade drop the table, so every stored slot config is lost on
     * that update.
     */
    private static final int DB_VERSION = 1;
    private static volatile DatabaseManager instance;

    private volatile IResponseBodyDao responseBodyDao;

    public static DatabaseManager getInstance() {
        if (instance == null) {
            synchronized (DatabaseManager.class) {
                if (instance == null) {
                    DatabaseManager db = new DatabaseManager();
                    // The configuration passes TRUNCATE journaling, does not require migrations
                    // and registers no extra callbacks.
                    db.init(new DatabaseConfiguration(CoreUtil.getContext(), DB_NAME,
                            new FrameworkSQLiteOpenHelperFactory(), new MigrationContainer(), null,
                            true, JournalMode.TRUNCATE, false, null));
                    // Assigned only after init returns, so with the volatile field no other thread
                    // can get an instance whose open helper is not yet made.
                    instance = db;
                }
            }
        }
        return instance;
    }

    public IResponseBodyDao getResponseBodyDao() {
        if (responseBodyDao == null) {
            synchronized (this) {
                if (responseBodyDao == null) {
                    responseBodyDao = new AdResponseBodyDao(this);
                }
            }
        }
        return responseBodyDao;
    }

    @Override
    protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
        SupportSQLiteOpenHelper.Callback callback = new SupportSQLiteOpenHelper.Callback(DB_VERSION) {
            @Override
            public void onCreate(SupportSQLiteDatabase db) {
                // slotid is the primary key, so there is one row per slot; the network list lives
                // in a TEXT column, the form NetWorkConverter writes.
                db.execSQL("CREATE TABLE IF NOT EXISTS `AdResponseBody` (`code` INTEGER NOT NULL, `cid` INTEGER NOT NULL, `rid` TEXT, `msg` TEXT, `slotid` TEXT NOT NULL, `adt` INTEGER NOT NULL, `adnum` INTEGER NOT NULL, `navt` INTEGER NOT NULL, `offdur` INTEGER NOT NULL, `waitime` INTEGER NOT NULL, `cwaittime` INTEGER NOT NULL, `model` INTEGER NOT NULL, `network` TEXT, `lastLoadTime` INTEGER, PRIMARY KEY(`slotid`))");
            }

            @Override
            public void onUpgrade(SupportSQLiteDatabase db, int oldVersion, int newVersion) {
                db.execSQL("DROP TABLE IF EXISTS `AdResponseBody`");
                onCreate(db);
            }

            @Override
            public void onOpen(SupportSQLiteDatabase db) {
                // Hands the opened database to Room and starts invalidation tracking on it, as
                // Room's generated helpers do.
                mDatabase = db;
                internalInitInvalidationTracker(db);
            }
        };
        return configuration.sqliteOpenHelperFactory.create(SupportSQLiteOpenHelper.Configuration
                .builder(configuration.context).name(configuration.name).callback(callback).build());
    }

    @Override
    protected InvalidationTracker createInvalidationTracker() {
        return new InvalidationTracker(this, "AdResponseBody");
    }

    @Override
    public void clearAllTables() {
        // Empties the table but keeps it, so the DAO works straight after.
        getOpenHelper().getWritableDatabase().execSQL("DELETE FROM `AdResponseBody`");
    }
}
