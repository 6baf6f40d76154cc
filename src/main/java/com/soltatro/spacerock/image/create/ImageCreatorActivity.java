/*
 * Captures camera frames, or takes one image picked from the phone's gallery, and hands the result
 * on to ImageFilterActivity or back to a sign-up caller. onCreate reads the launch extras and
 * initialises the view model. It then uses one Binder for three kinds of link: buttons to
 * view-model commands, view-model actions to callbacks in this activity, and view-model properties
 * to button state. The view model decides what happens next, and the activity reacts: it shows a
 * half-transparent overlay image, a progress bar or a toast, or starts another activity. The
 * camera view is paused and resumed with the activity.
 */
package com.soltatro.spacerock.image.create;

import android.app.ActionBar;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.google.inject.Inject;
import com.soltatro.android.Func;
import com.soltatro.android.mvvm.Binder;
import com.soltatro.android.mvvm.BinderFactory;
import com.soltatro.android.mvvm.BindingDirection;
import com.soltatro.android.mvvm.ParameterExchange;
import com.soltatro.android.mvvm.ViewEvent;
import com.soltatro.android.mvvm.ViewLogic;
import com.soltatro.android.mvvm.ViewProperty;
import com.soltatro.spacerock.R;
import com.soltatro.spacerock.beacon.BeaconViewActivity;
import com.soltatro.spacerock.camera.CameraIOHelper;
import com.soltatro.spacerock.camera.CameraImageHelper;
import com.soltatro.spacerock.camera.MyspaceCamera;

import java.io.File;
import java.util.concurrent.Semaphore;

import roboguice.inject.InjectView;

public class ImageCreatorActivity extends BeaconViewActivity
{
	/**
	 * Request codes given to startActivityForResult and matched again in onActivityResult.
	 */
	private static final int IMAGE_GALLERY = 1;
	private static final int IMAGE_FILTERS = 2;

	@Inject private ImageCreatorViewModel viewModel;
	@Inject private BinderFactory binderFactory;
	@Inject private ParameterExchange parameterExchange;

	@InjectView(R.id.gif_camera) private MyspaceCamera mCamera;
	@InjectView(R.id.add_gif) private ImageButton addGif;
	@InjectView(R.id.clear_images) private ImageButton clearGif;
	@InjectView(R.id.done_image_creator) private ImageButton postGif;
	@InjectView(R.id.dismiss_image_creator) private ImageButton openPhoneGallery;
	@InjectView(R.id.worker_image) private ImageView workerImage;
	@InjectView(R.id.create_video_progress) private ProgressBar createVideoProgressBar;

	/**
	 * Read from the "postType" extra and passed to viewModel.initialize; it stays null when the
	 * activity starts without extras.
	 */
	private String postType;
	private DisplayMetrics displayMetrics;
	private String outputVideoFilePath;
	/**
	 * When true, updateOnionSkin does nothing. No code in this class sets it.
	 */
	public boolean isViewingFrame = false;
	private boolean isSignUp = false;

	/**
	 * Holds a single permit, so only one mCamera.startCapture call runs at a time. A second caller
	 * blocks in acquire until the first one releases.
	 */
	private final Semaphore mutex = new Semaphore(1);

	@Override
	protected void onCreate(final Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.gif_creator);

		final ActionBar actionBar = this.getActionBar();
		actionBar.hide();

		// A "signup" key keeps the existing files and forwards the flag to the view model. Any
		// other extras delete the tmp and gallery directories first. With no extras at all,
		// neither branch runs and nothing is deleted.
		final Bundle extras = this.getIntent().getExtras();
		if (extras != null)
		{
			this.postType = extras.getString("postType");
			if (extras.containsKey("signup"))
			{
				this.isSignUp = extras.getBoolean("signup", false);
				this.viewModel.isSignUp.setValue(this.isSignUp);
			}
			else
			{
				CameraIOHelper.clearTmpDirectory();
				CameraIOHelper.clearGalleryDirectory();
			}
		}
		this.viewModel.initialize.execute(this.postType);

		// Cached once so updateOnionSkin can size its bitmap to the screen.
		this.displayMetrics = new DisplayMetrics();
		this.getWindowManager().getDefaultDisplay().getMetrics(this.displayMetrics);

		final Binder binder = this.binderFactory.createForActivity(this);

		// The Func is called when the button is clicked, and its return value becomes the
		// command's parameter, so the command gets the injected camera view.
		binder.bindCommand(this.addGif, ViewEvent.ON_CLICK, this.viewModel.takePictureInBackground, new Func<MyspaceCamera>()
		{
			@Override
			public MyspaceCamera run()
			{
				return ImageCreatorActivity.this.mCamera;
			}
		});

		binder.bindCommand(this.clearGif, ViewEvent.ON_CLICK, this.viewModel.resetGifs, null);
		binder.bindCommand(this.postGif, ViewEvent.ON_CLICK, this.viewModel.applyGifFilters, null);
		binder.bindCommand(this.openPhoneGallery, ViewEvent.ON_CLICK, this.viewModel.openGallery, null);

		// Runs when the view model triggers startCapture.
		binder.bindViewAction(this.viewModel.startCapture, new ViewLogic<Void, Void>()
		{
			@Override
			public Void execute(final Void parameter)
			{
				// The add button turns blue and is disabled before capturing. On success this
				// action leaves it that way; only the failure path below restores it.
				ImageCreatorActivity.this.viewModel.addImageButtonColor.setValue(ImageCreatorActivity.this.getResources().getColor(
					R.color.blue));
				ImageCreatorActivity.this.viewModel.addImageButtonAvailability.setValue(false);

				// Any Throwable from acquire or startCapture ends the action here without reaching
				// the binder; the add button gets its colour back, is enabled again and a toast is shown.
				try
				{
					ImageCreatorActivity.this.mutex.acquire();
					try
					{
						ImageCreatorActivity.this.mCamera.startCapture();
					}
					finally
					{
						ImageCreatorActivity.this.mutex.release();
					}
				}
				catch (final Throwable err)
				{
					ImageCreatorActivity.this.viewModel.addImageButtonColor.setValue(ImageCreatorActivity.this.getResources().getColor(
						R.color.transparent_light));
					ImageCreatorActivity.this.viewModel.addImageButtonAvailability.setValue(true);
					ImageCreatorActivity.this.showToast("Something went wrong");
				}
				return null;
			}

		});

		// Lets the view model show short toasts without holding a Context.
		binder.bindViewAction(this.viewModel.showToast, new ViewLogic<String, Void>()
		{
			@Override
			public Void execute(final String message)
			{
				ImageCreatorActivity.this.showToast(message);
				return null;
			}
		});

		// Shows the progress bar on true and hides it on false. Hiding uses INVISIBLE rather than
		// GONE, so the bar keeps its place in the layout.
		binder.bindViewAction(this.viewModel.videoConvertProgress, new ViewLogic<Boolean, Void>()
		{

			@Override
			public Void execute(final Boolean value)
			{
				if (value == true)
				{
					ImageCreatorActivity.this.createVideoProgressBar.setVisibility(View.VISIBLE);
				}
				else
				{
					if (ImageCreatorActivity.this.createVideoProgressBar != null)
					{
						ImageCreatorActivity.this.createVideoProgressBar.setVisibility(View.INVISIBLE);
					}
				}
				return null;
			}

		});

		// Passes an image path from the view model to the overlay.
		binder.bindViewAction(this.viewModel.updateOnionSkin, new ViewLogic<String, Void>()
		{

			@Override
			public Void execute(final String imagePath)
			{
				ImageCreatorActivity.this.updateOnionSkin(imagePath);
				return null;
			}

		});

		binder.bindViewAction(this.viewModel.clearOnionSkin, new ViewLogic<Void, Void>()
		{

			@Override
			public Void execute(final Void parameter)
			{
				ImageCreatorActivity.this.clearOnionSkin();
				return null;
			}

		});

		// Leaves through clearMemoryAndCloseActivity, which deletes the working files.
		binder.bindViewAction(this.viewModel.dismissGif, new ViewLogic<Void, Void>()
		{

			@Override
			public Void execute(final Void parameter)
			{
				ImageCreatorActivity.this.clearMemoryAndCloseActivity();
				return null;
			}

		});

		// Only reserves an output file named "temp_vid" through CameraIOHelper and keeps its path
		// in outputVideoFilePath.
		binder.bindViewAction(this.viewModel.convertToVideo, new ViewLogic<Void, Void>()
		{

			@Override
			public Void execute(final Void parameters)
			{
				final File outputFile = CameraIOHelper.createCleanSavePath("temp_vid");
				ImageCreatorActivity.this.outputVideoFilePath = outputFile.getPath();

				return null;
			}

		});

		// postGif and postImage do the same thing. They attach the parameters to the intent
		// through parameterExchange, start the filter screen with request code IMAGE_FILTERS, and
		// then finish this activity straight away.
		binder.bindViewAction(this.viewModel.postGif, new ViewLogic<ImageParameters, Void>()
		{

			@Override
			public Void execute(final ImageParameters parameters)
			{
				final Intent intent = new Intent(ImageCreatorActivity.this, ImageFilterActivity.class);
				ImageCreatorActivity.this.parameterExchange.sendParameter(parameters, intent);
				ImageCreatorActivity.this.startActivityForResult(intent, ImageCreatorActivity.IMAGE_FILTERS);
				ImageCreatorActivity.this.finish();
				return null;
			}

		});

		binder.bindViewAction(this.viewModel.postImage, new ViewLogic<ImageParameters, Void>()
		{

			@Override
			public Void execute(final ImageParameters parameters)
			{
				final Intent intent = new Intent(ImageCreatorActivity.this, ImageFilterActivity.class);
				ImageCreatorActivity.this.parameterExchange.sendParameter(parameters, intent);
				ImageCreatorActivity.this.startActivityForResult(intent, ImageCreatorActivity.IMAGE_FILTERS);
				ImageCreatorActivity.this.finish();
				return null;
			}

		});

		// Opens the system picker for external images; the chosen item comes back in
		// onActivityResult under IMAGE_GALLERY.
		binder.bindViewAction(this.viewModel.getGalleryImage, new ViewLogic<Void, Void>()
		{

			@Override
			public Void execute(final Void parameters)
			{
				final Intent imageGallerypickerIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
				ImageCreatorActivity.this.startActivityForResult(imageGallerypickerIntent, IMAGE_GALLERY);
				return null;
			}

		});

		// For the sign-up flow: returns RESULT_OK to the caller with the image URL in the
		// "image_url" extra, then closes.
		binder.bindViewAction(this.viewModel.returnToSignUp, new ViewLogic<String, Void>()
		{

			@Override
			public Void execute(final String url)
			{
				final Intent returnIntent = new Intent();
				returnIntent.putExtra("image_url", url);
				ImageCreatorActivity.this.setResult(RESULT_OK, returnIntent);
				ImageCreatorActivity.this.finish();
				return null;
			}

		});

		// All five bindings are ONE_WAY, so changes to the view-model properties update the views,
		// but the views never write back.
		binder.bindScalar(this.addGif, ViewProperty.ENABLED, this.viewModel.addImageButtonAvailability, BindingDirection.ONE_WAY);
		binder.bindScalar(this.addGif, ViewProperty.BACKGROUND_COLOR, this.viewModel.addImageButtonColor, BindingDirection.ONE_WAY);
		binder.bindScalar(this.clearGif, ViewProperty.VISIBILITY, this.viewModel.clearGifVisibility, BindingDirection.ONE_WAY);
		binder.bindScalar(this.postGif, ViewProperty.VISIBILITY, this.viewModel.postGifVisibility, BindingDirection.ONE_WAY);
		binder.bindScalar(this.workerImage, ViewProperty.VISIBILITY, this.viewModel.onionSkinVisibility, BindingDirection.ONE_WAY);
	}

	/**
	 * The camera follows the activity lifecycle: it is paused when the activity leaves the
	 * foreground and resumed when it returns.
	 */
	@Override
	protected void onPause()
	{
		super.onPause();

		this.mCamera.pause();
	}

	@Override
	protected void onResume()
	{
		super.onResume();

		this.mCamera.resume();
	}

	@Override
	public void onBackPressed()
	{
		// The view model's images are reset before the default back handling runs.
		this.viewModel.resetGifs.execute(null).surfaceFault();
		super.onBackPressed();
		this.finish();
	}

	private void showToast(final String message)
	{
		Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
	}

	@Override
	protected void onActivityResult(final int requestCode, final int resultCode, final Intent intent)
	{
		super.onActivityResult(requestCode, resultCode, intent);
		// Cancelled results are ignored for every request code.
		if (resultCode != RESULT_CANCELED)
		{
			// gallery picks go through the rotation check
			String tmpFilePath = "";
			switch (requestCode)
			{
				case IMAGE_GALLERY:

					// If the media store gives no file path, nothing happens; otherwise the view
					// model gets the path.
					tmpFilePath = this.getSelectedMediaPath(intent.getData());
					if (tmpFilePath != null)
					{
						this.viewModel.rotateGalleryImage.execute(tmpFilePath);
					}
					break;
				// Once the filter screen returns, this activity closes and deletes the tmp
				// directory.
				case IMAGE_FILTERS:
					this.finish();
					CameraIOHelper.clearTmpDirectory();
					break;
				default:
					// Unknown request codes go to super a second time, after the call at the top.
					super.onActivityResult(requestCode, resultCode, intent);
			}
		}
	}

	/**
	 * Looks up the file path for a content URI by querying the media store's DATA column. It
	 * returns null when the cursor has no rows or lacks that column. The cursor is closed in
	 * finally, whichever way the method returns.
	 */
	private String getSelectedMediaPath(final Uri uri)
	{
		final String[] filePathColumn =
		{
			MediaStore.Images.Media.DATA
		};
		final Cursor cursor = this.getContentResolver().query(uri, filePathColumn, null, null, null);

		try
		{
			final int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
			final String picturePath = cursor.moveToFirst() && columnIndex >= 0 ? cursor.getString(columnIndex) : null;
			return picturePath;
		}
		finally
		{
			cursor.close();
		}
	}

	private void updateOnionSkin(final String imagePath)
	{
		if (this.isViewingFrame == false)
		{
			// Uses the longer side of the display, so a 1080x1920 screen passes 1920 to
			// getDesirableBitmap whatever the orientation.
			final int screenSize = this.displayMetrics.widthPixels > this.displayMetrics.heightPixels ? this.displayMetrics.widthPixels
				: this.displayMetrics.heightPixels;
			this.workerImage.setImageBitmap(CameraImageHelper.getDesirableBitmap(imagePath, screenSize));
			// An alpha of 128 out of 255 draws the image about half transparent over the camera
			// preview.
			this.workerImage.setImageAlpha(128);
			this.workerImage.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Hides the overlay and drops its bitmap, so the view no longer holds a reference to it.
	 */
	private void clearOnionSkin()
	{
		this.workerImage.setVisibility(View.GONE);
		this.workerImage.setImageBitmap(null);
	}

	/**
	 * Deletes the gallery and tmp directories, then calls the base onBackPressed directly. This
	 * skips this class's override, so resetGifs is not run on this path.
	 */
	private void clearMemoryAndCloseActivity()
	{
		CameraIOHelper.clearGalleryDirectory();
		CameraIOHelper.clearTmpDirectory();
		super.onBackPressed();
	}

	/**
	 * Returns the fixed label "ImageCreator" for this screen.
	 */
	@Override
	public String getFunctionalContext()
	{
		return "ImageCreator";
	}

}
