package com.selritia.jxhd.client.yxt.activity.system;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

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
 * normal test run. -Dstart.seconds=N runs the app longer (default 12).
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
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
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

    private static Class<? extends Activity> activityClass(Intent intent) throws ClassNotFoundException {
        return Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
    }

    private static void printTexts(View v, String indent) {
        if (v.getVisibility() != View.VISIBLE) return;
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
