package com.soltatro.android.mvvm.validation;

import com.soltatro.android.testing.Assertions;
import com.soltatro.android.testing.MySpaceTestCase;

/**
 * Tests the <see cref="DoubleCacheKey&lt;TOne, TTwo>"/> class.
 *
 */
public class DoubleCacheKeyTest extends MySpaceTestCase {

    /**
     * First value of data set 0.
     */
    private Integer one0;

    /**
     * First value of data set 1.
     */
    private Integer one1;

    /**
     * Second value of data set 0.
     */
    private Integer two0;

    /**
     * Second value of data set 1.
     */
    private Integer two1;

    @Override
    protected void setUp() throws Exception {
        super.setUp();

        // These are arbitrary distinct values. The two data sets differ in both members, so
        // changing either member alone gives a key that differs from data set 0.
        one0 = 3081283;
        one1 = 9064604;
        two0 = 8736962;
        two1 = 3762962;
    }

    @Override
    protected void tearDown() throws Exception {
        super.tearDown();
    }

    /**
     * Tests that they are considered equal if they are constructed with the same values and not if they
     * are not constructed with the same values.
     */
    public void testEquals() {
        // Equal construction values give equal keys, including a null in either slot or in both.
        assertEquals(new DoubleCacheKey<Integer, Integer>(one0, two0), new DoubleCacheKey<Integer, Integer>(one0, two0));
        assertEquals(new DoubleCacheKey<Integer, Integer>(one1, two1), new DoubleCacheKey<Integer, Integer>(one1, two1));
        assertEquals(new DoubleCacheKey<Integer, Integer>(null, two0), new DoubleCacheKey<Integer, Integer>(null, two0));
        assertEquals(new DoubleCacheKey<Integer, Integer>(one0, null), new DoubleCacheKey<Integer, Integer>(one0, null));
        assertEquals(new DoubleCacheKey<Integer, Integer>(null, null), new DoubleCacheKey<Integer, Integer>(null, null));

        // Changing one member, or replacing it with null, must break equality. This confirms that
        // both members take part in equals.
        Assertions.assertNotEquals(new DoubleCacheKey<Integer, Integer>(one1, two0), new DoubleCacheKey<Integer, Integer>(one0, two0));
        Assertions.assertNotEquals(new DoubleCacheKey<Integer, Integer>(one0, two1), new DoubleCacheKey<Integer, Integer>(one0, two0));
        Assertions.assertNotEquals(new DoubleCacheKey<Integer, Integer>(null, two0), new DoubleCacheKey<Integer, Integer>(one0, two0));
        Assertions.assertNotEquals(new DoubleCacheKey<Integer, Integer>(one0, null), new DoubleCacheKey<Integer, Integer>(one0, two0));
        Assertions.assertNotEquals(new DoubleCacheKey<Integer, Integer>(null, null), new DoubleCacheKey<Integer, Integer>(one0, two0));

        // equals must return false, not throw, for null and for objects that are not keys.
        assertFalse(new DoubleCacheKey<Integer, Integer>(one0, two0).equals(null));
        assertFalse(new DoubleCacheKey<Integer, Integer>(one0, two0).equals("xxx"));

        assertHashCode();
    }

    /**
     * Tests that they generate the same hash code if they are constructed with the same values and not if
     * they are not constructed with the same values.
     */
    public void assertHashCode() {
        // Equal keys must give equal hashes, including keys with null members.
        assertEquals((new DoubleCacheKey<Integer, Integer>(one0, two0)).hashCode(), (new DoubleCacheKey<Integer, Integer>(one0, two0)).hashCode());
        assertEquals((new DoubleCacheKey<Integer, Integer>(one1, two1)).hashCode(), (new DoubleCacheKey<Integer, Integer>(one1, two1)).hashCode());
        assertEquals((new DoubleCacheKey<Integer, Integer>(null, two0)).hashCode(), (new DoubleCacheKey<Integer, Integer>(null, two0)).hashCode());
        assertEquals((new DoubleCacheKey<Integer, Integer>(one0, null)).hashCode(), (new DoubleCacheKey<Integer, Integer>(one0, null)).hashCode());
        assertEquals((new DoubleCacheKey<Integer, Integer>(null, null)).hashCode(), (new DoubleCacheKey<Integer, Integer>(null, null)).hashCode());

        // These inequalities hold for these chosen values. Distinct keys are not guaranteed
        // distinct hashes in general.
        Assertions.assertNotEquals((new DoubleCacheKey<Integer, Integer>(one1, two0)).hashCode(), (new DoubleCacheKey<Integer, Integer>(one0, two0)).hashCode());
        Assertions.assertNotEquals((new DoubleCacheKey<Integer, Integer>(one0, two1)).hashCode(), (new DoubleCacheKey<Integer, Integer>(one0, two0)).hashCode());
        Assertions.assertNotEquals((new DoubleCacheKey<Integer, Integer>(null, two0)).hashCode(), (new DoubleCacheKey<Integer, Integer>(one0, two0)).hashCode());
        Assertions.assertNotEquals((new DoubleCacheKey<Integer, Integer>(one0, null)).hashCode(), (new DoubleCacheKey<Integer, Integer>(one0, two0)).hashCode());
        Assertions.assertNotEquals((new DoubleCacheKey<Integer, Integer>(null, null)).hashCode(), (new DoubleCacheKey<Integer, Integer>(one0, two0)).hashCode());
    }

    /**
     * Tests the property one.
     */
    public void testOne() {
        // one and two are public fields, read here directly rather than through the getters.
        assertEquals(one0, (new DoubleCacheKey<Integer, Integer>(one0, two0)).one);
    }

    /**
     * Tests the property two.
     */
    public void testTwo() {
        assertEquals(two0, (new DoubleCacheKey<Integer, Integer>(one0, two0)).two);
    }
}
