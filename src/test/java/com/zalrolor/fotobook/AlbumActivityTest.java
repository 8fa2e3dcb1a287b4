/*
 * Drives the album flow under Robolectric. MainActivity is seeded with one album, and a preview
 * click must start AlbumActivity with that album's photos path; AlbumActivity is then built from
 * the same intent. A synthetic right-to-left swipe on the FlipViewController must show the next
 * page, and a two-finger spread on that page must bring its image-matrix scale to twice the fit
 * scale. Each page is told apart by the intrinsic width of its drawable.
 */
package com.zalrolor.fotobook;

import static com.zalrolor.fotobook.TestAlbums.saffronDir;
import static com.zalrolor.fotobook.TestAlbums.startWith;
import static com.zalrolor.fotobook.TestAlbums.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Matrix;
import android.view.InputDevice;
import android.view.MotionEvent;
import android.widget.ImageView;

import com.aphidmobile.flip.FlipViewController;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

/** Job 4: tapping the preview opens the album's pages, which flip on a swipe and zoom to 2x. */
@RunWith(RobolectricTestRunner.class)
public class AlbumActivityTest {

    /**
     * Advanced 20 ms for each synthetic event, so the gesture handlers see timestamps that keep
     * increasing.
     */
    private long time;

    /** A touch at y = 100 with one finger at each of xs. */
    private MotionEvent touch(int action, float... xs) {
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[xs.length];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[xs.length];
        for (int i = 0; i < xs.length; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            properties[i].id = i;
            properties[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xs[i];
            coords[i].y = 100;
        }
        time += 20;
        // The remaining arguments are meta state 0, button state 0, x and y precision 1, device id
        // 0, edge flags 0, a touchscreen source and flags 0.
        return MotionEvent.obtain(0, time, action, xs.length, properties, coords, 0, 0, 1, 1, 0, 0,
                InputDevice.SOURCE_TOUCHSCREEN, 0);
    }

    private static int pageWidth(FlipViewController flip) {
        // The flip view holds a single page child; the intrinsic width of its drawable says which
        // picture is shown.
        return ((ImageView) flip.getChildAt(0)).getDrawable().getIntrinsicWidth();
    }

    @Test
    public void readsAlbumPageByPage() throws Exception {
        MainActivity main = startWith("SPRING01");
        main.findViewById(R.id.ivPreview).performClick();
        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals(new File(saffronDir(), "SPRING01/photos").getAbsolutePath(), open.getStringExtra("path"));

        AlbumActivity album = Robolectric.buildActivity(AlbumActivity.class, open).setup().get();
        FlipViewController flip = album.findViewById(R.id.flipView);
        waitUntil(() -> flip.getChildCount() == 1 && flip.getChildAt(0).getWidth() > 0);
        // Pages are p0, p1, p2 in name order, 20, 30 and 40 square.
        assertEquals(20, pageWidth(flip));
        // The drag starts 10 px from the right edge, passes the middle and ends 10 px from the
        // left, so it crosses almost the whole width toward the left.
        float right = flip.getWidth() - 10;
        flip.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, right));
        flip.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, right / 2));
        flip.dispatchTouchEvent(touch(MotionEvent.ACTION_UP, 10));
        waitUntil(() -> flip.getChildCount() == 1 && flip.getChildAt(0).getWidth() > 0);
        assertEquals(30, pageWidth(flip));

        ImageView page = (ImageView) flip.getChildAt(0);
        // Centre fit scales a 30-square page by the smaller of width/30 and height/30, which is
        // min(width, height)/30; the zoom is measured against this value.
        float fit = Math.min(page.getWidth(), page.getHeight()) / 30f;
        page.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 100));
        // The second finger goes down at x 200 with its pointer index 1 packed into the action's
        // index bits, so the two fingers start 100 px apart.
        page.dispatchTouchEvent(touch(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 100, 200));
        // Each move widens the span by 80 px, reaching 900 px at the last step, far more than a
        // doubling; the assertion expects the zoom to stop at 2x.
        for (int spread = 1; spread <= 10; spread++) {
            page.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 100 - 40 * spread, 200 + 40 * spread));
        }
        float[] values = new float[9];
        page.getImageMatrix().getValues(values);
        assertEquals(2f, values[Matrix.MSCALE_X] / fit, 0.01f);
    }
}
