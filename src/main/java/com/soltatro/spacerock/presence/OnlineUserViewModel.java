/*
 * Holds one online user's name, image URL, presence and unseen message count, and derives from
 * them the visibility and background resource for each part of the user's grid cell. The presence
 * bar and the frame with count are mutually exclusive: the bar shows when there are no unseen
 * messages, and the frame and count show when there is at least one. Only Online and Idle get a
 * background; every other status yields 0, which clears the view's background.
 */
package com.soltatro.spacerock.presence;

import android.view.View;

import com.soltatro.android.mvvm.ThinViewModel;
import com.soltatro.spacerock.R;
import com.soltatro.spacerock.models.presence.PresenceStatus;

/**
 * Represents an online user for display by the {@link OnlineUsersAdapter}. 
 *
 */
public class OnlineUserViewModel implements ThinViewModel {
	
	private static final long serialVersionUID = 1L;
	public String fullName;
	public String profileImageUrl;
	public PresenceStatus presence;
	public int unseenMessagesCount;
	public int profileId;
	public int conversationId;

	public int getPresenceBarVisibility() {
		return unseenMessagesCount > 0 ? View.GONE : View.VISIBLE;
	}
	
	public int getPresenceBarBackgroundResourceId() {
		switch (presence) {
		case Online:
			return R.color.presence_online;
		case Idle:
			return R.color.presence_idle;
		default:
			return 0;
		}
	}
	
	public int getPresenceFrameVisibility() {
		return unseenMessagesCount > 0 ? View.VISIBLE: View.GONE;
	}
	
	public int getPresenceFrameBackgroundResourceId() {
		switch (presence) {
		case Online:
			return R.drawable.online_user_presence_frame_online;
		case Idle:
			return R.drawable.online_user_presence_frame_idle;
		default:
			return 0;
		}
	}

	public int getUnseenMessagesCountVisibility() {
		return unseenMessagesCount > 0 ? View.VISIBLE : View.GONE;
	}

	public int getUnseenMessagesCountBackgroundResourceId() {
		switch (presence) {
		case Online:
			return R.color.presence_online;
		case Idle:
			return R.color.presence_idle;
		default:
			return 0;
		}
	}
}
