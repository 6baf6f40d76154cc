/*
 * Drives the People browse screen against the stub server. Each test seeds four accounts through
 * signInWithHost, signs in as the first, opens People from the left nav and dismisses the dialog
 * that shows first, then reads the pager's cards. names and card look only at the pager's current
 * child views and give null until the wanted cards are drawn, so AppDriver.waitDrawing keeps
 * drawing frames until they answer. openFilters, drag, ageX and chooseRole work the filters dialog
 * as a finger would, and a search runs only when its start button is clicked.
 */
package com.soltatro.spacerock.people;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import java.time.LocalDate;
import java.util.HashSet;
import java.util.Set;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import android.app.Dialog;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.soltatro.spacerock.R;
import com.soltatro.spacerock.home.HomeActivity;
import com.soltatro.spacerock.testing.AppDriver;
import com.soltatro.spacerock.testing.AppTestBase;

import stubs.server.State;

/** People browse cards and their filters. */
public class PeopleBrowseJobTest extends AppTestBase {

	/**
	 * The account each test signs in as, reassigned on every signInWithHost call; the tests pass
	 * it to server().connection to check that a connection was made.
	 */
	private State.Account dana;
	private State.Account walter;

	private HomeActivity signIn() {
		return signInWithHost().get();
	}

	/**
	 * Seeds the server before signing in, so the first load already sees every account and the one
	 * connection. Returns the controller rather than the activity so a test can recreate the
	 * activity.
	 */
	private ActivityController<HomeActivity> signInWithHost() {
		dana = server().createAccount("dana", "dana@mail.example", "Secret123!", "Dana Scully");
		final State.Account fox = server().createAccount("fox", "fox@mail.example", "Secret123!", "Fox Mulder");
		walter = server().createAccount("walter", "walter@mail.example", "Secret123!", "Walter Skinner");
		final State.Account monica = server().createAccount("monica", "monica@mail.example", "Secret123!", "Monica Reyes");
		dana.gender = "Female";
		fox.gender = "Male";
		// A fixed birth date in 1961 keeps this account well above 40 on any run day, so the
		// men-up-to-40 search leaves it out.
		fox.birthDate = LocalDate.of(1961, 10, 13);
		fox.roles = "Musician";
		walter.gender = "Male";
		// Ages counted back from today stay at 36 and 30 whatever day the test runs, keeping
		// walter under an upper bound of 40.
		walter.birthDate = LocalDate.now().minusYears(36);
		monica.gender = "Female";
		monica.birthDate = LocalDate.now().minusYears(30);
		// A one-way connection from the signed-in account; the tests expect the recommended cards
		// to be only the two other accounts.
		server().connect(dana, fox.entityKey());
		return AppDriver.signInWithHost("dana@mail.example", "Secret123!");
	}

	@Test
	public void cardsOpenTheProfileMessageAndConnect() {
		final HomeActivity home = signIn();
		// Dismissing the first dialog without starting a search leaves the unfiltered
		// recommendations.
		PeopleScreen.dialog(home, () -> AppDriver.leftNav(home, R.id.left_nav_people_row)).dismiss();
		final ViewPager pager = (ViewPager) PeopleScreen.shown(home, R.id.peoplebrowse_pager);
		assertEquals(Set.of("Walter Skinner", "Monica Reyes"), AppDriver.waitDrawing(home, "the recommended cards", () -> names(pager, 2)));

		final View walterCard = card(pager, "Walter Skinner");
		assertNotNull(walterCard);
		walterCard.findViewById(R.id.peoplebrowse_connect_button).performClick();
		// The test waits for the server to record the connection rather than checking it at once.
		AppDriver.waitDrawing(home, "the connection", () -> server().connection(dana, walter.entityKey()));
		walterCard.findViewById(R.id.peoplebrowse_send_message_button).performClick();
		PeopleScreen.shown(home, R.id.conversation_fragment_message_editText);
		assertEquals("Walter Skinner", home.getActionBar().getTitle());
		home.onBackPressed();

		// After going back, the pager is looked up afresh from the activity instead of through the
		// old reference, which may hold views no longer shown.
		final View again = AppDriver.waitDrawing(home, "the card again",
				() -> card((ViewPager) home.findViewById(R.id.peoplebrowse_pager), "Walter Skinner"));
		again.findViewById(R.id.peoplebrowse_view_profile_button).performClick();
		PeopleScreen.profile(home, "Walter Skinner");
	}

	@Test
	public void filtersChangeTheCardsAndSayWhenNobodyMatches() {
		final HomeActivity home = signIn();
		PeopleScreen.dialog(home, () -> AppDriver.leftNav(home, R.id.left_nav_people_row)).dismiss();
		final ViewPager pager = (ViewPager) home.findViewById(R.id.peoplebrowse_pager);
		AppDriver.waitDrawing(home, "the first cards", () -> pager.getAdapter() != null && pager.getAdapter().getCount() > 0);
		Dialog filters = openFilters(home);
		// Moves the upper thumb from 50 down to 40; with the male button the test expects only the
		// 36-year-old man.
		drag(filters, 50, 40);
		filters.findViewById(R.id.male_button).performClick();
		filters.findViewById(R.id.browse_start_button).performClick();
		assertEquals(Set.of("Walter Skinner"), AppDriver.waitDrawing(home, "men up to 40", () -> names(pager, 1)));

		filters = openFilters(home);
		drag(filters, 40, 50);
		chooseRole(filters, "Musician");
		filters.findViewById(R.id.browse_start_button).performClick();
		assertEquals(Set.of("Fox Mulder"), AppDriver.waitDrawing(home, "musicians", () -> names(pager, 1)));

		filters = openFilters(home);
		// The test expects female with the other choices to match nobody: a toast, then a new
		// dialog distinct from the one just used.
		filters.findViewById(R.id.female_button).performClick();
		filters.findViewById(R.id.browse_start_button).performClick();
		assertEquals("Sorry, no results found.", AppDriver.waitDrawing(home, "the message", AppDriver::toast));
		// A final copy is needed because the lambda below cannot capture filters, which is
		// reassigned above.
		final Dialog shown = filters;
		AppDriver.waitDrawing(home, "the filters again", () -> ShadowDialog.getLatestDialog() != shown && ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void theFiltersOutliveATurnedScreen() {
		final ActivityController<HomeActivity> screen = signInWithHost();
		PeopleScreen.dialog(screen.get(), () -> AppDriver.leftNav(screen.get(), R.id.left_nav_people_row));

		screen.recreate();
		final HomeActivity home = screen.get();
		PeopleScreen.dialog(home, () -> AppDriver.leftNav(home, R.id.left_nav_people_row)).dismiss();
		final ViewPager pager = (ViewPager) PeopleScreen.shown(home, R.id.peoplebrowse_pager);
		assertEquals(Set.of("Walter Skinner", "Monica Reyes"), AppDriver.waitDrawing(home, "the recommended cards", () -> names(pager, 2)));
	}

	/** The filters dialog from the action bar's Filters item. */
	private static Dialog openFilters(HomeActivity home) {
		// Matches the item by its shown title, then fires its id inside PeopleScreen.dialog so the
		// dialog it opens is awaited and laid out; returns null when no item has that title.
		final Menu menu = shadowOf(home).getOptionsMenu();
		final String title = home.getString(R.string.peoplebrowse_filters_menu_item);
		for (int i = 0; i < menu.size(); i++) {
			if (title.contentEquals(menu.getItem(i).getTitle())) {
				final int item = menu.getItem(i).getItemId();
				return PeopleScreen.dialog(home, () -> menu.performIdentifierAction(item, 0));
			}
		}
		return null;
	}

	/** Drags a thumb of the age range from one age to another, where the seek bar draws them. */
	private static void drag(Dialog filters, int fromAge, int toAge) {
		final View bar = filters.findViewById(R.id.agerange_seekbar);
		// Touches 5 px above the bar's bottom edge; the events share one down time, 20 ms apart,
		// with one move at the midpoint age between start and end.
		final float y = bar.getHeight() - 5;
		final long time = SystemClock.uptimeMillis();
		bar.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, ageX(bar, fromAge), y, 0));
		bar.dispatchTouchEvent(MotionEvent.obtain(time, time + 20, MotionEvent.ACTION_MOVE, ageX(bar, (fromAge + toAge) / 2), y, 0));
		bar.dispatchTouchEvent(MotionEvent.obtain(time, time + 40, MotionEvent.ACTION_MOVE, ageX(bar, toAge), y, 0));
		bar.dispatchTouchEvent(MotionEvent.obtain(time, time + 60, MotionEvent.ACTION_UP, ageX(bar, toAge), y, 0));
	}

	/** Where the bar draws an age: ages 18 to 50 between its 20 px insets. */
	private static float ageX(View bar, int age) {
		// Ages 18 to 50 span 32 steps over the width minus 40. For a 360 px bar, age 40 gives 20 +
		// ceil(22 × 320 / 32) = 240, age 45 gives 290 and age 50 gives 340.
		return 20 + (float) Math.ceil((age - 18) * (bar.getWidth() - 40) / 32.0);
	}

	private static void chooseRole(Dialog filters, String role) {
		filters.findViewById(R.id.profile_role).performClick();
		final ListView roles = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		for (int i = 0; i < roles.getAdapter().getCount(); i++) {
			if (role.equals(roles.getAdapter().getItem(i))) {
				// Clicks every item equal to the role; if none matches, nothing is clicked and the
				// assertion below fails.
				roles.performItemClick(null, i, i);
			}
		}
		assertEquals(role, ((TextView) filters.findViewById(R.id.profile_role_text)).getText().toString());
	}

	/** The names on the pager's cards, once it has this many cards. */
	private static Set<String> names(ViewPager pager, int count) {
		// A set, so two cards with the same name count once and cannot reach count.
		final Set<String> names = new HashSet<String>();
		for (int i = 0; i < pager.getChildCount(); i++) {
			final TextView name = (TextView) pager.getChildAt(i).findViewById(R.id.peoplebrowse_profile_name_view);
			if (name != null) {
				names.add(name.getText().toString());
			}
		}
		// Null until both the adapter and the drawn cards hold exactly count: with count 2, an
		// adapter of 2 but one card drawn still gives null.
		return pager.getAdapter().getCount() == count && names.size() == count ? names : null;
	}

	/** The shown card with this name, or null. */
	private static View card(ViewPager pager, String name) {
		for (int i = 0; i < pager.getChildCount(); i++) {
			final TextView shown = (TextView) pager.getChildAt(i).findViewById(R.id.peoplebrowse_profile_name_view);
			// Only a visible card counts, so a page kept off screen is skipped.
			if (shown != null && shown.isShown() && name.contentEquals(shown.getText())) {
				return pager.getChildAt(i);
			}
		}
		return null;
	}
}
