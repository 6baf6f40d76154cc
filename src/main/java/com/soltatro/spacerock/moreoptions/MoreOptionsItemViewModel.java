package com.soltatro.spacerock.moreoptions;

import com.soltatro.android.mvvm.ThinViewModel;
import com.soltatro.spacerock.R;

/**
 * Represents an object that's displayed in the list. Contains all
 * that's needed to display each item.
 */
public class MoreOptionsItemViewModel implements ThinViewModel {

    private static final long serialVersionUID = 1L;

    public int titleResourceId;

    public MoreOptionsActionType type;

    /**
     * Create a MoreOptionsItemViewModel based of a MoreOptionsActionType.
     */
    public MoreOptionsItemViewModel(MoreOptionsActionType type) {
        // The title id is fixed here and does not follow later changes to type.
        this.titleResourceId = this.getTitleResourceId(type);
        this.type = type;
    }

    /*
     * Maps a MoreOptionsActionType to a localized name.
     * @return title resource id
     */
    private int getTitleResourceId(MoreOptionsActionType type) {
        // Cancel and any unlisted type fall back to the cancel string. A null type throws.
        switch(type) {
            case Delete:
                return R.string.delete;
            case Report:
                return R.string.report;
            case Copy:
                return R.string.copy;
            default:
                return R.string.cancel;
        }
    }
}
