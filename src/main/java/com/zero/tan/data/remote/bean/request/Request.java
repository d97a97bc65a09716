/*
 * Top-level ad request with device, app, regs and ext sections plus the imp list; buildResponse
 * later matches that list's native asset ids against response assets.
 */
package com.zero.tan.data.remote.bean.request;

import com.transsion.json.annotations.TserializedName;

import java.util.List;

public class Request {

	public String id;
	public int test;
	public DeviceBean device;
	public AppBean app;
	public RegsBean regs;
	public ExtBean ext;
	@TserializedName(name = "imp")
	public List<ImpBean> imp;
	@TserializedName(name = "bcat")
	public List<String> bcat = null;

	public int osp;
	public int lite;

	public Request() {
		id="";
		bcat = null;
	}
}
