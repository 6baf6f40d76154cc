/*
 * Builds one twitter4j client in the constructor, configured with the app's OAuth consumer key and
 * secret from string resources. getTwitter returns that same instance on every call, so any token
 * set on it is shared by all callers.
 */
package com.soltatro.spacerock.models.core;

import android.content.res.Resources;

import com.google.inject.Inject;
import com.soltatro.spacerock.R;

import twitter4j.Twitter;
import twitter4j.TwitterFactory;
import twitter4j.conf.Configuration;
import twitter4j.conf.ConfigurationBuilder;

final class TwitterProviderImpl implements TwitterProvider
{
    private final Twitter twitter;

    @Inject
    public TwitterProviderImpl(Resources resources)
    {
        String twitterApiKey = resources.getString(R.string.twitter_api_key);
        String twitterApiSecret = resources.getString(R.string.twitter_api_secret);

        ConfigurationBuilder builder = new ConfigurationBuilder();
        builder.setOAuthConsumerKey(twitterApiKey);
        builder.setOAuthConsumerSecret(twitterApiSecret);
        Configuration configuration = builder.build();

        TwitterFactory factory = new TwitterFactory(configuration);
        this.twitter = factory.getInstance();
    }

    @Override
    public final Twitter getTwitter()
    {
        return this.twitter;
    }

    @Override
    public void signOut()
    {
        // Only the user access token is dropped. The consumer key and secret stay, and the same
        // client instance stays in use.
        this.twitter.setOAuthAccessToken(null);
    }
}
