/*
 * Boots the app through Host, prints which activity ended up in front, then draws that activity's
 * window into a bitmap and saves it as a PNG.
 */
package com.bratafen.studentscornerpharmacy;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/** The start command (see README): boots the app from its launcher and writes target/screen.png. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        Activity front = Host.launch();
        System.out.println("In front: " + front.getClass().getName());
        View screen = front.getWindow().getDecorView();
        // Bitmap.createBitmap throws when a side is zero, which happens if the decor view was
        // never laid out, so each side is at least 1 and the result is a 1×1 image.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(screen.getWidth(), 1), Math.max(screen.getHeight(), 1), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        // FileOutputStream does not create folders, so the target directory must already exist or
        // this throws.
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            // PNG is lossless, so the quality argument of 100 has no effect on the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen written to target/screen.png");
    }
}
