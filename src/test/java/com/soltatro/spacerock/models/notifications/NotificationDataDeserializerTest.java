/*
 * Unit-tests NotificationDataDeserializerImpl against a mocked JsonSerializer. It covers a mapped
 * notification type and an unmapped one.
 */
package com.soltatro.spacerock.models.notifications;

import com.soltatro.android.json.JsonSerializer;
import com.soltatro.android.testing.MySpaceTestCase;

import org.mockito.Mock;
import org.mockito.Mockito;
import org.mockito.MockitoAnnotations;

public class NotificationDataDeserializerTest extends MySpaceTestCase {
    @Mock
    private JsonSerializer serializer;
    private NotificationDataDeserializer target;

    @Override
    protected void setUp() throws Exception {
        super.setUp();
        MockitoAnnotations.initMocks(this);
        target = new NotificationDataDeserializerImpl(serializer);
    }

    @SuppressWarnings("unchecked")
    public void testDeserializationExists() {
        String json = "json";
        // The stub returns an empty array, so a non-null result proves the mapped class was
        // requested. The verify then checks that fromJson was called exactly once, with that exact
        // class.
        Mockito.when(serializer.fromJson(json, NotificationCommentDto[].class)).thenReturn(new NotificationCommentDto[0]);
        assertNotNull(target.deserialize(NotificationType.CommentStatus, json));
        Mockito.verify(serializer).fromJson(json, NotificationCommentDto[].class);
    }

    public void testDeserializationDoesntExist() {
        // ConnectProfile has no mapping, so null comes back and the mock is never consulted. The
        // json argument is therefore irrelevant.
        assertNull(target.deserialize(NotificationType.ConnectProfile, ""));
    }
}
