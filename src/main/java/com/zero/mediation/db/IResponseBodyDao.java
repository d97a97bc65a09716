/*
 * Lists every query the mediation runs on stored slot configs, one row per slotid.
 */
package com.zero.mediation.db;

import android.arch.persistence.room.Dao;
import android.arch.persistence.room.Delete;
import android.arch.persistence.room.Insert;
import android.arch.persistence.room.OnConflictStrategy;
import android.arch.persistence.room.Query;
import android.arch.persistence.room.Update;

import com.zero.mediation.bean.ResponseBody;

import java.util.List;

/**
 * Room DAO of the slot configs (table AdResponseBody, keyed by slotid); AdResponseBodyDao is its
 * implementation.
 */
@Dao
public interface IResponseBodyDao {

    @Query("SELECT * FROM AdResponseBody")
    List<ResponseBody> getAll();

    /**
     * SQLite matches column names without regard to case, so slotId finds the slotid column; a
     * missing slot gives null.
     */
    @Query("SELECT * FROM AdResponseBody where slotId = :slotId")
    ResponseBody getAdMsgById(String slotId);

    /**
     * A row whose slotid already exists is replaced, so inserting doubles as an update.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insertAll(ResponseBody... responseBody);

    @Delete
    void delete(ResponseBody responseBody);

    @Update
    void update(ResponseBody responseBody);

    @Query("DELETE FROM AdResponseBody")
    void deleteAll();
}
