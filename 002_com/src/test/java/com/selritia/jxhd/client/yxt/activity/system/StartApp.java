package com.selritia.jxhd.client.yxt.activity.system;

import static android.content.Context.NOTIFICATION_SERVICE;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityGroup;
import android.app.Application;
import android.app.Dialog;
import android.app.Service;
import android.app.TabActivity;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.PopupWindow;
import android.widget.TabHost;
import android.widget.TextView;

import com.selritia.jxhd.client.yxt2.activity.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowTabHost;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import server.handset.MediaProvider;

/**
 * The 002 launcher (host part only): the Application from the manifest, then the launcher
 * activity, then every activity the app itself starts, with the main looper run for a while.
 * Prints the visible activity and its texts and saves the screen to target/screen.png.
 * Run by start.sh (which starts the replacement server first); its name keeps it out of the
 * normal test run. -Dstart.seconds=N runs the app longer (default 12). With -Dstart.user=ACCOUNT
 * -Dstart.password=PW the launcher acts as the user: pages through the guide, taps its enter button,
 * types the account and password into the login screen and taps login.
 * With -Dstart.steps="step; step; ..." the user goes on, once the main panel shows (a tap, type,
 * check, hold or date on any screen), one step at a time (a step waits until what it names is shown): {@code tap X} taps the view whose id is X, or
 * the shown text that begins with X (a button, a list's row, a tab), {@code tap ID X} such a text in
 * the view ID (on a popped-up menu or a dialog first); {@code type ID TEXT} types into a field;
 * {@code check ID} checks a radio button; {@code back}; {@code sleep N}. As the host, the launcher
 * starts the current tab's activity of a screen with tabs (Robolectric's TabHost starts none),
 * runs the services the app starts, and
 * is the web view's engine ({@link WebEngine}: {@code type NAME TEXT} and {@code tap BUTTON} on a shown page's form).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@org.robolectric.annotation.Config(shadows = StartApp.Microphone.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        List<ActivityController<? extends Activity>> started = new ArrayList<>();
        // The launcher activity the manifest names (MAIN / LAUNCHER).
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        System.out.println("application: " + app.getClass().getName() + ", launcher: " + launch.getComponent().getClassName());
        try {
            activityClass(launch);
        } catch (ClassNotFoundException e) {
            System.out.println("the launcher activity is not in the build yet (002_com/pom.xml <excludes>)");
            return;
        }
        handset(app);
        String unite = System.getProperty("start.unite"); // another app hands in its login: ACCOUNT PASSWORD CALLER
        if (unite == null) open(started, launch);
        else open(started, new Intent().setClassName(app, LoginForUniteActivity.class.getName()).putExtra("account", unite.split(" ")[0])
                .putExtra("password", unite.split(" ")[1]).putExtra("caller", unite.split(" ")[2]));
        long end = System.currentTimeMillis() + 1000L * Integer.getInteger("start.seconds", 12);
        String user = System.getProperty("start.user");
        List<String> steps = new ArrayList<>();
        for (String step : System.getProperty("start.steps", "").split(";")) {
            if (!step.trim().isEmpty()) steps.add(step.trim());
        }
        long resume = 0;
        boolean input = false; // once the user has typed or tapped, a pause between inputs runs on any screen
        Canvas frame = new Canvas(Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888));
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
            if (ShadowToast.shownToastCount() > toasts) { // every toast as it appears
                toasts = ShadowToast.shownToastCount();
                System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
            }
            for (android.app.Notification notified : shadowOf((android.app.NotificationManager) app.getSystemService(NOTIFICATION_SERVICE)).getAllNotifications()) {
                String shade = notified.tickerText + (notified.contentView == null ? "" : " [" + texts(notified.contentView.apply(app, null)).trim() + "]");
                if (!shade.equals(notifiedAs.put(notified, shade))) System.out.println("notification: " + shade); // and each notification as it shows or changes
            }
            for (Dialog shownDialog : ShadowDialog.getShownDialogs()) { // and each dialog's texts as it shows or changes
                String says = shownDialog.isShowing() ? texts(shownDialog.getWindow().getDecorView()).trim() : "";
                if (!says.equals(dialogAs.put(shownDialog, says)) && !says.isEmpty()) System.out.println("dialog: " + says);
            }
            if (user != null) actAsUser(started.get(started.size() - 1).get(), user);
            startTabs(started);
            for (Activity done : new ArrayList<>(resultTo.keySet())) { // the host hands a result back
                if (done.isFinishing()) {
                    shadowOf(resultTo.remove(done)).receiveResult(done.getIntent(), shadowOf(done).getResultCode(), shadowOf(done).getResultIntent());
                }
            }
            for (ActivityController<? extends Activity> c : new ArrayList<>(started)) { // a finished screen is destroyed
                if (c.get().isFinishing() && destroyed.add(c.get())) {
                    if (c.get() instanceof LoginForUniteActivity) { // the other app hears the result it asked for
                        System.out.println("other app gets: " + shadowOf(c.get()).getResultCode() + " " + shadowOf(c.get()).getResultIntent().getStringExtra("ret_msg"));
                    }
                    for (Map.Entry<Activity, Activity> t : tabActivity.entrySet()) { // back on a tab leaves its group
                        if (t.getValue() == c.get()) t.getKey().finishFromChild(c.get());
                    }
                    c.close();
                    if (c == focused && top(started) != null) (focused = top(started)).windowFocusChanged(true); // the screen below
                }
            }
            if (held != null && System.currentTimeMillis() >= release) { // the user lets go
                touch(held, MotionEvent.ACTION_UP, heldDown);
                held = null;
            }
            for (ActivityController<? extends Activity> c : started) { // the host draws its frames, its web engine loads their pages
                View root = c.get().getWindow().getDecorView();
                if (!c.get().isFinishing() && root.getWidth() > 0) root.draw(frame);
                if (!c.get().isFinishing() && WebEngine.find(root) != null) WebEngine.page(WebEngine.find(root));
            }
            if (!steps.isEmpty() && held == null && System.currentTimeMillis() >= resume
                    && (shows(started, "".equals(user) ? LoginActivity.class : MainPanelActivity.class) || steps.get(0).matches(input ? "(tap|type|check|hold|date|sleep) .*" : "(tap|type|check|hold|date) .*"))) { // the user's input on any screen
                String[] step = steps.get(0).split("\\s+", 3);
                if (step[0].equals("sleep")) {
                    resume = System.currentTimeMillis() + 1000L * Integer.parseInt(step[1]);
                    steps.remove(0);
                } else if (step[0].equals("push")) { // the push service hands the app a custom message
                    System.out.println("user: " + steps.remove(0));
                    Intent message = new Intent("cn.jpush.android.intent.MESSAGE_RECEIVED").setPackage(app.getPackageName())
                            .putExtra("cn.jpush.android.MESSAGE", step.length > 1 ? step[1] : "").putExtra("cn.jpush.android.MSG_ID", "1")
                            .putExtra("cn.jpush.android.EXTRA", step.length > 2 ? step[2] : "{}"); // push TEXT [EXTRAS-JSON]
                    for (android.content.pm.ResolveInfo r : app.getPackageManager().queryBroadcastReceivers(message, 0)) {
                        ((android.content.BroadcastReceiver) Class.forName(r.activityInfo.name).newInstance()).onReceive(app, message);
                    } // (a receiver of the manifest, which Robolectric doesn't register)
                } else if (step[0].equals("notification")) { // the user opens the newest notification
                    List<android.app.Notification> shown = shadowOf((android.app.NotificationManager) app.getSystemService(NOTIFICATION_SERVICE)).getAllNotifications();
                    if (!shown.isEmpty()) {
                        System.out.println("user: " + steps.remove(0));
                        shown.get(shown.size() - 1).contentIntent.send();
                    }
                } else if (step[0].equals("restart")) { // the user leaves the app and opens it again
                    System.out.println("user: " + steps.remove(0));
                    for (int i = started.size() - 1; i >= 0; i--) {
                        if (destroyed.add(started.get(i).get())) started.get(i).close();
                    }
                    started.clear();
                    resultTo.clear();
                    user = null;
                    while (shadowOf(app).getNextStartedActivity() != null) ;
                    open(started, launch);
                    System.out.println("started: " + launch.getComponent().getShortClassName());
                } else if (act(started, step)) {
                    System.out.println("user: " + steps.remove(0));
                    input = true;
                }
            }
            Intent next = shadowOf(app).getNextStartedActivity();
            if (next != null && next.getComponent() != null) {
                System.out.println("started: " + next.getComponent().getShortClassName());
                Activity caller = null; // the shown screen asked for a result
                ShadowActivity.IntentForResult asked = shadowOf(started.get(0).get()).peekNextStartedActivityForResult();
                if (asked != null && asked.intent.filterEquals(next)) {
                    shadowOf(started.get(0).get()).getNextStartedActivityForResult();
                    for (ActivityController<? extends Activity> c : started) {
                        if (!c.get().isFinishing()) caller = c.get();
                    }
                }
                open(started, next);
                if (caller != null) resultTo.put(started.get(started.size() - 1).get(), caller);
            } else if (next != null) { // the phone's own screens: its camera, its gallery
                ShadowActivity.IntentForResult asked = shadowOf(started.get(0).get()).peekNextStartedActivityForResult();
                Intent answer = phone(app, next);
                System.out.println("phone: " + next.getAction() + (next.getData() == null ? "" : " " + next.getData()) + (answer == null ? "" : " → " + answer.getData()));
                if (asked != null && asked.intent.filterEquals(next)) {
                    shadowOf(started.get(0).get()).getNextStartedActivityForResult();
                    shadowOf(top(started).get()).receiveResult(next, answer == null ? Activity.RESULT_CANCELED : Activity.RESULT_OK, answer);
                }
            } else {
                Thread.sleep(50);
            }
            Intent service = shadowOf(app).getNextStartedService(); // the host runs a service the app starts
            if (service != null) {
                String name = service.getComponent().getClassName();
                if (!services.containsKey(name)) services.put(name, Robolectric.buildService(Class.forName(name).asSubclass(Service.class), service).create());
                System.out.println("service: " + service.getComponent().getShortClassName());
                services.get(name).withIntent(service).startCommand(0, ++startIds);
            }
            services.values().removeIf(s -> shadowOf(s.get()).isStoppedBySelf() && s.destroy() != null); // and ends one that stops itself
        }
        Activity shown = null;
        for (ActivityController<? extends Activity> c : started) {
            if (!c.get().isFinishing()) shown = c.get();
        }
        if (shown == null) shown = started.get(started.size() - 1).get();
        System.out.println("=== visible activity: " + shown.getClass().getName());
        View root = shown.getWindow().getDecorView();
        printTexts(root, "  ");
        if (ShadowToast.getLatestToast() != null) System.out.println("last toast: " + ShadowToast.getTextOfLatestToast());
        savePng(root, new File("target/screen.png"));
    }

    private final List<Activity> actedOn = new ArrayList<>();
    private final Map<Activity, Integer> shownTab = new HashMap<>();
    private final Map<Activity, Activity> tabActivity = new HashMap<>();
    private final Map<Activity, Activity> resultTo = new HashMap<>();
    private final java.util.Set<Activity> destroyed = new java.util.HashSet<>();
    private int toasts;
    private final Map<android.app.Notification, String> notifiedAs = new HashMap<>();
    private final Map<Dialog, String> dialogAs = new HashMap<>();
    private final Map<String, ServiceController<? extends Service>> services = new HashMap<>();
    private int startIds;
    private View held; // pressed and held until release
    private long heldDown;
    private long release;

    private ActivityController<? extends Activity> focused;

    /** Starts a screen as Android does: created, shown, and its window gets the focus (the one shown before loses it). */
    private void open(List<ActivityController<? extends Activity>> started, Intent intent) throws Exception {
        if (focused != null && !destroyed.contains(focused.get())) focused.windowFocusChanged(false);
        started.add(focused = Robolectric.buildActivity(activityClass(intent), intent).setup().windowFocusChanged(true));
    }

    private static ActivityController<? extends Activity> top(List<ActivityController<? extends Activity>> started) {
        for (int i = started.size() - 1; i >= 0; i--) {
            if (!started.get(i).get().isFinishing()) return started.get(i);
        }
        return null;
    }

    private static boolean shows(List<ActivityController<? extends Activity>> started, Class<?> cls) {
        for (ActivityController<? extends Activity> c : started) {
            if (cls.isInstance(c.get())) return true;
        }
        return false;
    }

    /** The handset's storage, mounted, holds two photos and a video its media store lists. */
    private static void handset(Application app) throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        MediaProvider.register(app, ShadowContentResolver::registerProviderInternal);
        shoot(app, new File(CAMERA, "湖边.jpg"), false);
        shoot(app, new File(CAMERA, "春游.jpg"), false);
        shoot(app, new File(CAMERA, "春游.mp4"), true);
    }

    private static final File CAMERA = new File(Environment.getExternalStorageDirectory(), "DCIM/Camera");

    /** A photo or video taken into the file and added to the media store, as the camera app does. */
    private static Uri shoot(Application app, File file, boolean video) throws Exception {
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            if (video) {
                out.write(new byte[64 * 1024]);
            } else {
                Bitmap photo = Bitmap.createBitmap(640, 480, Bitmap.Config.ARGB_8888);
                new Canvas(photo).drawColor(0xff000000 | file.getName().hashCode());
                photo.compress(Bitmap.CompressFormat.JPEG, 90, out);
            }
        }
        ContentValues row = new ContentValues();
        row.put(MediaStore.MediaColumns.DATA, file.getAbsolutePath());
        row.put(MediaStore.MediaColumns.DISPLAY_NAME, file.getName());
        row.put(MediaStore.MediaColumns.SIZE, file.length());
        row.put(MediaStore.Images.Media.BUCKET_ID, "1");
        row.put(MediaStore.Images.Media.BUCKET_DISPLAY_NAME, "Camera");
        return app.getContentResolver().insert(video ? MediaStore.Video.Media.EXTERNAL_CONTENT_URI : MediaStore.Images.Media.EXTERNAL_CONTENT_URI, row);
    }

    /** The handset's microphone: a stopped recording leaves at its output path an AMR file as long as it ran. */
    @org.robolectric.annotation.Implements(android.media.MediaRecorder.class)
    public static class Microphone extends org.robolectric.shadows.ShadowMediaRecorder {
        private long began;

        @org.robolectric.annotation.Implementation
        protected void start() {
            super.start();
            began = System.currentTimeMillis();
        }

        @org.robolectric.annotation.Implementation
        protected void stop() {
            String path = getOutputPath();
            super.stop();
            byte[] frame = new byte[32]; // AMR-NB: a 12.2 kbit/s frame each 20 ms
            frame[0] = 0x3c;
            try (FileOutputStream out = new FileOutputStream(path)) {
                out.write("#!AMR\n".getBytes());
                for (long f = (System.currentTimeMillis() - began) / 20; f > 0; f--) out.write(frame);
            } catch (java.io.IOException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /** What the phone answers an intent no app screen takes: the camera shoots, the gallery gives the newest. */
    private static Intent phone(Application app, Intent asked) throws Exception {
        if (Intent.ACTION_CHOOSER.equals(asked.getAction())) asked = asked.getParcelableExtra(Intent.EXTRA_INTENT);
        boolean video = MediaStore.ACTION_VIDEO_CAPTURE.equals(asked.getAction()) || String.valueOf(asked.getType()).startsWith("video");
        if (MediaStore.ACTION_IMAGE_CAPTURE.equals(asked.getAction()) || MediaStore.ACTION_VIDEO_CAPTURE.equals(asked.getAction())) {
            Uri out = asked.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
            File file = new File(CAMERA, "VID_" + System.currentTimeMillis() + ".mp4");
            if (out != null && "content".equals(out.getScheme())) { // the file the app named, as its store row says
                try (Cursor named = app.getContentResolver().query(out, new String[] {MediaStore.MediaColumns.DATA}, null, null, null)) {
                    if (named.moveToFirst()) file = new File(named.getString(0));
                }
            } else if (out != null) {
                file = new File(out.getPath());
            }
            Uri shot = shoot(app, file, video);
            return new Intent().setData(out != null ? out : shot);
        }
        if (Intent.ACTION_GET_CONTENT.equals(asked.getAction()) || Intent.ACTION_PICK.equals(asked.getAction())) {
            Uri store = video ? MediaStore.Video.Media.EXTERNAL_CONTENT_URI : MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
            try (Cursor newest = app.getContentResolver().query(store, new String[] {"_id"}, null, null, "_id DESC")) {
                if (newest.moveToFirst()) return new Intent().setData(ContentUris.withAppendedId(store, newest.getLong(0)));
            }
        }
        return null;
    }

    /** The host's part of a TabHost: the current tab's activity runs (the one shown before ends). */
    private void startTabs(List<ActivityController<? extends Activity>> started) throws Exception {
        for (ActivityController<? extends Activity> c : new ArrayList<>(started)) {
            Activity a = c.get();
            TabHost tabs = a.isFinishing() ? null : a.findViewById(android.R.id.tabhost); // the one on screen (getTabHost() may not be)
            if ((tabs == null || tabs.getCurrentTabTag() == null) && !a.isFinishing() && a instanceof TabActivity) tabs = ((TabActivity) a).getTabHost(); // or the one it filled
            if (tabs == null || tabs.getCurrentTab() < 0 || Integer.valueOf(tabs.getCurrentTab()).equals(shownTab.get(a))) continue;
            TabHost.TabSpec spec;
            try {
                spec = shadowOf(tabs).getCurrentTabSpec();
            } catch (IndexOutOfBoundsException notYet) { // its tabs aren't added yet
                continue;
            }
            Intent intent = spec == null ? null : ((ShadowTabHost.ShadowTabSpec) Shadow.extract(spec)).getContentAsIntent();
            if (intent == null) continue;
            Activity before = tabActivity.remove(a);
            if (before != null) before.finish();
            ActivityController<? extends Activity> tab = Robolectric.buildActivity(activityClass(intent), intent);
            if (a instanceof ActivityGroup) { // the tab's activity runs in its group, as LocalActivityManager runs it
                shadowOf(tab.get()).setParent(a);
                Object run = ReflectionHelpers.callConstructor(Class.forName("android.app.LocalActivityManager$LocalActivityRecord"),
                        ClassParameter.from(String.class, spec.getTag()), ClassParameter.from(Intent.class, intent));
                ReflectionHelpers.setField(run, "activity", tab.get());
                ReflectionHelpers.<Map<String, Object>>getField(((ActivityGroup) a).getLocalActivityManager(), "mActivities").put(spec.getTag(), run);
            }
            tab.setup();
            System.out.println("tab: " + intent.getComponent().getShortClassName());
            started.add(tab);
            shownTab.put(a, tabs.getCurrentTab());
            tabActivity.put(a, tab.get());
        }
    }

    /** One step of -Dstart.steps on the shown screens, the top one first; false while its view isn't shown. */
    private boolean act(List<ActivityController<? extends Activity>> started, String[] step) throws Exception {
        WebView web = top(started) == null ? null : WebEngine.find(top(started).get().getWindow().getDecorView());
        if (web != null && step[0].equals("type") && step.length > 2 && WebEngine.type(web, step[1], step[2])) return true; // a web page's field
        if (web != null && step[0].equals("tap") && WebEngine.submit(web, step.length > 2 ? step[1] + " " + step[2] : step[1])) return true; // its button
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        if (step[0].equals("back") && popup != null && popup.isShowing() && popup.isFocusable()) {
            popup.dismiss(); // back closes a pop-up menu first
            return true;
        } else if (step[0].equals("back")) {
            for (int i = started.size() - 1; i >= 0; i--) {
                if (!started.get(i).get().isFinishing()) {
                    started.get(i).get().onBackPressed();
                    return true;
                }
            }
        }
        List<View> roots = new ArrayList<>(); // what is shown: a popped-up menu, then the screens, the top one first
        if (popup != null && popup.isShowing()) roots.add(popup.getContentView());
        List<Dialog> dialogs = ShadowDialog.getShownDialogs(); // then the dialogs still up, the newest first
        List<View> inDialogs = new ArrayList<>();
        for (int i = dialogs.size() - 1; i >= 0; i--) {
            if (dialogs.get(i).isShowing()) inDialogs.add(dialogs.get(i).getWindow().getDecorView());
        }
        roots.addAll(inDialogs);
        for (int i = started.size() - 1; i >= 0; i--) {
            if (!started.get(i).get().isFinishing()) roots.add(started.get(i).get().getWindow().getDecorView());
        }
        for (View root : roots) {
            int id = root.getResources().getIdentifier(step[1], "id", root.getContext().getPackageName());
            View v = id == 0 ? null : shown(root, id);
            if (step[0].equals("type") && v instanceof ViewGroup) v = field((ViewGroup) v); // a field inside a compound one
            if (step[0].equals("date") && (v = picker(root)) != null) { // a date picker's date: date YYYY-MM-DD
                String[] ymd = step[1].split("-");
                ((DatePicker) v).updateDate(Integer.parseInt(ymd[0]), Integer.parseInt(ymd[1]) - 1, Integer.parseInt(ymd[2]));
                return true;
            }
            if (step[0].equals("check") && v != null && step.length > 2) { // check ID X: the switch ID in the row showing X
                View row = text(root, step[2]);
                while (row != null && shown(row, id) == null) row = row.getParent() instanceof View ? (View) row.getParent() : null;
                if (row == null && root == roots.get(0)) scroll(root);
                if (row == null) continue;
                v = shown(row, id);
                return ((CompoundButton) v).isChecked() || v.performClick() || true;
            }
            if (step[0].equals("type") && v instanceof EditText) {
                ((EditText) v).setText(step.length > 2 ? step[2] : "");
                return true;
            } else if (step[0].equals("check") && v instanceof CompoundButton) {
                ((CompoundButton) v).setChecked(true);
                return true;
            } else if (step[0].equals("swipe") && v != null) { // swipe ID: a finger drags across view ID to the left (a pager's next page)
                swipe(v);
                return true;
            } else if (step[0].equals("tap") || step[0].equals("hold")) {
                if (v != null && step.length > 2) v = text(v, step[2]);
                else if (v == null) v = text(root, step.length > 2 ? step[1] + " " + step[2] : step[1]);
                if (v == null && root == roots.get(0)) scroll(root); // the user looks further down
                if (v == null || !v.isEnabled()) continue;
                boolean inList = false; // a list's row is clicked as below; its own listener closes its pop-up
                for (View p = v; p.getParent() instanceof View && !inList; p = (View) p.getParent()) inList = p.getParent() instanceof AdapterView;
                if (step[0].equals("hold") || (popup != null && root == popup.getContentView() && !inList)) { // a finger on the screen
                    heldDown = SystemClock.uptimeMillis();
                    touch(v, MotionEvent.ACTION_DOWN, heldDown);
                    if (step[0].equals("tap")) touch(v, MotionEvent.ACTION_UP, heldDown); // (a pop-up menu closes on it)
                    else held = v;
                    release = System.currentTimeMillis() + 3000; // held for 3 s
                    return true;
                }
                for (View p = v; p.getParent() instanceof View; p = (View) p.getParent()) {
                    if (p instanceof CompoundButton || p instanceof android.widget.Spinner || p.hasOnClickListeners()) { // (a spinner drops its list down; a row that takes its own clicks too)
                        return p.performClick() || true;
                    } else if (p.getParent() instanceof AdapterView) {
                        AdapterView<?> list = (AdapterView<?>) p.getParent();
                        View own = list.getOnItemClickListener() == null && !(list instanceof ExpandableListView) ? clickable(p) : null; // a row the list doesn't take: its own button (an expandable list takes its own: a group opens, a member is picked)
                        return (own != null ? own.performClick() : list.performItemClick(p, list.getPositionForView(p), 0)) || true;
                    }
                }
                if (inDialogs.contains(root)) { // a dialog's view that nothing takes: the finger touches it there, as on a phone
                    heldDown = SystemClock.uptimeMillis();
                    touch(v, MotionEvent.ACTION_DOWN, heldDown);
                    touch(v, MotionEvent.ACTION_UP, heldDown);
                    return true;
                }
            }
        }
        return false;
    }

    /** A touch of the finger on the middle of v, delivered to its window. */
    private static void touch(View v, int action, long down) {
        int[] at = new int[2];
        v.getLocationInWindow(at);
        MotionEvent e = MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, at[0] + v.getWidth() / 2f, at[1] + v.getHeight() / 2f, 0);
        v.getRootView().dispatchTouchEvent(e);
        e.recycle();
    }

    private static void swipe(View v) {
        int[] at = new int[2];
        v.getLocationInWindow(at);
        long down = SystemClock.uptimeMillis();
        for (int i = 0; i <= 6; i++) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == 6 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            MotionEvent e = MotionEvent.obtain(down, down + i * 20, action, at[0] + v.getWidth() * (0.9f - 0.13f * i), at[1] + v.getHeight() / 2f, 0);
            v.getRootView().dispatchTouchEvent(e);
            e.recycle();
        }
    }

    private static View clickable(View v) {
        if (v.hasOnClickListeners()) return v;
        View found = null;
        for (int i = 0; v instanceof ViewGroup && found == null && i < ((ViewGroup) v).getChildCount(); i++) found = clickable(((ViewGroup) v).getChildAt(i));
        return found;
    }

    /** The texts shown under v, e.g. a notification's own view. */
    private static String texts(View v) {
        String shown = v.getVisibility() == View.VISIBLE && v instanceof TextView ? ((TextView) v).getText() + " " : "";
        for (int i = 0; v instanceof ViewGroup && v.getVisibility() == View.VISIBLE && i < ((ViewGroup) v).getChildCount(); i++) shown += texts(((ViewGroup) v).getChildAt(i));
        return shown;
    }

    private static View picker(View v) {
        if (v instanceof DatePicker && v.isShown()) return v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View found = picker(((ViewGroup) v).getChildAt(i));
            if (found != null) return found;
        }
        return null;
    }

    /** The shown view with that id under v (a list's rows share their ids), or null. */
    private static View shown(View v, int id) {
        if (!v.isShown()) return null;
        if (v.getId() == id) return v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View found = shown(((ViewGroup) v).getChildAt(i), id);
            if (found != null) return found;
        }
        return null;
    }

    private static View field(ViewGroup g) {
        for (int i = 0; i < g.getChildCount(); i++) {
            View c = g.getChildAt(i);
            View found = c instanceof ViewGroup ? field((ViewGroup) c) : c;
            if (found instanceof EditText) return found;
        }
        return null;
    }

    /** Scrolls the shown lists under v down by half their height. */
    private static void scroll(View v) {
        if (v instanceof AbsListView && v.isShown() && v.getGlobalVisibleRect(new android.graphics.Rect())) {
            ((AbsListView) v).scrollListBy(v.getHeight() / 2);
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) scroll(((ViewGroup) v).getChildAt(i));
    }

    /** The text on screen (no field) under v that reads text, else the first that begins with it, or null. */
    private static View text(View v, String text) {
        View found = text(v, text, true);
        return found != null ? found : text(v, text, false);
    }

    private static View text(View v, String text, boolean whole) {
        if (!v.isShown() || !v.getGlobalVisibleRect(new android.graphics.Rect())) return null;
        String shown = v instanceof TextView && !(v instanceof EditText) ? ((TextView) v).getText().toString() : null;
        if (shown != null && (whole ? shown.equals(text) : shown.startsWith(text))) return v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View found = text(((ViewGroup) v).getChildAt(i), text, whole);
            if (found != null) return found;
        }
        return null;
    }

    /** What the user does on the guide and the login screen, once each. */
    private void actAsUser(Activity top, String user) {
        if (top.isFinishing() || actedOn.contains(top)) return;
        if (top instanceof GuideActivity) {
            ViewPager pager = top.findViewById(R.id.vPager);
            for (int i = 1; i < pager.getAdapter().getCount(); i++) {
                pager.setCurrentItem(i);
                shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(300));
            }
            for (int i = 0; i < pager.getChildCount(); i++) {
                View enter = pager.getChildAt(i).findViewById(R.id.iv_goin);
                if (enter.getVisibility() == View.VISIBLE) {
                    System.out.println("user: pages through the guide, taps " + ((TextView) enter).getText());
                    enter.performClick();
                }
            }
        } else if (top instanceof LoginActivity && !user.isEmpty() && ShadowDialog.getShownDialogs().stream().noneMatch(Dialog::isShowing)) { // (-Dstart.user= : the steps start on the login screen); once no dialog covers it
            String password = System.getProperty("start.password", "");
            ((EditText) top.findViewById(R.id.et_login_uid)).setText(user);
            ((EditText) top.findViewById(R.id.et_login_pwd)).setText(password);
            System.out.println("user: types " + user + " / " + password + ", taps login");
            top.findViewById(R.id.btn_login_login).performClick();
        } else {
            return;
        }
        actedOn.add(top);
    }

    private static Class<? extends Activity> activityClass(Intent intent) throws ClassNotFoundException {
        return Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
    }

    private static void printTexts(View v, String indent) {
        if (v.getVisibility() != View.VISIBLE || !v.getGlobalVisibleRect(new android.graphics.Rect())) return;
        if (v instanceof TextView) {
            TextView tv = (TextView) v;
            CharSequence text = tv.getText();
            if (text.length() == 0 && tv instanceof EditText && tv.getHint() != null) text = "[" + tv.getHint() + "]";
            if (text.length() > 0) System.out.println(indent + v.getClass().getSimpleName() + ": " + text);
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) printTexts(g.getChildAt(i), indent);
        }
    }

    private static void savePng(View root, File file) throws Exception {
        int w = root.getWidth() > 0 ? root.getWidth() : 480;
        int h = root.getHeight() > 0 ? root.getHeight() : 800;
        if (root.getWidth() == 0) {
            root.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
            root.layout(0, 0, w, h);
        }
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screen saved: " + file.getAbsolutePath() + " (" + w + "x" + h + ")");
    }
}
