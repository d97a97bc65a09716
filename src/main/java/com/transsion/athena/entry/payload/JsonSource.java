package com.transsion.athena.entry.payload;

import org.json.JSONObject;

/**
 * A part of an uploaded record that writes its fields into the record's JSON.
 */
public interface JsonSource {

	/**
	 * Writes into the caller's object rather than returning a new one.
	 */
	void buildJson(JSONObject root);
}
