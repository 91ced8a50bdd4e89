package com.selritia.jxhd.client.yxt.activity.system;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.selritia.jxhd.client.yxt2.activity.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * The 002 launcher (host part only): the Application from the manifest, then the launcher
 * activity, then every activity the app itself starts, with the main looper run for a while.
 * Prints the visible activity and its texts and saves the screen to target/screen.png.
 * Run by start.sh (which starts the replacement server first); its name keeps it out of the
 * normal test run. -Dstart.seconds=N runs the app longer (default 12). With -Dstart.user=ACCOUNT
 * -Dstart.password=PW the launcher acts as the user: pages through the guide, taps its enter button,
 * types the account and password into the login screen and taps login.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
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
        started.add(Robolectric.buildActivity(activityClass(launch), launch).setup());
        long end = System.currentTimeMillis() + 1000L * Integer.getInteger("start.seconds", 12);
        String user = System.getProperty("start.user");
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
            if (user != null) actAsUser(started.get(started.size() - 1).get(), user);
            Intent next = shadowOf(app).getNextStartedActivity();
            if (next != null && next.getComponent() != null) {
                System.out.println("started: " + next.getComponent().getShortClassName());
                started.add(Robolectric.buildActivity(activityClass(next), next).setup());
            } else {
                Thread.sleep(50);
            }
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
        } else if (top instanceof LoginActivity) {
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
