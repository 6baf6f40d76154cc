/*
 * Finds the class name of the top activity of the most recent running task, through the system
 * activity manager reached from the injected application.
 */
package com.soltatro.android;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningTaskInfo;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;

import com.google.inject.Inject;

import java.util.List;

/**
 * Implementation of CurrentActivtyProvider.
 */
final class CurrentActivityProviderImpl implements CurrentActivityProvider {

	/**
	 * Holds the application reference.
	 */
	public final Application application;
	
	/**
	 * Constructor.
	 * @param application The global application object instance.
	 */
	@Inject
	public CurrentActivityProviderImpl(Application application) {
		this.application = application;
	}
	
	/* (non-Javadoc)
	 * @see com.soltatro.android.CurrentActivityProvider#getCurrentActivityClassName()
	 */
	@Override
	public String getCurrentActivityClassName() {
	   ActivityManager am = (ActivityManager) application.getSystemService(Context.ACTIVITY_SERVICE);
		// Asking for at most one task gives the most recent task, whose top activity is the one in
		// front.
		List<RunningTaskInfo> taskInfoList = am.getRunningTasks(1);
		
		String result = null;
		// An empty list leaves result null, so callers must handle a missing name.
		if(taskInfoList.size() > 0) {
			RunningTaskInfo taskInfo = taskInfoList.get(0);
			ComponentName componentInfo = taskInfo.topActivity;
			result = componentInfo.getClassName();
		}

		return result;
	}

}
