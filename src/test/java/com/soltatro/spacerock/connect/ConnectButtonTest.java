/*
 * Exercises ConnectButton together with a real ConnectButtonViewModel whose collaborators are
 * Mockito mocks. setUp attaches the view model through a mocked BinderFactory and checks that the
 * view's visibility is bound one way to isVisible. The tests then cover the view's state and key
 * accessors and the rule that the outbound change handler fires only when the view model's
 * outbound state changes, not when the view's setter is called.
 */
package com.soltatro.spacerock.connect;

import com.soltatro.android.ValueChangeHandler;
import com.soltatro.android.mvvm.Binder;
import com.soltatro.android.mvvm.BinderFactory;
import com.soltatro.android.mvvm.BindingDirection;
import com.soltatro.android.mvvm.ViewModelSerializer;
import com.soltatro.android.mvvm.ViewProperty;
import com.soltatro.android.mvvm.errorhandling.ErrorHandler;
import com.soltatro.android.testing.MySpaceTestCase;
import com.soltatro.spacerock.models.connect.ConnectionProvider;
import com.soltatro.spacerock.models.core.Session;

import org.mockito.Mock;
import org.mockito.MockitoAnnotations;

import static com.soltatro.android.testing.Assertions.assertInTimeframe;
import static org.mockito.Matchers.any;
import static org.mockito.Mockito.doReturn;
import static org.mockito.Mockito.never;
import static org.mockito.Mockito.times;
import static org.mockito.Mockito.verify;

public class ConnectButtonTest extends MySpaceTestCase
{
    @Mock
    private ValueChangeHandler<ConnectionState> connectionStateChangeHandler;
    @Mock
    private ValueChangeHandler<String> entityKeyChangeHandler;
    @Mock
    private ConnectionProvider connectionProvider;
    @Mock
    private ViewModelSerializer serializer;
    @Mock
    private ErrorHandler errorHandler;
    @Mock
    private BinderFactory binderFactory;
    @Mock
    private ConnectMapper mapper;
    @Mock
    private Session session;

    @Mock
    private Binder binder;

    private ConnectButtonViewModel viewModel;

    private ConnectButton target;

    @Override
    protected void setUp () throws Exception
    {
        super.setUp();

        MockitoAnnotations.initMocks(this);

        // A fresh view and view model are built for each test, so handler call counts start from
        // zero.
        target = new ConnectButton(getContext());

        // The factory must hand back the mocked binder for this exact view, so bindings made in
        // setViewModel can be verified on it.
        doReturn(binder).when(binderFactory).createForCompoundView(target);

        target.setViewModel(viewModel = new ConnectButtonViewModel(
                connectionProvider,
                mapper,
                errorHandler,
                serializer,
                session), binderFactory);

        // setViewModel is expected to ask for a compound-view binder exactly once and to bind
        // VISIBILITY one way from isVisible.
        verify(binderFactory, times(1)).createForCompoundView(target);
        
        verify(binder, times(1)).bindScalar(
            target,
            ViewProperty.VISIBILITY,
            viewModel.isVisible,
            BindingDirection.ONE_WAY);
    }

    @Override
    protected void tearDown () throws Exception
    {
        super.tearDown();
    }

    public void testInboundState ()
    {
        // No inbound state is set by default; the final check shows that setting inbound leaves
        // outbound untouched.
        assertNull(target.getInboundState());

        ConnectionState firstState = ConnectionState.BLOCKED;
        target.setInboundState(firstState);

        assertEquals(firstState, target.getInboundState());

        ConnectionState secondState = ConnectionState.CONNECTED;
        target.setInboundState(secondState);

        assertEquals(secondState, target.getInboundState());

        assertNull(target.getOutboundState());
    }

    public void testOutboundState ()
    {
        assertNull(target.getOutboundState());

        ConnectionState firstState = ConnectionState.BLOCKED;
        target.setOutboundState(firstState);

        assertEquals(firstState, target.getOutboundState());

        ConnectionState secondState = ConnectionState.CONNECTED;
        target.setOutboundState(secondState);

        assertEquals(secondState, target.getOutboundState());

        assertNull(target.getInboundState());
    }

    public void testOutboundStateChangeHandler ()
    {
        target.setOutboundStateChangeHandler(connectionStateChangeHandler);

        // Registering the handler alone must not trigger it.
        verify(connectionStateChangeHandler, never()).onChange(
                any(ConnectionState.class),
                any(ConnectionState.class));

        viewModel.outboundState.setValue(ConnectionState.CONNECTED);

        // Checked through assertInTimeframe rather than at once, so the handler call does not have
        // to happen before setValue returns; the first call reports null as the old value.
        assertInTimeframe(100, 10, new Runnable()
        {
            @Override
            public void run ()
            {
                verify(connectionStateChangeHandler, times(1)).onChange(
                        null,
                        ConnectionState.CONNECTED);

                verify(connectionStateChangeHandler, times(1)).onChange(
                        any(ConnectionState.class),
                        any(ConnectionState.class));
            }
        });

        viewModel.outboundState.setValue(ConnectionState.PENDING);

        assertInTimeframe(100, 10, new Runnable()
        {
            @Override
            public void run ()
            {
                verify(connectionStateChangeHandler, times(1)).onChange(
                        ConnectionState.CONNECTED,
                        ConnectionState.PENDING);

                // The any-matcher count confirms the second change added exactly one call, from
                // CONNECTED to PENDING.
                verify(connectionStateChangeHandler, times(2)).onChange(
                        any(ConnectionState.class),
                        any(ConnectionState.class));
            }
        });

        // Setting the same PENDING value again must not reach the handler, so the total stays at
        // two.
        viewModel.outboundState.setValue(ConnectionState.PENDING);

        verify(connectionStateChangeHandler, times(2)).onChange(
                any(ConnectionState.class),
                any(ConnectionState.class));
    }

    public void testOutboundStateChangeHandlerNotInvocableProgrammatically ()
    {
        target.setOutboundStateChangeHandler(connectionStateChangeHandler);

        verify(connectionStateChangeHandler, never()).onChange(
                any(ConnectionState.class),
                any(ConnectionState.class));

        // A state written directly on the view must not be reported as a change, unlike the
        // view-model path in the test above.
        target.setOutboundState(ConnectionState.CONNECTED);

        verify(connectionStateChangeHandler, never()).onChange(
                any(ConnectionState.class),
                any(ConnectionState.class));
    }

    public void testToEntityKey ()
    {
        assertNull(target.getToEntityKey());

        String key = "etuhaenosuthaosuhaseuha";
        // The key's content does not matter; the test only checks that the view returns the same
        // string it was given.
        target.setToEntityKey(key);

        assertEquals(key, target.getToEntityKey());
    }
}
