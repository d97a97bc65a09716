/*
 * Coordinates event tracking. The constructor builds the config, saver, disk submitter and
 * Storage. addTrack routes each event to a merge save or a file save, requestConfig limits cloud
 * config requests per day, and checkConfig runs a ConfigCheckCallback over the configs. The
 * AppConfig, TrackSaver and Storage fields are package-visible so that ConfigCheckCallback can
 * drive them.
 */
package com.transsion.athena.data.track;

import android.annotation.TargetApi;

import com.transsion.athena.data.DataCenter;
import com.transsion.athena.data.Storage;
import com.transsion.athena.data.TidRegistry;
import com.transsion.athena.data.submit.DiskSubmitter;
import com.transsion.athena.entry.Track;
import com.transsion.athena.entry.config.AppConfig;
import com.transsion.athena.entry.config.GlobalConfig;
import com.transsion.core.CoreUtil;
import com.transsion.ga.GaService;

import app.athena.util.AthenaHelper;

import static app.athena.util.AthenaHelper.logger;

@TargetApi(3)
public class TrackManager  {

    AppConfig appConfig;
    TrackSaver trackSaver;
    private DiskSubmitter submitter;
    Storage dataCache;

    public TrackManager() {
        GlobalConfig.getInstance();
        appConfig = AppConfig.getInstance();
        trackSaver=new TrackSaver();
        // The DiskSubmitter constructor initialises UploadManager with a 10,240,000 byte limit,
        // and the Storage is built around that submitter, so the submitter must exist first.
        // DataCenter.initialized is set only after every part is built.
        submitter = new DiskSubmitter(CoreUtil.getContext());
        dataCache = new Storage(submitter);
        DataCenter.initialized=true;
    }

    /**
     * 收集track事件
     *
     * @param track 事件
     */
    public void addTrack(Track track) {
        long pushDuring = appConfig.getPushDuring(track.getTid());
        dataCache.setTid(track.getTid());
        dataCache.setCacheInterval(appConfig.queryOrGenConfigByTid(track.getTid()).getGlobalConfig().getCacheInterval());
        // A negative push duration blocks the tid: the track is only flagged SAVE_FLAG_NONE and
        // nothing is stored. The Storage tid and interval above are still updated.
        if (pushDuring >= 0) { // 未被屏蔽
            String saveData = track.getJsonData().toString();
            // JSON that holds an add or append marker, or any array, takes the merge path with
            // data flag 1; for example, {"count":"2&add"}. Everything else is written through the
            // Storage with flag 0.
            if(saveData.contains("&add")||saveData.contains("&append")||saveData.contains(":[")) {
                track.setFlag(Track.SAVE_FLAG_TO_DB);
                appConfig.changeDataFlag(track.getTid(),1);
                logger.i("SaveData succeed " + " tid:" + track.getTid());
                trackSaver.mergeJsonData(track);

            } else {
                track.setFlag(Track.SAVE_FLAG_TO_FILE);
                appConfig.changeDataFlag(track.getTid(),0);
                trackSaver.saveTrack(dataCache,track);
            }
        } else {
            track.setFlag(Track.SAVE_FLAG_NONE);
            logger.w("SaveData error tid:" + track.getTid());
        }
    }


    /**
     * 拉取云端配置，请求次数每天重置
     */
    public void requestConfig() {
        boolean needRequest = false;
        GlobalConfig globalConfig=GlobalConfig.getInstance();
        // FlowTotal holds the start time of the current 86,400,000 ms window. Once the window has
        // passed, the counter resets to 0 and a request is made.
        if (System.currentTimeMillis() - globalConfig.getFlowTotal() > 24 * 3600 * 1000) {// 一天
            globalConfig.setRetryTimes(0);
            globalConfig.setFlowTotal(System.currentTimeMillis());
            needRequest = true;
        } else {
            // Within a window the counter climbs from 1 to 65, with a request each time, and
            // requests stop once it exceeds 64. A window therefore allows at most 66 requests,
            // counting the one made at the reset.
            if (globalConfig.getRetryTimes() > 64) {
                logger.i("Stop request config, because times is more than 64");
                needRequest = false;
            } else {
                globalConfig.setRetryTimes(globalConfig.getRetryTimes()+1);
                logger.i("config request time " + globalConfig.getRetryTimes());
                needRequest = true;
            }
        }

        if (needRequest) {
            for (int tid : TidRegistry.getTids()) {
                // Connectivity is checked again for each tid, so a lost connection skips the
                // remaining tids and the common config.
                if (AthenaHelper.isNetworkConnected(CoreUtil.getContext())) {
                    GaService.getInstance().getConfigManager()
                            .requestConfig(tid);
                }
            }
            if (AthenaHelper.isNetworkConnected(CoreUtil.getContext())) {
                GaService.getInstance().getConfigManager()
                        .requestCommonConfig();
            }
        }
    }

    public void checkConfig(int tid) {
        if (AthenaHelper.isNetworkConnected(CoreUtil.getContext())&&!DataCenter.isUploadDisabled()) {
            boolean result = appConfig
                    .checkConfig(new ConfigCheckCallback(this,tid));
            if (!result) {
                logger.i("If there is no matching value, insist that your tid exists in the cloud");
            }

        }

    }



}
