/*
 * Displays the featured radio genres as styled buttons in a flow layout and routes taps to the
 * genre's station list. onViewCreated binds each view action of RadioGenresFragmentViewModel:
 * loading dots, button creation, a toast on failure and navigation to the profiles screen. On
 * first creation it runs viewCreated to fetch the genres. After recreation, onActivityCreated
 * restores the saved genre array and rebuilds the buttons without fetching again. The bindings are
 * undone when the view is destroyed.
 */
package com.soltatro.spacerock.radio;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.inject.Inject;
import com.soltatro.android.Func;
import com.soltatro.android.graphics.TypefaceProvider;
import com.soltatro.android.mvvm.Binder;
import com.soltatro.android.mvvm.BinderFactory;
import com.soltatro.android.mvvm.ViewEvent;
import com.soltatro.android.mvvm.ViewLogic;
import com.soltatro.android.mvvm.ViewModelSerializer;
import com.soltatro.spacerock.R;
import com.soltatro.spacerock.beacon.BeaconViewFragment;
import com.soltatro.spacerock.core.DotsOld;
import com.soltatro.spacerock.models.core.Session;
import com.soltatro.spacerock.models.media.PlayerNavigator;
import com.soltatro.spacerock.models.media.PlayerNavigatorImpl;
import com.soltatro.spacerock.models.media.RadioGenreDto;
import com.soltatro.spacerock.views.FlowLayout;

import roboguice.inject.InjectView;

public class RadioGenresFragment extends BeaconViewFragment {

    /**
     * Holds both the loading dots and the genre buttons, so clearing it removes both.
     */
    @InjectView(R.id.radio_genres_root) private FlowLayout rootLayout;
    @InjectView(R.id.radio_genres_title) private TextView title;

    @Inject private RadioGenresFragmentViewModel viewModel;
    @Inject private ViewModelSerializer serializer;
    @Inject private BinderFactory binderFactory;
    @Inject private Session session;
    @Inject private PlayerNavigator playerNavigation;
    @Inject private TypefaceProvider typefaceProvider;

    private Binder binder;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.radio_genres, container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        super.setViewMode(PlayerNavigatorImpl.ViewMode.playerArea);
        // Bindings must exist before viewCreated runs below, or the view actions it fires would
        // have no logic.
        binder = binderFactory.createForFragment(this);

        binder.bindViewAction(viewModel.setLoading, new ViewLogic<Boolean, Void>() {
            @Override public Void execute(Boolean parameter) {
                // True adds a dots view. False removes every child, including any buttons already
                // added.
                if(parameter) {
                    rootLayout.addView(new DotsOld(getActivity()));
                } else {
                    rootLayout.removeAllViews();
                }

                return null;
            }
        });

        binder.bindViewAction(viewModel.setLayout, new ViewLogic<Void, Void>() {
            @Override
            public Void execute(Void parameter) {
                Typeface font = typefaceProvider.getTypeface("Regular.ttf");

                // One button per genre, added in array order.
                for(int i = 0; i < viewModel.genres.length; i++)
                {
                    Button genre = new Button(getActivity());
                    // A fresh final copy per iteration lets each button report its own position.
                    // Tapping the third button passes 2 to onGenreClicked.
                    final Integer index = i;
                    genre.setText(viewModel.genres[i].name);
                    genre.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT));
                    genre.setTextColor(Color.parseColor("#A8A8A8"));
                    genre.setBackgroundResource(R.drawable.radio_genres_button);
                    genre.setTypeface(font);
                    genre.setTextSize(18);
                    binder.bindCommand(genre,ViewEvent.ON_CLICK,viewModel.onGenreClicked,new Func<Integer>(){
                        @Override public Integer run() {

                            return index;
                        }

                    });

                    rootLayout.addView(genre);
                }

                return null;
            }
        });

        binder.bindViewAction(viewModel.showFailure, new ViewLogic<String, Void>() {
            @Override public Void execute(String parameter) {
                // The application context is used so the toast does not depend on the fragment's
                // own context.
                Context context = getActivity().getApplicationContext();
                CharSequence text = parameter;
                int duration = Toast.LENGTH_LONG;

                Toast toast = Toast.makeText(context, text, duration);
                toast.show();

                return null;
            }
        });

        binder.bindViewAction(viewModel.showGenreProfiles, new ViewLogic<RadioGenreDto, Void>() {
            @Override public Void execute(RadioGenreDto parameter) {
                // The keys must match those that RadioGenreProfilesFragmentViewModel.viewCreated
                // reads: genreEntityKey, genreId, genreName and genreImage.
                Bundle param = new Bundle();
                param.putString("genreEntityKey", parameter.entityKey);
                param.putInt("genreId", parameter.genreId);
                param.putString("genreName", parameter.name);
                param.putString("genreImage",parameter.imageUrl);
                playerNavigation.NavigateTo(PlayerNavigatorImpl.PlayerFragments.RadioGenreProfiles, param);
                return null;
            }
        });

        Typeface fontThin = typefaceProvider.getTypeface("Thin.ttf");
        title.setTypeface(fontThin);

        // A saved state means the genres come from restoreState in onActivityCreated, so no new
        // fetch is started.
        if(savedInstanceState == null) {
            viewModel.viewCreated.execute(null);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The key must match the one passed to restoreState below.
        serializer.saveState(outState, "RadioGenreViewModel", viewModel);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if(savedInstanceState != null) {
            serializer.restoreState(savedInstanceState, "RadioGenreViewModel", viewModel);
            // When no genre array was restored, no buttons are built. The layout then stays empty
            // until a new fetch runs.
            if (viewModel.genres != null) {
                viewModel.setLayout.execute(null);
            }
        }
    }

    @Override
    public void onDestroyView() {
        // Releases the bindings made in onViewCreated before the view goes away.
        binderFactory.undo();
        super.onDestroyView();
    }

    @Override
    public String getFunctionalContext() {
        return "RadioGenres";
    }

}
