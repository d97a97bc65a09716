/*
 * Turns a successful HTTP response into a typed result for subclasses. Byte bodies are decoded as
 * UTF-8 with any leading byte order mark removed, and string bodies go straight to dispatchResult.
 * dispatchResult reads the subclass's type argument, passes the text through unchanged when it is
 * String, or parses it with Tson when it is a plain class. It then calls onRequestSuccess through
 * the inherited handler or directly, and any exception along the way becomes a RESPONSE_ERROR
 * failure.
 */
package com.zero.mediation.listener;

import com.transsion.json.Tson;
import com.zero.common.bean.TAdErrorCode;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

public abstract class JsonResponseListener<E> extends ResponseListener2 {
    
    protected JsonResponseListener() {
        super();
    }
    
    protected JsonResponseListener(boolean runOnUiThread) {
        super(runOnUiThread);
    }
    
    @Override
    public void onServerRequestSuccess(final int statusCode, final String content) {
        dispatchResult(statusCode, content);
    }
    
    @Override
    public void onServerRequestSuccess(final int statusCode, final byte[] bytes) {
        // Stays null if decoding throws, and dispatchResult then receives null content.
        String content = null;
        try {
            content = getResponseString(bytes, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        dispatchResult(statusCode, content);
    }
    
    public void dispatchResult(final int statusCode, String content) {
        try {
            final String result;
            final E jsonResult;
            // Only a direct subclass with a type argument, such as an anonymous new
            // JsonResponseListener<Foo>(){}, yields a ParameterizedType; a raw subclass throws
            // here and the exception is reported below as a response error.
            Type type = getClass().getGenericSuperclass();
            Type trueType = null;
            if (type instanceof ParameterizedType) {
                trueType = ((ParameterizedType) type).getActualTypeArguments()[0];
            } else {
                throw new RuntimeException("Missing type parameter.");
            }
            
            // String targets skip parsing; a generic argument such as List<Foo> is not a Class, so
            // it yields a null result rather than a parse.
            if ("class java.lang.String".equals(trueType.toString())) {
                result = content;
                jsonResult = null;
            } else {
                jsonResult = (trueType instanceof Class)
                        ? Tson.fromJson(content, (Class<E>) trueType) : null;
                result = null;
            }
            if (handler != null) {
                handler.post(new Runnable() {
                    
                    @Override
                    public void run() {
                        // result is non-null only on the String path, so this delivers the raw
                        // text there and the parsed object otherwise; null content on the String
                        // path delivers null.
                        onRequestSuccess(statusCode, (result != null ? (E) result : jsonResult));
                    }
                });

            } else {
                // Without a handler the callback runs on this thread inside the try, so an
                // exception it throws is also reported as RESPONSE_ERROR.
                onRequestSuccess(statusCode, result != null ? (E) result : jsonResult);
            }
            
        } catch (Exception e) {
            e.printStackTrace();
            onServerRequestFailure(TAdErrorCode.RESPONSE_ERROR);
        }
    }
    
    protected abstract void onRequestSuccess(int code, E jsonResult);
    
    
    // Decodes the bytes and strips a leading byte order mark
    private String getResponseString(byte[] stringBytes, String charset) throws UnsupportedEncodingException {
        String s = stringBytes == null ? null : new String(stringBytes, charset);
        if (s != null && s.startsWith("\ufeff")) {
            return s.substring(1);
        }
        return s;
    }
    
}
