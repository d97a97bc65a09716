/*
 * Native ad payload parsed from a bid's adm. It holds a link with click trackers, the impression
 * trackers and the assets, and each asset carries a title, an image or a data part.
 */
package com.zero.tan.data.remote.bean.response;

import com.transsion.json.annotations.TserializedName;
import com.zero.tan.constants.Assets;

import java.io.Serializable;
import java.util.List;

public class NativeBean {

	public String ver;
	public String jstracker;
	public LinkBean link;
	@TserializedName(name = "imptrackers")
	public List<ImptrackersBean> imptrackers;
	@TserializedName(name = "assets")
	public List<AssetsBean> assets;

	public static class LinkBean {
		public String url;
		@TserializedName(name = "clicktrackers")
		public List<ClickUrlBean> clicktrackers;
	}
	
	public static class AssetsBean implements Serializable  {
		public int id;
		public int required;
		/**
		 * This is set only as a side effect of setImg, setTitle and setData: the last setter given
		 * a non-null value wins, and a null argument leaves it unchanged. buildResponse relies on
		 * it to spot title and data assets.
		 */
		public Assets assetType;
		public TitleBean title;
		public ImgBean img;
		public DataBean data;

		public ImgBean getImg() {
			return img;
		}

		public void setImg(ImgBean img) {
			this.img = img;
			if (this.img != null) {
				assetType = Assets.IMG;
			}
		}

		public TitleBean getTitle() {
			return title;
		}

		public void setTitle(TitleBean title) {
			this.title = title;
			if (this.title != null) {
				assetType = Assets.TEXT;
			}
		}

		public DataBean getData() {
			return data;
		}

		public void setData(DataBean data) {
			this.data = data;
			if (this.data != null) {
				assetType = Assets.DATA;
			}
		}
	}
}
