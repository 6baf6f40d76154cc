/*
 * Backs the options dialog. initialize fills options with either a Delete or a Report entry,
 * depending on whether the post's user is the signed-in profile, followed by Cancel. selectOption
 * maps a picked row to a StreamProvider call and fires the matching view action, which the bound
 * fragment handles by dismissing. The view actions carry no data, and saveState and restoreState
 * keep nothing, so options exist only after initialize has run.
 */
package com.soltatro.spacerock.report;

import android.content.res.Resources;
import android.os.Bundle;

import com.google.inject.Inject;
import com.soltatro.android.mvvm.Command;
import com.soltatro.android.mvvm.CommandLogic;
import com.soltatro.android.mvvm.ListProperty;
import com.soltatro.android.mvvm.ViewAction;
import com.soltatro.android.mvvm.ViewModel;
import com.soltatro.android.threading.Task;
import com.soltatro.spacerock.R;
import com.soltatro.spacerock.models.core.Session;
import com.soltatro.spacerock.models.stream.StreamProvider;
import com.soltatro.spacerock.stream.MoreOptionsIntializeParameters;

import java.util.ArrayList;
import java.util.List;

public class MoreOptionsDialogViewModel implements ViewModel {
    private final Resources resources;
    private final Session session;
    private final StreamProvider provider;

    /**
     * Read directly by the dialog's adapter; entries are added only in initializeFilters.
     */
    public final ListProperty<MoreOptionsItemViewModel> options = 
            new ListProperty<MoreOptionsItemViewModel>(MoreOptionsItemViewModel.class, "options");
    
    public final ViewAction<Void, Void> delete = 
            new ViewAction<Void, Void>(Void.class, Void.class, "delete");
    
    public final ViewAction<Void, Void> report = 
            new ViewAction<Void, Void>(Void.class, Void.class, "report");
    
    public final ViewAction<Void, Void> cancel = 
            new ViewAction<Void, Void>(Void.class, Void.class, "cancel"); 
    
    public final Command<MoreOptionsIntializeParameters> initialize = 
        new Command<MoreOptionsIntializeParameters>("initialize", new CommandLogic<MoreOptionsIntializeParameters>() {
            @Override
            public Task<Void> execute(MoreOptionsIntializeParameters param) {
                initializeFilters(param);
                // Filling the list is synchronous, so an already completed task is returned.
                return Task.getCompleted(Void.class, null);
            }
    });
    
    /**
     * param indexes options, and an out-of-range position throws from List.get. For Delete and
     * Report, the provider's deletePost or reportPost runs before the view action, so the view
     * dismisses only after that call returns.
     */
    public final Command<Integer> selectOption = new Command<Integer>("selectOption", new CommandLogic<Integer>() {

        @Override
        public Task<Void> execute(Integer param) {
            MoreOptionsItemViewModel optionItem = options.getList().get(param);
            Task<Void> task;
            switch (optionItem.type) {
            case Report:
                provider.reportPost(optionItem.actionEntityKey, null);
                task = report.execute(null);
                break;
            case Delete:
                provider.deletePost(optionItem.actionEntityKey);
                task = delete.execute(null);
                break;
            case Cancel:
                task = cancel.execute(null);
                break;
            // Acts like Cancel for any other type value.
            default:
                task = cancel.execute(null);
            }
            return task;
        }
    });

    @Inject
    public MoreOptionsDialogViewModel(Session session, Resources resources, StreamProvider provider) {
        this.resources = resources;
        this.session= session;
        this.provider = provider;
    }

    private void initializeFilters(MoreOptionsIntializeParameters param){
        List<MoreOptionsItemViewModel> optionsList = new ArrayList<MoreOptionsItemViewModel>();
        // Keys are compared ignoring case, so a user key that differs from the profile key only in
        // letter case still yields Delete. The Delete entry carries the delete entity key and the
        // Report entry the report entity key.
        if(session.getProfile().entityKey.equalsIgnoreCase(param.getUserEntityKey())){
            optionsList.add(new MoreOptionsItemViewModel(resources.getString(R.string.delete_post), MoreOptionsType.Delete, param.getDeleteEntityKey()));
        } else {
            optionsList.add(new MoreOptionsItemViewModel(resources.getString(R.string.report_post), MoreOptionsType.Report, param.getReportEntityKey()));
        }
        // Cancel is always last and has no entity key, which selectOption never reads for it.
        optionsList.add(new MoreOptionsItemViewModel(resources.getString(R.string.cancel_more_options), MoreOptionsType.Cancel, null));
        // The adapter observing options redraws only when the property reports this change.
        options.getList().addAll(optionsList);
    }

    @Override
    public void saveState(Bundle bundle, String key) {}

    @Override
    public void restoreState(Bundle bundle, String key) {}
}
