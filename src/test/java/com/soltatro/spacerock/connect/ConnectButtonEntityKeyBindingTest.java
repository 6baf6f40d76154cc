/*
 * Checks that the entity key binding carries property changes to the button but not back. Setup
 * builds a real ConnectButton with a real view model over mocked dependencies. The mocked
 * BinderFactory returns a mock Binder, so the visibility binding in setViewModel goes nowhere.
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

public class ConnectButtonEntityKeyBindingTest extends MySpaceTestCase {
    @Mock private ErrorHandler errorHandler;
    @Mock private Binder binder;
    @Mock private ViewModelSerializer serializer;
    @Mock private Session session;
    @Mock private ConnectMapper mapper;
    @Mock private ConnectionProvider connectionProvider;
    @Mock private BinderFactory binderFactory;

    private ScalarProperty<String> property;
    private ConnectButtonEntityKeyBinding target;
    private ConnectButton button;


    @Override
    protected void setUp() throws Exception {
        super.setUp();
        MockitoAnnotations.initMocks(this);

        property = new ScalarProperty<String>(String.class, "property");
        button = new ConnectButton(getContext());
        // This stub must be in place before setViewModel, which asks the factory for a binder for
        // this button.
        Mockito.doReturn(binder).when(binderFactory).createForCompoundView(button);
        button.setViewModel(new ConnectButtonViewModel(connectionProvider, mapper, errorHandler, serializer, session), binderFactory);
        target = new ConnectButtonEntityKeyBinding();
    }

    @Override
    protected void tearDown() throws Exception {
        super.tearDown();
    }

    public void testOneWayBinding() {
        target.bind(button, ConnectButtonViewProperty.TO_ENTITY_KEY, property, BindingDirection.ONE_WAY);
        // Both sides start null, so this holds before the queued initial push runs.
        assertNull(button.getToEntityKey());

        property.setValue("eutaheosua");
        // Updates arrive through the main loop, so each value is checked within a timeframe rather
        // than at once.
        Assertions.assertInTimeframe(100, 10, new Runnable() {
            @Override
            public void run() {
                assertEquals("eutaheosua", button.getToEntityKey());
            }
        });

        property.setValue("etuhaeosuhaseuha");
        Assertions.assertInTimeframe(100, 10, new Runnable() {
            @Override
            public void run() {
                assertEquals("etuhaeosuhaseuha", button.getToEntityKey());
            }
        });

        // Writing the key on the button must leave the property at its last value, proving the
        // binding is one-way.
        button.setToEntityKey("euahesuahesuha");
        assertEquals("etuhaeosuhaseuha", property.getValue());
    }
}
