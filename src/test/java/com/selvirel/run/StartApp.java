package com.selvirel.run;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupMenu;

import com.zero.mediation.ad.view.TAdView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.time.Duration;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import standin.StandInServer;

/**
 * The start: runs the app with Robolectric as its Android host, against the stand-in server.
 * Run as: mvn -q test -Dtest=StartApp -Dinput="wait 12; page fk_showTojava 1; close; back; cancel; menu"
 * Inputs (-Dinput, ';'-separated): wait N (seconds) | page NAME ARG (a bridge call of the page, or
 * the app's own call into it) | back | a dialog button's word (cancel, sure) | close (the ad in
 * front) | menu | select ITEM_ID. After each one it prints what came back.
 */
@RunWith(StandInRunner.class)
public class StartApp {
    private Application app;
    private MainActivity main;
    /**
     * The activity the app started that is now on top, or null when the main activity is on top;
     * report sets and clears it.
     */
    private ActivityController<? extends Activity> front;
    /**
     * What report printed last; the next report compares against these so that unchanged state
     * isn't printed twice.
     */
    private String lastUrl;
    private Dialog lastDialog;
    private boolean dialogShowing;
    private String lastAdView = "";
    /**
     * Index into StandInServer.REQUESTS of the first request not yet printed.
     */
    private int seenRequests;

    @Test
    public void start() throws Exception {
        app = RuntimeEnvironment.getApplication();
        say("application " + app.getClass().getName() + " created; " + StandInServer.SETTING + "=" + System.getProperty(StandInServer.SETTING));
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Class<? extends Activity> cls = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        // The launcher must be a MainActivity, since the page, menu and report steps use its
        // fields.
        main = (MainActivity) Robolectric.buildActivity(cls, launch).setup().get();
        say("launcher activity " + cls.getSimpleName() + " resumed");
        report();
        // Without the property the script is the single input "wait 12"; "wait 2; back" yields
        // "wait 2" and " back", which are trimmed before use.
        for (String input : System.getProperty("input", "wait 12").split(";")) {
            if (input.trim().isEmpty()) {
                continue;
            }
            System.out.println("> " + input.trim());
            act(input.trim().split("\\s+"));
            // Idling after each input runs whatever the input posted to the main thread before
            // report looks.
            shadowOf(Looper.getMainLooper()).idle();
            report();
        }
    }

    private void act(String[] w) throws Exception {
        Activity top = front != null ? front.get() : main;
        switch (w[0]) {
            case "wait":
                // N defaults to 1, and an N that isn't a number throws. Each second sleeps in real
                // time for the background threads and advances the main looper's clock by one
                // second, reporting every second.
                for (int i = 0; i < (w.length > 1 ? Integer.parseInt(w[1]) : 1); i++) {
                    Thread.sleep(1000);
                    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
                    report();
                }
                break;
            case "page":
                call(w[1], w.length > 2 ? w[2] : null);
                break;
            case "back":
                // Both down and up are sent, as a real key press would.
                top.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
                top.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
                break;
            case "close":
                View close = top.findViewById(com.zero.ta.common.R.id.close_image);
                // Only an ad activity in front has a close button to press; on the main activity
                // the input just prints a note.
                if (top == main || close == null) {
                    say("no ad in front");
                } else {
                    close.performClick();
                }
                break;
            case "menu":
                // Builds a fresh menu and lists its items; nothing is selected.
                Menu menu = new PopupMenu(main, null).getMenu();
                main.onCreateOptionsMenu(menu);
                for (int i = 0; i < menu.size(); i++) {
                    MenuItem item = menu.getItem(i);
                    say("menu item: " + item.getTitle() + " (" + app.getResources().getResourceEntryName(item.getItemId()) + ")");
                }
                break;
            case "select":
                // getIdentifier returns 0 for an unknown name, which is reported as not consumed
                // without clicking; "select action_settings" clicks that item.
                int id = app.getResources().getIdentifier(w.length > 1 ? w[1] : "", "id", app.getPackageName());
                say("selected " + (w.length > 1 ? w[1] : "") + ": " + (id != 0 && shadowOf(main).clickMenuItem(id) ? "consumed" : "not consumed"));
                break;
            default:
                // Any other word is taken as the text of a button in the showing alert dialog.
                clickDialogButton(w[0]);
        }
    }

    /** A call of the page through the bridge "control", or else the app's own call into the page. */
    private void call(String name, String arg) throws Exception {
        // The page's bridge is tried first, and only a name the bridge lacks falls back to a
        // public method of MainActivity.
        Object target = shadowOf(main.fk_html5).getJavascriptInterface("control");
        Method method = find(target.getClass(), name);
        if (method == null) {
            target = main;
            method = find(MainActivity.class, name);
        }
        if (method == null) {
            say("no method " + name);
            return;
        }
        // An int parameter gets the argument parsed, so "5" becomes 5; a missing or non-numeric
        // argument throws here instead of being reported. Any other parameter gets the string as
        // it stands.
        Object value = method.getParameterTypes().length == 0 ? null
                : method.getParameterTypes()[0] == int.class ? Integer.valueOf(arg) : arg;
        try {
            method.invoke(target, method.getParameterTypes().length == 0 ? new Object[0] : new Object[]{value});
        } catch (InvocationTargetException e) {
            say(name + " threw back to the page: " + e.getCause());
        }
    }

    private static Method find(Class<?> cls, String name) {
        // getMethods returns public methods, inherited ones included. The first one with the name
        // and at most one parameter wins, and among overloads the order getMethods returns is not
        // fixed.
        for (Method m : cls.getMethods()) {
            if (m.getName().equals(name) && m.getParameterTypes().length <= 1) {
                return m;
            }
        }
        return null;
    }

    private void clickDialogButton(String word) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        if (dialog != null && dialog.isShowing()) {
            // Buttons are matched on exact, case-sensitive text, and the first match is clicked.
            for (int which : new int[]{DialogInterface.BUTTON_POSITIVE, DialogInterface.BUTTON_NEGATIVE, DialogInterface.BUTTON_NEUTRAL}) {
                Button button = dialog.getButton(which);
                if (button != null && word.contentEquals(button.getText())) {
                    // The note is printed before the click, since that button ends the process.
                    if (which == DialogInterface.BUTTON_POSITIVE && "sure".equals(word)) {
                        say("'sure' ends the program (System.exit)");
                    }
                    button.performClick();
                    return;
                }
            }
        }
        say("no dialog button or input '" + word + "'");
    }

    /** Prints what changed: page loads, dialogs, activities, the ad views and the server's requests. */
    private void report() {
        // Only a URL different from the last one printed is reported.
        String url = shadowOf(main.fk_html5).getLastLoadedUrl();
        if (url != null && !url.equals(lastUrl)) {
            say("WebView htm5 loads " + url);
            lastUrl = url;
        }
        Dialog dialog = ShadowDialog.getLatestDialog();
        // A dialog is reported when it is a new one or when it has been shown or dismissed since
        // the last report.
        if (dialog != null && (dialog != lastDialog || dialog.isShowing() != dialogShowing)) {
            if (dialog.isShowing() && dialog instanceof AlertDialog) {
                AlertDialog alert = (AlertDialog) dialog;
                say("dialog shown: " + shadowOf(alert).getTitle() + ": " + shadowOf(alert).getMessage()
                        + " [" + alert.getButton(DialogInterface.BUTTON_POSITIVE).getText() + "] [" + alert.getButton(DialogInterface.BUTTON_NEGATIVE).getText() + "]");
            } else {
                say(dialog.isShowing() ? "dialog shown" : "dialog dismissed");
            }
            lastDialog = dialog;
            dialogShowing = dialog.isShowing();
        }
        // A finishing front activity is driven through pause, stop and destroy and then dropped,
        // so later inputs go to the main activity again.
        if (front != null && front.get().isFinishing()) {
            say("activity " + front.get().getClass().getSimpleName() + " finished");
            front.pause().stop().destroy();
            front = null;
        }
        // getNextStartedActivity removes each intent it returns, so this loop drains every start
        // since the last report. Only intents for classes in this app's package are built into the
        // front activity; others are only printed.
        for (Intent intent; (intent = shadowOf(app).getNextStartedActivity()) != null; ) {
            say("activity started: " + intent);
            if (intent.getComponent() != null && intent.getComponent().getPackageName().equals(app.getPackageName())) {
                try {
                    front = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup();
                    say("activity " + front.get().getClass().getSimpleName() + " in front");
                } catch (ClassNotFoundException e) {
                    say("no class " + intent.getComponent().getClassName());
                }
            }
        }
        List<String> adViews = new ArrayList<>();
        findAdViews(main.getWindow().getDecorView(), adViews);
        // Ad views are compared by their printed form, so a banner becoming visible, moving or
        // gaining a child is reported.
        if (!adViews.toString().equals(lastAdView)) {
            say("ad views: " + adViews);
            lastAdView = adViews.toString();
        }
        Map<String, Integer> requests = new LinkedHashMap<>();
        synchronized (StandInServer.REQUESTS) {
            // Only requests past seenRequests are new. Equal requests are counted together in
            // first-seen order, so one path seen three times prints once with "(3 times)".
            for (; seenRequests < StandInServer.REQUESTS.size(); seenRequests++) {
                requests.merge(StandInServer.REQUESTS.get(seenRequests), 1, Integer::sum);
            }
        }
        requests.forEach((request, times) -> say("server saw: " + request + (times > 1 ? " (" + times + " times)" : "")));
    }

    private static void findAdViews(View view, List<String> out) {
        // The walk stops at a TAdView and lists the class names of its direct children; any other
        // group is searched recursively.
        if (view instanceof TAdView) {
            ViewGroup group = (ViewGroup) view;
            List<String> children = new ArrayList<>();
            for (int i = 0; i < group.getChildCount(); i++) {
                children.add(group.getChildAt(i).getClass().getSimpleName());
            }
            out.add("TAdView " + (view.getVisibility() == View.VISIBLE ? "visible" : "hidden") + " at y=" + (int) view.getY() + " holding " + children);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                findAdViews(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    private static void say(String line) {
        System.out.println("  " + line);
    }
}
