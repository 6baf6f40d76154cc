/*
 * Adapts the view model's observable list of conversation items to a ListView, refreshing the
 * whole list on every change the list property reports. Each row shows the message body and shows
 * the author image only where the item asks for it. The bubble is blue for the user's own messages
 * and white for others. Rows are recycled through a holder stored as the view tag.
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

public class ConversationItemListAdapter extends BaseAdapter
{
    private LayoutInflater inflater;
    private ListProperty<ConversationItemViewModel> messagesList;
    private TypefaceProvider typefaceProvider;
    private Context context;

    public ConversationItemListAdapter(Context context, ListProperty<ConversationItemViewModel> messagesList, TypefaceProvider typefaceProvider)
    {
        inflater = LayoutInflater.from(context);
        this.messagesList = messagesList;
        this.typefaceProvider = typefaceProvider;
        this.context = context;

        // Every change, whatever its operation or range, triggers a full refresh; delivery on the
        // main loop keeps notifyDataSetChanged on the UI thread.
        this.messagesList.addObserver(new ListPropertyObserver<ConversationItemViewModel>()
        {
            @Override
            public void onValidationResult(List<ValidationError> errors)
            {
                // no op
            }

            @Override
            public void onChanged(List<ConversationItemViewModel> list, ListOperation operation, int startIndex, int count)
            {
                notifyDataSetChanged();
            }
        }, ExecutionLocale.MAIN_LOOP);

    }

    @Override
    public int getCount()
    {
        return messagesList.getList().size();
    }

    @Override
    public Object getItem(int position)
    {
        return messagesList.getList().get(position);
    }

    @Override
    public long getItemId(int position)
    {
        // Position doubles as the id, so ids shift when items are prepended.
        return position;
    }

    @Override
    public boolean isEnabled(int position)
    {
        // Items are not clickable.
        return false;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        ViewHolder vh;

        // View lookups and typeface setup happen once per inflated row; recycled rows reuse the
        // holder from their tag.
        if(convertView == null)
        {
            convertView = inflater.inflate(R.layout.conversation_item_list_item, parent, false);

            vh = new ViewHolder();

            vh.authorImage = (ImageView)convertView.findViewById(R.id.message_item_author_image);
            vh.messageBodyText = (TextView)convertView.findViewById(R.id.message_item_body_text);
            vh.messageBodyText.setTypeface(typefaceProvider.getTypeface("Regular.ttf"));
            vh.bodyContainer = convertView.findViewById(R.id.message_item_body_container);

            convertView.setTag(vh);
        }
        else
        {
            vh = (ViewHolder)convertView.getTag();
        }

        ConversationItemViewModel viewModel = messagesList.getList().get(position);

        vh.messageBodyText.setText(viewModel.bodyText);

        // Each branch sets visibility and background explicitly, because a recycled row may still
        // carry the previous item's state.
        if(viewModel.showAuthorImage)
        {
            // A missing or empty URL falls back to the default profile drawable.
            if(StringUtils.isNotNullOrEmpty(viewModel.authorImageUrl))
            {
                Picasso.with(context)
                       .load(viewModel.authorImageUrl)
                       .into(vh.authorImage);
            }
            else
            {
                Picasso.with(context)
                       .load(R.drawable.profile_default)
                       .into(vh.authorImage);
            }

            vh.authorImage.setVisibility(View.VISIBLE);
        }
        else
        {
            // INVISIBLE rather than GONE keeps the image's space reserved in the row.
            vh.authorImage.setVisibility(View.INVISIBLE);
        }

        if(viewModel.isOwnMessage)
        {
            vh.bodyContainer.setBackgroundResource(R.drawable.conversation_item_blue_background);
        }
        else
        {
            vh.bodyContainer.setBackgroundResource(R.drawable.conversation_item_white_background);
        }

        return convertView;
    }

    private static class ViewHolder
    {
        ImageView authorImage;
        TextView messageBodyText;
        View bodyContainer;
    }


}
