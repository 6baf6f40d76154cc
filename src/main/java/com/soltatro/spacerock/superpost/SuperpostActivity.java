/*
 * Runs the screen where a user writes a status and can attach an image or a looping mp4 preview
 * before posting it. onCreate calls initialize, which reads the intent extras to choose the post
 * type and media URL, and then binds the text and location views two-way to SuperpostViewModel.
 * The post menu item wraps url and postType in SuperPostParameters and runs the view model's
 * superpost command. That command drives toggleProgress and showToast, and the showToast handler
 * ends the screen. Location updates start in onResume, stop in onPause, and also stop after the
 * first non-null fix.
 */
package com.soltatro.spacerock.superpost;

import android.app.ActionBar;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Typeface;
import android.location.Location;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.v4.content.LocalBroadcastManager;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.MediaController;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import com.google.inject.Inject;
import com.soltatro.android.graphics.TypefaceProvider;
import com.soltatro.android.mvvm.Binder;
import com.soltatro.android.mvvm.BinderFactory;
import com.soltatro.android.mvvm.BindingDirection;
import com.soltatro.android.mvvm.ScalarPropertyObserver;
import com.soltatro.android.mvvm.ValidationError;
import com.soltatro.android.mvvm.ViewLogic;
import com.soltatro.android.mvvm.bindings.TextViewProperty;
import com.soltatro.android.threading.ExecutionLocale;
import com.soltatro.spacerock.R;
import com.soltatro.spacerock.beacon.BeaconViewActivity;
import com.soltatro.spacerock.camera.CameraIOHelper;
import com.soltatro.spacerock.dialogs.DialogHelper;
import com.soltatro.spacerock.image.create.GifProvider;
import com.soltatro.spacerock.models.core.StringUtils;
import com.soltatro.spacerock.models.location.LocationUpdateListener;
import com.soltatro.spacerock.views.ScaleImageView;

import java.util.List;

import roboguice.inject.InjectView;

/**
 * Activity for submitting status, image or gif.
 * 
 * */

public class SuperpostActivity extends BeaconViewActivity implements LocationUpdateListener {

	@InjectView(R.id.post_text)
	private EditText postText;

	@InjectView(R.id.post_image)
	private ScaleImageView postImage;

	@InjectView(R.id.post_gif_layout)
	private RelativeLayout postGifLayout;

	@InjectView(R.id.post_gif)
	private VideoView postGif;

	@InjectView(R.id.post_gif_progress)
	private ProgressBar postGifProgress;

	@InjectView(R.id.post_location)
	private TextView location;

	@Inject
	private SuperpostViewModel viewModel;

	@Inject
	private BinderFactory binderFactory;

	@Inject
	private TypefaceProvider typefaceProvider;

	@Inject
	private GifProvider gifProvider;

	// Post type
	private String postType;

	/**
	 * Media URI string taken from the image_url or gif_url extra; it stays null for a plain status
	 * and is still passed as the image path of SuperPostParameters.
	 */
	private String url;

	/**
	 * Created once in initialize so that show and dismiss act on the same dialog instance.
	 */
	private ProgressDialog mProgressDialog;

	private MediaController mediaController;

	/**
	 * Keep track if status update from Stream or Profile.
	 * */
	private int profileId = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.superpost);

		// Must run after setContentView because it touches the injected views, such as postText
		// and postImage.
		initialize();

		ActionBar actionBar = getActionBar();
		actionBar.setIcon(R.drawable.ic_action_back);
		getActionBar().setHomeButtonEnabled(true);
		actionBar.setDisplayShowTitleEnabled(false);

		Binder binder = binderFactory.createForActivity(this);
		// Two-way binding puts the typed text into viewModel.status, which the superpost command
		// sends as the comment or the caption.
		binder.bindScalar(postText, TextViewProperty.TEXT, viewModel.status, BindingDirection.TWO_WAY);
		binder.bindScalar(location, TextViewProperty.TEXT, viewModel.locationText, BindingDirection.TWO_WAY);

		// The view model raises showToast only at the end of an upload, on success or failure, so
		// this handler also ends the screen. It returns RESULT_OK with isPost=true only when
		// isPostSuccessful is true, and RESULT_CANCELED otherwise.
		binder.bindViewAction(viewModel.showToast, new ViewLogic<String, Void>() {
			@Override
			public Void execute(String message) {
				showToast(message);

				CameraIOHelper.clearGalleryDirectory();
				CameraIOHelper.clearTmpDirectory();

				boolean result = viewModel.isPostSuccessful.getValue();
				Intent returnIntent = new Intent();
				if (result) {
					returnIntent.putExtra("isPost", result);
					setResult(Activity.RESULT_OK, returnIntent);
				} else
					setResult(Activity.RESULT_CANCELED, returnIntent);

				// Broadcasts the refresh before finish so listeners can reload the stream.
				refreshStream();

				finish();
				return null;
			}
		});

		binder.bindViewAction(viewModel.finishActivity, new ViewLogic<Void, Void>() {
			@Override
			public Void execute(Void parameter) {
				return null;
			}
		});

		// The superpost command sends true before the API call and false once the call completes,
		// whether or not it failed.
		binder.bindViewAction(viewModel.toggleProgress, new ViewLogic<Boolean, Void>() {
			@Override
			public Void execute(Boolean value) {
				if (value) {
					showUploadingProgressDialog();
				} else {
					closeUploadingProgressDialog();
				}
				return null;
			}
		});

		// Runs on MAIN_LOOP because updateTextLocation sets this property from a background
		// thread. INVISIBLE keeps the row's space in the layout.
		viewModel.postLocationVisibility.addObserver(new ScalarPropertyObserver<Boolean>() {

			@Override
			public void onChange(Boolean oldValue, Boolean newValue, Object modifierTag) {
				location.setVisibility(newValue ? View.VISIBLE : View.INVISIBLE);
			}

			@Override
			public void onValidationResult(List<ValidationError> errors) {

			}
		}, ExecutionLocale.MAIN_LOOP);

		// The observer only reacts to later changes, so the current value is applied once here.
		location.setVisibility(viewModel.postLocationVisibility.getValue() ? View.VISIBLE : View.INVISIBLE);

		// Tap experience to enable user to click and type in edit text
		new Handler().postDelayed(new Runnable() {
			public void run() {

				// After a 200 ms delay, a synthetic down/up tap at (0,0) puts focus in the text
				// field.
				postText.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock
						.uptimeMillis(), MotionEvent.ACTION_DOWN, 0, 0, 0));
				postText.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock
						.uptimeMillis(), MotionEvent.ACTION_UP, 0, 0, 0));
			}
		}, 200);
	}

	/**
	 * Invoking the default options menu.
	 * 
	 * @param menu
	 *            the options menu
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.post_activity_actions, menu);
		return super.onCreateOptionsMenu(menu);
	}

	/**
	 * Listening to the press of the options item
	 * 
	 * @param item
	 *            clicked menu item
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Stays true for the items handled here; other items defer to the superclass.
		boolean result = true;

		int itemId = item.getItemId();
		switch (itemId) {
		// Leaving through Home discards the draft and clears the camera gallery and temp
		// directories without posting.
		case android.R.id.home:
			CameraIOHelper.clearGalleryDirectory();
			CameraIOHelper.clearTmpDirectory();
			finish();
			break;
		case R.id.action_post:

			// postType is STATUS unless an image or gif extra changed it.
			SuperPostParameters param = new SuperPostParameters(this.url, postType);

			// The upload is asynchronous. The activity finishes later, from the showToast handler.
			viewModel.superpost.execute(param);
			break;
		default:
			result = super.onOptionsItemSelected(item);
			break;
		}
		return result;
	}

	/**
	 * initialize, view objects and receive passed parameters.
	 */
	private void initialize() {

		mProgressDialog = DialogHelper.getHorizontalProgressDialog(this, "Loading");

		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);

		Typeface tf = typefaceProvider.getTypeface("Thin.ttf");
		postText.setTypeface(tf);

		// Default type, used when no media extra is present.
		postType = PostType.STATUS.toString();

		// Only registers this activity as a listener. Updates begin when onResume runs
		// startLocationUpdate.
		viewModel.initLocationManager.execute(this).surfaceFault();

		Bundle extras = getIntent().getExtras();

		// The checks run in order, and each later match overwrites postType and url. If both
		// image_url and gif_url are present, the post becomes a GIF that uses gif_url. The image
		// view stays visible in that case.
		if (extras != null) {
			if (extras.containsKey("entityKey")) {
				postType = PostType.STATUS.toString();
				String entityKey = extras.getString("entityKey");

				// Only non-empty keys are stored. The view model starts with "" and adds targetKey
				// to the request only when the key is non-empty.
				if (StringUtils.isNotNullOrEmpty(entityKey)) {
					viewModel.connectionEntityKey.setValue(entityKey);
				}
			}

			if (extras.containsKey("profileId")) {
				profileId = extras.getInt("profileId");
			}

			if (extras.containsKey("image_url")) {
				postType = PostType.IMAGE.toString();
				url = extras.getString("image_url");

				postImage.setVisibility(View.VISIBLE);
				postImage.setImageURI(Uri.parse(url));
			}

			if (extras.containsKey("gif_url")) {
				postType = PostType.GIF.toString();
				url = extras.getString("gif_url");
				postGifLayout.setVisibility(View.VISIBLE);
				initVideoView(url);
			}
		}
	}

	/**
	 * Init the video view to display gif. Uses original mp4 file from the passed
	 * uri as param as result of executing intent.
	 * 
	 * @param gifUrl
	 *            the original mp4 file uri as param as result of executing
	 *            intent.
	 */
	private void initVideoView(String gifUrl) {

		mediaController = new MediaController(this);
		mediaController.setAnchorView(postGif);
		Uri videoUrl = Uri.parse(gifUrl);

		postGif.setVideoURI(videoUrl);

		// Returning false leaves the error unhandled, so VideoView's own error handling still runs
		// after the toast.
		postGif.setOnErrorListener(new MediaPlayer.OnErrorListener() {
			public boolean onError(MediaPlayer mp, int what, int extra) {
				showToast("Error occured");
				return false;
			}

		});

		postGif.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

			@Override
			public void onPrepared(MediaPlayer mediaPlayer) {
				// Hides the spinner once the clip is ready and loops it so that it plays like a
				// gif.
				postGifProgress.setVisibility(View.GONE);
				mediaPlayer.setLooping(true);
				postGif.start();

			}
		});

	}

	/**
	 * Shows a Toast notification
	 * 
	 * @param message
	 *            The message to be shown into the notification
	 */
	private void showToast(String message) {
		Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
	}

	private void showUploadingProgressDialog() {
		mProgressDialog.show();
	}

	private void closeUploadingProgressDialog() {
		// Null check guards against a call made before initialize created the dialog.
		if (mProgressDialog != null) {
			mProgressDialog.dismiss();
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		// Paired with onResume, so location listening stops while the screen is hidden.
		viewModel.stopLocationUpdate.execute(null).surfaceFault();
	}

	@Override
	public void onResume() {
		super.onResume();
		viewModel.startLocationUpdate.execute(null).surfaceFault();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	public void onBackPressed() {
		// Back behaves like Home: it clears the camera directories and finishes without posting.
		CameraIOHelper.clearGalleryDirectory();
		CameraIOHelper.clearTmpDirectory();
		finish();
	}

	@Override
	protected void onDestroy() {

		try {
			// Stops playback if it is active. Any exception is only printed, so super.onDestroy
			// always runs.
			if (postGif.isPlaying() || postGif.isActivated()) {
				postGif.stopPlayback();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		super.onDestroy();
	}

	@Override
	public void onLocationUpdated(Location location) {
		// Null fixes are ignored. After the first real fix, updates are stopped, so the location
		// text is set at most once for each resume.
		if (location != null) {
			viewModel.updateTextLocation.execute(location).surfaceFault();
			viewModel.stopLocationUpdate.execute(null).surfaceFault();
		}
	}

	@Override
	public String getFunctionalContext() {
		return "Superpost";
	}

	/**
	 * Reads the MediaStore DATA column for the URI. Returns null unless the query gives exactly
	 * one row, and closes the cursor whenever one is returned.
	 */
	public String pullPathFromUri(Uri originalUri) {

		String originalVideoFilePath = null;
		String[] columnsToSelect = { MediaStore.Video.Media.DATA };
		Cursor videoCursor = getContentResolver().query(originalUri, columnsToSelect, null, null, null);
		if (videoCursor != null && videoCursor.getCount() == 1) {
			videoCursor.moveToFirst();
			originalVideoFilePath = videoCursor.getString(videoCursor.getColumnIndex(MediaStore.Video.Media.DATA));
		}
		if (videoCursor != null) {
			videoCursor.close();
		}
		return originalVideoFilePath;
	}

	public void refreshStream() {
		// Sends a local "refresh" broadcast carrying profileId, which is 0 unless the caller
		// passed a profileId extra.
		Intent intent = new Intent("refresh");
		Bundle bundle = new Bundle();
		bundle.putInt("profileId", profileId);
		intent.putExtras(bundle);
		LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
	}
}
