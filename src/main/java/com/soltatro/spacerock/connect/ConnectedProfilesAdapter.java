/*
 * Feeds a ListView with one row per connection profile held in a shared list property, and redraws
 * the list whenever that property reports a change. Each row is inflated once and then reused
 * through a holder stored as the view's tag. Binding a row fills in the name, the connect button
 * and the profile image, and tapping the row opens that profile. The connect button writes
 * outbound state changes back into the row's view model, so a reused row shows the latest state.
 */
package com.soltatro.spacerock.connect;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.inject.Injector;
import com.soltatro.android.ValueChangeHandler;
import com.soltatro.android.graphics.TypefaceProvider;
import com.soltatro.android.mvvm.ListOperation;
import com.soltatro.android.mvvm.ListProperty;
import com.soltatro.android.mvvm.ListPropertyObserver;
import com.soltatro.android.mvvm.ValidationError;
import com.soltatro.android.threading.ExecutionLocale;
import com.soltatro.spacerock.R;
import com.soltatro.spacerock.navigation.NavigationTarget;
import com.soltatro.spacerock.navigation.Navigator;
import com.squareup.picasso.Picasso;

import java.util.List;

import roboguice.RoboGuice;

public class ConnectedProfilesAdapter extends BaseAdapter {
	private LayoutInflater factory;
	private ListProperty<ConnectionProfileViewModel> connectionsList; 
	private TypefaceProvider typefaceProvider;
	private Context context;
	private Navigator navigator;
	
	/**
	 * Services come from the RoboGuice injector of the given context, so the context must belong
	 * to a RoboGuice-enabled app. The observer runs on the main loop because the view model fills
	 * the list from a background continuation, and notifyDataSetChanged must run on the UI thread.
	 */
	public ConnectedProfilesAdapter(Context context, ListProperty<ConnectionProfileViewModel> connectionsList) {
		this.factory = LayoutInflater.from(context);
		Injector injector = RoboGuice.getInjector(context);
		this.typefaceProvider = injector.getInstance(TypefaceProvider.class);
		this.navigator = injector.getInstance(Navigator.class);
		this.context = context;
		this.connectionsList = connectionsList;
		this.connectionsList.addObserver(new ListPropertyObserver<ConnectionProfileViewModel>() {
			@Override
			public void onValidationResult(List<ValidationError> validationErrors) {
			}

			@Override
			public void onChanged(List<ConnectionProfileViewModel> sender, ListOperation operation, int index,
					int count) {
				notifyDataSetChanged();
			}
			
		}, ExecutionLocale.MAIN_LOOP);
	}

	@Override
	public int getCount() {
		return this.connectionsList.getList().size();
	}

	@Override
	public Object getItem(int position) {
		return this.connectionsList.getList().get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is the position itself, so an item's id changes when items are inserted ahead of
		// it.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ProfileViewHolder holder = null;
		if (convertView == null) {
			// create a new holder from scratch
			convertView = factory.inflate(R.layout.connected_profiles_item, parent, false);

			holder = new ProfileViewHolder();
			holder.profileImage = (ImageView) convertView.findViewById(R.id.connected_profile_image);
			holder.connectButton = (ConnectButton)convertView.findViewById(R.id.connect);
			holder.connectionName  = (TextView)convertView.findViewById(R.id.connected_profile_name);
			convertView.setTag(holder);
		} else {
			holder = (ProfileViewHolder) convertView.getTag();
		}
		
		final ConnectionProfileViewModel viewModel = (ConnectionProfileViewModel) getItem(position);
		
		holder.connectionName.setText(viewModel.fullName);
		Typeface boldFont = typefaceProvider.getTypeface("Bold.ttf");
		holder.connectionName.setTypeface(boldFont);
		
		// findViewById returns null when the layout lacks a view, so a missing button or image
		// leaves that part of the row unbound.
		if (holder.connectButton != null) {
			holder.connectButton.setToEntityKey(viewModel.entityKey);
			holder.connectButton.setOutboundState(viewModel.outboundConnectionState);
			holder.connectButton.setInboundState(viewModel.inboundConnectionState);
			// A new handler is attached on every bind so that changes reach the view model at this
			// position, not the one this reused row last showed.
			holder.connectButton.setOutboundStateChangeHandler(new ValueChangeHandler<ConnectionState>() {
				@Override
				public void onChange(ConnectionState oldValue, ConnectionState newValue) {
					viewModel.outboundConnectionState = newValue;
				}
			});
		}
		
		if (holder.profileImage != null) {
			if (viewModel.profileImageUrl != null) {
				Picasso.with(context)
				.load(viewModel.profileImageUrl)
				.resize(70, 70)
				.placeholder(R.drawable.profile_default)
				.into(holder.profileImage);
			}
			else {
				// Cancelling first stops a Picasso load started for this row's previous profile
				// from finishing later and replacing the default image.
				Picasso.with(context).cancelRequest(holder.profileImage);
				holder.profileImage.setImageResource(R.drawable.profile_default);
			}
		}
		
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				navigator.navigate(NavigationTarget.PROFILE, viewModel.username);
			}
		});
		
		return convertView;
	}

	class ProfileViewHolder {
		TextView connectionName;
		ConnectButton connectButton;
		ImageView profileImage;
	}
}
