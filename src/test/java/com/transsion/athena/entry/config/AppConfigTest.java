package com.transsion.athena.entry.config;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AppConfigTest {

    @Test
    public void serverConfigWithShortTidsIsApplied() {
        AppConfig config = AppConfig.getInstance();
        config.setServerData("{\"7\":{\"cv\":3,\"ur\":100,\"iw\":1,\"ct\":1},\"10490003\":{\"cv\":5,\"ur\":100,\"iw\":0,\"ct\":1}}");
        assertEquals(3 * 60 * 1000L, config.findConfigByTid(7).getDataConfig().getPushDuration());
        assertEquals(1, config.queryNetWorkFlag(7));
        assertEquals(5 * 60 * 1000L, config.findConfigByTid(10490003).getDataConfig().getPushDuration());
        assertEquals(1049, config.findConfigByTid(10490003).getAppId());
    }
}
