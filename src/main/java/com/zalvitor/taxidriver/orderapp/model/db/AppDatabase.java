package com.zalvitor.taxidriver.orderapp.model.db;

import Z.g_2;

import android.content.Context;

import androidx.room.B_2;
import androidx.room.y_2;

import com.zalvitor.taxidriver.orderapp.model.db.cars.typeimg.CarTypeImgDao;

public abstract class AppDatabase extends B_2 {

    private static final String DB13_TBL_ORDER = "tbl_order";
    private static final String DB13_TBL_PRE_ORDER = "tbl_pre_order";
    private static final String DB13_TBL_HISTORY = "tbl_history";
    private static final String DB13_TBL_DISPO = "tbl_dispo";
    private final static String DB13_TBL_USER = "tbl_user";
    private static final String DB13_TBL_CARD = "tbl_card";
    private static final String DB13_TBL_FAVORITE = "tbl_favorite";

    private static AppDatabase INSTANCE;

    public abstract OldCardDao oldCardDao();
    public abstract CardDao cardDao();
    public abstract CarTypeImgDao carTypeImgDao();

    /**
     * Built once and kept until destroyInstance. The application context is used so the static
     * field never holds a short-lived context such as an Activity.
     */
    public static AppDatabase getAppDatabase(Context context) {
        if (INSTANCE == null) {
            // Every migration below ends at version 17, the version the open callback in
            // AppDatabase_Impl expects.
            INSTANCE = y_2.a(context.getApplicationContext(), AppDatabase.class, "C8FGHBZ53EXGTBNZG94F.db")
                    .c()
                    .f(
                        1, 2, 3, 4, 5, 6, // databases from these old versions are dropped and recreated
                        7, 8, 9, 10, 11
                    )
                    .b(MIGRATION_12_15)
                    .b(MIGRATION_13_15)
                    .b(MIGRATION_14_15)
                    .b(MIGRATION_15_16)
                    .b(MIGRATION_16_17)
                    .d();
        }

        return INSTANCE;
    }

    public static void destroyInstance() {
        INSTANCE = null;
    }

    // MIGRATION:
    /**
     * 1. create new cards table (token, mask, exp, type, cardType)
     * 2. delete old tables (tbl_order, tbl_pre_order, tbl_history, tbl_dispo, tbl_user)
     */
    private static final W.a_2 MIGRATION_12_15 = new W.a_2(12, 15) {
        @Override
        public void migrate(g_2 db) {
            migrateDb(db);
        }
    };

    private static final W.a_2 MIGRATION_13_15 = new W.a_2(13, 15) {
        @Override
        public void migrate(g_2 db) {
            migrateDb(db);
        }
    };

    /**
     * Version 14 already has the cards table, so only the missing cardType column is added.
     * Versions 12 and 13 go through migrateDb instead.
     */
    private static final W.a_2 MIGRATION_14_15 = new W.a_2(14, 15) {
        @Override
        public void migrate(g_2 db) {
            db.k("ALTER TABLE cards ADD COLUMN cardType TEXT");
        }
    };

    private static final W.a_2 MIGRATION_15_16 = new W.a_2(15, 16) {
        @Override
        public void migrate(g_2 db) {
            // Dropping first replaces any older car_type_img layout, and its rows are lost.
            db.k("DROP TABLE IF EXISTS car_type_img");
            final String createTable = "CREATE TABLE IF NOT EXISTS car_type_img " +
                    "(_id INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT, " +
                    "car_type_name TEXT, " +
                    "car_type_img_url TEXT, " +
                    "car_type_img_file TEXT" +
                    ")";
            db.k(createTable);
        }
    };

    private static final W.a_2 MIGRATION_16_17 = new W.a_2(16, 17) {
        @Override
        public void migrate(g_2 db) {
            // No earlier path adds cardName, including the table that migrateDb creates, so every
            // upgrade to 17 must pass through here.
            db.k("ALTER TABLE cards ADD COLUMN cardName TEXT");
        }
    };

    /* shared by MIGRATION_12_15 and MIGRATION_13_15 */
    private static void migrateDb(g_2 db) {
        // Plain CREATE TABLE, so this fails if cards already exists. Only the paths from versions
        // 12 and 13 call it.
        db.k("CREATE TABLE cards " +
                "(_id INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT, " +
                "token TEXT, " +
                "mask TEXT, " +
                "exp TEXT, " +
                "type TEXT, " +
                "cardType TEXT" +
                ")"
        );
        deleteTable(db, DB13_TBL_ORDER);
        deleteTable(db, DB13_TBL_PRE_ORDER);
        deleteTable(db, DB13_TBL_HISTORY);
        deleteTable(db, DB13_TBL_DISPO);
        deleteTable(db, DB13_TBL_USER);
    }

    /**
     * DROP TABLE without IF EXISTS throws for a missing table. The exception is logged, and the
     * remaining tables are still dropped.
     */
    private static void deleteTable(g_2 db, String tableName) {
        try {
            db.k("DROP TABLE " + tableName);
        } catch (Exception e) {
            K5.a_2.d(e,"delete table " + tableName);
        }
    }
}
