/*
 * Unit tests for the superpost command of SuperpostViewModel, run against mocked resources, API
 * client, location provider and error handler. setUp builds a fresh view model for each test and
 * attaches mocked ViewLogic to its showToast and toggleProgress commands so their calls can be
 * verified. Each test stubs a resource string and the API client's post for one endpoint to return
 * a completed or faulted task, runs the command and waits for it. It then checks that post ran
 * once, that the string was looked up once and that the string was shown as a toast. The image
 * tests also create and remove a real empty file on external storage.
 */
package com.soltatro.spacerock.superpost;

import android.content.res.Resources;
import android.os.Environment;
import android.test.AndroidTestCase;

import com.soltatro.android.http.RequestParams;
import com.soltatro.android.mvvm.ViewLogic;
import com.soltatro.android.mvvm.errorhandling.ErrorHandler;
import com.soltatro.android.threading.Task;
import com.soltatro.spacerock.R;
import com.soltatro.spacerock.models.core.ApiClient;
import com.soltatro.spacerock.models.core.ApiResponse;
import com.soltatro.spacerock.models.location.CurrentLocationProvider;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import org.mockito.Matchers;
import org.mockito.Mock;
import org.mockito.Mockito;
import org.mockito.MockitoAnnotations;

public class SuperpostViewModelTest extends AndroidTestCase {

    @Mock
    private CurrentLocationProvider currentLocationProvider;

    @Mock
    private ApiClient apiClient;

    @Mock
    private ErrorHandler errorHandler;

    @Mock
    private ViewLogic<Boolean, Void> toggleProgressLogic;

    @Mock
    private ViewLogic<String, Void> showToastLogic;

    @Mock
    private Resources resources;

    /**
     * Returned inside the completed task on the success paths; nothing on it is stubbed.
     */
    @Mock
    private ApiResponse response;

    private SuperpostViewModel target;

    @Override
    protected void setUp() throws Exception {
        super.setUp();

        // Mockito on Android generates mock classes through dexmaker, which needs a writable cache
        // directory; without this property, creating the mocks fails.
        System.setProperty("dexmaker.dexcache", getContext().getCacheDir().getPath());

        // The mocks must exist before the view model is built, because its constructor receives
        // them.
        MockitoAnnotations.initMocks(this);
        this.target = new SuperpostViewModel(this.resources, this.apiClient, this.currentLocationProvider, this.errorHandler);
        // Replacing the logic of both commands lets the tests verify what the view model would
        // display, with no real UI.
        this.target.showToast.setLogic(this.showToastLogic);
        this.target.toggleProgress.setLogic(this.toggleProgressLogic);
    }

    @Override
    protected void tearDown() throws Exception {
        super.tearDown();
    }

    public void testSuperPostStatusSuccess() {
        String expectedToast = "This is a toast";
        // doReturn stubs the mock without calling getString, and the test later checks that the
        // toast receives this exact string.
        Mockito.doReturn(expectedToast).when(this.resources).getString(R.string.upload_success);

        // A status post carries no file, so the path argument is null.
        SuperPostParameters params = new SuperPostParameters(null, PostType.STATUS.toString());

        // Stubbed only for POST_STATUS with a non-null RequestParams; any other endpoint, or null
        // params, would get Mockito's default null instead of a task.
        Mockito.doReturn(Task.getCompleted(ApiResponse.class, this.response))
                .when(this.apiClient)
                .post(Matchers.eq(SuperpostViewModel.POST_STATUS), Matchers.notNull(RequestParams.class));

        // waitForCompletion blocks until the command's task finishes, so the verifications below
        // see every call it made.
        this.target.superpost.execute(params).waitForCompletion();

        Mockito.verify(this.apiClient, Mockito.times(1)).post(Matchers.eq(SuperpostViewModel.POST_STATUS), Matchers.notNull(RequestParams.class));
        Mockito.verify(this.resources, Mockito.times(1)).getString(R.string.upload_success);
        Mockito.verify(this.showToastLogic, Mockito.times(1)).execute(expectedToast);
    }

    public void testSuperPostStatusFailure() {
        String expectedToast = "This is a toast";
        Mockito.doReturn(expectedToast).when(this.resources).getString(R.string.network_error);

        SuperPostParameters params = new SuperPostParameters(null, PostType.STATUS.toString());

        // A faulted task holding a plain Exception drives the failure path, which the test expects
        // to report the network_error string.
        Mockito.doReturn(Task.getFaulted(ApiResponse.class, new Exception()))
                .when(this.apiClient)
                .post(Matchers.eq(SuperpostViewModel.POST_STATUS), Matchers.notNull(RequestParams.class));

        this.target.superpost.execute(params).waitForCompletion();

        Mockito.verify(this.apiClient, Mockito.times(1)).post(Matchers.eq(SuperpostViewModel.POST_STATUS), Matchers.notNull(RequestParams.class));
        Mockito.verify(this.resources, Mockito.times(1)).getString(R.string.network_error);
        Mockito.verify(this.showToastLogic, Mockito.times(1)).execute(expectedToast);
    }

    public void testSuperPostImageSuccess() {
        String expectedToast = "This is a toast";

        // Writes to shared external storage, so this test needs a device or emulator where that
        // storage is mounted and writable.
        File myspaceDirectory = Environment.getExternalStorageDirectory();

        String dirPath = new File(myspaceDirectory, "myspace").getAbsolutePath();
        final File musicDirectory = new File(dirPath);

        if (!musicDirectory.exists())
            musicDirectory.mkdirs();

        File tmpDirectory = new File(musicDirectory, "tmp/");

        if (!tmpDirectory.exists()) {
            tmpDirectory.mkdirs();
        }

        // The file is created empty; only its path is handed to the view model.
        File myFile = new File(tmpDirectory, "myData.jpg");

        try {
            try {
                FileOutputStream fstream = new FileOutputStream(myFile);
                fstream.close();
            } catch (FileNotFoundException e) {
                throw new RuntimeException(e);
            } catch (IOException e) {
                throw new RuntimeException(e);
            }

            // Expects tmp to hold only this file, so any file left there by an earlier run makes
            // the test fail at this point.
            assertEquals(1, tmpDirectory.listFiles().length);

            // Built from the same directory and names as myFile, so it points at the file just
            // created.
            String mockFilePath = dirPath + "/tmp/myData.jpg";

            Mockito.doReturn(expectedToast).when(this.resources).getString(R.string.upload_success);

            SuperPostParameters params = new SuperPostParameters(mockFilePath, PostType.IMAGE.toString());

            Mockito.doReturn(Task.getCompleted(ApiResponse.class, this.response))
                    .when(this.apiClient)
                    .post(Matchers.eq(SuperpostViewModel.POST_IMAGE), Matchers.notNull(RequestParams.class));

            this.target.superpost.execute(params).waitForCompletion();

            Mockito.verify(this.apiClient, Mockito.times(1)).post(Matchers.eq(SuperpostViewModel.POST_IMAGE), Matchers.notNull(RequestParams.class));
            Mockito.verify(this.resources, Mockito.times(1)).getString(R.string.upload_success);
            Mockito.verify(this.showToastLogic, Mockito.times(1)).execute(expectedToast);
        } finally {
            // Deleting in finally removes the file even when a verification above fails, which
            // keeps tmp empty for the next image test.
            myFile.delete();
        }

        // Confirms that the delete left tmp empty.
        assertEquals(0, tmpDirectory.listFiles().length);
    }

    public void testSuperPostImageFailure() {
        String expectedToast = "This is a toast";

        File myspaceDirectory = Environment.getExternalStorageDirectory();

        String dirPath = new File(myspaceDirectory, "myspace").getAbsolutePath();
        final File musicDirectory = new File(dirPath);
        if (!musicDirectory.exists())
            musicDirectory.mkdirs();

        File tmpDirectory = new File(musicDirectory, "tmp/");

        if (!tmpDirectory.exists()) {
            tmpDirectory.mkdirs();
        }

        File myFile = new File(tmpDirectory, "myData.jpg");

        try {
            try {
                FileOutputStream fstream = new FileOutputStream(myFile);
                fstream.close();
            } catch (FileNotFoundException e) {
                throw new RuntimeException(e);
            } catch (IOException e) {
                throw new RuntimeException(e);
            }

            assertEquals(1, tmpDirectory.listFiles().length);

            String mockFilePath = dirPath + "/tmp/myData.jpg";

            Mockito.doReturn(expectedToast).when(this.resources).getString(R.string.network_error);

            SuperPostParameters params = new SuperPostParameters(mockFilePath, PostType.IMAGE.toString());

            // Same setup as the image success test; only the faulted task and the network_error
            // string differ.
            Mockito.doReturn(Task.getFaulted(ApiResponse.class, new Exception()))
                    .when(this.apiClient)
                    .post(Matchers.eq(SuperpostViewModel.POST_IMAGE), Matchers.notNull(RequestParams.class));

            this.target.superpost.execute(params).waitForCompletion();

            Mockito.verify(this.apiClient, Mockito.times(1)).post(Matchers.eq(SuperpostViewModel.POST_IMAGE), Matchers.notNull(RequestParams.class));
            Mockito.verify(this.resources, Mockito.times(1)).getString(R.string.network_error);
            Mockito.verify(this.showToastLogic, Mockito.times(1)).execute(expectedToast);
        } finally {
            myFile.delete();
        }

        assertEquals(0, tmpDirectory.listFiles().length);
    }
}
