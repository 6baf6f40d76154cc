/*
 * Shows participant search results as list rows, each with the participant's name in a bold
 * typeface and, when a URL is present, a picture loaded through Picasso. The adapter observes the
 * given ListProperty and calls notifyDataSetChanged on the main loop whenever the list changes, so
 * the count, items and rows are read from the current backing list. Rows are recycled, and a
 * ViewHolder kept in each row's tag saves repeating the view lookups.
 */
package com.soltatro.spacerock.messages;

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

public class ConversationParticipantSearchResultListAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private ListProperty<ConversationParticipantSearchResultViewModel> participants;
    private TypefaceProvider typefaceProvider;
    private Context context;

    public ConversationParticipantSearchResultListAdapter(Context context, ListProperty<ConversationParticipantSearchResultViewModel> participants, TypefaceProvider typefaceProvider) {
        inflater = LayoutInflater.from(context);
        this.participants = participants;
        this.typefaceProvider = typefaceProvider;
        this.context = context;
        // The observer runs on MAIN_LOOP because the ListView may only be told to re-read its data
        // from the UI thread; any list operation simply triggers a full refresh.
        this.participants.addObserver(new ListPropertyObserver<ConversationParticipantSearchResultViewModel>() {
            @Override
            public void onValidationResult(List<ValidationError> validationErrors) {
            }

            @Override
            public void onChanged(List<ConversationParticipantSearchResultViewModel> item, ListOperation operation, int index, int count) {
                notifyDataSetChanged();
            }
        }, ExecutionLocale.MAIN_LOOP);
    }

    @Override
    public int getCount() {
        return this.participants.getList().size();
    }

    @Override
    public Object getItem(int i) {
        return this.participants.getList().get(i);
    }

    @Override
    public long getItemId(int i) {
        // The id is just the position, so after the list shifts the same id names a different
        // participant.
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        // A row is inflated and set up only when no recycled view is passed in; the bold typeface
        // is applied once here because it is the same for every row.
        if (view == null) {
            view = this.inflater.inflate(R.layout.conversation_participant_search_result_item, viewGroup, false);
            holder = new ViewHolder();
            holder.participantName = (TextView) view.findViewById(R.id.participant_name);
            holder.participantImage = (ImageView) view.findViewById(R.id.participant_image);
            holder.participantName.setTypeface(this.typefaceProvider.getTypeface("Bold.ttf"));
            view.setTag(holder);
        }
        else {
            holder = (ViewHolder) view.getTag();
        }

        // Reads the backing list directly, so i must be below getCount().
        ConversationParticipantSearchResultViewModel viewModel = this.participants.getList().get(i);
        holder.participantName.setText(viewModel.participantName);

        if ( viewModel.participantImageUrl != null ) {
            // Picasso replaces any earlier request on this ImageView, so a recycled row does not
            // end up with the previous participant's picture.
            Picasso.with(context).load(viewModel.participantImageUrl).into(holder.participantImage);
        }
        else {
            // With no URL, a pending load started while this recycled row showed another
            // participant is cancelled first; otherwise that image could arrive after the row was
            // cleared.
            Picasso.with(context).cancelRequest(holder.participantImage);
            holder.participantImage.setImageDrawable(null);
        }

        return view;
    }

    /**
     * Caches the two child views of a row so getView skips findViewById on recycled rows.
     */
    private static class ViewHolder {
        TextView participantName;
        ImageView participantImage;
    }
}
