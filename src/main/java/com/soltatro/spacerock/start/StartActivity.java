/*
 * Launch screen that binds the view model's navigate action to starting whichever activity class
 * it is given, then completes any pending navigation and runs the view model's initialize command.
 * startAPP stores conversation parameters and sets a flag, so a later navigate attaches them as
 * extras. The binding is made before initialize runs, so a navigate fired by initialize already
 * has a handler.
 */
package com.soltatro.spacerock.start;

import android.content.Intent;
import android.os.Bundle;

import com.google.inject.Inject;
import com.soltatro.android.mvvm.Binder;
import com.soltatro.android.mvvm.BinderFactory;
import com.soltatro.android.mvvm.ViewLogic;
import com.soltatro.spacerock.R;
import com.soltatro.spacerock.messages.ConversationNavigationDto;
import com.soltatro.spacerock.navigation.Navigator;

import roboguice.activity.RoboActivity;

public class StartActivity extends RoboActivity {

	
	@Inject private StartViewModel viewModel;
	@Inject private BinderFactory binderFactory;
	@Inject private Navigator navigator;
	private ConversationNavigationDto parameters;
	private boolean isComingFromNotification = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {	
		super.onCreate(savedInstanceState);
		setContentView(R.layout.start);
		
		Binder binder = binderFactory.createForActivity(this);
		
		binder.bindViewAction(this.viewModel.navigate, new ViewLogic<Class, Void>(){

			@Override
			public Void execute(Class param) {
				
				Intent intent = new Intent(StartActivity.this, param);						
				// CLEAR_TOP together with NEW_TASK makes the target the top of the back stack.
				// finish() below removes this start screen, so Back does not return to it.
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				
				// Extras are added only when startAPP was called with non-null parameters; a plain
				// launch passes the class alone.
				if(isComingFromNotification && parameters != null){

					intent.putExtra("conversation", true);
					intent.putExtra("conversation_parameters", parameters);	
					
				}			
				
				startActivity(intent);
				finish();
				overridePendingTransition(R.anim.activity_fadein, R.anim.activity_fadeout);
				
				return null;
			}
			
		});
		
		this.navigator.completeNavigation();
		this.viewModel.initialize.execute(null).surfaceFault();
	}

	
	public void startAPP(ConversationNavigationDto parameters){
		this.parameters =  parameters;
		this.isComingFromNotification = true;
	}
	
	@Override
	protected void onDestroy() {	
		super.onDestroy();
		// Releases the bindings made in onCreate once the activity is destroyed.
		this.binderFactory.undo();
	}
	
	
}
