package com.soltatro.spacerock.moreoptions;

import com.soltatro.spacerock.models.core.EntityType;

import java.util.ArrayList;

/**
 * Defines parameters used to initialize the MoreOptionsViewModel.
 */
public class MoreOptionsParameters {

    /**
     * Contains the available actions.
     */
    ArrayList<MoreOptionsActionType> actionTypes = new ArrayList<MoreOptionsActionType>();

    /**
     * The view model that provides the delete command.
     */
    MoreOptionsTargetViewModel targetViewModel;

    /**
     * The item position in the collection to delete.
     */
    Integer itemPosition;

    /**
     * The entity type.
     */
    EntityType reportEntityType;

    /**
     * The entity key.
     */
    String reportEntityKey;

    /**
     * The text to copy to the clipboard.
     */
    String copyText;

    /**
     * Each add call appends its action, so options appear in call order. Calling one twice adds a
     * duplicate row and keeps only the latest data.
     */
    public void addDeleteOption(MoreOptionsTargetViewModel targetViewModel, int itemPosition) {
        this.targetViewModel = targetViewModel;
        // Stays null when no delete option is added.
        this.itemPosition = itemPosition;
        this.actionTypes.add(MoreOptionsActionType.Delete);
    }

    public void addReportOption(String reportEntityKey, EntityType reportEntityType) {
        this.reportEntityKey = reportEntityKey;
        this.reportEntityType = reportEntityType;
        this.actionTypes.add(MoreOptionsActionType.Report);
    }

    public void addCopyOption(String copyText) {
        this.copyText = copyText;
        this.actionTypes.add(MoreOptionsActionType.Copy);
    }
}
