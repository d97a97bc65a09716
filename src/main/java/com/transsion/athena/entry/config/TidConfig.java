package com.transsion.athena.entry.config;

/**
 * Holds a code together with a prefix taken from its leading digits, plus the data settings for
 * that code.
 */
public class TidConfig {

    private int code;
    private int prefix = 0;
    private DataConfig settings = new DataConfig();

    public void setTid(int code) {
        this.code = code;
        String tk = String.valueOf(code);
        // Example: 12345678 gives prefix 1234; a code shorter than four characters keeps prefix 0.
        this.prefix = tk.length() < 4 ? 0 : Integer.parseInt(tk.substring(0, 4));
    }

    public int getTid() {
        return code;
    }

    public DataConfig getDataConfig() {
        return settings;
    }

    public int getAppId() {
        return prefix;
    }

    public GlobalConfig getGlobalConfig() {
        return GlobalConfig.getInstance();
    }

    /**
     * Encrypt level of uploads: 1 when the ad id hash falls at or outside the config's enMin and
     * enMax, else 0.
     */
    public int getEncryptLevel() {
        return AppConfig.getInstance().isPkgNameNeedHash(code) ? 1 : 0;
    }

    public TidConfig() {
    }

    /**
     * Leaves prefix at 0, because only setTid derives it.
     */
    public TidConfig(int code, DataConfig settings) {
        this.code = code;
        this.settings = settings;
    }
}
