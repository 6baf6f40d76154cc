/*
 * Backs a screen that filters and posts either a single image or a list of GIF frame paths. Public
 * properties hold the frame paths, the seek bar position and the encoder progress, and the
 * ViewAction fields hand individual steps to the view. The long-running commands (saving,
 * per-frame filtering, the ffmpeg filter and stitching) share one pattern. They show a progress
 * indicator, do the heavy work on a background thread through chained continuations, and then
 * either report the error, hide the indicator and show a toast, or pass the result on to a view
 * action. The frames list is shared state: initializeGif fills it, addGifFilter refills it with
 * filtered paths, and stitchAndPostGif encodes whatever it holds.
 */
package com.soltatro.spacerock.image.create;

import android.app.Application;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;

import com.google.inject.Inject;
import com.soltatro.android.mvvm.Command;
import com.soltatro.android.mvvm.CommandLogic;
import com.soltatro.android.mvvm.ListProperty;
import com.soltatro.android.mvvm.ScalarProperty;
import com.soltatro.android.mvvm.ViewAction;
import com.soltatro.android.mvvm.ViewModel;
import com.soltatro.android.mvvm.errorhandling.ErrorHandler;
import com.soltatro.android.threading.ContinuationLogic;
import com.soltatro.android.threading.ContinuationTaskProvider;
import com.soltatro.android.threading.ExecutionLocale;
import com.soltatro.android.threading.Task;
import com.soltatro.spacerock.AppUtils;
import com.soltatro.spacerock.camera.CameraIOHelper;
import com.soltatro.spacerock.camera.CameraImageHelper;
import com.soltatro.spacerock.camera.CameraSettings;
import com.soltatro.spacerock.camera.FFMPEGWrapper;
import com.soltatro.spacerock.image.filters.GPUImageFilter;
import com.soltatro.spacerock.image.filters.GPUImageFilterTools;
import com.soltatro.spacerock.image.filters.GPUImageView;

import java.io.File;
import java.io.IOException;

public class ImageFilterViewModel implements ViewModel {

    public final ScalarProperty<Integer> duration = new ScalarProperty<Integer>(Integer.class, "duration", 100);
    /**
     * Paths of the GIF frames in order. The background loop in addGifFilter only reads this list;
     * its contents are replaced in a later continuation once every frame has been filtered.
     */
    public final ListProperty<String> frames = new ListProperty<String>(String.class, "frames");
    /**
     * Set by initializeGif from the saved frame delay, converted through
     * convertDurationToSliderProgress.
     */
    public final ScalarProperty<Integer> seekBarProgress = new ScalarProperty<Integer>(Integer.class, "seekBarProgress", 100);
    /**
     * Set to the frame count by initializeGif; for example, 12 frames give a maximum of 12.
     */
    public final ScalarProperty<Integer> progressMax = new ScalarProperty<Integer>(Integer.class, "progressMax", 100);
    /**
     * Overwritten by the encoder callback while stitchAndPostGif runs.
     */
    public final ScalarProperty<Integer> progress = new ScalarProperty<Integer>(Integer.class, "progress", 100);

    /**
     * Stays null if the FFMPEGWrapper constructor throws, and filterGif passes it to applyFilter
     * as it is.
     */
    private FFMPEGWrapper ffmpeg;

    /**
     * Runs synchronously and returns an already completed task, so all three properties are set
     * before a caller's continuation runs.
     */
    public final Command<ImageParameters> initializeGif = new Command<ImageParameters>("initialize",
            new CommandLogic<ImageParameters>() {
                @Override
                public Task<Void> execute(ImageParameters parameter) {
                    // Appends without clearing, so running this twice with the same parameters
                    // doubles the list.
                    frames.getList().addAll(parameter.getGifFramesList());
                    progressMax.setValue(frames.getList().size());
                    // The starting slider position comes from CameraSettings, not from the
                    // parameters.
                    final int curProgress = convertDurationToSliderProgress(CameraSettings.getGifFrameDelay());
                    seekBarProgress.setValue(curProgress);

                    return Task.getCompleted(Void.class, null);
                }
            }
    );

    public final Command<Void> dismissGifPreview = new Command<Void>("dismissGifPreview",
            new CommandLogic<Void>() {
                @Override
                public Task<Void> execute(Void parameter) {
                    // Returns the view action's own task, so callers can chain on the dismissal.
                    return dismissPreview.execute(null);
                }
            }
    );

    /**
     * postImage and postGif both forward the path unchanged to the same post action and differ
     * only in their command names.
     */
    public final Command<String> postImage = new Command<String>("postImage",
            new CommandLogic<String>() {
                @Override
                public Task<Void> execute(String path) {
                    return post.execute(path);
                }
            }
    );

    public final Command<String> postGif = new Command<String>("postGif",
            new CommandLogic<String>() {
                @Override
                public Task<Void> execute(String path) {
                    return post.execute(path);
                }
            }
    );

    public final Command<GPUImageView> saveAndPostImage = new Command<GPUImageView>("saveAndPostImage",
            new CommandLogic<GPUImageView>() {
                @Override
                public Task<Void> execute(final GPUImageView imageView) {
                    // The indicator is shown before the bitmap is read, so the view is busy for
                    // the whole save.
                    return toggleFilterProgress.execute(true)
                            .continueWith(ExecutionLocale.BACKGROUND_THREAD, String.class, new ContinuationLogic<Void, String>() {
                                @Override
                                public String run(Task<Void> task) {
                                    // Stops here if showing the indicator faulted, so that fault
                                    // reaches the isFaulted branch below instead of a save being
                                    // attempted.
                                    task.assertNotFaulted();
                                    // The filtered bitmap is read and written on the background
                                    // thread, and the saved file's path becomes this task's value.
                                    return CameraImageHelper.saveTmpFilterImage(imageView.getFilteredBitmap());
                                }
                            }).continueWith(Void.class, new ContinuationTaskProvider<String, Void>() {
                                @Override
                                public Task<Void> get(Task<String> task) {
                                    // This single check covers both a failed indicator toggle and
                                    // a failed save.
                                    if (task.isFaulted()) {
                                        errorHandler.reportError("Image not saved properly", task.getException());
                                        // The indicator is hidden first, and the toast follows
                                        // only after that step completes.
                                        return toggleFilterProgress.execute(false).continueWith(Void.class, new ContinuationTaskProvider<Void, Void>() {
                                            @Override
                                            public Task<Void> get(Task<Void> task) {
                                                return showToast.execute("Something went wrong");
                                            }
                                        });
                                    } else {
                                        // The path is captured in a final local so the inner
                                        // continuation can post it once the indicator is hidden.
                                        final String path = task.getValue();

                                        return toggleFilterProgress.execute(false)
                                                .continueWith(Void.class, new ContinuationTaskProvider<Void, Void>() {
                                                    @Override
                                                    public Task<Void> get(Task<Void> voidTask) {
                                                        return post.execute(path);
                                                    }
                                                });
                                    }
                                }
                            });
                }
            }
    );

    public final Command<GPUImageFilter> addGifFilter = new Command<GPUImageFilter>("addGifFilter",
            new CommandLogic<GPUImageFilter>() {
                @Override
                public Task<Void> execute(final GPUImageFilter imageFilter) {
                    // Same show-work-report pattern as saveAndPostImage, but each frame is run
                    // through the GPU filter instead.
                    return toggleFilterProgress.execute(true)
                            .continueOnSuccessWith(ExecutionLocale.BACKGROUND_THREAD, GifFrameArrayList.class, new ContinuationLogic<Void, GifFrameArrayList>() {
                                @Override
                                public GifFrameArrayList run(Task<Void> voidTask) {
                                    // Filtered paths go into a new list rather than the frames
                                    // property, so a failure partway through leaves the original
                                    // paths untouched.
                                    GifFrameArrayList updateFrames = new GifFrameArrayList();
                                    BitmapFactory.Options mOptions = new BitmapFactory.Options();
                                    // One Options object is reused for every frame and requests
                                    // full ARGB_8888 colour decoding.
                                    mOptions.inPreferredConfig = Bitmap.Config.ARGB_8888;

                                    // Frames are filtered in order, so index i of the result
                                    // matches index i of the input.
                                    for (int i = 0; i < frames.getList().size(); i++) {
                                        // This is the provider's per-frame method, not the
                                        // filterGif command below; it returns the path of the
                                        // filtered copy.
                                        String filteredImagePath = gifProvider.filterGif(frames.getList().get(i), mOptions, imageFilter, context);
                                        updateFrames.add(filteredImagePath);
                                    }

                                    return updateFrames;
                                }
                            }).continueWith(Void.class, new ContinuationTaskProvider<GifFrameArrayList, Void>() {
                                @Override
                                public Task<Void> get(final Task<GifFrameArrayList> commandSettlementTask) {
                                    // A fault from the toggle or from any single frame lands here,
                                    // and the frames list keeps its old contents.
                                    if (commandSettlementTask.isFaulted()) {
                                        errorHandler.reportError("Filter not set properly", commandSettlementTask.getException());
                                        return toggleFilterProgress.execute(false).continueWith(Void.class, new ContinuationTaskProvider<Void, Void>() {
                                            @Override
                                            public Task<Void> get(Task<Void> task) {
                                                return showToast.execute("Something went wrong");
                                            }
                                        });
                                    } else {
                                        // Shows the indicator, swaps the list contents inside the
                                        // continuation, then hides it again.
                                        return toggleFilterProgress.execute(true)
                                                .continueWith(Void.class, new ContinuationTaskProvider<Void, Void>() {
                                                    @Override
                                                    public Task<Void> get(Task<Void> task) {
                                                        // Clear must come before addAll; without it the
                                                        // filtered paths would be appended after the
                                                        // originals.
                                                        frames.getList().clear();
                                                        frames.getList().addAll(commandSettlementTask.getValue());
                                                        return toggleFilterProgress.execute(false);
                                                    }
                                                });
                                    }
                                }
                            });
                }
            }
    );

    public final Command<String> filterGif = new Command<String>("filterGif",
            new CommandLogic<String>() {
                @Override
                public Task<Void> execute(final String imageUrl) {
                    // Runs one file through ffmpeg rather than working frame by frame.
                    return toggleFilterProgress.execute(true)
                            .continueWith(ExecutionLocale.BACKGROUND_THREAD, String.class, new ContinuationLogic<Void, String>() {
                                @Override
                                public String run(Task<Void> task) {
                                    task.assertNotFaulted();
                                    // The output file comes from CameraIOHelper with the
                                    // "filter_vid" name, and the input is the given path wrapped
                                    // as a File.
                                    final File outputFile = CameraIOHelper.createCleanSavePath("filter_vid");
                                    final File inputFile = new File(imageUrl);

                                    return gifProvider.applyFilter(ffmpeg, inputFile, outputFile);
                                }
                            }).continueWith(Void.class, new ContinuationTaskProvider<String, Void>() {
                                @Override
                                public Task<Void> get(Task<String> task) {
                                    if (task.isFaulted()) {
                                        errorHandler.reportError("Filtering Fails", task.getException());
                                        return toggleFilterProgress.execute(false).continueWith(Void.class, new ContinuationTaskProvider<Void, Void>() {
                                            @Override
                                            public Task<Void> get(Task<Void> task) {
                                                return showToast.execute("Something went wrong");
                                            }
                                        });
                                    } else {
                                        final String path = task.getValue();
                                        // On success, the output path goes straight to
                                        // applyGifFilter with no toggleFilterProgress(false) in
                                        // this chain.
                                        return applyGifFilter.execute(path);
                                    }
                                }
                            });

                }
            }
    );

    public final Command<GPUImageFilterTools.ImageFilterType> filterImage = new Command<GPUImageFilterTools.ImageFilterType>("filterImage",
            new CommandLogic<GPUImageFilterTools.ImageFilterType>() {
                @Override
                public Task<Void> execute(GPUImageFilterTools.ImageFilterType filterType) {
                    // No background work here: the filter type is forwarded straight to the view.
                    return applyImageFilter.execute(filterType);
                }
            }
    );

    public final Command<Integer> stitchAndPostGif = new Command<Integer>("stitchAndPostGif",
            new CommandLogic<Integer>() {
                @Override
                public Task<Void> execute(Integer frameDuration) {
                    // Unboxing happens here, so a null argument throws NullPointerException when
                    // the command runs. The value is passed to createMp4 unchanged as its rate.
                    final int frameRate = frameDuration;
                    // Uses the stitch indicator, which is separate from the one the filter
                    // commands toggle.
                    return toggleStitchGifProgress.execute(true)
                            .continueWith(ExecutionLocale.BACKGROUND_THREAD, String.class, new ContinuationLogic<Void, String>() {
                                @Override
                                public String run(Task<Void> task) {
                                    task.assertNotFaulted();

                                    // Encodes the current contents of frames, including any
                                    // filtered copies that addGifFilter swapped in.
                                    return gifProvider.createMp4(frames.getList(), frameRate, new GifProviderInterface() {
                                        @Override
                                        public void updateEncoderProgress(final int progress) {
                                            // The qualified this is needed because the callback's
                                            // parameter named progress shadows the field.
                                            ImageFilterViewModel.this.progress.setValue(progress);
                                        }
                                    });

                                }
                            }).continueWith(Void.class, new ContinuationTaskProvider<String, Void>() {

                                @Override
                                public Task<Void> get(Task<String> task) {
                                    if (task.isFaulted()) {
                                        errorHandler.reportError("Stiching Fails", task.getException());
                                        return toggleStitchGifProgress.execute(false).continueWith(Void.class, new ContinuationTaskProvider<Void, Void>() {
                                            @Override
                                            public Task<Void> get(Task<Void> task) {
                                                return showToast.execute("Something went wrong");
                                            }
                                        });
                                    } else {
                                        final String path = task.getValue();
                                        // As in saveAndPostImage, the indicator is hidden before
                                        // the encoded file's path is posted.
                                        return toggleStitchGifProgress.execute(false)
                                                .continueWith(Void.class, new ContinuationTaskProvider<Void, Void>() {
                                                    @Override
                                                    public Task<Void> get(Task<Void> voidTask) {
                                                        return post.execute(path);
                                                    }
                                                });
                                    }

                                }
                            });
                }
            }
    );

    /**
     * The commands above call these actions with execute and chain further steps on the Task each
     * one returns.
     */
    public final ViewAction<Void, Void> dismissPreview = new ViewAction<Void, Void>(Void.class, Void.class, "dismissPreview");

    public final ViewAction<Boolean, Void> toggleStitchGifProgress = new ViewAction<Boolean, Void>(Boolean.class, Void.class, "toggleStitchGifProgress");

    /**
     * Called with true before the filter work starts and with false once it finishes or fails.
     */
    public final ViewAction<Boolean, Void> toggleFilterProgress = new ViewAction<Boolean, Void>(Boolean.class, Void.class, "toggleFilterProgress");

    public final ViewAction<String, Void> showError = new ViewAction<String, Void>(String.class, Void.class, "showError");

    public final ViewAction<String, Void> showToast = new ViewAction<String, Void>(String.class, Void.class, "showToast");

    public final ViewAction<String, Void> setResult = new ViewAction<String, Void>(String.class, Void.class, "setResult");

    /**
     * Receives a file path from postImage, postGif, saveAndPostImage and stitchAndPostGif.
     */
    public final ViewAction<String, Void> post = new ViewAction<String, Void>(String.class, Void.class, "post");

    public final ViewAction<String, Void> applyGifFilter = new ViewAction<String, Void>(String.class, Void.class, "applyGifFilter");

    public final ViewAction<GPUImageFilterTools.ImageFilterType, Void> applyImageFilter = new ViewAction<GPUImageFilterTools.ImageFilterType, Void>(
            GPUImageFilterTools.ImageFilterType.class, Void.class, "applyImageFilter");

    public final ViewAction<Void, Void> save = new ViewAction<Void, Void>(Void.class, Void.class, "save");

    private final GifProvider gifProvider;
    private final ErrorHandler errorHandler;
    private final Resources resources;
    /**
     * The application context is passed to each per-frame filter call and to the FFMPEGWrapper
     * constructor.
     */
    private final Application context;

    /**
     * Guice supplies all four collaborators.
     */
    @Inject
    public ImageFilterViewModel(GifProvider gifProvider, Resources resources, Application context, ErrorHandler errorHandler) {
        this.gifProvider = gifProvider;
        this.errorHandler = errorHandler;
        this.resources = resources;
        this.context = context;
        try {
            // An IOException here is printed and swallowed, so construction still succeeds and
            // ffmpeg is left null.
            this.ffmpeg = new FFMPEGWrapper(context);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void saveState(Bundle state, String keyPrefix) {

    }

    @Override
    public void restoreState(Bundle state, String keyPrefix) {

    }

    // Maps a frame delay onto the seek bar: 1000..500 to 0..10, below 500 down to 50 onto 10..100.
    private int convertDurationToSliderProgress(int duration) {
        int progress = 0;
        // A delay of exactly 500 takes this branch. Both ranges meet at 10, so either branch gives
        // the same position at the boundary, and the int cast truncates any fraction.
        if (duration >= 500) {
            progress = (int) AppUtils.translateRanges(duration, 1000f, 500f, 0f, 10f);
        } else {
            progress = (int) AppUtils.translateRanges(duration, 500f, 50f, 10f, 100f);
        }

        return progress;
    }
}
