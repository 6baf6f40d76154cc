/*
 * Tests GcmHandlerStrategyFactoryImpl against a mocked strategy map and serializer. They cover the
 * three branches of type resolution and confirm that getStrategy returns whatever the map holds
 * for a type.
 */
package com.soltatro.spacerock.models.gcm;

import android.os.Bundle;

import com.soltatro.android.json.JsonSerializer;
import com.soltatro.android.testing.MySpaceTestCase;

import java.util.Map;

import org.mockito.Mock;
import org.mockito.MockitoAnnotations;

import static org.mockito.Mockito.verify;
import static org.mockito.Mockito.when;

public class GcmHandlerStrategyFactoryTest extends MySpaceTestCase {

    @Mock
    private Map<GcmMessageType, GcmHandlerStrategy> strategyMap;

    @Mock
    private JsonSerializer serializer;

    @Mock
    private GcmHandlerStrategy strategy;

    private GcmHandlerStrategyFactory target;


    @Override
    protected void setUp()
            throws Exception {

        super.setUp();
        MockitoAnnotations.initMocks(this);
        target = new GcmHandlerStrategyFactoryImpl(strategyMap, serializer);
    }

    public void testResolveMessageType() {

        // ARRANGE
        when(serializer.fromJson(GcmMessageType.NewMessage.toString(), GcmMessageType.class))
                .thenReturn(GcmMessageType.NewMessage);

        // ACT+ASSERT
        Bundle bundle = new Bundle();

        // The serializer is stubbed for "NewMessage" only, so this case resolves through that
        // stub.
        bundle.putString("type", GcmMessageType.NewMessage.toString());
        assertEquals(GcmMessageType.NewMessage, target.resolveMessageType(bundle));

        // Storing null makes getString return null, which takes the BroadcastNotification fallback
        // without calling the serializer.
        bundle.putString("type", null);
        assertEquals(GcmMessageType.BroadcastNotification, target.resolveMessageType(bundle));

        // The serializer stub does not cover this string, so the mock returns null and
        // resolveMessageType passes that null through.
        bundle.putString("type", "SOMETHING-UNDEFINED");
        assertNull(target.resolveMessageType(bundle));
    }

    public void testGetStrategyValidType() {

        // ARRANGE
        when(strategyMap.get(GcmMessageType.NewMessage)).thenReturn(strategy);

        // ACT
        GcmHandlerStrategy actual = target.getStrategy(GcmMessageType.NewMessage);

        // ASSERT
        verify(strategyMap).get(GcmMessageType.NewMessage);
        // assertSame confirms the exact instance from the map is returned, not a copy.
        assertSame(strategy, actual);
    }
}
