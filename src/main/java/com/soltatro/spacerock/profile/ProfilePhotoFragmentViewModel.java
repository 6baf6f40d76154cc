/*
 * View model for a profile photo screen that holds bindable properties for the photo list, paging
 * flags and the grid or list choice, and exposes commands the view triggers. The downloadPhotos
 * command chains tasks: it asks the view to show the footer through toggleFooter, then fetches a
 * page from ProfileProvider keyed by imageId and photosDownloadUrl. It appends that page to
 * profilePhotosList and asks the view to refresh through updatePhotoStream; if the fetch chain
 * faults, it reports the error and hides the footer. An observer on radioSelection keeps
 * showGridView and showListView opposite to each other. saveState and restoreState hand the
 * serializer the same set of properties.
 */
package com.soltatro.spacerock.profile;

import android.os.Bundle;

import com.google.inject.Inject;
import com.soltatro.android.mvvm.Command;
import com.soltatro.android.mvvm.CommandLogic;
import com.soltatro.android.mvvm.ListProperty;
import com.soltatro.android.mvvm.ScalarProperty;
import com.soltatro.android.mvvm.ScalarPropertyObserver;
import com.soltatro.android.mvvm.ValidationError;
import com.soltatro.android.mvvm.ViewAction;
import com.soltatro.android.mvvm.ViewModel;
import com.soltatro.android.mvvm.ViewModelSerializer;
import com.soltatro.android.mvvm.errorhandling.ErrorHandler;
import com.soltatro.android.threading.ContinuationTaskProvider;
import com.soltatro.android.threading.ExecutionLocale;
import com.soltatro.android.threading.Task;
import com.soltatro.spacerock.R;
import com.soltatro.spacerock.models.images.ProfilePhotosDto;
import com.soltatro.spacerock.models.profiles.PhotoStreamDto;
import com.soltatro.spacerock.models.profiles.ProfileProvider;

import java.util.List;

public class ProfilePhotoFragmentViewModel implements ViewModel {

    public final ScalarProperty<String> photosDownloadUrl = new ScalarProperty<>(String.class, "photosDownloadUrl");
    public final ScalarProperty<String> imageId = new ScalarProperty<>(String.class, "imageId");
    /**
     * Starts at the grid radio button id, so the grid is the initial selection.
     */
    public final ScalarProperty<Integer> radioSelection = new ScalarProperty<>(Integer.class, "radioSelection", R.id.photos_grid_radio_button);
    public final ScalarProperty<Boolean> isEndOfPhotos = new ScalarProperty<>(Boolean.class, "isEndOfPhotos");
    public final ScalarProperty<Boolean> showGridView = new ScalarProperty<>(Boolean.class, "showGridView");
    public final ScalarProperty<Boolean> showListView = new ScalarProperty<>(Boolean.class, "showListView");
    public final ScalarProperty<Boolean> isloadingMore = new ScalarProperty<>(Boolean.class, "isloadingMore");
    /**
     * The view handles this to show the loading footer with true or hide it with false;
     * downloadPhotos sends true before fetching and false after a fault.
     */
    public final ViewAction<Boolean, Void> toggleFooter = new ViewAction<>(Boolean.class, Void.class, "toggleFooter");
    public final ListProperty<ProfilePhotosDto> profilePhotosList = new ListProperty<>(ProfilePhotosDto.class, "profilePhotosList");
    public final ViewAction<Void, Void> updatePhotoStream = new ViewAction<>(Void.class, Void.class, "updatePhotoStream");
    /**
     * Delegates to openImageDetailsView so the view performs the navigation for the tapped
     * position; the field is read when the command runs, so its declaration further down is fine.
     */
    public final Command<Integer> openImageDetails = new Command<>("openImageDetails", new CommandLogic<Integer>() {
        @Override
        public Task<Void> execute(Integer position) {
            return openImageDetailsView.execute(position);
        }
    });
    private final ProfileProvider profileProvider;
    private final ViewModelSerializer serializer;
    private final ErrorHandler errorHandler;

    @Inject
    public ProfilePhotoFragmentViewModel(ErrorHandler errorHandler, ProfileProvider profileProvider,
                                         ViewModelSerializer serializer) {
        this.errorHandler = errorHandler;
        this.profileProvider = profileProvider;
        this.serializer = serializer;
        // Both paging flags start false before any page has loaded.
        isEndOfPhotos.setValue(false);
        isloadingMore.setValue(false);

        // Runs on the calling thread, so both visibility flags change in the same call that
        // changes the selection.
        radioSelection.addObserver(new ScalarPropertyObserver<Integer>() {
            @Override
            public void onValidationResult(List<ValidationError> errors) {
            }

            @Override
            public void onChange(Integer oldValue, Integer newValue, Object modifierTag) {
                // Any id other than the list button shows the grid; selecting
                // photos_list_radio_button gives showGridView false and showListView true, while
                // the grid button gives the reverse.
                boolean value = true;
                switch (newValue) {
                    case R.id.photos_list_radio_button:
                        value = false;
                        break;
                    default:
                        break;
                }
                showGridView.setValue(value);
                showListView.setValue(!value);
            }
        }, ExecutionLocale.CURRENT_THREAD);
    }

    /**
     * Though written after the constructor, this field initializer still runs before the
     * constructor body.
     */
    public final ViewAction<Integer, Void> openImageDetailsView = new ViewAction<>(
            Integer.class, Void.class, "openImageDetailsView");

    // Download user's photo stream
    public final Command<Void> downloadPhotos = new Command<>("downloadPhotos", new CommandLogic<Void>() {
        public Task<Void> execute(Void param) {
            // The fetch starts only after the footer action succeeds.
            return toggleFooter.execute(true)
                    .continueOnSuccessWith(Void.class, new ContinuationTaskProvider<Void, Void>() {
                        @Override
                        public Task<Void> get(Task<Void> antecedent) {
                            // imageId and photosDownloadUrl are read when this step runs, so they
                            // must be set before the command executes.
                            return profileProvider.getPhotoStream(imageId.getValue(), photosDownloadUrl.getValue())
                                    .continueOnSuccessWith(Void.class, new ContinuationTaskProvider<PhotoStreamDto, Void>() {
                                        @Override
                                        public Task<Void> get(Task<PhotoStreamDto> antecedent) {
                                            PhotoStreamDto photosDto = antecedent.getValue();
                                            isEndOfPhotos.setValue(photosDto.endOfPhotos);
                                            // Appends rather than replaces, so each call adds the
                                            // next page after the photos already listed.
                                            profilePhotosList.getList().addAll(photosDto.items);
                                            // isloadingMore is reset only while more pages remain;
                                            // once endOfPhotos is true it keeps its current value.
                                            if (!isEndOfPhotos.getValue()) {
                                                isloadingMore.setValue(false);
                                            }
                                            return updatePhotoStream.execute(null);
                                        }
                                    })
                                    .continueOnFaultWith(new ContinuationTaskProvider<Void, Void>() {
                                        @Override
                                        public Task<Void> get(Task<Void> antecedent) {
                                            errorHandler.reportError( "Photo stream download fail", antecedent.getException() );
                                            return toggleFooter.execute(false);
                                        }
                                    });
                        }
                    });
        }
    });

    @Override
    public void saveState(Bundle savedInstanceState, String uniqueTag) {
        // showGridView and showListView are not saved here; only radioSelection, from which they
        // are derived, is stored.
        serializer.saveState(savedInstanceState, uniqueTag, profilePhotosList, photosDownloadUrl, imageId,
                radioSelection, isEndOfPhotos, isloadingMore);
    }

    @Override
    public void restoreState(Bundle savedInstanceState, String uniqueTag) {
        // Restores the same properties saveState writes.
        serializer.restoreState(savedInstanceState, uniqueTag, profilePhotosList, photosDownloadUrl, imageId,
                radioSelection, isEndOfPhotos, isloadingMore);
    }
}
