package com.soltatro.spacerock.leftnav;

import android.os.Bundle;
import android.view.View;

import com.google.inject.Inject;
import com.soltatro.android.mvvm.ScalarProperty;
import com.soltatro.android.mvvm.ViewModel;
import com.soltatro.android.mvvm.ViewModelSerializer;
import com.soltatro.android.threading.Task;
import com.soltatro.spacerock.R;

/**
 * Display state for the messages row; all four properties are saved and restored together.
 */
public class LeftNavMessagesViewModel implements ViewModel {

    public final ScalarProperty<Integer> rowBackgroundResourceId = new ScalarProperty<Integer>(
            Integer.class, "rowBackgroundResourceId", R.drawable.left_nav_row_background);
    public final ScalarProperty<String> unseenCount = new ScalarProperty<String>(String.class, "unseenCount");
    public final ScalarProperty<Integer> unseenCountVisibility = new ScalarProperty<Integer>(
            Integer.class, "unseenCountVisibility", View.GONE);
    public final ScalarProperty<Integer> iconResourceId = new ScalarProperty<Integer>(
            Integer.class, "iconResourceId", R.drawable.ic_menu_messages);

    private ViewModelSerializer serializer;

    @Inject
    public LeftNavMessagesViewModel(ViewModelSerializer serializer) {
        this.serializer = serializer;
    }

    /**
     * Any count of zero or less, including a negative one, gives the normal background and icon
     * and hides the count. The text is still set, for example "0". The work is done synchronously,
     * and the returned task is already complete.
     */
    public Task<Void> setUnseenMessagesCount(int unseen) {
        unseenCount.setValue(String.valueOf(unseen));

        if (unseen > 0) {
            rowBackgroundResourceId.setValue(R.drawable.left_nav_row_new_messages_background);
            iconResourceId.setValue(R.drawable.ic_menu_messages_active);
            unseenCountVisibility.setValue(View.VISIBLE);
        } else {
            rowBackgroundResourceId.setValue(R.drawable.left_nav_row_background);
            iconResourceId.setValue(R.drawable.ic_menu_messages);
            unseenCountVisibility.setValue(View.GONE);
        }

        return Task.getCompleted(Void.class, null);
    }

    /* --- Boilerplate serialization methods --- */

    @Override
    public void saveState(Bundle outState, String key) {
        // Save and restore list the same properties in the same order; keep both lists identical.
        serializer.saveState(outState, key, rowBackgroundResourceId, iconResourceId, unseenCount, unseenCountVisibility);
    }

    @Override
    public void restoreState(Bundle inState, String key) {
        serializer.restoreState(inState, key, rowBackgroundResourceId, iconResourceId, unseenCount, unseenCountVisibility);
    }
}
