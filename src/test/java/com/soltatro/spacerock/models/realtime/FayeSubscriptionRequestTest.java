/*
 * Checks that FayeSubscribeRequest.newInstance copies the client id and subscription into
 * top-level fields and puts the token under ext.
 */
package com.soltatro.spacerock.models.realtime;

import android.test.AndroidTestCase;

public class FayeSubscriptionRequestTest extends AndroidTestCase {

    private String clientId;
    private String subscription;
    private String subscriptionToken;
    private FayeSubscribeRequest target;

    @Override
    protected void setUp() throws Exception {
        super.setUp();
        this.clientId = "client1";
        this.subscription = "/my/sub";
        this.subscriptionToken = "token";
        // setUp builds a new request from fixed sample values before each test.
        this.target = FayeSubscribeRequest.newInstance(clientId, subscription, subscriptionToken);
    }

    public void testNewInstance() {
        assertEquals(clientId, target.clientId);
        assertEquals(subscription, target.subscription);
        // The token sits inside the nested ext object rather than beside the other two fields, and
        // this assertion fixes that shape.
        assertEquals(subscriptionToken, target.ext.subscriptionToken);
    }
}
