/*
 * Serializable options for showing a web page: its URL, its title, and whether to show the page
 * header, bottom navigation and back button.
 */
package com.soltatro.spacerock.models.core;

import java.io.Serializable;

public final class WebContentParameterDto implements Serializable
{
    private static final long serialVersionUID = 6158336611284411990L;
    
    public String webUrl;
    public String title;
    public boolean showPageHeader;
    public boolean showBottomNav;
    public boolean showBackButton;
}
