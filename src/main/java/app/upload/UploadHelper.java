/*
 * Provides the static file and network routines behind the upload cache. They walk, size, trim and
 * delete cached record files, read a record file and optionally AES-encrypt it with a key chosen
 * by index, and send HTTP POSTs for configuration requests and data uploads. postData and
 * uploadData share one lazily built SSL socket factory, and both report network failures through
 * UploadEnv.setNetError. A caller picks a key with pickRandomIndex, reads the file with
 * readEncoded using that index, then passes the same index to uploadData. listSortedFiles supplies
 * the file order for both trimToSize and the upload loop in UploadManager2.
 */
package app.upload;

import android.annotation.TargetApi;
import android.os.Build;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import com.transsion.athena.data.UploadEnv;
import com.transsion.athena.data.StepCallBack;
import com.transsion.athena.entry.config.AppConfig;
import com.transsion.athena.entry.config.UploadSettings;
import com.transsion.core.CoreUtil;

import app.athena.util.AthenaHelper;
import app.cache.codec.AesCipher;
import app.cache.codec.RecordStore;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.RandomAccessFile;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.channels.FileChannel;
import java.nio.channels.FileLock;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.GZIPOutputStream;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;

import org.json.JSONObject;

@TargetApi(Build.VERSION_CODES.GINGERBREAD)
public class UploadHelper {

    /**
     * Matches the first run of digits in a file name; trimToSize parses that run as the tid.
     */
    private static Pattern DIGITS = Pattern.compile("\\d+");

    /**
     * Created on the first HTTPS request from postData or uploadData and reused afterwards; if
     * SslHelper.createSslContext returns null it stays null, and the connection keeps its default
     * factory and hostname verifier.
     */
    private static SSLSocketFactory sslSocketFactory = null;

    /**
     * Takes the current millisecond time modulo the key count, so a time of 1234 ms with 3 keys
     * gives 1. It uses the UploadSettings keys when there are any, otherwise
     * UploadEnv.defaultKeys, which is the same choice readEncoded makes. If both lists are empty,
     * the second modulo divides by zero and throws ArithmeticException.
     */
    public static int pickRandomIndex() {
        if (UploadSettings.get().keys.size() > 0) {
            return (int) (System.currentTimeMillis() % UploadSettings.get().keys.size());
        }
        return (int) (System.currentTimeMillis() % UploadEnv.defaultKeys.size());
    }

    /**
     * Returns 0 for a null path; otherwise sums file lengths recursively through computeDirSize.
     */
    static long getDirSize(String path) {
        if (path == null) {
            return 0;
        }
        File dir = new File(path);
        return computeDirSize(dir);
    }

    /**
     * Deletes every regular file below dir through deleteFile and recurses into subdirectories,
     * but leaves the directories themselves in place.
     */
    private static void deleteDirContents(File dir) {
        if (dir == null || !dir.exists() || !dir.isDirectory()) {
            return;
        }
        for (File f : dir.listFiles()) {
            if (f.isFile()) {
                deleteFile(f);
            } else if (f.isDirectory()) {
                deleteDirContents(f);
            }
        }
    }

    /**
     * Adds up the lengths of regular files at every depth; a missing path, a non-directory or a
     * null listing yields 0.
     */
    private static long computeDirSize(File dir) {
        long size = 0;
        if (dir == null || !dir.exists() || !dir.isDirectory() || dir.listFiles() == null) {
            return size;
        }
        for (File f : dir.listFiles()) {
            if (f.isFile()) {
                size += f.length();
            } else if (f.isDirectory()) {
                size += computeDirSize(f);
            }
        }
        return size;
    }


    /**
     * 执行HTTP POST请求。
     *
     * @param url    请求地址
     * @param params 参数
     * @return 响应字符
     */
    static String postData(String url, String params) {
        HttpURLConnection conn = null;
        StringBuilder sb = new StringBuilder();
        String data="";
        if(params!=null) {
            data = params;
        }
        // Reports the start of the request to the step reporter under record 0, before any
        // connection is attempted.
        UploadEnv.reporter().step(0,StepCallBack.STEP_GET_CONFIG,"url:"+url);
        try {
            URL _url = new URL(url);
            conn = (HttpURLConnection) _url.openConnection();
            if (conn instanceof HttpsURLConnection) {
                // The factory is built once and then shared with uploadData, so later HTTPS
                // requests skip SslHelper.createSslContext.
                if (sslSocketFactory == null) {
                    SSLContext sc = SslHelper.createSslContext();
                    if (sc != null) {
                        sslSocketFactory = sc.getSocketFactory();
                    }
                }
                if (sslSocketFactory != null) {
                    ((HttpsURLConnection) conn).setSSLSocketFactory(sslSocketFactory);
                    ((HttpsURLConnection) conn).setHostnameVerifier(SslHelper.hostnameVerifier);
                }
            }
            conn.setRequestProperty("accept", "*/*");
            // The length counts the UTF-8 bytes that are sent.
            conn.setRequestProperty("Content-Length", String.valueOf(data.getBytes("UTF-8").length));
            conn.setRequestMethod("POST");
            // Reads may wait 20 s and connects 30 s; a timeout throws, and the catch turns it into
            // a net error and an empty result.
            conn.setReadTimeout(20 * 1000);
            conn.setConnectTimeout(30 * 1000);
            conn.setDoInput(true);
            conn.setDoOutput(true);

            //使用PrintWriter发送请求参数
            PrintWriter out = new PrintWriter(new OutputStreamWriter(conn.getOutputStream(), "UTF-8"));
            out.write(data);
            out.flush();
            out.close();

            // getResponseCode sends the written body and blocks until the status line arrives.
            int code = conn.getResponseCode();
            AthenaHelper.logger.i("url:" + url + " code:" + code+" Post Data:"+params);
            UploadEnv.reporter().step(0,StepCallBack.STEP_GET_CONFIG_RESULT,"url:" + url + " code:" + code);

            // Only a 200 response has its body read, and its lines are joined without line breaks;
            // any other status returns an empty string.
            if (code == HttpURLConnection.HTTP_OK) {
                InputStream is = conn.getInputStream();
                BufferedReader reader = new BufferedReader(new InputStreamReader(is, "UTF-8"));
                String line;
                while ((line = reader.readLine()) != null) {
                    sb.append(line);
                }
                AthenaHelper.logger.i("config:" + sb);
                UploadEnv.reporter().step(0,StepCallBack.STEP_GET_CONFIG_CONTENT,"url:config:" + sb);
                reader.close();
                is.close();
            }
            // Success and failure are reported through UploadEnv.setNetError, even when the status
            // code is not 200.
            UploadEnv.setNetError(false);
        } catch (Throwable e) {
            // Any failure, including a malformed URL or a timeout, is logged and marks the network
            // as failed; sb keeps whatever was appended before the exception.
            AthenaHelper.logger.i("url:" + url + " exception:" + e.getMessage());
            AthenaHelper.logger.e(Log.getStackTraceString(e));
            UploadEnv.setNetError(true);
        } finally {
            // Disconnecting in finally releases the connection on the success path and the failure
            // path alike.
            if (conn != null) {
                conn.disconnect();
            }
        }
        // A failed request and an empty 200 body both return "", so callers cannot tell them apart
        // from the result alone.
        return sb.toString();
    }

    /**
     * Returns "" when the file does not exist; otherwise reads every record through RecordStore.
     * When the tid's config has a nonzero encrypt level, the text is AES-encrypted with the key at
     * index and Base64-encoded without line wraps. At level 0 the plain text is returned and the
     * key goes unused. An index outside the key list makes get throw.
     */
    public static String readEncoded(int tid, File file, int index) {
        if (!file.exists()) {
            return "";
        }

        RecordStore recordStore = new RecordStore(file.getPath());

        String encoded;
        byte[] secretKey = null;
        // Keys from UploadSettings take priority over the UploadEnv list, and pickRandomIndex
        // chooses from the same list, so the index stays in range.
        if (UploadSettings.get().keys.size() > 0) {
            secretKey = UploadSettings.get().keys.get(index);
        } else {
            secretKey = UploadEnv.defaultKeys.get(index);
        }
        AesCipher cipher = new AesCipher(secretKey);
        encoded = recordStore.readAll();

        if (AppConfig.getInstance().findConfigByTid(tid).getEncryptLevel() != 0) {
            byte[] encryptedLine = cipher.encrypt(encoded);
            encoded = Base64.encodeToString(encryptedLine, Base64.NO_WRAP);
        }

        return encoded;
    }

    /**
     * Hashes the UTF-8 bytes and writes each byte as two lowercase hex digits, padding
     * single-digit values with a leading zero (byte 0x0a becomes "0a"), which gives 32 characters.
     * It returns "" if MD5 or UTF-8 is unavailable.
     */
    public static String md5(String string) {
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            md.update(string.getBytes("UTF-8"));
            byte[] bytes = md.digest();
            StringBuffer md5 = new StringBuffer();
            for (int i = 0; i < bytes.length; i++) {
                if (Integer.toHexString(0xFF & bytes[i]).length() == 1) {
                    md5.append("0").append(Integer.toHexString(0xFF & bytes[i]));
                } else {
                    md5.append(Integer.toHexString(0xFF & bytes[i]));
                }
            }
            return md5.toString();
        } catch (NoSuchAlgorithmException | UnsupportedEncodingException e) {
            return "";
        }
    }


    /**
     * Collects every file below path at any depth and orders them with FileAgeComparator; a sort
     * failure is logged and the unsorted list is returned. A null path returns null.
     */
    public static List<File> listSortedFiles(String path) {
        List<File> files = collectFiles(path, new ArrayList<File>());
        if (files != null && files.size() > 0) {
            try {
                Collections.sort(files, new FileAgeComparator());
            } catch (Exception e) {
                AthenaHelper.logger.e(Log.getStackTraceString(e));
            }
        }
        return files;
    }

    /**
     * Removes the files under path but keeps the directory tree itself.
     */
    public static void clearDirectory(String path) {
        deleteDirContents(new File(path));
    }

    /**
     * Walks the files in sorted order and deletes them until at least targetSize bytes are gone.
     * Files whose name has no digits, or whose first digit run is 10 or less, are skipped. For
     * example, a target of 1000 with files of 600 and 700 bytes deletes both, since size goes
     * 1000, 400, -300, and nothing after them is deleted.
     */
    static void trimToSize(String path, long targetSize) {
        long size = targetSize;
        final List<File> files = listSortedFiles(path);
        for (File file : files) {
            if (file.isFile()) {
                Matcher matcher = DIGITS.matcher(file.getName());
                int tid = -1;
                if (matcher.find()) {
                    tid = Integer.valueOf(matcher.group());
                }
                // The size check comes before each deletion, so the last file removed can take the
                // total past the target.
                if (size > 0 && tid > 10) {
                    size -= file.length();
                    deleteFile(file);
                }
            }
        }
    }

    /**
     * Renames the file to a sibling named after the current millisecond time, then deletes that
     * new name and returns the result of that delete. A failed rename therefore yields false.
     * Files whose parent path contains the app's internal files directory take this path directly.
     * Other files first take an exclusive FileLock through a read-write RandomAccessFile, which
     * blocks while another process holds a lock.
     */
    static boolean deleteFile(File f) {
        if (f.getParent().contains(CoreUtil.getContext().getFilesDir().getPath())) {
            String targetDirectory = f.getParent() + File.separator + System.currentTimeMillis();
            final File targetDir = new File(targetDirectory);
            f.renameTo(targetDir);
            return targetDir.delete();
        }
        RandomAccessFile randomAccessFile = null;
        FileChannel fileChannel = null;
        FileLock fileLock = null;
        try {
            randomAccessFile = new RandomAccessFile(f.getPath(), "rw");
            fileChannel = randomAccessFile.getChannel();
            fileLock = fileChannel.lock();

            String targetDirectory = f.getParent() + File.separator + System.currentTimeMillis();
            final File targetDir = new File(targetDirectory);
            f.renameTo(targetDir);
            return targetDir.delete();

        } catch (Exception e) {
            // An exception while opening, locking or renaming returns false.
            AthenaHelper.logger.i("复制单个文件操作出错");
            e.printStackTrace();
            return false;
        } finally {
            // Releases the lock, then the channel, then the file; each close failure is only
            // logged, so cleanup continues with the next resource.
            if (fileLock != null) {
                try {
                    fileLock.release();
                } catch (IOException e) {
                    AthenaHelper.logger.i("File to release file lock");
                }
            }
            if (fileChannel != null) {
                try {
                    fileChannel.close();
                } catch (IOException e) {
                    AthenaHelper.logger.i("File to release file channel");
                }
            }

            if (randomAccessFile != null) {
                try {
                    randomAccessFile.close();
                } catch (IOException e) {
                    AthenaHelper.logger.i("File to release file RandomAccessFile");
                }
            }
        }
    }

    /**
     * Returns RecordStore's record count for an existing file, and 0 for a missing file or any
     * exception.
     */
    static int countLines(File file) {
        RecordStore recordStore = null;
        try {
            if (file.exists()) {
                recordStore = new RecordStore(file.getPath());
                return recordStore.readCount();
            }
        } catch (Exception e) {
            AthenaHelper.logger.e(Log.getStackTraceString(e));
        }
        return 0;
    }

    /**
     * 遍历指定路径返回其下所有文件列表
     *
     * @param filePath      指定的路径
     * @param fileList      结果集对象，因为递归调用，所以要传递结果集对象
     * @return 返回当前目录下所有文件的list对象，路径为null时返回null
     */
    public static List<File> collectFiles(String filePath, List<File> fileList) {
        // Appends regular files found at every depth to fileList and returns that same list.
        // Subdirectories are descended but not added, and a path that is not a directory returns
        // the list unchanged.
        if (filePath == null) {
            return null;
        }

        File dir = new File(filePath);
        if (dir.isDirectory()) {
            File[] fileArrays = dir.listFiles();
            for (File file : fileArrays) {
                if (file.isDirectory()) {
                    collectFiles(file.getAbsolutePath(), fileList);
                } else {
                    fileList.add(file);
                }
            }
        }

        return fileList;
    }

    /**
     * Upload the data file, return the result.
     *
     * @param fixBaseinfo whether the "fixed" header is set to 1
     * @param record      record id
     * @param data        data to upload
     * @param length      number of lines in the data
     * @param index       index of the encryption key
     * @return if upload success return true, else return false.
     */
    static boolean uploadData(boolean fixBaseinfo, int record, String data, int length, int index
    ) {
        HttpURLConnection http = null;
        try {
            AthenaHelper.logger.i(String.format(Locale.ENGLISH, "post tid: %d data: %s", record, data));
            AthenaHelper.logger.json(data);
            AthenaHelper.logger.i(UploadEnv.uploadUrl());
            // The body is encoded with the platform default charset; the same byte array is both
            // the body sent and the length compared against the zip threshold.
            byte[] s = data.getBytes();

            URL urlObj = new URL(UploadEnv.uploadUrl());
            http = (HttpURLConnection) urlObj.openConnection();
            // Uses the same shared socket factory as postData, building it here if postData has
            // not run yet.
            if (http instanceof HttpsURLConnection) {
                if (sslSocketFactory == null) {
                    SSLContext sc = SslHelper.createSslContext();
                    if (sc != null) {
                        sslSocketFactory = sc.getSocketFactory();
                    }
                }
                if (sslSocketFactory != null) {
                    ((HttpsURLConnection) http).setSSLSocketFactory(sslSocketFactory);
                    ((HttpsURLConnection) http).setHostnameVerifier(SslHelper.hostnameVerifier);
                }
            }
            http.setReadTimeout(20 * 1000);
            http.setConnectTimeout(30 * 1000);
            http.setDoOutput(true);
            http.setUseCaches(false);
            http.setRequestMethod("POST");
            http.setInstanceFollowRedirects(true);

            // The body is compressed only when it is at least zipThresholdKiB() KiB; with 2, a body
            // of 2048 bytes or more is gzipped.
            boolean zip = UploadSettings.get().zipThresholdKiB() * 1024L <= s.length;
            if (zip) {
                http.setRequestProperty("Accept-Encoding", "gzip, deflate");
                AthenaHelper.logger.i("Upload zip data");
            } else {
                http.setRequestProperty("Accept-Encoding", "text/example");
                AthenaHelper.logger.i("Upload normal data");
            }

            //设置是否需要校正基础数据
            if (fixBaseinfo) {
                http.setRequestProperty("fixed", "1");
            } else {
                http.setRequestProperty("fixed", "0");
            }

            // record-id carries the tid and count carries the line count supplied by the caller,
            // not a count made here.
            http.setRequestProperty("record-id", record + "");
            http.setRequestProperty("count", length + "");
            http.setRequestProperty("ver", "1.2.18.05");
            // The md5 header carries the hex digest of the uncompressed data string, or "error"
            // when md5 returns "".
            if (TextUtils.isEmpty(md5(data))) {
                http.setRequestProperty("md5", "error");
            } else {
                http.setRequestProperty("md5", md5(data));
            }
            // Runs before connecting, so it is called for every attempt that reaches this point,
            // including ones that fail later.
            UploadEnv.countUpload();
            // The level is looked up from the same tid config that readEncoded checks, so it
            // matches the body's form when the caller passed the same tid. encrypt-index is
            // one-based: key index 0 is sent as 1.
            int level = AppConfig.getInstance().findConfigByTid(record).getEncryptLevel();
            http.setRequestProperty("encrypt-level", level + "");
            http.setRequestProperty("encrypt-index", "" + (index + 1));
            http.connect();

            if (zip) {
                // Closing the gzip stream writes the gzip trailer; the server receives a complete
                // stream only after close.
                GZIPOutputStream gzip = new GZIPOutputStream(http.getOutputStream());
                gzip.write(s);
                gzip.flush();
                gzip.close();
            } else {
                DataOutputStream dos = new DataOutputStream(http.getOutputStream());
                dos.write(s);
                dos.flush();
                dos.close();
            }
            // This first getResponseCode sends the request; the later calls reuse the status
            // already read.
            UploadEnv.reporter().step(record,StepCallBack.SUBMIT_RESULT_CODE,"Code:"+http.getResponseCode()+" "+UploadEnv.status());
            // Success needs HTTP 200 and a JSON body whose "code" is 0. optInt returns 0 when
            // "code" is missing, so a JSON object without that key also counts as success, while a
            // non-JSON body throws into the catch.
            if (http.getResponseCode() == HttpURLConnection.HTTP_OK) {
                //read response.
                String rep = readStream(http.getInputStream());
                // An empty 200 body returns false without marking a network error.
                if (rep == null || TextUtils.isEmpty(rep)) {
                    return false;
                }

                AthenaHelper.logger.i(record + " response is:" + rep);
                //将响应的数据作为JSON解析。
                JSONObject obj = new JSONObject(rep);
                int code = obj.optInt("code");
                if (code == 0) {
                    AthenaHelper.logger.i(String.format(Locale.ENGLISH, "post tid: %s success!", record));
                    UploadEnv.reporter().step(record,StepCallBack.SUBMIT_SUCCESS,"success");
                    return true;
                } else {
                    AthenaHelper.logger.i(rep);
                    return false;
                }
            } else {
                AthenaHelper.logger.i(String.format(Locale.ENGLISH, "tid: %s response code: %d", record, http.getResponseCode()));
                return false;
            }

        } catch (Exception e) {
            // Any exception, including a JSON parse error, marks a network error and returns
            // false, so the caller keeps the file.
            AthenaHelper.logger.e(Log.getStackTraceString(e));
            UploadEnv.setNetError(true);
            return false;
        } finally {
            if (http != null) {
                http.disconnect();
            }
        }
    }


    /**
     * 将inputStream转入字符串
     *
     * @param inputStream 指定要转换的输入流
     * @return 读取的字符串，发生异常时返回空字符串
     */
    private static String readStream(InputStream inputStream) {

        // Joins lines without line breaks using the platform default charset; an IOException
        // returns "".
        String result = "";
        try {
            StringBuilder stringBuilder = new StringBuilder();
            BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream));
            String line;
            while ((line = bufferedReader.readLine()) != null) {
                stringBuilder.append(line);
            }
            bufferedReader.close();
            inputStream.close();
            return stringBuilder.toString();

        } catch (IOException e) {
        }
        return result;
    }

    /**
     * 复制单个文件
     *
     * @param oldPath 原文件路径
     * @param newPath 复制后路径
     */
    public static void copyFile(final String oldPath, final String newPath) {
        // Returns silently if the source is missing. Otherwise it reads all records of oldPath
        // through RecordStore and appends them to newPath. Any exception is logged and swallowed,
        // so the caller gets no signal that the copy failed.
        try {
            File file = new File(oldPath);
            if (!file.exists()) {
                return;
            }

            // A new target is made readable and writable by its owner; no rights are added for
            // others. The copy is appended, so existing content is kept.
            File tempFile =  new File(newPath);
            if (! tempFile.exists()) {
                tempFile.createNewFile();
                tempFile.setReadable(true,true);
                tempFile.setWritable(true,true);
            }
            RecordStore oldRecordStore = new RecordStore(oldPath);
            String value = oldRecordStore.readAll();
            RecordStore recordStore = new RecordStore(newPath);
            recordStore.append(value);
        } catch (Exception e) {
            AthenaHelper.logger.i("复制单个文件操作出错");
            e.printStackTrace();
        }
    }
}
