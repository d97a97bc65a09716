package com.zero.tan.constants;

/**
 * Describe: Assets
 */

public enum Assets {
    /**
     * 文本类型静态资源缓存
     */
    TEXT,
    /**
     * 图片类型静态资源缓存
     */
    IMG,
    /**
     * 下载介质缓存
     */
    DATA
}
