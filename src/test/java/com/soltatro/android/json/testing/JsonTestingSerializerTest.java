/*
 * Checks JsonTestingSerializer by round-tripping a MockSerializable that holds a number, a string
 * and a random UUID, then comparing each field. It also asserts that every null argument to toJson
 * and fromJson raises IllegalArgumentException, pairing each case with the name of the argument
 * left null.
 */
package com.soltatro.android.json.testing;

import com.soltatro.android.json.MockSerializable;
import com.soltatro.android.testing.Assertions;
import com.soltatro.android.testing.MySpaceTestCase;

import java.util.UUID;

public class JsonTestingSerializerTest extends MySpaceTestCase {

    /**
     * Rebuilt in setUp before each test, so each test gets a new random UUID.
     */
    private MockSerializable original;

    @Override
    protected void setUp() throws Exception {

        super.setUp();

        this.original = new MockSerializable();
        this.original.property0 = 2341;
        this.original.property1 = "eouatheuatnseuhastehuas";
        this.original.property2 = UUID.randomUUID();
    }

    @Override
    protected void tearDown() throws Exception {

        super.tearDown();
    }

    /**
     * Passes with whichever serializer getSerializer resolves, injected or the Gson fallback,
     * since it only needs toJson and fromJson to agree with each other.
     */
    public void testSerializationWithDefaultGson() {

        String json = JsonTestingSerializer.toJson(super.getContext(), this.original);

        MockSerializable deserialized = JsonTestingSerializer.fromJson(super.getContext(), json, MockSerializable.class);

        assertNotNull(deserialized);
        // Ensures fromJson built a new object rather than handing back the input.
        assertNotSame(this.original, deserialized);
        assertEquals(this.original.property0, deserialized.property0);
        assertEquals(this.original.property1, deserialized.property1);
        // UUID equality compares values, so this shows the identifier survived the trip through
        // text.
        assertEquals(this.original.property2, deserialized.property2);
    }

    public void testToJsonInvalidArguments() {

        // Each Runnable leaves exactly one argument null; the string names that argument for the
        // assertion.
        Assertions.assertThrowsIllegalArgument("context", new Runnable() {

            @Override
            public void run() {

                JsonTestingSerializer.toJson(null, original);
            }
        });

        Assertions.assertThrowsIllegalArgument("obj", new Runnable() {

            @Override
            public void run() {

                JsonTestingSerializer.toJson(getContext(), null);
            }
        });
    }

    public void testFromJsonInvalidArguments() {

        Assertions.assertThrowsIllegalArgument("context", new Runnable() {

            @Override
            public void run() {

                // The other arguments are valid, so only the context check can fire, and the
                // checks run before any serializer lookup.
                JsonTestingSerializer.fromJson(null, "{}", MockSerializable.class);
            }
        });

        Assertions.assertThrowsIllegalArgument("json", new Runnable() {

            @Override
            public void run() {

                JsonTestingSerializer.fromJson(getContext(), null, MockSerializable.class);
            }
        });

        Assertions.assertThrowsIllegalArgument("type", new Runnable() {

            @Override
            public void run() {

                JsonTestingSerializer.fromJson(getContext(), "{}", null);
            }
        });
    }

}
