/*
 * Runs configuration requests and cached-file uploads one at a time on a single background thread,
 * and hands configuration responses back to the Handler's thread. requestCommonConfig starts a
 * ConfigFetchTask and is guarded by fetchingConfig, so a call is ignored while a fetch is pending.
 * requestConfig sends a per-tid request, and uploadFiles uploads each cached "upload" file,
 * deleting it on success. Both kinds of config result go to the front of the handler's queue, with
 * msg.obj holding the response string, which may be empty or null.
 */
package app.upload;

import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.transsion.athena.data.UploadEnv;
import com.transsion.athena.data.StepCallBack;
import com.transsion.core.deviceinfo.DeviceInfo;
import com.transsion.core.utils.AppUtil;
import com.transsion.ga.GaService;

import app.athena.util.AthenaHelper;

import java.io.File;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONObject;

public class UploadManager2 {
    final Handler handler;
    private ExecutorService executor;
    /**
     * Set by requestCommonConfig and cleared by ConfigFetchTask only after it posts its result;
     * while it is true, requestCommonConfig returns at once.
     */
    boolean fetchingConfig;

    public UploadManager2(Handler handler) {
        this.fetchingConfig = false;
        this.handler = handler;
        // One worker thread means config fetches, tid configs and uploads run in submission order
        // and never overlap.
        this.executor = Executors.newSingleThreadExecutor();
    }

    final String fetchConfig() {
        return UploadHelper.postData(UploadEnv.configUrl(), "");
    }

    public boolean isFetchingConfig() {
        return fetchingConfig;
    }

    /**
     * 此方法负责发送配置请求，结果通过handler发送。
     */
    public void requestCommonConfig() {
        if (fetchingConfig) return;
        fetchingConfig = true;
        executor.execute(new ConfigFetchTask(this));
    }

    /**
     * 此方法获取缓存目录下的所有数据文件
     * 排序后依次上传
     * 如果上传成功，则删除文件
     */
    public void uploadFiles() {
        executor.execute(new UploadTask());
    }

    /**
     * 按tid的前四位作为sname请求配置，返回响应内容。
     */
    private String postConfigRequest(int tid) {
        String response = null;
        // Tids below 10 return null without a request. The sname is the first four digits, so tid
        // 12345678 gives "1234". A tid from 10 to 999 has fewer than four digits, so substring
        // throws, and the catch logs it and returns null.
        if (tid >= 10) {
            JSONObject object = null;
            try {
                String sname = String.valueOf(tid).substring(0, 4);
                object = new JSONObject();
                object.put("sname", sname);
                object.put("appver", AppUtil.getVersionCode() + "");
                object.put("model", Build.MODEL);
                object.put("brand", Build.BRAND);
                object.put("anver", Build.VERSION.RELEASE);
                object.put("apppkg", AppUtil.getPkgName());
                object.put("gaid",DeviceInfo.getGAId());
                response = UploadHelper.postData(UploadEnv.tidConfigUrl(), object.toString());
            } catch (Throwable e) {
                AthenaHelper.logger.e(Log.getStackTraceString(e));
            }
        }
        return response;
    }

    public void requestConfig(int tid) {
        executor.execute(new ConfigTask(tid));
    }

    /**
     * 网络请求配置线程
     */
    class ConfigTask implements Runnable {
        private final int tid;

        public ConfigTask(int tid) {
            this.tid = tid;
        }

        @Override
        public void run() {
            // The config may be null, and it is still posted so the handler always gets a reply.
            String config = postConfigRequest(tid);
            Message msg = handler.obtainMessage();
            msg.what = GaService.MSG_TID_CONFIG;
            msg.obj = config;
            handler.sendMessageAtFrontOfQueue(msg);
        }
    }

    /**
     * 上传文件至服务器线程
     */
    class UploadTask implements Runnable {

        @Override
        public void run() {
            List<File> files = UploadHelper.listSortedFiles(UploadManager.getCachePath());
            if (files.size() == 0) {
                AthenaHelper.logger.i("TEST: no upload file to upload");
                return;
            }
            int tid = 0;
            try {
                for (File file : files) {
                    if (file.isFile()) {
                        String name = file.getName();
                        name = name.substring(name.lastIndexOf("/") + 1);
                        if (!name.contains("upload")) {
                            continue;
                        }

                        long size = file.length();

                        // The tid is the text from index 2 up to the first '-', so a name like
                        // "f_1234-upload" gives 1234, and its "f_" prefix sets the fixed header to
                        // 1.
                        tid = Integer.parseInt(name.substring(2, name.indexOf('-')));
                        AthenaHelper.logger.i("TEST: file size " + size);
                        int index = UploadHelper.pickRandomIndex();
                        boolean fixBaseInfo = name.startsWith("f_");
                        String data = UploadHelper.readEncoded(tid, file, index);
                        // split drops trailing empty strings, so a trailing newline does not add
                        // to the count, while "" still counts as 1.
                        int length = data.split("\n").length;

                        boolean succ = UploadHelper.uploadData(fixBaseInfo, tid, data, length, index);
                        if (succ) {
                            AthenaHelper.logger.i("Upload lines:" + length);
                            UploadHelper.deleteFile(file);
                        }
                    }
                }
            } catch (Exception e) {
                // An exception ends the whole loop, so the remaining files wait for the next
                // uploadFiles call; an upload that fails without an exception keeps its file, and
                // the loop moves on.
                AthenaHelper.logger.e(Log.getStackTraceString(e));
                UploadEnv.reporter().step(tid,StepCallBack.STEP_SUBMIT_ERROR,"SubmitError:"+e.getMessage());
            }
        }
    }
}
