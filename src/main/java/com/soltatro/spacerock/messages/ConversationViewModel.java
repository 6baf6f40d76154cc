/*
 * Drives one conversation screen: it loads older messages from the messages provider a page at a
 * time and puts them at the top of an observable item list, sends new messages, appends items
 * pushed from the server, and shows or hides the other participant's typing indicator.
 * Conversation id, participant id, folder and the paging cursor lastItemId start empty or 0. The
 * first response that carries metadata fills any of them still unset. The view supplies logic for
 * the beforePrepend, afterPrepend and toggleTypingIndicator actions. saveState and restoreState
 * pass the same property set to the serializer; sendEnabled, messageEditTextEnabled and
 * referenceIds are not in it.
 */
package com.soltatro.spacerock.messages;

import android.os.Bundle;

import com.google.inject.Inject;
import com.soltatro.android.mvvm.Command;
import com.soltatro.android.mvvm.CommandLogic;
import com.soltatro.android.mvvm.ListProperty;
import com.soltatro.android.mvvm.ScalarProperty;
import com.soltatro.android.mvvm.ScalarPropertyObserver;
import com.soltatro.android.mvvm.ValidationError;
import com.soltatro.android.mvvm.ViewAction;
import com.soltatro.android.mvvm.ViewModel;
import com.soltatro.android.mvvm.ViewModelSerializer;
import com.soltatro.android.mvvm.errorhandling.ErrorHandler;
import com.soltatro.android.threading.ContinuationLogic;
import com.soltatro.android.threading.ContinuationTaskProvider;
import com.soltatro.android.threading.ExecutionLocale;
import com.soltatro.android.threading.Task;
import com.soltatro.spacerock.R;
import com.soltatro.spacerock.models.core.Session;
import com.soltatro.spacerock.models.core.StringUtils;
import com.soltatro.spacerock.models.messages.ConversationDto;
import com.soltatro.spacerock.models.messages.ConversationFolder;
import com.soltatro.spacerock.models.messages.MessageGroupPageDto;
import com.soltatro.spacerock.models.messages.MessagesProvider;
import com.soltatro.spacerock.models.messages.NewConversationItemDto;
import com.soltatro.spacerock.models.messages.TypingInConversationDto;
import com.soltatro.spacerock.models.profiles.ProfileDto;

import java.util.Arrays;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;

import org.apache.http.HttpStatus;
import org.apache.http.client.HttpResponseException;
import org.joda.time.DateTime;

public class ConversationViewModel implements ViewModel
{
	private final MessagesProvider messagesProvider;
	private final MessagesMapper mapper;
	private final ViewModelSerializer serializer;
	private final Session session;
	private final ErrorHandler errorHandler;
	
	/**
	 * Older pages are inserted at index 0, and sent or pushed items are appended at the end.
	 */
	public final ListProperty<ConversationItemViewModel>	conversationItemList = new ListProperty<ConversationItemViewModel>(ConversationItemViewModel.class, "conversationItemList");
	public final ScalarProperty<String>						messageBodyText = new ScalarProperty<String>(String.class, "messageBodyText");
	public final ScalarProperty<Boolean>					messageEditTextEnabled = new ScalarProperty<Boolean>(Boolean.class, "messageEditTextEnabled", true);
	/**
	 * Recomputed from messageBodyText on every change; sendMessage reads it both to reject empty
	 * text and to ignore a repeated send.
	 */
	public final ScalarProperty<Boolean>					sendEnabled = new ScalarProperty<Boolean>(Boolean.class, "sendEnabled", false);
	/**
	 * 0 means no conversation exists yet: getMessages does nothing, sendMessage creates a
	 * conversation instead, and a response later fills in the real id.
	 */
	public final ScalarProperty<Integer>					conversationId = new ScalarProperty<Integer>(Integer.class, "conversationId", 0);
	public final ScalarProperty<Integer>					participantId = new ScalarProperty<Integer>(Integer.class, "participantId", 0);
	public final ScalarProperty<String>						conversationTitle = new ScalarProperty<String>(String.class, "conversationTitle", "");
	/**
	 * Paging cursor for getMessages, set to the itemId of the item at index 0 of each loaded page;
	 * a newly created conversation takes it from the response metadata.
	 */
	public final ScalarProperty<Integer>					lastItemId = new ScalarProperty<Integer>(Integer.class, "lastItemId", 0);
	/**
	 * Set after each load to whether the page came back full: a 20-item page allows another load,
	 * while a 7-item page stops paging.
	 */
	public final ScalarProperty<Boolean>					hasMore = new ScalarProperty<Boolean>(Boolean.class, "hasMore", true);
	public final ScalarProperty<ConversationFolder>			folder = new ScalarProperty<ConversationFolder>(ConversationFolder.class, "folder");
	
	/**
	 * String forms of the reference ids this screen sent or already received; newConversationItem
	 * skips any id already here, so a pushed copy of our own message or a repeated push is not
	 * added twice.
	 */
	private final ListProperty<String> referenceIds = new ListProperty<String>(String.class, "referenceIds");

	private final Object syncRoot = new Object();
	/**
	 * True while a page request is in flight. Both the success and fault paths clear it, so a
	 * failed load does not block later loads.
	 */
	private boolean isLoading = false;
	
	/**
	 * Used both as the request size and as the test for whether more pages exist.
	 */
	private static final int PAGE_SIZE = 20;
	
	@Inject
	public ConversationViewModel(
			MessagesProvider messagesProvider,
			MessagesMapper mapper,
			Session session,
			ViewModelSerializer serializer,
			ErrorHandler errorHandler)
	{
		this.messagesProvider = messagesProvider;
		this.mapper = mapper;
		this.serializer = serializer;
		this.session = session;
		this.errorHandler = errorHandler;
		
		//alert server of typing in this conversation when message body is updated
		this.messageBodyText.addObserver(new ScalarPropertyObserver<String>()
		{
			@Override
			public void onChange(String oldValue, String newValue, Object tag)
			{
				// Only non-empty text triggers the throttled typing signal, so clearing the box
				// after a send sends nothing.
				if (StringUtils.isNotNullOrEmpty(newValue))
				{
					sendTypingIndicator();
				}
				
				sendEnabled.setValue(StringUtils.isNotNullOrEmpty(newValue));
			}

			@Override
			public void onValidationResult(List<ValidationError> errors)
			{
			}
		}, ExecutionLocale.CURRENT_THREAD);
	}

	@Override
	public void saveState(Bundle outBundle, String groupKey)
	{
		this.serializer.saveState(
				outBundle,
				groupKey,
				this.conversationItemList,
				this.messageBodyText,
				this.conversationId,
				this.conversationTitle,
				this.participantId,
				this.lastItemId,
				this.hasMore,
				this.folder);
	}	

	@Override
	public void restoreState(Bundle inBundle, String groupKey)
	{
		this.serializer.restoreState(
				inBundle,
				groupKey,
				this.conversationItemList,
				this.messageBodyText,
				this.conversationId,
				this.conversationTitle,
				this.participantId,
				this.lastItemId,
				this.hasMore,
				this.folder);
	}
	
	/**
	 * Returns the id of the first participant whose profile id differs from the signed-in profile.
	 * For example, participants [5, 9] with session profile 5 give 9. It returns 0 if the list is
	 * empty or holds only the current user, which leaves participantId unset so a later response
	 * can fill it.
	 */
	private int getOtherParticipantId(ConversationDto conversation)
	{
		int otherParticipantId = 0;
		for(ProfileDto participant : conversation.participants)
		{
			if(participant.profileId != this.session.getProfile().profileId)
			{
				otherParticipantId = participant.profileId;
				break;
			}
		}
		
		return otherParticipantId;
	}
	
	/**
	 * The guard runs inside syncRoot and sets isLoading in the same block, so two
	 * near-simultaneous fires cannot both start a request. Calls before a conversation id exists
	 * or after the last page return a completed task.
	 */
	public final Command<Void> getMessages = new Command<Void>("loadMessages", new CommandLogic<Void>()
	{
		@Override
		public Task<Void> execute(Void parameter)
		{
			synchronized(syncRoot)
			{
				//Make sure this isn't a double-fire
				if(isLoading || conversationId.getValue().intValue() == 0 || !hasMore.getValue())
				{
					return Task.getCompleted(Void.class, null);
				}
				
				isLoading = true;
			}
			
			// Requests PAGE_SIZE items from the lastItemId cursor, which is still 0 before any
			// page or creation response has set it.
			return messagesProvider.getMessages(conversationId.getValue().intValue(), lastItemId.getValue().intValue(), PAGE_SIZE)
					.continueOnSuccessWith(ExecutionLocale.CURRENT_THREAD, Void.class, new ContinuationLogic<MessageGroupPageDto, Void>()
			{
				@Override
				public Void run(Task<MessageGroupPageDto> antecedent)
				{
					MessageGroupPageDto messageGroupPage = antecedent.getValue();
					List<ConversationItemViewModel> newItems = mapper.map(messageGroupPage);
					
					List<ConversationItemViewModel> currentItems = conversationItemList.getList();
					if(newItems.size() > 0)
					{
						//If we've already loaded some items and the oldest new item and the oldest current item are from the same author,
						//we don't want to show the avatar icon for the current one because it'll start the author group in the middle
						if(currentItems.size() > 0)
						{
							ConversationItemViewModel oldestNewItem = newItems.get(newItems.size() - 1);
							ConversationItemViewModel oldestCurrentItem = currentItems.get(0);
							// Own messages keep their showAuthorImage flag.
							if(oldestNewItem.authorProfileId == oldestCurrentItem.authorProfileId && !oldestCurrentItem.isOwnMessage)
							{
								oldestCurrentItem.showAuthorImage = false;
							}
						}
						
						//Set the last item id to the first item of the loaded page
						lastItemId.setValue(newItems.get(0).itemId);
						
						//Fire the before load event
						beforePrepend.execute(newItems.size());
						
						//Add the messages to the top of the list
						currentItems.addAll(0, newItems);
						
						//Fire the after load event
						afterPrepend.execute(newItems.size());
					}
					
					// Values already set are never overwritten; only missing ones are taken from
					// the page metadata.
					if(conversationId.getValue().intValue() == 0)
					{
						conversationId.setValue(messageGroupPage.metadata.conversationId);
					}
					
					if(participantId.getValue().intValue() == 0)
					{
						participantId.setValue(getOtherParticipantId(messageGroupPage.metadata));
					}
					
					if(folder.getValue() == null)
					{
						folder.setValue(messageGroupPage.metadata.folderName);
					}
					
					//If we received the same number of items the server sends per page, we'll assume we have more to load
					hasMore.setValue(newItems.size() == PAGE_SIZE);
					
					// Cleared only after the list and properties are updated, so a load fired from
					// afterPrepend during those updates is still ignored.
					synchronized(syncRoot)
					{
						isLoading = false;
					}
					
					return null;
				}
			}).continueOnFaultWith(new ContinuationTaskProvider<Void, Void>()
			{
				// Resets isLoading so paging can be tried again, then passes the exception on as a
				// faulted task.
				@Override
				public Task<Void> get(Task<Void> antecedent)
				{
					synchronized(syncRoot)
					{
						isLoading = false;
					}
					
					return Task.getFaulted(Void.class, antecedent.getException());
				}
			});
		}
	});

	/**
	 * 0 means never sent, or reset after a successful send, which lets the next keystroke send at
	 * once.
	 */
	private long typingIndicatorLastSentMs = 0; //Track when we last sent
	/**
	 * One Timer thread runs every expiry task for this view model.
	 */
	private Timer timer = new Timer();
	/**
	 * The pending expiry task; read and replaced only under timerSync.
	 */
	private TimerTask typingIndicatorTimerTask;
	private Object timerSync = new Object();
	
	/**
	 * Reacts to a typing event pushed from the server only when its author is this conversation's
	 * other participant; other events complete at once.
	 */
	public final Command<TypingInConversationDto> showTypingIndicator = new Command<TypingInConversationDto>("showTypingIndicator", new CommandLogic<TypingInConversationDto>()
	{
		@Override
		public Task<Void> execute(TypingInConversationDto typing)
		{
			if(typing.author != null && typing.author.profileId == participantId.getValue())
			{
				return showTypingIndicator();
			}
			
			return Task.getCompleted(Void.class, null);
		}
	});
	
	/**
	 * Cancels and drops any pending expiry task so it cannot hide an indicator that was just
	 * refreshed or replaced by a message.
	 */
	private void clearTypingIndicatorTimer()
	{
		synchronized(timerSync)
		{
			if(typingIndicatorTimerTask != null)
			{
				typingIndicatorTimerTask.cancel();
				typingIndicatorTimerTask = null;
			}
		}
	}
	
	/**
	 * The old task is cancelled first because a cancelled TimerTask cannot be scheduled again, so
	 * a fresh one is created. Each typing event therefore moves the hide time to 15 seconds after
	 * that event, and then the indicator is shown.
	 */
	private Task<Void> showTypingIndicator()
	{
		clearTypingIndicatorTimer();
		
		synchronized(timerSync)
		{
			if(typingIndicatorTimerTask == null)
			{
				typingIndicatorTimerTask = new TimerTask()
				{
		      @Override
		      public void run()
		      {
		      	// Runs on the Timer's background thread, not the thread that showed the indicator.
		      	toggleTypingIndicator.execute(false);
		      }
		    };
			}
	    
			// Expire the indicator after fifteen seconds
	    this.timer.schedule(typingIndicatorTimerTask, 15000);
		}
		
    return this.toggleTypingIndicator.execute(true);
	}
	
	/**
	 * Sends at most one typing signal per 10 seconds. For example, after a send at t=0, keystrokes
	 * at 4 s and at exactly 10 s are dropped, and one at 10.001 s is sent. Nothing is sent until
	 * both ids are known. The timestamp is stored before the request, so a failed request still
	 * counts toward the window.
	 */
	private Task<Void> sendTypingIndicator()
	{
		long currentTimeMs = DateTime.now().getMillis();
		Task<Void> result = Task.getCompleted(Void.class, null);
		
		//If we've sent a typing indicator in the past ten seconds,
		//or we don't have a conversation or participant id, then we won't send another one
		if(!((this.typingIndicatorLastSentMs != 0 && currentTimeMs - this.typingIndicatorLastSentMs <= 10000)
				|| this.conversationId.getValue().intValue() == 0
				|| this.participantId.getValue().intValue() == 0))
		{
			this.typingIndicatorLastSentMs = currentTimeMs;
			result = this.messagesProvider.sendTypingIndicator(this.conversationId.getValue().intValue(), this.participantId.getValue().intValue());
		}
		
		return result;
	}
	
	/**
	 * Setting messageBodyText to "" turns sendEnabled off through the observer, so a second call
	 * made before the response arrives returns a completed task and sends nothing.
	 */
	public final Command<Void> sendMessage = new Command<Void>("sendMessage", new CommandLogic<Void>()
	{
		@Override
		public Task<Void> execute(Void parameter)
		{
			Task<Void> result;
			//Make sure this isn't a double-fire
			if(!sendEnabled.getValue())
			{
				result = Task.getCompleted(Void.class, null);
			}
			else
			{
				// A client-made id that lets newConversationItem recognise and skip the pushed
				// copy of this same message.
				final UUID referenceId = UUID.randomUUID();
				// Kept so the fault path can restore what the user typed.
				final String bodyText = messageBodyText.getValue();
			
				//Clear the message text and disable editing
				messageBodyText.setValue("");
				messageEditTextEnabled.setValue(false);
				
				//Add the reference id to the list of ones sent by this user
				referenceIds.getList().add(referenceId.toString());
				
				Task<MessageGroupPageDto> sendMessageTask;
				if(conversationId.getValue().intValue() == 0)
				{
					// A new conversation is created with the single known participant and this
					// first message.
					List<Integer> participantIds = Arrays.asList(new Integer[] { participantId.getValue() } );
					sendMessageTask = messagesProvider.createConversation(participantIds, bodyText, referenceId);
				}
				else
				{
					sendMessageTask = messagesProvider.sendMessage(conversationId.getValue().intValue(), bodyText, referenceId);
				}
				
				result = sendMessageTask.continueOnSuccessWith(ExecutionLocale.CURRENT_THREAD, Void.class, new ContinuationLogic<MessageGroupPageDto, Void>()
				{
					@Override
					public Void run(Task<MessageGroupPageDto> antecedent)
					{
						messageEditTextEnabled.setValue(true);
						MessageGroupPageDto messageGroupPage = antecedent.getValue();
						
						List<ConversationItemViewModel> newItems = mapper.map(messageGroupPage);
						// Only the first mapped item of the response is appended as the sent
						// message.
						ConversationItemViewModel sentMessage = newItems.get(0);
						
						if(conversationId.getValue().intValue() == 0)
						{
							conversationId.setValue(messageGroupPage.metadata.conversationId);
							// For a new conversation the paging cursor also comes from metadata,
							// not from a loaded page.
							lastItemId.setValue(messageGroupPage.metadata.lastItemId);
						}
						
						if(participantId.getValue().intValue() == 0)
						{
							participantId.setValue(getOtherParticipantId(messageGroupPage.metadata));
						}
						
						if(folder.getValue() == null)
						{
							folder.setValue(messageGroupPage.metadata.folderName);
						}
						// Appended at the end of the list; its later push is skipped because
						// referenceIds already holds its id.
						conversationItemList.getList().add(sentMessage);
						typingIndicatorLastSentMs = 0L; //Send typing indicator when first key is pressed after this point
						
						return null;
					}
				}).continueOnFaultWith(new ContinuationTaskProvider<Void, Void>()
						{
							@Override
							public Task<Void> get(Task<Void> antecedent)
							{
								// Restoring the text goes through the observer, so it turns
								// sendEnabled back on and may send a typing signal. The used
								// reference id stays in referenceIds, and a retry uses a new one.
								messageEditTextEnabled.setValue(true);
								messageBodyText.setValue(bodyText);
								Exception sendException = antecedent.getException();
								// A 403 carried as the cause of the task's exception is shown as
								// the blocked-user error message; any other failure is returned as
								// a faulted task.
								if(sendException.getCause() instanceof HttpResponseException)
								{
									HttpResponseException hre = (HttpResponseException)sendException.getCause();
									if(hre.getStatusCode() == HttpStatus.SC_FORBIDDEN)
									{
										return errorHandler.showError(0, R.string.messages_blocked_user_error_message, 0);
									}
								}
								
								return Task.getFaulted(Void.class, sendException);
							}
						});
			}
			
			return result;
		}
	});
	
	public final Command<NewConversationItemDto> newConversationItem = new Command<NewConversationItemDto>("newConversationItem", new CommandLogic<NewConversationItemDto>()
	{
		@Override
		public Task<Void> execute(NewConversationItemDto newConversationItem)
		{
			//Make sure the item belongs to this view model's conversation.
			if(conversationId.getValue().intValue() == newConversationItem.conversationId)
			{
				//The new message will replace the typing indicator.
				//Clear the timer and call toggle with false in case another message arrives before the indicator's expiration.
				clearTypingIndicatorTimer();
				toggleTypingIndicator.execute(false);
				
				//Only add an item once, even if it is received more than once
				if(!referenceIds.getList().contains(newConversationItem.referenceId))
				{
					referenceIds.getList().add(newConversationItem.referenceId);
					
					ConversationItemViewModel item = mapper.map(newConversationItem);
					List<ConversationItemViewModel> currentItems = conversationItemList.getList();
					if(currentItems.size() > 0)
					{
						// This compares the pushed item with the list's last item and hides the
						// new item's avatar when it continues another author's run; own messages
						// keep their flag.
						ConversationItemViewModel newestItem = currentItems.get(currentItems.size() - 1);
						if(item.authorProfileId == newestItem.authorProfileId && !item.isOwnMessage)
						{
							item.showAuthorImage = false;
						}
					}
					
					currentItems.add(item);
				}
			}
			
			// Returns a completed task in every case, including items that belong to other
			// conversations or are duplicates.
			return Task.getCompleted(Void.class, null);
		}
	});
	
	/**
	 * Runs before the insert with the number of items about to be put at index 0; afterPrepend
	 * gets the same count after the insert.
	 */
	public final ViewAction<Integer, Void> beforePrepend = new ViewAction<Integer, Void>(Integer.class, Void.class, "beforeLoad");
	public final ViewAction<Integer, Void> afterPrepend = new ViewAction<Integer, Void>(Integer.class, Void.class, "afterPrepend");
	/**
	 * true shows the indicator and false hides it; the expiry task calls it from the Timer thread.
	 */
	public final ViewAction<Boolean, Void> toggleTypingIndicator = new ViewAction<Boolean, Void>(Boolean.class, Void.class, "toggleTypingIndicator");
}
