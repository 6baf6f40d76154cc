package com.soltatro.spacerock.models.core;

import android.test.AndroidTestCase;

public class TwitterProviderTest extends AndroidTestCase
{
    private TwitterProvider provider;

    @Override
    protected void setUp() throws Exception
    {
        super.setUp();
        // Builds the implementation directly from the test context's resources, without injection.
        this.provider = new TwitterProviderImpl(getContext().getResources());
    }

    @Override
    protected void tearDown() throws Exception
    {
        super.tearDown();
    }

    public void testGetTwitter()
    {
        // can't really test much without user interaction
        // at a minimum, make sure it's not null and a singleton
        assertNotNull(this.provider.getTwitter());
        // The same reference on both calls shows getTwitter does not build a new instance each
        // time.
        assertSame(this.provider.getTwitter(), this.provider.getTwitter());
    }
}
