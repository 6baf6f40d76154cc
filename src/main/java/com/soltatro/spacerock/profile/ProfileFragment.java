/*
 * Shows a user's profile as a pager of tabs: latest stream, photos, connections and, when the
 * profile has one, portfolio. onViewCreated takes the username from the arguments and asks the
 * profile provider for the profile. On success, and only if the fragment still has an activity and
 * view, initView builds the child fragments, the pager adapter and the tab texts; a fault is
 * reported and an error shown. The tab RadioGroup and the ViewPager follow each other through two
 * listeners: one maps a checked tab to a page, and the other checks the matching tab and scrolls
 * the tab strip. The title, username and loaded profile are saved and restored across recreation.
 */
package com.soltatro.spacerock.profile;

import android.app.ActionBar;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.google.inject.Inject;
import com.soltatro.android.graphics.TypefaceProvider;
import com.soltatro.android.json.JsonSerializer;
import com.soltatro.android.mvvm.errorhandling.ErrorHandler;
import com.soltatro.android.threading.ContinuationLogic;
import com.soltatro.android.threading.ContinuationTaskProvider;
import com.soltatro.android.threading.ExecutionLocale;
import com.soltatro.android.threading.Task;
import com.soltatro.spacerock.R;
import com.soltatro.spacerock.maincontentfragment.HomeIconActionMode;
import com.soltatro.spacerock.maincontentfragment.MainContentFragment;
import com.soltatro.spacerock.models.core.ApiClient;
import com.soltatro.spacerock.models.core.RadioCheck;
import com.soltatro.spacerock.models.core.Session;
import com.soltatro.spacerock.models.core.StringUtils;
import com.soltatro.spacerock.models.profiles.ProfileProvider;
import com.soltatro.spacerock.models.profiles.ProfileUpdateDto;
import com.soltatro.spacerock.portfolio.ProfilePortfolioFragment;
import com.soltatro.spacerock.report.MoreOptionsDialogFragment;
import com.soltatro.spacerock.stream.StreamFragment;

import java.util.ArrayList;
import java.util.List;

import roboguice.inject.InjectView;

public class ProfileFragment extends MainContentFragment implements MoreOptionsDialogFragment.OnMoreOptionSelectedListner {
	private static final String KEY_USERNAME = "username";
	private static final String KEY_PAGE_TITLE = "pageTitle";
	private static final String KEY_PROFILE_UPDATE_DTO = "profile_update_dto";
	@InjectView(R.id.profile_tabs_scrollview)
	private HorizontalScrollView profileTabScrollView;
	private String pageTitle;
	/**
	 * Page indices must match the order in which initView adds fragments and the positions
	 * ProfileFragmentPagerAdapter titles.
	 */
	private static final int INDEX_PROFILE_STREAM_TAB = 0;
	private static final int INDEX_CONNECTIONS_TAB = 2;
	private static final int INDEX_PHOTOS_TAB = 1;
	private static final int INDEX_PORTFOLIO_TAB = 3;
	@InjectView(R.id.profile_view_pager)
	ViewPager viewPager;

	@InjectView(R.id.profile_stream)
	private RadioButton streamTab;
	@InjectView(R.id.profile_photos)
	private RadioButton photosTab;
	@InjectView(R.id.profile_connections)
	private RadioButton connectionTab;
	@InjectView(R.id.profile_portfolio)
	private RadioButton portfolioTab;
	@Inject
	RadioCheck radioCheck;
	@InjectView(R.id.profile_tabs)
	private RadioGroup tabs;
	private ProfileFragmentPagerAdapter profileFragmentPagerAdapter;
	private String username;

	private ProfileUpdateDto profileUpdateDto;
	private StreamFragment profileStreamfragment;
	@Inject
	private ProfileProvider profileProvider;
	@Inject
	private ApiClient apiClient;
	@Inject
	private JsonSerializer serializer;
	@Inject
	private TypefaceProvider typefaceProvider;
	@Inject
	private Session session;
	@Inject
	private ErrorHandler errorHandler;

	/**
	 * Turns a checked tab into a page change; when the pager then reports that page,
	 * ProfilePagerListener checks the same button again, which changes nothing because it is
	 * already checked, so the two listeners do not loop.
	 */
	private class ProfileTabListener implements RadioGroup.OnCheckedChangeListener {
		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			switch (checkedId) {
			case R.id.profile_stream:
				viewPager.setCurrentItem(INDEX_PROFILE_STREAM_TAB);
				break;
			case R.id.profile_photos:
				viewPager.setCurrentItem(INDEX_PHOTOS_TAB);
				break;
			case R.id.profile_connections:
				viewPager.setCurrentItem(INDEX_CONNECTIONS_TAB);
				break;
			case R.id.profile_portfolio:
				viewPager.setCurrentItem(INDEX_PORTFOLIO_TAB);
				break;
			}
		}
	}

	private class ProfilePagerListener extends ViewPager.SimpleOnPageChangeListener {
		public void onPageSelected(int position) {
			switch (position) {
			case INDEX_PROFILE_STREAM_TAB:
				streamTab.setChecked(true);
				profileTabScrollView.scrollTo(0, 0);
				break;
			case INDEX_CONNECTIONS_TAB:
				connectionTab.setChecked(true);
				// The portfolio tab is made clickable in initView only when the profile has a
				// portfolio; without one, connections is the last tab and the strip is left where
				// it is.
				if(portfolioTab.isClickable()){
				profileTabScrollView.fullScroll(View.FOCUS_RIGHT);
				}
				break;
			case INDEX_PHOTOS_TAB:
				photosTab.setChecked(true);
				profileTabScrollView
						.fullScroll(View.FOCUS_LEFT);
				break;
			case INDEX_PORTFOLIO_TAB:
				portfolioTab.setChecked(true);
				profileTabScrollView.fullScroll(View.FOCUS_RIGHT);
				break;
			}
		};
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Restores what onSaveInstanceState stored; onViewCreated still reloads the profile from
		// the arguments, and a username found there overwrites the restored one.
		if (savedInstanceState != null) {
			if (savedInstanceState.containsKey(KEY_PAGE_TITLE))
				pageTitle = savedInstanceState.getString(KEY_PAGE_TITLE);
			if (savedInstanceState.containsKey(KEY_USERNAME))
				username = savedInstanceState.getString(KEY_USERNAME);
			if (savedInstanceState.containsKey(KEY_PROFILE_UPDATE_DTO))
				profileUpdateDto = (ProfileUpdateDto) savedInstanceState.getSerializable(KEY_PROFILE_UPDATE_DTO);
		}

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.profile_pager, container, false);
		return v;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// check for bundle
		Bundle initData = getArguments();
		// getArguments must not be null here; without a username only a toast is shown and the
		// pager stays empty.
		if (initData.containsKey(KEY_USERNAME)) {
			username = initData.get(KEY_USERNAME).toString();
			profileProvider.getUpdatedProfile(username, true)
					.continueOnSuccessWith(ExecutionLocale.MAIN_LOOP, Void.class, new ContinuationLogic<ProfileUpdateDto, Void>() {
						@Override
						public Void run(Task<ProfileUpdateDto> antecedent) {
							// The load may finish after the user has left the screen, and building
							// views then would touch a detached fragment, so the result is
							// dropped.
							if (getActivity() == null || getView() == null)
								return null;
							initView(antecedent.getValue());
							return null;
						}
					}).continueOnFaultWith(new ContinuationTaskProvider<Void, Void>() {
						@Override
						public Task<Void> get(Task<Void> antecedent) {
							// Reports the failure and returns the task that shows the
							// not-available message, so the chain ends with that error display.
							errorHandler.reportError("Profile Download Fail", antecedent.getException());
							return errorHandler.showError(R.string.profile_not_available);
						}
					}).surfaceFault();
		} else {
			Toast.makeText(getActivity(), getString(R.string.profile_not_available), Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Does nothing when the profile is null, so the pager, its adapter and the tab listener are
	 * then never set up.
	 */
	private void initView(ProfileUpdateDto profileUpdateDto) {
		this.profileUpdateDto = profileUpdateDto;
		if (this.profileUpdateDto != null) {
			String username = this.profileUpdateDto.profile.username;
			Bundle profileStreamArgs = new Bundle();
			profileStreamArgs.putSerializable("profileUpdateDto", this.profileUpdateDto);
			// The stream URL is the profile's username followed by a fixed path and filter list,
			// passed to StreamFragment as its streamUrl argument.
			profileStreamArgs.putString("streamUrl", username
					+ "/latest/profile,profiledetails,profilecollection,status,image,livestream,song;play;all;radiostation");
			profileStreamArgs.putString("type", "profile_fragment");
			// only the signed-in user's own profile updates the radio state
			if (profileUpdateDto.profile.entityKey.equals(session.getProfile().entityKey))
				radioCheck.setRadio(profileUpdateDto.hasRadio);
			Bundle bundle = new Bundle();
			// Photos and connections share this bundle, under the same username key that
			// ProfileConnectionsFragment reads.
			bundle.putString(KEY_USERNAME, username);
			List<Fragment> fragments = new ArrayList<Fragment>();
			/** add the stream fragment */
			profileStreamfragment = new StreamFragment();
			profileStreamfragment.setArguments(profileStreamArgs);
			ProfilePhotoFragment profilePhotoFragment = new ProfilePhotoFragment();
			profilePhotoFragment.setArguments(bundle);
			ProfileConnectionsFragment connectionfragment = new ProfileConnectionsFragment();
			connectionfragment.setArguments(bundle);
			fragments.add(profileStreamfragment);
			fragments.add(profilePhotoFragment);
			fragments.add(connectionfragment);
			/** add the portfolio fragment and show its tab when the profile has a portfolio */
			if (profileUpdateDto.portfolio != null) {
				ProfilePortfolioFragment portfoliofragment = new ProfilePortfolioFragment();
				// The portfolio page gets the stream's arguments, including the serialized
				// profile, not the username bundle.
				portfoliofragment.setArguments(profileStreamArgs);
				fragments.add(portfoliofragment);
				portfolioTab.setVisibility(View.VISIBLE);
				portfolioTab.setTypeface(typefaceProvider.getTypeface("Regular.ttf"));
				portfolioTab.setText("Portfolio");
				portfolioTab.setClickable(true);
			}
			pageTitle = this.profileUpdateDto.profile.fullName;
			/** update the actionbar with profile full name */
			getActivity().getActionBar().setTitle(pageTitle);
			FragmentManager fm = getChildFragmentManager();
			profileFragmentPagerAdapter = new ProfileFragmentPagerAdapter(fm, fragments, pageTitle);
			if (fm != null) {
				viewPager.setAdapter(profileFragmentPagerAdapter);
				viewPager.setOnPageChangeListener(new ProfilePagerListener());
				// Keeps every other page off screen but alive: with four fragments the limit is 3,
				// with three it is 2, so pages are kept rather than destroyed as tabs switch.
				viewPager.setOffscreenPageLimit(fragments.size() - 1);
				viewPager.invalidate();
			} else {
				Toast.makeText(getActivity(), "Empty fragment manager", Toast.LENGTH_SHORT).show();
			}

			streamTab.setTypeface(typefaceProvider.getTypeface("Regular.ttf"));
			photosTab.setTypeface(typefaceProvider.getTypeface("Regular.ttf"));
			connectionTab.setTypeface(typefaceProvider.getTypeface("Regular.ttf"));
			streamTab.setText("Latest");
			photosTab.setText("Photos");
			connectionTab.setText("Connections");

			tabs.setOnCheckedChangeListener(new ProfileTabListener());

		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		// These three values are what onCreate restores; the profile is stored as a Serializable.
		outState.putString(KEY_PAGE_TITLE, pageTitle);
		outState.putString(KEY_USERNAME, username);
		outState.putSerializable(KEY_PROFILE_UPDATE_DTO, profileUpdateDto);
	}

	@Override
	public void setupActionBar(ActionBar actionBar) {
		actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_TITLE | ActionBar.DISPLAY_SHOW_HOME);
		actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
		// Before the profile loads, or when its name is empty, the default profile title is shown.
		if (StringUtils.isNullOrEmpty(pageTitle)) {
			actionBar.setTitle(R.string.profile_title);
		} else {
			actionBar.setTitle(pageTitle);
		}
	}

	@Override
	public HomeIconActionMode getHomeIconActionMode() {
		return HomeIconActionMode.Drawer;
	}

	@Override
	public boolean hasBottomNav() {
		return true;

	}

	@Override
	public String getFunctionalContext() {
		return "Profile";
	}

	@Override
	public void onPostDeleted(int index) {
		// profileStreamfragment is assigned only in initView, so this call needs the profile to
		// have loaded first.
		profileStreamfragment.onPostDeleted(index);
	}

}
