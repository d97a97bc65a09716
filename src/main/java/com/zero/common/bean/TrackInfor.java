/*
 * Gathers the values of one analytics event through a chain of constructors, each of which
 * delegates to the eight-argument base and then sets its extra fields. Only the result code and
 * the cost can change afterwards. Fields that a constructor does not take keep Java defaults,
 * which is 0 for numbers and null for strings, except cost, which starts at 0L.
 */
package com.zero.common.bean;

/**
 * The fields of one ad analytics event: slot, app, ad type and network, plus the result code and
 * cost once they are known.
 */
public class TrackInfor {
    private String cid;
    private String sdkv;
    private int appv;
    private String tk;
    private int aid;
    private String sid;
    private int adt;
    private int netType;
    private int ccode;
    private int code;
    /**
     * A boxed Long initialised to 0L, so getCost returns 0 rather than null when no constructor or
     * setter has given a cost.
     */
    private Long cost = 0L;
    private int nwId;
    private String nwpid;
    private String rid;
    private int adNum;
    private String gaid;

    public TrackInfor(String sdkv, int appv, String tk, int aid, String sid, int adt, int netType, int code) {
        this.sdkv = sdkv;
        this.appv = appv;
        this.tk = tk;
        this.aid = aid;
        this.sid = sid;
        this.adt = adt;
        this.netType = netType;
        this.code = code;
    }

    public TrackInfor(String cid, String sdkv, int appv, String tk, int aid, String sid, int adt, int netType,
                      int ccode, int code) {
        // Builds on the eight-argument constructor, then adds the slot id and ccode.
        this(sdkv, appv, tk, aid, sid, adt, netType, code);
        this.cid = cid;
        this.ccode = ccode;
    }

    public TrackInfor(String cid, String sdkv, int appv, String tk, int aid, String sid, int adt, int netType,
                      int ccode, int code, long cost) {
        this(cid, sdkv, appv, tk, aid, sid, adt, netType, ccode, code);
        // The primitive long is boxed into cost.
        this.cost = cost;
    }

    /**
     * A network's ad in the pool (fill, expiry).
     */
    public TrackInfor(String cid, String sdkv, int appv, String tk, int aid, String sid, int adt, int nwId,
                      String nwpid, int netType, int ccode, int code) {
        // Adds the network id and the network placement id on top of the ten-argument form.
        this(cid, sdkv, appv, tk, aid, sid, adt, netType, ccode, code);
        this.nwId = nwId;
        this.nwpid = nwpid;
    }

    /**
     * A network's request for a slot, as the loaders hand it to each network ad.
     */
    public TrackInfor(String cid, String tk, String rid, int nwId, int aid, String sid, String nwpid, int adNum,
                      int adt, String gaid, String sdkv, int appv, int netType) {
        // The request form starts with result code 0 until setCode changes it; ccode keeps its
        // default of 0 and cost keeps 0L.
        this(sdkv, appv, tk, aid, sid, adt, netType, 0);
        this.cid = cid;
        this.rid = rid;
        this.nwId = nwId;
        this.nwpid = nwpid;
        this.adNum = adNum;
        this.gaid = gaid;
    }

    public String getCid() {
        return cid;
    }

    public String getSdkv() {
        return sdkv;
    }

    public int getAppv() {
        return appv;
    }

    public String getTk() {
        return tk;
    }

    public int getAid() {
        return aid;
    }

    public String getSid() {
        return sid;
    }

    public int getAdt() {
        return adt;
    }

    public int getNetType() {
        return netType;
    }

    public int getCcode() {
        return ccode;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public Long getCost() {
        return cost;
    }

    /**
     * Takes a primitive, so a cost can be replaced but never set back to null.
     */
    public void setCost(long cost) {
        this.cost = cost;
    }

    public int getNwId() {
        return nwId;
    }

    public String getNwpid() {
        return nwpid;
    }
}
