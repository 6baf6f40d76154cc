/*
 * Backs a paged, filterable list of browse profiles: it fetches pages from the provider, maps them
 * into profile view models, and drives view actions for the filters panel, progress, scroll
 * position and failure. Commands chain view actions and loads through continuation tasks.
 * filterProfiles and loadProfiles share hasMore, isLoading and loadGeneration under syncRoot, so
 * only one page request runs at a time and results from loads started before a filter change are
 * dropped. The constructor applies default filters, checkResetFilters restores them when nothing
 * loaded, and saveState and restoreState persist the list, filters, chart type and hasMore under a
 * key prefix.
 */
package com.soltatro.spacerock.peoplebrowse;

import android.os.Bundle;

import com.google.inject.Inject;
import com.soltatro.android.mvvm.Command;
import com.soltatro.android.mvvm.CommandLogic;
import com.soltatro.android.mvvm.ListPopulator;
import com.soltatro.android.mvvm.ListProperty;
import com.soltatro.android.mvvm.PropertyList;
import com.soltatro.android.mvvm.ScalarProperty;
import com.soltatro.android.mvvm.ViewAction;
import com.soltatro.android.mvvm.ViewModel;
import com.soltatro.android.mvvm.ViewModelSerializer;
import com.soltatro.android.threading.ContinuationLogic;
import com.soltatro.android.threading.ContinuationTaskProvider;
import com.soltatro.android.threading.ExecutionLocale;
import com.soltatro.android.threading.Task;
import com.soltatro.spacerock.R;
import com.soltatro.spacerock.beacon.BeaconManager;
import com.soltatro.spacerock.models.peoplebrowse.PeopleBrowseChartType;
import com.soltatro.spacerock.models.peoplebrowse.PeopleBrowseProfileDto;
import com.soltatro.spacerock.models.peoplebrowse.PeopleBrowseProfileRole;
import com.soltatro.spacerock.models.peoplebrowse.PeopleBrowseProvider;

import java.util.HashMap;
import java.util.List;

final class PeopleBrowseViewModel implements ViewModel
{
    /**
     * Page size sent with every request; it also becomes the start index when a non-empty list
     * holds fewer items than one page.
     */
    public final int ITEMS_PER_PAGE = 10;
    public final int MIN_AGE_DISPLAY = 18;
    /**
     * Top of the displayed age range; when maxAge equals it, loadProfiles sends MAX_AGE instead,
     * so the top value does not cap the search at 50.
     */
    public final int MAX_AGE_DISPLAY = 50;
    public final int MAX_AGE = 99;

    public final int DEFAULT_GENDER_BUTTON_ID = R.id.all_button;
    public final String DEFAULT_PROFILE_ROLE_TEXT = "Account Type";
    public final PeopleBrowseChartType DEFAULT_CHART_TYPE = PeopleBrowseChartType.Recommended;

    /**
     * Guards hasMore, isLoading and loadGeneration, which are read and written both by commands
     * and by the load continuation on a background thread.
     */
    private final Object syncRoot = new Object();

    private final PeopleBrowseProvider provider;
    private final PeopleBrowseMapper mapper;
    private final ViewModelSerializer serializer;
    private final BeaconManager beaconManager;

    /**
     * When false, loadProfiles returns without requesting; an empty page or a faulted request sets
     * it false, and filterProfiles and checkResetFilters set it true again.
     */
    private boolean hasMore = true;
    private boolean isLoading = false;
    /**
     * Incremented by each filterProfiles; a load captures the value at start and discards its
     * result if the value has changed by the time the response arrives.
     */
    private int loadGeneration = 0;

    /**
     * Passed to the provider with every page; it is the default type until filters are applied,
     * which switch it to Browse.
     */
    private PeopleBrowseChartType chartType;

    /**
     * A value of -1 means there is no position to restore; initializeView scrolls to any other
     * value once and then sets it back to -1.
     */
    public final ScalarProperty<Integer> lastPositionSaved = new ScalarProperty<Integer>(Integer.class, "lastPositionSaved", -1);

    public final ScalarProperty<Integer> minAge = new ScalarProperty<Integer>(Integer.class, "minAge");
    public final ScalarProperty<Integer> maxAge = new ScalarProperty<Integer>(Integer.class, "maxAge");
    public final ScalarProperty<Integer> genderButtonId = new ScalarProperty<Integer>(Integer.class, "genderButtonId");
    public final ScalarProperty<String> profileRole = new ScalarProperty<String>(String.class, "profileRole");
    public final ListProperty<PeopleBrowseProfileViewModel> profiles = new ListProperty<PeopleBrowseProfileViewModel>(PeopleBrowseProfileViewModel.class, "peopleBrowseProfiles");
    public final ViewAction<Boolean, Void> toggleFilters = new ViewAction<Boolean, Void>(Boolean.class, Void.class, "toggleFilters");
    public final ViewAction<Integer, Void> goToPosition = new ViewAction<Integer, Void>(Integer.class, Void.class, "goToPosition");
    public final ViewAction<Void, Void> showFailure = new ViewAction<Void, Void>(Void.class, Void.class, "showFailure");
    public final ViewAction<Boolean, Void> toggleProgress = new ViewAction<Boolean, Void>(Boolean.class, Void.class, "toggleProgress");

    public final Command<Void> initializeView = new Command<Void>("initializeView", new CommandLogic<Void>()
    {
        public Task<Void> execute(Void parameter)
        {
            // An empty list means nothing has loaded yet, so the filters panel is shown first and
            // then the first page is requested.
            if (profiles.getList().size() == 0) // its the first load
            {
                return toggleFilters.execute(true).continueWith(Void.class, new ContinuationTaskProvider<Void, Void>()
                {
                    public Task<Void> get(Task<Void> antecedent)
                    {
                        return loadProfiles.execute(null);
                    }
                });
            }
            else if (lastPositionSaved.getValue() > -1)
            {
                // Clearing the saved position after scrolling keeps a later initializeView from
                // jumping back to the same row.
                return goToPosition.execute(lastPositionSaved.getValue()).continueWith(Void.class, new ContinuationTaskProvider<Void, Void>()
                {
                    public Task<Void> get(Task<Void> antecedent)
                    {
                        lastPositionSaved.setValue(-1);
                        return Task.getCompleted(Void.class, null);
                    }
                });
            }
            else
            {
                return Task.getCompleted(Void.class, null);
            }
        }
    });

    public final Command<Void> checkResetFilters = new Command<Void>("checkResetFilters", new CommandLogic<Void>()
    {
        public Task<Void> execute(Void parameter)
        {
            // While a request is in flight an empty list may only mean the page has not arrived,
            // so filters are reset only when no load is running.
            if (!isLoading && profiles.getList().size() == 0) // nothing was found, reset the filters to defaults and load again
            {
                setFilterDefaults();
                // The empty result left hasMore false, and loadProfiles would return at once
                // without this reset.
                hasMore = true;
                return toggleProgress.execute(true).continueWith(Void.class, new ContinuationTaskProvider<Void, Void>()
                {
                    public Task<Void> get(Task<Void> antecedent)
                    {
                        return loadProfiles.execute(null);
                    }
                });
            }
            // If a load is still running, the progress indicator is shown again; otherwise nothing
            // happens.
            return isLoading ? toggleProgress.execute(true) : Task.getCompleted(Void.class, null);
        }
    });

    public final Command<PeopleBrowseFilters> filterProfiles = new Command<PeopleBrowseFilters>("filterProfiles", new CommandLogic<PeopleBrowseFilters>()
    {
        public Task<Void> execute(PeopleBrowseFilters filters)
        {
            // The list is cleared and hasMore is set here so that the load starts at index 0 and
            // is not blocked by the end of an earlier result set or by a load for earlier filters.
            synchronized (syncRoot)
            {
                hasMore = true;
                isLoading = false;
                // The new generation makes any pending load's continuation drop its page and leave
                // the progress, list and isLoading state alone.
                loadGeneration++;
            }
            profiles.getList().clear();

            minAge.setValue(filters.minAge);
            maxAge.setValue(filters.maxAge);
            genderButtonId.setValue(filters.genderButtonId);
            profileRole.setValue(filters.profileRole);
            chartType = PeopleBrowseChartType.Browse;

            // Filter values sent with the tap beacon, with gender and role mapped the same way as
            // in the request.
            HashMap<String, Object> beaconValues = new HashMap<String, Object>();
            beaconValues.put("mininumAge", filters.minAge);
            beaconValues.put("maximumAge", filters.maxAge);
            beaconValues.put("gender", mapper.mapGender(filters.genderButtonId).toString());
            beaconValues.put("profileRole", mapper.mapProfileRole(filters.profileRole));

            beaconManager.sendTapBeacon("button_filtersStart", beaconValues);

            // Hides the filters, shows progress and loads the first page, then on the current
            // thread reopens the filters if nothing came back or scrolls to the top otherwise.
            return toggleFilters.execute(false).continueWith(Void.class, new ContinuationTaskProvider<Void, Void>()
            {
                public Task<Void> get(Task<Void> antecedent)
                {
                    return toggleProgress.execute(true);
                }
            }).continueWith(Void.class, new ContinuationTaskProvider<Void, Void>()
            {
                public Task<Void> get(Task<Void> antecedent)
                {
                    return loadProfiles.execute(null).continueWith(ExecutionLocale.CURRENT_THREAD, Void.class, new ContinuationLogic<Void, Void>()
                    {
                        public Void run(Task<Void> task)
                        {
                            if (profiles.getList().size() == 0)
                            {
                                toggleFilters.execute(true);
                            }
                            else
                            {
                                goToPosition.execute(0);
                            }
                            return null;
                        }
                    });
                }
            });
        }
    });

    public final Command<Void> loadProfiles = new Command<Void>("loadProfiles", new CommandLogic<Void>()
    {
        public Task<Void> execute(Void parameter)
        {
            // The check and the set share one lock so that overlapping scroll calls start only one
            // request; every other caller gets a completed task until isLoading is cleared.
            // filterProfiles clears it itself, so new filters start their own request and an older
            // one's result is dropped.
            final int generation;
            synchronized (syncRoot)
            {
                if (isLoading || !hasMore) return Task.getCompleted(Void.class, null);
                isLoading = true;
                generation = loadGeneration;
            }

            int maxAgeFilter;
            // For example, a maxAge of 50 sends 99, while 35 is sent unchanged.
            if (maxAge.getValue() == MAX_AGE_DISPLAY)
            {
                maxAgeFilter = MAX_AGE;
            }
            else
            {
                maxAgeFilter = maxAge.getValue();
            }

            // The next page starts after the items already held; a count from 1 to 9 is raised to
            // 10, so with 4 profiles the request starts at 10 rather than 4.
            int startIndex = profiles.getList().size();
            if (startIndex > 0 && startIndex < ITEMS_PER_PAGE)
            {
                startIndex = ITEMS_PER_PAGE;
            }

            return provider
                .getProfiles(chartType, startIndex, ITEMS_PER_PAGE, minAge.getValue(), maxAgeFilter,
                    mapper.mapGender(genderButtonId.getValue()), mapper.mapProfileRole(profileRole.getValue()))
                .continueWith(ExecutionLocale.BACKGROUND_THREAD, Void.class, new ContinuationLogic<PeopleBrowseProfileDto[], Void>()
                {
                    // Runs on a background thread once the provider's task finishes, whether it
                    // succeeded or faulted.
                    public Void run(Task<PeopleBrowseProfileDto[]> task)
                    {
                        synchronized (syncRoot)
                        {
                            // A stale load returns here before touching anything, because
                            // filterProfiles already reset the list and flags for the newer
                            // request.
                            if (generation != loadGeneration) return null;
                        }
                        // Progress is hidden on every outcome of a current load, including a faulted
                        // request; a load overtaken by filterProfiles returns above.
                        toggleProgress.execute(false);
                        if (!task.isFaulted())
                        {
                            PeopleBrowseProfileDto[] dtos = task.getValue();
                            PropertyList<PeopleBrowseProfileViewModel> localList = profiles.getList();
                            localList.addAll(mapper.mapProfiles(dtos));
                            synchronized (syncRoot)
                            {
                                // Only an empty page ends paging: a page of 10 or of 3 keeps
                                // hasMore true, so the next scroll asks again, and a page of 0
                                // stops it.
                                hasMore = dtos.length > 0;
                            }

                        }
                        else
                        {
                            synchronized (syncRoot)
                            {
                                hasMore = false;
                            }
                        }

                        // Failure is shown whenever the list is still empty after a current load,
                        // whether the request faulted or returned no profiles.
                        if (profiles.getList().size() == 0)
                        {
                            showFailure.execute(null);
                        }

                        synchronized (syncRoot)
                        {
                            // Only the load of the current generation clears the flag, so a load
                            // overtaken by new filters cannot unlock a request that is still
                            // running.
                            if (generation == loadGeneration) isLoading = false;
                        }


                        return null;
                    }
                });
        }
    });

    public Command<Boolean> scrollProfileList = new Command<Boolean>("scrollProfileList", new CommandLogic<Boolean>()
    {
        public Task<Void> execute(Boolean parameter)
        {
            // The swipe beacon is sent on every call; only a true parameter asks for the next
            // page, and loadProfiles still ignores that request while loading or after the last
            // page.
            beaconManager.sendSwipeBeacon("listitem_profile");
            return parameter ? loadProfiles.execute(null): Task.getCompleted(Void.class, null) ;
        }
    });

    /**
     * Filled once with the string form of each profile role value, in declaration order.
     */
    public final ListProperty<String> availableProfileRoles = new ListProperty<String>(String.class, "availableProfileRoles",
        new ListPopulator<String>()
        {
            public void populate(List<String> list)
            {
                for (PeopleBrowseProfileRole profileRole : PeopleBrowseProfileRole.values())
                {
                    list.add(profileRole.toString());
                }
            }
        });

    /**
     * Defaults are applied here so the filter properties and chart type hold values before the
     * first load or any restore.
     */
    @Inject
    public PeopleBrowseViewModel(
        PeopleBrowseProvider provider,
        PeopleBrowseMapper mapper,
        ViewModelSerializer serializer,
        BeaconManager beaconManager)
    {
        this.provider = provider;
        this.mapper = mapper;
        this.serializer = serializer;
        this.beaconManager = beaconManager;

        setFilterDefaults();
    }

    /**
     * The list and filter properties go through the serializer's bulk save, while chartType and
     * hasMore are stored under their own suffixed keys; isLoading is not saved, so it starts false
     * after a restore.
     */
    public void saveState(Bundle savedState, String prefix)
    {
        serializer.saveState(savedState, prefix, profiles, minAge, maxAge, genderButtonId, profileRole);

        serializer.serialize(savedState, prefix + ".chartType", chartType);
        serializer.serialize(savedState, prefix + ".hasMore", hasMore);
    }

    public void restoreState(Bundle savedState, String prefix)
    {
        serializer.restoreState(savedState, prefix, profiles, minAge, maxAge, genderButtonId, profileRole);

        chartType = serializer.deserialize(savedState, prefix + ".chartType", PeopleBrowseChartType.class);

        // Restoring hasMore keeps a list that has already reached its end from requesting more
        // pages after the state is restored.
        hasMore = serializer.deserialize(savedState, prefix + ".hasMore", Boolean.class);
    }

    /**
     * Also returns chartType to its default, so a reset after an empty filtered search loads the
     * default chart rather than Browse.
     */
    private void setFilterDefaults()
    {
        minAge.setValue(MIN_AGE_DISPLAY);
        maxAge.setValue(MAX_AGE_DISPLAY);
        genderButtonId.setValue(DEFAULT_GENDER_BUTTON_ID);
        profileRole.setValue(DEFAULT_PROFILE_ROLE_TEXT);
        chartType = DEFAULT_CHART_TYPE;
    }
}
