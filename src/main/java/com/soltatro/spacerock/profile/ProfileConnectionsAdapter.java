/*
 * Supplies grid cells for a list of connection profiles, each showing a profile image and the full
 * name. getView inflates a cell only when no recycled view is offered, storing its image and name
 * views in a holder set as the view's tag so recycled cells skip the lookups. It then fills the
 * cell from the ProfileDto at that position. The list is replaced wholesale through
 * setConnectionsList, after which the caller must call notifyDataSetChanged for the grid to
 * redraw.
 */
package com.soltatro.spacerock.profile;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.soltatro.spacerock.R;
import com.soltatro.spacerock.models.core.StringUtils;
import com.soltatro.spacerock.models.images.ImageInfoUtils;
import com.soltatro.spacerock.models.profiles.ProfileDto;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class ProfileConnectionsAdapter extends BaseAdapter {

	private Context context;

	/**
	 * Starts empty so getCount returns 0 before any list arrives; setConnectionsList stores the
	 * caller's list reference itself, and a null list would make getCount throw.
	 */
	private List<ProfileDto> connectionsUrlList = new ArrayList<ProfileDto>();

	private ImageInfoUtils imageUtils;

	private LayoutInflater factory;

	private static class ConnectionsImageViewHolder {
		ImageView connectionProfileImage;
		TextView connectionName;
	}

	public ProfileConnectionsAdapter(Context ctx, ImageInfoUtils imageUtils) {
		factory = LayoutInflater.from(ctx);
		this.context = ctx;
		this.imageUtils = imageUtils;
	}

	public void setConnectionsList(List<ProfileDto> connectionsUrlList) {
		this.connectionsUrlList = connectionsUrlList;
	}

	@Override
	public int getCount() {
		return connectionsUrlList.size();
	}

	@Override
	public ProfileDto getItem(int position) {
		return connectionsUrlList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ConnectionsImageViewHolder holder;
		if (convertView == null) {
			FrameLayout gridItemView = (FrameLayout)factory.inflate(R.layout.connections_grid_item, parent, false);
			holder = new ConnectionsImageViewHolder();
			holder.connectionProfileImage = (ImageView) gridItemView.findViewById(R.id.connections_imageview);
			holder.connectionName = (TextView) gridItemView.findViewById(R.id.connections_name_view);
			// The typeface is loaded from assets once per inflated cell, not on every bind,
			// because recycled cells keep it on their name view.
			Typeface font = Typeface.createFromAsset(context.getAssets(), "Medium.ttf");
			holder.connectionName.setTypeface(font);
			gridItemView.setTag(holder);
			convertView = gridItemView;
		} else {
			holder = (ConnectionsImageViewHolder)convertView.getTag();
		}
		ProfileDto profile = connectionsUrlList.get(position);
		String profileImageUrl = imageUtils.getImageUrl(profile.profileImageUrls, 300);
		if (StringUtils.isNotNullOrEmpty(profileImageUrl)) {
			Picasso.with(context).load(profileImageUrl).into(holder.connectionProfileImage);
		} else {
			// Cancelling first stops a Picasso load still pending for the row this recycled
			// ImageView showed before, which would otherwise overwrite the default image when it
			// completes.
			Picasso.with(context).cancelRequest(holder.connectionProfileImage);
			holder.connectionProfileImage
					.setImageDrawable(context.getResources().getDrawable(R.drawable.default_image));
		}
		holder.connectionName.setText(profile.fullName);
		return convertView;
	}
}
