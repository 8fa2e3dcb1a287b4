/*
 * Tests loading an album by code from MainActivity's toolbar against a local HTTP server process
 * that serves SUMMER24 from a temporary folder. The server is started with the JDK's source
 * launcher and prints the port it chose, and the fotobook.download.url system property is pointed
 * at that port. The tests cover a good load followed by the duplicate check, an unzip that cannot
 * write an entry, and the error paths for an empty code, a refused connection followed by
 * Continue, an unknown code and no network.
 */
package com.zalrolor.fotobook;

import static com.zalrolor.fotobook.TestAlbums.button;
import static com.zalrolor.fotobook.TestAlbums.dialog;
import static com.zalrolor.fotobook.TestAlbums.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.zalrolor.fotobook.download.DownloadAndExtractFile;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.net.ServerSocket;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/** Job 2: Load Album -> LoadDialog -> Go, against the album server stand-in on loopback. */
@RunWith(RobolectricTestRunner.class)
public class LoadAlbumTest {

    /**
     * A fresh folder for each test; setUp fills it with SUMMER24, whose cover is 40 square.
     */
    @Rule
    public TemporaryFolder albums = new TemporaryFolder();
    /**
     * Stays null in tests that never start a server, which is why stopServer checks for null.
     */
    private Process server;
    private MainActivity activity;

    @Before
    public void setUp() throws Exception {
        TestAlbums.album(albums.getRoot(), "SUMMER24", 40);
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    @After
    public void stopServer() {
        if (server != null) {
            server.destroy();
        }
    }

    private void startServer() throws Exception {
        // Port 0 lets the server bind any free port; the relative path stubs/AlbumServer.java is
        // resolved against the working directory, which must therefore be the project root.
        server = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "stubs/AlbumServer.java",
                albums.getRoot().getPath(), "0").redirectError(ProcessBuilder.Redirect.INHERIT).start();
        // Blocks until the server prints its first line, the bound port, so the URL is set only
        // once the server is listening.
        String port = new BufferedReader(new InputStreamReader(server.getInputStream())).readLine();
        pointAt(Integer.parseInt(port));
    }

    private static void pointAt(int port) {
        // A JVM-wide system property, so the value lasts for later tests in the same JVM until it
        // is set again.
        System.setProperty("fotobook.download.url", "http://127.0.0.1:" + port + "/flip/");
    }

    private void enterCode(String code) {
        ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.mbtn_loadAlbum, 0);
        shadowOf(activity.getMainLooper()).idle();
        ((EditText) button(activity, "loadAlbum", R.id.et_album_code)).setText(code);
        button(activity, "loadAlbum", R.id.btn_go).performClick();
    }

    @Test
    public void loadsAlbumByCode() throws Exception {
        startServer();
        // The code is typed in lower case, yet the checks below expect the album to be stored and
        // recorded as SUMMER24.
        enterCode("summer24");
        ImageView preview = activity.findViewById(R.id.ivPreview);
        waitUntil(() -> activity.findViewById(R.id.liner).getVisibility() == View.VISIBLE);

        File album = new File(TestAlbums.saffronDir(), "SUMMER24");
        assertTrue(new File(album, "photos/p1.png").isFile());
        // checkDuplicate returns the code when it is recorded and an empty string when it is not,
        // as the delete test in MainActivityTest also shows.
        assertEquals("SUMMER24", Checking.checkDuplicate("SUMMER24"));
        // 40 is SUMMER24's cover size, so the preview must be showing front/cover.png.
        assertEquals(40, preview.getDrawable().getIntrinsicWidth());
        assertEquals(1, ((RecyclerView) activity.findViewById(R.id.gridView1)).getAdapter().getItemCount());

        // A second load of the same code must stop at the duplicate check with a toast instead of
        // downloading again.
        enterCode("SUMMER24");
        assertEquals("Album already exists", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void unzipFailsWhenAnEntryCannotBeWritten() throws Exception {
        File archive = albums.newFile("SPRING01.zip");
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(archive))) {
            // No entry for SPRING01/photos/, so the folder for this file is not there.
            zip.putNextEntry(new ZipEntry("SPRING01/photos/p0.png"));
            zip.write(new byte[] {1, 2, 3});
        }
        // unzipFile must report false rather than throw when it cannot create an output file.
        assertFalse(new DownloadAndExtractFile().unzipFile(archive.getPath(), albums.newFolder("out").getPath()));
    }

    @Test
    public void loadErrors() throws Exception {
        // An empty code leads to the error dialog; its Retry button must close that dialog and
        // reopen the load dialog.
        enterCode("");
        waitUntil(() -> dialog(activity, "error") != null);
        button(activity, "error", R.id.btn_retry).performClick();
        waitUntil(() -> dialog(activity, "error") == null && dialog(activity, "loadAlbum") != null);

        int closedPort;
        // Binding port 0 and closing the socket at once gives a port with nothing listening, so
        // the download is refused.
        try (ServerSocket socket = new ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        pointAt(closedPort);
        enterCode("SUMMER24");
        waitUntil(() -> dialog(activity, "downloadStop") != null);
        // The server is started and the URL repointed before Continue is pressed, so the retried
        // download succeeds.
        startServer();
        button(activity, "downloadStop", R.id.btn_continue).performClick();
        waitUntil(() -> activity.findViewById(R.id.liner).getVisibility() == View.VISIBLE);
        assertEquals("SUMMER24", Checking.checkDuplicate("SUMMER24"));

        // The server has no WINTER23 folder and answers 404, which must lead to the error dialog.
        enterCode("WINTER23");
        waitUntil(() -> dialog(activity, "error") != null);

        ConnectivityManager connectivity = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Both mobile and Wi-Fi are reported as disconnected, so the load ends with the
        // no-connection toast.
        for (int type : new int[] {ConnectivityManager.TYPE_MOBILE, ConnectivityManager.TYPE_WIFI}) {
            shadowOf(connectivity).setNetworkInfo(type, ShadowNetworkInfo.newInstance(
                    NetworkInfo.DetailedState.DISCONNECTED, type, 0, false, NetworkInfo.State.DISCONNECTED));
        }
        enterCode("AUTUMN22");
        assertEquals("No Internet Connection", ShadowToast.getTextOfLatestToast());
    }
}
