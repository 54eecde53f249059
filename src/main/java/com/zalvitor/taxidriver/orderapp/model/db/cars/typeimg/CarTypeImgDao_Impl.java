/*
 * Room implementation of CarTypeImgDao. It only holds the database, and it reports no required
 * type converters.
 */
package com.zalvitor.taxidriver.orderapp.model.db.cars.typeimg;

import androidx.room.RoomDatabase;

import java.util.Collections;
import java.util.List;

@SuppressWarnings({"unchecked", "deprecation"})
public final class CarTypeImgDao_Impl implements CarTypeImgDao {

    private final RoomDatabase __db;

    public CarTypeImgDao_Impl(RoomDatabase __db) {
        this.__db = __db;
    }

    public static List<Class<?>> getRequiredConverters() {
        return Collections.emptyList();
    }
}
