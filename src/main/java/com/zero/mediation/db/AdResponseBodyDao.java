/*
 * Stores ResponseBody records in the AdResponseBody table of a Room database and reads them back.
 * The constructor builds four reusable statements: insert-or-replace, delete by slotid, update by
 * slotid, and delete everything. Each write method runs its statement inside a
 * begin/mark-successful/end transaction, so a failure rolls the write back. The two read methods
 * map cursor rows into ResponseBody objects with the same column mapping the writers use. The
 * network list is kept as one string column, converted both ways by a shared NetWorkConverter.
 */
package com.zero.mediation.db;

import android.arch.persistence.db.SupportSQLiteStatement;
import android.arch.persistence.room.EntityDeletionOrUpdateAdapter;
import android.arch.persistence.room.EntityInsertionAdapter;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomSQLiteQuery;
import android.arch.persistence.room.SharedSQLiteStatement;
import android.database.Cursor;

import com.zero.mediation.bean.NetWork;
import com.zero.mediation.bean.ResponseBody;

import java.util.ArrayList;
import java.util.List;

public class AdResponseBodyDao implements IResponseBodyDao {
    private final RoomDatabase __db;
    private final EntityInsertionAdapter __insertionAdapterOfResponseBody;
    private final EntityDeletionOrUpdateAdapter __deletionAdapterOfResponseBody;
    private final EntityDeletionOrUpdateAdapter __updateAdapterOfResponseBody;
    private final SharedSQLiteStatement __preparedStmtOfDeleteAll;
    /**
     * Shared by the insert and update binders and by both readers. fromNetWorkList and
     * toNetWorkList must stay inverse, or a saved network list comes back changed.
     */
    private final NetWorkConverter converter = new NetWorkConverter();

    public AdResponseBodyDao(RoomDatabase __db) {
        this.__db = __db;
        this.__insertionAdapterOfResponseBody = new EntityInsertionAdapter<ResponseBody>(__db) {
            public String createQuery() {
                // If the new row conflicts on a key or unique column, OR REPLACE replaces the
                // existing row instead of failing. The column order here fixes the bind indexes 1
                // to 14 used below, so both must change together.
                return "INSERT OR REPLACE INTO `AdResponseBody`(`code`,`cid`,`rid`,`msg`,`slotid`,`adt`,`adnum`,`navt`,`offdur`,`waitime`,`cwaittime`,`model`,`network`,`lastLoadTime`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
            }

            public void bind(SupportSQLiteStatement stmt, ResponseBody value) {
                stmt.bindLong(1, value.getCode());
                stmt.bindLong(2, value.getCid());
                // Each nullable reference is checked first and bound with bindNull, so a missing
                // value is stored as SQL NULL.
                if (value.getRid() == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, value.getRid());
                }

                if (value.getMsg() == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindString(4, value.getMsg());
                }

                if (value.getSlotid() == null) {
                    stmt.bindNull(5);
                } else {
                    stmt.bindString(5, value.getSlotid());
                }

                stmt.bindLong(6, value.getAdt());
                stmt.bindLong(7, value.getAdnum());
                stmt.bindLong(8, value.getNavt());
                stmt.bindLong(9, value.getOffdur());
                stmt.bindLong(10, value.getWaitime());
                stmt.bindLong(11, value.getCwaittime());
                stmt.bindLong(12, value.getModel());
                // The network list is written as one string. A null result from the converter
                // becomes NULL in the column.
                String _tmp = converter.fromNetWorkList(value.getNetwork());
                if (_tmp == null) {
                    stmt.bindNull(13);
                } else {
                    stmt.bindString(13, _tmp);
                }

                // lastLoadTime is a boxed Long, so null is stored as NULL rather than 0. The
                // readers restore it through isNull.
                if (value.getLastLoadTime() == null) {
                    stmt.bindNull(14);
                } else {
                    stmt.bindLong(14, value.getLastLoadTime());
                }

            }
        };
        this.__deletionAdapterOfResponseBody = new EntityDeletionOrUpdateAdapter<ResponseBody>(__db) {
            public String createQuery() {
                // Only slotid is matched, so the other fields of the passed object are ignored. A
                // null slotid binds NULL, and slotid = NULL never matches in SQL, so nothing is
                // deleted.
                return "DELETE FROM `AdResponseBody` WHERE `slotid` = ?";
            }

            public void bind(SupportSQLiteStatement stmt, ResponseBody value) {
                if (value.getSlotid() == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindString(1, value.getSlotid());
                }

            }
        };
        this.__updateAdapterOfResponseBody = new EntityDeletionOrUpdateAdapter<ResponseBody>(__db) {
            public String createQuery() {
                // Parameters 1 to 14 set every column and parameter 15 selects the row. If no row
                // has that slotid, nothing changes. With OR ABORT, a constraint violation fails
                // the statement with an error instead of replacing rows.
                return "UPDATE OR ABORT `AdResponseBody` SET `code` = ?,`cid` = ?,`rid` = ?,`msg` = ?,`slotid` = ?,`adt` = ?,`adnum` = ?,`navt` = ?,`offdur` = ?,`waitime` = ?,`cwaittime` = ?,`model` = ?,`network` = ?,`lastLoadTime` = ? WHERE `slotid` = ?";
            }

            public void bind(SupportSQLiteStatement stmt, ResponseBody value) {
                stmt.bindLong(1, value.getCode());
                stmt.bindLong(2, value.getCid());
                if (value.getRid() == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, value.getRid());
                }

                if (value.getMsg() == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindString(4, value.getMsg());
                }

                if (value.getSlotid() == null) {
                    stmt.bindNull(5);
                } else {
                    stmt.bindString(5, value.getSlotid());
                }

                stmt.bindLong(6, value.getAdt());
                stmt.bindLong(7, value.getAdnum());
                stmt.bindLong(8, value.getNavt());
                stmt.bindLong(9, value.getOffdur());
                stmt.bindLong(10, value.getWaitime());
                stmt.bindLong(11, value.getCwaittime());
                stmt.bindLong(12, value.getModel());
                String _tmp = converter.fromNetWorkList(value.getNetwork());
                if (_tmp == null) {
                    stmt.bindNull(13);
                } else {
                    stmt.bindString(13, _tmp);
                }

                if (value.getLastLoadTime() == null) {
                    stmt.bindNull(14);
                } else {
                    stmt.bindLong(14, value.getLastLoadTime());
                }

                // The WHERE value is the same slotid bound at index 5, so an update rewrites the
                // matched row's slotid with the value it already has.
                if (value.getSlotid() == null) {
                    stmt.bindNull(15);
                } else {
                    stmt.bindString(15, value.getSlotid());
                }

            }
        };
        this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
            public String createQuery() {
                // Shared through acquire and release so the compiled statement is reused across
                // deleteAll calls instead of being rebuilt each time.
                return "DELETE FROM AdResponseBody";
            }
        };
    }

    /**
     * All rows are inserted in one transaction. If any insert throws, setTransactionSuccessful is
     * skipped and endTransaction rolls back every row of the call. An empty argument list opens
     * and commits a transaction that writes nothing.
     */
    public void insertAll(ResponseBody... responseBody) {
        this.__db.beginTransaction();

        try {
            this.__insertionAdapterOfResponseBody.insert(responseBody);
            this.__db.setTransactionSuccessful();
        } finally {
            this.__db.endTransaction();
        }

    }

    /**
     * Wrapped in a transaction like insertAll, so a failed delete leaves the table unchanged.
     */
    public void delete(ResponseBody responseBody) {
        this.__db.beginTransaction();

        try {
            this.__deletionAdapterOfResponseBody.handle(responseBody);
            this.__db.setTransactionSuccessful();
        } finally {
            this.__db.endTransaction();
        }

    }

    /**
     * Runs the slotid-keyed UPDATE inside a transaction. A ResponseBody whose slotid is not stored
     * is not inserted.
     */
    public void update(ResponseBody responseBody) {
        this.__db.beginTransaction();

        try {
            this.__updateAdapterOfResponseBody.handle(responseBody);
            this.__db.setTransactionSuccessful();
        } finally {
            this.__db.endTransaction();
        }

    }

    public void deleteAll() {
        // The statement is acquired before the transaction begins and released in the finally
        // block after it ends, so it returns to the shared pool even when the delete throws.
        SupportSQLiteStatement _stmt = this.__preparedStmtOfDeleteAll.acquire();
        this.__db.beginTransaction();

        try {
            _stmt.executeUpdateDelete();
            this.__db.setTransactionSuccessful();
        } finally {
            this.__db.endTransaction();
            this.__preparedStmtOfDeleteAll.release(_stmt);
        }

    }

    public List<ResponseBody> getAll() {
        // No ORDER BY and zero bind arguments, so every row is returned in whatever order SQLite
        // yields.
        RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM AdResponseBody", 0);
        Cursor _cursor = this.__db.query(_statement);

        List<ResponseBody> _result;
        try {
            // Column positions are looked up once by name before the loop. getColumnIndexOrThrow
            // throws if the table lacks a column, which surfaces a schema mismatch immediately.
            int _cursorIndexOfCode = _cursor.getColumnIndexOrThrow("code");
            int _cursorIndexOfCid = _cursor.getColumnIndexOrThrow("cid");
            int _cursorIndexOfRid = _cursor.getColumnIndexOrThrow("rid");
            int _cursorIndexOfMsg = _cursor.getColumnIndexOrThrow("msg");
            int _cursorIndexOfSlotid = _cursor.getColumnIndexOrThrow("slotid");
            int _cursorIndexOfAdt = _cursor.getColumnIndexOrThrow("adt");
            int _cursorIndexOfAdnum = _cursor.getColumnIndexOrThrow("adnum");
            int _cursorIndexOfNavt = _cursor.getColumnIndexOrThrow("navt");
            int _cursorIndexOfOffdur = _cursor.getColumnIndexOrThrow("offdur");
            int _cursorIndexOfWaitime = _cursor.getColumnIndexOrThrow("waitime");
            int _cursorIndexOfCwaittime = _cursor.getColumnIndexOrThrow("cwaittime");
            int _cursorIndexOfModel = _cursor.getColumnIndexOrThrow("model");
            int _cursorIndexOfNetwork = _cursor.getColumnIndexOrThrow("network");
            int _cursorIndexOfLastLoadTime = _cursor.getColumnIndexOrThrow("lastLoadTime");
            // Sized from the row count so the list does not grow while rows are added. An empty
            // table gives an empty list, not null.
            _result = new ArrayList<>(_cursor.getCount());

            while (_cursor.moveToNext()) {
                // Primitive columns are read directly with no null check. Only lastLoadTime is
                // tested with isNull, because it maps to a nullable Long.
                int _item_code = _cursor.getInt(_cursorIndexOfCode);
                int _item_cid = _cursor.getInt(_cursorIndexOfCid);
                String _item_rid = _cursor.getString(_cursorIndexOfRid);
                String _item_msg = _cursor.getString(_cursorIndexOfMsg);
                String _item_slotid = _cursor.getString(_cursorIndexOfSlotid);
                int _item_adt = _cursor.getInt(_cursorIndexOfAdt);
                int _item_adnum = _cursor.getInt(_cursorIndexOfAdnum);
                int _item_navt = _cursor.getInt(_cursorIndexOfNavt);
                int _item_offdur = _cursor.getInt(_cursorIndexOfOffdur);
                int _item_waitime = _cursor.getInt(_cursorIndexOfWaitime);
                int _item_cwaittime = _cursor.getInt(_cursorIndexOfCwaittime);
                int _item_model = _cursor.getInt(_cursorIndexOfModel);
                String _tmp = _cursor.getString(_cursorIndexOfNetwork);
                // Reverses the string encoding written by the insert and update binders.
                ArrayList<NetWork> _item_network = converter.toNetWorkList(_tmp);
                Long _item_lastLoadTime;
                if (_cursor.isNull(_cursorIndexOfLastLoadTime)) {
                    _item_lastLoadTime = null;
                } else {
                    _item_lastLoadTime = _cursor.getLong(_cursorIndexOfLastLoadTime);
                }

                ResponseBody _item = new ResponseBody(_item_code, _item_cid, _item_rid, _item_msg, _item_slotid, _item_adt, _item_adnum, _item_navt, _item_offdur, _item_waitime, _item_cwaittime, _item_model, _item_network, _item_lastLoadTime);
                _result.add(_item);
            }
        } finally {
            // The cursor is closed and the query released in finally, so both are freed even if a
            // row fails to map.
            _cursor.close();
            _statement.release();
        }

        return _result;
    }

    @Override
    public ResponseBody getAdMsgById(String slotId) {
        // SQLite column names are case-insensitive, so slotId here matches the slotid column. A
        // null slotId binds NULL, which matches no row, so the method then returns null.
        RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM AdResponseBody where slotId = ?", 1);
        if (slotId == null) {
            _statement.bindNull(1);
        } else {
            _statement.bindString(1, slotId);
        }
        Cursor _cursor = this.__db.query(_statement);

        ResponseBody _result;
        try {
            int _cursorIndexOfCode = _cursor.getColumnIndexOrThrow("code");
            int _cursorIndexOfCid = _cursor.getColumnIndexOrThrow("cid");
            int _cursorIndexOfRid = _cursor.getColumnIndexOrThrow("rid");
            int _cursorIndexOfMsg = _cursor.getColumnIndexOrThrow("msg");
            int _cursorIndexOfSlotid = _cursor.getColumnIndexOrThrow("slotid");
            int _cursorIndexOfAdt = _cursor.getColumnIndexOrThrow("adt");
            int _cursorIndexOfAdnum = _cursor.getColumnIndexOrThrow("adnum");
            int _cursorIndexOfNavt = _cursor.getColumnIndexOrThrow("navt");
            int _cursorIndexOfOffdur = _cursor.getColumnIndexOrThrow("offdur");
            int _cursorIndexOfWaitime = _cursor.getColumnIndexOrThrow("waitime");
            int _cursorIndexOfCwaittime = _cursor.getColumnIndexOrThrow("cwaittime");
            int _cursorIndexOfModel = _cursor.getColumnIndexOrThrow("model");
            int _cursorIndexOfNetwork = _cursor.getColumnIndexOrThrow("network");
            int _cursorIndexOfLastLoadTime = _cursor.getColumnIndexOrThrow("lastLoadTime");

            ResponseBody _item;
            // Only the first matching row is mapped. If several rows share a slotid, the rest are
            // ignored, and no match returns null.
            if (_cursor.moveToFirst()) {
                int _item_code = _cursor.getInt(_cursorIndexOfCode);
                int _item_cid = _cursor.getInt(_cursorIndexOfCid);
                String _item_rid = _cursor.getString(_cursorIndexOfRid);
                String _item_msg = _cursor.getString(_cursorIndexOfMsg);
                String _item_slotid = _cursor.getString(_cursorIndexOfSlotid);
                int _item_adt = _cursor.getInt(_cursorIndexOfAdt);
                int _item_adnum = _cursor.getInt(_cursorIndexOfAdnum);
                int _item_navt = _cursor.getInt(_cursorIndexOfNavt);
                int _item_offdur = _cursor.getInt(_cursorIndexOfOffdur);
                int _item_waitime = _cursor.getInt(_cursorIndexOfWaitime);
                int _item_cwaittime = _cursor.getInt(_cursorIndexOfCwaittime);
                int _item_model = _cursor.getInt(_cursorIndexOfModel);
                String _tmp = _cursor.getString(_cursorIndexOfNetwork);
                ArrayList<NetWork> _item_network = converter.toNetWorkList(_tmp);
                Long _item_lastLoadTime;
                if (_cursor.isNull(_cursorIndexOfLastLoadTime)) {
                    _item_lastLoadTime = null;
                } else {
                    _item_lastLoadTime = _cursor.getLong(_cursorIndexOfLastLoadTime);
                }

                _item = new ResponseBody(_item_code, _item_cid, _item_rid, _item_msg, _item_slotid, _item_adt, _item_adnum, _item_navt, _item_offdur, _item_waitime, _item_cwaittime, _item_model, _item_network, _item_lastLoadTime);
            } else {
                _item = null;
            }

            _result = _item;
        } finally {
            _cursor.close();
            _statement.release();
        }

        return _result;
    }
}
