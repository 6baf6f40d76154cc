package com.soltatro.spacerock.presence;

import com.soltatro.spacerock.models.presence.PresenceStatus;

import java.util.Comparator;

/**
 * Instance comparator for {@link OnlineUserViewModel}. Returns a list where users with
 * unseen messages appear first, sorted by presence and then by name. Users with seen messages
 * are listed after the users with unseen messages, sorted by presence and by name.
 */
class OnlineUserViewModelComparator implements Comparator<OnlineUserViewModel>{

	@Override
	public int compare(OnlineUserViewModel lhs, OnlineUserViewModel rhs) {
		if (lhs.unseenMessagesCount > 0 && rhs.unseenMessagesCount == 0) {
			// lhs comes first
			return -1;
		}
		if (lhs.unseenMessagesCount == 0 && rhs.unseenMessagesCount > 0) {
			// rhs comes first.
			return 1;
		}
		// Reached only when both users have unseen messages or neither does.
		int result = comparePresences(lhs.presence, rhs.presence);
		if (result == 0) {
			// Names compare ignoring case. fullName must be non-null whenever the presences tie.
			result = lhs.fullName.compareToIgnoreCase(rhs.fullName);
		}
		return result;
	}

	private static int comparePresences(PresenceStatus lhs, PresenceStatus rhs) {
		// Ranks Online first, then Idle. All other statuses tie, so their order falls to the name.
		if (lhs == rhs) {
			return 0;
		}
		if (lhs == PresenceStatus.Online) {
			return -1;
		}
		if (rhs == PresenceStatus.Online) {
			return 1;
		}
		if (lhs == PresenceStatus.Idle) {
			return -1;
		}
		if (rhs == PresenceStatus.Idle) {
			return 1;
		}
		return 0;
	}

}
