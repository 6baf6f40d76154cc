/*
 * Sorts five users covering each combination of unseen or seen messages and presence, starting
 * from a shuffled order, and checks the exact order the comparator must give.
 */
package com.soltatro.spacerock.presence;

import com.soltatro.android.testing.MySpaceTestCase;
import com.soltatro.spacerock.models.presence.PresenceStatus;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class OnlineUserViewModelComparatorTest extends MySpaceTestCase {

	private OnlineUserViewModel unseenOnline;
	private OnlineUserViewModel unseenIdle;
	private OnlineUserViewModel seenOnline;
	private OnlineUserViewModel seenIdle;
	private OnlineUserViewModel seenOffline;
	private List<OnlineUserViewModel> list;
	private OnlineUserViewModelComparator target;
	
	@Override
	protected void setUp() throws Exception {
		super.setUp();
		unseenOnline = newOnlineUser(2, PresenceStatus.Online);
		unseenIdle = newOnlineUser(2, PresenceStatus.Idle);
		seenOnline = newOnlineUser(0, PresenceStatus.Online);
		seenIdle = newOnlineUser(0, PresenceStatus.Idle);
		seenOffline = newOnlineUser(0, PresenceStatus.Offline);
		list = new ArrayList<OnlineUserViewModel>();
		// Every pair differs in either unseen group or presence, so the comparator never reaches
		// its fullName comparison; this matters because these users have no name set.
		list.addAll(Arrays.asList(seenOffline, unseenIdle, seenIdle, seenOnline, unseenOnline));
		Collections.shuffle(list);
		target = new OnlineUserViewModelComparator();
	}
	
	public void testSort() {
		Collections.sort(list, target);
		assertSame(unseenOnline, list.get(0));
		// unseenIdle ranks above seenOnline because the unseen check returns -1 before presence is
		// compared.
		assertSame(unseenIdle, list.get(1));
		assertSame(seenOnline, list.get(2));
		assertSame(seenIdle, list.get(3));
		assertSame(seenOffline, list.get(4));
	}

	private static OnlineUserViewModel newOnlineUser(int unseenMessagesCount, PresenceStatus presence) {
		OnlineUserViewModel user = new OnlineUserViewModel();
		user.presence = presence;
		user.unseenMessagesCount = unseenMessagesCount;
		return user;
	}
}
