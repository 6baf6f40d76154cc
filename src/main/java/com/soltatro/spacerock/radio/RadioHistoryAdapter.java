/*
 * Feeds a ListView with one row per radio history station taken from a shared ListProperty,
 * showing each station's title in the given typeface and its image through Picasso. An observer
 * registered in the constructor calls notifyDataSetChanged on the main loop whenever the list
 * changes. Count, item and row lookups all read the live list through getList on every call.
 */
package com.soltatro.spacerock.radio;

import android.content.Context;
import android.graphics.Typeface;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.soltatro.android.mvvm.ListOperation;
import com.soltatro.android.mvvm.ListProperty;
import com.soltatro.android.mvvm.ListPropertyObserver;
import com.soltatro.android.mvvm.ValidationError;
import com.soltatro.android.threading.ExecutionLocale;
import com.soltatro.spacerock.R;
import com.soltatro.spacerock.models.core.StringUtils;
import com.squareup.picasso.Picasso;

import java.util.List;

public class RadioHistoryAdapter extends BaseAdapter {
    private final Typeface font;
    private final LayoutInflater factory;

    /**
     * Shared with the view model, which fills it; this adapter only reads it.
     */
    private final ListProperty<RadioHistoryStationViewModel> stationList;

    private Context context;

    public RadioHistoryAdapter(Context context, ListProperty<RadioHistoryStationViewModel> stationList,
                               Typeface font) {
        this.font = font;
        factory = LayoutInflater.from(context);
        this.stationList = stationList;
        this.context = context;

        // The observer runs on ExecutionLocale.MAIN_LOOP because the view model refills the list
        // on a background thread, and adapter notifications have to reach the ListView on the UI
        // thread.
        this.stationList.addObserver(new ListPropertyObserver<RadioHistoryStationViewModel>() {

            @Override
            public void onChanged(List<RadioHistoryStationViewModel> list, ListOperation operation, int start, int count) {
                RadioHistoryAdapter.this.notifyDataSetChanged();

            }

            @Override
            public void onValidationResult(List<ValidationError> errors) {
            }
        }, ExecutionLocale.MAIN_LOOP);
    }

    @Override
    public int getCount() {
        return stationList.getList().size();
    }

    @Override
    public RadioHistoryStationViewModel getItem(int position) {
        return stationList.getList().get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are just positions, so the same id names a different station once the list is
        // reordered or refilled.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        Log.i("DebugTag", "Rendering " + position);

        RadioHistoryStationViewHolder holder;
        // A row is inflated only when no recycled view is offered. Its holder is stored as the
        // view's tag, so later reuses skip the findViewById lookups and the typeface setup.
        if (convertView == null) {
            LinearLayout layout = (LinearLayout) factory.inflate(
                R.layout.radio_history_station_item, parent, false);


            holder = new RadioHistoryStationViewHolder();
            holder.image = (ImageView) layout.findViewById(R.id.radio_history_image_view);
            holder.title = (TextView) layout.findViewById(R.id.radio_history_name_view);
            holder.title.setTypeface(font);
            convertView = layout;
            convertView.setTag(holder);
        }

        // Reads the holder back for both fresh and recycled rows.
        holder = (RadioHistoryStationViewHolder) convertView.getTag();

        RadioHistoryStationViewModel station = stationList.getList().get(position);
        holder.title.setText(station.title);

        // A station with a URL shows the default profile drawable while the download runs. A null
        // or empty URL loads that same drawable directly, so a recycled row does not keep the
        // previous station's picture. Both branches resize to 600 by 600.
        if (StringUtils.isNotNullOrEmpty(station.imageUrl)) {
            Picasso.with(context)
                .load(station.imageUrl)
                .placeholder(R.drawable.profile_default_large)
                .resize(600,600)
                .into(holder.image);
        } else {
            Picasso.with(context)
                .load(R.drawable.profile_default_large)
                .resize(600,600)
                .into(holder.image);
        }

        return convertView;
    }

    /**
     * Caches the two child views of one inflated row.
     */
    private static class RadioHistoryStationViewHolder {
        ImageView image;
        TextView title;
    }

}
