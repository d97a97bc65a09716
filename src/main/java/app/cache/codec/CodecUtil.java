/*
 * Two static helpers: one turns a hex string into bytes, the other reads a long system property
 * through reflection and falls back to a default.
 */
package app.cache.codec;

import android.content.Context;

import java.lang.reflect.Method;

public class CodecUtil {
    /**
     * Each pair of hex digits becomes one byte, high digit times 16 plus low digit, so "0aff"
     * gives 10 and then 255, stored as -1. An empty string gives null, and an odd trailing digit
     * is ignored.
     */
    public static byte[] hexToBytes(String hexString) {
        byte[] baKeyword = null;
        if (hexString.length() < 1) return null;
        baKeyword = new byte[hexString.length() / 2];
        int k = 0;
        for (int i = 0; i < baKeyword.length; i++) {
            k = Integer.parseInt(hexString.substring(i * 2, i * 2 + 1), 16);
            baKeyword[i] = (byte) (k * 16 + Integer.parseInt(hexString.substring(i * 2 + 1, i * 2 + 2), 16));
        }
        return baKeyword;
    }
    public static Long getSystemLong(Context context, String key, long def) {
        Long result = Long.valueOf(def);
        try {
            ClassLoader cl = context.getClassLoader();
            Class<?> SystemProperties = cl.loadClass("android.os.SystemProperties");
            //参数类型
            Class<?>[] typeArgs = new Class[2];
            typeArgs[0] = String.class;
            typeArgs[1] = long.class;
            Method get = SystemProperties.getMethod("getLong", typeArgs);
            //参数
            Object[] valueArgs = new Object[2];
            valueArgs[0] = new String(key);
            valueArgs[1] = new Long(def);
            // The class object is passed as receiver because getLong is static. Exceptions thrown
            // inside getLong arrive wrapped in InvocationTargetException and so fall back to def.
            // Only an IllegalArgumentException from invoke itself escapes.
            result = (Long) get.invoke(SystemProperties, valueArgs);
        } catch (IllegalArgumentException iAE) {
            throw iAE;
        } catch (Exception e) {
            result = Long.valueOf(def);
        }
        return result;
    }
}
