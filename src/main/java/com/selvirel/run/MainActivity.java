/*
 * Hosts a full-screen WebView page loaded from the app's assets and bridges it to native ads. The
 * page calls control.fk_showTojava with a numeric string; the value 1 is posted to the handler,
 * which asks AdManager to show an interstitial, and the handler's 200 message pushes 2000 coins
 * back into the page through fk_calljs. onCreate configures the WebView, registers the bridge and
 * initializes AdManager with this Activity; the back key opens an exit confirmation dialog that
 * ends the process.
 */
package com.selvirel.run;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;

@SuppressLint({ "SetJavaScriptEnabled", "NewApi", "JavascriptInterface" })
public class MainActivity extends Activity {

    WebView fk_html5;
    private String fk_url = "file:///android_asset/index.html";

    private int c = 0;

    // onShowCustomView does nothing, so the page's requests for a custom full-screen view produce
    // no view.
    private WebChromeClient m_chromeClient = new WebChromeClient() {

        @Override
        public void onShowCustomView(View view, CustomViewCallback callback) {
        }

    };

    // The Handler is created along with the Activity on the main thread, so messages posted from
    // the JavaScript bridge are handled on the UI thread, where the ad and WebView calls run.
    private Handler handler = new Handler(new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {

                case 1:
                    AdManager.getInstance().showAd();
                    break;

                case 200:
                    fk_calljs(2000);
                    break;
            }

            return false;
        }
    });

    // Builds and shows a two-button exit dialog: "sure" finishes the Activity and kills this app's
    // process, while "cancel" only dismisses the dialog.
    public void fk_dialog()
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(this).setTitle("The Prompt of exit").setMessage("Are you sure you want to exit?");
        AlertDialog.Builder sureBuilder = builder.setPositiveButton("sure", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which)
            {
                finish();

                int nPid = android.os.Process.myPid();
                android.os.Process.killProcess(nPid);
                ActivityManager fk_manager = (ActivityManager)getSystemService(ACTIVITY_SERVICE);
                fk_manager.killBackgroundProcesses(getPackageName());
                System.exit(0);
            }

        });
        sureBuilder
                .setNegativeButton("cancel", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which)
                    {
                        dialog.dismiss();
                    }

                }).show();
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The full-screen flag and the no-title request must come before setContentView.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.activity_main);

        fk_html5 = (WebView) findViewById(R.id.htm5);
        fk_html5.loadUrl(fk_url);
        WebSettings fk_settings = fk_html5.getSettings();

        fk_settings.setAllowFileAccess(true);

        fk_settings.setDomStorageEnabled(true);

        fk_settings.setDatabaseEnabled(true);
        fk_settings.setAppCacheEnabled(true);

        fk_settings.setJavaScriptEnabled(true);
        fk_settings.setAllowFileAccessFromFileURLs(true);
        fk_settings.setAllowUniversalAccessFromFileURLs(true);


        // Color 0 is fully transparent, so the layout behind the WebView shows through.
        fk_html5.setBackgroundColor(0);

        // Web SQL databases go under the app's private databases directory, whose path is built
        // from the package name.
        String fk_dbPath = "/data/data/" + fk_html5.getContext().getPackageName() + "/databases/";
        fk_settings.setDatabasePath(fk_dbPath);

        // Page scripts reach the bridge as control.fk_showTojava(...).
        fk_html5.addJavascriptInterface(new fk_JsInterface(), "control");
        fk_html5.setWebChromeClient(m_chromeClient);
        fk_html5.setWebViewClient(new fb_WebClient());

        AdManager.getInstance().init(this);
    }

    public class fk_JsInterface {
        /**
         * Called from page JavaScript on a WebView background thread, hence the hand-off to the
         * handler. Only "1" is forwarded, as message 1; any other integer maps to 0 and is
         * dropped, and a non-numeric string makes Integer.parseInt throw NumberFormatException.
         */
        @JavascriptInterface
        public void fk_showTojava(String toast) {
            Log.d("exp", toast);
            int _toast = Integer.parseInt(toast);
            switch (_toast) {

                case 1:
                    _toast = 1;
                    break;
                default:
                    _toast = 0;
                    break;
            }
            if (_toast > 0) {
                Message msg = new Message();
                msg.what = _toast;
                handler.sendMessage(msg);
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Consuming the back key stops the default finish of the Activity; the exit dialog decides
        // instead.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            exitGame();
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    // Runs add_coins(_coins) in the current page by loading a javascript: URL; for example 2000
    // gives "javascript:add_coins(2000)", so the page must define add_coins.
    public void fk_calljs(int _coins) {
        Log.d("exp", String.valueOf(_coins));
        String call = "javascript:add_coins(" + String.valueOf(_coins) + ")";
        fk_html5.loadUrl(call);
    }

    private void exitGame() {
        fk_dialog();
    }

    protected void onStart() {
        super.onStart();
    }

    protected void onStop() {
        super.onStop();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();

        // The settings item is consumed without any action.
        if (id == R.id.action_settings) {
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    private void trackevent(String eventid)
    {
        Bundle bundle = new Bundle();
        bundle.putString("image_name", eventid);
    }
}
