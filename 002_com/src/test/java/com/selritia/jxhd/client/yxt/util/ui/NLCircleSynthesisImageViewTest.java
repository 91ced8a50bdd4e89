package com.selritia.jxhd.client.yxt.util.ui;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;

import com.selritia.jxhd.client.yxt.util.ui.circularavatar.NLCircleSynthesisImageView;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE) // the avatars drawn as on a phone
public class NLCircleSynthesisImageViewTest {

    private static Bitmap filled(int color) {
        Bitmap b = Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888);
        b.eraseColor(color);
        return b;
    }

    /** Three members: the first fills the left half, the second the top-right quarter, the third the bottom-right. */
    @Test
    public void threeAvatarsFillLeftHalfAndBothRightQuarters() {
        Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        NLCircleSynthesisImageView view = new NLCircleSynthesisImageView(a, null);
        ArrayList<Bitmap> faces = new ArrayList<Bitmap>();
        faces.add(filled(Color.RED));
        faces.add(filled(Color.GREEN));
        faces.add(filled(Color.BLUE));
        view.setImageBitmaps(faces);
        view.layout(0, 0, 100, 100);
        Bitmap out = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(out));

        assertEquals(Color.RED, out.getPixel(20, 70));
        assertEquals(Color.GREEN, out.getPixel(80, 30));
        assertEquals(Color.BLUE, out.getPixel(80, 70));
    }
}
