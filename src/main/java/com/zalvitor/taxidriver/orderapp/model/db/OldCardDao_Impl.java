/*
 * Room implementation of OldCardDao. It only holds the database, and it needs no converters
 * because it has no queries.
 */
package com.zalvitor.taxidriver.orderapp.model.db;

import androidx.room.RoomDatabase;

import java.util.Collections;
import java.util.List;

@SuppressWarnings({"unchecked", "deprecation"})
public final class OldCardDao_Impl implements OldCardDao {

    private final RoomDatabase __db;

    public OldCardDao_Impl(RoomDatabase __db) {
        this.__db = __db;
    }

    public static List<Class<?>> getRequiredConverters() {
        return Collections.emptyList();
    }
}
