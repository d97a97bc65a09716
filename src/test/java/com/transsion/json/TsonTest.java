/*
 * Checks that Tson maps JSON keys to bean fields in both directions, including fields whose JSON
 * key differs from the field name ("native" to nativeBean, "imps" to impList). A second test
 * covers tan bid beans, whose "adm" string may hold escaped JSON markup. Such markup must be bound
 * into nativeBean and must survive the toJson and fromJson round trip the ad cache uses, while
 * non-JSON markup stays in adm.
 */
package com.transsion.json;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.zero.adx.data.bean.request.AdxImpBean;
import com.zero.adx.data.bean.request.AdxRequestBody;
import com.zero.adx.data.bean.response.AdBean;
import com.zero.adx.data.bean.response.AdResponseBody;
import com.zero.tan.constants.Assets;
import com.zero.tan.data.remote.bean.response.BidBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class TsonTest {

    @Test
    public void adxBeansUseTheirSerializedNames() {
        AdResponseBody body = Tson.fromJson("{\"code\":0,\"rid\":\"r1\",\"ads\":[{\"id\":7,"
                + "\"imptk\":[\"http://imp\"],\"native\":{\"title\":\"T\",\"adchoice\":{}}}]}", AdResponseBody.class);
        AdBean ad = body.ads.get(0);
        assertEquals(7, ad.id);
        assertEquals("http://imp", ad.imptk.get(0));
        assertEquals("T", ad.nativeBean.title);
        assertNotNull(ad.nativeBean.adchoice);

        String json = Tson.toJson(ad);
        assertTrue(json, json.contains("\"native\":{\"title\":\"T\""));
        // The field name must not leak into the output. Only the JSON key "native" may appear.
        assertFalse(json, json.contains("nativeBean"));

        AdxRequestBody request = new AdxRequestBody();
        AdxImpBean imp = new AdxImpBean();
        imp.pmid = "slot";
        request.impList = Collections.singletonList(imp);
        String out = Tson.toJson(request);
        assertTrue(out, out.contains("\"imps\":[{"));
        // The request goes through a full round trip: impList is written under "imps" and read
        // back from there.
        assertEquals("slot", Tson.fromJson(out, AdxRequestBody.class).impList.get(0).pmid);
    }

    @Test
    public void tanBidMarkupIsBoundThroughSettersAndSurvivesTheCacheRoundTrip() {
        // The escaped quotes make the markup a JSON string inside the outer document, as a bid's
        // adm value arrives.
        String markup = "{\\\"ver\\\":\\\"1.1\\\",\\\"assets\\\":[{\\\"id\\\":1,\\\"title\\\":{\\\"text\\\":\\\"Hi\\\"}}]}";
        com.zero.tan.data.remote.bean.response.AdBean response = Tson.fromJson(
                "{\"id\":\"a\",\"seatbid\":[{\"bid\":[{\"id\":\"b\",\"adm\":\"" + markup + "\"}]}]}",
                com.zero.tan.data.remote.bean.response.AdBean.class);
        BidBean bid = response.seatbid.get(0).bid.get(0);
        // Once the markup is parsed into nativeBean, adm is expected to be empty, which is why the
        // round trip below must bring back nativeBean on its own.
        assertEquals("", bid.adm);
        assertEquals("1.1", bid.nativeBean.ver);
        // An asset that has a title is expected to get the asset type Assets.TEXT.
        assertEquals(Assets.TEXT, bid.nativeBean.assets.get(0).assetType);

        // TanBaseAd caches Tson.toJson(adBean) and reads it back with Tson.fromJson.
        com.zero.tan.data.remote.bean.response.AdBean cached = Tson.fromJson(Tson.toJson(response),
                com.zero.tan.data.remote.bean.response.AdBean.class);
        BidBean again = cached.seatbid.get(0).bid.get(0);
        assertNotNull(again.nativeBean);
        assertEquals("Hi", again.nativeBean.assets.get(0).title.text);

        // Markup that is not JSON must stay in adm as given and leave nativeBean null.
        BidBean html = Tson.fromJson("{\"adm\":\"<div>ad</div>\"}", BidBean.class);
        assertEquals("<div>ad</div>", html.adm);
        assertEquals(null, html.nativeBean);
    }
}
