/*
 * Stores tracked events in two ways. mergeJsonData folds add and append values and nested objects
 * into an event's shifty data and saves it through AppData, while saveTrack hands the raw JSON to
 * the Storage and flushes. resubmitCachedFiles turns the Storage tid's leftover event files back
 * into Storage entries and deletes those files. One ExtraInfo instance is reused and attached to
 * the Storage on each fill.
 */
package com.transsion.athena.data.track;

import android.util.Log;

import com.transsion.athena.data.Storage;
import com.transsion.athena.entry.Track;
import com.transsion.athena.entry.payload.AppData;
import com.transsion.athena.entry.payload.ExtraInfo;
import com.transsion.core.deviceinfo.DeviceInfo;

import java.io.File;
import java.util.Iterator;
import java.util.List;

import app.upload.UploadHelper;

import org.json.JSONArray;
import org.json.JSONObject;

import static app.athena.util.AthenaHelper.logger;

public class TrackSaver {

    /**
     * Shared across calls: each fillBaseInfo overwrites its tid and GAID before attaching it.
     */
    private ExtraInfo baseInfo = new ExtraInfo();

    private void fillBaseInfo(Storage dataCache) {
        baseInfo.setTid(dataCache.getTid());
        baseInfo.setGaid(DeviceInfo.getGAId());
        dataCache.setExtraInfo(baseInfo);
    }

    public void mergeJsonData(Track track) {
        try {
            String eventName = track.getEventName();
            JSONObject saveData = new JSONObject(track.getJsonData());
            int tid = track.getTid();
            Iterator<String> stringIterator = saveData.keys();
            AppData appData = new AppData(track,eventName);
            JSONObject fixedData = new JSONObject();
            // Seeded from AppData's shifty data; keys already present there are added to or
            // appended to below.
            JSONObject shiftData = new JSONObject(appData.getShiftyData());
            while(stringIterator.hasNext()) {
                String key = stringIterator.next();
                Object value = saveData.get(key);
                // Values that are not strings keep a one-element array with a null entry, so they
                // fall into the fixed-data branch.
                String[] split = new String[1];
                if(value.getClass().getName().contains("String")) {
                    split = ((String)value).split("&");
                }
                // Nested objects collect into an array under their key; for example, two {"a":1}
                // values give [{"a":1},{"a":1}].
                if(value.getClass().getName().contains("JSONObject")) {
                    JSONArray dataJsonArray=new JSONArray();
                    if(shiftData.has(key)) {
                        dataJsonArray = shiftData.getJSONArray(key);
                    }
                    dataJsonArray.put(value);
                    shiftData.put(key, dataJsonArray);
                } else{
                    // A value with two or more "&" is rejected; the outer catch logs it and the
                    // event is not saved. One "&" before anything but add or append is plain text.
                    if (split.length > 2) {
                        throw new IllegalArgumentException("value &  > 2");
                    } else if (split.length == 1 || !"add".equals(split[1]) && !"append".equals(split[1])) {
                        try {
                            fixedData.put(key, value);
                        } catch (Exception e) {
                            logger.e(Log.getStackTraceString(e));
                        }
                    } else if (split.length == 2) {
                        // Example: a stored 3 with "5&add" becomes 8, and "x&append" adds "x" to
                        // the key's array. A non-numeric count throws, and the outer catch drops
                        // the whole event.
                        if (shiftData.has(key)) {
                            if ("add".equals(split[1])) {
                                shiftData.put(key, shiftData.getLong(key) + Long.parseLong(split[0]));
                            } else if ("append".equals(split[1])) {
                                String ss = split[0];
                                JSONArray dataJsonArray = shiftData.getJSONArray(key);
                                dataJsonArray.put(ss);
                                shiftData.put(key, dataJsonArray);
                            }
                        } else {
                            if ("add".equals(split[1])) {
                                shiftData.put(key, Long.parseLong(split[0]));
                            } else if ("append".equals(split[1])) {
                                JSONArray dataJsonArray=new JSONArray();
                                dataJsonArray.put(split[0]);
                                shiftData.put(key, dataJsonArray);
                            }

                        }
                    }
                }
            }

            // Fixed data is rebuilt from this event alone, while shifty data carries the merged
            // totals.
            appData.setFixedData(fixedData.toString());
            appData.setShiftyData(shiftData.toString());
            appData.save();
        } catch (Exception e) {
            logger.e(Log.getStackTraceString(e));
        }
    }



    public  void saveTrack(Storage dataCache,Track track) {

        dataCache.setTid( track.getTid());
        // Sets the Storage flag to 1 and attaches the base info before the entry is added. The
        // single event is then flushed at once.
        dataCache.setFlag(1);
        fillBaseInfo(dataCache);
        AppData appData = new AppData(track,track.getEventName());
        appData.setFixedData(track.getJsonData());
        appData.setShiftyData("");
        dataCache.addAppData(appData);
        dataCache.flush();
    }

    /**
     * 检测本地的缓存文件，并重新缓存到 Storage
     */
    public void resubmitCachedFiles(Storage dataCache) {
        String searchPath = AppData.getDataDir();// 检测的文件夹
        List<File> files = UploadHelper.listSortedFiles(searchPath);
        // Returns without a flush when the data directory lists no files.
        if (files == null || files.size() == 0) {
            return;
        }
        String tidStr = "" + dataCache.getTid();
        for (File file : files) {// 遍历缓存的文件
            if (file.isFile()) {
                String name = file.getName();
                // Only this tid's files ("tid_event.event") match, so tid 1 leaves those of tid 12;
                // files of 900 KB or more are skipped.
                if (name.startsWith(tidStr + "_") && name.endsWith("event") && file.length() < 900 * 1024) { // 小于900KB
                    // The name is cut between the first "_" and the first "."; for example,
                    // "12_click.event" yields "click".
                    String eventName=name.substring(name.indexOf("_")+1,name.indexOf("."));
                    // 重新缓存
                    fillBaseInfo(dataCache);
                    // The entry is built from a fresh Track that holds only the tid and
                    // SAVE_FLAG_TO_DB, plus the event name taken from the file.
                    Track track=new Track();
                    track.setTid(dataCache.getTid());
                    track.setFlag(Track.SAVE_FLAG_TO_DB);
                     dataCache.addAppData(new AppData(track,eventName));

                    // 删除对应的事件文件和 shift 文件
                    String eventFilePath = AppData.getEventFilePath(dataCache.getTid(),eventName);
                    // The event and shift files are deleted right after their entry is added,
                    // before the single flush at the end.
                    File eventFile=new File(eventFilePath);
                    eventFile.delete();

                    String shiftyFilePath = AppData.getShiftFilePath(dataCache.getTid(),eventName);
                    File shiftFile=new File(shiftyFilePath);
                    shiftFile.delete();
                }
            }
        }

        // One flush covers all re-added entries, and it runs even when no file matched.
        dataCache.flush();

    }


}
