/*
 * Feeds an AdapterView with song rows taken live from a ListProperty of RadioPlayerSongViewModel.
 * An observer registered in the constructor calls notifyDataSetChanged on the main loop after any
 * list change, so the view re-queries getCount and getView. Rows reuse inflated layouts through a
 * tag-held view holder, and each bind sets the title, alternating background colours and a
 * Picasso-loaded album image.
 */
package com.soltatro.spacerock.radio;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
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

public class RadioPlayerSongAdapter extends BaseAdapter {

    private final LayoutInflater factory;
    private final ListProperty<RadioPlayerSongViewModel> songList;
    private final int itemWidth;
    private final int itemHeight;
    private Context context;

    public RadioPlayerSongAdapter(Context context, ListProperty<RadioPlayerSongViewModel> historySongs, int itemWidth, int itemHeight) {
        this.context = context;
        this.factory = LayoutInflater.from(context);
        this.itemWidth = itemWidth;
        this.itemHeight = itemHeight;
        this.songList = historySongs;

        // Runs on MAIN_LOOP because notifyDataSetChanged must be called on the UI thread; the
        // operation, index and count are ignored and every change refreshes the whole list.
        this.songList.addObserver(new ListPropertyObserver<RadioPlayerSongViewModel>() {
            @Override
            public void onValidationResult(List<ValidationError> errors) {

            }

            @Override
            public void onChanged(List<RadioPlayerSongViewModel> list, ListOperation operation, int index,
                                  int numSpaces) {
                // Whenever the list property is updated, notify listeners of the changes. (Android method)
                notifyDataSetChanged();
            }
        }, ExecutionLocale.MAIN_LOOP);
    }

    @Override
    public int getCount() {

        return songList.getList().size();
    }

    @Override
    public RadioPlayerSongViewModel getItem(int position) {

        // Reads the live list, so position must be below the current getCount.
        return songList.getList().get(position);
    }

    @Override
    public long getItemId(int position) {

        // Ids equal positions, so an insert or removal gives the remaining items new ids.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        Log.i("DebugTag", "Rendering "+position);
        RadioSongsViewHolder holder = null;

        // Inflates and looks up child views only for a new row; recycled rows get their holder
        // back from the tag.
        if(convertView == null)
        {
            convertView = (RelativeLayout) factory.inflate(R.layout.radio_player_song_item, parent, false);

            holder = new RadioSongsViewHolder();
            holder.image = (ImageView)convertView.findViewById(R.id.radio_song_image_view);
            holder.title = (TextView)convertView.findViewById(R.id.radio_song_name_view);

            convertView.setTag(holder);
        }
        else
        {
            holder = (RadioSongsViewHolder)convertView.getTag();
        }

        // Reassigned on every bind because a recycled row may have had the other parity: odd rows
        // get red and yellow, even rows green and blue.
        holder.image.setBackgroundColor(position % 2 == 1 ? Color.RED : Color.GREEN);
        holder.title.setBackgroundColor(position % 2 == 1 ? Color.YELLOW : Color.BLUE);

        // Grab the song to be associated with the view
        RadioPlayerSongViewModel song = songList.getList().get(position);

        holder.title.setText(song.title);

        // With a URL the default album art shows until the download finishes; without one the
        // default art is loaded directly. Both paths resize to 600 by 600, and loading into the
        // same ImageView replaces any earlier Picasso request for that recycled row.
        if(StringUtils.isNotNullOrEmpty(song.imageUrl))
        {
            Picasso.with(context)
                    .load(song.imageUrl)
                    .placeholder(R.drawable.default_album)
                    .resize(600, 600)
                    .into(holder.image);
        }
        else
        {
            Picasso.with(context)
                    .load(R.drawable.default_album)
                    .resize(600, 600)
                    .into(holder.image);
        }

        return convertView;
    }

    /**
     * Holds a row's child views so findViewById runs once per inflated row.
     */
    private static class RadioSongsViewHolder {
        ImageView image;
        TextView title;
    }

}
