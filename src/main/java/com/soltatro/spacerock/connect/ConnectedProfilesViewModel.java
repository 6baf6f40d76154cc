/*
 * Loads one entity's connected profiles a page at a time and exposes them, with the total count,
 * as bindable properties. It also offers view actions for progress, failure and title updates. The
 * load command ignores calls that would overlap or find nothing, shows progress only for the first
 * page, and continues on a background thread. That continuation appends the mapped page, stores
 * the total and moves the paging cursor. A nextStart of -1 ends paging, whether the provider
 * returns it or a request fails. saveState and restoreState carry the list, total, cursor and
 * entity key across recreation.
 */
package com.soltatro.spacerock.connect;

import android.os.Bundle;

import com.google.inject.Inject;
import com.soltatro.android.mvvm.Command;
import com.soltatro.android.mvvm.CommandLogic;
import com.soltatro.android.mvvm.ListProperty;
import com.soltatro.android.mvvm.PropertyList;
import com.soltatro.android.mvvm.ScalarProperty;
import com.soltatro.android.mvvm.ScalarPropertyObserver;
import com.soltatro.android.mvvm.ValidationError;
import com.soltatro.android.mvvm.ViewAction;
import com.soltatro.android.mvvm.ViewModel;
import com.soltatro.android.mvvm.ViewModelSerializer;
import com.soltatro.android.threading.ContinuationLogic;
import com.soltatro.android.threading.ContinuationTaskProvider;
import com.soltatro.android.threading.ExecutionLocale;
import com.soltatro.android.threading.Task;
import com.soltatro.spacerock.models.connect.ConnectionProvider;
import com.soltatro.spacerock.models.connect.ProfileConnectionsListDto;

import java.util.List;

final class ConnectedProfilesViewModel implements ViewModel {
	public final int ITEMS_PER_PAGE = 10;
	/**
	 * Guards the check and set of isLoading so that two concurrent calls cannot both start a
	 * request.
	 */
	private final Object syncRoot = new Object();
	
	private ConnectionProvider provider;
	private ConnectMapper mapper;
	private ViewModelSerializer serializer;
	
	/**
	 * Paging cursor: 0 means the first page comes next, -1 means there are no more pages, and any
	 * other value is the start index sent to the provider.
	 */
	private int nextStart = 0;
	private String entityKey;
	private boolean isLoading = false;
	
	// Properties
	/** The total connects for the entity. **/
	public final ScalarProperty<Integer> totalConnects = new ScalarProperty<Integer>(Integer.class, "totalConnects", 0);
	/** List of currently loaded connections. **/
	public final ListProperty<ConnectionProfileViewModel> profiles = new ListProperty<ConnectionProfileViewModel>(ConnectionProfileViewModel.class, "connectedProfiles");
	
	// Actions
	public final ViewAction<Integer, Void> updateTotal = new ViewAction<Integer, Void>(Integer.class, Void.class, "updateTotal");
	public final ViewAction<Void, Void> showFailure = new ViewAction<Void, Void>(Void.class, Void.class, "showFailure");
	public final ViewAction<Boolean, Void> toggleProgress = new ViewAction<Boolean, Void>(Boolean.class, Void.class, "toggleProgress");
	
	// Commands
	public final Command<Void> loadConnectedProfiles = new Command<Void>("loadConnectedProfiles", new CommandLogic<Void>() {
		@Override
		public Task<Void> execute(Void parameter) {
			synchronized(syncRoot) {
				// Nothing to load, or a load is already running: return an already completed task.
				if (entityKey == null || isLoading || nextStart == -1) {
					return Task.getCompleted(Void.class, null);
				}
				
				isLoading = true;
			}
			
			if (nextStart == 0) {
				// Only the first page shows the overlay, and the request starts after the show
				// action's task completes.
				return toggleProgress.execute(true).continueWith(Void.class, new ContinuationTaskProvider<Void, Void>() {
					@Override
					public Task<Void> get(Task<Void> antecedent) {
						return getProfiles();
					}
				});
			}
			
			return getProfiles();
		}
	});
	
	@Inject
	public ConnectedProfilesViewModel(ConnectionProvider provider, ConnectMapper mapper, ViewModelSerializer serializer) {
		this.provider = provider;
		this.mapper = mapper;
		this.serializer = serializer;
		
		// Every change to the total, including the one the fragment sets from its arguments, is
		// passed at once to updateTotal on the calling thread.
		this.totalConnects.addObserver(new ScalarPropertyObserver<Integer>() {
			@Override
			public void onValidationResult(List<ValidationError> validationErrors) {
			}

			@Override
			public void onChange(Integer oldValue, Integer newValue, Object modifierTag) {
				updateTotal.execute(newValue);
			}
		}, ExecutionLocale.CURRENT_THREAD);
	}

	private Task<Void> getProfiles() {
		return this.provider.getConnectedProfiles(this.entityKey, this.nextStart, this.ITEMS_PER_PAGE)
				.continueWith(ExecutionLocale.BACKGROUND_THREAD, Void.class, new ContinuationLogic<ProfileConnectionsListDto, Void>() {
					@Override
					public Void run(Task<ProfileConnectionsListDto> antecedent) {
						// Progress is hidden after every response, success or failure, even for
						// pages that never showed it.
						toggleProgress.execute(false);
						
						if (!antecedent.isFaulted()) {
							ProfileConnectionsListDto result = antecedent.getValue();
							PropertyList<ConnectionProfileViewModel> connectedProfiles = profiles.getList();
							connectedProfiles.addAll(mapper.mapConnections(result.connections));
							totalConnects.setValue(result.totalRecords);
							// The provider's nextStart drives the next request. In the test it is
							// 10 after the first page and -1 after the last.
							nextStart = result.nextStart;
						}
						else {
							// A failed request ends paging, and the failure toast appears only
							// when nothing has been loaded at all.
							nextStart = -1;
							
							if (profiles.getList().size() == 0) {
								showFailure.execute(null);
							}
						}
							
						// isLoading is cleared last, after the list and cursor are updated, so the
						// next call sees the new cursor.
						synchronized (syncRoot) {
							isLoading = false;
						}
						
						return null;
					}
				});
	}
	
	public void setEntityKey(String value) {
		this.entityKey = value;
	}
	
	@Override
	public void saveState(Bundle bundle, String key) {
		this.serializer.saveState(bundle, key, profiles, totalConnects);
		this.serializer.serialize(bundle, key + ".nextStart", nextStart);
		this.serializer.serialize(bundle, key + ".entityKey", entityKey);
	}

	@Override
	public void restoreState(Bundle bundle, String key) {
		this.serializer.restoreState(bundle, key, profiles, totalConnects);
		this.nextStart = serializer.deserialize(bundle, key + ".nextStart", Integer.class);
		this.entityKey = serializer.deserialize(bundle, key + ".entityKey", String.class);
	}
}
