/*
 * Holds the display state of the notifications row in the left navigation as four bindable
 * properties: row background drawable, icon drawable, badge text and badge visibility.
 * setUnseenNotificationsCount rewrites all four together from one count, so the row, icon and
 * badge always agree after a call. saveState and restoreState pass the same four properties, in
 * the same order, to the injected serializer under a prefix the caller supplies.
 */
package com.soltatro.spacerock.leftnav;

import android.os.Bundle;
import android.view.View;

import com.soltatro.android.mvvm.ScalarProperty;
import com.soltatro.android.mvvm.ViewModel;
import com.soltatro.android.mvvm.ViewModelSerializer;
import com.soltatro.android.threading.Task;
import com.soltatro.spacerock.R;

public class LeftNavNotificationsViewModel implements ViewModel {
    public final ScalarProperty<Integer> rowBackgroundResourceId;
    public final ScalarProperty<String> unseenCount;
    public final ScalarProperty<Integer> unseenCountVisibility;
    public final ScalarProperty<Integer> iconResourceId;
    private ViewModelSerializer serializer;

    /**
     * The defaults match the zero-count branch of setUnseenNotificationsCount, so a new row looks
     * like one with no unseen notifications; unseenCount gets no default.
     */
    public LeftNavNotificationsViewModel(ViewModelSerializer serializer) {
        this.rowBackgroundResourceId = new ScalarProperty<Integer>(Integer.class, "rowBackgroundResourceId", R.drawable.left_nav_row_background);
        this.unseenCount = new ScalarProperty<String>(String.class, "unseenCount");
        this.unseenCountVisibility = new ScalarProperty<Integer>(Integer.class, "unseenCountVisibility", View.GONE);
        this.iconResourceId = new ScalarProperty<Integer>(Integer.class, "iconResourceId", R.drawable.ic_menu_notifications);
        this.serializer = serializer;
    }

    public Task<Void> setUnseenNotificationsCount(int newCount) {
        unseenCount.setValue(String.valueOf(newCount));

        // Only a positive count switches to the highlighted drawables and shows the badge. For
        // example, 3 gives the text "3", shown, while 0 gives the text "0", which stays set but is
        // hidden with GONE.
        if (newCount > 0) {
            rowBackgroundResourceId.setValue(R.drawable.left_nav_row_new_notifications_background);
            iconResourceId.setValue(R.drawable.ic_menu_notifications_active);
            unseenCountVisibility.setValue(View.VISIBLE);
        } else {
            rowBackgroundResourceId.setValue(R.drawable.left_nav_row_background);
            iconResourceId.setValue(R.drawable.ic_menu_notifications);
            unseenCountVisibility.setValue(View.GONE);
        }

        // The update happens synchronously inside this call, so the returned task is already
        // complete with a null result.
        return Task.getCompleted(Void.class, null);
    }

    @Override
    public void saveState(Bundle bundle, String prefix) {
        this.serializer.saveState(bundle, prefix, rowBackgroundResourceId, iconResourceId, unseenCount, unseenCountVisibility);
    }

    @Override
    public void restoreState(Bundle bundle, String prefix) {
        this.serializer.restoreState(bundle, prefix, rowBackgroundResourceId, iconResourceId, unseenCount, unseenCountVisibility);
    }
}
