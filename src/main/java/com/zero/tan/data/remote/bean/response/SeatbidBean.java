/*
 * A seat's group of bids; buildResponse skips it when null or empty.
 */
package com.zero.tan.data.remote.bean.response;

import com.transsion.json.annotations.TserializedName;

import java.util.List;

public class SeatbidBean {

	public String seat;
	@TserializedName(name = "bid")
	public List<BidBean> bid;
}
