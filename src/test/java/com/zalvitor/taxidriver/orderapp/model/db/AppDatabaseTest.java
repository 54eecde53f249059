/*
 * Checks the Room database singleton against real files on disk: a fresh install, files left
 * behind at every schema version from 1 to 16, reads through the card DAO, and table clearing from
 * two threads. Each test starts and ends with reset, which closes and drops the singleton and
 * deletes the file, so the next getAppDatabase works on a new file. Old files are written with the
 * plain SQLite API before Room opens them. The schema Room then leaves is compared with the schema
 * of a fresh install, read through TableInfo.
 */
package com.zalvitor.taxidriver.orderapp.model.db;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AppDatabaseTest {

    /**
     * The tests rely on this being the file AppDatabase opens, because writeOldFile puts old
     * databases at this path for Room to pick up.
     */
    private static final String NAME = "C8FGHBZ53EXGTBNZG94F.db";
    /**
     * schema() reads these tables in this order, so two schema lists can be compared element by
     * element.
     */
    private static final String[] TABLES = {"cards", "tbl_card", "car_type_img"};
    /**
     * Every old file gets this table first, before the statements for its own version.
     */
    private static final String TBL_CARD = "CREATE TABLE tbl_card (_id INTEGER PRIMARY KEY AUTOINCREMENT, "
            + "token TEXT NOT NULL, mask TEXT NOT NULL, expDate TEXT NOT NULL)";
    /**
     * The closing parenthesis is left off so the migration test can end it with ")" for version 14
     * or ", cardType TEXT)" for 15 and 16.
     */
    private static final String CARDS_14 = "CREATE TABLE cards (_id INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT, "
            + "token TEXT, mask TEXT, exp TEXT, type TEXT";
    private static final String CAR_TYPE_IMG = "CREATE TABLE car_type_img (_id INTEGER NOT NULL PRIMARY KEY "
            + "AUTOINCREMENT, car_type_name TEXT, car_type_img_url TEXT, car_type_img_file TEXT)";

    private Context mContext;

    @Before
    public void setUp() {
        mContext = RuntimeEnvironment.getApplication();
        reset();
    }

    @After
    public void tearDown() {
        reset();
    }

    private void reset() {
        // The singleton is closed before destroyInstance and deleteDatabase, so no open connection
        // holds the file when it is deleted and the next call builds a new instance.
        AppDatabase.getAppDatabase(mContext).close();
        AppDatabase.destroyInstance();
        mContext.deleteDatabase(NAME);
    }

    private SupportSQLiteDatabase open() {
        // Room creates or migrates the file only when it is first opened, so this call is what
        // triggers that work.
        return AppDatabase.getAppDatabase(mContext).getOpenHelper().getWritableDatabase();
    }

    /**
     * Returns the first column of the first row, as for a COUNT(*) query; try-with-resources
     * closes the cursor even if the read throws.
     */
    private static long count(SupportSQLiteDatabase db, String sql, Object... args) {
        try (Cursor c = db.query(sql, args)) {
            c.moveToFirst();
            return c.getLong(0);
        }
    }

    /**
     * Opens through open(), so calling this right after writeOldFile also runs the upgrade before
     * the tables are read.
     */
    private List<TableInfo> schema() {
        SupportSQLiteDatabase db = open();
        List<TableInfo> infos = new ArrayList<>();
        for (String table : TABLES) {
            infos.add(TableInfo.read(db, table));
        }
        return infos;
    }

    /**
     * Writes a file the way an older install would have left it: tbl_card, then the given
     * statements, then sample rows, and finally the version number.
     */
    private void writeOldFile(int version, List<String> sql) {
        File file = mContext.getDatabasePath(NAME);
        // The databases directory may not exist yet in a fresh test environment, and
        // openOrCreateDatabase needs it to create the file.
        file.getParentFile().mkdirs();
        SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(file, null);
        old.execSQL(TBL_CARD);
        for (String statement : sql) {
            old.execSQL(statement);
        }
        // Every version gets one tbl_card row, so the count after the upgrade shows whether the
        // migration kept the table's data.
        old.execSQL("INSERT INTO tbl_card (token, mask, expDate) VALUES (?, ?, ?)", new Object[]{"t", "m", "e"});
        // Only files from version 14 on have a cards table to insert into.
        if (version >= 14) {
            old.execSQL("INSERT INTO cards (token, mask, exp, type) VALUES (?, ?, ?, ?)",
                    new Object[]{"tok", "**** 4242", "12/30", "VISA"});
        }
        // setVersion stores user_version, which Room compares with 17 to decide whether to migrate
        // or recreate.
        old.setVersion(version);
        old.close();
    }

    @Test
    public void freshInstallCreatesVersion17Tables() {
        SupportSQLiteDatabase db = open();
        // A fresh file opens directly at version 17, and each expected table appears exactly once
        // in sqlite_master.
        assertEquals(17, db.getVersion());
        for (String table : TABLES) {
            assertEquals(table, 1, count(db, "SELECT COUNT(*) FROM sqlite_master WHERE type = 'table' AND name = ?", table));
        }
    }

    @Test
    public void oldVersionsAreMigratedOrRecreated() {
        // The reference schema comes from a fresh file, read before the loop writes any old file.
        List<TableInfo> fresh = schema();
        for (int version = 1; version <= 16; version++) {
            reset();
            List<String> sql = new ArrayList<>();
            // Versions up to 13 hold five single-column legacy tables; from 14 on they hold cards
            // instead.
            if (version <= 13) {
                for (String table : new String[]{"tbl_order", "tbl_pre_order", "tbl_history", "tbl_dispo", "tbl_user"}) {
                    sql.add("CREATE TABLE " + table + " (_id INTEGER PRIMARY KEY)");
                }
            } else {
                sql.add(CARDS_14 + (version == 14 ? ")" : ", cardType TEXT)"));
            }
            if (version == 16) {
                sql.add(CAR_TYPE_IMG);
            }
            writeOldFile(version, sql);
            // Whether a version is migrated or rebuilt, it must end with exactly the fresh schema.
            assertEquals("version " + version, fresh, schema());
            assertEquals(17, open().getVersion());
            // The tbl_card row survives from version 12 on and is gone for 11 and below, so
            // version 11 expects a count of 0 and version 12 a count of 1.
            assertEquals("version " + version, version <= 11 ? 0 : 1, count(open(), "SELECT COUNT(*) FROM tbl_card"));
            if (version >= 14) {
                // For versions 14 to 16 the card written by writeOldFile must come back through
                // the DAO, with the old exp column read as the expiry date.
                CardModel card = AppDatabase.getAppDatabase(mContext).cardDao().getAllCards().get(0);
                assertEquals("**** 4242", card.getMask());
                assertEquals("12/30", card.getExpDate());
            }
        }
    }

    @Test
    public void getAllCardsReadsStoredCardsOnMainThread() {
        // The raw SQL insert means this test checks only the DAO's column mapping, including that
        // the first autoincrement id is 1.
        open().execSQL("INSERT INTO cards (token, mask, exp, type) VALUES (?, ?, ?, ?)",
                new Object[]{"tok-1", "**** 1111", "01/29", "VISA"});
        // This query runs on the test's main thread, so the test passes only if the database
        // allows main-thread queries.
        List<CardModel> cards = AppDatabase.getAppDatabase(mContext).cardDao().getAllCards();
        assertEquals(1, cards.size());
        CardModel card = cards.get(0);
        assertEquals(1, card.getId());
        assertEquals("VISA", card.getType());
        assertEquals("tok-1", card.getToken());
        assertEquals("**** 1111", card.getMask());
        assertEquals("01/29", card.getExpDate());
    }

    @Test
    public void clearAllTablesEmptiesAllTablesOnAnyThread() throws Exception {
        SupportSQLiteDatabase db = open();
        AppDatabase appDb = AppDatabase.getAppDatabase(mContext);
        // The worker is created once and started only in the first round, because a Thread cannot
        // be started twice.
        Thread worker = new Thread(appDb::clearAllTables);
        // Each round refills all three tables; round 0 clears them from the worker thread and
        // round 1 from the test thread.
        for (int i = 0; i < 2; i++) {
            db.execSQL("INSERT INTO cards (token) VALUES (?)", new Object[]{"tok"});
            db.execSQL("INSERT INTO tbl_card (token, mask, expDate) VALUES (?, ?, ?)", new Object[]{"t", "m", "e"});
            db.execSQL("INSERT INTO car_type_img (car_type_name) VALUES (?)", new Object[]{"standard"});
            if (i == 0) {
                worker.start();
                // join waits for the clear to finish, so the counts below do not race with it.
                worker.join();
            } else {
                // allowMainThreadQueries() turns assertNotMainThread off, so this does not throw.
                appDb.clearAllTables();
            }
            // Every table must be empty after each clear, not only the one used by the DAO.
            for (String table : TABLES) {
                assertEquals(table, 0, count(db, "SELECT COUNT(*) FROM " + table));
            }
        }
    }
}
