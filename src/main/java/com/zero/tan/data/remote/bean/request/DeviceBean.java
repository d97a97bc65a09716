package com.zero.tan.data.remote.bean.request;

/**
 * Request-side device description, filled once by RequestFactory.buildDevice and then shared.
 */
public class DeviceBean {
	public String cccode;// IMSI, or the SIM operator without one
	public String didmd5;
	public int devicetype;// 1 phone, 2 pad
	public String make;
	public String model;
	public String ifa;
	public int w;
	public int h;
	public String language;
	public String os;
	public String osv;
	public int ppi;
	public int pxratio;
	public String ua;
	public int connectiontype;
	public Geo geo;
	public Ext ext;

	/**
	 * Latitude and longitude are floats, which hold only about seven significant digits.
	 */
	public static class Geo {
		public float lat;
		public float lon;
		public String city;
		public String country;
		public String region;
		public int accuracy;
		public int type;// 1 GPS, 2 network
	}

	public static class Ext {
		public String bundle;
		public String brand;
		public String android_id;
		public String gaid;
		public int orientation;
		public String locale;
	}
}
