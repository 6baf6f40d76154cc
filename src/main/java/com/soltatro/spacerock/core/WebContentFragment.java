package com.soltatro.spacerock.core;

import android.app.ActionBar;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.inject.Inject;
import com.soltatro.android.graphics.TypefaceProvider;
import com.soltatro.spacerock.home.HomeActivity;
import com.soltatro.spacerock.maincontentfragment.HomeIconActionMode;
import com.soltatro.spacerock.maincontentfragment.MainContentFragment;
import com.soltatro.spacerock.models.core.WebContentParameterDto;

/**
 * Shows the web page named by the WebContentParameterDto found under "webContentParam_dto" in the
 * arguments. The same parameter gives the action bar title, the home icon and the bottom nav.
 */
public class WebContentFragment extends MainContentFragment
{
    /**
     * The key HomeActivity and WebContentWithoutShellActivity put the parameter under.
     */
    private static final String ARG_WEB_CONTENT_PARAM = "webContentParam_dto";

    @Inject
    private TypefaceProvider typefaceProvider;

    private WebContentParameterDto param;
    private WebView webView;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        param = (WebContentParameterDto) getArguments().getSerializable(ARG_WEB_CONTENT_PARAM);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        LinearLayout layout = new LinearLayout(getActivity());
        layout.setOrientation(LinearLayout.VERTICAL);

        // The page header is the title shown above the page, apart from the action bar.
        if (param.showPageHeader)
        {
            TextView header = new TextView(getActivity());
            header.setText(param.title);
            header.setTypeface(typefaceProvider.getTypeface("Medium.ttf"));
            int padding = (int) (12 * getResources().getDisplayMetrics().density);
            header.setPadding(padding, padding, padding, padding);
            layout.addView(header, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        }

        webView = new WebView(getActivity());
        // Links on the page open in this view rather than in a browser.
        webView.setWebViewClient(new WebViewClient());
        layout.addView(webView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));

        return layout;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);
        webView.loadUrl(param.webUrl);
    }

    @Override
    public void onDestroyView()
    {
        super.onDestroyView();
        webView.destroy();
        webView = null;
    }

    @Override
    public void setupActionBar(ActionBar actionBar)
    {
        // The home icon is shown only where it has something to do: Back, or the drawer of
        // HomeActivity.
        int options = ActionBar.DISPLAY_SHOW_TITLE;
        if (getHomeIconActionMode() != HomeIconActionMode.Custom)
        {
            options |= ActionBar.DISPLAY_SHOW_HOME;
        }
        actionBar.setDisplayOptions(options);
        actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
        actionBar.setTitle(param.title);
    }

    @Override
    public HomeIconActionMode getHomeIconActionMode()
    {
        if (param.showBackButton)
        {
            return HomeIconActionMode.Back;
        }
        // Without HomeActivity there is no drawer, so no drawer icon is set.
        return getActivity() instanceof HomeActivity ? HomeIconActionMode.Drawer : HomeIconActionMode.Custom;
    }

    @Override
    public boolean hasBottomNav()
    {
        return param.showBottomNav;
    }

    @Override
    public String getFunctionalContext()
    {
        return "WebContent";
    }
}
