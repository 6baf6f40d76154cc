/*
 * Builds the app-wide RoboGuice injector when the process starts, from the default Robo module
 * plus the feature modules listed in onCreate. It publishes the injector and the module array
 * through static fields. Once the injector is installed, it initializes camera settings with the
 * application. It also offers a connectivity check based on the active network.
 */
package com.soltatro.spacerock;

import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.multidex.MultiDexApplication;

import com.google.inject.Injector;
import com.google.inject.Module;
import com.soltatro.android.MySpaceModule;
import com.soltatro.android.graphics.GraphicsModule;
import com.soltatro.android.http.HttpModule;
import com.soltatro.android.json.JsonModule;
import com.soltatro.android.mvvm.MvvmModule;
import com.soltatro.android.mvvm.bindings.MvvmBindingsModule;
import com.soltatro.android.mvvm.bindings.activities.MvvmActivityBindingsModule;
import com.soltatro.android.mvvm.errorhandling.ErrorHandlingModule;
import com.soltatro.spacerock.beacon.BeaconModule;
import com.soltatro.spacerock.camera.CameraSettings;
import com.soltatro.spacerock.comments.CommentsModule;
import com.soltatro.spacerock.connect.ConnectModule;
import com.soltatro.spacerock.core.CommonModule;
import com.soltatro.spacerock.dialogs.DialogModule;
import com.soltatro.spacerock.home.HomeModule;
import com.soltatro.spacerock.image.create.GifProviderModule;
import com.soltatro.spacerock.messages.MessagesModule;
import com.soltatro.spacerock.models.beacon.BeaconModelsModule;
import com.soltatro.spacerock.models.comments.CommentsModelsModule;
import com.soltatro.spacerock.models.connect.ConnectCoreModule;
import com.soltatro.spacerock.models.core.ModelsCoreModule;
import com.soltatro.spacerock.models.core.facebook.FacebookModule;
import com.soltatro.spacerock.models.core.twitter.TwitterModule;
import com.soltatro.spacerock.models.counters.CountersModelsModule;
import com.soltatro.spacerock.models.gcm.GcmModelsModule;
import com.soltatro.spacerock.models.images.ImagesModule;
import com.soltatro.spacerock.models.location.LocationModule;
import com.soltatro.spacerock.models.media.MediaModule;
import com.soltatro.spacerock.models.messages.MessagesModelsModule;
import com.soltatro.spacerock.models.notifications.NotificationsModelsModule;
import com.soltatro.spacerock.models.notifications.templates.NotificationsTemplatesModule;
import com.soltatro.spacerock.models.peoplebrowse.PeopleBrowseModelsModule;
import com.soltatro.spacerock.models.policy.PolicyModule;
import com.soltatro.spacerock.models.portfolio.ProfilePortfolioModule;
import com.soltatro.spacerock.models.presence.PresenceModelsModule;
import com.soltatro.spacerock.models.profiles.ProfilesModule;
import com.soltatro.spacerock.models.realtime.RealtimeModule;
import com.soltatro.spacerock.models.search.SearchModelsModule;
import com.soltatro.spacerock.models.settings.SettingsModule;
import com.soltatro.spacerock.models.signup.SignupModelModule;
import com.soltatro.spacerock.models.stream.StreamModule;
import com.soltatro.spacerock.navigation.NavigationModule;
import com.soltatro.spacerock.notifications.NotificationsModule;
import com.soltatro.spacerock.onboarding.OnboardingModule;
import com.soltatro.spacerock.peoplebrowse.PeopleBrowseModule;
import com.soltatro.spacerock.presence.PresenceModule;
import com.soltatro.spacerock.search.SearchModule;
import com.soltatro.spacerock.signin.SignInModule;
import com.soltatro.spacerock.signup.SignupModule;
import com.soltatro.spacerock.start.StartModule;

import org.acra.annotation.ReportsCrashes;

import roboguice.RoboGuice;

@ReportsCrashes(formKey = "")
public class SpacerockApplication extends MultiDexApplication {

    /**
     * Runs once per process before any activity is created; the static fields below stay null
     * until it finishes.
     */
    @Override
    public void onCreate() {
        super.onCreate();

        // Initialize DI modules
        modules = new Module[] {
                RoboGuice.newDefaultRoboModule(this),
                new SignupModule(),
                new CommentsModelsModule(),
                new CommentsModule(),
                new ProfilePortfolioModule(),
                new OnboardingModule(),
                new MvvmActivityBindingsModule(),
                new MySpaceModule(),
                new GraphicsModule(),
                new JsonModule(),
                new ModelsCoreModule(),
                new DialogModule(),
                new TwitterModule(),
                new FacebookModule(),
                new MvvmModule(),
                new MvvmBindingsModule(),
                new ErrorHandlingModule(),
                new HttpModule(),
                new MediaModule(),
                new ProfilesModule(),
                new ImagesModule(),
                new GifProviderModule(),
                new SearchModule(),
                new RealtimeModule(),
                new MessagesModule(),
                new MessagesModelsModule(),
                new SearchModelsModule(),
                new PeopleBrowseModelsModule(),
                new PeopleBrowseModule(),
                new ConnectCoreModule(),
                new StreamModule(),
                new NavigationModule(),
                new HomeModule(),
                new NotificationsModelsModule(),
                new NotificationsTemplatesModule(),
                new NotificationsModule(),
                new ConnectModule(),
                new SettingsModule(),
                new PresenceModelsModule(),
                new PresenceModule(),
                new CountersModelsModule(),
                new LocationModule(),
                new BeaconModule(),
                new BeaconModelsModule(),
                new GcmModelsModule(),
                new SignupModelModule(),
                new SignInModule(),
                new CommonModule(),
                new PolicyModule(),
                new StartModule()
        };

        // Combines the modules into the base injector that RoboGuice uses for injected activities
        // and objects. Guice rejects the configuration here if a type is bound in more than one
        // module, so a new module must not repeat an existing binding. The returned injector is
        // also kept in the static field.
        injector = RoboGuice.setBaseApplicationInjector(this, RoboGuice.DEFAULT_STAGE, modules);

        // Runs only after the injector exists, and receives the application as its context.
        CameraSettings.InitializeSettings(this);
    }

    /**
     * Shared across the process; it is null until onCreate has run, so code that reads it earlier
     * gets null.
     */
    public static Injector injector;

    /**
     * Holds the exact array passed to the injector, in the order listed in onCreate.
     */
    public static Module[] modules;

    /**
     * Returns true only when an active network exists and reports itself connected. With no active
     * network, getActiveNetworkInfo yields null and the result is false. It reflects a link to a
     * network, not a reachable host.
     */
    public boolean isConnectedInternet() {
        ConnectivityManager connectivityManager = (ConnectivityManager) this.getSystemService(CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo needs the ACCESS_NETWORK_STATE permission in the app manifest.
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnected();
    }

}
