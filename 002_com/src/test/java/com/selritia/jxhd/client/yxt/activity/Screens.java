package com.selritia.jxhd.client.yxt.activity;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/** What the screen-driven job tests do on the screens: wait, find what a screen shows, follow what it starts. */
public final class Screens {
    private Screens() {
    }

    public static boolean waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            if (condition.getAsBoolean()) return true;
            try {
                Thread.sleep(30);
            } catch (InterruptedException e) {
                return false;
            }
        }
        return false;
    }

    public static Intent startedNext(Class<?> cls) {
        Intent next;
        while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
            if (next.getComponent() != null && cls.getName().equals(next.getComponent().getClassName())) return next;
        }
        throw new AssertionError(cls.getSimpleName() + " was not started");
    }

    /** Taps the button on the screen, then the item of the menu it pops up. */
    public static void menuItem(android.app.Activity screen, int button, int item) {
        screen.findViewById(button).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(item).performClick();
    }

    public static View clickable(View view) {
        while (!view.hasOnClickListeners() && view.getParent() instanceof View) view = (View) view.getParent();
        return view;
    }

    /** The shown text view under root that reads text (a prefix), or null. */
    public static View text(View root, String text) {
        if (root instanceof TextView) return shows(root, text) ? root : null;
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            View found = text(((ViewGroup) root).getChildAt(i), text);
            if (found != null) return found;
        }
        return null;
    }

    public static boolean shows(View view, String text) {
        if (view instanceof TextView) return view.isShown() && ((TextView) view).getText().toString().startsWith(text);
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            if (shows(((ViewGroup) view).getChildAt(i), text)) return true;
        }
        return false;
    }

    /** The phone's camera answers the asker's capture with a shot in the file it names; the user confirms the crop. */
    public static void shoot(android.app.Activity asker) throws java.io.IOException {
        Intent camera = shadowOf(asker).getNextStartedActivityForResult().intent;
        try (java.io.FileOutputStream shot = new java.io.FileOutputStream(((android.net.Uri) camera.getParcelableExtra(android.provider.MediaStore.EXTRA_OUTPUT)).getPath())) {
            android.graphics.Bitmap.createBitmap(64, 48, android.graphics.Bitmap.Config.ARGB_8888).compress(android.graphics.Bitmap.CompressFormat.JPEG, 90, shot);
        }
        shadowOf(asker).receiveResult(camera, android.app.Activity.RESULT_OK, null);
        Intent cropping = shadowOf(asker).getNextStartedActivityForResult().intent;
        com.selritia.jxhd.client.yxt.activity.common.ImageCrop crop =
                org.robolectric.Robolectric.buildActivity(com.selritia.jxhd.client.yxt.activity.common.ImageCrop.class, cropping).setup().get();
        crop.TbSubmit();
        shadowOf(asker).receiveResult(cropping, shadowOf(crop).getResultCode(), null);
    }
}
