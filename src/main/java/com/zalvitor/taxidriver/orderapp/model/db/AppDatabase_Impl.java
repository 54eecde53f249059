/*
 * Implements AppDatabase for Room. At schema version 17 it creates, drops and validates three
 * tables (cards, tbl_card and car_type_img), registers them for change tracking and hands out one
 * DAO of each kind per database. createOpenHelper wraps a RoomOpenHelper delegate whose callbacks
 * run when the file is created, migrated or opened. onValidateSchema then checks that the tables
 * left by creation or by AppDatabase's migrations match the expected columns exactly. The DAO
 * getters create each DAO lazily under the instance lock and cache it in a volatile field.
 */
package com.zalvitor.taxidriver.orderapp.model.db;

import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import androidx.room.RoomDatabase;
import androidx.room.RoomOpenHelper;
import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.migration.AutoMigrationSpec;
import androidx.room.migration.Migration;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;

import com.zalvitor.taxidriver.orderapp.model.db.cars.typeimg.CarTypeImgDao;
import com.zalvitor.taxidriver.orderapp.model.db.cars.typeimg.CarTypeImgDao_Impl;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

@SuppressWarnings({ "deprecation", "unchecked", "rawtypes" })
public final class AppDatabase_Impl extends AppDatabase {

    // Cached DAOs; volatile, so an instance published inside the lock is fully visible to threads
    // that read it without locking.
    private volatile OldCardDao _oldCardDao;

    private volatile CardDao _cardDao;

    private volatile CarTypeImgDao _carTypeImgDao;

    @Override
    protected SupportSQLiteOpenHelper createOpenHelper(final DatabaseConfiguration config) {
        // 17 is the schema version Room compares with the file's version to choose between
        // creation, migrations and the destructive fallback.
        final RoomOpenHelper openCallback = new RoomOpenHelper(config, new RoomOpenHelper.Delegate(17) {
            @Override
            public void createAllTables(final SupportSQLiteDatabase db) {
                // Runs only for a new file; IF NOT EXISTS makes it harmless if a table is already
                // there. The hash row written last is what Room checks against the first hash
                // passed below on later opens.
                db.execSQL("CREATE TABLE IF NOT EXISTS `cards` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `token` TEXT, `mask` TEXT, `exp` TEXT, `type` TEXT, `cardType` TEXT, `cardName` TEXT)");
                db.execSQL("CREATE TABLE IF NOT EXISTS `tbl_card` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT, `token` TEXT NOT NULL, `mask` TEXT NOT NULL, `expDate` TEXT NOT NULL)");
                db.execSQL("CREATE TABLE IF NOT EXISTS `car_type_img` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `car_type_name` TEXT, `car_type_img_url` TEXT, `car_type_img_file` TEXT)");
                db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '6b38414d5f689a8bfb3a02278a70f9b5')");
            }

            @Override
            public void dropAllTables(final SupportSQLiteDatabase db) {
                // Called when Room falls back to destructive migration, e.g. for a version 5 file:
                // it removes the tables and lets each registered callback react, and Room then
                // rebuilds them through createAllTables.
                db.execSQL("DROP TABLE IF EXISTS `cards`");
                db.execSQL("DROP TABLE IF EXISTS `tbl_card`");
                db.execSQL("DROP TABLE IF EXISTS `car_type_img`");
                if (mCallbacks != null) {
                    for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
                        mCallbacks.get(_i).onDestructiveMigration(db);
                    }
                }
            }

            @Override
            protected void onCreate(final SupportSQLiteDatabase db) {
                // Notifies registered callbacks only after a new file has been created.
                if (mCallbacks != null) {
                    for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
                        mCallbacks.get(_i).onCreate(db);
                    }
                }
            }

            @Override
            public void onOpen(final SupportSQLiteDatabase db) {
                // Stores the open handle for the base class and starts invalidation tracking on it
                // before any callback runs.
                mDatabase = db;
                internalInitInvalidationTracker(db);
                if (mCallbacks != null) {
                    for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
                        mCallbacks.get(_i).onOpen(db);
                    }
                }
            }

            @Override
            public void onPreMigrate(final SupportSQLiteDatabase db) {
                // Room's sync triggers for full-text tables are dropped before any migration step
                // runs.
                DBUtil.dropFtsSyncTriggers(db);
            }

            @Override
            public void onPostMigrate(final SupportSQLiteDatabase db) {
            }

            @Override
            protected RoomOpenHelper.ValidationResult onValidateSchema(
                    final SupportSQLiteDatabase db) {
                // Each Column gives the name, SQL type, not-null flag, primary key position (1 for
                // _id, 0 otherwise), default value and a source flag. TableInfo.equals compares
                // these with the definition TableInfo.read loads from the file, so migrated tables
                // must match in every property, not only by name. Column order does not matter,
                // since columns are keyed in a map.
                final HashMap<String, TableInfo.Column> _columnsCards = new HashMap<String, TableInfo.Column>(7);
                // _id is NOT NULL here, matching both AppDatabase.migrateDb and createAllTables.
                _columnsCards.put("_id", new TableInfo.Column("_id", "INTEGER", true, 1, null, 1));
                _columnsCards.put("token", new TableInfo.Column("token", "TEXT", false, 0, null, 1));
                _columnsCards.put("mask", new TableInfo.Column("mask", "TEXT", false, 0, null, 1));
                _columnsCards.put("exp", new TableInfo.Column("exp", "TEXT", false, 0, null, 1));
                _columnsCards.put("type", new TableInfo.Column("type", "TEXT", false, 0, null, 1));
                _columnsCards.put("cardType", new TableInfo.Column("cardType", "TEXT", false, 0, null, 1));
                _columnsCards.put("cardName", new TableInfo.Column("cardName", "TEXT", false, 0, null, 1));
                final HashSet _foreignKeysCards = new HashSet(0);
                final HashSet _indicesCards = new HashSet(0);
                final TableInfo _infoCards = new TableInfo("cards", _columnsCards, _foreignKeysCards, _indicesCards);
                final TableInfo _existingCards = TableInfo.read(db, "cards");
                // Any mismatch stops validation with a message listing the expected and found
                // definitions, and Room refuses to open the database.
                if (!_infoCards.equals(_existingCards)) {
                    return new RoomOpenHelper.ValidationResult(false, "cards(com.zalvitor.taxidriver.orderapp.model.db.CardModel).\n"
                            + " Expected:\n" + _infoCards + "\n"
                            + " Found:\n" + _existingCards);
                }
                final HashMap<String, TableInfo.Column> _columnsTblCard = new HashMap<String, TableInfo.Column>(4);
                // Unlike in the other tables, _id in tbl_card is not declared NOT NULL, so its
                // flag is false, while token, mask and expDate are required.
                _columnsTblCard.put("_id", new TableInfo.Column("_id", "INTEGER", false, 1, null, 1));
                _columnsTblCard.put("token", new TableInfo.Column("token", "TEXT", true, 0, null, 1));
                _columnsTblCard.put("mask", new TableInfo.Column("mask", "TEXT", true, 0, null, 1));
                _columnsTblCard.put("expDate", new TableInfo.Column("expDate", "TEXT", true, 0, null, 1));
                final HashSet _foreignKeysTblCard = new HashSet(0);
                final HashSet _indicesTblCard = new HashSet(0);
                final TableInfo _infoTblCard = new TableInfo("tbl_card", _columnsTblCard, _foreignKeysTblCard, _indicesTblCard);
                final TableInfo _existingTblCard = TableInfo.read(db, "tbl_card");
                if (!_infoTblCard.equals(_existingTblCard)) {
                    return new RoomOpenHelper.ValidationResult(false, "tbl_card(com.zalvitor.taxidriver.orderapp.model.db.OldCardModel).\n"
                            + " Expected:\n" + _infoTblCard + "\n"
                            + " Found:\n" + _existingTblCard);
                }
                final HashMap<String, TableInfo.Column> _columnsCarTypeImg = new HashMap<String, TableInfo.Column>(4);
                _columnsCarTypeImg.put("_id", new TableInfo.Column("_id", "INTEGER", true, 1, null, 1));
                _columnsCarTypeImg.put("car_type_name", new TableInfo.Column("car_type_name", "TEXT", false, 0, null, 1));
                _columnsCarTypeImg.put("car_type_img_url", new TableInfo.Column("car_type_img_url", "TEXT", false, 0, null, 1));
                _columnsCarTypeImg.put("car_type_img_file", new TableInfo.Column("car_type_img_file", "TEXT", false, 0, null, 1));
                final HashSet _foreignKeysCarTypeImg = new HashSet(0);
                final HashSet _indicesCarTypeImg = new HashSet(0);
                final TableInfo _infoCarTypeImg = new TableInfo("car_type_img", _columnsCarTypeImg, _foreignKeysCarTypeImg, _indicesCarTypeImg);
                final TableInfo _existingCarTypeImg = TableInfo.read(db, "car_type_img");
                if (!_infoCarTypeImg.equals(_existingCarTypeImg)) {
                    return new RoomOpenHelper.ValidationResult(false, "car_type_img(com.zalvitor.taxidriver.orderapp.model.db.cars.typeimg.entities.CarTypeImgEntity).\n"
                            + " Expected:\n" + _infoCarTypeImg + "\n"
                            + " Found:\n" + _existingCarTypeImg);
                }
                // Reached only when all three tables match.
                return new RoomOpenHelper.ValidationResult(true, null);
            }
        }, "6b38414d5f689a8bfb3a02278a70f9b5", "c1270414ba9617c892bc009e4b91a999");
        // The SQLite helper is built with the configured file name and with the RoomOpenHelper as
        // its callback, so opening the file runs the delegate above.
        final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(config.context)
                .name(config.name)
                .callback(openCallback)
                .build();
        return config.sqliteOpenHelperFactory.create(_sqliteConfig);
    }

    @Override
    protected InvalidationTracker createInvalidationTracker() {
        // There are no shadow tables or views, so only the three named tables are tracked for
        // change notifications.
        final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
        final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
        return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "cards", "tbl_card", "car_type_img");
    }

    @Override
    public void clearAllTables() {
        super.assertNotMainThread();
        final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
        try {
            // The three deletes run in one transaction, so either every table is emptied or none
            // is.
            super.beginTransaction();
            _db.execSQL("DELETE FROM `cards`");
            _db.execSQL("DELETE FROM `tbl_card`");
            _db.execSQL("DELETE FROM `car_type_img`");
            super.setTransactionSuccessful();
        } finally {
            // Cleanup runs even if a delete throws: the transaction ends, a full WAL checkpoint is
            // forced, and VACUUM runs only when no outer transaction is open, since SQLite rejects
            // VACUUM inside one.
            super.endTransaction();
            _db.query("PRAGMA wal_checkpoint(FULL)").close();
            if (!_db.inTransaction()) {
                _db.execSQL("VACUUM");
            }
        }
    }

    @Override
    protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
        // Maps each DAO interface to the converter classes its implementation needs, so Room can
        // check that each one is supplied.
        final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
        _typeConvertersMap.put(CardDao.class, CardDao_Impl.getRequiredConverters());
        _typeConvertersMap.put(OldCardDao.class, OldCardDao_Impl.getRequiredConverters());
        _typeConvertersMap.put(CarTypeImgDao.class, CarTypeImgDao_Impl.getRequiredConverters());
        return _typeConvertersMap;
    }

    // No auto-migrations are declared; the Migration objects in AppDatabase are the only upgrade
    // path.
    @Override
    public Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
        final HashSet<Class<? extends AutoMigrationSpec>> _autoMigrationSpecsSet = new HashSet<Class<? extends AutoMigrationSpec>>();
        return _autoMigrationSpecsSet;
    }

    @Override
    public List<Migration> getAutoMigrations(
            final Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> autoMigrationSpecs) {
        final List<Migration> _autoMigrations = Arrays.asList(new Migration[0]);
        return _autoMigrations;
    }

    // Double-checked: the unlocked read serves the common case, and the re-check inside the lock
    // ensures only one OldCardDao_Impl is created for this database even if two threads race.
    @Override
    public OldCardDao oldCardDao() {
        if (_oldCardDao != null) {
            return _oldCardDao;
        } else {
            synchronized(this) {
                if(_oldCardDao == null) {
                    _oldCardDao = new OldCardDao_Impl(this);
                }
                return _oldCardDao;
            }
        }
    }

    // Same pattern as oldCardDao, caching one CardDao_Impl.
    @Override
    public CardDao cardDao() {
        if (_cardDao != null) {
            return _cardDao;
        } else {
            synchronized(this) {
                if(_cardDao == null) {
                    _cardDao = new CardDao_Impl(this);
                }
                return _cardDao;
            }
        }
    }

    // Same pattern again, caching one CarTypeImgDao_Impl.
    @Override
    public CarTypeImgDao carTypeImgDao() {
        if (_carTypeImgDao != null) {
            return _carTypeImgDao;
        } else {
            synchronized(this) {
                if(_carTypeImgDao == null) {
                    _carTypeImgDao = new CarTypeImgDao_Impl(this);
                }
                return _carTypeImgDao;
            }
        }
    }
}
