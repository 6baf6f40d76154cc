/*
 * Displays notification view models as list rows, reading items straight from a shared observable
 * list property. The constructor registers an observer on the main loop, so any change to that
 * list calls notifyDataSetChanged, and the list view then calls getCount and getView again.
 * getView inflates a row once and caches its child views in a ViewHolder stored as the row's tag.
 * On each call it rebinds that holder to the model at the given position, loading images through
 * Picasso.
 */
package com.soltatro.spacerock.notifications;

import android.content.Context;
import android.text.Html;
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

public class NotificationAdapter extends BaseAdapter
{
    private final LayoutInflater inflater;
    private final ListProperty<NotificationViewModel> notificationsList;
    private final Context context;
    private final TypefaceProvider typefaceProvider;

    public NotificationAdapter(Context ctx, TypefaceProvider typefaceProvider,
            ListProperty<NotificationViewModel> notificationsList)
    {
        super();
        this.inflater = LayoutInflater.from(ctx);
        this.notificationsList = notificationsList;
        this.context = ctx;
        this.typefaceProvider = typefaceProvider;

        // The observer is delivered on ExecutionLocale.MAIN_LOOP, so the notify call below runs on
        // the UI thread, as BaseAdapter requires.
        this.notificationsList.addObserver(new ListPropertyObserver<NotificationViewModel>()
        {
            @Override
            public void onValidationResult(List<ValidationError> validationErrors)
            {
                //No validation for this property
            }

            @Override
            public void onChanged(List<NotificationViewModel> list, ListOperation listOperation, int startIndex,
                    int numItems)
            {
                // Every kind of list operation triggers a full refresh, whatever its range;
                // startIndex and numItems are not used to narrow it.
                notifyDataSetChanged();
            }
        }, ExecutionLocale.MAIN_LOOP);
    }

    @Override
    public int getCount()
    {
        return notificationsList.getList().size();
    }

    @Override
    public Object getItem(int position)
    {
        return notificationsList.getList().get(position);
    }

    @Override
    public long getItemId(int position)
    {
        // The position doubles as the id, so an item's id changes when items are inserted or
        // removed before it.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        View v = convertView;
        ViewHolder holder;

        if (v == null)
        {
            v = inflater.inflate(R.layout.notifications_list_item, parent, false);
            holder = new ViewHolder();
            holder.subjectImage = (ImageView)v.findViewById(R.id.notification_item_subject_image);
            holder.notificationBody = (TextView)v.findViewById(R.id.notification_item_body);
            // Typefaces are set only when a row is first inflated; recycled rows keep them, so
            // they need no resetting on rebind.
            holder.notificationBody.setTypeface(typefaceProvider.getTypeface("Regular.ttf"));
            holder.timestamp = (TextView)v.findViewById(R.id.notification_item_timestamp);
            holder.timestamp.setTypeface(typefaceProvider.getTypeface("Regular.ttf"));
            holder.resourceImage = (ImageView)v.findViewById(R.id.notification_item_resource_image);

            v.setTag(holder);
        }
        else
        {
            // A recycled row always carries the holder that was set on it when it was inflated.
            holder = (ViewHolder)v.getTag();
        }

        NotificationViewModel viewModel = notificationsList.getList().get(position);

        // Set background based on notification state
        v.setBackgroundResource(viewModel.getBackgroundResourceId());

        String subjectImage = viewModel.subjectImageUrl;
        if (StringUtils.isNotNullOrEmpty(subjectImage))
        {
            Picasso.with(context).load(subjectImage).into(holder.subjectImage);
        }
        else
        {
            // A null or empty subject URL still loads the default drawable into the view, so a
            // recycled row does not keep the previous item's picture.
            Picasso.with(context).load(R.drawable.profile_default).into(holder.subjectImage);
        }

        // The body is parsed as HTML, so markup in it is rendered and entities are decoded rather
        // than shown literally.
        holder.notificationBody.setText(Html.fromHtml(viewModel.body));
        holder.timestamp.setText(viewModel.timestamp);
        String resourceImage = viewModel.resourceImageUrl;
        // The resource image is loaded only when a URL exists; otherwise the view may still hold
        // an earlier bitmap, and the visibility call below hides it (GONE takes no space).
        if (StringUtils.isNotNullOrEmpty(resourceImage))
        {
            Picasso.with(context).load(resourceImage).into(holder.resourceImage);
        }
        holder.resourceImage.setVisibility(viewModel.getResourceImageVisibility());

        return v;
    }

    /**
     * Holds a row's child views so findViewById runs once per inflated row rather than on every
     * bind.
     */
    private static class ViewHolder
    {
        ImageView subjectImage;
        TextView notificationBody;
        TextView timestamp;
        ImageView resourceImage;
    }
}
