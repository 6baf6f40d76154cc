/*
 * Feeds the online users grid from an observable ListProperty of OnlineUserViewModel, reading the
 * property's current list on every call instead of keeping a copy. The constructor registers an
 * observer so that any list change, whatever its operation or range, triggers one full
 * notifyDataSetChanged, requested on ExecutionLocale.MAIN_LOOP. Each cell's visibility, background
 * and text come from the view model's getters.
 */
package com.soltatro.spacerock.presence;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.soltatro.android.graphics.TypefaceProvider;
import com.soltatro.android.mvvm.ListOperation;
import com.soltatro.android.mvvm.ListProperty;
import com.soltatro.android.mvvm.ListPropertyObserver;
import com.soltatro.android.mvvm.ValidationError;
import com.soltatro.android.threading.ExecutionLocale;
import com.soltatro.spacerock.R;
import com.squareup.picasso.Picasso;

import java.util.List;

public class OnlineUsersAdapter extends BaseAdapter{

	private Context context;
	private LayoutInflater inflater;
	private ListProperty<OnlineUserViewModel> users;
	private TypefaceProvider typefaceProvider;

	public OnlineUsersAdapter(final Context context,
							  final ListProperty<OnlineUserViewModel> users,
							  final TypefaceProvider typefaceProvider) {
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		this.users = users;
		this.typefaceProvider = typefaceProvider;
		this.users.addObserver(new ListPropertyObserver<OnlineUserViewModel>() {
			// Validation results are ignored; only list changes refresh the grid.
			@Override
			public void onValidationResult(List<ValidationError> validationErrors) { }

			@Override
			public void onChanged(List<OnlineUserViewModel> values, ListOperation operation, int startIndex, int count) {
				// The operation, start index and count are not used; the whole grid is rebound.
				notifyDataSetChanged();
			}
		}, ExecutionLocale.MAIN_LOOP);
	}

	@Override
	public int getCount() {
		return users.getList().size();
	}

	@Override
	public Object getItem(int position) {
		return users.getList().get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids come from profileId, so an id follows its user when the list is re-sorted.
		return users.getList().get(position).profileId;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.online_user_grid_item, parent, false);
			viewHolder = new ViewHolder();
			viewHolder.profileImage = (ImageView)convertView.findViewById(R.id.online_user_profile_image);
			viewHolder.name = (TextView)convertView.findViewById(R.id.online_user_name);
			// Typefaces do not depend on the user, so they are set once when the cell is inflated
			// rather than on every bind.
			viewHolder.name.setTypeface(this.typefaceProvider.getTypeface("Medium.ttf"));
			viewHolder.unseenMessagesCount = (TextView)convertView.findViewById(R.id.online_user_unseen_messages_count);
			viewHolder.unseenMessagesCount.setTypeface(this.typefaceProvider.getTypeface("Medium.ttf"));
			viewHolder.presenceFrame = convertView.findViewById(R.id.online_user_presence_frame);
			viewHolder.presenceBar = convertView.findViewById(R.id.online_user_presence_bar);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// Binding is skipped for a position outside the current list or for a null user, and in
		// that case a recycled cell keeps whatever it last showed.
		if (this.users.getList() != null &&
				this.users.getList().size() > 0 &&
				position >= 0 &&
				position < this.users.getList().size()) {
			OnlineUserViewModel user = this.users.getList().get(position);
			if (user != null) {
				viewHolder.name.setText(user.fullName);
				Picasso.with(this.context).load(user.profileImageUrl).into(viewHolder.profileImage);
				viewHolder.presenceBar.setVisibility(user.getPresenceBarVisibility());
				// A resource id of 0, given for statuses other than Online and Idle, removes the
				// bar's background.
				viewHolder.presenceBar.setBackgroundResource(user.getPresenceBarBackgroundResourceId());
				viewHolder.presenceFrame.setVisibility(user.getPresenceFrameVisibility());
				viewHolder.presenceFrame.setBackgroundResource(user.getPresenceFrameBackgroundResourceId());
				viewHolder.unseenMessagesCount.setVisibility(user.getUnseenMessagesCountVisibility());
				viewHolder.unseenMessagesCount.setBackgroundResource(user.getUnseenMessagesCountBackgroundResourceId());
				// The count text is set even while it is hidden, so every part of the cell is
				// rebound on each call.
				viewHolder.unseenMessagesCount.setText(String.valueOf(user.unseenMessagesCount));
			}
		}
		return convertView;
	}

	private class ViewHolder {
		public View presenceFrame;
		public View presenceBar;
		public ImageView profileImage;
		public TextView name;
		public TextView unseenMessagesCount;
	}
}
