package com.transsion.athena.entry.config;

/**
 * Holds a code together with a prefix taken from its leading digits, plus the data settings for
 * that code.
 */
public class TidConfig {

    private int code;
    private int prefix = 0;
    private DataConfig settings = new DataConfig();

    public void setCode(int code) {
        this.code = code;
        String tk = String.valueOf(code);
        // The code needs at least four characters, or this throws. Example: 12345678 gives prefix
        // 1234. A minus sign counts as a character.
        this.prefix = Integer.parseInt(tk.substring(0, 4));
    }

    public int getCode() {
        return code;
    }

    public DataConfig getSettings() {
        return settings;
    }

    public int getPrefix() {
        return prefix;
    }

    public TidConfig() {
    }

    /**
     * Leaves prefix at 0, because only setCode derives it.
     */
    public TidConfig(int code, DataConfig settings) {
        this.code = code;
        this.settings = settings;
    }
}
