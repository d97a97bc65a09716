package com.zero.adx.data.bean.request;

/**
 * One impression asked for in an ad request: its sequence id, the server ad type and the slot.
 */
public class AdxImpBean {
    public int id;
    public int adt;// 广告类型
    public String pmid;// 广告位ID
}
