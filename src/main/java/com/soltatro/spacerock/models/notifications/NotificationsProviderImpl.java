/*
 * Fetches one page of notifications from the API and, for the people-connections filter, trims it
 * on the client. getNotifications packs the paging, queue and filter arguments into a JSON body
 * and posts it to "notifications" through ApiClient. It then chains a background continuation that
 * turns the response into a NotificationsPageDto and passes it through applyFilter before the page
 * becomes the task's value.
 */
package com.soltatro.spacerock.models.notifications;

import com.google.gson.JsonObject;
import com.google.inject.Inject;
import com.soltatro.android.threading.ContinuationLogic;
import com.soltatro.android.threading.ExecutionLocale;
import com.soltatro.android.threading.Task;
import com.soltatro.spacerock.models.core.ApiClient;
import com.soltatro.spacerock.models.core.ApiResponse;

import java.util.ArrayList;
import java.util.List;

final class NotificationsProviderImpl implements NotificationsProvider {
    private ApiClient apiClient;

    @Inject
    public NotificationsProviderImpl(ApiClient apiClient){
        this.apiClient = apiClient;
    }

	@Override
    public Task<NotificationsPageDto> getNotifications(int start, int max, NotificationsQueue queueType, final NotificationsFilter filterBy) {
        JsonObject json = new JsonObject();
		json.addProperty("start", start);
		json.addProperty("max", max);
		json.addProperty("type", queueType.toString());
		// The filter is sent to the server and is also applied locally in applyFilter.
		json.addProperty("filterBy", filterBy.toString());
		
		return apiClient
                .postJson("notifications", json)
                .continueOnSuccessWith(ExecutionLocale.BACKGROUND_THREAD, NotificationsPageDto.class,
                        new ContinuationLogic<ApiResponse, NotificationsPageDto>() {
					@Override
					public NotificationsPageDto run(Task<ApiResponse> antecedent) {
						ApiResponse response = antecedent.getValue();
						NotificationsPageDto notifications = response.getJsonObject(NotificationsPageDto.class);
						// Filtering runs inside the continuation, so the task's value is already
						// filtered when callers read it.
						applyFilter(notifications, filterBy);
						return notifications;
					}
		});
	}
	
	private void applyFilter(NotificationsPageDto notifications, NotificationsFilter filterBy){
		// Leaves the page untouched for every filter except PeopleConnections. A null page or a
		// null items array is also left as is.
		if(notifications == null || filterBy != NotificationsFilter.PeopleConnections || notifications.items == null)
			return;

        List<NotificationDto> filteredItems = new ArrayList<NotificationDto>();
        for(NotificationDto item : notifications.items){
			if(item == null)
				continue;
			
			// Keeps only ConnectProfile and ConnectRequestProfile items and drops null entries.
			// For example, [ConnectProfile, ConnectImage, null] becomes [ConnectProfile].
			if(item.notificationType == NotificationType.ConnectProfile ||
					item.notificationType == NotificationType.ConnectRequestProfile)
				filteredItems.add(item);
		}
		
		// The array is replaced, not edited, so items becomes an empty but non-null array when
		// nothing matches.
		notifications.items = filteredItems.toArray(new NotificationDto[filteredItems.size()]);
	}
}
