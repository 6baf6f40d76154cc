/*
 * Full-screen host for a WebContentFragment. On resume it gets a WebContentParameterDto, either
 * from the navigation logic through setWebContentParam or from the launching intent, checks that
 * the DTO has a web URL and adds the fragment under a fixed tag. When navigation completes,
 * setWebContentParam must already have run, because navigate passes whatever param holds into the
 * fragment's arguments.
 */
package com.soltatro.spacerock.core;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;

import com.google.inject.Inject;
import com.soltatro.android.json.JsonSerializer;
import com.soltatro.spacerock.R;
import com.soltatro.spacerock.models.core.WebContentParameterDto;
import com.soltatro.spacerock.navigation.Navigator;

import roboguice.activity.RoboFragmentActivity;

public class WebContentWithoutShellActivity extends RoboFragmentActivity
{

    @Inject private JsonSerializer serializer;
    @Inject private Navigator navigator;
    private WebContentParameterDto param;


    @Override
    protected void onCreate( Bundle savedInstanceState )
    {
        super.onCreate( savedInstanceState );
        setContentView( R.layout.webcontent_withoutshell_view );
    }

    @Override
    protected void onResume()
    {
        super.onResume();

        // When completeNavigation returns true, the param already held is used. Otherwise it is
        // parsed from the intent, which must carry a data URI with a "request" query parameter.
        // A fragment is committed only while none is shown; the fragment manager keeps it across
        // resumes and re-creation.
        final boolean navigated = navigator.completeNavigation();
        if ( getSupportFragmentManager().findFragmentByTag( "WebContentWithoutShellFragment" ) == null )
        {
            if ( !navigated )
            {
                getParamFromIntent();
            }

            navigate();
        }
    }

    @Override
    public void onBackPressed()
    {
        super.onBackPressed();

        // The superclass handles the press first, which pops the fragment's back-stack entry;
        // finishing the activity afterwards means one press leaves the screen.
        finish();
    }

    private void navigate()
    {
        Bundle webContentArgs = new Bundle();
        // The DTO reaches the fragment as a Serializable argument under this key.
        webContentArgs.putSerializable( "webContentParam_dto", param );

        Fragment webContentFragment = new WebContentFragment();
        webContentFragment.setArguments( webContentArgs );

        FragmentTransaction fTransaction = getSupportFragmentManager().beginTransaction();
        // This tag must match the lookup in onResume, or every resume would add another fragment.
        fTransaction.replace( R.id.webcontent_frame, webContentFragment, "WebContentWithoutShellFragment" );
        fTransaction.addToBackStack( "WebContentWithoutShellFragment" );
        fTransaction.commit();
    }

    protected void setWebContentParam( WebContentParameterDto param )
    {
        this.param = param;

        validateParam();
    }

    private void validateParam()
    {
        // A null DTO, or one whose webUrl is null or empty, throws IllegalArgumentException.
        if ( param == null
            || param.webUrl == null || param.webUrl.isEmpty() )
        {
            throw new IllegalArgumentException( "Invalid/incomplete params" );
        }
    }

    private void getParamFromIntent()
    {
        // The intent must carry a data URI; without one getData returns null and this line throws.
        String requestJson = getIntent().getData().getQueryParameter( "request" );
        param = serializer.fromJson( requestJson, WebContentParameterDto.class );

        validateParam();
    }
}
