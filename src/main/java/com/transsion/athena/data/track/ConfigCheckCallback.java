/*
 * Reacts to one tid's cloud config during a config check. When the push time has run out or cached
 * items are reported, it points the shared Storage at that tid. For the tid being checked, it then
 * resubmits cached event files and resets the data flag once the cache is full.
 */
package com.transsion.athena.data.track;

import com.transsion.athena.entry.config.AppConfig;
import com.transsion.athena.entry.config.TidConfig;

import static app.athena.util.AthenaHelper.logger;

class ConfigCheckCallback extends ConfigHandler{
    final int checkTid;

    ConfigCheckCallback(TrackManager trackManager, int checkTid) {
        this.trackManager = trackManager;
        this.checkTid = checkTid;
    }

    @Override
    public void handleConfig(TidConfig config) {
        int flag = trackManager.appConfig.checkTimeMode(config.getTid());
        boolean isCached=trackManager.appConfig.checkCachedItems(config.getTid());
        if (isCached)
            logger.i("Over Cached");
        if (flag == AppConfig.PUSH_TIME_OUT || isCached) {
            trackManager.dataCache.setTid(config.getTid());
            trackManager.dataCache.setCacheInterval(config.getGlobalConfig().getCacheInterval());
            // A checkTid of -1 accepts every tid. The Storage tid and cache interval above are set
            // even when the tid does not match.
            if (checkTid == -1 || checkTid == config.getTid()) {
                if (config.getGlobalConfig().getPushState()==1) {
                    trackManager.trackSaver.resubmitCachedFiles(trackManager.dataCache);
                }

                if (trackManager.dataCache.isCacheFull()) {
                    trackManager.appConfig.resetDataFlag(config.getTid());
                }
            }
        } else {
            logger.i("The upload condition is not met  tid:"+config.getTid()+"  timeMode:"+flag+" push during:"+config.getGlobalConfig().getPushTime()
                    );
        }
    }

    final TrackManager trackManager;
}
