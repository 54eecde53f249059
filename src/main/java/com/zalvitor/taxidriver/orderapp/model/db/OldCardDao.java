/*
 * A Room DAO interface that declares no queries.
 */
package com.zalvitor.taxidriver.orderapp.model.db;

import androidx.room.Dao;

@Dao
public interface OldCardDao {
}
