/*
 * Backs the screen that captures or picks images for a single-image post or a multi-frame GIF
 * post. It exposes bindable properties, commands the view invokes, and view actions whose logic
 * the view supplies. initialize must run first, because the capture and gallery commands route
 * their result by the stored post type. A captured or chosen image is rotated through GifProvider,
 * then either appended to mImageIds as a GIF frame through addGif or sent on as a single image to
 * sign-up or postImage. Frames accumulate until resetGifs clears them, and stitchAndFilterGif
 * turns them into a video through FFMPEGWrapper before postGif, with slow work on a background
 * thread between videoConvertProgress(true) and videoConvertProgress(false).
 */
package com.soltatro.spacerock.image.create;

import android.app.Application;
import android.content.res.Resources;
import android.os.Bundle;

import com.google.inject.Inject;
import com.soltatro.android.mvvm.Command;
import com.soltatro.android.mvvm.CommandLogic;
import com.soltatro.android.mvvm.ScalarProperty;
import com.soltatro.android.mvvm.ViewAction;
import com.soltatro.android.mvvm.ViewModel;
import com.soltatro.android.mvvm.errorhandling.ErrorHandler;
import com.soltatro.android.threading.ContinuationLogic;
import com.soltatro.android.threading.ContinuationTaskProvider;
import com.soltatro.android.threading.ExecutionLocale;
import com.soltatro.android.threading.Task;
import com.soltatro.spacerock.R;
import com.soltatro.spacerock.camera.CameraIOHelper;
import com.soltatro.spacerock.camera.FFMPEGWrapper;
import com.soltatro.spacerock.camera.MyspaceCamera;
import com.soltatro.spacerock.superpost.PostType;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;

public class ImageCreatorViewModel implements ViewModel
{
    /**
     * True once more than MIN_IMAGES_REQUIRED_FOR_GIF frames are held; addGif sets it and
     * resetGifs sets it back to false.
     */
    public final ScalarProperty<Boolean> postGifVisibility;
    /**
     * True once any frame has been added through addGif; resetGifs sets it back to false.
     */
    public final ScalarProperty<Boolean> clearGifVisibility;
    public final ScalarProperty<Boolean> onionSkinVisibility;
    /**
     * While a background capture runs, the button is disabled and colored blue; it returns to
     * enabled and transparent_light after rotation or on capture failure.
     */
    public final ScalarProperty<Boolean> addImageButtonAvailability;
    /**
     * Starts false; when true, single-image results go to returnToSignUp instead of
     * applyImageFilters.
     */
    public final ScalarProperty<Boolean> isSignUp;
    public final ScalarProperty<Integer> addImageButtonColor;
    public final Command<String> initialize;
    public final Command<String> takePicture;
    public final Command<String> rotateGalleryImage;
    public final Command<Void> resetGifs;
    public final Command<Void> openGallery;
    public final Command<Void> dismissGifCreator;
    public final Command<Void> convertImagesToVideo;
    public final Command<String> addGif;
    public final Command<MyspaceCamera> takePictureInBackground;
    public final Command<Void> stitchAndFilterGif;
    public final Command<String> applyGifFilters;
    public final Command<String> applyImageFilters;

    /**
     * View actions call back into the view; their logic is attached with setLogic from outside, as
     * the test does.
     */
    public final ViewAction<Void, Void> startCapture;
    public final ViewAction<String, Void> showToast;
    public final ViewAction<String, Void> returnToSignUp;
    public final ViewAction<String, Void> updateOnionSkin;
    public final ViewAction<Void, Void> clearOnionSkin;
    public final ViewAction<Void, Void> dismissGif;
    public final ViewAction<Void, Void> convertToVideo;
    public final ViewAction<Void, Void> getGalleryImage;
    public final ViewAction<ImageParameters, Void> postImage;
    public final ViewAction<Boolean, Void> videoConvertProgress;
    public final ViewAction<ImageParameters,Void> postGif;

    /**
     * Paths of the GIF frames in the order they were added; its size is checked against the
     * max_frames resource before capture or gallery picking, and the whole list goes into every
     * ImageParameters built here.
     */
    public ArrayList<String> mImageIds;

    /**
     * Posting becomes visible only when the frame count exceeds this value, so with 1 the second
     * frame is the first to show it.
     */
    private final static int MIN_IMAGES_REQUIRED_FOR_GIF = 1;
    private final Resources resources;
    private final ErrorHandler errorHandler;
    private final GifProvider gifProvider;
    /**
     * Set by initialize and read by the capture and gallery routing; those paths call equals on
     * it, so initialize must run before them.
     */
    private String postType;
    /**
     * Created by initializeFFmpeg at the end of construction; it stays null if that throws, and is
     * passed as is to createVideo.
     */
    private FFMPEGWrapper ffmpeg ;
    private final Application context;
    @Inject
    public ImageCreatorViewModel(final Application context, final Resources resources, final GifProvider gifProvider,
                                 final ErrorHandler errorHandler)
    {
        postGifVisibility = new ScalarProperty<Boolean>(Boolean.class, "postGifVisibility");
        clearGifVisibility = new ScalarProperty<Boolean>(Boolean.class, "clearGifVisibility");
        onionSkinVisibility = new ScalarProperty<Boolean>(Boolean.class, "onionSkinVisibility");
        addImageButtonAvailability = new ScalarProperty<Boolean>(Boolean.class, "addImageButtonAvailability");
        addImageButtonColor = new ScalarProperty<Integer>(Integer.class, "addImageButtonColor");
        isSignUp = new ScalarProperty<Boolean>(Boolean.class, "isSignUp");

        mImageIds = new ArrayList<String>();

        postGifVisibility.setValue(false);
        clearGifVisibility.setValue(false);
        onionSkinVisibility.setValue(false);
        isSignUp.setValue(false);
        addImageButtonAvailability.setValue(true);
        addImageButtonColor.setValue(resources.getColor(R.color.transparent_light));

        initialize = new Command<>("initialize", new CommandLogic<String>()
        {
            @Override
            public Task<Void> execute(final String typeOfPost)
            {
                postType = typeOfPost;
                // Completes immediately; only the stored post type changes.
                return Task.getCompleted(Void.class, null);
            }
        });

        takePicture = new Command<>("takePicture", new CommandLogic<String>()
        {
            @Override
            public Task<Void> execute(final String postType)
            {
                // The parameter shadows the postType field. Single images always capture; other
                // types capture only while fewer than max_frames frames are held. For example,
                // with max_frames 3 and three frames the toast is shown instead, as the test
                // checks.
                return
                        postType.equals(PostType.IMAGE.toString()) ? startCapture.execute(null) :
                        mImageIds.size() >= resources.getInteger(R.integer.max_frames)
                        ? showToast.execute(resources.getString(R.string.error_max_frames))
                        : startCapture.execute(null);
            }
        });

        //this command can be used for both Image and Gif creation
        takePictureInBackground = new Command<>("takePictureInBackground", new CommandLogic<MyspaceCamera>()
        {
            @Override
            public Task<Void> execute(final MyspaceCamera camera)
            {
                // The button is marked busy before the async chain starts; the comment inside the
                // rotation step explains where it is restored.
                addImageButtonColor.setValue(resources.getColor(R.color.blue));
                addImageButtonAvailability.setValue(false);
                return videoConvertProgress.execute(true)
                        .continueWith(ExecutionLocale.BACKGROUND_THREAD, String.class,
                                new ContinuationLogic<Void, String>()
                                {
                                    @Override
                                    public String run(Task<Void> antecedent)
                                    {
                                        antecedent.assertNotFaulted();
                                        // This step runs on BACKGROUND_THREAD and returns the
                                        // value of the provider's task as the captured image path.
                                        return gifProvider.takePicture(camera).getValue();
                                    }
                                }
                        ).continueWith(Void.class, new ContinuationTaskProvider<String, Void>()
                {
                    @Override
                    public Task<Void> get(Task<String> antecedent)
                    {
                        // On failure the button is restored first, then progress is hidden, and
                        // the toast is shown only after that action finishes.
                        if (antecedent.isFaulted())
                        {
                            errorHandler.reportError("Take Picture failed", antecedent.getException());
                            addImageButtonAvailability.setValue(true);
                            addImageButtonColor.setValue(resources.getColor(R.color.transparent_light));
                            return videoConvertProgress.execute(false)
                                    .continueWith(Void.class,
                                            new ContinuationTaskProvider<Void, Void>()
                                            {
                                                @Override
                                                public Task<Void> get(Task<Void> antecedent)
                                                {
                                                    return showToast.execute("Something went wrong with device camera permissions");
                                                }
                                            }
                                    );
                        }
                        final String path = antecedent.getValue();
                        // Progress is hidden without waiting for that action, unlike the failure
                        // branch; rotation starts at once.
                        videoConvertProgress.execute(false);

                        //rotate the captured image, then hand it on according to the post type
                        return gifProvider.getRotatedImage(path)
                                .continueWith(Void.class, new ContinuationTaskProvider<String,Void>() {
                                    @Override
                                    public Task<Void> get(Task<String> antecedent) {
                                        // After a capture the add-image button is re-enabled here,
                                        // after rotation, or in the fault branch above, so no new
                                        // capture can start while one is still being processed.
                                        addImageButtonAvailability.setValue(true);
                                        addImageButtonColor.setValue(resources.getColor(R.color.transparent_light));
                                        String newImagePath = antecedent.getValue();
                                        // GIF frames go to addGif; single images go to sign-up
                                        // when isSignUp is true and otherwise to
                                        // applyImageFilters; any other post type only shows a
                                        // toast.
                                        return postType.equals(PostType.GIF.toString())? addGif.execute(newImagePath) :
                                                (postType.equals(PostType.IMAGE.toString())? (
                                                        isSignUp.getValue()  ?  returnToSignUp.execute(newImagePath) : applyImageFilters.execute(newImagePath)
                                                ):showToast.execute("Something went wrong"));
                                    }
                                });

                    }
                });
            }
        });

        //Gallery image is rotated and then passed on according to the post type
        rotateGalleryImage = new Command<>("rotateGalleryImage", new CommandLogic<String>()
        {
            @Override
            public Task<Void> execute(final String filePath)
            {
                // Unlike the camera path, this shows no progress indicator and leaves the button
                // state alone. The rotated path is routed the same way, except that an unknown
                // post type makes the continuation return null.
                return gifProvider.getRotatedImage(filePath).continueWith(Void.class, new ContinuationTaskProvider<String,Void>() {
                    @Override
                    public Task<Void> get(Task<String> antecedent) {
                        final String tmpFilePath = antecedent.getValue();
                        if (postType.equals(PostType.GIF.toString()))
                        {
                            return addGif.execute(tmpFilePath);
                        }
                        if (postType.equals(PostType.IMAGE.toString()))
                        {
                            if (isSignUp.getValue())
                            {
                                return returnToSignUp.execute(tmpFilePath);
                            }
                            return applyImageFilters.execute(tmpFilePath);
                        }
                        return null;

                    }
                });

            }
        });

        //this command is used for Gif Creation only
        addGif = new Command<>("addGif", new CommandLogic<String>()
        {
            @Override
            public Task<Void> execute(final String tmpFilePath)
            {
                // The new path is appended before the check, so the size test is always true here
                // and imagePath is the path just added.
                mImageIds.add(tmpFilePath);
                if (mImageIds.size() > 0)
                {

                    final String imagePath = mImageIds.get(mImageIds.size() - 1);

                    // The onion skin is refreshed with the newest frame first; the visibility
                    // flags change only after that action finishes, on the current thread.
                    return updateOnionSkin.execute(imagePath)
                            .continueWith(ExecutionLocale.CURRENT_THREAD, Void.class, new ContinuationLogic<Void, Void>()
                            {
                                @Override
                                public Void run(Task<Void> antecedent)
                                {
                                    if (mImageIds.size() > 0)
                                    {
                                        clearGifVisibility.setValue(true);
                                    }
                                    // Example: after the first frame the size is 1, so only clear
                                    // becomes visible; the second frame makes the size 2 > 1 and
                                    // shows posting, matching testAddGifSuccess.
                                    if (mImageIds.size() > MIN_IMAGES_REQUIRED_FOR_GIF)
                                    {
                                        postGifVisibility.setValue(true);
                                    }
                                    return null;
                                }
                            });
                }
                return null;
            }
        });


        resetGifs = new Command<>("resetGif", new CommandLogic<Void>()
        {
            @Override
            public Task<Void> execute(final Void param)
            {
                // The list is emptied synchronously before the view action, so frame-count checks
                // see zero even while the onion skin is still being cleared.
                mImageIds.clear();
                return clearOnionSkin.execute(null).continueWith(ExecutionLocale.CURRENT_THREAD, Void.class, new ContinuationLogic<Void, Void>()
                {
                    @Override
                    public Void run(Task<Void> antecedent)
                    {
                        clearGifVisibility.setValue(false);
                        postGifVisibility.setValue(false);
                        // Gallery and temporary files are deleted only after the onion skin was
                        // cleared and both buttons hidden.
                        CameraIOHelper.clearGalleryDirectory();
                        CameraIOHelper.clearTmpDirectory();
                        return null;
                    }
                });
            }
        });

        openGallery = new Command<>("openGallery", new CommandLogic<Void>()
        {
            @Override
            public Task<Void> execute(Void param)
            {
                // Uses the same max_frames limit as takePicture, but without checking the post
                // type.
                return mImageIds.size() >= resources.getInteger(R.integer.max_frames)
                        ? showToast.execute(resources.getString(R.string.error_max_frames))
                        : getGalleryImage.execute(null);
            }
        });

        dismissGifCreator = new Command<>("dismissGifCreator", new CommandLogic<Void>()
        {

            @Override
            public Task<Void> execute(Void param)
            {
                // Only forwards to the dismissGif view action; no frame list or file state is
                // cleared.
                return dismissGif.execute(null);
            }
        });

        convertImagesToVideo = new Command<>("convertImagesToVideo", new CommandLogic<Void>()
        {

            @Override
            public Task<Void> execute(Void param)
            {
                // Only delegates to the view's convertToVideo action; the stitching itself happens
                // in stitchAndFilterGif.
                return convertToVideo.execute(null);
            }
        });


        stitchAndFilterGif = new Command<>("stitchAndFilterGif", new CommandLogic<Void>()
        {
            @Override
            public Task<Void> execute(final Void camera)
            {
                return videoConvertProgress.execute(true)
                        .continueWith(ExecutionLocale.BACKGROUND_THREAD, String.class,
                                new ContinuationLogic<Void, String>()
                                {
                                    @Override
                                    public String run(Task<Void> antecedent)
                                    {
                                        antecedent.assertNotFaulted();
                                        // The output target comes from
                                        // CameraIOHelper.createCleanSavePath with the base name
                                        // temp_vid, and the string createVideo returns becomes the
                                        // video path.
                                        File outputFile = CameraIOHelper.createCleanSavePath("temp_vid");
                                        return gifProvider.createVideo(ffmpeg, outputFile);
                                    }
                                }
                        ).continueWith(Void.class, new ContinuationTaskProvider<String, Void>()
                {
                    @Override
                    public Task<Void> get(Task<String> antecedent)
                    {
                        // A stitching fault is reported, progress is hidden, and then a generic
                        // toast is shown; mImageIds is left unchanged.
                        if (antecedent.isFaulted())
                        {
                            errorHandler.reportError("Stiching Fails", antecedent.getException());
                            return videoConvertProgress.execute(false)
                                    .continueWith(Void.class,
                                            new ContinuationTaskProvider<Void, Void>(){
                                        @Override
                                        public Task<Void> get(Task<Void> antecedent) {
                                            return showToast.execute("Something went wrong");
                                        }
                                    });
                        }
                        final String path = antecedent.getValue();
                        // Here progress is hidden before postGif runs, so the view sees the
                        // progress end before the post action.
                        return videoConvertProgress.execute(false).continueWith(Void.class,
                                new ContinuationTaskProvider<Void, Void>(){
                            @Override
                            public Task<Void> get(Task<Void> antecedent) {
                                // Carries the frame list together with the stitched video path.
                                ImageParameters params = new ImageParameters(mImageIds, PostType.GIF, path);
                                return postGif.execute(params);
                             }
                        });

                    }
                });
            }
        });

        //Apply Filters on Images captured/ Gallery chosen
        applyImageFilters = new Command<>("applyImageFilters", new CommandLogic<String>()
        {
            @Override
            public Task<Void> execute(String tmpFilePath)
            {
                // The current mImageIds list is passed alongside the single image path.
                ImageParameters params = new ImageParameters(mImageIds, PostType.IMAGE, tmpFilePath);
                return postImage.execute(params);
             }
        });

        //Apply Filters on Images captured
        applyGifFilters = new Command<>("applyGifFilters", new CommandLogic<String>()
        {
            @Override
            public Task<Void> execute(String tmpFilePath)
            {
                // The argument is ignored and the first frame serves as the path, so at least one
                // frame must have been added or get(0) throws.
                ImageParameters params = new ImageParameters(mImageIds, PostType.GIF, mImageIds.get(0));
                return postGif.execute(params);
            }
        });


        // The view actions are created after the commands. This works because the commands read
        // these fields only when executed, after construction has finished.
        startCapture = new ViewAction<Void, Void>(Void.class, Void.class, "startCapture");
        showToast = new ViewAction<String, Void>(String.class, Void.class, "showToast");
        returnToSignUp = new ViewAction<String, Void>(String.class, Void.class, "returnToSignUp");
        updateOnionSkin = new ViewAction<String, Void>(String.class, Void.class, "updateOnionSkin");
        clearOnionSkin = new ViewAction<Void, Void>(Void.class, Void.class, "clearOnionSkin");
        dismissGif = new ViewAction<Void, Void>(Void.class, Void.class, "dismissGif");
        convertToVideo = new ViewAction<Void, Void>(Void.class, Void.class, "convertToVideo");
        getGalleryImage = new ViewAction<Void, Void> (Void.class, Void.class, "getGalleryImage");
        postImage = new ViewAction<ImageParameters, Void> (ImageParameters.class, Void.class, "postImage");
        videoConvertProgress = new ViewAction<Boolean, Void>(Boolean.class, Void.class, "videoConvertProgress");
        postGif = new ViewAction<ImageParameters,Void>(ImageParameters.class,Void.class,"postGif");

        // The anonymous command classes capture the constructor parameters, not these fields, so
        // assigning them last does not affect the commands.
        this.resources = resources;
        this.errorHandler = errorHandler;
        this.gifProvider = gifProvider;
        this.context = context;
        // Must run after context is stored, because initializeFFmpeg reads that field.
        initializeFFmpeg();
    }

    private void initializeFFmpeg() {
        // A failure to set up the wrapper is only printed; construction continues with ffmpeg left
        // null.
        try {
            ffmpeg = new FFMPEGWrapper(context);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * No state is saved or restored, so the frame list and post type live only as long as this
     * instance.
     */
    @Override
    public void saveState(Bundle outState, String prefix)
    {
    }

    @Override
    public void restoreState(Bundle inState, String prefix)
    {
    }
}
