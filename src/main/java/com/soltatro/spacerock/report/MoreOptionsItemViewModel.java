/*
 * One dialog option: the title the adapter shows, the type selectOption switches on, and the
 * entity key handed to the provider, which is null for Cancel.
 */
package com.soltatro.spacerock.report;

import com.soltatro.android.mvvm.ThinViewModel;

public class MoreOptionsItemViewModel implements ThinViewModel {
    private static final long serialVersionUID = 1L;
    public String title;
    public MoreOptionsType type;
    public String actionEntityKey;

    public MoreOptionsItemViewModel(String title, MoreOptionsType type, String actionEntityKey) {
        this.title = title;
        this.type = type;
        this.actionEntityKey = actionEntityKey;
    }
}
