/*
 * Shows a captured image or GIF, lets the user pick a filter from a strip of eleven tiles, and
 * hands the result to SuperpostActivity. onCreate inflates the layout, wires the tiles, and binds
 * view-model commands, actions and property observers through a Binder. Only then does initialize
 * read ImageParameters from the starting intent and pick the image or GIF branch from postType. In
 * image mode, tile clicks send a filter type to filterImage, and posting saves previewImage, with
 * this activity as the save listener. In GIF mode, the frames list drives an animated drawable
 * whose duration follows seekBarProgress, and the post button stitches the GIF using the duration
 * read at click time.
 */
package com.soltatro.spacerock.image.create;

import android.app.ActionBar;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.inject.Inject;
import com.soltatro.android.Func;
import com.soltatro.android.mvvm.Binder;
import com.soltatro.android.mvvm.BinderFactory;
import com.soltatro.android.mvvm.BindingDirection;
import com.soltatro.android.mvvm.ListOperation;
import com.soltatro.android.mvvm.ListPropertyObserver;
import com.soltatro.android.mvvm.ParameterExchange;
import com.soltatro.android.mvvm.ScalarPropertyObserver;
import com.soltatro.android.mvvm.ValidationError;
import com.soltatro.android.mvvm.ViewEvent;
import com.soltatro.android.mvvm.ViewLogic;
import com.soltatro.android.mvvm.bindings.ProgressBarProperty;
import com.soltatro.android.threading.ExecutionLocale;
import com.soltatro.spacerock.AppUtils;
import com.soltatro.spacerock.R;
import com.soltatro.spacerock.animation.VariableAnimationDrawable;
import com.soltatro.spacerock.beacon.BeaconViewActivity;
import com.soltatro.spacerock.camera.CameraIOHelper;
import com.soltatro.spacerock.camera.CameraSettings;
import com.soltatro.spacerock.dialogs.DialogHelper;
import com.soltatro.spacerock.image.filters.GPUImage;
import com.soltatro.spacerock.image.filters.GPUImageFilter;
import com.soltatro.spacerock.image.filters.GPUImageFilterTools;
import com.soltatro.spacerock.image.filters.GPUImageFilterTools.ImageFilterType;
import com.soltatro.spacerock.image.filters.GPUImageView;
import com.soltatro.spacerock.superpost.PostType;
import com.soltatro.spacerock.superpost.SuperpostActivity;

import java.util.List;

import roboguice.inject.InjectView;

/**
 * Implements OnPictureSavedListener so that previewImage.saveImage(this) can report the saved path
 * back to onPictureSaved. Implements OnClickListener so it can serve as the shared handler for
 * every filter tile.
 */
public class ImageFilterActivity extends BeaconViewActivity implements GPUImage.OnPictureSavedListener, View.OnClickListener{

	@InjectView(R.id.preview_image)
	private GPUImageView previewImage;
	@InjectView(R.id.layout_filters)
	private HorizontalScrollView filtersScrollView;
	@InjectView(R.id.frame_preview_holder)
	private ViewGroup previewHolder;
	@InjectView(R.id.preview_gif)
	private ImageView previewGif;
	
	@Inject
	private ImageFilterViewModel viewModel;
	@Inject
	private BinderFactory binderFactory;
	@Inject
	private ParameterExchange parameterExchange;
	
	@InjectView(R.id.filter_progress)
	private ProgressBar filterProgressBar;
	@InjectView(R.id.dismiss_image_preview)
	private ImageButton dismiss;
	@InjectView(R.id.post_button)
	private ImageButton postButton;
	@InjectView(R.id.fps_seek_bar)
	private SeekBar fpsSeekBar;
	
	private ProgressDialog mGifStitchProgressDialog;
	/**
	 * Enum compareTo returns 0 only when both sides are the same constant, so each comparison
	 * against isSame acts as an equality test on postType.
	 */
	private final int isSame = 0;
	private String inputGifFile;
	private VariableAnimationDrawable frameAnimation;
	/**
	 * Current frame duration. It starts from CameraSettings.getGifFrameDelay() and is replaced
	 * whenever seekBarProgress changes. The stitch command's Func reads it when the post button is
	 * clicked, not when the command is bound.
	 */
	private int duration;
	/**
	 * Image drawn inside every filter tile: the file itself in image mode, or the first frame in
	 * GIF mode. It must be set before initializeFilters runs, because each tile parses it into a
	 * Uri.
	 */
	private String displayedFilterImagePath;
	/**
	 * Starts as the input file path and is overwritten by each applyGifFilter action.
	 */
	private String outputGifFile;
	/**
	 * Request code that onActivityResult uses to recognise the SuperpostActivity result.
	 */
	private final static int SUPER_POST = 1;
	/**
	 * Assigned only in initialize. onClick and the post action call compareTo on it, so both
	 * require initialize to have run with a starting intent.
	 */
	private PostType postType;
	private Resources resources;
//filters
	private RelativeLayout no_filter;
	/**
	 * Filter tiles found in createFilterViews. initializeFilters stores each tile's
	 * ImageFilterType in its tag, but onClick switches on the view id instead.
	 */
	private RelativeLayout revival;
	private RelativeLayout moto;
	private RelativeLayout auteur;
	private RelativeLayout flint;
	private RelativeLayout cine;
	private RelativeLayout havana;
	private RelativeLayout reservoir;
	private RelativeLayout lagos_77;
	private RelativeLayout rye;
	private RelativeLayout dillon;

	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// setContentView has to come before createFilterViews and the injected views are used,
		// because the tile lookups search this layout.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.image_filter);
		ActionBar actionBar = getActionBar();
		actionBar.hide();
		duration = CameraSettings.getGifFrameDelay();
		resources = getResources();
		createFilterViews();
		
		Binder binder = binderFactory.createForActivity(this);
		// The binding is two-way, so dragging the slider updates seekBarProgress, and its observer
		// then recomputes duration.
		binder.bindScalar(fpsSeekBar,ProgressBarProperty.PROGRESS,viewModel.seekBarProgress,BindingDirection.TWO_WAY);
		binder.bindCommand(dismiss, ViewEvent.ON_CLICK, viewModel.dismissGifPreview, null);
		
		// The save action calls previewImage.saveImage with this activity as the listener. Once
		// the save finishes, onPictureSaved passes the resulting URI to viewModel.postImage.
		binder.bindViewAction(viewModel.save, new ViewLogic<Void, Void>() {
			
				@Override
				public Void execute(Void parameter) {
					saveFilteredImage();
					return null;
				}
			});
		
		binder.bindViewAction(viewModel.post, new ViewLogic<String, Void>() {

			@Override
			public Void execute(String parameter) {
				Intent superPostIntent = new Intent(ImageFilterActivity.this,SuperpostActivity.class);
				// The post type decides which extra key carries the path. In GIF mode the tmp
				// directory is also cleared before SuperpostActivity starts, and the activity
				// finishes straight after the launch.
				if(postType.compareTo(PostType.GIF)==isSame){
					superPostIntent.putExtra("gif_url",parameter);
					CameraIOHelper.clearTmpDirectory();
				}else if(postType.compareTo(PostType.IMAGE)==isSame){
					superPostIntent.putExtra("image_url", parameter);
				}
				startActivityForResult(superPostIntent, SUPER_POST);
				ImageFilterActivity.this.finish();
				return null;
			}
        });
		
		viewModel.frames.addObserver(new ListPropertyObserver<String>() {

            @Override
            public void onChanged(final List<String> items, ListOperation operation, int index, int count) {
            	// The whole animation is rebuilt on every change, whatever the operation, index or
            	// count, and every frame file is decoded again. Frames that decode to null are
            	// skipped, and exceptions are only printed, so an unreadable frame simply drops
            	// out of the animation.
            	frameAnimation = new VariableAnimationDrawable();
                frameAnimation.setDuration(duration);
                for (final String frame : items) {
                    try {
                    	Bitmap b = BitmapFactory.decodeFile(frame);
                    	if(b!=null){
                    		frameAnimation.addFrame(new BitmapDrawable(getResources(), b), CameraSettings.getGifFrameDelay());
                    	}
                    } catch (Exception ex) {
                    	ex.printStackTrace();
                    }
                }
                previewGif.setBackground(frameAnimation);
                // Starting is posted to the view's queue so that it runs on a later main-loop
                // pass, after the new background is in place. The null check covers a drawable
                // that has since been replaced.
                previewGif.post(new Runnable() {

                    @Override
                    public void run() {
                    	if(frameAnimation!=null){
                    		frameAnimation.start();
                    	}
                    }
                });
            }

            @Override
            public void onValidationResult(List<ValidationError> errors) {

            }
        }, ExecutionLocale.MAIN_LOOP);

        viewModel.progressMax.addObserver(new ScalarPropertyObserver<Integer>() {

            @Override
            public void onChange(Integer oldValue, Integer newValue, Object modifierTag) {
                // mGifStitchProgressDialog is created in initialize, so this observer and the next
                // one expect initialize to have run before the view model reports any progress.
                mGifStitchProgressDialog.setMax(newValue);
            }

            @Override
            public void onValidationResult(List<ValidationError> errors) {
            }
        }, ExecutionLocale.MAIN_LOOP);


        viewModel.progress.addObserver(new ScalarPropertyObserver<Integer>() {

            @Override
            public void onChange(Integer oldValue, Integer newValue, Object modifierTag) {
                mGifStitchProgressDialog.setProgress(newValue);
            }

            @Override
            public void onValidationResult(List<ValidationError> errors) {
            }
        }, ExecutionLocale.MAIN_LOOP);
        
        viewModel.seekBarProgress.addObserver(new ScalarPropertyObserver<Integer>() {

            @Override
            public void onChange(Integer oldValue, Integer newValue, Object modifierTag) {
            	// Progress 10 falls in the first range, at its upper end. Progress 11 falls in the
            	// second range, which starts at 10, so per the range comment both pieces meet at
            	// 500. The CURRENT_THREAD locale runs this update on whatever thread changed the
            	// property.
            	duration = convertSliderProgressToDuration(newValue);
            	if(frameAnimation!=null){
            		frameAnimation.setDuration(duration);
            	}
            }

            @Override
            public void onValidationResult(List<ValidationError> errors) {
            }
        }, ExecutionLocale.CURRENT_THREAD);
		

		binder.bindViewAction(viewModel.dismissPreview, new ViewLogic<Void, Void>() {
			
			@Override
			public Void execute(Void parameter) {
				// Calls super.onBackPressed directly, which bypasses the gallery and tmp clearing
				// done in this class's onBackPressed override.
				clearMemoryAndCloseActivity();
				return null;
			}
		});

        binder.bindViewAction(viewModel.toggleStitchGifProgress, new ViewLogic<Boolean, Void>() {

            @Override
            public Void execute(Boolean show) {
                if (show) {
                    showEncodingProgressDialog();
                } else {
                    closeEncodingProgressDialog();
                }
                return null;
            }
        });
        
        binder.bindViewAction(viewModel.toggleFilterProgress, new ViewLogic<Boolean, Void>() {

            @Override
            public Void execute(Boolean show) {
                if (show) {
                	filterProgressBar.setVisibility(View.VISIBLE);
                } else {
                	// The null check applies only when hiding the bar; showing it assumes the
                	// injected view exists.
                	if(filterProgressBar!=null){
                		filterProgressBar.setVisibility(View.INVISIBLE);
                	}
                }
                return null;
            }
        });
        
        binder.bindViewAction(viewModel.showToast, new ViewLogic<String, Void>() {

            @Override
            public Void execute(String message) {
                showToast(message);
                return null;
            }
        });
        
        binder.bindViewAction(viewModel.applyGifFilter, new ViewLogic<String, Void>() {

            @Override
            public Void execute(String filteredPath) {
            	// Only records the filtered path; the preview on screen is not changed here.
            	outputGifFile = filteredPath;
        		return null;
            }
        });
        
        binder.bindViewAction(viewModel.applyImageFilter, new ViewLogic<ImageFilterType, Void>() {

            @Override
            public Void execute(ImageFilterType filterType) {
            	// A new filter is built on each call, and requestRender redraws previewImage with
            	// it.
            	GPUImageFilter filter = GPUImageFilterTools.createFilterForType(resources,filterType);
        		previewImage.setFilter(filter);
        		previewImage.requestRender();
        		return null;
            }
        });
        
        binder.bindViewAction(viewModel.setResult, new ViewLogic<String, Void>() {

            @Override
            public Void execute(String uri) {
            	// The URI goes back to the caller as the intent's action string, not as its data.
            	setResult(RESULT_OK,new Intent().setAction(uri));
        		return null;
            }
        });

		initialize(binder);
	}
	
	
    
    private void initialize(Binder binder) {
		Intent startingIntent = getIntent();
		if(startingIntent!=null){
			// Posting behaviour, the file path and the GIF frames all come from this single
			// parameter object.
			ImageParameters parameters = parameterExchange.receiveParameter(ImageParameters.class, startingIntent);
			postType = parameters.getExtension();
			outputGifFile = parameters.getFilePath();
			if(postType.compareTo(PostType.GIF)==isSame){
				// Because the Func returns duration at click time, stitching uses the latest value
				// set by the seekBarProgress observer.
				binder.bindCommand(postButton, ViewEvent.ON_CLICK, viewModel.stitchAndPostGif, new Func<Integer>() {

					@Override
					public Integer run() {
						return duration;
					}
				});
				previewGif.setVisibility(View.VISIBLE);
    			// The first frame becomes the tile image, so getGifFramesList must be non-empty;
    			// get(0) throws on an empty list. In GIF mode both the seek bar and the filter
    			// strip are hidden.
    			viewModel.initializeGif.execute(parameters).surfaceFault();
    			displayedFilterImagePath = parameters.getGifFramesList().get(0);
    			fpsSeekBar.setVisibility(View.GONE);
    			filtersScrollView.setVisibility(View.GONE);
    			inputGifFile = parameters.getFilePath();
			}else if(postType.compareTo(PostType.IMAGE)==isSame){
    			fpsSeekBar.setVisibility(View.GONE);
    			displayedFilterImagePath = parameters.getFilePath();
    			previewImage.setVisibility(View.VISIBLE);
    			previewImage.setImage(Uri.parse(parameters.getFilePath()));
    			// The Func hands the view model the live previewImage, which carries whichever
    			// filter was applied last.
    			binder.bindCommand(postButton, ViewEvent.ON_CLICK, viewModel.saveAndPostImage, new Func<GPUImageView>() {

    				@Override
    				public GPUImageView run() {
    					return previewImage;
    				}
    			});
			}
			// The dialog is built for both post types, and the toggle, progress and progressMax
			// handlers all rely on it.
			mGifStitchProgressDialog = DialogHelper.getEncodingProgressDialog(this);
			
	    	// The tiles are set up after either branch has set displayedFilterImagePath, so each
	    	// tile previews the image or first frame through its own filter.
	    	initializeFilters(no_filter,resources.getString(R.string.no_filter),ImageFilterType.NO_FILTER);
	    	initializeFilters(revival,resources.getString(R.string.revival),ImageFilterType.REVIVAL);
			initializeFilters(moto,resources.getString(R.string.moto),ImageFilterType.MOTO);
	        initializeFilters(auteur,resources.getString(R.string.auteur),ImageFilterType.AUTEUR);
	        initializeFilters(flint,resources.getString(R.string.flint),ImageFilterType.FLINT);
	        initializeFilters(cine,resources.getString(R.string.cine),ImageFilterType.CINE);
	        initializeFilters(havana,resources.getString(R.string.havana),ImageFilterType.HAVANA);
	        initializeFilters(reservoir,resources.getString(R.string.reservoir),ImageFilterType.RESERVOIR);
	        initializeFilters(lagos_77,resources.getString(R.string.lagos_77),ImageFilterType.LAGOS_77);
	        initializeFilters(rye,resources.getString(R.string.rye),ImageFilterType.RYE);
	        initializeFilters(dillon,resources.getString(R.string.dillon),ImageFilterType.DILLON);
		}
		
	}
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    	super.onActivityResult(requestCode, resultCode, data);
    	// Cancelled results are ignored. An OK result from SUPER_POST reports RESULT_OK and
    	// finishes this activity. Any other request code calls super a second time.
    	if (resultCode != RESULT_CANCELED) {
	    	switch (requestCode) {
			case SUPER_POST:
				setResult(RESULT_OK);
				this.finish();
				break;

			default:
				super.onActivityResult(requestCode, resultCode, data);
				break;
			}
    	}
    }
	
	private void saveFilteredImage(){
		previewImage.saveImage(this);
	}
	
	private void showToast(String message){
		Toast.makeText(ImageFilterActivity.this, message, Toast.LENGTH_SHORT).show();
	}


	@Override
	protected void onPause() {
		super.onPause();
	}


	@Override
	protected void onResume() {
		super.onResume();
	}
    
	@Override
	public void onBackPressed() {
		// Clears both the gallery and tmp directories before closing, so a back press drops the
		// captured files.
		CameraIOHelper.clearGalleryDirectory();
		CameraIOHelper.clearTmpDirectory();
		finish();
	}
	
	private void clearMemoryAndCloseActivity(){
		super.onBackPressed();
	}
	
	private void showEncodingProgressDialog() {
        mGifStitchProgressDialog.show();
    }

    private void closeEncodingProgressDialog() {
        if (mGifStitchProgressDialog != null) {
            mGifStitchProgressDialog.dismiss();
        }
    }
    
    // Slider 0-10 maps to 1000-500, 10-100 maps to 500-50
    private int convertSliderProgressToDuration(int progress) {
        return progress <= 10 ? (int) AppUtils.translateRanges(progress, 0, 10, 1000, 500) : (int) AppUtils.translateRanges(progress, 10, 100, 500, 50);
    }


	@Override
	public void onPictureSaved(String Uri) {
		viewModel.postImage.execute(Uri);
	}

	@Override
	public String getFunctionalContext() {
		return "ImageFilter";
	}

	public void createFilterViews(){
		no_filter = (RelativeLayout) findViewById(R.id.no_filter);
		revival = (RelativeLayout) findViewById(R.id.revival);
		moto = (RelativeLayout) findViewById(R.id.moto);
		auteur = (RelativeLayout) findViewById(R.id.auteur);
		flint = (RelativeLayout) findViewById(R.id.flint);
		cine = (RelativeLayout) findViewById(R.id.cine);
		havana = (RelativeLayout) findViewById(R.id.havana);
		reservoir = (RelativeLayout) findViewById(R.id.reservoir);
		lagos_77 = (RelativeLayout) findViewById(R.id.lagos_77);
		rye = (RelativeLayout) findViewById(R.id.rye);
		dillon = (RelativeLayout) findViewById(R.id.dillon);
		no_filter.setOnClickListener(this);
		revival.setOnClickListener(this);
		moto.setOnClickListener(this);
		auteur.setOnClickListener(this);
		flint.setOnClickListener(this);
		cine.setOnClickListener(this);
		havana.setOnClickListener(this);
		reservoir.setOnClickListener(this);
		lagos_77.setOnClickListener(this);
		rye.setOnClickListener(this);
		dillon.setOnClickListener(this);
	}
	
	public void initializeFilters(RelativeLayout parent, String effectName, ImageFilterType type){
    	TextView effectTextView = (TextView) parent.findViewById(R.id.effect_name);
		GPUImageView image = (GPUImageView) parent.findViewById(R.id.effect_image);
		// The tag records the filter type on the tile, but click handling relies on the view id.
		parent.setTag(type);
		effectTextView.setText(effectName);
		image.setImage(Uri.parse(displayedFilterImagePath));
		image.setFilter(GPUImageFilterTools.createFilterForType(getResources(), type));
		image.requestRender();
    }



	@Override
	public void onClick(View view) {
		
		// In image mode every tile sends its own filter type to filterImage, and unknown ids fall
		// back to NO_FILTER. In GIF mode only the revival tile does anything: it runs filterGif on
		// the original input file, and every other tile is ignored.
		switch (view.getId()) {
		case R.id.no_filter:
			if(postType.compareTo(PostType.IMAGE)==isSame){
				viewModel.filterImage.execute(ImageFilterType.NO_FILTER);
			}
			break;
		case R.id.revival:
			if(postType.compareTo(PostType.IMAGE)==isSame){
				viewModel.filterImage.execute(ImageFilterType.REVIVAL);
			}else if(postType.compareTo(PostType.GIF)==isSame){
				viewModel.filterGif.execute(inputGifFile);
			}
			break;
		case R.id.moto:
			if(postType.compareTo(PostType.IMAGE)==isSame){
				viewModel.filterImage.execute(ImageFilterType.MOTO);
			}
			break;
		case R.id.auteur:
			if(postType.compareTo(PostType.IMAGE)==isSame){
				viewModel.filterImage.execute(ImageFilterType.AUTEUR);
			}
			break;
		case R.id.flint:
			if(postType.compareTo(PostType.IMAGE)==isSame){
				viewModel.filterImage.execute(ImageFilterType.FLINT);
			}
			break;
		case R.id.cine:
			if(postType.compareTo(PostType.IMAGE)==isSame){
				viewModel.filterImage.execute(ImageFilterType.CINE);
			}
			break;
		case R.id.havana:
			if(postType.compareTo(PostType.IMAGE)==isSame){
				viewModel.filterImage.execute(ImageFilterType.HAVANA);
			}
			break;
		case R.id.reservoir:
			if(postType.compareTo(PostType.IMAGE)==isSame){
				viewModel.filterImage.execute(ImageFilterType.RESERVOIR);
			}
			break;
		case R.id.lagos_77:
			if(postType.compareTo(PostType.IMAGE)==isSame){
				viewModel.filterImage.execute(ImageFilterType.LAGOS_77);
			}
			break;
		case R.id.rye:
			if(postType.compareTo(PostType.IMAGE)==isSame){
				viewModel.filterImage.execute(ImageFilterType.RYE);
			}
			break;
		case R.id.dillon:
			if(postType.compareTo(PostType.IMAGE)==isSame){
				viewModel.filterImage.execute(ImageFilterType.DILLON);
			}
			break;

		default:
			if(postType.compareTo(PostType.IMAGE)==isSame){
				viewModel.filterImage.execute(ImageFilterType.NO_FILTER);
			}
			break;
		}
	}
   
}
