/*
 * An immutable row of the cards table. It is built through the constructor, since every field is
 * final. Field names differ from column names, which come from the annotations, e.g. mExpDate is
 * stored in "exp".
 */
package com.zalvitor.taxidriver.orderapp.model.db;

import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

@Entity(tableName = "cards")
public class CardModel {

    /**
     * With autoGenerate, inserting a model whose id is 0 lets SQLite assign the next id.
     */
    @PrimaryKey(autoGenerate = true)
    @ColumnInfo(name = "_id")
    private final int mId;

    @ColumnInfo(name = "token")
    private final String mToken;

    @ColumnInfo(name = "mask")
    private final String mMask;

    @ColumnInfo(name = "exp")
    private final String mExpDate;

    @ColumnInfo(name = "type")
    private final String mType;

    /**
     * This column and cardName are stored and loaded but have no getter here.
     */
    @ColumnInfo(name = "cardType")
    private final String mCardType;

    @ColumnInfo(name = "cardName")
    private final String mCardName;

    public CardModel(int id, String token, String mask, String expDate, String type, String cardType, String cardName) {
        mId = id;
        mToken = token;
        mMask = mask;
        mExpDate = expDate;
        mType = type;
        mCardType = cardType;
        mCardName = cardName;
    }

    public int getId() {
        return mId;
    }

    public String getToken() {
        return mToken;
    }

    public String getMask() {
        return mMask;
    }

    public String getExpDate() {
        return mExpDate;
    }

    public String getType() {
        return mType;
    }
}
