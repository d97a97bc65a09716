package com.zero.tan.data.remote.bean.response;

import java.io.Serializable;

/**
 * Tag attached to a track URL.
 */
public class TagsBean implements Serializable {
}
