/*
 * Runs BackUp on two File objects that need not exist, then waits for backUp.txt in the Saffron
 * Fotobook folder under external storage to have content. The file must hold exactly the last path
 * segment of each file as a compact JSON array, in the order given, with nothing after it.
 */
package com.zalrolor.fotobook;

import static com.zalrolor.fotobook.TestAlbums.waitUntil;
import static org.junit.Assert.assertEquals;

import android.os.Environment;

import com.zalrolor.fotobook.util.BackUp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;

/** Job 10: BackUp writes the names of the files it is given to backUp.txt as a JSON array. */
@RunWith(RobolectricTestRunner.class)
public class BackUpTest {

    @Test
    public void writesFileNamesAsJson() throws Exception {
        File[] albums = {new File("/albums/SPRING01"), new File("/albums/SUMMER24")};
        new BackUp(RuntimeEnvironment.getApplication()).execute(albums);

        File backUp = new File(Environment.getExternalStorageDirectory(), "Saffron Fotobook/backUp.txt");
        waitUntil(() -> backUp.length() > 0);
        assertEquals("[\"SPRING01\",\"SUMMER24\"]", new String(Files.readAllBytes(backUp.toPath())));
    }
}
