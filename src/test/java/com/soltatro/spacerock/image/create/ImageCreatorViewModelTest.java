/*
 * Unit tests for ImageCreatorViewModel that replace each view action's logic with a Mockito mock
 * and verify which actions fire. Each test drives a command and waits on its task with
 * waitForCompletion before verifying, since the commands return tasks that may finish later. setUp
 * builds a fresh view model per test, so the frame list is empty and the visibility flags start
 * false.
 */
package com.soltatro.spacerock.image.create;

import android.app.Application;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Environment;
import android.preference.PreferenceManager;

import com.soltatro.android.mvvm.ViewLogic;
import com.soltatro.android.mvvm.errorhandling.ErrorHandler;
import com.soltatro.android.testing.Assertions;
import com.soltatro.android.testing.MySpaceTestCase;
import com.soltatro.spacerock.R;
import com.soltatro.spacerock.camera.CameraSettings;
import com.soltatro.spacerock.superpost.PostType;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;

import org.mockito.ArgumentCaptor;
import org.mockito.Mock;
import org.mockito.MockitoAnnotations;

import static org.mockito.Matchers.any;
import static org.mockito.Mockito.doReturn;
import static org.mockito.Mockito.never;
import static org.mockito.Mockito.times;
import static org.mockito.Mockito.verify;

public class ImageCreatorViewModelTest extends MySpaceTestCase
{
    private ImageCreatorViewModel target;

    @Mock private Application context;
    @Mock private Resources resources;
    @Mock private ViewLogic<Void, Void> startCaptureLogic;
    @Mock private ViewLogic<String, Void> showToastLogic;
    @Mock private ViewLogic<String, Void> updateOnionSkinLogic;
    @Mock private ViewLogic<Void, Void> clearOnionSkinLogic;
    @Mock private ViewLogic<Void, Void> dismissGifLogic;
    @Mock private ViewLogic<Void, Void> postGifLogic;
    @Mock private ViewLogic<ImageParameters, Void> postLogic;
    @Mock private GifProvider gifProvider;
    @Mock private ErrorHandler errorHandler;

    @Override
    protected void setUp() throws Exception
    {
        super.setUp();
        CameraSettings.InitializeSettings(getContext());
        MockitoAnnotations.initMocks(this);
        // Resources is a mock, so getColor and getInteger return Mockito defaults unless stubbed.
        target = new ImageCreatorViewModel(context,resources, gifProvider, errorHandler);
        target.startCapture.setLogic(startCaptureLogic);
        target.showToast.setLogic(showToastLogic);
        target.updateOnionSkin.setLogic(updateOnionSkinLogic);
        target.clearOnionSkin.setLogic(clearOnionSkinLogic);
        target.dismissGif.setLogic(dismissGifLogic);
        // convertToVideo is bound to the mock named postGifLogic, and postGif to postLogic; the
        // verifications below rely on this pairing.
        target.convertToVideo.setLogic(postGifLogic);
        target.postGif.setLogic(postLogic);
    }

    @Override
    protected void tearDown() throws Exception
    {
        super.tearDown();
    }

    public void testTakePictureSuccess()
    {
        final String toastMessage = "This is a toast";

        // With max_frames 3, the fourth takePicture, which comes after three frames were added,
        // must toast instead of capturing.
        doReturn(3).when(resources).getInteger(R.integer.max_frames);
        doReturn(toastMessage).when(resources).getString(R.string.error_max_frames);

        // These checks run before any command, showing that the mocks start unused.
        verify(startCaptureLogic, never()).execute(null);
        verify(showToastLogic, never()).execute(any(String.class));

        target.takePicture.execute(PostType.GIF.toString()).waitForCompletion();
        verify(startCaptureLogic, times(1)).execute(null);
        verify(showToastLogic, never()).execute(any(String.class));

        target.addGif.execute("tempfile_1").waitForCompletion();
        target.takePicture.execute(PostType.GIF.toString()).waitForCompletion();
        verify(startCaptureLogic, times(2)).execute(null);
        verify(showToastLogic, never()).execute(any(String.class));

        target.addGif.execute("tempfile_2").waitForCompletion();
        target.takePicture.execute(PostType.GIF.toString()).waitForCompletion();
        verify(startCaptureLogic, times(3)).execute(null);
        verify(showToastLogic, never()).execute(any(String.class));

        target.addGif.execute("tempfile_3").waitForCompletion();
        target.takePicture.execute(PostType.GIF.toString()).waitForCompletion();
        verify(startCaptureLogic, times(3)).execute(null);
        verify(showToastLogic, times(1)).execute(toastMessage);
    }

    public void testAddGifSuccess()
    {
        final String tmpFilePath_0 = "../filepath_0";
        final String tmpFilePath_1 = "../filepath_1";

        SharedPreferences.Editor e = PreferenceManager.getDefaultSharedPreferences(getContext()).edit();
        e.putBoolean("BOOL_SHOULDONIONSKIN", true);
        e.commit();

        assertFalse(target.clearGifVisibility.getValue());
        assertFalse(target.postGifVisibility.getValue());

        verify(updateOnionSkinLogic, never()).execute(any(String.class));

        // With one frame, clear becomes visible but posting stays hidden, since the count is not
        // above MIN_IMAGES_REQUIRED_FOR_GIF.
        target.addGif.execute(tmpFilePath_0).waitForCompletion();
        verify(updateOnionSkinLogic, times(1)).execute(tmpFilePath_0);
        verify(updateOnionSkinLogic, never()).execute(tmpFilePath_1);
        assertTrue(target.clearGifVisibility.getValue());
        assertFalse(target.postGifVisibility.getValue());

        target.addGif.execute(tmpFilePath_1).waitForCompletion();
        verify(updateOnionSkinLogic, times(1)).execute(tmpFilePath_0);
        verify(updateOnionSkinLogic, times(1)).execute(tmpFilePath_1);
        assertTrue(target.clearGifVisibility.getValue());
        assertTrue(target.postGifVisibility.getValue());
    }

    public void testResetGifsSuccess()
    {
        target.clearGifVisibility.setValue(true);
        target.postGifVisibility.setValue(true);

        // Builds a dummy file under myspace/tmp on external storage; the test expects resetGifs to
        // leave that directory empty.
        final String rootDirectory = new File(Environment.getExternalStorageDirectory(), "myspace").getAbsolutePath();
        File rootFile = new File(rootDirectory);
        if(!rootFile.exists())
            rootFile.mkdirs();

        File tmpDir = new File(rootFile, "tmp/");
        if(!tmpDir.exists())
            tmpDir.mkdirs();

        File dummyFile = new File(tmpDir, "myData.txt");

        try
        {
            try
            {
                FileOutputStream fstream = new FileOutputStream(dummyFile);

                PrintWriter pw = new PrintWriter(fstream);

                pw.println("Hello, This is Myspace dummy file");
                pw.println("Testing and deleting");

                pw.flush();
                pw.close();
                fstream.close();
            }
            catch (FileNotFoundException e)
            {
                throw new RuntimeException(e);
            }
            catch (IOException exception)
            {
                throw  new RuntimeException(exception);
            }

            // Waiting for completion is needed because the directories are cleared in a
            // continuation after clearOnionSkin.
            target.resetGifs.execute(null).waitForCompletion();
            assertEquals(0, tmpDir.listFiles().length);
        }
        finally
        {
            // Removes the dummy file even when the assertion fails and the file was not cleared.
            dummyFile.delete();
        }

        verify(clearOnionSkinLogic, times(1)).execute(null);
        assertFalse(target.clearGifVisibility.getValue());
        assertFalse(target.postGifVisibility.getValue());
    }

    public void testDismissGifCreatorSuccess()
    {
        verify(dismissGifLogic, never()).execute(null);
        target.dismissGifCreator.execute(null).waitForCompletion();
        verify(dismissGifLogic, times(1)).execute(null);
    }

    public void testPostSuccess()
    {
        ArgumentCaptor<ImageParameters> paramCaptor = ArgumentCaptor.forClass(ImageParameters.class);

        target.addGif.execute("1").waitForCompletion();
        target.addGif.execute("2").waitForCompletion();
        target.addGif.execute("3").waitForCompletion();
        // convertImagesToVideo only forwards to the convertToVideo action, which is checked here
        // through its mock.
        verify(postGifLogic, never()).execute(null);
        target.convertImagesToVideo.execute(null).waitForCompletion();
        verify(postGifLogic, times(1)).execute(null);
        // Done posts the frames through postGif.
        target.applyGifFilters.execute(null).waitForCompletion();
        // applyGifFilters is given null but still builds parameters from all three frames, with
        // the first frame as the path.
        verify(postLogic).execute(paramCaptor.capture());
        Assertions.assertListsEqual(new String[] {"1", "2", "3"}, paramCaptor.getValue().getGifFramesList());
        assertEquals(PostType.GIF, paramCaptor.getValue().getExtension());
    }
}
