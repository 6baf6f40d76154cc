/*
 * Pages through a list of profile view models, creating one PeopleBrowseProfileFragment per entry
 * and watching the bound ListProperty for changes. Each change updates the cached count and calls
 * notifyDataSetChanged. When the list did not grow, every recorded fragment is flagged, so
 * getItemPosition answers POSITION_NONE and the pager rebuilds that page. Fragments built by
 * getItem are recorded as unchanged, so after a pure growth they are kept.
 */
package com.soltatro.spacerock.peoplebrowse;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.soltatro.android.mvvm.Binder;
import com.soltatro.android.mvvm.ListOperation;
import com.soltatro.android.mvvm.ListProperty;
import com.soltatro.android.mvvm.ListPropertyObserver;
import com.soltatro.android.mvvm.ValidationError;
import com.soltatro.android.threading.ExecutionLocale;

import java.util.Hashtable;
import java.util.List;
import java.util.Set;

public class PeopleBrowseProfileAdapter extends FragmentStatePagerAdapter {
	private final ListProperty<PeopleBrowseProfileViewModel> profileList; 

    private int listSize = 0;
    /**
     * Maps profileId to whether that profile's fragment must be rebuilt; entries are added in
     * getItem and only ever flipped to true, never removed.
     */
    private Hashtable<Integer, Boolean> fragmentsChanged = new Hashtable<Integer, Boolean>();

	public PeopleBrowseProfileAdapter(FragmentManager fm,
			ListProperty<PeopleBrowseProfileViewModel> profileList, Binder binder) {
		super(fm);
		this.profileList = profileList;

	    binder.bindObserver(this.profileList,new ListPropertyObserver<PeopleBrowseProfileViewModel> () {
			public void onValidationResult(List<ValidationError> errors) {}
	
			public void onChanged(List<PeopleBrowseProfileViewModel> list, ListOperation operation, int index,
	                int numberAffected) {
				    int prevListSize = listSize;
		            listSize = list.size();
		            // Same or smaller size means entries were removed or replaced, so existing
		            // pages can't be trusted; e.g. going from 5 to 7 items keeps the five pages,
		            // while 5 to 5 rebuilds all of them.
		            if (listSize <= prevListSize){
		                markFragmentsChanged();
		            }
		            notifyDataSetChanged();
			}
		}, ExecutionLocale.MAIN_LOOP);
	    
	    // Seed the count from the list as it is now, so getCount is right before any change
	    // arrives.
	    listSize = profileList.getList().size();		
	}

	@Override
	public int getCount() {
        return listSize;
    }

	@Override
	public Fragment getItem(int position) {
		PeopleBrowseProfileViewModel profile = profileList.getList().get(position);
		PeopleBrowseProfileFragment fragment = PeopleBrowseProfileFragment.newInstance(profile);
        fragmentsChanged.put(profile.profileId, false);
        return fragment;
	}
	
	@Override
    public int getItemPosition(Object object){
            if (object != null){
                Bundle args = ((Fragment)object).getArguments();                
                if (args.containsKey("peopleBrowseProfile")){
                	PeopleBrowseProfileViewModel profile = (PeopleBrowseProfileViewModel) args.getSerializable("peopleBrowseProfile");
                    if (fragmentsChanged.containsKey(profile.profileId)){
                    	boolean hasFragmentChanged = fragmentsChanged.get(profile.profileId);
                        if (!hasFragmentChanged) return POSITION_UNCHANGED;
                    }
                }
            }
            // A fragment that was never recorded, or is flagged changed, is dropped and re-created
            // through getItem.
            return POSITION_NONE;
    }
		
	public void markFragmentsChanged(){
	        Set<Integer> keySet = fragmentsChanged.keySet();
	        for (Integer id : keySet){
	            fragmentsChanged.put(id, true);
	        }
	}	
}
