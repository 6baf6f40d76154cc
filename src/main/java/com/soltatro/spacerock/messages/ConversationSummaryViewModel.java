/*
 * Plain data holder for one row of a conversation summary list: conversation id, participant name
 * and image, last message, unseen flag, display timestamp and update time.
 */
package com.soltatro.spacerock.messages;

import com.soltatro.android.mvvm.ThinViewModel;

public class ConversationSummaryViewModel implements ThinViewModel
{
	private static final long serialVersionUID = 1L;
	
	public int conversationId;
	public String participantName;
	public String lastMessage;
	public boolean hasUnseenMessages;
	public CharSequence timestamp;
	public String participantImageUrl;
	public long lastUpdateMillis;
}
