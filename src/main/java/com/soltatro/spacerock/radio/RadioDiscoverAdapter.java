/*
 * Binds an observable list of discover items to a grid, one row per entry, and redraws on the main
 * loop whenever the list changes. Each row shows the item's title in a bold typeface and its image
 * loaded through Picasso at 600x600. When there is no image URL, the default profile drawable is
 * loaded instead. A play button runs the view model's playButtonClicked command with the row's
 * item. Rows for profile items also run profileClicked when their image is tapped.
 */
package com.soltatro.spacerock.radio;

import android.content.Context;
import android.graphics.Typeface;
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
import com.soltatro.spacerock.models.core.StringUtils;
import com.squareup.picasso.Picasso;

import java.util.List;

public class RadioDiscoverAdapter extends BaseAdapter {


	public RadioDiscoverAdapter(Context context, ListProperty<RadioDiscoverItemViewModel> stationList, TypefaceProvider typeProvider, RadioDiscoverFragmentViewModel model){
		this.context =context;
		this.factory = LayoutInflater.from(context);
		this.stationList = stationList;
		// Validation results are ignored; any change to the list asks the grid to rebind, run on
		// the UI thread via ExecutionLocale.MAIN_LOOP.
		this.stationList.addObserver(new ListPropertyObserver<RadioDiscoverItemViewModel>() {
			@Override
			public void onValidationResult(List<ValidationError> errors) {
			}
			@Override
			public void onChanged(List<RadioDiscoverItemViewModel> items, ListOperation operation, int startIndex, int count) {
				notifyDataSetChanged();
			}
		}, ExecutionLocale.MAIN_LOOP);

		// Typefaces are looked up once per adapter and applied only when a row is first inflated,
		// since a recycled row keeps the typeface already set on it.
		fontBold = typeProvider.getTypeface("Bold.ttf");
		fontRegular = typeProvider.getTypeface("Regular.ttf");
		viewModel = model;
	}

	@Override
	public int getCount() {
		// The count follows the current list size, so an empty list shows no rows, and every
		// position getView receives maps to an existing entry.
		return stationList.getList().size();
	}

	@Override
	public RadioDiscoverItemViewModel getItem(int position) {
		return stationList.getList().get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		RadioDiscoverItemViewHolder holder;
		if(convertView == null){
			convertView =  factory.inflate(R.layout.radio_discover_item, parent, false);
			holder = new RadioDiscoverItemViewHolder();
			holder.image = (ImageView) convertView.findViewById(R.id.radio_discover_item_image_view);
			holder.title = (TextView) convertView.findViewById(R.id.radio_discover_item_name_view);
			holder.title2 = (TextView) convertView.findViewById(R.id.radio_discover_item_name_view2);
			convertView.setTag(holder);
			holder.title.setTypeface(fontBold);
			holder.title2.setTypeface(fontRegular);
			holder.playButton = (ImageView) convertView.findViewById(R.id.radio_discover_play_item);
		}
		else {
			holder = (RadioDiscoverItemViewHolder) convertView.getTag();
		}
		final RadioDiscoverItemViewModel station = stationList.getList().get(position);
		holder.title.setText(station.title);


		// With a URL the remote image loads behind a placeholder; without one the bundled drawable
		// is loaded through Picasso at the same size, which also replaces whatever a recycled row
		// showed before.
		if(StringUtils.isNotNullOrEmpty(station.imageUrl))
		{
			Picasso.with(context)
			.load(station.imageUrl)
			.placeholder(R.drawable.profile_default_large)
			.resize(600, 600)
			.into(holder.image);
		}
		else 
		{
			Picasso.with(context)
			.load(R.drawable.profile_default_large)
			.resize(600, 600)
			.into(holder.image);
		}

		if (station.isProfile)
			holder.image.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					viewModel.profileClicked.execute(station).surfaceFault();
				}
			});
		// A new play listener is set on every bind, replacing the one from the row's earlier item,
		// so it always sends the station now shown.
		holder.playButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				viewModel.playButtonClicked.execute(station).surfaceFault();
			}
		});

		return convertView;
	}

	private static class RadioDiscoverItemViewHolder {

		ImageView image;
		TextView title;
		TextView title2;
		ImageView playButton;
	}

	private final ListProperty<RadioDiscoverItemViewModel> stationList;
	private final LayoutInflater factory;
	private final Context context;
	private final Typeface fontBold;
	private final Typeface fontRegular;
	private final RadioDiscoverFragmentViewModel viewModel;
}
