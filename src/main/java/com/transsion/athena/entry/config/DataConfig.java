/*
 * Holds one tid's server settings together with the running state AppConfig updates: push time,
 * data flag and cached count. The defaults equal the entries AppConfig generates for unknown tids,
 * and getPushDuration may substitute a debug value.
 */
package com.transsion.athena.entry.config;

import app.cache.codec.CodecUtil;

import com.transsion.athena.data.AthenaCore;
import com.transsion.core.CoreUtil;

public class DataConfig {
	private int streamFlag = 1;
	private int urHash = 100;
	private long pushDuration = 10 * 60 * 1000; // 发送时间间隔
	private int netWorkFlag = 0;
	/**
	 * gMin and gMax bound, inclusively, the gaid hash getPushDuring lets through; enMin and enMax
	 * bound, exclusively, the hashes that skip package-name hashing in isPkgNameNeedHash.
	 */
	private int gMin = 0;
	private int gMax = 100;
	private int enMin = 0;
	private int enMax = 100;

	// dynamic params
	private int dataFlag = -1;
	/**
	 * Stays 0 until resetDataFlag stamps the current time, so before that checkTimeMode counts the
	 * whole epoch as elapsed.
	 */
	private long pushTime = 0;

	/**
	 * 0 means no limit: checkCachedItems reports full only when the limit is nonzero.
	 */
	private int cacheLimit = 0; // 最多可以缓存多少条数据
	private int cachedCount = 0; // 当前已经缓存多少条数据

	private int elapsedLimit = 0;

	private long serverInterval = 10 * 60 * 1000; // 默认间隔10分钟

	public void setPushDuration(long pushDuration) {
		this.pushDuration = pushDuration;
	}

	public void setPushTime(long pushTime) {
		this.pushTime = pushTime;
	}

	public int getDataFlag() {
		return dataFlag;
	}

	public void setGMax(int gMax) {
		this.gMax = gMax;
	}

	public int getGMax() {
		return gMax;
	}

	public int getGMin() {
		return gMin;
	}

	public void setNetWorkFlag(int netWorkFlag) {
		this.netWorkFlag = netWorkFlag;
	}

	public void setGMin(int gMin) {
		this.gMin = gMin;
	}

	public int getNetWorkFlag() {
		return netWorkFlag;
	}

	public void setStreamFlag(int streamFlag) {
		this.streamFlag = streamFlag;
	}

	public void setCachedCount(int cachedCount) {
		this.cachedCount = cachedCount;
	}

	public void setDataFlag(int dataFlag) {
		this.dataFlag = dataFlag;
	}

	public void setElapsedLimit(int elapsedLimit) {
		this.elapsedLimit = elapsedLimit;
	}

	public void setServerInterval(long serverInterval) {
		this.serverInterval = serverInterval;
	}

	public void setCacheLimit(int cacheLimit) {
		this.cacheLimit = cacheLimit;
	}

	public int getElapsedLimit() {
		return elapsedLimit;
	}

	public int getCacheLimit() {
		return cacheLimit;
	}

	public int getStreamFlag() {
		return streamFlag;
	}

	/**
	 * When AthenaCore.isDebug is true, the system property debug.athena.push_during replaces the
	 * stored value, with the stored value as its fallback; any exception also falls back to it.
	 * toString and the AppConfig push checks all read through here.
	 */
	public long getPushDuration() {
		long duration = pushDuration;
		try {
			if(AthenaCore.isDebug()){
				duration = CodecUtil.getSystemLong(CoreUtil.getContext(), "debug.athena.push_during", pushDuration);
			}
		} catch (Exception ignore) {
		}
		return duration;
	}

	public long getPushTime() {
		return pushTime;
	}

	public void setEnMax(int enMax) {
		this.enMax = enMax;
	}

	public void setEnMin(int enMin) {
		this.enMin = enMin;
	}

	public void setUrHash(int urHash) {
		this.urHash = urHash;
	}

	public long getServerInterval() {
		return serverInterval;
	}

	public int getEnMax() {
		return enMax;
	}


	public int getEnMin() {
		return enMin;
	}

	public int getUrHash() {
		return urHash;
	}

	@Override
	public String toString() {
		return "Config {" +
				", pushTime=" + pushTime +
				", pushDuration=" + getPushDuration() +
				", dataFlag=" + dataFlag +
				", urHash=" + urHash +
				", gMin=" + gMin +
				", gMax=" + gMax +
				", streamFlag=" + streamFlag +
				", netWorkFlag=" + netWorkFlag +
				'}';
	}

	/**
	 * Has no upper bound; only setCachedCount, as called by resetDataFlag, brings it back.
	 */
	public void incrementCachedCount() {
		cachedCount++;
	}

	public int getCachedCount() {
		return cachedCount;
	}
}
