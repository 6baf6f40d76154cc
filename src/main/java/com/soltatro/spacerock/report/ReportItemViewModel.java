/*
 * Holds one report choice: its title, whether it is checked, and which ReportType it applies to.
 */
package com.soltatro.spacerock.report;

import com.soltatro.android.mvvm.ThinViewModel;

public class ReportItemViewModel implements ThinViewModel{
    private static final long serialVersionUID = 1L;
    public String title;
    public boolean isChecked;
    public ReportType type;

    public ReportItemViewModel(String title, boolean isChecked, ReportType type) {
        this.title = title;
        this.isChecked = isChecked;
        this.type = type;
    }
}
