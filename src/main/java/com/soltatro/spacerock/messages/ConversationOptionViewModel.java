/*
 * Pairs an option's display title with the action it triggers; ConversationOptionsAdapter shows
 * the title as a row.
 */
package com.soltatro.spacerock.messages;

import com.soltatro.android.mvvm.ThinViewModel;

public class ConversationOptionViewModel implements ThinViewModel
{
    private static final long serialVersionUID = 1L;

    public String title;
    public ConversationOptionAction action;

    public ConversationOptionViewModel(String title, ConversationOptionAction action)
    {
        this.title = title;
        this.action = action;
    }
}
