/*
 * Stores one slot's mediation response as a Room row in table AdResponseBody, keyed by slotid.
 * Room builds rows through the full constructor, because the empty and shorter constructors are
 * marked @Ignore, and it stores the network list through NetWorkConverter. isExpires compares
 * lastLoadTime with an offdur window measured in hours to judge whether the stored response is
 * stale. isNetWorkEmpty reports whether any network entries are present.
 */
package com.zero.mediation.bean;

import android.arch.persistence.room.ColumnInfo;
import android.arch.persistence.room.Entity;
import android.arch.persistence.room.Ignore;
import android.arch.persistence.room.PrimaryKey;
import android.arch.persistence.room.TypeConverters;
import android.support.annotation.NonNull;

import com.transsion.json.annotations.TserializedName;
import com.zero.mediation.db.NetWorkConverter;

import java.util.ArrayList;

@Entity(tableName = "AdResponseBody")
public class ResponseBody {
		@ColumnInfo
	private int code;
		@ColumnInfo
	private int cid;
		@ColumnInfo
	private String rid;
		@ColumnInfo
	private String msg;
		/**
		 * Primary key, so the table holds at most one row per slotid value.
		 */
		@PrimaryKey
	@NonNull
	private String slotid;
		@ColumnInfo
	private int adt;
		@ColumnInfo
	private int adnum = 1;
		/**
		 * Defaults to 0, and isExpires treats 0 or less as already expired, so offdur must be
		 * positive for isExpires ever to return false.
		 */
		@ColumnInfo
	private int offdur = 0;
		@ColumnInfo
	private int waitime = 0;
		@ColumnInfo
	private int cwaittime = 0;
		@ColumnInfo
	private int navt;
		@ColumnInfo
	private int model;
		@TserializedName
		@ColumnInfo
		@TypeConverters(NetWorkConverter.class)
	private ArrayList<NetWork> network;
		/**
		 * Boxed, starting at 0L; with that value now minus 0 exceeds any realistic offdur window,
		 * so such a body counts as expired.
		 */
		@ColumnInfo
	private Long lastLoadTime = 0L;


	@Ignore
	public ResponseBody() {
	}

	/**
	 * The only constructor Room can use, so its parameters must keep matching the column fields
	 * for Room to map them.
	 */
	public ResponseBody(int code, int cid, String rid, String msg, @NonNull String slotid, int adt, int adnum, int navt,
	                    int offdur, int waitime, int cwaittime, int model, ArrayList<NetWork> network, Long lastLoadTime) {
		this.code = code;
		this.cid = cid;
		this.rid = rid;
		this.msg = msg;
		this.slotid = slotid;
		this.adt = adt;
		this.adnum = adnum;
		this.navt = navt;
		this.offdur = offdur;
		this.waitime = waitime;
		this.cwaittime = cwaittime;
		this.model = model;
		this.network = network;
		this.lastLoadTime = lastLoadTime;
	}

	/**
	 * Leaves cid and cwaittime at 0 and lastLoadTime at 0L, so a body built here reports isExpires
	 * true until setLastLoadTime is called.
	 */
	@Ignore
	public ResponseBody(int code, String rid, String msg, @NonNull String slotid, int adt, int adnum, int navt,
	                    int offdur, int waitime, int model, ArrayList<NetWork> network) {
		this.code = code;
		this.rid = rid;
		this.msg = msg;
		this.slotid = slotid;
		this.adt = adt;
		this.adnum = adnum;
		this.navt = navt;
		this.offdur = offdur;
		this.waitime = waitime;
		this.model = model;
		this.network = network;
	}

	public int getCode() {
		return code;
	}

	public void setCode(int code) {
		this.code = code;
	}

	public String getRid() {
		return rid;
	}

	public void setRid(String rid) {
		this.rid = rid;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public String getSlotid() {
		return slotid;
	}

	@NonNull
	public void setSlotid(String slotid) {
		this.slotid = slotid;
	}

	public int getAdt() {
		return adt;
	}

	public void setAdt(int adt) {
		this.adt = adt;
	}

	public int getAdnum() {
		return adnum;
	}

	public void setAdnum(int adnum) {
		this.adnum = adnum;
	}

	public int getOffdur() {
		return offdur;
	}

	public void setOffdur(int offdur) {
		this.offdur = offdur;
	}

	public int getModel() {
		return model;
	}

	public void setModel(int model) {
		this.model = model;
	}

	public ArrayList<NetWork> getNetwork() {
		return network;
	}

	public void setNetwork(ArrayList<NetWork> network) {
		this.network = network;
	}

	public Long getLastLoadTime() {
		return lastLoadTime;
	}

	public void setLastLoadTime(Long lastLoadTime) {
		this.lastLoadTime = lastLoadTime;
	}

	public int getWaitime() {
		return waitime;
	}

	public void setWaitime(int waitime) {
		this.waitime = waitime;
	}

	public int getNavt() {
		return navt;
	}

	public void setNavt(int navt) {
		this.navt = navt;
	}

	public int getCid() {
		return cid;
	}

	public void setCid(int cid) {
		this.cid = cid;
	}

	public int getCwaittime() {
		return cwaittime;
	}

	public void setCwaittime(int cwaittime) {
		this.cwaittime = cwaittime;
	}

	/**
	 * The window is offdur * 3,600,000 ms, with 60L keeping the product in long arithmetic. For
	 * example, offdur 2 gives 7,200,000 ms: a load 3 hours ago differs by 10,800,000 ms and
	 * returns true, while one 1 hour ago returns false. Math.abs makes a lastLoadTime in the
	 * future count the same as one in the past.
	 */
	public boolean isExpires() {
		return offdur <= 0 || (Math.abs(System.currentTimeMillis() - lastLoadTime) > offdur * 60L * 60 * 1000);
	}

	/**
	 * A null list counts as empty, so callers need no separate null check.
	 */
	public boolean isNetWorkEmpty(){
		return network == null || network.isEmpty();
	}

	@Override
	public String toString() {
		return "ResponseBody{" +
			"code=" + code +
			", cid=" + cid +
			", rid='" + rid + '\'' +
			", msg='" + msg + '\'' +
			", slotid='" + slotid + '\'' +
			", adt=" + adt +
			", adnum=" + adnum +
			", navt=" + navt +
			", offdur=" + offdur +
			", waitime=" + waitime +
			", cwaittime=" + cwaittime +
			", model=" + model +
			", network=" + network +
			", lastLoadTime=" + lastLoadTime +
			'}';
	}
}
