/*
 * Feeds a list view with exactly five slots of selected artists, taken from an observable list of
 * item view models, and redraws them on the main loop whenever that list reports a change. Each
 * slot shows its 1-based position in a thin typeface and, when the item has an image URL, a
 * 600x600 image loaded through Picasso. Clicking a filled slot runs the view model's
 * selectedArtistClicked command with the slot's 0-based position. Each row keeps its child views
 * in a holder stored as the row's tag, so recycled rows skip the lookups.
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
import com.squareup.picasso.Picasso;

import java.util.List;

public class RadioBuilderSelectedArtistAdapter extends BaseAdapter {

	public RadioBuilderSelectedArtistAdapter(Context context, ListProperty<RadioBuilderItemViewModel> list, TypefaceProvider typeProvider, RadioBuilderFragmentViewModel model){
		this.context =context;
		this.factory = LayoutInflater.from(context);
		this.list = list;
		fontThin = typeProvider.getTypeface("Thin.ttf");
		viewModel = model;
		// The observer ignores validation results and asks the list view to rebind every row on
		// any list change; ExecutionLocale.MAIN_LOOP makes that call on the UI thread even when
		// the list is changed elsewhere.
		this.list.addObserver(new ListPropertyObserver<RadioBuilderItemViewModel>() {
			@Override
			public void onValidationResult(List<ValidationError> errors) {
			}
			@Override
			public void onChanged(List<RadioBuilderItemViewModel> items, ListOperation operation, int startIndex, int count) {
				notifyDataSetChanged();
			}
		}, ExecutionLocale.MAIN_LOOP);

	}

	/**
	 * The count does not follow the list size, so getView and getItem index positions 0 to 4 of
	 * list.getList(); the list must hold at least five entries, though entries may be null.
	 */
	@Override
	public int getCount() {
		// view always 5 items.
		return 5;
	}

	@Override
	public RadioBuilderItemViewModel getItem(int position) {
		return list.getList().get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// pos is the label shown to the user, so position 0 reads "1"; the click handler subtracts
		// 1 again to send 0 back to the view model.
		final Integer pos = position + 1;
		ItemViewHolder holder;
		if(convertView == null){
			convertView =  factory.inflate(R.layout.radio_builder_selected_item, parent, false);
			holder = new ItemViewHolder();
			holder.image = (ImageView) convertView.findViewById(R.id.radio_builder_selected_item_image_view);
			holder.index = (TextView) convertView.findViewById(R.id.radio_builder_selected_item_index);
			convertView.setTag(holder);
			holder.index.setTypeface(fontThin);
		}
		else {
			holder = (ItemViewHolder) convertView.getTag();
			// A recycled row may carry the listener of its earlier artist; clearing it keeps an
			// empty slot from reacting to clicks.
			holder.image.setOnClickListener(null);
		}
		final RadioBuilderItemViewModel artist = list.getList().get(position);
		holder.index.setText(pos.toString());


		if(artist != null && artist.imageUrl != null){
			Picasso.with(context)
			.load(artist.imageUrl)
			.placeholder(R.drawable.profile_default_large)
			.resize(600, 600)
			.into(holder.image);
		}
		else{
			// Cancelling stops a pending load for the recycled view from later drawing the earlier
			// artist into this empty slot; the image is then cleared.
			Picasso.with(context).cancelRequest(holder.image);
			holder.image.setImageDrawable(null);
		}

		if (artist != null) {
			holder.image.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View view) {
					viewModel.selectedArtistClicked.execute(pos - 1).surfaceFault();
				}
			});
		}

		return convertView;


	}

	private static class ItemViewHolder {

		ImageView image;
		TextView index;
	}

	private final ListProperty<RadioBuilderItemViewModel> list;
	private final LayoutInflater factory;
	private final Context context;
	private final Typeface fontThin;
	private final RadioBuilderFragmentViewModel viewModel;
}
