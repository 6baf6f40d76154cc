/*
 * Hosts the radio builder screen: a pager of artist pages, a grid of selected artists, a popup
 * searcher and a build button, all driven by an injected view model through a binder.
 * onViewCreated binds the commands and view-model actions, creates both adapters over the view
 * model's lists, and on first creation runs viewCreated with the fragment arguments. Single taps
 * on the pager reach the artistClicked command with the current page index. View-model state is
 * saved and restored through the serializer under one key, and bindings are undone when the view
 * is destroyed.
 */
package com.soltatro.spacerock.radio;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.inject.Inject;
import com.soltatro.android.graphics.TypefaceProvider;
import com.soltatro.android.mvvm.Binder;
import com.soltatro.android.mvvm.BinderFactory;
import com.soltatro.android.mvvm.ViewEvent;
import com.soltatro.android.mvvm.ViewLogic;
import com.soltatro.android.mvvm.ViewModelSerializer;
import com.soltatro.spacerock.R;
import com.soltatro.spacerock.models.core.Session;
import com.soltatro.spacerock.models.media.PlayerNavigator;
import com.soltatro.spacerock.models.media.PlayerNavigatorImpl;
import com.soltatro.spacerock.search.PopupSearcher;
import com.soltatro.spacerock.search.SearcherViewEvent;

import roboguice.fragment.RoboFragment;
import roboguice.inject.InjectView;

public class RadioBuilderFragment extends RoboFragment {
    @Inject
    private RadioBuilderFragmentViewModel viewModel;
    @Inject
    private BinderFactory binderFactory;
    @Inject
    private ViewModelSerializer serializer;
    @Inject
    private PlayerNavigator playerNavigation;

    @InjectView(R.id.radio_builder_build_button)
    private Button buildBtn;
    @InjectView(R.id.radio_builder_root)
    private LinearLayout root;
    @InjectView(R.id.radio_builder_artist_pager)
    private ViewPager artistPager;
    @InjectView(R.id.radio_builder_selected_items)
    private GridView selectedItems;
    @InjectView(R.id.radio_builder_searcher)
    private PopupSearcher searcher;

    @Inject
    private TypefaceProvider typefaceProvider;
    @InjectView(R.id.radio_builder_overlay)
    private TextView overlay;


    private RadioBuilderArtistAdapter radioBuilderArtistAdapter;
    private RadioBuilderSelectedArtistAdapter radioBuilderSelectedArtistAdapter;

    /**
     * Created in onViewCreated and fed by the pager's touch listener, so that single taps are told
     * apart from swipes.
     */
    private GestureDetector tapGestureDetector ;

    @InjectView(R.id.search_query)
    EditText searchQuery;

    @Inject
    private Session session;
    /**
     * Action of the broadcast sent when the view model asks for the radio player. It carries the
     * boolean extra "IsBuilt" set to true.
     */
    public final static String Radio_Builder_Status = "com.soltatro.spacerock.radio.builder.status";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater,container,savedInstanceState);

        View view = inflater.inflate(R.layout.radio_builder,container,false);
        return view;
   }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        final Binder binder = binderFactory.createForFragment(this);
        // Build button clicks and searcher entity clicks go straight to the view model's commands.
        binder.bindCommand(buildBtn, ViewEvent.ON_CLICK, viewModel.buildBtnClicked,null);
        binder.bindCommand(searcher, SearcherViewEvent.ON_ENTITY_CLICK, viewModel.addArtistClicked,null);


        binder.bindViewAction(viewModel.setLayout, new ViewLogic<Void, Void>() {
            @Override
            public Void execute(Void aVoid) {
                return null;
            }
        });
        binder.bindViewAction(viewModel.setLoading, new ViewLogic<Boolean, Void>() {
            @Override
            public Void execute(Boolean show) {
                return null;
            }
        });
        binder.bindViewAction(viewModel.showFailure, new ViewLogic<String, Void>() {
            @Override
            public Void execute(String message) {
                Toast toast = Toast.makeText(getActivity().getApplicationContext(), message, Toast.LENGTH_LONG);
                toast.show();
                return null;
            }
        });
        binder.bindViewAction(viewModel.showRadioPlayer, new ViewLogic<Bundle, Void>() {
            @Override
            public Void execute(Bundle bundle) {
                // The status broadcast goes out first. The navigator then opens the radio player
                // fragment with the bundle the view model supplied.
                Intent intent = new Intent(Radio_Builder_Status);
                intent.putExtra("IsBuilt",true);

                getActivity().sendBroadcast(intent);

                playerNavigation.NavigateTo(PlayerNavigatorImpl.PlayerFragments.RadioPlayer,bundle);
                return null;
            }
        });
        binder.bindViewAction(viewModel.setSearchVisibility, new ViewLogic<Boolean, Void>() {
            @Override
            public Void execute(Boolean searchMode) {
                // Show either the searcher or the build button
                searcher.setVisibility(searchMode ? View.VISIBLE : View.GONE);
                buildBtn.setVisibility(searchMode ? View.GONE : View.VISIBLE);
                return null;
            }
        });
        binder.bindViewAction(viewModel.notifyAdapterDataChanged, new ViewLogic<Void, Void>() {
            @Override
            public Void execute(Void parameter) {
                // Both adapters are refreshed and their views invalidated. The artist adapter also
                // refreshes itself through its own list observer.
                radioBuilderArtistAdapter.notifyDataSetChanged();
                artistPager.invalidate();
                radioBuilderSelectedArtistAdapter.notifyDataSetChanged();
                selectedItems.invalidate();
                return null;
            }
        });

        // The adapters wrap the view model's artists and selectedArtists lists. The pager uses the
        // child fragment manager because its pages are fragments nested inside this one.
        radioBuilderArtistAdapter = new RadioBuilderArtistAdapter(getChildFragmentManager(),viewModel.artists);
        radioBuilderSelectedArtistAdapter = new RadioBuilderSelectedArtistAdapter(getActivity(),viewModel.selectedArtists,typefaceProvider,viewModel);
        artistPager.setAdapter(radioBuilderArtistAdapter);
        selectedItems.setAdapter(radioBuilderSelectedArtistAdapter);

        // Initialize fonts
        Typeface fontThin = typefaceProvider.getTypeface("Thin.ttf");
        overlay.setTypeface(fontThin);

        // First creation: load the view model and hide the overlay after a short delay
        if (savedInstanceState == null)
        {
            // This is skipped when state exists, because onActivityCreated then restores the view
            // model through the serializer instead of reloading it.
            viewModel.viewCreated.execute(getArguments()).surfaceFault();

            // The Handler is tied to the thread running onViewCreated. The overlay is therefore
            // hidden on that thread 2000 ms later, and INVISIBLE keeps its layout space.
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    overlay.setVisibility(View.INVISIBLE);
                }
            }, 2000);

        }

        tapGestureDetector = new GestureDetector(getActivity(),new TapGestureListener());

        artistPager.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                // Every event goes to the detector. Returning false leaves the event unconsumed,
                // so the pager still handles it and can swipe.
                tapGestureDetector.onTouchEvent(event);

                return false;
            }
        });
    }
    /**
     * onSingleTapConfirmed fires only when no second tap follows, so a double tap does not trigger
     * artistClicked.
     */
    class TapGestureListener extends  GestureDetector.SimpleOnGestureListener
    {
        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {

            // The index of the page shown when the tap is confirmed is passed as the clicked
            // artist's position.
            viewModel.artistClicked.execute(artistPager.getCurrentItem()).surfaceFault();

            return false;
        }
    }
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The key must match the one onActivityCreated restores from.
        serializer.saveState(outState,"RadioBuilderViewModel",viewModel);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // onActivityCreated runs after onViewCreated, so restored state replaces whatever the view
        // model held when the bindings were made.
        if (savedInstanceState != null) {
            serializer.restoreState(savedInstanceState,"RadioBuilderViewModel",viewModel);
        }
    }

    @Override
    public void onDestroyView() {
        // Bindings are undone before the superclass tears down the view.
        binderFactory.undo();
        super.onDestroyView();
    }

    /**
     * The fragment is created without arguments, so getArguments() passed to viewCreated is null
     * for instances made here.
     */
    public static Fragment newInstance() {
        return new RadioBuilderFragment();
    }
}
