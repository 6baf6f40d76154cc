/*
 * Holds the dialog's options and decides what a selection does. initialize turns the parameters'
 * action types into list items, adds a Cancel item at the end, and copies the delete, report and
 * copy data into private fields. selectOption looks up the clicked item by position, acts on its
 * type, and then closes the dialog whatever the type. Initialize must run before selectOption,
 * since selectOption reads the fields that initialize sets. The view actions are hooks a bound
 * view handles.
 */
package com.soltatro.spacerock.moreoptions;

import android.os.Bundle;

import com.google.inject.Inject;
import com.soltatro.android.mvvm.Command;
import com.soltatro.android.mvvm.CommandLogic;
import com.soltatro.android.mvvm.ListProperty;
import com.soltatro.android.mvvm.ViewAction;
import com.soltatro.android.mvvm.ViewModel;
import com.soltatro.android.threading.Task;
import com.soltatro.spacerock.models.core.EntityType;

import java.util.ArrayList;
import java.util.List;

/**
 * View model of more options dialog.
 */
final class MoreOptionsViewModel implements ViewModel {

    // Valid options
    public final ListProperty<MoreOptionsItemViewModel> options;

    public final ViewAction<Integer, Void> delete;
    public final ViewAction<Void, Void> report;
    public final ViewAction<String, Void> copy;
    public final ViewAction<Void, Void> closeDialog;

    // Used for delete action
    private MoreOptionsTargetViewModel targetViewModel;
    /**
     * Integer rather than int, so it stays null when no delete option was added.
     */
    private Integer itemPosition;

    // Used for the report action
    private String reportEntityKey;
    private EntityType reportEntityType;

    // Used for the copy action
    private String copyText;

    public final Command<MoreOptionsParameters> initialize;
    public final Command<Integer> selectOption;

    @Inject
    public MoreOptionsViewModel() {
        this.options = new ListProperty<MoreOptionsItemViewModel>(MoreOptionsItemViewModel.class, "options");
        this.delete = new ViewAction<Integer, Void>(Integer.class, Void.class, "delete");
        this.report = new ViewAction<Void, Void>(Void.class, Void.class, "report");
        this.copy = new ViewAction<String, Void>(String.class, Void.class, "copy");
        this.closeDialog = new ViewAction<Void, Void>(Void.class, Void.class, "cancel");

        this.initialize = new Command<MoreOptionsParameters>("initialize", new CommandLogic<MoreOptionsParameters>() {
            @Override
            public Task<Void> execute(MoreOptionsParameters params) {
                //Add correct options
                List<MoreOptionsItemViewModel> optionsList = new ArrayList<MoreOptionsItemViewModel>();
                // Items follow the order of the add calls on the parameters; for example,
                // addCopyOption and then addDeleteOption give Copy, Delete, Cancel.
                for (MoreOptionsActionType type : params.actionTypes) {
                    optionsList.add(new MoreOptionsItemViewModel(type));
                }
                // Cancel goes last, so the list always has at least one row; with no options added
                // it holds only Cancel.
                optionsList.add(new MoreOptionsItemViewModel(MoreOptionsActionType.Cancel));
                // Items are added to the property's own list, which is the list the adapter reads.
                options.getList().addAll(optionsList);

                // Every field is copied even when its option was never added, in which case it is
                // null.
                targetViewModel = params.targetViewModel;
                itemPosition = params.itemPosition;
                reportEntityKey = params.reportEntityKey;
                reportEntityType = params.reportEntityType;
                copyText = params.copyText;

                // All the work is synchronous, so an already completed task is returned.
                return Task.getCompleted(Void.class, (Void)null);
            }
        });

        this.selectOption = new Command<Integer>("selectOption", new CommandLogic<Integer>() {
            @Override
            public Task<Void> execute(Integer position) {
                // The position comes from the list click and indexes the same list the adapter
                // shows, so row N maps to item N.
                MoreOptionsItemViewModel selectedOption = options.getList().get(position);

                // Cancel has no case and falls through to closing the dialog.
                switch (selectedOption.type) {
                    case Delete:
                        // The stored item position, not the dialog row, is passed, so the target
                        // deletes its own item.
                        targetViewModel.getDeleteCommand().execute(itemPosition);
                        break;
                    case Report:
                        // The report action carries no data; the stored entity key and type are
                        // not passed along.
                        report.execute(null);
                        break;
                    case Copy:
                        copy.execute(copyText);
                        break;
                }

                // The task returned is the close action's task, so the caller's task ends with the
                // dialog closing.
                return closeDialog.execute(null);
            }
        });
    }

    /**
     * Nothing is saved, so the options and stored data live only in this instance.
     */
    @Override
    public void saveState(Bundle bundle, String key) {
    }

    @Override
    public void restoreState(Bundle bundle, String key) {
    }
}
