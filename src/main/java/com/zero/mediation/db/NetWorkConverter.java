/*
 * Turns a slot's NetWork list into JSON text with Tson and back, keeping null as null both ways.
 */
package com.zero.mediation.db;

import android.arch.persistence.room.TypeConverter;

import com.transsion.json.Tson;
import com.zero.mediation.bean.NetWork;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Room type converter: a slot's network list is stored as JSON text.
 */
public class NetWorkConverter {

    @TypeConverter
    public String fromNetWorkList(ArrayList<NetWork> networks) {
        return networks == null ? null : Tson.toJson(networks);
    }

    @TypeConverter
    public ArrayList<NetWork> toNetWorkList(String json) {
        if (json == null) {
            return null;
        }
        NetWork[] networks = Tson.fromJson(json, NetWork[].class);
        // Copied into a new ArrayList because Arrays.asList gives a fixed-size list that could not
        // be added to.
        return networks == null ? null : new ArrayList<>(Arrays.asList(networks));
    }
}
