package com.soltatro.spacerock.leftnav;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.inject.Inject;
import com.soltatro.android.graphics.TypefaceProvider;
import com.soltatro.android.json.JsonSerializer;
import com.soltatro.android.mvvm.Binder;
import com.soltatro.android.mvvm.BinderFactory;
import com.soltatro.android.mvvm.BindingDirection;
import com.soltatro.android.mvvm.ViewEvent;
import com.soltatro.android.mvvm.ViewProperty;
import com.soltatro.android.mvvm.bindings.TextViewProperty;
import com.soltatro.spacerock.R;
import com.soltatro.spacerock.models.core.RadioCheck;
import com.soltatro.spacerock.models.core.Session;
import com.soltatro.spacerock.models.core.StringUtils;
import com.soltatro.spacerock.models.images.ImageInfoUtils;
import com.soltatro.spacerock.models.media.PlayerNavigator;
import com.soltatro.spacerock.models.messages.ConversationFolderCountsUpdateDto;
import com.soltatro.spacerock.models.realtime.RealtimeClient;
import com.soltatro.spacerock.models.realtime.RealtimeEventType;
import com.soltatro.spacerock.models.realtime.RealtimeMessageHandler;
import com.soltatro.spacerock.radio.player.MusicService;
import com.soltatro.spacerock.views.ScaleImageView;
import com.squareup.picasso.Picasso;

import roboguice.fragment.RoboFragment;
import roboguice.inject.InjectView;

/**
 * Left navigation panel. Row taps go to OnNavItemClickListener, and the messages row reflects
 * unseen counts pushed by the realtime client.
 */
public class LeftNavFragment extends RoboFragment {

    @InjectView(R.id.left_nav_profile_row) private View profileRow;
    @InjectView(R.id.left_nav_search_row) private View searchRow;
    @InjectView(R.id.left_nav_stream_row) private View streamRow;
    @InjectView(R.id.left_nav_notifications_row) private View notificationsRow;
    @InjectView(R.id.left_nav_messages_row) private View messagesRow;
    @InjectView(R.id.left_nav_discover_header_row) private View discoverHeaderRow;
    @InjectView(R.id.left_nav_people_row) private View peopleRow;
    @InjectView(R.id.left_nav_radio_row) private View radioRow;
    @InjectView(R.id.left_nav_other_header_row) private View otherHeaderRow;
    @InjectView(R.id.left_nav_settings_row) private View settingsRow;
    @InjectView(R.id.left_nav_build_radio_button) private Button buildRadioButton;

    @Inject private LeftNavViewModel viewModel;
    @Inject private BinderFactory binderFactory;
    @Inject private JsonSerializer serializer;
    @Inject private ImageInfoUtils imageInfoUtils;
    @Inject private TypefaceProvider typefaceProvider;
    @Inject private Session session;
    @Inject private RealtimeClient realtimeClient;
    @Inject private Resources resources;
    @Inject private RadioCheck radioCheck;
    @Inject PlayerNavigator playerNavigator;
    private TextView unseenMessagesCount;
    private ImageView unseenMessagesIcon;
    private RealtimeClient.Listener newMessagesCountListener;

    /**
     * May be null. Row taps are ignored until a listener is set.
     */
    private OnNavItemClickListener navItemClickListener;

    public interface OnNavItemClickListener {
        void onClick(final LeftNavItemType itemType);
    }

    public void setOnNavItemClickListener(OnNavItemClickListener listener) {
        this.navItemClickListener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_left_nav, container, false);
    }

    /**
     * Created on the first onResume and reused after that. It is registered in onResume and
     * unregistered in onPause, so it only receives while the fragment is resumed.
     */
    private LeftNavStatusReceiver statusReceiver;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The messages row must be set up before bind(), because bind uses unseenMessagesCount and
        // unseenMessagesIcon, which that setup assigns.
        initializeProfileRow(profileRow);
        initializeNormalRow(searchRow, LeftNavItemType.Search, R.drawable.ic_menu_search, R.string.left_nav_search);
        initializeNormalRow(streamRow, LeftNavItemType.Stream, R.drawable.ic_menu_stream, R.string.left_nav_stream);
        initializeNormalRow(notificationsRow, LeftNavItemType.Notifications, R.drawable.ic_menu_notifications, R.string.left_nav_notifications);
        initializeMessagesRow(messagesRow);

        initializeHeaderRow(discoverHeaderRow, R.string.left_nav_discover);

        initializeNormalRow(peopleRow, LeftNavItemType.People, R.drawable.ic_menu_people, R.string.left_nav_people);
        initializeNormalRow(radioRow, LeftNavItemType.Radio, R.drawable.ic_menu_radio, R.string.left_nav_radio);

        initializeHeaderRow(otherHeaderRow, R.string.left_nav_other);

        initializeNormalRow(settingsRow, LeftNavItemType.Settings, R.drawable.ic_menu_settings, R.string.left_nav_settings);

        if (newMessagesCountListener != null) {
            realtimeClient.removeListener(RealtimeEventType.ConversationFolderCountsUpdate, newMessagesCountListener);
        }
        // The returned handle is kept so that onDestroy removes this same listener.
        newMessagesCountListener = realtimeClient.addListener(RealtimeEventType.ConversationFolderCountsUpdate, ConversationFolderCountsUpdateDto.class,
                new RealtimeMessageHandler<ConversationFolderCountsUpdateDto>() {
                    @Override
                    public void handleMessage(ConversationFolderCountsUpdateDto method) {
                        // The shown total is the sum of both folders; for example, 3 connection
                        // plus 2 other unseen conversations shows 5.
                        LeftNavFragment.this.setMessagesUnseenCount(method.connectionsUnseenConversationsQuantity + method.otherUnseenConversationsQuantity);
                    }
        });

        buildRadioButton.setTypeface(typefaceProvider.getTypeface("Medium.ttf"));
        // Runs last because it binds views that the row setup above looked up.
        bind();
    }

    public void bind() {
        Binder binder = binderFactory.createForFragment(this);

        binder.bindScalar(unseenMessagesCount, TextViewProperty.TEXT, viewModel.messagesViewModel.unseenCount, BindingDirection.ONE_WAY);
        binder.bindScalar(unseenMessagesCount, ViewProperty.VISIBILITY, viewModel.messagesViewModel.unseenCountVisibility, BindingDirection.ONE_WAY);

        binder.bindScalar(unseenMessagesIcon, ViewProperty.BACKGROUND_RESOURCE, viewModel.messagesViewModel.iconResourceId, BindingDirection.ONE_WAY);
        binder.bindScalar(messagesRow, ViewProperty.BACKGROUND_RESOURCE, viewModel.messagesViewModel.rowBackgroundResourceId, BindingDirection.ONE_WAY);
        binder.bindScalar(buildRadioButton, ViewProperty.VISIBILITY, viewModel.buildRadioButtonVisibility, BindingDirection.ONE_WAY);
        binder.bindScalar(radioRow,ViewProperty.VISIBILITY,viewModel.radioVisibility,BindingDirection.ONE_WAY);
        binder.bindScalar(buildRadioButton,TextViewProperty.TEXT,viewModel.radioButtonText,BindingDirection.ONE_WAY);
        // The click command and the button text are chosen only once, here. If radio availability
        // changes later, nothing is rebound until bind runs again.
        if(playerNavigator.isRadioEnabled()){
            if (radioCheck.isRadioAvailable()) {
                binder.bindCommand(buildRadioButton, ViewEvent.ON_CLICK, viewModel.onStartRadioClicked, null);
                viewModel.radioButtonText.setValue(resources.getString(R.string.start_your_radio));
            } else {
                binder.bindCommand(buildRadioButton, ViewEvent.ON_CLICK, viewModel.onBuildRadioClicked, null);
                viewModel.radioButtonText.setValue(resources.getString(R.string.build_your_radio));
            }
        }else{
            // With radio disabled, both the button and the radio row are hidden and no click
            // command is bound.
            viewModel.buildRadioButtonVisibility.setValue(View.GONE);
            viewModel.radioVisibility.setValue(View.GONE);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Counts reload on every start, so the badge catches up on changes made while the fragment
        // was stopped.
        viewModel.loadUnseenCounts.execute(null);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        binderFactory.undo();
        // The realtime listener stays attached until destroy, so pushes keep updating the view
        // model while the fragment is stopped.
        realtimeClient.removeListener(RealtimeEventType.ConversationFolderCountsUpdate, newMessagesCountListener);
    }

    private void setMessagesUnseenCount(int unseen) {
        viewModel.setUnseenMessagesCount.execute(unseen);
    }

    private void initializeProfileRow(View profileRow) {
        ScaleImageView imageView = (ScaleImageView)profileRow.findViewById(R.id.left_nav_row_profile_image);
        String url = null;
        String name = null;

        TextView nameText = (TextView)profileRow.findViewById(R.id.left_nav_row_profile_name);
        nameText.setTypeface(typefaceProvider.getTypeface("Regular.ttf"));
        // Without a profile the row gets no click listener and falls back to the default image and
        // the text "User".
        if (session != null && session.getProfile() != null) {
            url = imageInfoUtils.getImageUrl(session.getProfile().profileImageUrls, 50);
            name = session.getProfile().fullName;
            profileRow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (navItemClickListener != null) {
                        navItemClickListener.onClick(LeftNavItemType.Profile);
                    }
                }
            });
        }

        if (StringUtils.isNotNullOrEmpty(url)) {
            Picasso.with(getActivity()).load(url).into(imageView);
        } else {
            Picasso.with(getActivity()).load(R.drawable.profile_default).into(imageView);
        }

        if (StringUtils.isNotNullOrEmpty(name)) {
            // This reads fullName from the session again; it is the same value already checked in
            // name.
            nameText.setText(session.getProfile().fullName);
        } else {
            nameText.setText("User");
        }
    }

    private void initializeHeaderRow(View headerRow, int titleResourceId) {
        TextView title = (TextView)headerRow.findViewById(R.id.left_nav_row_header_title);
        title.setText(titleResourceId);
        title.setTypeface(typefaceProvider.getTypeface("Bold.ttf"));
    }

    private void initializeNormalRow(View normalRow, final LeftNavItemType type, int iconResourceId, int labelResourceId) {

        ImageView imageView = (ImageView)normalRow.findViewById(R.id.left_nav_row_normal_icon);
        imageView.setBackgroundResource(iconResourceId);

        TextView label = (TextView)normalRow.findViewById(R.id.left_nav_row_normal_label);
        label.setText(labelResourceId);
        label.setTypeface(typefaceProvider.getTypeface("Regular.ttf"));

        normalRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (navItemClickListener != null) {
                    navItemClickListener.onClick(type);
                }
            }
        });
    }

    /**
     * The icon has the same id as in normal rows, so initializeNormalRow sets its background
     * first, and the iconResourceId binding replaces it afterwards.
     */
    private void initializeMessagesRow(View messagesRow) {
        unseenMessagesCount = (TextView) messagesRow.findViewById(R.id.left_nav_row_messages_count);
        unseenMessagesCount.setTypeface(typefaceProvider.getTypeface("Bold.ttf"));

        unseenMessagesIcon = (ImageView) messagesRow.findViewById(R.id.left_nav_row_normal_icon);

        initializeNormalRow(messagesRow, LeftNavItemType.Messages, R.drawable.ic_menu_messages, R.string.left_nav_messages);
    }

    @Override
    public void onResume() {
        super.onResume();
        // This action string must match the one checked in onReceive.
        final String RADIO_PLAYER_STATUS_ACTION = "com.soltatro.spacerock.radio.player.status";
        if(statusReceiver == null){
            statusReceiver= new LeftNavStatusReceiver();
        }
        IntentFilter filter = new IntentFilter(RADIO_PLAYER_STATUS_ACTION);
        getActivity().registerReceiver(statusReceiver,filter);
    }

    @Override
    public void onPause() {
        super.onPause();
        // The receiver is non-null here once onResume has run at least once.
        if(statusReceiver!=null){
            getActivity().unregisterReceiver(statusReceiver);
        }
    }

    private class LeftNavStatusReceiver  extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            final String RADIO_PLAYER_STATUS_ACTION = "com.soltatro.spacerock.radio.player.status";
            // Uses only the "type" extra; values other than 1 and 2 change nothing.
            if(intent.getAction().equals(RADIO_PLAYER_STATUS_ACTION)){
                Bundle bundle = intent.getExtras();
                int type = bundle.getInt("type");
                if(type == 1||type == 2) {
                    // Hides the build button while the player state is Playing and shows it
                    // otherwise when radio is enabled. Each branch writes only when the visibility
                    // would actually change.
                    if(viewModel.radioStateProvider.state == MusicService.State.Playing && viewModel.buildRadioButtonVisibility.getValue() == View.VISIBLE){
                        viewModel.buildRadioButtonVisibility.setValue(View.GONE);
                    }else if(playerNavigator.isRadioEnabled() && viewModel.radioStateProvider.state != MusicService.State.Playing && viewModel.buildRadioButtonVisibility.getValue() != View.VISIBLE){
                        viewModel.buildRadioButtonVisibility.setValue(View.VISIBLE);
                    }
                }
            }
        }
    }
}
