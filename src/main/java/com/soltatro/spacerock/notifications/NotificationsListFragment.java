/*
 * Shows one notifications list, chosen by a queue type and filter that newInstance passes as
 * fragment arguments. onViewCreated restores the injected view model if state was saved, then
 * wires a NotificationAdapter to the model's notifications list. Next it binds the model's
 * progress action and load command, and then requests the first page of 20. Scrolling to the end
 * issues the same 20-item query again through the binding. The model's toggleProgress adds or
 * removes a loading footer on the list.
 */
package com.soltatro.spacerock.notifications;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.google.inject.Inject;
import com.soltatro.android.Func;
import com.soltatro.android.graphics.TypefaceProvider;
import com.soltatro.android.mvvm.Binder;
import com.soltatro.android.mvvm.BinderFactory;
import com.soltatro.android.mvvm.ParameterExchange;
import com.soltatro.android.mvvm.ViewLogic;
import com.soltatro.android.mvvm.bindings.ListViewEvent;
import com.soltatro.spacerock.R;
import com.soltatro.spacerock.models.notifications.NotificationsFilter;
import com.soltatro.spacerock.models.notifications.NotificationsQueue;

import roboguice.fragment.RoboFragment;
import roboguice.inject.InjectView;

public class NotificationsListFragment extends RoboFragment
{
    private static final String KEY_VIEW_MODEL = "NotificationsViewModel";
    private static final String EXTRA_QUEUE_TYPE = "queueType";
    private static final String EXTRA_FILTER_BY = "filterBy";

    @Inject
    private NotificationsViewModel viewModel;
    @Inject
    private TypefaceProvider typefaceProvider;
    @Inject
    private BinderFactory binderFactory;
    @Inject
    private ParameterExchange parameterExchange;

    @InjectView(R.id.notifications_list)
    private ListView listView;

    private NotificationsQueue queueType;
    private NotificationsFilter filterBy;
    private View infiniteScrollLoader;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        Bundle args = getArguments();

        // Arguments are expected from newInstance; a fragment made with the bare constructor has a
        // null bundle here, and this call throws.
        queueType = (NotificationsQueue)args.getSerializable(EXTRA_QUEUE_TYPE);
        filterBy = (NotificationsFilter)args.getSerializable(EXTRA_FILTER_BY);
    }

    /**
     * Values stored in the arguments bundle survive fragment recreation, unlike constructor
     * parameters, which is why onCreate reads them back from there.
     */
    public static NotificationsListFragment newInstance(NotificationsQueue queue, NotificationsFilter filterBy)
    {
        Bundle bundle = new Bundle();
        bundle.putSerializable(EXTRA_QUEUE_TYPE, queue);
        bundle.putSerializable(EXTRA_FILTER_BY, filterBy);

        NotificationsListFragment fragment = new NotificationsListFragment();
        fragment.setArguments(bundle);

        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // Inflated without a parent so it can be handed to the list view as a footer; it is kept
        // in a field so the same view can be added and removed repeatedly.
        infiniteScrollLoader = View.inflate(getActivity(), R.layout.footer_view, null);
        return inflater.inflate(R.layout.fragment_notifications_list, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);

        // Restore runs before the adapter and bindings are set up, so the list starts from the
        // restored notifications.
        restoreState(savedInstanceState);
        // Adding a footer before setAdapter makes the list view wrap the adapter for footers,
        // which older Android versions require before footers can be added later. The footer is
        // removed right away, so nothing shows until progress is toggled on.
        listView.addFooterView(infiniteScrollLoader);
        listView.setAdapter(new NotificationAdapter(getActivity(), typefaceProvider, viewModel.notifications));
        listView.removeFooterView(infiniteScrollLoader);
        bind();

        // The first page is requested on every view creation, including after a restore.
        viewModel.loadNotifications.execute(new NotificationsQuery(20, queueType,
                filterBy));
    }

    @Override
    public void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);

        // Saved under KEY_VIEW_MODEL, the same key that restoreState reads back.
        viewModel.saveState(outState, KEY_VIEW_MODEL);
    }

    @Override
    public void onDestroyView()
    {
        // Need to clean up binder state
        binderFactory.undo();
        super.onDestroyView();
    }

    private void restoreState(Bundle savedInstanceState)
    {
        if (savedInstanceState != null)
        {
            viewModel.restoreState(savedInstanceState, KEY_VIEW_MODEL);
        }
    }

    private void bind()
    {
        Binder binder = binderFactory.createForFragment(this);
        
        binder.bindViewAction(viewModel.toggleProgress, new ViewLogic<Boolean, Void>()
        {
            @Override
            public Void execute(Boolean parameter) {
                if (parameter)
                {
                    // Added as non-selectable, so the loader row cannot be clicked or focused.
                    listView.addFooterView(infiniteScrollLoader, null, false);
                }
                else
                {
                    listView.removeFooterView(infiniteScrollLoader);
                }
                return null;
            }
        });

        binder.bindCommand(listView, ListViewEvent.ON_SCROLL_TO_END, viewModel.loadNotifications,
                new Func<NotificationsQuery>()
                {
                    @Override
                    public NotificationsQuery run()
                    {
                        // A fresh query is built on each scroll to the end, with the same page
                        // size and the queue and filter read in onCreate.
                        return new NotificationsQuery(20, queueType, filterBy);
                    }
                });
    }
}
