/*
 * Shows the albums stored in the app's private "saffron" directory and downloads new ones by code.
 * LoadingThumDetail scans each album folder for its "photos" and "front" subfolders and keeps
 * those Checking.check accepts. It fills two parallel lists (photos folders and cover paths) that
 * back the thumbnail strip, the large preview, sharing and deletion, with photoposition indexing
 * both. DownloadAlbum stages a download in the external "saffron" folder, turns it into a zip,
 * unzips it into the private directory and registers it with Checking. Every download or delete
 * ends by running LoadingThumDetail again, and onResume runs it too.
 */
package com.zalrolor.fotobook;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.ContextThemeWrapper;
import android.view.Display;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zalrolor.fotobook.Adapter.AlbumAdapter;
import com.zalrolor.fotobook.dialogs.DeleteDialog;
import com.zalrolor.fotobook.dialogs.DownloadStopDialog;
import com.zalrolor.fotobook.dialogs.ErrorDialog;
import com.zalrolor.fotobook.dialogs.ExitDialog;
import com.zalrolor.fotobook.dialogs.LoadDialog;
import com.zalrolor.fotobook.download.CustomeViewHolderInterface;
import com.zalrolor.fotobook.download.DownloadAndExtractFile;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class MainActivity extends AppCompatActivity implements View.OnClickListener,CustomeViewHolderInterface {

	/**
	 * Screen size in pixels, used for the strip's size and the thumbnail size given to
	 * AlbumAdapter.
	 */
	private int width;
	private int height;
	/**
	 * Overwritten while LoadingThumDetail walks each album folder, then passed with the cover
	 * values to Checking.check for that album.
	 */
	private long albumSize;
	private long coverSize;
	/**
	 * Index into both parallel lists of the album shown in the preview; share and onPreviewClick
	 * read it.
	 */
	private int photoposition;
	private Button feedback;
	private Button review;
	/**
	 * Trimmed code from the last onGoClick; onContinueClick reuses it, and DownloadAlbum uses it
	 * to name the zip and to register the album.
	 */
	private String albumCode;
	private ImageView iv_Preview;
	private RelativeLayout albumStrip;
	private long albumLastModifiedDate;
	private long coverLastModifiedDate;
	private RecyclerView.LayoutManager layoutManager;
	private RecyclerView recyclerView;
	private ProgressDialog progressDialog;
	private Toolbar toolbar;
	private int actionBarHeight;
	/**
	 * Private app directory holding one subfolder per album, named by its code; downloads are
	 * unzipped here.
	 */
	private File internal_saffronFolder;
	/**
	 * Parallel to albumListPathArrayList: entry i is the photos folder of the album whose cover is
	 * path i.
	 */
	private ArrayList<File> AlbumFileList;
	private ArrayList<String> albumListPathArrayList;
	/**
	 * External staging folder for downloads and zips, assigned only in LoadingThumDetail, so
	 * DownloadAlbum depends on a load having run first (onResume does this).
	 */
	private File saffronFolder;
	private File albumCoverFile;
	private File[] saffronlist;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// FLAG_SECURE blocks screenshots and hides the window content in the recent-apps view.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE,
				WindowManager.LayoutParams.FLAG_SECURE);
		setContentView(R.layout.activity_main);
		setupToolbar();
		initializeData();
		// Built for its side effects; the instance is not kept.
		new DatabaseManager(getApplicationContext());
	}

	private void initializeData() {

		iv_Preview = findViewById(R.id.ivPreview);
		feedback = findViewById(R.id.imgfeedback);
		review = findViewById(R.id.btnreview);
		albumStrip = findViewById(R.id.liner);
		layoutManager = new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.HORIZONTAL, false);
		recyclerView = findViewById(R.id.gridView1);
		recyclerView.setLayoutManager(layoutManager);
		internal_saffronFolder = this.getDir("saffron", Context.MODE_PRIVATE);
		internal_saffronFolder.mkdirs();
		Display display = getWindowManager().getDefaultDisplay();
		display.getMetrics(new DisplayMetrics());
		width = display.getWidth();
		height = display.getHeight();
		// A quarter of the screen height plus 40 pixels, e.g. 1920 gives 520; the strip spans the
		// full width above the footer.
		int albumStripHeight = (height / 4) + 40;
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, albumStripHeight);
		params.addRule(RelativeLayout.ABOVE, R.id.footerlayout);
		params.setMargins(0, 0, 0, 0);
		albumStrip.setLayoutParams(params);
		// Stays hidden until LoadingThumDetail finds at least one album.
		albumStrip.setVisibility(View.GONE);
		new Checking(getApplicationContext());
		feedback.setOnClickListener(this);
		review.setOnClickListener(this);
		iv_Preview.setOnClickListener(this);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}


	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();

		// Both checks run, but an item has one id, so at most one branch fires.
		if (id == R.id.mbtn_loadAlbum) {
			LoadDialog loadDialog = LoadDialog.newInstance();
			loadDialog.show(getSupportFragmentManager(), "loadAlbum");
		}
		if (id == R.id.mbtn_shareAlbum) {
			onShareClick();
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void onResume() {
		// Runs on first start too, since onResume follows onCreate, and refreshes the strip after
		// returning from other screens.
		new LoadingThumDetail().execute(1);
		super.onResume();
	}

	public void setupToolbar() {
		toolbar = findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		actionBarHeight = getSupportActionBar().getHeight();
	}


	/**
	 * Rebuilds the album lists in the background and shows them on the UI thread.
	 */
	public class LoadingThumDetail extends AsyncTask<Integer, Void, Void> {

		// Filled off the UI thread and handed to the activity in onPostExecute, so that taps keep
		// reading the lists of the strip on screen until the new one is shown.
		private ArrayList<String> albumPaths;
		private ArrayList<File> albumFiles;

		@Override
		protected Void doInBackground(Integer... params) {
			File path = getExternalFilesDir(null);
			saffronFolder = new File(path.getAbsoluteFile(), "saffron");
			saffronFolder.mkdirs();
			// Clears leftovers from earlier downloads; File.delete does not recurse, so only files
			// and empty folders are removed.
			if (saffronFolder.listFiles().length > 0) {
				File files[] = saffronFolder.listFiles();
				for (int i = files.length - 1; i >= 0; i--) {
					File file = files[i];
					file.delete();
				}
			}
			albumPaths = new ArrayList<String>();
			albumFiles = new ArrayList<File>();
			saffronlist = internal_saffronFolder.listFiles();
			if (saffronlist.length > 0) {
				File PhotoFile = null;
				// Each child of the private folder is an album whose name is taken as its code.
				for (File file : saffronlist) {
					String albumcode = file.getName().trim();
					File[] files = file.listFiles();
					for (File file1 : files) {
						if (file1.getName().equals("photos")) {
							albumSize = Checking.getSize(file1);
							albumLastModifiedDate = file1.lastModified();
							PhotoFile = file1;
						}
						if (file1.getName().equals("front")) {
							albumCoverFile = file1;
							coverSize = Checking.getSize(albumCoverFile);
							coverLastModifiedDate = albumCoverFile.lastModified();
						}
					}
					// Only albums accepted by Checking.check for this code, sizes and dates are
					// listed.
					if (Checking.check(albumcode, coverSize, albumSize, coverLastModifiedDate, albumLastModifiedDate)) {
						PhotoFile.getParent().lastIndexOf("/");
						File[] listcover = albumCoverFile.listFiles();

						// The first file in "front" is the cover. Only albums with at least one
						// cover file are listed, so both lists keep the same positions.
						if (listcover.length > 0) {
							albumFiles.add(PhotoFile);
							albumPaths.add(listcover[0].getAbsolutePath());
						}
					}
				}
			}
			// Both lists are reversed together so positions stay aligned; the strip shows them in
			// the reverse of listFiles order.
			Collections.reverse(albumFiles);
			Collections.reverse(albumPaths);
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			albumListPathArrayList = albumPaths;
			AlbumFileList = albumFiles;
			// An empty result hides both views; onShareClick treats a hidden preview as "no
			// album".
			if (albumListPathArrayList.size() == 0) {
				albumStrip.setVisibility(View.GONE);
				iv_Preview.setVisibility(View.GONE);
			} else {
				iv_Preview.setVisibility(View.VISIBLE);
				albumStrip.setVisibility(View.VISIBLE);
				try {
					// Shows the first cover and resets the selection, so share and preview point
					// at item 0 after every reload.
					Bitmap mBitmap = BitmapFactory.decodeFile(albumListPathArrayList.get(0));
					iv_Preview.setImageBitmap(mBitmap);
					photoposition = 0;
					// Thumbnail height is a quarter of the screen minus actionBarHeight; this
					// activity is passed as the callback for short and long presses.
					recyclerView.setAdapter(new AlbumAdapter(getApplicationContext(), albumListPathArrayList, width, (height / 4) - actionBarHeight, MainActivity.this));
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}

	}

	/**
	 * Deletes children before their folder, because File.delete fails on a non-empty directory. It
	 * also calls Context.deleteFile with the same name on the app's private files directory.
	 */
	private void DeleteRecursive(File fileOrDirectory) {
		if (fileOrDirectory.isDirectory())
			for (File child : fileOrDirectory.listFiles())
				DeleteRecursive(child);
		fileOrDirectory.delete();
		getApplicationContext().deleteFile(fileOrDirectory.getName());
	}

	public void onShareClick() {
		if (iv_Preview.getVisibility() == View.GONE) {
			Toast toast = Toast.makeText(getApplicationContext(), "Sorry, No Album to Share", Toast.LENGTH_SHORT);
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.show();
		} else {
			// Builds one ACTION_SEND intent per app that accepts any type, so each app gets its
			// own payload.
			List<Intent> targetedShareIntents = new ArrayList<Intent>();
			Intent share = new Intent(android.content.Intent.ACTION_SEND);
			share.setType("*/*");
			PackageManager pm = getPackageManager();
			List<ResolveInfo> resInfo = pm.queryIntentActivities(share, 0);
			if (!resInfo.isEmpty()) {
				for (ResolveInfo info : resInfo) {
					Intent targetedShare = new Intent(android.content.Intent.ACTION_SEND);
					String packagename = info.activityInfo.packageName;
					targetedShare.setType("*/*");
					if (TextUtils.equals(packagename, "com.whatsapp")) {
						// WhatsApp gets the selected cover re-encoded as JPEG at quality 100 into
						// share.jpg, plus the share text.
						Bitmap bitmap = BitmapFactory.decodeFile(albumListPathArrayList.get(photoposition));
						targetedShare.setType("image/jpeg");
						ByteArrayOutputStream bytes = new ByteArrayOutputStream();
						bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bytes);
						File shareFolder = new File(Environment.getExternalStorageDirectory(), "Saffron Fotobook");
						shareFolder.mkdirs();
						File shareFile = new File(shareFolder, "share.jpg");
						try {
							shareFile.createNewFile();
							FileOutputStream fo = new FileOutputStream(shareFile);
							fo.write(bytes.toByteArray());
							fo.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
						// The code appended to the text is the album folder's name, the parent of
						// its photos folder.
						targetedShare.putExtra(Intent.EXTRA_TEXT, "Connect to my Sweet Memories...\nDownload Saffron Fotobook app goo.gl/CPA9Lw and enter code :" + AlbumFileList.get(photoposition).getParentFile().getName().trim());
						// share.jpg is overwritten on every share.
						targetedShare.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(shareFile));
					} else {
						targetedShare.setType("text/plain");
						targetedShare.putExtra(Intent.EXTRA_TEXT, "Connect to my Sweet Memories...\nDownload Saffron Fotobook app goo.gl/CPA9Lw and enter code :" + AlbumFileList.get(photoposition).getParentFile().getName().trim());
					}
					targetedShare.setPackage(packagename);
					targetedShareIntents.add(targetedShare);
				}
				// The first intent becomes the chooser's main target and the rest become initial
				// intents, so each app shows up once.
				Intent chooserIntent = Intent.createChooser(targetedShareIntents.remove(0), "Select app to share");
				chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, targetedShareIntents.toArray(new Parcelable[targetedShareIntents.size()]));
				startActivity(chooserIntent);
			}
		}
	}

	/**
	 * True as soon as any network reports CONNECTED; false if the service or its list is missing.
	 */
	private boolean checkConnection() {
		boolean connected = false;
		ConnectivityManager conMgr = (ConnectivityManager) this.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (conMgr != null) {
			NetworkInfo[] netInfo = conMgr.getAllNetworkInfo();
			if (netInfo != null) {
				for (int i = 0; i < netInfo.length; i++) {
					if (netInfo[i].getState() == NetworkInfo.State.CONNECTED) {
						connected = true;
						break;
					}
				}
			}
		}
		return connected;
	}

	private void feedbackClick() {
		Intent intent = new Intent(this, FeedbackActivity.class);
		startActivity(intent);
	}

	@Override
	public void onBackPressed() {
		ExitDialog exitdialog = ExitDialog.newInstance();
		exitdialog.show(getSupportFragmentManager(), "exit");
	}

	private void reviewClick() {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		// Opens this app's store page through the market scheme.
		intent.setData(Uri.parse("market://details?id=com.zalrolor.fotobook"));
		startActivity(intent);
	}

	private void onPreviewClick() {
		Intent intent = new Intent(this, AlbumActivity.class);
		// Passes the selected album's photos folder as "path"; the preview is only visible when
		// the lists are non-empty.
		intent.putExtra("path", AlbumFileList.get(photoposition).getAbsolutePath());
		startActivity(intent);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.imgfeedback:
				feedbackClick();
				break;
			case R.id.ivPreview:
				onPreviewClick();
				break;
			case R.id.btnreview:
				reviewClick();
				break;
		}
	}

	public void onExit() {
		finish();
	}

	/**
	 * Example: "  ab12 " is stored as "ab12". If Checking.checkDuplicate returns the same code,
	 * the album is treated as already stored and nothing is downloaded.
	 */
	public void onGoClick(String code) {
		albumCode = code.trim();
		String albumcode = Checking.checkDuplicate(albumCode);
		if (albumcode.equals(albumCode)) {
			Toast.makeText(getApplicationContext(), "Album already exists", Toast.LENGTH_SHORT).show();
		} else {
			if (checkConnection()) {
				new DownloadAlbum().execute(albumCode);
			} else {
				Toast toast = Toast.makeText(getApplicationContext(), "No Internet Connection", Toast.LENGTH_SHORT);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
			}
		}
	}

	/**
	 * Deletion of the album at this strip position runs in the background.
	 */
	public void onDeleteAlbum(int photoposition) {
		new DeleteAlbum().execute(photoposition);
	}

	public class DeleteAlbum extends AsyncTask<Integer, Void, Integer> {

		@Override
		protected Integer doInBackground(Integer... params) {
			// AlbumFileList holds the listed albums' photos folders in the order the thumbnail
			// strip shows, so params[0] picks the album folder that was pressed.
			File file = AlbumFileList.get(params[0]).getParentFile();
			// The album's Checking record is removed by code before its folder is deleted.
			Checking.deleteData(file.getName().trim());
			DeleteRecursive(file);
			return params[0];
		}

		@Override
		protected void onPostExecute(Integer integer) {
			super.onPostExecute(integer);
			// Reloads so the strip, lists and selection drop the deleted album.
			new LoadingThumDetail().execute(1);
		}
	}

	/**
	 * Retries with the stored albumCode and skips the duplicate check done in onGoClick.
	 */
	public void onContinueClick() {
		if (checkConnection()) {
			new DownloadAlbum().execute(albumCode);
		} else {
			Toast toast = Toast.makeText(getApplicationContext(), "No Internet Connection", Toast.LENGTH_SHORT);
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.show();
		}
	}

	/**
	 * Each stage (download, convert to zip, unzip, register) runs only if the one before it
	 * succeeded.
	 */
	public class DownloadAlbum extends AsyncTask<String, Integer, String> {

		private boolean convertedToZip = false;
		private boolean isUnziped = false;
		private String download_status;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// The dialog is not cancelable and is passed to the downloader, so it stays up until
			// onPostExecute dismisses it.
			progressDialog = new ProgressDialog(new ContextThemeWrapper(MainActivity.this, android.R.style.Theme_Black));
			progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
			progressDialog.setMessage("Loading...");
			progressDialog.setCancelable(false);
			progressDialog.setIndeterminate(false);
			progressDialog.show();
		}

		@Override
		protected String doInBackground(String... params) {
			DownloadAndExtractFile downloader = new DownloadAndExtractFile();
			download_status = downloader.downloadfile(params[0], saffronFolder, progressDialog);
			if (download_status.equals("success")) {
				// The code also feeds generateSecrectCode, whose result is the third argument for
				// turning the download into a zip.
				convertedToZip = downloader.convertToZipAndDecrpty(saffronFolder, params[0], downloader.generateSecrectCode(params[0]));
			}
			if (convertedToZip) {
				// The zip is expected at saffronFolder/<albumCode>.zip and is extracted into the
				// private album directory.
				isUnziped = downloader.unzipFile(saffronFolder.getAbsolutePath() + "/" + albumCode + ".zip", internal_saffronFolder.getAbsolutePath());
				if (isUnziped) {
					// The album is registered only after it has been unzipped.
					Checking.addData(internal_saffronFolder, albumCode.trim());
				}
			}
			if (isUnziped) {
				System.out.println("unziped");
				return "success";
			}
			// On failure, the download status is returned unchanged; "error" and "downloadstop"
			// get dialogs in onPostExecute.
			return download_status;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			progressDialog.dismiss();
			if (result.equals("error")) {
				ErrorDialog.newInstance().show(getSupportFragmentManager(), "error");
			}
			if (result.equals("downloadstop")) {
				DownloadStopDialog.newInstance().show(getSupportFragmentManager(), "downloadStop");
			}
			// Always reloads, so a successful download appears in the strip; any other status
			// shows no dialog.
			new LoadingThumDetail().execute(1);
		}
	}

	@Override
	public void onShortPress(View itemView, int position) {
		// Shows the tapped album's cover and makes it the selection for share and preview.
		Bitmap mBitmap = BitmapFactory.decodeFile(albumListPathArrayList.get(position));
		iv_Preview.setImageBitmap(mBitmap);
		photoposition = position;
	}

	@Override
	public void onLongPress(View itemView, int position) {
		// Opens the delete dialog for this position and also selects the album, so the preview
		// matches what would be deleted.
		DeleteDialog deleteDialog = DeleteDialog.newInstance(position);
		deleteDialog.show(getSupportFragmentManager(), "deleteAlbum");
		Bitmap mBitmap = BitmapFactory.decodeFile(albumListPathArrayList.get(position));
		iv_Preview.setImageBitmap(mBitmap);
		photoposition = position;
	}
}
