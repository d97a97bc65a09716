/*
 * Encrypts a string into a file and reads it back with AES/CBC, using the shared buffer key from
 * DataKeys and a constant IV. The two ciphers are static, made lazily on first use and reused
 * afterwards, so the key present on that first call is the one they keep for the life of the
 * process. Errors are logged and end as a skipped write or an empty string, not an exception.
 */
package app.cache.codec;

import android.util.Log;

import com.transsion.athena.data.DataKeys;

import app.athena.util.AthenaHelper;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class EncryptedFile {
    private static Cipher encryptCipher;
    private static Cipher decryptCipher;

    /**
     * Synchronized because the static cipher is shared, and doFinal resets it so the next call
     * starts fresh. A failed doFinal returns an empty array, which saveEncrypted then writes as an
     * empty file.
     */
    private static synchronized byte[] encryptBytes(byte[] secKey, String content) throws Exception {
        if (encryptCipher == null) {
            SecretKeySpec skc = new SecretKeySpec(secKey, "AES");
            encryptCipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            encryptCipher.init(Cipher.ENCRYPT_MODE, skc, new IvParameterSpec("abcdefghijk1mnop".getBytes()));
        }
        byte[] enBytes = new byte[0];
        try {
            enBytes = encryptCipher.doFinal(content.getBytes("UTF-8"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return enBytes;
    }

    public static void saveEncrypted(String path, String content) {
        byte[] byts;
        byte[] secKey = DataKeys.bufferKey;
        // With no key the call does nothing. Otherwise the file at path is overwritten, not
        // appended to.
        if (secKey != null) {
            try {
                byts = encryptBytes(secKey, content);
            } catch (Exception ex) {
                ex.printStackTrace();
                return;
            }
            AthenaHelper.logger.i( "bufferSave" + " "+path);
            FileOutputStream outStream = null;
            try {
                outStream = new FileOutputStream(path);
                outStream.write(byts);
                outStream.close();
            } catch (Exception e) {
                AthenaHelper.logger.e(Log.getStackTraceString(e));
            }
        }
    }

    public static synchronized String readDecrypted(File file) {
        String result = "";
        if (!file.exists()) {
            return result;
        }
        try {
            FileInputStream in = new FileInputStream(file);
            byte[] bytes = new byte[in.available()];
            in.read(bytes);
            in.close();
            byte[] secKey = DataKeys.bufferKey;
            if (decryptCipher == null) {
                SecretKeySpec skeySpec = new SecretKeySpec(secKey, "AES");
                decryptCipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
                decryptCipher.init(Cipher.DECRYPT_MODE, skeySpec, new IvParameterSpec("abcdefghijk1mnop".getBytes()));
            }
            byte[] deBytes = new byte[0];
            try {
                deBytes = decryptCipher.doFinal(bytes);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // A failed decrypt leaves deBytes empty, so the result is an empty string. The bytes
            // are decoded with the platform default charset.
            result = new String(deBytes);
        } catch (Exception e2) {
            AthenaHelper.logger.e(Log.getStackTraceString(e2));
            result = "";
        }
        return result;
    }
}
