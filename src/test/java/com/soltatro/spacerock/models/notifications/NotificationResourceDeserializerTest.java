/*
 * Checks that the resource deserializer picks the right DTO class for a resource type and hands
 * the work to the JSON serializer. Each test stubs a mocked serializer to return a new instance of
 * the expected class only when asked for that class. It then checks for one call and for the class
 * of the result.
 */
package com.soltatro.spacerock.models.notifications;

import android.test.AndroidTestCase;

import com.soltatro.android.json.JsonSerializer;
import com.soltatro.spacerock.models.images.PhotoDto;
import com.soltatro.spacerock.models.profiles.ProfileDto;
import com.soltatro.spacerock.notifications.NotificationResourceType;

import org.mockito.Matchers;
import org.mockito.Mock;
import org.mockito.Mockito;
import org.mockito.MockitoAnnotations;

public class NotificationResourceDeserializerTest extends AndroidTestCase {

	@Mock
	private JsonSerializer serializer;
	
	private NotificationResourceDeserializer target;

	@Override
	protected void setUp() throws Exception {
		super.setUp();
		MockitoAnnotations.initMocks(this);
		
		this.target = new NotificationResourceDeserializerImpl(this.serializer);
	}
	
	private void deserializeTest(NotificationResourceType resourceType, Class<?> expectedResourceTypeClass) {
		// The JSON content does not matter, because the mock accepts any string.
		String json = "";
		Object expectedResult = null;
		
		try {
			// The DTO class needs an accessible no-argument constructor. Otherwise the test fails
			// with the exception's message.
			expectedResult = expectedResourceTypeClass.newInstance();
		} catch (InstantiationException e) {
			fail(e.getMessage());
		} catch (IllegalAccessException e) {
			fail(e.getMessage());
		}
		
		Mockito.doReturn(expectedResult).when(this.serializer).fromJson(Matchers.any(String.class), Matchers.eq(expectedResourceTypeClass));
		
		Object result = this.target.deserialize(resourceType, json);
		
		// Exactly one call with the expected class confirms that the lookup chose that class.
		Mockito.verify(this.serializer, Mockito.times(1)).fromJson(Matchers.any(String.class), Matchers.eq(expectedResourceTypeClass));
		
		assertNotNull(result);
		assertEquals(expectedResult.getClass(), result.getClass());
	}
	
	public void testDeserializeProfile() {
		deserializeTest(NotificationResourceType.Profile, ProfileDto.class);
	}
	
	public void testDeserializeImage() {
		deserializeTest(NotificationResourceType.Image, PhotoDto.class);
	}
	
}
