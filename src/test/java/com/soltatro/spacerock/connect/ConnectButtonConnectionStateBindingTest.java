/*
 * Checks that ConnectButtonConnectionStateBinding carries a ConnectionState from a ScalarProperty
 * into a ConnectButton's inbound or outbound state. setUp builds a new property, button and view
 * model for each test and stubs the binder factory so the button can accept its view model. Each
 * test binds one view property in one direction, checks that both sides start as null, then sets
 * three states in turn and waits for the button to show each one. In every test, bind runs before
 * the first setValue.
 */
package com.soltatro.spacerock.connect;

import com.soltatro.android.mvvm.Binder;
import com.soltatro.android.mvvm.BinderFactory;
import com.soltatro.android.mvvm.BindingDirection;
import com.soltatro.android.mvvm.ScalarProperty;
import com.soltatro.android.mvvm.ViewModelSerializer;
import com.soltatro.android.mvvm.errorhandling.ErrorHandler;
import com.soltatro.android.testing.Assertions;
import com.soltatro.android.testing.MySpaceTestCase;
import com.soltatro.spacerock.models.connect.ConnectionProvider;
import com.soltatro.spacerock.models.core.Session;

import org.mockito.Mock;
import org.mockito.Mockito;
import org.mockito.MockitoAnnotations;

/**
 * Uses a real view model with mocked dependencies; the mocked binder makes the visibility binding
 * in setViewModel do nothing.
 */
public class ConnectButtonConnectionStateBindingTest extends MySpaceTestCase {
    @Mock private ErrorHandler errorHandler;
    @Mock private Binder binder;
    @Mock private ViewModelSerializer serializer;
    @Mock private Session session;
    @Mock private ConnectMapper mapper;
    @Mock private ConnectionProvider connectionProvider;
    @Mock private BinderFactory binderFactory;

    private ConnectButton button;
    private ScalarProperty<ConnectionState> property;
    private ConnectButtonConnectionStateBinding target;
    private ConnectButtonViewModel viewModel;

    @Override
    protected void setUp() throws Exception {
        super.setUp();
        // The @Mock fields stay null until this runs, so it must come before the stubbing and the
        // view model constructor below use them.
        MockitoAnnotations.initMocks(this);

        // A new property is made in every setUp, so a value set in one test cannot leak into the
        // next test's null checks.
        property = new ScalarProperty<ConnectionState>(ConnectionState.class, "property");
        button = new ConnectButton(getContext());
        // Must be stubbed before setViewModel calls createForCompoundView; an unstubbed mock
        // returns null, and bindScalar would then fail.
        Mockito.doReturn(binder).when(binderFactory).createForCompoundView(button);
        viewModel = new ConnectButtonViewModel(connectionProvider, mapper, errorHandler, serializer, session);
        button.setViewModel(viewModel, binderFactory);
        // The binding takes no constructor arguments. Each test passes the button, the view
        // property, the source property and the direction to bind.
        target = new ConnectButtonConnectionStateBinding();
    }

    @Override
    protected void tearDown() throws Exception {
        // Nothing is released here beyond what the base class does, because every object is
        // rebuilt in setUp.
        super.tearDown();
    }

    public void testInboundStateOneWay() {
        // Only INBOUND_STATE is bound here, so only getInboundState is asserted.
        target.bind(button, ConnectButtonViewProperty.INBOUND_STATE, property, BindingDirection.ONE_WAY);

        // Both are null because the property starts unset, so the initial push also carries null.
        assertNull(button.getInboundState());
        assertNull(property.getValue());

        // Each state differs from the one before it, so each assertion can pass only if the button
        // picked up the newest value and not a stale one.
        final ConnectionState state1 = ConnectionState.BLOCKED;
        final ConnectionState state2 = ConnectionState.CONNECTED;
        final ConnectionState state3 = ConnectionState.NOT_CONNECTED;

        property.setValue(state1);
        // Observers run on the main loop, so each check is retried within a time frame instead of
        // being made once.
        Assertions.assertInTimeframe(100, 30, new Runnable() {
            @Override
            public void run() {
                assertEquals(state1, button.getInboundState());
            }
        });

        // This value replaces BLOCKED, which shows that the binding follows later changes and does
        // not just copy the first value.
        property.setValue(state2);
        Assertions.assertInTimeframe(100, 10, new Runnable() {
            @Override
            public void run() {
                assertEquals(state2, button.getInboundState());
            }
        });

        property.setValue(state3);
        Assertions.assertInTimeframe(100, 10, new Runnable() {
            @Override
            public void run() {
                assertEquals(state3, button.getInboundState());
            }
        });
    }

    /**
     * This mirrors the inbound test but binds OUTBOUND_STATE and checks getOutboundState instead.
     */
    public void testOutboundStateOneWay() {
        target.bind(button, ConnectButtonViewProperty.OUTBOUND_STATE, property, BindingDirection.ONE_WAY);

        assertNull(button.getOutboundState());
        assertNull(property.getValue());

        final ConnectionState state1 = ConnectionState.BLOCKED;
        final ConnectionState state2 = ConnectionState.CONNECTED;
        final ConnectionState state3 = ConnectionState.NOT_CONNECTED;

        property.setValue(state1);
        Assertions.assertInTimeframe(100, 10, new Runnable() {
            @Override
            public void run() {
                assertEquals(state1, button.getOutboundState());
            }
        });

        property.setValue(state2);
        Assertions.assertInTimeframe(100, 10, new Runnable() {
            @Override
            public void run() {
                assertEquals(state2, button.getOutboundState());
            }
        });

        // NOT_CONNECTED comes last, so the test finishes with the button holding a value different
        // from both earlier ones.
        property.setValue(state3);
        Assertions.assertInTimeframe(100, 10, new Runnable() {
            @Override
            public void run() {
                assertEquals(state3, button.getOutboundState());
            }
        });
    }

    /**
     * The button-to-property direction is not reached here, because changes pushed in by the
     * binding are tagged with the button and skip the handler.
     */
    public void testOutboundStateTwoWay() {
        // The steps and expected values are the same as in the one-way outbound test. A pass
        // therefore shows that TWO_WAY keeps the property-to-button direction working.
        target.bind(button, ConnectButtonViewProperty.OUTBOUND_STATE, property, BindingDirection.TWO_WAY);

        assertNull(button.getOutboundState());
        assertNull(property.getValue());

        final ConnectionState state1 = ConnectionState.BLOCKED;
        final ConnectionState state2 = ConnectionState.CONNECTED;
        final ConnectionState state3 = ConnectionState.NOT_CONNECTED;

        property.setValue(state1);
        Assertions.assertInTimeframe(100, 10, new Runnable() {
            @Override
            public void run() {
                assertEquals(state1, button.getOutboundState());
            }
        });

        property.setValue(state2);
        Assertions.assertInTimeframe(100, 10, new Runnable() {
            @Override
            public void run() {
                assertEquals(state2, button.getOutboundState());
            }
        });

        // The property is never read back after these changes, so any difference in its value
        // under TWO_WAY would go unnoticed.
        property.setValue(state3);
        Assertions.assertInTimeframe(100, 10, new Runnable() {
            @Override
            public void run() {
                // This checks the button, which receives the value through the binding.
                assertEquals(state3, button.getOutboundState());
            }
        });
    }
}
