/*
 * Turns a parsed bid response into a flat Response of AdItem objects and offers a cheap shape test
 * for JSON strings. buildResponse walks the seatbid lists and their bids and creates one AdItem
 * per bid. It copies the bid's own fields first, then the ext fields with source and mat_type
 * normalized. Last, a parsed native payload may override the trackers and landing URL and supply
 * the title, text and images. Image assets are classified by the image type requested in the
 * original Request when one is given, otherwise by the type carried in the response. isJsonLike,
 * built on getJsonType, is what BidBean.setAdm uses to decide whether adm is a native payload.
 */
package com.zero.tan.utils;

import android.text.TextUtils;
import android.util.Log;

import com.zero.ta.common.util.AdLogUtil;
import com.zero.tan.constants.Assets;
import com.zero.tan.constants.Type;
import com.zero.tan.data.remote.bean.AdItem;
import com.zero.tan.data.remote.bean.request.ImpBean;
import com.zero.tan.data.remote.bean.request.Request;
import com.zero.tan.data.remote.bean.response.AdBean;
import com.zero.tan.data.remote.bean.response.BidBean;
import com.zero.tan.data.remote.bean.response.ExtBean;
import com.zero.tan.data.remote.bean.response.NativeBean;
import com.zero.tan.data.remote.bean.response.Response;
import com.zero.tan.data.remote.bean.response.SeatbidBean;

import java.util.ArrayList;
import java.util.List;

public class JsonUtil {

    /**
     * The request is optional: with it, image asset types come from the requested native assets,
     * and without it from each response image's own ext type.
     */
    public static Response buildResponse(AdBean adBean, Request request) {
        Response response = null;
        try {
            ArrayList<AdItem> adItems = new ArrayList<AdItem>();
            adItems.clear();
            response = new Response();
            response.response_id = adBean.id;
            response.nbr = adBean.nbr;
            response.customdata = adBean.customdata;
            response.request_id = adBean.bidid;

            // With no seatbid list the Response still gets an empty adItems list.
            if (adBean.seatbid != null && !adBean.seatbid.isEmpty()) {
                List<SeatbidBean> seatbidList = adBean.seatbid;
                if (seatbidList.size() <= 0) {
                    return response;
                }
                for (SeatbidBean seatbidBean : seatbidList) {
                    // Null seats and seats without bids are skipped rather than failing the whole
                    // response.
                    if (seatbidBean != null && seatbidBean.bid != null && !seatbidBean.bid.isEmpty()) {
                        List<BidBean> bidList = seatbidBean.bid;
                        for (BidBean bidBean : bidList) {
                            // Every bid becomes exactly one AdItem, whether or not it has ext or a
                            // native payload.
                            AdItem adItem = new AdItem();
                            adItem.adId = bidBean.id;
                            adItem.cId = bidBean.cid;
                            // Banner is the default; it becomes native below only when setAdm
                            // parsed the markup.
                            adItem.adType = Type.AdType.BANNER;
                            adItem.iurl = bidBean.iurl;
                            adItem.w = bidBean.w;
                            adItem.h = bidBean.h;
                            adItem.price = bidBean.price;
                            // When setAdm parsed JSON markup it cleared adm, so native bids carry
                            // an empty string here.
                            adItem.adm = bidBean.adm;
                            if (bidBean.ext != null) {
                                ExtBean extBean = bidBean.ext;

                                // Source is reduced to two values: 2 and 3 give 0, while 1, 4 and
                                // anything else, such as an absent 0 or a 7, give 1.
                                switch (extBean.source) {
                                    case 1:
                                        adItem.adSource = 1;
                                        break;
                                    case 2:
                                        adItem.adSource = 0;
                                        break;
                                    case 3:
                                        adItem.adSource = 0;
                                        break;
                                    case 4:
                                        adItem.adSource = 1;
                                        break;
                                    default:
                                        adItem.adSource = 1;
                                        break;
                                }

                                // Example: 3 stays 3, while 9 becomes -1.
                                switch (extBean.mat_type) {
                                    case 1:
                                    case 2:
                                    case 3:
                                    case 4:
                                        adItem.matType = extBean.mat_type;
                                        break;
                                    default:
                                        adItem.matType = -1;
                                        break;
                                }
                                adItem.adw = extBean.adw;
                                adItem.adh = extBean.adh;
                                adItem.fill_url = extBean.fill_url;
                                adItem.pu_url = extBean.pb_url;
                                adItem.offline_time = extBean.offline_time;
                                adItem.img_fill_type = extBean.img_fill_type;
                                adItem.placementId = extBean.placement_id;
                                adItem.waitTime = extBean.wait_time;
                                adItem.landing_url = extBean.landing_url;
                                adItem.third_cache_url = extBean.third_cache_url;

                                adItem.deeplink = extBean.deeplink;
                                adItem.downloads = extBean.downloads;
                                adItem.sponsored = extBean.sponsored;
                                adItem.rating = extBean.rating;
                                adItem.likes = extBean.likes;
                                adItem.webview = extBean.webview;

                                adItem.html_flag = extBean.html_flag;
                                adItem.admob_type = extBean.admob_type;
                                // Ext trackers and landing_url are set first, so the native block
                                // below can replace them when the payload has its own.
                                adItem.imptrackers = extBean.imptrackers;
                                adItem.clkUrlsList = extBean.clicktrackers;

                                adItem.callToAction = extBean.button;
                                adItem.pkgs = extBean.pkgs;
                                adItem.pkgname = extBean.pkgname;
                                adItem.pkgver = extBean.pkgver;
                                adItem.pkgmd5 = extBean.pkgmd5;
                                adItem.skipUrl = extBean.skipUrl;
                                adItem.startTime = extBean.startTime;
                                adItem.startStatus = extBean.startStatus;
                            }

                            // Runs after the ext copy, so imptrackers, click trackers and a
                            // non-empty link url found here replace the ext values, while absent
                            // ones keep them.
                            if (bidBean.nativeBean != null) {
                                adItem.adType = Type.AdType.NATIVE;
                                NativeBean nativeBean = bidBean.nativeBean;
                                adItem.ver = nativeBean.ver;
                                if (nativeBean.imptrackers != null)
                                    adItem.imptrackers = nativeBean.imptrackers;
                                // natives keeps the full asset list, including assets that never
                                // land in title, data or an image holder.
                                if (nativeBean.assets != null)
                                    adItem.natives = nativeBean.assets;
                                if (nativeBean.link != null) {
                                    if (!TextUtils.isEmpty(nativeBean.link.url))
                                        adItem.landing_url = nativeBean.link.url;
                                    if (nativeBean.link.clicktrackers != null)
                                        adItem.clkUrlsList = nativeBean.link.clicktrackers;
                                }
                                if (nativeBean.assets != null && !nativeBean.assets.isEmpty()) {
                                    List<NativeBean.AssetsBean> assetsList = nativeBean.assets;
                                    // Assets are scanned in order and later matches overwrite
                                    // earlier ones, so with two title assets the second one's text
                                    // ends up in title.
                                    for (NativeBean.AssetsBean assetsBean : assetsList) {
                                        if (assetsBean != null && assetsBean.assetType == Assets.TEXT && assetsBean.getTitle() != null) {
                                            adItem.title = assetsBean.getTitle().text;
                                        }
                                        // A data asset whose ext type is DESC1 fills data; any
                                        // other data asset, including one without ext, fills
                                        // data2.
                                        if (assetsBean != null && assetsBean.assetType == Assets.DATA && assetsBean.getData() != null) {
                                            if (assetsBean.getData().ext != null && assetsBean.getData().ext.type == Type.DataType.DESC1) {
                                                adItem.data = assetsBean.getData().value;
                                            } else {
                                                adItem.data2 = assetsBean.getData().value;
                                            }
                                        }

                                        // Checks every requested native asset of every imp for an
                                        // id equal to this asset's id and uses that request
                                        // asset's image type; fillImageAsset then does nothing
                                        // unless the response asset has an img.
                                        if (request != null) {
                                            // match response assets to request assets by id to get the image type
                                            if (request.imp != null && !request.imp.isEmpty()) {
                                                for (int i = 0; i < request.imp.size(); i++) {
                                                    ImpBean impBean = request.imp.get(i);
                                                    if (impBean != null && impBean.aNative != null && impBean.aNative.assets != null && !impBean.aNative.assets.isEmpty()) {
                                                        for (int j = 0; j < impBean.aNative.assets.size(); j++) {
                                                            com.zero.tan.data.remote.bean.request.NativeBean.AssetsBean requestAsset = impBean.aNative.assets.get(j);
                                                            // Each match fills the slot for its own type, so if
                                                            // two imps declare the same id with different image
                                                            // types, one image can land in both icon and image.
                                                            if (requestAsset != null && requestAsset.img != null && assetsBean != null && requestAsset.id == assetsBean.id) {
                                                                fillImageAsset(requestAsset.img.type, adItem, assetsBean);
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        } else {
                                            // Without a request, only images whose own ext carries
                                            // a type are placed; the others are left out of icon,
                                            // logo, image and graphics.
                                            if (assetsBean != null)
                                                if (assetsBean.getImg() != null && assetsBean.getImg().ext != null) {
                                                    fillImageAsset(assetsBean.getImg().ext.type, adItem, assetsBean);
                                                }
                                        }
                                    }

                                }
                            }
                            adItems.add(adItem);
                        }
                    }
                }
            }

            // This is assigned only after every bid is processed, so any exception (a null bid
            // entry or a null adBean, for example) leaves adItems null and drops the items already
            // built.
            response.adItems = adItems;
        } catch (Exception e) {
            // The error is logged and the partly filled Response is returned rather than null.
            AdLogUtil.TAN.e(Log.getStackTraceString(e));
        }

        return response;
    }

    /**
     * Copies url, w and h of the response image into a new holder chosen by the image type,
     * replacing any earlier holder of that kind; an unknown type or a missing img changes nothing.
     */
    private static void fillImageAsset(int type, AdItem adItem, NativeBean.AssetsBean assetsBean) {
        if (assetsBean.getImg() != null) {
            // The case labels compile only because the Type.ImgType values are compile-time
            // constants.
            switch (type) {
                case Type.ImgType.ICON:
                    AdItem.Icon icon = new AdItem.Icon();
                    icon.url = assetsBean.getImg().url;
                    icon.w = assetsBean.getImg().w;
                    icon.h = assetsBean.getImg().h;
                    adItem.icon = icon;
                    break;
                case Type.ImgType.LOGO:
                    AdItem.Logo logo = new AdItem.Logo();
                    logo.url = assetsBean.getImg().url;
                    logo.w = assetsBean.getImg().w;
                    logo.h = assetsBean.getImg().h;
                    adItem.logo = logo;
                    break;
                case Type.ImgType.MAIN:
                    AdItem.Image image = new AdItem.Image();
                    image.url = assetsBean.getImg().url;
                    image.w = assetsBean.getImg().w;
                    image.h = assetsBean.getImg().h;
                    adItem.image = image;
                    break;
                case Type.ImgType.GRAPHICS:
                    AdItem.Graphics graphics = new AdItem.Graphics();
                    graphics.url = assetsBean.getImg().url;
                    graphics.w = assetsBean.getImg().w;
                    graphics.h = assetsBean.getImg().h;
                    adItem.graphics = graphics;
                    break;
            }
        }
    }

    /**
     * Classifies only by the first and last non-blank characters, without parsing: '{a}' counts as
     * an object, while '{"a":1' and null both count as an error.
     */
    private static JSON_TYPE getJsonType(String json) {
        JSON_TYPE json_type;
        if (TextUtils.isEmpty(json)) {
            json_type = JSON_TYPE.JSON_TYPE_ERROR;
        } else {
            // Trimming lets surrounding whitespace or newlines pass, so ' [1] ' is an array; the
            // caller's string is not changed.
            json = json.trim();
            if (json.startsWith("{") && json.endsWith("}")) {
                json_type = JSON_TYPE.JSON_TYPE_OBJECT;
            } else if (json.startsWith("[") && json.endsWith("]")) {
                json_type = JSON_TYPE.JSON_TYPE_ARRAY;
            } else {
                json_type = JSON_TYPE.JSON_TYPE_ERROR;
            }
        }
        return json_type;
    }

    /**
     * Returns true for object- or array-shaped text, so BidBean.setAdm also hands a bracketed
     * array to the native parser.
     */
    public static boolean isJsonLike(String string) {
        boolean isJsonLike = false;
        JSON_TYPE json_type = getJsonType(string);
        switch (json_type) {
            case JSON_TYPE_OBJECT:
            case JSON_TYPE_ARRAY:
                isJsonLike = true;
                break;
            case JSON_TYPE_ERROR:
            default:
                isJsonLike = false;
                break;
        }
        return isJsonLike;
    }

    public enum JSON_TYPE {
        /**
         * JSONObject
         */
        JSON_TYPE_OBJECT,
        /**
         * JSONArray
         */
        JSON_TYPE_ARRAY,
        /**
         * 不是JSON格式的字符串
         */
        JSON_TYPE_ERROR
    }
}
