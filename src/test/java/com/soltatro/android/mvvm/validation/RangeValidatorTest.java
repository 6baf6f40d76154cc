/*
 * Exercises a range validator over integers in three shapes: lower bound only, upper bound only,
 * and both. The tests pin down that both bounds are inclusive and that a null bound leaves that
 * side open. They also check that each failing validator reports the message stored under its own
 * id, that caching by all three arguments returns shared instances, and that a value of an
 * unsupported type throws.
 */
package com.soltatro.android.mvvm.validation;

import android.content.res.Resources;

import com.soltatro.android.mvvm.ValidationError;
import com.soltatro.android.testing.Assertions;
import com.soltatro.android.testing.MySpaceTestCase;

import org.mockito.Mock;
import org.mockito.Mockito;
import org.mockito.MockitoAnnotations;

public class RangeValidatorTest extends MySpaceTestCase {

    /**
     * Three distinct ids, so a wrong message shows which validator produced it.
     */
    private int lowerEndMessageId;
    private int upperEndMessageId;
    private int bothEndsMessageId;

    /**
     * With 2 and 10, the tests probe 1, 2, 3, 9, 10 and 11, covering each boundary from both
     * sides.
     */
    private int lowerBound;
    private int upperBound;

    private RangeValidator<Integer> bothEnds;
    private RangeValidator<Integer> lowerEnd;
    private RangeValidator<Integer> upperEnd;

    /**
     * Created by initMocks in setUp; its getString is stubbed per id only where a message is read.
     */
    @Mock private Resources resources;

    @Override
    protected void setUp() throws Exception {
        super.setUp();
        MockitoAnnotations.initMocks(this);

        this.lowerEndMessageId = 3310938;
        this.upperEndMessageId = 8424816;
        this.bothEndsMessageId = 9760688;

        this.lowerBound = 2;
        this.upperBound = 10;

        // False bypasses the cache, so every test starts with fresh validators. A null argument is
        // expected to leave that end unbounded.
        this.lowerEnd = RangeValidator.getInstance(this.lowerBound, null, this.lowerEndMessageId, false);
        this.upperEnd = RangeValidator.getInstance(null, this.upperBound, this.upperEndMessageId, false);
        this.bothEnds = RangeValidator.getInstance(this.lowerBound, this.upperBound, this.bothEndsMessageId, false);
    }

    @Override
    protected void tearDown() throws Exception {
        super.tearDown();
    }

    /**
     * Values exactly at a bound pass, so the range is inclusive. No stubbing is needed because a
     * valid result is null and carries no message.
     */
    public void testValidateWithValid() {
        assertNull(this.bothEnds.validate(this.lowerBound, this.resources).getValue());
        assertNull(this.bothEnds.validate(this.lowerBound + 1, this.resources).getValue());
        assertNull(this.bothEnds.validate(this.upperBound, this.resources).getValue());
        assertNull(this.bothEnds.validate(this.upperBound - 1, this.resources).getValue());

        assertNull(this.lowerEnd.validate(this.lowerBound, this.resources).getValue());
        assertNull(this.lowerEnd.validate(this.lowerBound + 1, this.resources).getValue());
        // 11 lies above 10 yet passes, since this validator has no upper bound.
        assertNull(this.lowerEnd.validate(this.upperBound + 1, this.resources).getValue());

        // 1 passes because no lower bound is set.
        assertNull(this.upperEnd.validate(this.lowerBound - 1, this.resources).getValue());
        assertNull(this.upperEnd.validate(this.upperBound, this.resources).getValue());
        assertNull(this.upperEnd.validate(this.upperBound - 1, this.resources).getValue());
    }

    public void testValidateWithInvalid() {
        String betweenBoundsMessage = "euaoeuaeouaeouaua";
        String lowerBoundMessage = "41234134123413";
        String upperBoundMessage = "crglrcglcglgl";

        // Each id maps to its own text, so a lookup under the wrong id would show up as a message
        // mismatch.
        Mockito.when(this.resources.getString(this.bothEndsMessageId)).thenReturn(betweenBoundsMessage);
        Mockito.when(this.resources.getString(this.lowerEndMessageId)).thenReturn(lowerBoundMessage);
        Mockito.when(this.resources.getString(this.upperEndMessageId)).thenReturn(upperBoundMessage);

        // Both 1 and 11 fail the two-ended validator and share its single message.
        assertInvalid(this.bothEnds.validate(this.lowerBound - 1, this.resources).getValue(), betweenBoundsMessage);
        assertInvalid(this.bothEnds.validate(this.upperBound + 1, this.resources).getValue(), betweenBoundsMessage);

        assertInvalid(this.lowerEnd.validate(this.lowerBound - 1, this.resources).getValue(), lowerBoundMessage);

        assertInvalid(this.upperEnd.validate(this.upperBound + 1, this.resources).getValue(), upperBoundMessage);
    }

    /**
     * The numbers are arbitrary but distinct. With the cache on, identical bound and id triples
     * yield the same object, while changing any one of the three yields another.
     */
    public void testGetInstance() {
        int lowerBound0 = 3959802;
        int upperBound0 = 3959803;
        int lowerBound1 = 5957293;
        int upperBound1 = 5957294;
        int messageId0 = 1597466;
        int messageId1 = 5771215;

        assertSame(RangeValidator.getInstance(lowerBound0, upperBound0, messageId0, true), RangeValidator.getInstance(lowerBound0, upperBound0, messageId0, true));
        assertSame(RangeValidator.getInstance(lowerBound1, upperBound1, messageId1, true), RangeValidator.getInstance(lowerBound1, upperBound1, messageId1, true));
        assertNotSame(RangeValidator.getInstance(lowerBound1, upperBound0, messageId0, true), RangeValidator.getInstance(lowerBound0, upperBound0, messageId0, true));
        assertNotSame(RangeValidator.getInstance(lowerBound0, upperBound1, messageId0, true), RangeValidator.getInstance(lowerBound0, upperBound0, messageId0, true));
        assertNotSame(RangeValidator.getInstance(lowerBound0, upperBound0, messageId1, true), RangeValidator.getInstance(lowerBound0, upperBound0, messageId0, true));

        // With the cache off, even identical arguments give separate objects.
        assertNotSame(RangeValidator.getInstance(lowerBound0, upperBound0, messageId0, false), RangeValidator.getInstance(lowerBound0, upperBound0, messageId0, false));
        assertNotSame(RangeValidator.getInstance(lowerBound1, upperBound1, messageId1, false), RangeValidator.getInstance(lowerBound1, upperBound1, messageId1, false));
        assertNotSame(RangeValidator.getInstance(lowerBound1, upperBound0, messageId0, false), RangeValidator.getInstance(lowerBound0, upperBound0, messageId0, false));
        assertNotSame(RangeValidator.getInstance(lowerBound0, upperBound1, messageId0, false), RangeValidator.getInstance(lowerBound0, upperBound0, messageId0, false));
        assertNotSame(RangeValidator.getInstance(lowerBound0, upperBound0, messageId1, false), RangeValidator.getInstance(lowerBound0, upperBound0, messageId0, false));
    }

    private void assertInvalid(ValidationError result, String expectedMessage) {
        assertNotNull(result);
        assertEquals(expectedMessage, result.getMessage());
    }

    /**
     * validate is expected to throw IllegalArgumentException when given a plain Object instead of
     * an Integer.
     */
    public void testValidateExceptions() {
        Assertions.assertThrows(IllegalArgumentException.class, new Runnable() {
            @Override
            public void run() {
                RangeValidatorTest.this.bothEnds.validate(new Object(), RangeValidatorTest.this.resources);
            }
        });
    }
}
