/*
 * Reads every row of the cards table and maps each one to a CardModel. getAllCards takes a pooled
 * statement, runs it and looks up each column's index once. It then builds one model per row and
 * closes the cursor and releases the statement in finally. The column names used here must match
 * CardModel's @ColumnInfo names.
 */
package com.zalvitor.taxidriver.orderapp.model.db;

import android.database.Cursor;

import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@SuppressWarnings({"unchecked", "deprecation"})
public final class CardDao_Impl implements CardDao {

    private final RoomDatabase __db;

    public CardDao_Impl(RoomDatabase __db) {
        this.__db = __db;
    }

    @Override
    public List<CardModel> getAllCards() {
        final String _sql = "SELECT * FROM cards";
        // Borrows a statement with no bind arguments from Room's pool. It must be released, which
        // the finally block does.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        // Fails at once if called inside a suspending transaction, where this blocking query must
        // not run.
        __db.assertNotSuspendingTransaction();
        // false means the cursor is not copied into memory first; null means no cancellation
        // signal.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            // Each index is looked up once before the loop. A renamed or dropped column throws
            // here instead of producing wrong data.
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
            final int _cursorIndexOfToken = CursorUtil.getColumnIndexOrThrow(_cursor, "token");
            final int _cursorIndexOfMask = CursorUtil.getColumnIndexOrThrow(_cursor, "mask");
            final int _cursorIndexOfExpDate = CursorUtil.getColumnIndexOrThrow(_cursor, "exp");
            final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
            final int _cursorIndexOfCardType = CursorUtil.getColumnIndexOrThrow(_cursor, "cardType");
            final int _cursorIndexOfCardName = CursorUtil.getColumnIndexOrThrow(_cursor, "cardName");
            // Sized to the row count, so the list does not grow while it is filled.
            final List<CardModel> _result = new ArrayList<CardModel>(_cursor.getCount());
            while(_cursor.moveToNext()) {
                final CardModel _item;
                final int _tmpId;
                _tmpId = _cursor.getInt(_cursorIndexOfId);
                final String _tmpToken;
                // Each text column turns SQL NULL into a Java null explicitly before it is read as
                // a string.
                if (_cursor.isNull(_cursorIndexOfToken)) {
                    _tmpToken = null;
                } else {
                    _tmpToken = _cursor.getString(_cursorIndexOfToken);
                }
                final String _tmpMask;
                if (_cursor.isNull(_cursorIndexOfMask)) {
                    _tmpMask = null;
                } else {
                    _tmpMask = _cursor.getString(_cursorIndexOfMask);
                }
                final String _tmpExpDate;
                if (_cursor.isNull(_cursorIndexOfExpDate)) {
                    _tmpExpDate = null;
                } else {
                    _tmpExpDate = _cursor.getString(_cursorIndexOfExpDate);
                }
                final String _tmpType;
                if (_cursor.isNull(_cursorIndexOfType)) {
                    _tmpType = null;
                } else {
                    _tmpType = _cursor.getString(_cursorIndexOfType);
                }
                final String _tmpCardType;
                if (_cursor.isNull(_cursorIndexOfCardType)) {
                    _tmpCardType = null;
                } else {
                    _tmpCardType = _cursor.getString(_cursorIndexOfCardType);
                }
                final String _tmpCardName;
                if (_cursor.isNull(_cursorIndexOfCardName)) {
                    _tmpCardName = null;
                } else {
                    _tmpCardName = _cursor.getString(_cursorIndexOfCardName);
                }
                // The arguments follow CardModel's constructor order (id, token, mask, exp, type,
                // cardType, cardName). Six of them are Strings, so swapping two would compile and
                // silently shift values.
                _item = new CardModel(_tmpId,_tmpToken,_tmpMask,_tmpExpDate,_tmpType,_tmpCardType,_tmpCardName);
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    // Every column is an int or text, so no type converters are needed.
    public static List<Class<?>> getRequiredConverters() {
        return Collections.emptyList();
    }
}
