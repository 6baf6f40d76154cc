/*
 * Shows the radio history screen: a ListView whose adapter stacks a top section above the station
 * rows, wired to RadioHistoryFragmentViewModel through a Binder. onViewCreated binds list clicks
 * to the view model's item command. It also gives each view action a handler that rebuilds the
 * list, shows a toast or navigates to another player fragment. A fresh start runs the view model's
 * viewCreated command, while a restart restores the saved view model in onActivityCreated and
 * replays setLayout instead of loading again. The bindings are undone in onDestroyView.
 */
package com.soltatro.spacerock.radio;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Toast;

import com.google.inject.Inject;
import com.soltatro.android.graphics.TypefaceProvider;
import com.soltatro.android.mvvm.Binder;
import com.soltatro.android.mvvm.BinderFactory;
import com.soltatro.android.mvvm.ViewLogic;
import com.soltatro.android.mvvm.ViewModelSerializer;
import com.soltatro.android.mvvm.bindings.AdapterViewEvent;
import com.soltatro.spacerock.R;
import com.soltatro.spacerock.beacon.BeaconViewFragment;
import com.soltatro.spacerock.models.core.NestedAdapter;
import com.soltatro.spacerock.models.core.Session;
import com.soltatro.spacerock.models.images.ImageInfoUtils;
import com.soltatro.spacerock.models.media.PlayerNavigator;
import com.soltatro.spacerock.models.media.PlayerNavigatorImpl;

import roboguice.inject.InjectView;

public class RadioHistoryFragment extends BeaconViewFragment {


    @InjectView(R.id.radio_history_list)
    private ListView historyList;

    @Inject private BinderFactory binderFactory;
    @Inject private TypefaceProvider typefaceProvider;
    @Inject private RadioHistoryFragmentViewModel viewModel;
    @Inject private ImageInfoUtils imageInfoUtils;

    @Inject private PlayerNavigator playerNavigation;

    @Inject
    private ViewModelSerializer serializer;

    @Inject
    private Session session;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.radio_history, container, false);
        return view;
    }

    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        super.setViewMode(PlayerNavigatorImpl.ViewMode.playerArea);

        Binder binder = binderFactory.createForFragment(this);

        // The raw ListView position is passed as the command argument; onHistoryItemClicked treats
        // position 0 as outside the station list.
        binder.bindCommand(R.id.radio_history_list, AdapterViewEvent.ON_ITEM_CLICK, this.viewModel.onHistoryItemClicked, null);

        binder.bindViewAction(this.viewModel.setLoading, new ViewLogic<Boolean, Void>() {

            @Override
            public Void execute(Boolean show) {
                // TODO handle loading state
                return null;
            }
        });

        // This runs when a history load finishes or the state is restored. Both adapters are
        // rebuilt each time because the top adapter takes hasRadio and the history's emptiness as
        // values when it is created.
        binder.bindViewAction(this.viewModel.setLayout, new ViewLogic<Void, Void>() {

            @Override
            public Void execute(Void nill) {
                boolean hasHistory = !viewModel.historyStations.getList().isEmpty();

                NestedAdapter nestedAdapter = new NestedAdapter();
                // The top adapter also gets the whole view model and the profile image URL looked
                // up from the session on every rebuild.
                nestedAdapter.addAdapter(1, new RadioHistoryTopAdapter(getActivity(), typefaceProvider, viewModel.hasRadio, hasHistory, viewModel, imageInfoUtils.getImageUrl(session.getProfile().profileImageUrls, 450)));
                nestedAdapter.addAdapter(2, new RadioHistoryAdapter(getActivity(), viewModel.historyStations, typefaceProvider.getTypeface("Regular.ttf")));

                historyList.setAdapter(nestedAdapter);

                // After each rebuild, a broadcast with this action reports in its IsBuilt extra
                // whether the profile has a radio, so any registered receiver sees the current
                // value.
                Intent i = new Intent("com.soltatro.spacerock.radio.builder.status");
                i.putExtra("IsBuilt", viewModel.hasRadio);
                getActivity().sendBroadcast(i);

                return null;
            }
        });

        binder.bindViewAction(this.viewModel.showFailure, new ViewLogic<String, Void>() {

            @Override
            public Void execute(String failureException) {
                // The text is the toString of the exception from the view model's failed load,
                // shown for the long duration on the application context.
                Toast toast = Toast.makeText(getActivity().getApplicationContext(), failureException, Toast.LENGTH_LONG);
                toast.show();
                return null;
            }
        });

        binder.bindViewAction(this.viewModel.showRadioBuilder, new ViewLogic<Void, Void>() {
            @Override
            public Void execute(Void nill) {
                // The three navigation actions pass straight to the player navigator. Only
                // showRadioPlayer carries parameters: the Bundle built by the view model.
                playerNavigation.NavigateTo(PlayerNavigatorImpl.PlayerFragments.RadioBuilder, null);
                return null;
            }
        });

        binder.bindViewAction(this.viewModel.showGenres, new ViewLogic<Void, Void>() {

            @Override
            public Void execute(Void nill) {
                playerNavigation.NavigateTo(PlayerNavigatorImpl.PlayerFragments.RadioGenres, null);
                return null;
            }
        });

        binder.bindViewAction(this.viewModel.showRadioPlayer, new ViewLogic<Bundle, Void>() {

            @Override
            public Void execute(Bundle params) {
                playerNavigation.NavigateTo(PlayerNavigatorImpl.PlayerFragments.RadioPlayer, params);
                return null;
            }
        });

        // Loads only on a fresh creation. With saved state, the data come from onActivityCreated
        // instead, so a restart does not fetch again.
        if (savedInstanceState == null) {
            viewModel.viewCreated.execute(null).surfaceFault();
        }
    }

    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // The key "RadioHistoryViewModel" becomes the prefix for the view model's own keys, for
        // example "RadioHistoryViewModel.hasRadio".
        serializer.saveState(outState, "RadioHistoryViewModel", viewModel);
    }

    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // This runs after onViewCreated, so the setLayout binding already exists when it is
        // executed here to rebuild the adapters from the restored data.
        if (savedInstanceState != null) {
            serializer.restoreState(savedInstanceState, "RadioHistoryViewModel", viewModel);
            viewModel.setLayout.execute(null).surfaceFault();
        }
    }

    @Override
    public void onDestroyView() {
        // Bindings are released before the base class tears the view down.
        binderFactory.undo();
        super.onDestroyView();
    }

    @Override
    public String getFunctionalContext() {
        // Fixed label this screen reports as its functional context.
        return "RadioHistory";
    }
}
