/*
 * One bid whose ad markup setAdm splits into either a parsed native payload or a plain adm string;
 * buildResponse treats a non-null nativeBean as a native ad.
 */
package com.zero.tan.data.remote.bean.response;

import com.transsion.json.Tson;
import com.zero.ta.common.util.AdLogUtil;
import com.zero.tan.utils.JsonUtil;

public class BidBean {
	public String id;	//bid id. 竞价唯一标识
	public String impid;	//在原request中的impid
	public float price;		//竞价得到的价格
	public String adm = "";		//广告素材，JSON格式时解析为nativeBean
	public String cid;		//广告素材ID
	public String iurl;		//广告素材地址
	public int w;
	public int h;
	public ExtBean ext;


	public String getAdm() {
		return adm;
	}

	/**
	 * A parse failure leaves both fields unchanged; the log line shows the incoming markup, not
	 * the cleared field.
	 */
	public void setAdm(String adm) {
		try {
			if (JsonUtil.isJsonLike(adm)) {
				nativeBean = Tson.fromJson(adm, NativeBean.class);
				this.adm = "";
			} else {
				nativeBean = null;
				this.adm = adm;
			}
			AdLogUtil.TAN.d("BidBean" +adm);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public NativeBean nativeBean;

}
