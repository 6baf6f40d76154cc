/*
 * Plain data for one message row, read by ConversationItemListAdapter for body, author image and
 * bubble colour.
 */
package com.soltatro.spacerock.messages;

import com.soltatro.android.mvvm.ThinViewModel;

public class ConversationItemViewModel implements ThinViewModel
{
    private static final long serialVersionUID = 1L;

    public int itemId;
    public int authorProfileId;
    public String bodyText;
    public boolean showAuthorImage;
    public String authorImageUrl;
    public boolean isOwnMessage;
}
