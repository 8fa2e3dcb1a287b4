package com.zalrolor.fotobook;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.fragment.app.DialogFragment;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

/**
 * Album folders as the app keeps them, and the waits a test needs while the app's AsyncTasks run.
 */
final class TestAlbums {

    private TestAlbums() {
    }

    /**
     * Writes root/code/front/cover.png (coverSize square) and photos/p0.png, p1.png ... with the
     * given sizes, so that each picture is told apart by its size.
     */
    static File album(File root, String code, int coverSize, int... photoSizes) throws IOException {
        File album = new File(root, code);
        picture(new File(album, "front/cover.png"), coverSize);
        for (int i = 0; i < photoSizes.length; i++) {
            picture(new File(album, "photos/p" + i + ".png"), photoSizes[i]);
        }
        return album;
    }

    private static void picture(File file, int size) throws IOException {
        file.getParentFile().mkdirs();
        ImageIO.write(new BufferedImage(size, size, BufferedImage.TYPE_INT_RGB), "png", file);
    }

    /** Runs the main looper until done holds, while background threads finish their work. */
    static void waitUntil(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }

    static DialogFragment dialog(MainActivity activity, String tag) {
        return (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag);
    }
}
