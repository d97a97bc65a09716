package app.upload;

import android.os.Message;

import com.transsion.ga.GaService;

class ConfigFetchTask implements Runnable {
    final UploadManager2 owner;

    ConfigFetchTask(UploadManager2 owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        String config = owner.fetchConfig();

        Message msg = owner.handler.obtainMessage();
        // 305 marks a general config result and is put at the front of the queue.
        msg.what = GaService.MSG_COMMON_CONFIG;
        msg.obj = config;
        owner.handler.sendMessageAtFrontOfQueue(msg);
        // Clears the flag only after posting, so requestCommonConfig cannot start a second fetch
        // before this result is queued.
        owner.fetchingConfig = false;
    }
}
