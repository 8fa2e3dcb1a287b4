/*
 * Shows a folder of images as a page-flipping album in a full-screen activity. onCreate sets up
 * the window and the flip view, and reads the folder path from the intent's "path" extra. It then
 * starts loadImages, which lists and sorts the folder's files off the main thread and gives them
 * to an AlbumPageAdapter in onPostExecute. The flip view sits in a static field and receives the
 * activity's pause and resume calls.
 */
package com.zalrolor.fotobook;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowInsets;
import android.view.WindowInsetsController;
import android.view.WindowManager;

import androidx.annotation.RequiresApi;

import com.aphidmobile.flip.FlipViewController;
import com.zalrolor.fotobook.Adapter.AlbumPageAdapter;

import java.io.File;
import java.util.Arrays;

public class AlbumActivity extends Activity {

    public static FlipViewController flipview;
    private String imageFolderPath;
    private File[] imageFiles;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The title feature must be requested before setContentView adds content, so these window
        // calls come before super.onCreate and the layout.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_album);
        initializeComponent();
        imageFolderPath = getIntent().getStringExtra("path");
        new loadImages().execute(imageFolderPath);
    }

    /**
     * Hides only the status bar; with this behavior a swipe shows it briefly, and content is laid
     * out behind the system bars.
     */
    @RequiresApi(Build.VERSION_CODES.R)
    void hideStatusBar_with_API30(){

        View decorView = getWindow().getDecorView();
        WindowInsetsController controller = decorView.getWindowInsetsController();
        controller.setSystemBarsBehavior(WindowInsetsController.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE);
        controller.hide(WindowInsets.Type.statusBars());

        getWindow().setDecorFitsSystemWindows(false);
    }

    @Override
    protected void onPause() {
        flipview.onPause();
        super.onPause();
    }

    @Override
    protected void onResume() {
        flipview.onResume();
        super.onResume();
    }

    private void initializeComponent() {
        flipview = findViewById(R.id.flipView);
        flipview.setBackgroundColor(Color.BLACK);
        flipview.setOverFlipEnabled(false);
        // RGB_565 uses 16 bits per pixel for the flip animation bitmaps, half the memory of
        // ARGB_8888, with no alpha.
        flipview.setAnimationBitmapFormat(Bitmap.Config.RGB_565);
    }

    public class loadImages extends AsyncTask <String , Void , Void> {

        @Override
        protected Void doInBackground(String... params) {
            File albumPage = new File(params[0]);
            imageFiles = albumPage.listFiles();
            // File sorts by pathname text, so "10.jpg" comes before "2.jpg".
            Arrays.sort(imageFiles);
            return null;
        }

        @Override
        protected void onPostExecute(Void unused) {
            flipview.setAdapter(new AlbumPageAdapter(AlbumActivity.this , imageFiles));
            super.onPostExecute(unused);
        }
    }
}
