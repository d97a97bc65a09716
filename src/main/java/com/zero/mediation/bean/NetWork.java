package com.zero.mediation.bean;

/**
 * One ad source of a slot's config: source id (see AdSourceRegistry.getSourceNameById), its
 * placement id, priority (lower loads first), ad ttl in minutes, delay and cap.
 */
public class NetWork {
    private int id;
    private String pmid;
    private int priority;
    private int ttl;
    private int delay;
    private int cap;

    public int getId() {
        return id;
    }

    public String getPmid() {
        return pmid;
    }

    /**
     * The only setter. The placement id can be replaced after parsing; the other fields are
     * read-only here.
     */
    public void setPmid(String pmid) {
        this.pmid = pmid;
    }

    public int getPriority() {
        return priority;
    }

    public int getTtl() {
        return ttl;
    }

    public int getDelay() {
        return delay;
    }

    public int getCap() {
        return cap;
    }

    @Override
    public String toString() {
        // All six fields are listed.
        return "NetWork{id=" + id + ", pmid='" + pmid + '\'' + ", priority=" + priority + ", ttl=" + ttl
                + ", delay=" + delay + ", cap=" + cap + '}';
    }
}
