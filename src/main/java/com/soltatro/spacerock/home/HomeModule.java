/*
 * Registers which NavigationLogic class handles each NavigationTarget, as entries in a Guice map
 * binding. An injected Map<NavigationTarget, NavigationLogic> holds these entries together with
 * any that other modules add through the same map binder. Whoever receives the map looks up a
 * target's logic, asks it for its target activity type and calls navigate.
 */
package com.soltatro.spacerock.home;

import com.google.inject.Binder;
import com.google.inject.multibindings.MapBinder;
import com.soltatro.spacerock.navigation.NavigationLogic;
import com.soltatro.spacerock.navigation.NavigationTarget;

/**
 * Install this module in the injector for these entries to appear in the injected map.
 */
public final class HomeModule implements com.google.inject.Module {
	
	@Override
	public void configure(Binder binder) {
		// By default, MapBinder rejects a key bound twice, so each target may be bound only once
		// across all modules that contribute to this map.
		final MapBinder<NavigationTarget, NavigationLogic> navigationLogicMap = MapBinder.newMapBinder(binder, NavigationTarget.class, NavigationLogic.class);
		navigationLogicMap.addBinding(NavigationTarget.MESSAGES).to(MessagesNavigationLogic.class);
		navigationLogicMap.addBinding(NavigationTarget.MESSAGES_NEW_CONVERSATION).to(NewConversationNavigationLogic.class);
		navigationLogicMap.addBinding(NavigationTarget.MESSAGES_CONVERSATION).to(ConversationNavigationLogic.class);
		navigationLogicMap.addBinding(NavigationTarget.PEOPLE_BROWSE).to(PeopleBrowseNavigationLogic.class);
		navigationLogicMap.addBinding(NavigationTarget.PROFILE).to(ProfileNavigationLogic.class);
		navigationLogicMap.addBinding(NavigationTarget.RADIO).to(RadioNavigationLogic.class);
		navigationLogicMap.addBinding(NavigationTarget.RADIO_PLAYER).to(RadioPlayerNavigationLogic.class);
		navigationLogicMap.addBinding(NavigationTarget.SEARCH).to(SearchNavigationLogic.class);
		navigationLogicMap.addBinding(NavigationTarget.SETTINGS).to(SettingsNavigationLogic.class);
		navigationLogicMap.addBinding(NavigationTarget.STREAM).to(StreamNavigationLogic.class);
		navigationLogicMap.addBinding(NavigationTarget.NOTIFICATIONS).to(NotificationsNavigationLogic.class);
		navigationLogicMap.addBinding(NavigationTarget.RADIO_BUILDER).to(RadioBuilderNavigationLogic.class);
		navigationLogicMap.addBinding(NavigationTarget.WEBCONTENT).to(WebContentNavigationLogic.class);
                navigationLogicMap.addBinding(NavigationTarget.CONNECTED_PROFILES).to(ConnectedProfilesNavigationLogic.class);
		navigationLogicMap.addBinding(NavigationTarget.COMMENTS).to(CommentsNavigationLogic.class);
	}
	
}
