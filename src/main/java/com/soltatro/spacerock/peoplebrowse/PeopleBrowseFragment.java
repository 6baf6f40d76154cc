/*
 * Hosts the people browse screen: a ViewPager of profiles driven by an injected
 * PeopleBrowseViewModel, a loading overlay and the filters dialog. bindViewModel wires the view
 * model's actions to view code: show or hide the filters, jump to a page, report no results and
 * fade the overlay. It also wires the pager's scroll-to-end event to the scrollProfileList
 * command. The view model is saved through ViewModelSerializer in onSaveInstanceState and restored
 * in onActivityCreated under the same key, and the pager position is copied into it on each pause.
 * The filters dialog is created with this same view model.
 */
package com.soltatro.spacerock.peoplebrowse;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.ActionBar;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.google.inject.Inject;
import com.soltatro.android.Func;
import com.soltatro.android.mvvm.Binder;
import com.soltatro.android.mvvm.BinderFactory;
import com.soltatro.android.mvvm.ViewLogic;
import com.soltatro.android.mvvm.ViewModelSerializer;
import com.soltatro.android.mvvm.bindings.ListViewEvent;
import com.soltatro.spacerock.R;
import com.soltatro.spacerock.dialogs.DialogProvider;
import com.soltatro.spacerock.maincontentfragment.HomeIconActionMode;
import com.soltatro.spacerock.maincontentfragment.MainContentFragment;

import roboguice.inject.InjectView;

public class PeopleBrowseFragment extends MainContentFragment
{
    @InjectView(R.id.peoplebrowse_pager) private ViewPager profilePager;
    @InjectView(R.id.loading_progress) private View loadingProgress;

    /**
     * Package-visible so that PeopleBrowseFiltersFragment.onCreate can reach it through
     * getParentFragment when the system recreates that dialog.
     */
    @Inject PeopleBrowseViewModel viewModel;
    @Inject private ViewModelSerializer serializer;
    @Inject private BinderFactory binderFactory;
    @Inject private DialogProvider dialogProvider;

    /**
     * One dialog instance per view creation, shown from the menu item and from toggleFilters under
     * the tag PeopleBrowseFilters.
     */
    private PeopleBrowseFiltersFragment filtersFragment;
    private PeopleBrowseProfileAdapter profileAdapter;

    //region Fragment behaviour/events
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        super.onCreateView(inflater, container, savedInstanceState);

        return inflater.inflate(R.layout.peoplebrowse, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);

        // The bindings are set up before initializeView runs, so any view actions fired during
        // initialization already reach the views.
        filtersFragment = PeopleBrowseFiltersFragment.newInstance(viewModel);

        bindViewModel();
        viewModel.initializeView.execute(null);
    }

    @Override
    public void onPause()
    {
        super.onPause();

        // Copies the visible page index into the view model each time the screen pauses.
        viewModel.lastPositionSaved.setValue(profilePager.getCurrentItem());
    }

    @Override
    public void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);

        // This key must match the one used for restoreState in onActivityCreated.
        serializer.saveState(outState, "PeopleBrowseViewModel", viewModel);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);

        // Restoring happens only when saved state exists. Because onActivityCreated comes after
        // onViewCreated, the restored values are applied after initializeView has been executed.
        if(savedInstanceState != null)
        {
            serializer.restoreState(savedInstanceState, "PeopleBrowseViewModel", viewModel);
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater)
    {
        super.onCreateOptionsMenu(menu, inflater);

        // Item id 0 with no group. SHOW_AS_ACTION_ALWAYS keeps the item in the action bar rather
        // than in the overflow menu.
        MenuItem filtersMenuItem = menu.add(Menu.NONE, 0, 0, R.string.peoplebrowse_filters_menu_item);
        filtersMenuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        filtersMenuItem.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener()
        {
            @Override
            public boolean onMenuItemClick(MenuItem item)
            {
                filtersFragment.show(getChildFragmentManager(), "PeopleBrowseFilters");
                // Returning false leaves the click unconsumed, so normal menu item handling still
                // runs after the dialog is shown.
                return false;
            }
        });
    }

    @Override
    public void onDestroyView()
    {
        // The bindings are undone before super tears down the view.
        binderFactory.undo();
        super.onDestroyView();
    }
    //endregion

    private void bindViewModel()
    {
        Binder binder = binderFactory.createForFragment(this);
        binder.bindViewAction(viewModel.toggleFilters, new ViewLogic<Boolean, Void>()
        {
            @Override
            public Void execute(Boolean show)
            {
                // true shows the dialog and false dismisses it; both use the single instance
                // created in onViewCreated.
                if(show)
                {
                    filtersFragment.show(getChildFragmentManager(), "PeopleBrowseFilters");
                }
                else
                {
                    filtersFragment.dismiss();
                }
                return null;
            }
        });
        binder.bindViewAction(viewModel.goToPosition, new ViewLogic<Integer, Void>()
        {
            @Override
            public Void execute(Integer position)
            {
                // Passing false jumps straight to the page without a smooth scroll.
                profilePager.setCurrentItem(position, false);
                return null;
            }
        });
        binder.bindViewAction(viewModel.showFailure, new ViewLogic<Void, Void>()
        {
            @Override
            public Void execute(Void param)
            {
                dialogProvider.showToast("Sorry, no results found.");
                return null;
            }
        });

        binder.bindViewAction(viewModel.toggleProgress, new ViewLogic<Boolean, Void>()
        {
            @Override
            public Void execute(final Boolean show)
            {
                // The overlay is brought above the pager and made visible before the fade, so a
                // fade-in starts from its current alpha. It fades to half opacity when showing and
                // to fully transparent when hiding.
                loadingProgress.bringToFront();
                int shortAnimTime = getResources().getInteger(android.R.integer.config_shortAnimTime);
                loadingProgress.setVisibility(View.VISIBLE);
                loadingProgress.animate()
                    .setDuration(shortAnimTime)
                    .alpha(show ? 0.5f : 0.0f)
                    .setListener(new AnimatorListenerAdapter()
                    {
                        @Override
                        public void onAnimationEnd(Animator animation)
                        {
                            // When the animation ends, the final alpha is set again, and a hidden
                            // overlay is set to GONE so it no longer covers the pager.
                            loadingProgress.setAlpha(show ? 0.5f : 0);
                            loadingProgress.setVisibility(show ? View.VISIBLE : View.GONE);
                        }
                    });
                return null;
            }
        });

        binder.bindCommand(R.id.peoplebrowse_pager, ListViewEvent.ON_SCROLL_TO_END, viewModel.scrollProfileList, new Func<Boolean>()
        {
            @Override
            public Boolean run()
            {
                // True when the current page is within two of the end. With 10 profiles, page 8
                // gives 8 + 2 = 10 >= 10, which is true, while page 7 gives 9 >= 10, which is
                // false. This boolean is what the binding passes to scrollProfileList.
                return profilePager.getCurrentItem() + 2 >= profilePager.getAdapter().getCount();
            }
        });

        profileAdapter = new PeopleBrowseProfileAdapter(getChildFragmentManager(), viewModel.profiles, binder);
        profilePager.setAdapter(profileAdapter);
        // Keeps two pages on each side of the current page alive, beyond the pager's default of
        // one.
        profilePager.setOffscreenPageLimit(2);
    }

    //region MainContentFragment Overrides
    @Override
    public void setupActionBar(ActionBar actionBar)
    {
        // Shows the title and the home icon with standard navigation, not tabs or a list.
        actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_TITLE | ActionBar.DISPLAY_SHOW_HOME);
        actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
        actionBar.setTitle(R.string.peoplebrowse_action_bar_title);
    }

    @Override
    public HomeIconActionMode getHomeIconActionMode()
    {
        return HomeIconActionMode.Drawer;
    }

    @Override
    public boolean hasBottomNav()
    {
        return true;
    }

    @Override
    public String getFunctionalContext()
    {
        return "PeopleBrowse";
    }
    //endregion
}
