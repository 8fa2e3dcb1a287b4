/*
 * Robolectric tests of MainActivity's main screen, built from albums that TestAlbums writes into
 * the app's private saffron folder. They check the launcher entry and toolbar titles, the cover
 * strip and preview, and the delete dialog with its effect on the folder, the records and the
 * database. They also check sharing a code through a chooser with per-app intents, the feedback
 * and btnreview buttons, and the exit dialog on back. Dialogs are found by fragment tag and their
 * buttons by id, and the main looper is idled after each action that posts work.
 */
package com.zalrolor.fotobook;

import static com.zalrolor.fotobook.TestAlbums.button;
import static com.zalrolor.fotobook.TestAlbums.dialog;
import static com.zalrolor.fotobook.TestAlbums.saffronDir;
import static com.zalrolor.fotobook.TestAlbums.startWith;
import static com.zalrolor.fotobook.TestAlbums.startWithUnrecordedFolder;
import static com.zalrolor.fotobook.TestAlbums.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Looper;
import android.os.Parcelable;
import android.view.Menu;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void startsFromLauncher() throws Exception {
        // Finds the launcher activity through the package manager instead of naming MainActivity,
        // so the test fails if the launcher entry points somewhere else.
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.zalrolor.fotobook");
        Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();

        Menu menu = ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu();
        assertEquals("Load Album", menu.findItem(R.id.mbtn_loadAlbum).getTitle().toString());
        assertEquals("Share Album", menu.findItem(R.id.mbtn_shareAlbum).getTitle().toString());
        // With no albums the first reload hides the preview, and the strip stays hidden.
        waitUntil(() -> activity.findViewById(R.id.ivPreview).getVisibility() == View.GONE);
        assertEquals(View.GONE, activity.findViewById(R.id.liner).getVisibility());
    }

    private static View cover(MainActivity activity, int position) {
        // findViewHolderForAdapterPosition returns null when no holder is laid out at that
        // position, so this needs the strip to have completed layout.
        return ((RecyclerView) activity.findViewById(R.id.gridView1)).findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    public void listsAlbumsAndSelectsOne() throws Exception {
        MainActivity activity = startWith("SPRING01", "SPRING02");
        assertEquals(2, ((RecyclerView) activity.findViewById(R.id.gridView1)).getAdapter().getItemCount());

        cover(activity, 1).performClick();
        // The strip shows the folder listing reversed; covers are 10 and 20 square.
        String second = saffronDir().listFiles()[0].getName();
        // Folder listing order is not fixed, and the reversed strip puts listFiles()[0] at
        // position 1; if that folder is SPRING01, its cover is 10 square, otherwise it is
        // SPRING02's 20.
        int expected = second.equals("SPRING01") ? 10 : 20;
        assertEquals(expected, ((ImageView) activity.findViewById(R.id.ivPreview)).getDrawable().getIntrinsicWidth());

        // A tap while the strip reloads after a delete reads the list that the strip shows.
        List<Runnable> background = new ArrayList<>();
        // Background AsyncTask work is queued into this list instead of being run, so the test
        // decides when each task runs relative to main-looper work.
        ShadowPausedAsyncTask.overrideExecutor(background::add);
        cover(activity, 0).performLongClick();
        shadowOf(Looper.getMainLooper()).idle();
        button(activity, "deleteAlbum", R.id.btn_delete).performClick();
        // The first queued task runs and its main-thread results are delivered, which queues a
        // second task.
        background.remove(0).run();
        shadowOf(Looper.getMainLooper()).idle();
        // The second task runs, but its main-thread result is not yet delivered when cover 1 is
        // tapped; the idle that follows delivers it.
        background.remove(0).run();
        cover(activity, 1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, ((RecyclerView) activity.findViewById(R.id.gridView1)).getAdapter().getItemCount());
    }

    @Test
    public void deletesAlbumOnlyOnDelete() throws Exception {
        MainActivity activity = startWithUnrecordedFolder();
        // startWithUnrecordedFolder records only listFiles()[0], so this is the one album in the
        // strip, at position 0.
        File album = saffronDir().listFiles()[0];

        cover(activity, 0).performLongClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Cancel must leave the folder in place.
        button(activity, "deleteAlbum", R.id.btn_cancel).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(album.isDirectory());

        cover(activity, 0).performLongClick();
        shadowOf(Looper.getMainLooper()).idle();
        button(activity, "deleteAlbum", R.id.btn_delete).performClick();
        // Deletion runs in the background; the preview hides once the strip is empty, because the
        // folder left behind was never recorded.
        waitUntil(() -> activity.findViewById(R.id.ivPreview).getVisibility() == View.GONE);
        assertFalse(album.exists());
        assertEquals(1, saffronDir().listFiles().length);
        // Both lookups must miss once the album is deleted.
        assertEquals("", Checking.checkDuplicate(album.getName()));
        assertFalse(Checking.check(album.getName(), 0, 0, 0, 0));

        DatabaseManager database = new DatabaseManager(RuntimeEnvironment.getApplication());
        database.addRow("SPRING03", 1, 2, 3, 4);
        // deleteData returns the number of rows removed, here the one row just added.
        assertEquals(1, database.deleteData("SPRING03"));
        assertEquals(0, database.getData("SPRING03").getCount());
    }

    private static void share(MainActivity activity) {
        ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.mbtn_shareAlbum, 0);
    }

    @Test
    public void sharesAlbumCodeWithEachApp() throws Exception {
        // With no albums, sharing only shows a toast.
        share(startWith());
        assertEquals("Sorry, No Album to Share", ShadowToast.getTextOfLatestToast());

        MainActivity activity = startWithUnrecordedFolder();
        String code = saffronDir().listFiles()[0].getName();
        // Two fake apps that accept ACTION_SEND for any type, so the share builds one targeted
        // intent for each.
        for (String app : new String[] {"com.whatsapp", "org.example.mail"}) {
            ComponentName component = new ComponentName(app, app + ".Share");
            IntentFilter filter = new IntentFilter(Intent.ACTION_SEND);
            filter.addDataType("*/*");
            shadowOf(activity.getPackageManager()).addActivityIfNotPresent(component);
            shadowOf(activity.getPackageManager()).addIntentFilterForActivity(component, filter);
        }
        share(activity);

        Intent chooser = shadowOf(activity).getNextStartedActivity();
        // The chooser's initial intents plus its main intent must come to two, one for each
        // registered app.
        List<Parcelable> targets = new ArrayList<>(Arrays.asList(chooser.getParcelableArrayExtra(Intent.EXTRA_INITIAL_INTENTS)));
        targets.add(chooser.getParcelableExtra(Intent.EXTRA_INTENT));
        assertEquals(2, targets.size());
        for (Parcelable target : targets) {
            Intent intent = (Intent) target;
            assertTrue(intent.getStringExtra(Intent.EXTRA_TEXT).endsWith("enter code :" + code));
            // The WhatsApp target must carry a JPEG stream backed by a non-empty file; the other
            // app gets plain text only.
            if (intent.getPackage().equals("com.whatsapp")) {
                assertEquals("image/jpeg", intent.getType());
                assertTrue(new File(((Uri) intent.getParcelableExtra(Intent.EXTRA_STREAM)).getPath()).length() > 0);
            } else {
                assertEquals("text/plain", intent.getType());
            }
        }
    }

    @Test
    public void feedbackSendsMessageToMailApp() throws Exception {
        MainActivity activity = startWith();
        activity.findViewById(R.id.imgfeedback).performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        // The feedback button must start FeedbackActivity by explicit component.
        assertEquals(FeedbackActivity.class.getName(), started.getComponent().getClassName());

        FeedbackActivity feedback = Robolectric.buildActivity(FeedbackActivity.class, started).setup().get();
        ((EditText) feedback.findViewById(R.id.et_feedback)).setText("Lovely pages");
        feedback.findViewById(R.id.btn_send).performClick();
        // FeedbackActivity wraps its mail intent in a chooser, so the mail intent is read from the
        // chooser's EXTRA_INTENT.
        Intent mail = shadowOf(feedback).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto", mail.getData().getScheme());
        assertEquals("Lovely pages", mail.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void reviewOpensStorePage() throws Exception {
        MainActivity activity = startWith();
        activity.findViewById(R.id.btnreview).performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        // The btnreview button must open this package's store page through the market scheme.
        assertEquals("market://details?id=com.zalrolor.fotobook", started.getDataString());
    }

    @Test
    public void backAsksBeforeExit() throws Exception {
        MainActivity activity = startWith();
        activity.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        // Cancel must dismiss the exit dialog and leave the activity running.
        button(activity, "exit", R.id.btn_cancel).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(dialog(activity, "exit"));
        assertFalse(activity.isFinishing());

        activity.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        // Exit finishes the activity during the click itself, since isFinishing is checked with no
        // looper idle in between.
        button(activity, "exit", R.id.btn_exit).performClick();
        assertTrue(activity.isFinishing());
    }
}
