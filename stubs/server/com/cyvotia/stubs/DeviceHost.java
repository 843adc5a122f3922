// The start: a stand-in for the device that hosts the app. It starts the server replacement on
// 127.0.0.1:8375 (data from -Dhost.data, default stubs/data), then the app from the launcher
// activity of its manifest under Robolectric, with READ_PHONE_STATE granted and a device id set,
// and prints each screen as it opens. -Dhost.do takes the user's steps, separated by ';':
//   menu <id>      press the menu item with that resource id (mnu_refresh, mnu_sections, ...)
//   row <n>        tap row n of the screen's list or grid (section <n> for the section list)
//   click <text>   tap the view that shows that text ([not enabled] when it is not), or touch the
//                  screen at the centre of the view with that id (audiobar_play, slider_refresh, ...)
//   seek <id> <n>  drag that seek bar to n;  notification  touch the app's notification
//   link <url>     follow a link in the screen's web page
//   type <id> <text>  type into a field;  back  press Back;  wait <ms>;  restart  start the app again
// -Dhost.log=true also prints the app's log; -Dhost.requests=true the requests the server gets.
// An image shown is printed as [image WxH], a tappable one as [id: drawable]; a seek bar, a map and
// the app's notifications are printed too. Media and links are played by MediaHost. A web page
// loaded from the app's assets is printed with its text, a WebView subclass (MMAdView) by its name;
// tab screens embed their tab's activity and loadUrl pages finish loading (HostShadows).
// Run it with: mvn -q test -Dtest=DeviceHost -Dhost.do="..."
package com.cyvotia.stubs;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import com.google.android.maps.MapView;

import java.io.File;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.Deque;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = {HostShadows.Tabs.class, HostShadows.Host.class, HostShadows.Spec.class, HostShadows.Pages.class})
public class DeviceHost {
    private final Deque<ActivityController<? extends Activity>> stack = new ArrayDeque<>();
    private Dialog shownDialog;
    private CharSequence shownToast;

    @Test
    public void run() throws Exception {
        ReplacementServer server = new ReplacementServer(8375, new File(System.getProperty("host.data", "stubs/data")));
        server.start();
        if (Boolean.getBoolean("host.log")) ShadowLog.stream = System.out;
        try {
            Context app = RuntimeEnvironment.getApplication();
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
            shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("358240051111110");
            MediaHost.install();
            HostShadows.enable();
            launch();
            for (String step : System.getProperty("host.do", "").split(";")) {
                if (!step.trim().isEmpty()) {
                    System.out.println("> " + step.trim());
                    perform(step.trim().split(" ", 2));
                    settle(Long.getLong("host.settle", 3000));
                }
            }
        } finally {
            server.stop();
        }
    }

    private void launch() throws Exception {
        Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        open(intent);
        settle(Long.getLong("host.settle", 3000));
    }

    private void open(Intent intent) throws Exception {
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        stack.push(Robolectric.buildActivity(type, intent).setup());
        print();
    }

    private Activity top() {
        return stack.peek().get();
    }

    private void perform(String[] step) throws Exception {
        String arg = step.length > 1 ? step[1] : "";
        switch (step[0]) {
            case "menu":
                shadowOf(top()).clickMenuItem(id(arg));
                break;
            case "row":
            case "section": {
                AdapterView<?> list = step[0].equals("row") ? visibleList(top().getWindow().getDecorView())
                        : (AdapterView<?>) top().findViewById(id("section_list"));
                int n = Integer.parseInt(arg);
                View row = list.getAdapter().getView(n, null, list);
                list.performItemClick(row, n, list.getAdapter().getItemId(n));
                break;
            }
            case "click": {
                View v = withText(top().getWindow().getDecorView(), arg);
                View target = v == null && id(arg) != 0 ? top().findViewById(id(arg)) : null;
                if (target != null) {
                    if (!target.isShown()) System.out.println("[not shown] " + arg);
                    Rect onScreen = new Rect();
                    target.getGlobalVisibleRect(onScreen);
                    for (int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
                        if (target.isShown()) top().getWindow().getDecorView().dispatchTouchEvent(
                                MotionEvent.obtain(0, 0, action, onScreen.exactCenterX(), onScreen.exactCenterY(), 0));
                    }
                    break;
                }
                if (v == null && shownDialog instanceof AlertDialog) {
                    for (int b : new int[] {AlertDialog.BUTTON_POSITIVE, AlertDialog.BUTTON_NEUTRAL, AlertDialog.BUTTON_NEGATIVE}) {
                        View button = ((AlertDialog) shownDialog).getButton(b);
                        if (button != null && arg.contentEquals(((TextView) button).getText())) v = button;
                    }
                }
                // A click found by text calls performClick directly, so unlike a finger on a
                // device, no touch events are dispatched to the view.
                if (v.isEnabled()) v.performClick();
                else System.out.println("[not enabled] " + arg);
                break;
            }
            case "link": {
                WebView web = webView(top().getWindow().getDecorView());
                if (!shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, arg)) web.loadUrl(arg);
                break;
            }
            case "type": {
                String[] parts = arg.split(" ", 2);
                ((EditText) top().findViewById(id(parts[0]))).setText(parts.length > 1 ? parts[1] : "");
                break;
            }
            case "seek": {
                String[] parts = arg.split(" ", 2);
                SeekBar bar = (SeekBar) top().findViewById(id(parts[0]));
                // Unlike a drag on a device, setProgress reports the new value to
                // onProgressChanged with fromUser false, even though it sits between the start and
                // stop tracking calls.
                shadowOf(bar).getOnSeekBarChangeListener().onStartTrackingTouch(bar);
                bar.setProgress(Integer.parseInt(parts[1]));
                shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
                break;
            }
            case "notification":
                // Only the content intent of the first notification is sent; there is no
                // notification drawer to choose from.
                shadowOf((NotificationManager) top().getSystemService(Context.NOTIFICATION_SERVICE))
                        .getAllNotifications().get(0).contentIntent.send();
                break;
            case "back":
                // Calls onBackPressed on the screen directly. On a device, Back first goes to a
                // showing dialog and dismisses it, but here the screen gets it even while a dialog
                // is shown.
                top().onBackPressed();
                break;
            case "wait":
                settle(Long.parseLong(arg));
                break;
            case "restart":
                while (!stack.isEmpty()) stack.pop().close();
                launch();
                break;
            default:
                System.out.println("unknown step " + step[0]);
        }
    }

    /** Lets the main looper and the app's threads run for a while, following the screens they open. */
    private void settle(long ms) throws Exception {
        long end = System.currentTimeMillis() + ms;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            if (!stack.isEmpty()) MediaHost.prepareVideos(top().getWindow().getDecorView());
            // Robolectric records started intents instead of running them, so each pass takes the
            // next one. An activity in the app's own package is opened here, while any other
            // intent is only printed and, unlike on a device, nothing outside the app runs.
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (next != null && next.getComponent() != null
                    && next.getComponent().getPackageName().equals(RuntimeEnvironment.getApplication().getPackageName())) {
                // a screen that finished as it opened the next one (splash, login) is destroyed, as on a device
                if (!stack.isEmpty() && top().isFinishing()) stack.pop().pause().stop().destroy();
                // the screen the new one covers is paused, and stopped once the new one shows
                ActivityController<? extends Activity> covered = stack.peek();
                if (covered != null) covered.pause();
                open(next);
                if (covered != null) covered.stop();
            } else if (next != null) {
                Intent inner = next.getParcelableExtra(Intent.EXTRA_INTENT);
                System.out.println("[intent to outside app] " + next.getAction() + " " + next.getDataString()
                        + (next.getExtras() != null ? " " + next.getExtras() : "") + (inner != null ? " " + inner.getExtras() : ""));
            }
            while (!stack.isEmpty() && top().isFinishing()) {
                ActivityController<? extends Activity> done = stack.pop();
                done.pause().stop().destroy();
                if (stack.isEmpty()) {
                    System.out.println("[the app has closed]");
                    return;
                }
                try { // a screen started for a result gets it, as on a device
                    shadowOf(top()).receiveResult(done.getIntent(), shadowOf(done.get()).getResultCode(), shadowOf(done.get()).getResultIntent());
                } catch (RuntimeException notStartedForResult) {
                }
                stack.peek().restart().resume();
                print();
            }
            Thread.sleep(50);
        }
        print();
    }

    private String lastScreen = "";

    private void print() {
        StringBuilder out = new StringBuilder("== " + top().getClass().getSimpleName() + " ==\n");
        describe(top().getWindow().getDecorView(), out, "");
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && !shownBy(dialog, top())) dialog = null; // a dialog goes with its own screen, as on a device
        if (dialog != null && dialog.isShowing()) {
            out.append("[dialog] ");
            describe(dialog.getWindow().getDecorView(), out, "  ");
        }
        shownDialog = dialog;
        for (Notification n : shadowOf((NotificationManager) top().getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications()) {
            out.append("[notification] ").append(n.extras.getCharSequence(Notification.EXTRA_TITLE)).append(": ")
                    .append(n.extras.getCharSequence(Notification.EXTRA_TEXT)).append('\n');
        }
        if (ShadowToast.getTextOfLatestToast() != null && ShadowToast.getTextOfLatestToast() != shownToast) {
            shownToast = ShadowToast.getTextOfLatestToast();
            out.append("[toast] ").append(shownToast).append('\n');
        }
        if (!out.toString().equals(lastScreen)) {
            lastScreen = out.toString();
            System.out.print(lastScreen);
        }
    }

    private static boolean shownBy(Dialog dialog, Activity screen) {
        Context c = dialog.getContext();
        while (c instanceof ContextWrapper && c != screen) c = ((ContextWrapper) c).getBaseContext();
        return c == screen;
    }

    private void describe(View v, StringBuilder out, String indent) {
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            out.append(indent).append(v instanceof EditText ? "[field] " : v.isClickable() ? "[" : "")
                    .append(((TextView) v).getText()).append(!(v instanceof EditText) && v.isClickable() ? "]" : "").append('\n');
        } else if (v instanceof WebView) {
            org.robolectric.shadows.ShadowWebView web = shadowOf((WebView) v);
            String page = web.getLastLoadDataWithBaseURL() != null ? web.getLastLoadDataWithBaseURL().data
                    : web.getLastLoadData() != null ? web.getLastLoadData().data : web.getLastLoadedUrl();
            if (page != null && page.startsWith("file:///android_asset/")) page += ": " + asset(page.substring(22));
            out.append(indent).append(v.getClass() == WebView.class ? "[web page] " : "[" + v.getClass().getSimpleName() + "] ").append(page == null ? "" : page.replaceAll("(?s)<(style|script)[^>]*>.*?</\\1>|<[^>]+>", " ")
                    .replaceAll("\\s+", " ").trim()).append('\n');
        } else if (!(v instanceof TextView) && v.getClass().getName().contains(".ui.") && !(v instanceof ViewGroup)) {
            out.append(indent).append("[").append(v.getClass().getSimpleName()).append("]\n");
        } else if (v instanceof ImageView && v.isClickable() && v.getId() > 0 && ((ImageView) v).getDrawable() != null
                && shadowOf(((ImageView) v).getDrawable()).getCreatedFromResId() != 0) {
            out.append(indent).append("[").append(v.getResources().getResourceEntryName(v.getId())).append(": ").append(v.getResources()
                    .getResourceEntryName(shadowOf(((ImageView) v).getDrawable()).getCreatedFromResId())).append("]\n");
        } else if (v instanceof SeekBar) {
            out.append(indent).append("[seek bar ").append(((SeekBar) v).getProgress()).append(" of ").append(((SeekBar) v).getMax())
                    .append(", buffered ").append(((SeekBar) v).getSecondaryProgress()).append("]\n");
        } else if (v instanceof MapView) {
            out.append(indent).append("[map at ").append(((MapView) v).getMapCenter()).append(", ")
                    .append(((MapView) v).getOverlays().size()).append(" overlay(s)]\n");
        } else if (v instanceof ImageView && ((ImageView) v).getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) ((ImageView) v).getDrawable()).getBitmap() != null) {
            Bitmap b = ((BitmapDrawable) ((ImageView) v).getDrawable()).getBitmap();
            out.append(indent).append("[image ").append(b.getWidth()).append('x').append(b.getHeight()).append("]\n");
        }
        if (v instanceof AdapterView) {
            AdapterView<?> list = (AdapterView<?>) v;
            out.append(indent).append("[list of ").append(list.getCount()).append("]\n");
            for (int i = 0; i < list.getCount() && list.getAdapter() != null; i++) {
                describe(list.getAdapter().getView(i, null, list), out, indent + "  " + i + ". ");
            }
        } else if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                describe(((ViewGroup) v).getChildAt(i), out, indent);
            }
        }
    }

    private static String asset(String path) {
        try (java.io.InputStream in = RuntimeEnvironment.getApplication().getAssets().open(path)) {
            return new String(in.readAllBytes(), java.nio.charset.StandardCharsets.UTF_8);
        } catch (java.io.IOException e) {
            return "(missing)";
        }
    }

    private AdapterView<?> visibleList(View v) {
        if (v.getVisibility() != View.VISIBLE) return null;
        if (v instanceof AdapterView && v.getId() != id("section_list")) return (AdapterView<?>) v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            AdapterView<?> found = visibleList(((ViewGroup) v).getChildAt(i));
            if (found != null) return found;
        }
        return null;
    }

    private WebView webView(View v) {
        if (v instanceof WebView) return (WebView) v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            WebView found = webView(((ViewGroup) v).getChildAt(i));
            if (found != null) return found;
        }
        return null;
    }

    private View withText(View v, String text) {
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) return v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View found = withText(((ViewGroup) v).getChildAt(i), text);
            if (found != null) return found;
        }
        return null;
    }

    private int id(String name) {
        return RuntimeEnvironment.getApplication().getResources()
                .getIdentifier(name, "id", RuntimeEnvironment.getApplication().getPackageName());
    }
}
