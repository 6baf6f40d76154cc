/*
 * Checks each derived getter of OnlineUserViewModel against its inputs: the three visibility
 * getters for counts 0 and 2, and the three background getters for the four presence statuses
 * Online, Idle, Offline and Hidden.
 */
package com.soltatro.spacerock.presence;

import android.view.View;

import com.soltatro.android.testing.MySpaceTestCase;
import com.soltatro.spacerock.R;
import com.soltatro.spacerock.models.presence.PresenceStatus;

public class OnlineUserViewModelTest extends MySpaceTestCase {

	private OnlineUserViewModel target;
	
	@Override
	protected void setUp() throws Exception {
		super.setUp();
		// A fresh model for each test keeps fields set by one test from leaking into the next.
		target = new OnlineUserViewModel();
	}
	
	public void testGetPresenceBarVisibility() {
		target.unseenMessagesCount = 0;
		// With no unseen messages the bar shows; any positive count, here 2, hides it and shows
		// the frame instead.
		assertEquals(View.VISIBLE, target.getPresenceBarVisibility());
		
		target.unseenMessagesCount = 2;
		assertEquals(View.GONE, target.getPresenceBarVisibility());
	}

	public void testGetPresenceBarBackgroundResourceId() {
		target.presence = PresenceStatus.Online;
		assertEquals(R.color.presence_online, target.getPresenceBarBackgroundResourceId());
		target.presence = PresenceStatus.Idle;
		assertEquals(R.color.presence_idle, target.getPresenceBarBackgroundResourceId());
		// Offline and Hidden both fall to the default branch and give 0, meaning no background.
		target.presence = PresenceStatus.Offline;
		assertEquals(0, target.getPresenceBarBackgroundResourceId());
		target.presence = PresenceStatus.Hidden;
		assertEquals(0, target.getPresenceBarBackgroundResourceId());
	}
	
	public void testGetPresenceFrameVisibility() {
		target.unseenMessagesCount = 2;
		// The frame follows the opposite rule to the bar: it shows only for a positive count.
		assertEquals(View.VISIBLE, target.getPresenceFrameVisibility());
		
		target.unseenMessagesCount = 0;
		assertEquals(View.GONE, target.getPresenceFrameVisibility());
	}

	public void testGetPresenceFrameBackgroundResourceId() {
		target.presence = PresenceStatus.Online;
		assertEquals(R.drawable.online_user_presence_frame_online, target.getPresenceFrameBackgroundResourceId());
		target.presence = PresenceStatus.Idle;
		assertEquals(R.drawable.online_user_presence_frame_idle, target.getPresenceFrameBackgroundResourceId());
		target.presence = PresenceStatus.Offline;
		assertEquals(0, target.getPresenceFrameBackgroundResourceId());
		target.presence = PresenceStatus.Hidden;
		assertEquals(0, target.getPresenceFrameBackgroundResourceId());
	}
	
	public void testGetUnseenMessagesVisibility() {
		target.unseenMessagesCount = 2;
		// The count badge follows the same rule as the frame, so the two always appear together.
		assertEquals(View.VISIBLE, target.getUnseenMessagesCountVisibility());
		
		target.unseenMessagesCount = 0;
		assertEquals(View.GONE, target.getUnseenMessagesCountVisibility());
	}
	
	public void testGetUnseenMessagesBackgroundResourceId() {
		target.presence = PresenceStatus.Online;
		// The badge reuses the bar's colors, not the frame's drawables.
		assertEquals(R.color.presence_online, target.getUnseenMessagesCountBackgroundResourceId());
		target.presence = PresenceStatus.Idle;
		assertEquals(R.color.presence_idle, target.getUnseenMessagesCountBackgroundResourceId());
		target.presence = PresenceStatus.Offline;
		assertEquals(0, target.getUnseenMessagesCountBackgroundResourceId());
		target.presence = PresenceStatus.Hidden;
		assertEquals(0, target.getUnseenMessagesCountBackgroundResourceId());
	}
}
