/*
 * Parsed bid response that JsonUtil.buildResponse flattens, copying id, nbr, customdata and bidid
 * and turning each seatbid bid into an ad item.
 */
package com.zero.tan.data.remote.bean.response;

import com.transsion.json.annotations.TserializedName;

import java.util.List;

public class AdBean {
	public String id;
	public int nbr;
	public String customdata = "";
	public String bidid;    //bid request id
	@TserializedName(name = "seatbid")
	public List<SeatbidBean> seatbid;
	public Ext ext;	//自定义扩展字段，默认是 { "offline": 0 }
}
