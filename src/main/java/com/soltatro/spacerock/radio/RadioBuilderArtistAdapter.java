/*
 * Feeds a ViewPager with one artist page per entry of an observable list property, building each
 * page fragment from that entry and its index. An observer registered with the MAIN_LOOP execution
 * locale refreshes the pager on every list change. Because every page reports POSITION_NONE, each
 * refresh rebuilds all pages.
 */
package com.soltatro.spacerock.radio;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.soltatro.android.mvvm.ListOperation;
import com.soltatro.android.mvvm.ListProperty;
import com.soltatro.android.mvvm.ListPropertyObserver;
import com.soltatro.android.mvvm.ValidationError;
import com.soltatro.android.threading.ExecutionLocale;

import java.util.List;

public class RadioBuilderArtistAdapter extends FragmentStatePagerAdapter {

    private final ListProperty<RadioBuilderItemViewModel> list;

    public RadioBuilderArtistAdapter(FragmentManager fm,ListProperty<RadioBuilderItemViewModel> list) {
        super(fm);

        this.list = list;

        // Validation results are ignored; only list changes matter to the pager.
        this.list.addObserver(new ListPropertyObserver<RadioBuilderItemViewModel>() {
            @Override
            public void onValidationResult(List<ValidationError> errors) {
            }
            @Override
            public void onChanged(List<RadioBuilderItemViewModel> ints, ListOperation operation, int index, int num) {
                // Any operation triggers a full refresh, whatever its index or count.
                notifyDataSetChanged();
            }
        }, ExecutionLocale.MAIN_LOOP);
    }

    @Override
    public int getCount() {
        return list.getList().size();
    }

    @Override
    public Fragment getItem(int position) {

        RadioBuilderArtistFragment fragment = new RadioBuilderArtistFragment();
        Bundle args = new Bundle();
          // The entry must be Serializable to go into the Bundle. The page fragment reads it back
          // under "artist". Position must lie in 0..getCount()-1, or the list lookup throws.
          args.putSerializable("artist",list.getList().get(position));
          args.putInt("position",position);
        fragment.setArguments(args);
        return fragment;

    }

    @Override
    public int getItemPosition(Object object) {
        /**
         * Returning POSITION_NONE makes the pager recreate every page when the data set changes.
         */
        return POSITION_NONE;
    }
}
