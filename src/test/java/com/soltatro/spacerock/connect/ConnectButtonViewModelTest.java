/*
 * Unit tests for ConnectButtonViewModel, built in setUp from Mockito mocks of the connection
 * provider, mapper, error handler, serializer and session. Most tests set outboundState, stub a
 * provider call with a completed or faulted Task, run toggleOutboundState and wait for it. They
 * then check the resulting state and which mocks were called. The rest cover the derived
 * isVisible, isInboundConnected, isOutboundConnected and canConnectOneWayOnly values and the
 * saving of state.
 */
package com.soltatro.spacerock.connect;

import android.os.Bundle;

import com.soltatro.android.mvvm.ViewModelSerializer;
import com.soltatro.android.mvvm.errorhandling.ErrorHandler;
import com.soltatro.android.testing.Assertions;
import com.soltatro.android.testing.MySpaceTestCase;
import com.soltatro.android.threading.Task;
import com.soltatro.spacerock.R;
import com.soltatro.spacerock.models.connect.ConnectionProvider;
import com.soltatro.spacerock.models.connect.ConnectionStateDto;
import com.soltatro.spacerock.models.connect.OutboundConnectionStatusDto;
import com.soltatro.spacerock.models.core.Session;
import com.soltatro.spacerock.models.profiles.ProfileDto;

import org.mockito.Matchers;
import org.mockito.Mock;
import org.mockito.Mockito;
import org.mockito.MockitoAnnotations;

public class ConnectButtonViewModelTest extends MySpaceTestCase
{
	@Mock
	private ConnectionProvider connectionProvider;
	
	@Mock
	private ConnectMapper mapper;
	
	@Mock
	private ErrorHandler errorHandler;
	
	@Mock
	private ViewModelSerializer serializer;
	
	@Mock
	private Session session;
	
	/**
	 * Rebuilt in setUp before every test, so state set by one test never carries into the next.
	 */
	private ConnectButtonViewModel target;
	
	@Override
	protected void setUp() throws Exception
	{
		super.setUp();
		// Mocks must be created before the constructor call below, or the view model would receive
		// null collaborators.
		MockitoAnnotations.initMocks(this);
		target = new ConnectButtonViewModel(this.connectionProvider, this.mapper, this.errorHandler, this.serializer, this.session);
		// Every test starts with a non-null target key; the tests of the missing-key path clear it
		// themselves.
		this.target.toEntityKey.setValue("heoutnahuesthaoushause");
	}

	@Override
	protected void tearDown() throws Exception
	{
		super.tearDown();
	}
	
	/**
	 * Before stubbing, session.getProfile returns Mockito's default null and the button is
	 * visible. Once the session profile's entityKey equals toEntityKey the button is hidden, and a
	 * different key shows it again.
	 */
	public void testIsVisible()
	{
		assertTrue(this.target.isVisible.getValue());
		
		String entityKey = "eutahoentuhaoesua";
		ProfileDto profile = new ProfileDto();
		profile.entityKey = entityKey;
		Mockito.doReturn(profile).when(this.session).getProfile();
		
		assertTrue(this.target.isVisible.getValue());
		
		this.target.toEntityKey.setValue(entityKey);
		assertFalse(this.target.isVisible.getValue());
		
		this.target.toEntityKey.setValue("etuhaoesuaheos");
		assertTrue(this.target.isVisible.getValue());
	}
	
	/**
	 * Starting from CONNECTED, the toggle must call disconnect rather than connect. It must then
	 * store whatever the mapper returns for the response's outboundState, which here maps
	 * NOT_CONNECTED to NOT_CONNECTED.
	 */
	public void testDisconnectSuccess()
	{
		ConnectionState oldState = ConnectionState.CONNECTED;
		ConnectionState newState = ConnectionState.NOT_CONNECTED;
		ConnectionStateDto newStateDto = ConnectionStateDto.NOT_CONNECTED;
		
		this.target.outboundState.setValue(oldState);
		
		OutboundConnectionStatusDto responseDto = new OutboundConnectionStatusDto();
		responseDto.outboundState = newStateDto;
		Mockito.doReturn(newState).when(this.mapper).map(newStateDto);
		Mockito.doReturn(Task.getCompleted(OutboundConnectionStatusDto.class, responseDto)).when(this.connectionProvider).disconnect(this.target.toEntityKey.getValue());
		
		this.target.toggleOutboundState.execute(null).waitForCompletion();
		assertEquals(newState, this.target.outboundState.getValue());
		
		Mockito.verify(this.mapper, Mockito.times(1)).map(newStateDto);
		Mockito.verify(this.connectionProvider, Mockito.times(1)).disconnect(this.target.toEntityKey.getValue());
	}
	
	/**
	 * Same flow as the success case, but the response reports DECLINED rather than NOT_CONNECTED;
	 * the view model must keep the state from the response, not the one it expected.
	 */
	public void testDisconnectBounce()
	{
		ConnectionState oldState = ConnectionState.CONNECTED;
		ConnectionState newState = ConnectionState.DECLINED;
		ConnectionStateDto newStateDto = ConnectionStateDto.DECLINED;
		
		this.target.outboundState.setValue(oldState);
		
		OutboundConnectionStatusDto responseDto = new OutboundConnectionStatusDto();
		responseDto.outboundState = newStateDto;
		Mockito.doReturn(newState).when(this.mapper).map(newStateDto);
		Mockito.doReturn(Task.getCompleted(OutboundConnectionStatusDto.class, responseDto)).when(this.connectionProvider).disconnect(this.target.toEntityKey.getValue());
		
		this.target.toggleOutboundState.execute(null).waitForCompletion();
		assertEquals(newState, this.target.outboundState.getValue());
		
		Mockito.verify(this.mapper, Mockito.times(1)).map(newStateDto);
		Mockito.verify(this.connectionProvider, Mockito.times(1)).disconnect(this.target.toEntityKey.getValue());
	}
	
	public void testDisconnectFailure()
	{
		ConnectionState oldState = ConnectionState.CONNECTED;
		
		this.target.outboundState.setValue(oldState);
		
		// A faulted Task sends the toggle down its error path.
		Mockito.doReturn(Task.getFaulted(OutboundConnectionStatusDto.class, new RuntimeException())).when(this.connectionProvider).disconnect(this.target.toEntityKey.getValue());
		// showError is stubbed to return a completed Task because an unstubbed mock would return
		// null instead.
		Mockito.doReturn(Task.getCompleted(Void.class, null)).when(this.errorHandler).showError(R.string.connect_disconnect_failure);
		
		this.target.toggleOutboundState.execute(null).waitForCompletion();
		
		Mockito.verify(this.connectionProvider, Mockito.times(1)).disconnect(this.target.toEntityKey.getValue());
		// Matchers.notNull accepts any message and throwable, so the test requires only one report
		// per failure, alongside the disconnect-specific message.
		Mockito.verify(this.errorHandler, Mockito.times(1)).reportError(Matchers.notNull(String.class), Matchers.notNull(Throwable.class));
		Mockito.verify(this.errorHandler, Mockito.times(1)).showError(R.string.connect_disconnect_failure);
	}
	
	/**
	 * With no target key, the toggle must not reach the provider.
	 */
	public void testDisconnectNoToEntityKey()
	{
		this.target.toEntityKey.setValue(null);
		this.target.toggleOutboundState.execute(null).waitForCompletion();
		// The expected argument is the current key, which is null at this point.
		Mockito.verify(this.connectionProvider, Mockito.never()).disconnect(this.target.toEntityKey.getValue());
	}
	
	public void testConnectSuccess()
	{
		ConnectionState oldState = ConnectionState.NOT_CONNECTED;
		ConnectionState newState = ConnectionState.CONNECTED;
		ConnectionStateDto newStateDto = ConnectionStateDto.CONNECTED;
		
		this.target.outboundState.setValue(oldState);
		
		OutboundConnectionStatusDto responseDto = new OutboundConnectionStatusDto();
		responseDto.outboundState = newStateDto;
		Mockito.doReturn(newState).when(this.mapper).map(newStateDto);
		// From NOT_CONNECTED the toggle must call connect rather than disconnect.
		Mockito.doReturn(Task.getCompleted(OutboundConnectionStatusDto.class, responseDto)).when(this.connectionProvider).connect(this.target.toEntityKey.getValue());
		
		this.target.toggleOutboundState.execute(null).waitForCompletion();
		assertEquals(newState, this.target.outboundState.getValue());
		
		Mockito.verify(this.mapper, Mockito.times(1)).map(newStateDto);
		Mockito.verify(this.connectionProvider, Mockito.times(1)).connect(this.target.toEntityKey.getValue());
	}
	
	/**
	 * A connect may come back as PENDING instead of CONNECTED, and the state from the response
	 * wins.
	 */
	public void testConnectBounce()
	{
		ConnectionState oldState = ConnectionState.NOT_CONNECTED;
		ConnectionState newState = ConnectionState.PENDING;
		ConnectionStateDto newStateDto = ConnectionStateDto.PENDING;
		
		this.target.outboundState.setValue(oldState);
		
		OutboundConnectionStatusDto responseDto = new OutboundConnectionStatusDto();
		responseDto.outboundState = newStateDto;
		Mockito.doReturn(newState).when(this.mapper).map(newStateDto);
		Mockito.doReturn(Task.getCompleted(OutboundConnectionStatusDto.class, responseDto)).when(this.connectionProvider).connect(this.target.toEntityKey.getValue());
		
		this.target.toggleOutboundState.execute(null).waitForCompletion();
		assertEquals(newState, this.target.outboundState.getValue());
		
		Mockito.verify(this.mapper, Mockito.times(1)).map(newStateDto);
		Mockito.verify(this.connectionProvider, Mockito.times(1)).connect(this.target.toEntityKey.getValue());
	}
	
	public void testConnectFailureOnConnect()
	{
		ConnectionState oldState = ConnectionState.NOT_CONNECTED;
		
		this.target.outboundState.setValue(oldState);
		
		Mockito.doReturn(Task.getFaulted(OutboundConnectionStatusDto.class, new RuntimeException())).when(this.connectionProvider).connect(this.target.toEntityKey.getValue());
		Mockito.doReturn(Task.getCompleted(Void.class, null)).when(this.errorHandler).showError(R.string.connect_connect_failure);
		
		this.target.toggleOutboundState.execute(null).waitForCompletion();
		
		Mockito.verify(this.connectionProvider, Mockito.times(1)).connect(this.target.toEntityKey.getValue());
		Mockito.verify(this.errorHandler, Mockito.times(1)).reportError(Matchers.notNull(String.class), Matchers.notNull(Throwable.class));
		Mockito.verify(this.errorHandler, Mockito.times(1)).showError(R.string.connect_connect_failure);
		// On failure, outboundState must keep the value it had before the toggle.
		assertEquals(ConnectionState.NOT_CONNECTED, this.target.outboundState.getValue());
	}
	
	/**
	 * Disconnect counterpart of the previous test: the error path uses the disconnect message, and
	 * the state stays CONNECTED.
	 */
	public void testConnectFailureOnDisconnect()
	{
		ConnectionState oldState = ConnectionState.CONNECTED;
		
		this.target.outboundState.setValue(oldState);
		
		Mockito.doReturn(Task.getFaulted(OutboundConnectionStatusDto.class, new RuntimeException())).when(this.connectionProvider).disconnect(this.target.toEntityKey.getValue());
		Mockito.doReturn(Task.getCompleted(Void.class, null)).when(this.errorHandler).showError(R.string.connect_disconnect_failure);
		
		this.target.toggleOutboundState.execute(null).waitForCompletion();
		
		Mockito.verify(this.connectionProvider, Mockito.times(1)).disconnect(this.target.toEntityKey.getValue());
		Mockito.verify(this.errorHandler, Mockito.times(1)).reportError(Matchers.notNull(String.class), Matchers.notNull(Throwable.class));
		Mockito.verify(this.errorHandler, Mockito.times(1)).showError(R.string.connect_disconnect_failure);
		assertEquals(ConnectionState.CONNECTED, this.target.outboundState.getValue());
	}
	
	public void testConnectNoToEntityKey()
	{
		this.target.toEntityKey.setValue(null);
		this.target.toggleOutboundState.execute(null).waitForCompletion();
		Mockito.verify(this.connectionProvider, Mockito.never()).connect(this.target.toEntityKey.getValue());
	}
	
	/**
	 * CONNECTED and PENDING give true; BLOCKED, DECLINED and NOT_CONNECTED give false, as does the
	 * initial state. Each check after a setValue runs through Assertions.assertInTimeframe with
	 * the arguments 10 and 100 rather than asserting right away.
	 */
	public void testIsOutboundConnected()
	{
		assertFalse(this.target.isOutboundConnected.getValue().booleanValue());
		
		this.target.outboundState.setValue(ConnectionState.CONNECTED);
		Assertions.assertInTimeframe(10, 100, new Runnable()
		{
			public void run()
			{
				assertTrue(ConnectButtonViewModelTest.this.target.isOutboundConnected.getValue().booleanValue());
			}
		});
		
		this.target.outboundState.setValue(ConnectionState.BLOCKED);
		Assertions.assertInTimeframe(10, 100, new Runnable()
		{
			public void run()
			{
				assertFalse(ConnectButtonViewModelTest.this.target.isOutboundConnected.getValue().booleanValue());
			}
		});
		
		this.target.outboundState.setValue(ConnectionState.PENDING);
		Assertions.assertInTimeframe(10, 100, new Runnable()
		{
			public void run()
			{
				assertTrue(ConnectButtonViewModelTest.this.target.isOutboundConnected.getValue().booleanValue());
			}
		});
		
		this.target.outboundState.setValue(ConnectionState.DECLINED);
		Assertions.assertInTimeframe(10, 100, new Runnable()
		{
			public void run()
			{
				assertFalse(ConnectButtonViewModelTest.this.target.isOutboundConnected.getValue().booleanValue());
			}
		});
		
		// Setting CONNECTED again after DECLINED shows that the value can return to true, not just
		// become true once.
		this.target.outboundState.setValue(ConnectionState.CONNECTED);
		Assertions.assertInTimeframe(10, 100, new Runnable()
		{
			public void run()
			{
				assertTrue(ConnectButtonViewModelTest.this.target.isOutboundConnected.getValue().booleanValue());
			}
		});
		
		this.target.outboundState.setValue(ConnectionState.NOT_CONNECTED);
		Assertions.assertInTimeframe(10, 100, new Runnable()
		{
			public void run()
			{
				assertFalse(ConnectButtonViewModelTest.this.target.isOutboundConnected.getValue().booleanValue());
			}
		});
	}
	
	/**
	 * The same table as the outbound test, applied to inboundState and isInboundConnected.
	 */
	public void testIsInboundConnected()
	{
		assertFalse(this.target.isInboundConnected.getValue().booleanValue());
		
		this.target.inboundState.setValue(ConnectionState.CONNECTED);
		Assertions.assertInTimeframe(10, 100, new Runnable()
		{
			public void run()
			{
				assertTrue(ConnectButtonViewModelTest.this.target.isInboundConnected.getValue().booleanValue());
			}
		});
		
		this.target.inboundState.setValue(ConnectionState.BLOCKED);
		Assertions.assertInTimeframe(10, 100, new Runnable()
		{
			public void run()
			{
				assertFalse(ConnectButtonViewModelTest.this.target.isInboundConnected.getValue().booleanValue());
			}
		});
		
		this.target.inboundState.setValue(ConnectionState.PENDING);
		Assertions.assertInTimeframe(10, 100, new Runnable()
		{
			public void run()
			{
				assertTrue(ConnectButtonViewModelTest.this.target.isInboundConnected.getValue().booleanValue());
			}
		});
		
		this.target.inboundState.setValue(ConnectionState.DECLINED);
		Assertions.assertInTimeframe(10, 100, new Runnable()
		{
			public void run()
			{
				assertFalse(ConnectButtonViewModelTest.this.target.isInboundConnected.getValue().booleanValue());
			}
		});
		
		this.target.inboundState.setValue(ConnectionState.CONNECTED);
		Assertions.assertInTimeframe(10, 100, new Runnable()
		{
			public void run()
			{
				assertTrue(ConnectButtonViewModelTest.this.target.isInboundConnected.getValue().booleanValue());
			}
		});
		
		this.target.inboundState.setValue(ConnectionState.NOT_CONNECTED);
		Assertions.assertInTimeframe(10, 100, new Runnable()
		{
			public void run()
			{
				assertFalse(ConnectButtonViewModelTest.this.target.isInboundConnected.getValue().booleanValue());
			}
		});
	}
	
	/**
	 * canConnectOneWayOnly starts false and is taken from the provider for whichever key
	 * toEntityKey holds. Each key change leads to exactly one provider query for the new key.
	 */
	public void testIsOnewayConnectionOnly()
	{
		assertFalse(this.target.canConnectOneWayOnly.getValue().booleanValue());
		
		String key0 = "eoutaheonsuhaesuhas";
		String key1 = "euatheouath";
		Mockito.doReturn(true).when(this.connectionProvider).canConnectOneWayOnly(key0);
		this.target.toEntityKey.setValue(key0);
		assertTrue(this.target.canConnectOneWayOnly.getValue());
		Mockito.verify(this.connectionProvider, Mockito.times(1)).canConnectOneWayOnly(key0);
		
		// This re-stubs key0 only; key1 was never stubbed, so the false seen below comes from
		// Mockito's default for boolean.
		Mockito.doReturn(false).when(this.connectionProvider).canConnectOneWayOnly(key0);
		this.target.toEntityKey.setValue(key1);
		assertFalse(this.target.canConnectOneWayOnly.getValue());
		Mockito.verify(this.connectionProvider, Mockito.times(1)).canConnectOneWayOnly(key1);
	}
	
	/**
	 * saveState and restoreState must each pass through to the serializer with the bundle, the key
	 * and exactly these three properties in this order: toEntityKey, inboundState, outboundState.
	 */
	public void testSerialization()
	{
		Bundle bundle = new Bundle();
		String key = "etuhaosenuhaoseuthaoseuhta";
		
		this.target.saveState(bundle, key);
		Mockito.verify(this.serializer, Mockito.times(1)).saveState(
			bundle,
			key,
			this.target.toEntityKey,
			this.target.inboundState,
			this.target.outboundState);
		
		this.target.restoreState(bundle, key);
		Mockito.verify(this.serializer, Mockito.times(1)).restoreState(
			bundle,
			key,
			this.target.toEntityKey,
			this.target.inboundState,
			this.target.outboundState);
	}
}
