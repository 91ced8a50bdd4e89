package com.selritia.jxhd.client.yxt.activity.system;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.EditText;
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
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowTabHost;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The 002 launcher (host part only): the Application from the manifest, then the launcher
 * activity, then every activity the app itself starts, with the main looper run for a while.
 * Prints the visible activity and its texts and saves the screen to target/screen.png.
 * Run by start.sh (which starts the replacement server first); its name keeps it out of the
 * normal test run. -Dstart.seconds=N runs the app longer (default 12). With -Dstart.user=ACCOUNT
 * -Dstart.password=PW the launcher acts as the user: pages through the guide, taps its enter button,
 * types the account and password into the login screen and taps login.
 * With -Dstart.steps="step; step; ..." the user goes on, once the main panel shows, one step at a
 * time (a step waits until what it names is shown): {@code tap X} taps the view whose id is X, or
 * the shown text that begins with X (a button, a list's row, a tab), {@code tap ID X} such a text in
 * the view ID (on a popped-up menu or a dialog first); {@code type ID TEXT} types into a field;
 * {@code check ID} checks a radio button; {@code back}; {@code sleep N}. As the host, the launcher
 * starts the current tab's activity of a screen with tabs (Robolectric's TabHost starts none).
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
        List<String> steps = new ArrayList<>();
        for (String step : System.getProperty("start.steps", "").split(";")) {
            if (!step.trim().isEmpty()) steps.add(step.trim());
        }
        long resume = 0;
        Canvas frame = new Canvas(Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888));
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
            if (user != null) actAsUser(started.get(started.size() - 1).get(), user);
            startTabs(started);
            for (Activity done : new ArrayList<>(resultTo.keySet())) { // the host hands a result back
                if (done.isFinishing()) {
                    shadowOf(resultTo.remove(done)).receiveResult(done.getIntent(), shadowOf(done).getResultCode(), shadowOf(done).getResultIntent());
                }
            }
            for (ActivityController<? extends Activity> c : started) { // the host draws its frames
                View root = c.get().getWindow().getDecorView();
                if (!c.get().isFinishing() && root.getWidth() > 0) root.draw(frame);
            }
            if (!steps.isEmpty() && System.currentTimeMillis() >= resume && shows(started, MainPanelActivity.class)) {
                String[] step = steps.get(0).split("\\s+", 3);
                if (step[0].equals("sleep")) {
                    resume = System.currentTimeMillis() + 1000L * Integer.parseInt(step[1]);
                    steps.remove(0);
                } else if (act(started, step)) {
                    System.out.println("user: " + steps.remove(0));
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
                started.add(Robolectric.buildActivity(activityClass(next), next).setup());
                if (caller != null) resultTo.put(started.get(started.size() - 1).get(), caller);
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
    private final Map<Activity, Integer> shownTab = new HashMap<>();
    private final Map<Activity, Activity> tabActivity = new HashMap<>();
    private final Map<Activity, Activity> resultTo = new HashMap<>();

    private static boolean shows(List<ActivityController<? extends Activity>> started, Class<?> cls) {
        for (ActivityController<? extends Activity> c : started) {
            if (cls.isInstance(c.get())) return true;
        }
        return false;
    }

    /** The host's part of a TabHost: the current tab's activity runs (the one shown before ends). */
    private void startTabs(List<ActivityController<? extends Activity>> started) throws Exception {
        for (ActivityController<? extends Activity> c : new ArrayList<>(started)) {
            Activity a = c.get();
            TabHost tabs = a.isFinishing() ? null : a.findViewById(android.R.id.tabhost);
            if (tabs == null || tabs.getCurrentTab() < 0 || Integer.valueOf(tabs.getCurrentTab()).equals(shownTab.get(a))) continue;
            TabHost.TabSpec spec;
            try {
                spec = shadowOf(tabs).getCurrentTabSpec();
            } catch (IndexOutOfBoundsException notYet) { // its tabs aren't added yet
                continue;
            }
            Intent intent = spec == null ? null : ((ShadowTabHost.ShadowTabSpec) Shadow.extract(spec)).getContentAsIntent();
            if (intent == null) continue;
            if (tabActivity.containsKey(a)) tabActivity.get(a).finish();
            ActivityController<? extends Activity> tab = Robolectric.buildActivity(activityClass(intent), intent).setup();
            System.out.println("tab: " + intent.getComponent().getShortClassName());
            started.add(tab);
            shownTab.put(a, tabs.getCurrentTab());
            tabActivity.put(a, tab.get());
        }
    }

    /** One step of -Dstart.steps on the shown screens, the top one first; false while its view isn't shown. */
    private static boolean act(List<ActivityController<? extends Activity>> started, String[] step) {
        if (step[0].equals("back")) {
            for (int i = started.size() - 1; i >= 0; i--) {
                if (!started.get(i).get().isFinishing()) {
                    started.get(i).get().onBackPressed();
                    return true;
                }
            }
        }
        List<View> roots = new ArrayList<>(); // what is shown: a popped-up menu, then the screens, the top one first
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        if (popup != null && popup.isShowing()) roots.add(popup.getContentView());
        Dialog dialog = ShadowDialog.getLatestDialog(); // then a dialog
        if (dialog != null && dialog.isShowing()) roots.add(dialog.getWindow().getDecorView());
        for (int i = started.size() - 1; i >= 0; i--) {
            if (!started.get(i).get().isFinishing()) roots.add(started.get(i).get().getWindow().getDecorView());
        }
        for (View root : roots) {
            int id = root.getResources().getIdentifier(step[1], "id", root.getContext().getPackageName());
            View v = id == 0 ? null : shown(root, id);
            if (step[0].equals("type") && v instanceof ViewGroup) v = field((ViewGroup) v); // a field inside a compound one
            if (step[0].equals("type") && v instanceof EditText) {
                ((EditText) v).setText(step.length > 2 ? step[2] : "");
                return true;
            } else if (step[0].equals("check") && v instanceof CompoundButton) {
                ((CompoundButton) v).setChecked(true);
                return true;
            } else if (step[0].equals("tap")) {
                if (v != null && step.length > 2) v = text(v, step[2]);
                else if (v == null) v = text(root, step.length > 2 ? step[1] + " " + step[2] : step[1]);
                if (v == null && root == roots.get(0)) scroll(root); // the user looks further down
                if (v == null || !v.isEnabled()) continue;
                for (View p = v; p.getParent() instanceof View; p = (View) p.getParent()) {
                    if (p instanceof CompoundButton) {
                        return p.performClick() || true;
                    } else if (p.getParent() instanceof AdapterView) {
                        AdapterView<?> list = (AdapterView<?>) p.getParent();
                        return list.performItemClick(p, list.getPositionForView(p), 0) || true;
                    } else if (p.hasOnClickListeners()) {
                        return p.performClick() || true;
                    }
                }
            }
        }
        return false;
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

    /** The text on screen (no field) under v that begins with text, or null. */
    private static View text(View v, String text) {
        if (!v.isShown() || !v.getGlobalVisibleRect(new android.graphics.Rect())) return null;
        if (v instanceof TextView && !(v instanceof EditText) && ((TextView) v).getText().toString().startsWith(text)) return v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View found = text(((ViewGroup) v).getChildAt(i), text);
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
