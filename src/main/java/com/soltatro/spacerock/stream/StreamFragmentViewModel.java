/*
 * Holds the state of a paged stream: the source URL, the lastActivityDate cursor that marks where
 * the next page starts, and the accumulated items. downloadStream shows the footer through
 * toggleFooter and asks StreamProvider for the page after the cursor. On the main loop it then
 * stores the new cursor, appends the items and fires updateStream so the view redraws. Faults are
 * reported to ErrorHandler, and the footer is hidden. The list, URL and cursor are saved and
 * restored through the view model serializer.
 */
package com.soltatro.spacerock.stream;

import android.os.Bundle;

import com.google.inject.Inject;
import com.soltatro.android.mvvm.Command;
import com.soltatro.android.mvvm.CommandLogic;
import com.soltatro.android.mvvm.ListProperty;
import com.soltatro.android.mvvm.ScalarProperty;
import com.soltatro.android.mvvm.ViewAction;
import com.soltatro.android.mvvm.ViewModel;
import com.soltatro.android.mvvm.ViewModelSerializer;
import com.soltatro.android.mvvm.errorhandling.ErrorHandler;
import com.soltatro.android.Func;
import com.soltatro.android.threading.ContinuationTaskProvider;
import com.soltatro.android.threading.ExecutionLocale;
import com.soltatro.android.threading.Task;
import com.soltatro.spacerock.models.stream.StreamDto;
import com.soltatro.spacerock.models.stream.StreamProvider;
import com.soltatro.spacerock.models.stream.StreamTemplateItemDto;

public class StreamFragmentViewModel implements ViewModel {
    private final StreamProvider streamProvider;
    private final ErrorHandler errorHandler;
    private final ViewModelSerializer serializer;

    public final ScalarProperty<String> streamUrl = new ScalarProperty<String>(String.class, "streamUrl");
    /**
     * Paging cursor: null asks for the first page, and each download replaces it with the value
     * the response carried; the fragment treats null or empty as no further pages.
     */
    public final ScalarProperty<String> lastActivityDate = new ScalarProperty<String>(String.class, "lastActivityDate");
    /**
     * These ViewActions run logic that the fragment binds; the view model only triggers them.
     */
    public final ViewAction<Boolean, Void> toggleFooter = new ViewAction<Boolean, Void>(Boolean.class, Void.class, "toggleFooter");
    public final ViewAction<Void, Void> updateStream = new ViewAction<Void, Void>(Void.class, Void.class, "updateStream");
    public final ListProperty<StreamTemplateItemDto> streamItemList = new ListProperty<StreamTemplateItemDto>(StreamTemplateItemDto.class, "streamItemList");

    @Inject
    public StreamFragmentViewModel(StreamProvider streamProvider, ErrorHandler errorHandler, ViewModelSerializer serializer) {
        this.streamProvider = streamProvider;
        this.errorHandler = errorHandler;
        this.serializer = serializer;
    }

    public final Command<Void> initialize = new Command<Void>("initialize", new CommandLogic<Void>() {
        @Override
        public Task<Void> execute(Void parameter) {
            return null;
        }
    });
    /**
     * Each step runs only if the one before succeeded: the footer is shown, then the page is
     * fetched, then it is stored.
     */
    public final Command<Void> downloadStream = new Command<Void>("downloadStream", new CommandLogic<Void>() {
        @Override
        public Task<Void> execute(Void parameter) {
            return toggleFooter.execute(true).continueOnSuccessWith(Void.class, new ContinuationTaskProvider<Void, Void>() {
                @Override
                public Task<Void> get(Task<Void> antecedent) {
                    // Example: with lastActivityDate null, the first call asks for the newest
                    // page; if the response carries cursor C, the next call passes C and gets the
                    // page after it.
                    return streamProvider
                            .getStream(streamUrl.getValue(), lastActivityDate.getValue())
                            .continueOnSuccessWith(Void.class, new ContinuationTaskProvider<StreamDto, Void>() {
                                @Override
                                public Task<Void> get(Task<StreamDto> downloadStreamAntecedent) {
                                    final StreamDto streamDto = downloadStreamAntecedent.getValue();
                                    // The list the list view shows changes on the main loop only,
                                    // together with the redraw that tells the list view of it.
                                    return Task.start(ExecutionLocale.MAIN_LOOP, Void.class, new Func<Void>() {
                                        @Override
                                        public Void run() {
                                            lastActivityDate.setValue(streamDto.lastActivityDate);
                                            // Items are appended, so pages accumulate; the
                                            // fragment's refresh clears the list before
                                            // downloading again.
                                            streamItemList.getList().addAll(streamDto.items);

                                            updateStream.execute(null);
                                            return null;
                                        }
                                    });
                                }
                            })
                            .continueOnFaultWith(new ContinuationTaskProvider<Void, Void>() {
                                @Override
                                public Task<Void> get(Task<Void> antecedent) {
                                    // On failure the error goes to errorHandler and the footer
                                    // is hidden; a pull to refresh starts paging again.
                                    errorHandler.reportError("Stream Download Fail", antecedent.getException());
                                    return toggleFooter.execute(false);
                                }
                            });
                }
            });
        }
    });

    @Override
    public void saveState(Bundle savedInstanceState, String key) {
        // The same three properties are saved and restored in the same order, under the same key.
        serializer.saveState(savedInstanceState, key, streamItemList, streamUrl, lastActivityDate);
    }

    @Override
    public void restoreState(Bundle savedViewModelState, String key) {
        serializer.restoreState(savedViewModelState, key, streamItemList, streamUrl, lastActivityDate);
    }
}
