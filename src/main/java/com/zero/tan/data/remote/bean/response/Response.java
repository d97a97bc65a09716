/*
 * Flattened result of buildResponse: ids, nbr and custom data from the AdBean plus one AdItem per
 * bid, with request_id taken from bidid.
 */
package com.zero.tan.data.remote.bean.response;

import com.transsion.json.annotations.TserializedName;
import com.zero.tan.data.remote.bean.AdItem;

import java.io.Serializable;
import java.util.List;

public class Response implements Serializable {

    public String response_id;
    public int nbr;
    public String customdata;
    public String request_id;
    @TserializedName(name = "adItems")
    public List<AdItem> adItems;
}
