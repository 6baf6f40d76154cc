/*
 * Turns an observable list of ResultItemViewModel into ListView rows. The constructor registers an
 * observer on the main loop, so any change to the list refreshes the whole list view. getView
 * inflates a row or reuses a recycled one through its cached holder. It then fills in the name,
 * the connect button's key and states, and an image, which is loaded from a URL with Picasso or
 * set from a resource. Finally it routes row clicks to the optional click handler.
 */
package com.soltatro.spacerock.search;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.soltatro.android.Action;
import com.soltatro.android.ValueChangeHandler;
import com.soltatro.android.mvvm.ListOperation;
import com.soltatro.android.mvvm.ListProperty;
import com.soltatro.android.mvvm.ListPropertyObserver;
import com.soltatro.android.mvvm.ValidationError;
import com.soltatro.android.threading.ExecutionLocale;
import com.soltatro.spacerock.R;
import com.soltatro.spacerock.connect.ConnectButton;
import com.soltatro.spacerock.connect.ConnectionState;
import com.squareup.picasso.Picasso;

import java.util.List;

public class SearchResultsAdapter extends BaseAdapter {
    /**
     * Holds the subviews looked up once per inflated row, so recycled rows skip findViewById. A
     * field is null when the row layout lacks that id, which getView checks before using it.
     */
    private static class ItemViewHolder {
        public ConnectButton button;
        public TextView connectionName;
        public ImageView itemImage;
    }

    private final LayoutInflater factory;
    private final ListProperty<ResultItemViewModel> results;
    private final int itemLayout;
    private final Action<View> viewInitializer;
    private final Action<ResultItemViewModel> itemClickHandler;
    private Context context;

    public SearchResultsAdapter(Context context, ListProperty<ResultItemViewModel> results, int itemLayout, Action<View> viewInitializer, Action<ResultItemViewModel> itemClickHandler) {
        this.factory = LayoutInflater.from(context);
        this.results = results;
        this.itemLayout = itemLayout;
        this.viewInitializer = viewInitializer;
        this.itemClickHandler = itemClickHandler;
        this.context = context;

        // The observer runs on the main loop because notifyDataSetChanged must run on the UI
        // thread. The operation and index range are ignored, and every change triggers a full
        // refresh.
        this.results.addObserver(new ListPropertyObserver<ResultItemViewModel>() {

            public void onValidationResult(List<ValidationError> errors) {
            }

            public void onChanged(List<ResultItemViewModel> list, ListOperation operation, int startIndex, int endIndex) {
                notifyDataSetChanged();
            }
        }, ExecutionLocale.MAIN_LOOP);
    }

    @Override
    public int getCount() {
        return results.getList().size();
    }

    @Override
    public ResultItemViewModel getItem(int position) {
        return results.getList().get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row position doubles as the id, so an item's id changes when items before it are
        // inserted or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ItemViewHolder itemViewHolder;

        if (convertView == null) {
            convertView = factory.inflate(itemLayout, parent, false);
            itemViewHolder = new ItemViewHolder();
            itemViewHolder.itemImage = (ImageView)convertView.findViewById(R.id.item_image);
            itemViewHolder.button = (ConnectButton)convertView.findViewById(R.id.connect);
            itemViewHolder.connectionName = (TextView)convertView.findViewById(R.id.item_name);

            convertView.setTag(itemViewHolder);

            // The initializer runs only when a row is first inflated, never when a recycled row is
            // rebound.
            if (viewInitializer != null) {
                viewInitializer.run(convertView);
            }
        } else {
            itemViewHolder = (ItemViewHolder)convertView.getTag();
        }

        final ResultItemViewModel viewModel = getItem(position);

        if (itemViewHolder.connectionName != null) {
            itemViewHolder.connectionName.setText(viewModel.name);
        }

        if (itemViewHolder.button != null) {
            itemViewHolder.button.setToEntityKey(viewModel.entityKey);
            itemViewHolder.button.setOutboundState(viewModel.outboundConnectionState);
            itemViewHolder.button.setInboundState(viewModel.inboundConnectionState);
            // Button state changes are written back into the row's view model, so the row shows
            // the latest outbound state when it is rebound. The handler is replaced on every bind,
            // which keeps a recycled button pointing at its current item.
            itemViewHolder.button.setOutboundStateChangeHandler(new ValueChangeHandler<ConnectionState>() {
                @Override
                public void onChange(ConnectionState oldState, ConnectionState newState) {
                    viewModel.outboundConnectionState = newState;
                }
            });
        }

        if (itemViewHolder.itemImage != null) {
            if (viewModel.imageUrl != null) {
                // The image is scaled to 50 by 50 pixels before it is placed in the view.
                Picasso.with(context).load(viewModel.imageUrl).resize(50, 50).into(itemViewHolder.itemImage);
            } else {
                // Any pending URL load for this recycled image view is cancelled first, so a late
                // download for an earlier item cannot overwrite the resource image.
                Picasso.with(context).cancelRequest(itemViewHolder.itemImage);
                itemViewHolder.itemImage.setImageResource(viewModel.imageResourceId);
            }
        }

        if (itemClickHandler != null) {
            // A new listener is set on every bind and captures this position's view model, so a
            // recycled row never reports its previous item.
            convertView.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    itemClickHandler.run(viewModel);
                }
            });
        }

        return convertView;
    }


}
