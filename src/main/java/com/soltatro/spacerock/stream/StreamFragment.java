/*
 * Shows a paged activity stream in a list with pull-to-refresh: the home stream, or, when the
 * "type" argument is "profile_fragment", one profile's posts under a profile header. The fragment
 * builds a NestedAdapter over the stream adapter, plus the header adapter for profiles. It drives
 * StreamFragmentViewModel: downloadStream fetches a page, and the view model calls back through
 * the bound toggleFooter and updateStream actions to show the loading footer and to redraw.
 * Scrolling to the end loads the next page, keyed by lastActivityDate. Pull-to-refresh, a result
 * for request code 0 and local "refresh" broadcasts all restart the stream through refreshStream.
 */
package com.soltatro.spacerock.stream;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Toast;

import com.google.inject.Inject;
import com.soltatro.android.mvvm.Binder;
import com.soltatro.android.mvvm.BinderFactory;
import com.soltatro.android.mvvm.ViewLogic;
import com.soltatro.android.mvvm.ViewModelSerializer;
import com.soltatro.spacerock.R;
import com.soltatro.spacerock.listeners.OnSwitchViewModeListener;
import com.soltatro.spacerock.models.core.DefaultCoverImageProvider;
import com.soltatro.spacerock.models.core.NestedAdapter;
import com.soltatro.spacerock.models.core.Session;
import com.soltatro.spacerock.models.core.StringUtils;
import com.soltatro.spacerock.models.images.ImageInfoUtils;
import com.soltatro.spacerock.models.media.PlayerNavigator;
import com.soltatro.spacerock.models.profiles.ProfileUpdateDto;
import com.soltatro.spacerock.navigation.Navigator;
import com.soltatro.spacerock.profile.ProfileHeaderAdapter;

import roboguice.fragment.RoboListFragment;

import uk.co.senab.actionbarpulltorefresh.library.ActionBarPullToRefresh;
import uk.co.senab.actionbarpulltorefresh.library.PullToRefreshLayout;
import uk.co.senab.actionbarpulltorefresh.library.listeners.OnRefreshListener;

public class StreamFragment extends RoboListFragment implements OnRefreshListener {
    /**
     * Guards paging so that reaching the end of the list starts only one download; set true when
     * the end is reached and cleared by updateStream.
     */
    private boolean loading = false;
    /**
     * Id of the profile whose posts this stream shows: the session user's id from initialize,
     * replaced by the viewed profile's id for a profile stream; refreshStream(int) compares
     * against it.
     */
    private int profileId = 0;
    private boolean isProfileStream = false;
    private String streamType;
    private OnSwitchViewModeListener switchViewModeListener;
    private PullToRefreshLayout mPullToRefreshLayout;
    private ProfileUpdateDto profileUpdateDto;
    /**
     * Loading row shown below the list while a page downloads.
     */
    private View footerView;
    private NestedAdapter nestedAdapter;

    protected StreamItemBaseAdapter streamAdapter;
    protected ProfileHeaderAdapter headerAdapter;

    @Inject
    private StreamFragmentViewModel viewModel;
    @Inject
    DefaultCoverImageProvider coverImagesProvider;
    @Inject
    private BinderFactory binderFactory;
    @Inject
    private PlayerNavigator playerNavigation;
    @Inject
    private Navigator navigator;
    @Inject
    private ViewModelSerializer serializer;
    @Inject
    private Session session;
    @Inject
    private ImageInfoUtils imageInfoUtils;

    /**
     * Local broadcast action this fragment listens for; its extras carry "profileId".
     */
    public static final String EVENT_REFRESH = "refresh";
    public static final int ID_REFRESH = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LayoutInflater mInflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated without a parent because ListView.addFooterView attaches it later, in
        // onViewCreated.
        footerView = mInflater.inflate(R.layout.footer_view, null, false);

        View view = inflater.inflate(R.layout.fragment_stream, container, false);
        return view;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with the unregister in onDestroy, so the receiver lives exactly as long as the
        // fragment instance.
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver((mMessageReceiver),
                new IntentFilter(EVENT_REFRESH)
        );
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // The host activity must implement OnSwitchViewModeListener, which is later handed to
            // the profile header adapter; any other activity fails here at attach time with a
            // clearer message.
            switchViewModeListener = (OnSwitchViewModeListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement OnSwitchViewModeListener");
        }
    }

    private void bindViewModel() {
        Binder binder = binderFactory.createForFragment(this);

        binder.bindViewAction(viewModel.toggleFooter, new ViewLogic<Boolean, Void>() {
            @Override
            public Void execute(Boolean value) {
                // INVISIBLE rather than GONE keeps the footer's row height, so the list does not
                // jump when it hides.
                if (value)
                    footerView.setVisibility(View.VISIBLE);
                else
                    footerView.setVisibility(View.INVISIBLE);
                return null;
            }
        });
        // Runs after each page lands and after a refresh or delete: it ends the pull-to-refresh
        // spinner, reopens paging if another page exists, redraws and hides the footer.
        binder.bindViewAction(viewModel.updateStream, new ViewLogic<Void, Void>() {
            @Override
            public Void execute(Void value) {
                // Uses mPullToRefreshLayout, which onViewCreated creates after binding but before
                // the first download starts.
                if (mPullToRefreshLayout.isRefreshing())
                    mPullToRefreshLayout.setRefreshComplete();
                // A null or empty cursor means the last page has been reached, so loading stays
                // true and the scroll listener stops downloading.
                if (StringUtils.isNotNullOrEmpty(viewModel.lastActivityDate.getValue()))
                    loading = false;
                notifyDataChanged();
                viewModel.toggleFooter.execute(false);
                return null;
            }
        });
    }

    private void initialize() {
        // A null cursor makes the first download fetch the newest page.
        viewModel.lastActivityDate.setValue(null);
        viewModel.streamUrl.setValue(getArguments().getString("streamUrl"));
        streamType = getArguments().getString("type");
        profileId = session.getProfile().profileId;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Must run first: streamType is read below, and the URL has to be set before
        // downloadStream runs.
        initialize();

        bindViewModel();

        ViewGroup viewGroup = (ViewGroup) view;

        // As we're using a ListFragment we create a PullToRefreshLayout manually
        mPullToRefreshLayout = new PullToRefreshLayout(viewGroup.getContext());

        // We can now setup the PullToRefreshLayout
        ActionBarPullToRefresh.from(getActivity())
                // We need to insert the PullToRefreshLayout into the Fragment's ViewGroup
                .insertLayoutInto(viewGroup)
                        // We need to mark the ListView and it's Empty View as pullable
                        // This is because they are not direct children of the ViewGroup
                .theseChildrenArePullable(getListView(), getListView().getEmptyView())
                        // We can now complete the setup as desired
                .listener(this)
                .setup(mPullToRefreshLayout);

        // Adapters are registered under key 1 for the header and key 2 for the stream; the header
        // is created only for profile streams.
        nestedAdapter = new NestedAdapter();

        // The "type" argument is required here.
        if (streamType.equals("profile_fragment")) {
            isProfileStream = true;
            profileUpdateDto = (ProfileUpdateDto) getArguments().getSerializable("profileUpdateDto");
            profileId = profileUpdateDto.profileId;
            headerAdapter = new ProfileHeaderAdapter(getActivity(), imageInfoUtils, profileUpdateDto, session.getProfile().profileId, playerNavigation, switchViewModeListener, navigator, coverImagesProvider);
            nestedAdapter.addAdapter(1, headerAdapter);
        }

        FragmentManager fm = getChildFragmentManager();
        streamAdapter = new StreamItemBaseAdapter(getActivity(), fm, streamType, viewModel.streamItemList);
        nestedAdapter.addAdapter(2, streamAdapter);
        // Added before setListAdapter, which older ListView versions require for footers.
        getListView().addFooterView(footerView);
        setListAdapter(nestedAdapter);
        notifyDataChanged();
        getListView().setOnScrollListener(onScrollListener());
        // On a fresh start the first page downloads now; after recreation, onActivityCreated
        // restores the saved list instead and downloads only if it came back empty.
        if (savedInstanceState == null) {
            viewModel.downloadStream.execute(null);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        if (savedInstanceState != null) {
            serializer.restoreState(savedInstanceState, "StreamFragmentViewModel", viewModel);
            if (viewModel.streamItemList.getList().size() == 0) {
                viewModel.downloadStream.execute(null);
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 0: {
                // Request code 0 with RESULT_OK and an "isPost" extra means a post was made, so
                // the stream reloads from the top.
                if (resultCode == Activity.RESULT_OK && data.hasExtra("isPost")) {
                    refreshStream();
                }
                break;
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Undoes the bindings set up through binderFactory in bindViewModel, which runs again when
        // the view is recreated.
        binderFactory.undo();
    }

    @Override
    public void onDestroy() {
        LocalBroadcastManager.getInstance(this.getActivity()).unregisterReceiver(mMessageReceiver);
        super.onDestroy();
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The key must match the one onActivityCreated restores with.
        serializer.saveState(outState, "StreamFragmentViewModel", viewModel);
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();


        Toast.makeText(getActivity(), getString(R.string.low_memory), Toast.LENGTH_SHORT).show();
    }

    private AbsListView.OnScrollListener onScrollListener() {
        AbsListView.OnScrollListener listener = new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView listView, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

                // Example: firstVisibleItem 8, visibleItemCount 4 and totalItemCount 12 give
                // lastInScreen 12, so the last row, with the footer counted in the total, is on
                // screen.
                int lastInScreen = firstVisibleItem + visibleItemCount;
                if ((!loading) && (lastInScreen == totalItemCount)) {
                    // With a cursor, fetch the next page; without one there are no more pages, and
                    // the notice shows only when the stream holds more than 10 items.
                    if (StringUtils.isNotNullOrEmpty(viewModel.lastActivityDate.getValue())) {
                        viewModel.downloadStream.execute(null).surfaceFault();
                    } else {
                        if (streamAdapter.getCount() > 10)
                            Toast.makeText(getActivity(), getString(R.string.no_more_items), Toast.LENGTH_SHORT).show();
                    }
                    // Set in both branches, so the end-of-list notice shows once until
                    // updateStream clears the flag.
                    loading = true;
                }
            }
        };
        return listener;
    }

    public void filterStream(String streamUrl) {
        viewModel.streamUrl.setValue(streamUrl);
        refreshStream();
    }

    public void refreshStream(int id) {
        if (id == profileId) {
            refreshStream();
        }
    }

    public void refreshStream() {
        // Clearing the cursor and the items makes the next download start again from the first
        // page; updateStream redraws the emptied list before that page arrives.
        viewModel.lastActivityDate.setValue(null);
        streamAdapter.clearAllItems();
        viewModel.updateStream.execute(null);
        viewModel.downloadStream.execute(null).surfaceFault();
    }

    private BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Bundle bundle = intent.getExtras();
            // Broadcasts without "profileId" are ignored.
            if (bundle.containsKey("profileId")) {
                int id = bundle.getInt("profileId");
                // An id of 0 comes from a post made outside a profile, so the home stream shows it.
                if (id != 0)
                    refreshStream(id);
                else if (!isProfileStream)
                    refreshStream();
            }
        }
    };

    private void notifyDataChanged() {
        // headerAdapter exists only for profile streams.
        if (isProfileStream)
            headerAdapter.notifyDataSetChanged();
        streamAdapter.notifyDataSetChanged();
        nestedAdapter.notifyDataSetChanged();
        getListView().invalidate();
    }

    public void updateStreamUrl(String streamUrl) {
        // Only logs; filterStream is what changes the stream.
        Log.v("Filter Stream", "-" + streamUrl);
    }

    public void onPostDeleted(int position) {
        // updateStream redraws the list after the removal.
        streamAdapter.deleteItemAtPosition(position);
        viewModel.updateStream.execute(null);
    }

    @Override
    public void onRefreshStarted(View view) {
        refreshStream();
    }
}
