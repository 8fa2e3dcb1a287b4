/*
 * Builds an AlbumListAdapter over two cover paths that do not exist and a width of 1080, attaches
 * it to a GridView, and checks the view for position 1. The cell must be 530 square, and once
 * loading finishes its drawable must be the saffronlogo resource, because the file cannot be read.
 */
package com.zalrolor.fotobook;

import static com.zalrolor.fotobook.TestAlbums.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;

import com.zalrolor.fotobook.Adapter.AlbumListAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;

/** Job 11: a grid of square album covers, with the logo where a cover fails to load. */
@RunWith(RobolectricTestRunner.class)
public class AlbumListAdapterTest {

    @Test
    public void givesSquareCoverPerPathWithLogoOnFailure() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        GridView grid = new GridView(context);
        AlbumListAdapter adapter = new AlbumListAdapter(context,
                new ArrayList<>(Arrays.asList("/missing/SPRING01.png", "/missing/SPRING02.png")), 1080);
        grid.setAdapter(adapter);
        assertEquals(2, adapter.getCount());

        ImageView cover = (ImageView) adapter.getView(1, null, grid);
        ViewGroup.LayoutParams size = cover.getLayoutParams();
        // Width and height are asserted equal, so the cell is square no matter what shape the
        // picture has.
        assertEquals(530, size.width);
        assertEquals(530, size.height);
        // The cover is set only after the background load, so the test runs the looper until a
        // drawable appears.
        waitUntil(() -> cover.getDrawable() != null);
        assertEquals(R.drawable.saffronlogo, shadowOf(cover.getDrawable()).getCreatedFromResId());
    }
}
