/*
 * Checks that the Twitter provider builds its twitter4j client once and returns that same instance
 * on every call.
 */
package com.soltatro.spacerock.models.core.twitter;

import android.test.AndroidTestCase;

import com.soltatro.spacerock.models.core.ApiClient;
import com.soltatro.spacerock.models.core.Session;

import org.mockito.Mock;

public class TwitterProviderTest extends AndroidTestCase
{
    private TwitterProvider provider;

    @Mock
    private ApiClient apiClient;

    @Mock
    private Session session;

    @Override
    protected void setUp() throws Exception
    {
        super.setUp();

        // The constructor reads the API key and secret from the test context's resources, so those
        // strings must exist; apiClient and session are only stored, so the getTwitter test never
        // calls them.
        provider =  new TwitterProviderImpl(
                getContext().getResources(),
                apiClient,
                session);
    }

    @Override
    protected void tearDown() throws Exception
    {
        super.tearDown();
    }

    // ASSERT that the Twitter instance is not null and the same instance on every call of getTwitter()
    public void testGetTwitter()
    {
        assertNotNull( provider.getTwitter() );
        assertSame( provider.getTwitter(), provider.getTwitter() );
    }
}
