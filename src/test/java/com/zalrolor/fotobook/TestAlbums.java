package com.zalrolor.fotobook;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.view.View;

import androidx.fragment.app.DialogFragment;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

/**
 * Album folders as the app keeps them, and the waits a test needs while the app's AsyncTasks run.
 */
final class TestAlbums {

    private TestAlbums() {
    }

    /**
     * Writes root/code/front/cover.png (coverSize square) and photos/p0.png, p1.png, p2.png (20,
     * 30 and 40 square), so that each picture is told apart by its size.
     */
    static File album(File root, String code, int coverSize) throws IOException {
        File album = new File(root, code);
        picture(new File(album, "front/cover.png"), coverSize);
        for (int i = 0; i < 3; i++) {
            picture(new File(album, "photos/p" + i + ".png"), 20 + 10 * i);
        }
        return album;
    }

    private static void picture(File file, int size) throws IOException {
        file.getParentFile().mkdirs();
        ImageIO.write(new BufferedImage(size, size, BufferedImage.TYPE_INT_RGB), "png", file);
    }

    static File saffronDir() {
        return RuntimeEnvironment.getApplication().getDir("saffron", Context.MODE_PRIVATE);
    }

    /**
     * Puts albums in the app's private folder, recorded as the app records them, with covers 10,
     * 20, ... square, and starts MainActivity once they are listed.
     */
    static MainActivity startWith(String... codes) throws Exception {
        new Checking(RuntimeEnvironment.getApplication());
        for (int i = 0; i < codes.length; i++) {
            album(saffronDir(), codes[i], 10 * (i + 1));
            Checking.addData(saffronDir(), codes[i]);
        }
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The preview starts shown and the strip hidden; the first reload sets both.
        View shown = activity.findViewById(codes.length == 0 ? R.id.ivPreview : R.id.liner);
        waitUntil(() -> shown.getVisibility() == (codes.length == 0 ? View.GONE : View.VISIBLE));
        return activity;
    }

    /**
     * Puts SPRING01 and SPRING02 in the private folder but records only the folder listed first,
     * and starts MainActivity. The strip shows the listing reversed, so its one album stands after
     * the folder that it leaves out.
     */
    static MainActivity startWithUnrecordedFolder() throws Exception {
        album(saffronDir(), "SPRING01", 10);
        album(saffronDir(), "SPRING02", 20);
        return startWith(saffronDir().listFiles()[0].getName());
    }

    /** Runs the main looper until done holds, while background threads finish their work. */
    static void waitUntil(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(25));
        }
        assertTrue(done.getAsBoolean());
    }

    static DialogFragment dialog(MainActivity activity, String tag) {
        return (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag);
    }

    static View button(MainActivity activity, String dialogTag, int id) {
        return dialog(activity, dialogTag).getDialog().findViewById(id);
    }
}
