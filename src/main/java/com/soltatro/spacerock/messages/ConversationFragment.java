/*
 * Shows one conversation's messages and a compose box, wiring the views to an injected
 * ConversationViewModel through a binder. Arguments from either factory seed the view model's ids
 * and title unless saved state exists. The view then gets a list adapter over the view model's
 * item list, bindings, a message fetch, and realtime listeners that forward new items and typing
 * events into view-model commands. Scroll position is captured before and restored after the view
 * model prepends items, and a typing indicator footer is added or removed on its signal.
 */
package com.soltatro.spacerock.messages;

import android.app.ActionBar;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import com.google.inject.Inject;
import com.soltatro.android.graphics.TypefaceProvider;
import com.soltatro.android.json.JsonSerializer;
import com.soltatro.android.mvvm.Binder;
import com.soltatro.android.mvvm.BinderFactory;
import com.soltatro.android.mvvm.BindingDirection;
import com.soltatro.android.mvvm.ViewEvent;
import com.soltatro.android.mvvm.ViewLogic;
import com.soltatro.android.mvvm.ViewProperty;
import com.soltatro.android.mvvm.bindings.ListViewEvent;
import com.soltatro.android.mvvm.bindings.TextViewEvent;
import com.soltatro.android.mvvm.bindings.TextViewProperty;
import com.soltatro.spacerock.R;
import com.soltatro.spacerock.maincontentfragment.HomeIconActionMode;
import com.soltatro.spacerock.maincontentfragment.MainContentFragment;
import com.soltatro.spacerock.models.messages.NewConversationItemDto;
import com.soltatro.spacerock.models.messages.TypingInConversationDto;
import com.soltatro.spacerock.models.realtime.RealtimeClient;
import com.soltatro.spacerock.models.realtime.RealtimeEventType;
import com.soltatro.spacerock.models.realtime.RealtimeMessageHandler;

import roboguice.inject.InjectView;

public class ConversationFragment extends MainContentFragment
{
    /**
     * Bundle keys read back in restoreState; a key that was never put yields 0 or an empty string
     * there.
     */
    private static final String ARG_CONVERSATION_ID = "conversationId";
    private static final String ARG_PARTICIPANT_ID = "participantId";
    private static final String ARG_CONVERSATION_TITLE = "conversationTitle";
    /**
     * Key under which the view model saves and restores itself in the instance state bundle.
     */
    private static final String VIEWMODEL_KEY = "ConversationViewModel";

    public static final String TAG = "ConversationFragment";

    @Inject
    private ConversationViewModel viewModel;

    @Inject
    private BinderFactory binderFactory;

    @Inject
    private TypefaceProvider typefaceProvider;

    @Inject
    private RealtimeClient realtimeClient;

    @Inject
    private InputMethodManager inputMethodManager;

    @Inject
    private JsonSerializer jsonSerializer;

    @InjectView(R.id.conversation_messages_list)
    private ListView messagesList;

    @InjectView(R.id.conversation_fragment_message_editText)
    private EditText messageEditText;

    @InjectView(R.id.conversation_fragment_send_message_button)
    private Button sendMessageButton;

    /**
     * Handles returned by addListener, kept so the same listeners can be removed when the view is
     * recreated or the fragment is destroyed.
     */
    private RealtimeClient.Listener newMessageListener;

    private RealtimeClient.Listener typingListener;

    /**
     * Footer shown under the list while the view model signals typing; it is inflated without a
     * parent so it can be attached as a list footer.
     */
    private View typingIndicator;

    /**
     * First visible position and its child's top offset, captured before items are prepended and
     * used afterwards to keep the same message in place.
     */
    private int prevVisible = 0;
    private int prevTop = 0;

    /**
     * Created on first use and then reused, so later menu taps show the dialog built with the ids
     * and folder from that first tap.
     */
    private ConversationOptionsDialogFragment optionsFragment;

    /**
     * Opens an existing conversation; no participant id is stored, so restoreState sets the view
     * model's participantId to 0.
     */
    public static ConversationFragment newInstance(int conversationId, String conversationTitle)
    {
        Bundle args = new Bundle();

        args.putInt(ARG_CONVERSATION_ID, conversationId);
        args.putString(ARG_CONVERSATION_TITLE, conversationTitle);
        ConversationFragment fragment = new ConversationFragment();
        fragment.setArguments(args);

        return fragment;
    }

    /**
     * Starts a new conversation with a profile; no conversation id is stored, so conversationId
     * becomes 0, which onViewCreated treats as a new conversation and uses to request the
     * keyboard.
     */
    public static ConversationFragment newInstanceNewConversation(int participantProfileId, String conversationTitle)
    {
        Bundle args = new Bundle();
        args.putInt(ARG_PARTICIPANT_ID, participantProfileId);
        args.putString(ARG_CONVERSATION_TITLE, conversationTitle);

        ConversationFragment fragment = new ConversationFragment();
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // Needed so that onCreateOptionsMenu is called and the options item appears.
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // Inflated here so that onViewCreated can add it as a footer and then remove it again.
        typingIndicator = View.inflate(getActivity(), R.layout.messages_typing_indicator, null);
        return inflater.inflate(R.layout.fragment_conversation, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);

        messageEditText.setTypeface(typefaceProvider.getTypeface("Regular.ttf"));
        messageEditText.setHorizontallyScrolling(false);
        // With horizontal scrolling off, long text wraps and the field grows up to the configured
        // line count.
        messageEditText.setMaxLines(getActivity().getResources().getInteger(R.integer.send_message_edittext_max_lines));

        sendMessageButton.setTypeface(typefaceProvider.getTypeface("Medium.ttf"));

        // Runs before binding and the message fetch so both start from the restored or
        // argument-supplied values.
        restoreState(savedInstanceState);

        // Add the footer before setting the adapter, then remove it until the typing indicator is shown.
        messagesList.addFooterView(typingIndicator);
        // The adapter observes the view model's item list and refreshes itself on every change.
        messagesList.setAdapter(new ConversationItemListAdapter(getActivity(), viewModel.conversationItemList, typefaceProvider));
        messagesList.removeFooterView(typingIndicator);

        bind();

        // Retrieve messages.
        viewModel.getMessages.execute(null);

        // A recreated view must not leave the listeners from the previous view registered.
        if(newMessageListener != null)
        {
            realtimeClient.removeListener(RealtimeEventType.NewConversationItem, newMessageListener);
        }
        if(typingListener != null)
        {
            realtimeClient.removeListener(RealtimeEventType.TypingInConversation, typingListener);
        }

        // Each listener is registered with the DTO class for its event type, and its handler
        // passes every message straight to a view-model command.
        newMessageListener = realtimeClient.addListener(RealtimeEventType.NewConversationItem, NewConversationItemDto.class, new RealtimeMessageHandler<NewConversationItemDto>()
        {
            @Override
            public void handleMessage(NewConversationItemDto messageObj)
            {
                viewModel.newConversationItem.execute(messageObj);
            }
        });

        typingListener = realtimeClient.addListener(RealtimeEventType.TypingInConversation, TypingInConversationDto.class, new RealtimeMessageHandler<TypingInConversationDto>()
        {
            @Override
            public void handleMessage(TypingInConversationDto dto)
            {
                viewModel.showTypingIndicator.execute(dto);
            }
        });

        // A conversation id of 0 means no existing conversation was given, as with
        // newInstanceNewConversation, so the keyboard is requested for the first message.
        if(viewModel.conversationId.getValue() == 0)
        {
            {
                // SHOW_IMPLICIT is only a request; the system may decline to show the keyboard.
                inputMethodManager.showSoftInput(messageEditText, InputMethodManager.SHOW_IMPLICIT);
            }
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater)
    {
        inflater.inflate(R.menu.menu_conversation, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        boolean handled;

        switch(item.getItemId())
        {
            case R.id.conversations_options_menu_item:
                if(optionsFragment == null)
                {
                    optionsFragment = ConversationOptionsDialogFragment.newInstance(viewModel.conversationId.getValue(), viewModel.participantId.getValue(), viewModel.folder.getValue());
                }
                optionsFragment.show(getFragmentManager(), "optionsdialog");
                handled = true;
                break;

            default:
                // Items this fragment does not own go to the superclass, which decides whether
                // they were handled.
                handled = super.onOptionsItemSelected(item);
                break;
        }

        return handled;
    }

    @Override
    public void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
        // This saved state is read back by restoreState in onViewCreated, which then ignores the
        // arguments.
        viewModel.saveState(outState, VIEWMODEL_KEY);
    }

    /**
     * Saved state wins over the arguments, so values changed during use survive recreation; on
     * first creation the arguments fill in the ids and title, defaulting to 0 and an empty string.
     */
    private void restoreState(Bundle savedInstanceState)
    {
        if(savedInstanceState != null)
        {
            viewModel.restoreState(savedInstanceState, VIEWMODEL_KEY);
        }
        else
        {
            Bundle extras = getArguments();

            if(extras != null)
            {
                viewModel.conversationId.setValue(extras.getInt(ARG_CONVERSATION_ID, 0));
                viewModel.conversationTitle.setValue(extras.getString(ARG_CONVERSATION_TITLE, ""));
                viewModel.participantId.setValue(extras.getInt(ARG_PARTICIPANT_ID, 0));
            }
        }
    }

    @Override
    public void onDestroyView()
    {
        // Undoes the factory's bindings each time the view goes away; bind creates them again in
        // the next onViewCreated.
        binderFactory.undo();
        super.onDestroyView();
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();

        // Listeners outlive individual views and are removed only here or when a new view replaces
        // them.
        realtimeClient.removeListener(RealtimeEventType.NewConversationItem, newMessageListener);
        realtimeClient.removeListener(RealtimeEventType.TypingInConversation, typingListener);
    }

    /**
     * All bindings go through one binder created for this fragment.
     */
    private void bind()
    {
        Binder binder = binderFactory.createForFragment(this);

        // bind commands
        binder.bindCommand(messagesList, ListViewEvent.ON_SCROLL_TO_BEGINNING, viewModel.getMessages, null);
        // Before items are prepended, remembers the first visible position and its pixel offset;
        // when no child is laid out yet, the offset is 0.
        binder.bindViewAction(viewModel.beforePrepend, new ViewLogic<Integer, Void>()
        {
            @Override
            public Void execute(Integer value)
            {
                prevVisible = messagesList.getFirstVisiblePosition();

                View v = messagesList.getChildAt(0);
                prevTop = (v != null) ? v.getTop() : 0;

                return null;
            }
        });

        // The value is added to the saved position, so when it equals the number of items
        // prepended the same message stays put. For example, first visible 2 at top -30 with 20
        // new items selects position 22 at -30.
        binder.bindViewAction(viewModel.afterPrepend, new ViewLogic<Integer, Void>()
        {
            @Override
            public Void execute(Integer value)
            {
                messagesList.setSelectionFromTop(prevVisible + value, prevTop);

                return null;
            }
        });

        // True attaches the indicator as a footer below the last message; false removes it.
        binder.bindViewAction(viewModel.toggleTypingIndicator, new ViewLogic<Boolean, Void>()
        {
            @Override
            public Void execute(Boolean value)
            {
                if(value)
                {
                    messagesList.addFooterView(typingIndicator);
                }
                else
                {
                    messagesList.removeFooterView(typingIndicator);
                }
                return null;
            }
        });

        // bind View properties
        binder.bindScalar(sendMessageButton, ViewProperty.ENABLED, viewModel.sendEnabled, BindingDirection.ONE_WAY);
        // Two-way, so typing updates the view model's body text and changes made in the view model
        // appear in the field.
        binder.bindScalar(messageEditText, TextViewProperty.TEXT, viewModel.messageBodyText, BindingDirection.TWO_WAY);
        // The button and the keyboard's enter or send key all run the same send command.
        binder.bindCommand(sendMessageButton, ViewEvent.ON_CLICK, viewModel.sendMessage, null);
        binder.bindCommand(messageEditText, ViewEvent.of(TextViewEvent.ON_ENTER_KEY_PRESSED, TextViewEvent.ON_KEYBOARD_SEND), viewModel.sendMessage, null);
    }

    @Override
    public String getFunctionalContext()
    {
        return "Conversation";
    }


    /**
     * Uses standard navigation with the home icon and the conversation title from the view model,
     * which restoreState has already set by the time of resume.
     */
    @Override
    public void setupActionBar(ActionBar actionBar)
    {
        actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
        actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_HOME | ActionBar.DISPLAY_SHOW_TITLE);
        actionBar.setTitle(viewModel.conversationTitle.getValue());
    }

    @Override
    public HomeIconActionMode getHomeIconActionMode()
    {
        // MainContentFragment shows the back icon for this mode.
        return HomeIconActionMode.Back;
    }

    @Override
    public boolean hasBottomNav()
    {
        // Hides a HomeActivity's bottom navigation while a conversation is open.
        return false;
    }
}
