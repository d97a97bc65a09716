/*
 * One click-tracking URL with its tags, Serializable like the impression tracker bean.
 */
package com.zero.tan.data.remote.bean.response;

import com.transsion.json.annotations.TserializedName;

import java.io.Serializable;
import java.util.List;

public class ClickUrlBean implements Serializable {
	public String url;
	@TserializedName(name = "tags")
	public List<TagsBean> tags;

}
