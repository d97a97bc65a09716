/*
 * Checks how AppConfig parses server data keyed by tid, and that GlobalConfig saves its package
 * list into the encrypted global.cfg.
 */
package com.transsion.athena.entry.config;

import static org.junit.Assert.assertEquals;

import com.transsion.athena.data.AthenaCore;
import com.transsion.core.CoreUtil;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.lang.reflect.Constructor;

import app.cache.codec.EncryptedFile;

@RunWith(RobolectricTestRunner.class)
public class AppConfigTest {

    @Test
    public void serverConfigWithShortTidsIsApplied() {
        AppConfig config = AppConfig.getInstance();
        // Tid 7 is shorter than the eight-digit tids, yet cv 3 must still give a push period of 3
        // × 60 × 1000 = 180,000 ms. The app id 1049 of tid 10490003 is that tid with its last four
        // digits dropped.
        config.setServerData("{\"7\":{\"cv\":3,\"ur\":100,\"iw\":1,\"ct\":1},\"10490003\":{\"cv\":5,\"ur\":100,\"iw\":0,\"ct\":1}}");
        assertEquals(3 * 60 * 1000L, config.findConfigByTid(7).getDataConfig().getPushDuration());
        assertEquals(1, config.queryNetWorkFlag(7));
        assertEquals(5 * 60 * 1000L, config.findConfigByTid(10490003).getDataConfig().getPushDuration());
        assertEquals(1049, config.findConfigByTid(10490003).getAppId());
    }

    @Test
    public void loadingTheSavedGlobalConfigKeepsItsPackageListSaved() throws Exception {
        File file = new File(CoreUtil.getContext().getFilesDir(), AthenaCore.CONFIG_DIR + File.separator + "global.cfg");
        // The saved file is read first and written back in finally, so the test leaves the stored
        // global config as it found it.
        String saved = EncryptedFile.readDecrypted(file);
        // The no-arg constructor is private, so reflection builds a fresh GlobalConfig.
        Constructor<GlobalConfig> start = GlobalConfig.class.getDeclaredConstructor();
        start.setAccessible(true);
        try {
            start.newInstance().loadFromJson("{\"pd\":1,\"th\":1,\"once\":true,\"pt\":-1,\"rt\":0,\"ft\":0,\"dd\":false,\"p\":[\"com.a\"]}");
            assertEquals("[\"com.a\"]", new JSONObject(EncryptedFile.readDecrypted(file)).getJSONArray("p").toString());
        } finally {
            EncryptedFile.saveEncrypted(file.getPath(), saved);
        }
    }
}
