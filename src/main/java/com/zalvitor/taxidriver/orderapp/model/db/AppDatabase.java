/*
 * Owns the app's single Room database, which is built lazily on first request and reused until
 * destroyInstance clears it. The builder allows queries on the main thread and recreates files
 * from versions 1 to 11. It upgrades versions 12 to 16 through the migrations below, which chain
 * into the schema that AppDatabase_Impl validates. The DAO accessors are abstract, and
 * AppDatabase_Impl supplies them.
 */
package com.zalvitor.taxidriver.orderapp.model.db;

import androidx.sqlite.db.SupportSQLiteDatabase;

import android.content.Context;

import androidx.room.migration.Migration;

import androidx.room.RoomDatabase;
import androidx.room.Room;

import com.zalvitor.taxidriver.orderapp.model.db.cars.typeimg.CarTypeImgDao;

import timber.log.Timber;

public abstract class AppDatabase extends RoomDatabase {

    private static final String DB13_TBL_ORDER = "tbl_order";
    private static final String DB13_TBL_PRE_ORDER = "tbl_pre_order";
    private static final String DB13_TBL_HISTORY = "tbl_history";
    private static final String DB13_TBL_DISPO = "tbl_dispo";
    private final static String DB13_TBL_USER = "tbl_user";
    private static final String DB13_TBL_CARD = "tbl_card";
    private static final String DB13_TBL_FAVORITE = "tbl_favorite";

    /**
     * Holds the database built by getAppDatabase; it is null before first use and after
     * destroyInstance.
     */
    private static AppDatabase INSTANCE;

    public abstract OldCardDao oldCardDao();
    public abstract CardDao cardDao();
    public abstract CarTypeImgDao carTypeImgDao();

    public static AppDatabase getAppDatabase(Context context) {
        if (INSTANCE == null) {
            // The application context is passed so the cached instance keeps no reference to the
            // caller's component. Room chains migrations by version: a version 13 file runs
            // MIGRATION_13_15, then 15_16, then 16_17 to reach 17, while a version 14 file starts
            // with MIGRATION_14_15.
            INSTANCE = Room.databaseBuilder(context.getApplicationContext(), AppDatabase.class, "C8FGHBZ53EXGTBNZG94F.db")
                    .allowMainThreadQueries()
                    .fallbackToDestructiveMigrationFrom(
                        1, 2, 3, 4, 5, 6, // databases from these old versions are dropped and recreated
                        7, 8, 9, 10, 11
                    )
                    .addMigrations(MIGRATION_12_15)
                    .addMigrations(MIGRATION_13_15)
                    .addMigrations(MIGRATION_14_15)
                    .addMigrations(MIGRATION_15_16)
                    .addMigrations(MIGRATION_16_17)
                    .build();
        }

        return INSTANCE;
    }

    /**
     * Only drops the cached reference; the next getAppDatabase call builds a new instance.
     */
    public static void destroyInstance() {
        INSTANCE = null;
    }

    // MIGRATION:
    /**
     * 1. create new cards table (token, mask, exp, type, cardType)
     * 2. delete old tables (tbl_order, tbl_pre_order, tbl_history, tbl_dispo, tbl_user)
     */
    private static final Migration MIGRATION_12_15 = new Migration(12, 15) {
        @Override
        public void migrate(SupportSQLiteDatabase db) {
            migrateDb(db);
        }
    };

    private static final Migration MIGRATION_13_15 = new Migration(13, 15) {
        @Override
        public void migrate(SupportSQLiteDatabase db) {
            migrateDb(db);
        }
    };

    /**
     * A version 14 file already has cards without cardType, so only that column is added.
     */
    private static final Migration MIGRATION_14_15 = new Migration(14, 15) {
        @Override
        public void migrate(SupportSQLiteDatabase db) {
            db.execSQL("ALTER TABLE cards ADD COLUMN cardType TEXT");
        }
    };

    /**
     * Dropping first means any earlier car_type_img table is replaced by an empty one with exactly
     * the columns AppDatabase_Impl expects.
     */
    private static final Migration MIGRATION_15_16 = new Migration(15, 16) {
        @Override
        public void migrate(SupportSQLiteDatabase db) {
            db.execSQL("DROP TABLE IF EXISTS car_type_img");
            final String createTable = "CREATE TABLE IF NOT EXISTS car_type_img " +
                    "(_id INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT, " +
                    "car_type_name TEXT, " +
                    "car_type_img_url TEXT, " +
                    "car_type_img_file TEXT" +
                    ")";
            db.execSQL(createTable);
        }
    };

    /**
     * Adds the last cards column, so every migration path ends with the seven columns that
     * onValidateSchema checks.
     */
    private static final Migration MIGRATION_16_17 = new Migration(16, 17) {
        @Override
        public void migrate(SupportSQLiteDatabase db) {
            db.execSQL("ALTER TABLE cards ADD COLUMN cardName TEXT");
        }
    };

    /* shared by MIGRATION_12_15 and MIGRATION_13_15 */
    private static void migrateDb(SupportSQLiteDatabase db) {
        // A plain CREATE TABLE fails if cards already exists, so this path requires a version 12
        // or 13 file that has no cards table; cardName is added later by MIGRATION_16_17.
        db.execSQL("CREATE TABLE cards " +
                "(_id INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT, " +
                "token TEXT, " +
                "mask TEXT, " +
                "exp TEXT, " +
                "type TEXT, " +
                "cardType TEXT" +
                ")"
        );
        // tbl_card is kept here, and AppDatabase_Impl still validates it.
        deleteTable(db, DB13_TBL_ORDER);
        deleteTable(db, DB13_TBL_PRE_ORDER);
        deleteTable(db, DB13_TBL_HISTORY);
        deleteTable(db, DB13_TBL_DISPO);
        deleteTable(db, DB13_TBL_USER);
    }

    /**
     * Errors, such as a missing table, are logged at debug level and swallowed, so one absent
     * table does not abort the migration.
     */
    private static void deleteTable(SupportSQLiteDatabase db, String tableName) {
        try {
            db.execSQL("DROP TABLE " + tableName);
        } catch (Exception e) {
            Timber.d(e,"delete table " + tableName);
        }
    }
}
