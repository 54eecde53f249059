/*
 * Room access to the cards table, with one query that returns every stored row.
 */
package com.zalvitor.taxidriver.orderapp.model.db;

import androidx.room.Dao;
import androidx.room.Query;

import java.util.List;

@Dao
public interface CardDao {

    @Query("SELECT * FROM cards")
    List<CardModel> getAllCards();
}
