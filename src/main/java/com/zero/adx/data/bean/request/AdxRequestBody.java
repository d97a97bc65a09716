package com.zero.adx.data.bean.request;

import com.transsion.json.annotations.TserializedName;

import java.util.List;

/**
 * Request body serialized to JSON for the ad server; public field names are the wire keys unless
 * an annotation renames them.
 */
public class AdxRequestBody {
	public int appid;// 应用ID

	/**
	 * Serialized under the key "imps", not the field name.
	 */
	@TserializedName(name = "imps")
	public List<AdxImpBean> impList;

	public int lite; // 标准版
	public String token;
	public int videoprotocol; // 视频协议（1:VAST1.0，2:VAST2.0）
	public int osp;// 系统类型: 1:android，2:ios,3:其他
	public String app;// 应用包名
	public String appver;// 应用版本
	public String sdkver;// SDK版本
	public String os;// 手机系统
	public String osv;// 手机系统版本
	public String carrier;// 运营商
	public int conn;// 手机联网状态
	public String mac;// 手机MAC地址
	public String make;// 手机销售商
	public String brand;// 手机品牌
	public String model;// 手机型号
	public String lang;// 手机语言
	public int sh;// 屏幕高
	public int sw;// 屏幕宽
	public String mnc;// 手机网络运营商
	public String mcc;// 手机网络运营商
	/**
	 * Leave lat and lon at 0 when accuracy is 0, since the server may ignore them then.
	 */
	public float accuracy;// 定位精度（0-1000之间，0表示未获取）当accuracy为0时，可不传lon和lat
	public float lat;// 纬度（范围：-90~90，0~90为北纬，-90~0为南纬）
	public float lon;// 经度（范围：-180~180，0~180为东经，-180~0为西经）

	/**
	 * Defaults to 1 so every request reports an Android device unless a caller overwrites it.
	 */
	public int devt = 1;// 设备表示，值为1，代表Android设备
	public String idfa;// 苹果设备的唯一标识符
	public String anid;// 手机Android 9版本新增的字段,原始数据
	public String anidMd5;// 手机Android 9版本新增的字段,Md5加密后字段
	public String anidSha1;// 手机Android 9版本新增的字段,Sha1加密后字段

	public String ifid;// 手机Android 10版本新增的字段，原始数据
	public String ifidMd5;// 手机Android 10版本新增的字段，Md5加密后字段
	public String ifidSha1;// 手机Android 10版本新增的字段，Sha1加密后字段

	public String macMd5;// 手机MAC地址，Md5加密后字段
	public String macSha1;// 手机MAC地址，Sha1加密后字段

	public String ua;// user-agent
	public String gaid;// 手机系统，Android广告id

	/**
	 * 省流量模式启动时的屏幕密度（0.75 / 1.0 / 1.5）
	 */
	public float sd;
}
