/*
 * Feeds a grid with one cell per RadioGenreProfileViewModel held in a ListProperty, and redraws
 * the grid whenever that list reports a change. The constructor loads the regular typeface once
 * and registers a list observer that runs on the main loop. getView reuses cells through a view
 * holder kept in each view's tag. Position 0 is drawn differently from the rest: it shows a
 * bundled genres icon on an orange background, while every other position loads its own image
 * through Picasso.
 */
package com.soltatro.spacerock.radio;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.soltatro.android.graphics.TypefaceProvider;
import com.soltatro.android.mvvm.ListOperation;
import com.soltatro.android.mvvm.ListProperty;
import com.soltatro.android.mvvm.ListPropertyObserver;
import com.soltatro.android.mvvm.ValidationError;
import com.soltatro.android.threading.ExecutionLocale;
import com.soltatro.spacerock.R;
import com.soltatro.spacerock.models.core.StringUtils;
import com.squareup.picasso.Picasso;

import java.util.List;

public class RadioGenreProfileAdapter extends BaseAdapter {

	private final Context context;
	private final LayoutInflater factory;
	private final ListProperty<RadioGenreProfileViewModel> stationList;
	private Typeface fontRegular;

	public RadioGenreProfileAdapter(Context context, ListProperty<RadioGenreProfileViewModel> stationList,
			TypefaceProvider typefaceProvider) {
		this.context = context;
		this.factory = LayoutInflater.from(context);
		this.stationList = stationList;
		fontRegular = typefaceProvider.getTypeface("Regular.ttf");

		// Every list change, whatever its operation, start index or count, triggers a full
		// notifyDataSetChanged. MAIN_LOOP delivers it on the UI thread, which is where adapter
		// notifications have to run.
		this.stationList.addObserver(new ListPropertyObserver<RadioGenreProfileViewModel>() {

			@Override
			public void onValidationResult(List<ValidationError> errors) {

			}

			@Override
			public void onChanged(List<RadioGenreProfileViewModel> list, ListOperation operation, int startIndex, int count) {
				notifyDataSetChanged();
			}
		}, ExecutionLocale.MAIN_LOOP);
	}

	@Override
	public int getCount() {
		return stationList.getList().size();
	}

	@Override
	public RadioGenreProfileViewModel getItem(int i) {
		return stationList.getList().get(i);
	}

	@Override
	public long getItemId(int i) {
		// The position doubles as the id, so ids do not stay stable when the list changes.
		return i;
	}

	@Override
	public View getView(int position, View view, ViewGroup viewGroup) {
		RadioGenreProfileViewHolder holder;
		// A null view means there is no recycled cell, so one is inflated and its children are
		// looked up once. Recycled cells already carry their holder in the tag.
		if (view == null) {
			view = (RelativeLayout) factory.inflate(R.layout.radio_genre_profile_item, viewGroup, false);
			holder = new RadioGenreProfileViewHolder();
			holder.image = (ImageView) view.findViewById(R.id.radio_genre_profile_image_view);
			holder.title = (TextView) view.findViewById(R.id.radio_genre_profile_name_view);
			holder.title.setTypeface(fontRegular);
			view.setTag(holder);
		} else {
			holder = (RadioGenreProfileViewHolder) view.getTag();
		}
		final RadioGenreProfileViewModel station = stationList.getList().get(position);
		holder.title.setText(station.title);
		if (position ==0) {
			final String packageName = context.getPackageName();
			final int resId = context.getResources().getIdentifier("ic_radioplayer_genres", "drawable", packageName);
			// A recycled cell may still have a Picasso request pending from its earlier position.
			// Cancelling it keeps that load from later overwriting this icon.
			Picasso.with(context).cancelRequest(holder.image);
			holder.image.setImageResource(resId);
			holder.image.setBackgroundColor(Color.parseColor("#DE7301"));
		} else {
			// Clears the orange background that a recycled first cell may still carry.
			holder.image.setBackgroundColor(Color.TRANSPARENT);
			// A null or empty url loads the default drawable.
			if (StringUtils.isNotNullOrEmpty(station.imageUrl)) {
				// Both branches resize the image to 600 by 600.
				Picasso.with(context).load(station.imageUrl).placeholder(R.drawable.profile_default_large).resize(600, 600).into(holder.image);
			} else {
				Picasso.with(context).load(R.drawable.profile_default_large).resize(600, 600).into(holder.image);
			}
		}
		return view;
	}

	private static class RadioGenreProfileViewHolder {
		ImageView image;
		TextView title;
	}

}
