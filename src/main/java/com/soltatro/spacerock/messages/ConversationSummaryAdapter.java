/*
 * Turns a ListProperty of conversation summaries into list rows showing the participant's picture,
 * name, last message and timestamp, with a separate background for conversations that have unseen
 * messages. It registers a main-loop observer on the list property and refreshes the whole list on
 * every change, so the rows follow the view model. Rows are recycled through a ViewHolder stored
 * in the view tag, so each bound value is set again on every getView call.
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
import com.soltatro.spacerock.models.core.StringUtils;
import com.squareup.picasso.Picasso;

import java.util.List;

public class ConversationSummaryAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private ListProperty<ConversationSummaryViewModel> summariesList;
    private TypefaceProvider typefaceProvider;
    private Context context;

    public ConversationSummaryAdapter(Context context, ListProperty<ConversationSummaryViewModel> summariesList, TypefaceProvider typefaceProvider) {
        this.inflater = LayoutInflater.from(context);
        this.summariesList = summariesList;
        this.typefaceProvider = typefaceProvider;
        this.context = context;

        // Every change to the summaries, whether a page is appended, the list is sorted or
        // duplicates are removed, leads to one notifyDataSetChanged on the UI thread.
        this.summariesList.addObserver(new ListPropertyObserver<ConversationSummaryViewModel>() {
            @Override
            public void onValidationResult(List<ValidationError> validationErrors) {
            }

            @Override
            public void onChanged(List<ConversationSummaryViewModel> item, ListOperation operation, int index, int count) {
                notifyDataSetChanged();
            }
        }, ExecutionLocale.MAIN_LOOP);
    }

    @Override
    public int getCount() {
        return this.summariesList.getList().size();
    }

    @Override
    public Object getItem(int i) {
        return this.summariesList.getList().get(i);
    }

    @Override
    public long getItemId(int i) {
        // Position is used as the id, so ids do not follow a conversation when sorting moves it.
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        // Typefaces are set only when a row is first inflated: bold for the name, regular for the
        // last message and timestamp.
        if (view == null) {
            view = this.inflater.inflate(R.layout.conversation_summary_list_item, viewGroup, false);
            holder = new ViewHolder();
            holder.participantImage = (ImageView) view.findViewById(R.id.conversation_summary_item_participant_image);
            holder.participantName = (TextView) view.findViewById(R.id.conversation_summary_item_participant_name);
            holder.participantName.setTypeface(this.typefaceProvider.getTypeface("Bold.ttf"));
            holder.lastMessage = (TextView) view.findViewById(R.id.conversation_summary_item_last_message);
            holder.lastMessage.setTypeface(this.typefaceProvider.getTypeface("Regular.ttf"));
            holder.timestamp = (TextView) view.findViewById(R.id.conversation_summary_item_timestamp);
            holder.timestamp.setTypeface(this.typefaceProvider.getTypeface("Regular.ttf"));
            view.setTag(holder);
        }
        else {
            holder = (ViewHolder) view.getTag();
        }

        ConversationSummaryViewModel viewModel = this.summariesList.getList().get(i);

        // The background is set in both branches because a recycled row keeps its last background;
        // a row reused from an unread conversation would otherwise stay highlighted for a read
        // one.
        if ( viewModel.hasUnseenMessages ) {
            view.setBackgroundResource(R.drawable.conversation_summary_item_unread_background);
        }
        else {
            view.setBackgroundResource(R.drawable.conversation_summary_item_background);
        }

        // A null or empty URL falls back to the profile_default drawable.
        if ( StringUtils.isNotNullOrEmpty(viewModel.participantImageUrl) ) {
            Picasso.with(context).load(viewModel.participantImageUrl).into(holder.participantImage);
        } else {
            // The default image also goes through Picasso, so it replaces any URL request still
            // pending for this recycled ImageView.
            Picasso.with(context).load(R.drawable.profile_default).into(holder.participantImage);
        }
        // Text is set on every call, since a recycled row still shows the previous conversation's
        // values.
        holder.participantName.setText(viewModel.participantName);
        holder.lastMessage.setText(viewModel.lastMessage);
        holder.timestamp.setText(viewModel.timestamp);

        return view;
    }

    /**
     * Holds the four child views of a row so recycled rows skip the lookups.
     */
    private static class ViewHolder {
        ImageView participantImage;
        TextView participantName;
        TextView lastMessage;
        TextView timestamp;
    }
}
