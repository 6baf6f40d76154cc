/*
 * Tests ConnectMapperImpl.map. Each of the five ConnectionStateDto values must map to the
 * ConnectionState constant of the same name, and a null argument must throw
 * IllegalArgumentException. The image utility field is handed to the constructor, and
 * mapConnections is not exercised here.
 */
package com.soltatro.spacerock.connect;

import com.soltatro.android.testing.Assertions;
import com.soltatro.android.testing.MySpaceTestCase;
import com.soltatro.spacerock.models.connect.ConnectionStateDto;
import com.soltatro.spacerock.models.images.ImageInfoUtils;

import org.mockito.Mock;

public class ConnectMapperTest extends MySpaceTestCase
{
	@Mock
	private ImageInfoUtils imageUtils;
	
	private ConnectMapper target;
	
	@Override
	protected void setUp() throws Exception
	{
		super.setUp();
		this.target = new ConnectMapperImpl(this.imageUtils);
	}

	@Override
	protected void tearDown() throws Exception
	{
		super.tearDown();
	}
	
	public void testMapConnectionStateDto()
	{
		assertEquals(ConnectionState.BLOCKED, this.target.map(ConnectionStateDto.BLOCKED));
		assertEquals(ConnectionState.CONNECTED, this.target.map(ConnectionStateDto.CONNECTED));
		assertEquals(ConnectionState.DECLINED, this.target.map(ConnectionStateDto.DECLINED));
		assertEquals(ConnectionState.NOT_CONNECTED, this.target.map(ConnectionStateDto.NOT_CONNECTED));
		assertEquals(ConnectionState.PENDING, this.target.map(ConnectionStateDto.PENDING));
		// The expected name "dto" matches the argument named in the exception message of map.
		Assertions.assertThrowsIllegalArgument("dto", new Runnable()
			{
				public void run()
				{
					ConnectMapperTest.this.target.map(null);
				}
			});
	}
}
