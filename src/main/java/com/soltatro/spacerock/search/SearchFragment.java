/*
 * Full-screen search page built around a Searcher view. It hides the activity's action bar while
 * attached and shows it again on detach. It routes entity clicks to the view model's selectEntity
 * command and hides the soft keyboard whenever keyBoardVisibility turns false. About 200 ms after
 * the view is created it taps the query field so the field receives focus, and onDestroy undoes
 * the bindings made through the binder factory.
 */
package com.soltatro.spacerock.search;

import android.app.ActionBar;
import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.google.inject.Inject;
import com.soltatro.android.Action;
import com.soltatro.android.graphics.TypefaceProvider;
import com.soltatro.android.mvvm.Binder;
import com.soltatro.android.mvvm.BinderFactory;
import com.soltatro.android.mvvm.ScalarPropertyObserver;
import com.soltatro.android.mvvm.ValidationError;
import com.soltatro.android.threading.ExecutionLocale;
import com.soltatro.spacerock.R;

import java.util.List;

import roboguice.fragment.RoboFragment;
import roboguice.inject.InjectView;

public class SearchFragment extends RoboFragment {
    @Inject private SearchViewModel viewModel;

    @Inject private BinderFactory binderFactory;
    @Inject private TypefaceProvider typefaceProvider;
    
    @InjectView(R.id.search_caption) TextView searchCaption;
    @InjectView(R.id.search_query) EditText searchQuery;
    @InjectView(R.id.searcher) Searcher searcher;

    private ActionBar actionBar;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.search, container, false);
        // The soft input mode is set on the activity's window, so it applies to the whole
        // activity, not just this fragment.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        
        searchCaption.setTypeface(typefaceProvider.getTypeface("Bold.ttf"));
        searchQuery.setTypeface(typefaceProvider.getTypeface("Bold.ttf"));
        
        searcher.setOnListItemViewCreatedHandler(new Action<View>() {
			@Override
			public void run(View view) {
				// Requires each result row layout to hold a TextView with id item_name.
				TextView itemName = (TextView)view.findViewById(R.id.item_name);
				itemName.setTypeface(typefaceProvider.getTypeface("Bold.ttf"));
			}
		});

        Binder binder = binderFactory.createForFragment(this);
        // Entity clicks raised by the Searcher run the view model's selectEntity command.
        binder.bindCommand(searcher, SearcherViewEvent.ON_ENTITY_CLICK, viewModel.selectEntity, null);
        viewModel.keyBoardVisibility.addObserver(new ScalarPropertyObserver<Boolean>() {
            @Override public void onValidationResult(List<ValidationError> errors) { }
            @Override
            public void onChange(Boolean old, Boolean val, Object tag) {
                // Only a change to false acts; a true value needs nothing here.
                if(!val) {
                    // invoking the back button to hide keyboard
                    getActivity().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
                    getActivity().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
                }
            }
        }, ExecutionLocale.MAIN_LOOP);

        // simulate a tap on the query field shortly after the view is created
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // Both events use the current uptime and the point (0,0) in the field's own
                // coordinates; a down followed by an up makes a full tap.
                long time = SystemClock.uptimeMillis();
                MotionEvent event = MotionEvent.obtain(time, time,
                        MotionEvent.ACTION_DOWN, 0, 0, 0);
                searchQuery.dispatchTouchEvent(event);
                event = MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(),
                        MotionEvent.ACTION_UP, 0, 0, 0);
                searchQuery.dispatchTouchEvent(event);
            }
        }, 200);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    
        // Cached so onDetach shows the same bar. It is null when the activity has none, and both
        // calls then do nothing.
        actionBar = activity.getActionBar();
    
        if (actionBar != null) {
            actionBar.hide();
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
    
        if (actionBar != null) {
            actionBar.show();
        }
    }
        
    @Override
    public void onDestroy() {
        super.onDestroy();
        
        // Removes the bindings made through this factory, including the selectEntity command
        // binding.
        binderFactory.undo();
    }
}
