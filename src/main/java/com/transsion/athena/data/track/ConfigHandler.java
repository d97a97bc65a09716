/*
 * Callback base that receives one tid's cloud config to handle.
 */
package com.transsion.athena.data.track;

import com.transsion.athena.entry.config.TidConfig;

/**
 * 处理云端配置
 */
public abstract class ConfigHandler {

    public abstract void handleConfig(TidConfig config);
}
