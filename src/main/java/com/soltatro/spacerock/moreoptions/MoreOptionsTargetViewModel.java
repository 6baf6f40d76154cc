package com.soltatro.spacerock.moreoptions;

import com.soltatro.android.mvvm.Command;

/**
 * This is an interface for providing the viewmodel for the view that is linked
 * to the MoreOptionsDialogFragment.
 */
public interface MoreOptionsTargetViewModel {

    /**
     * Provide the command that deletes an item, by position, within a collection.
     * @return Command<Integer>
     */
    public Command<Integer> getDeleteCommand();
}
