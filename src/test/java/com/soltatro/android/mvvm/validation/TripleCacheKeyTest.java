/*
 * Checks the composite key's equality, hash code and field access. Equality is tested for every
 * mix of null and non-null fields, on both the matching and the mismatching side, plus comparison
 * with null and with an unrelated type. Hash codes are checked with the same key pairs, and the
 * three field tests confirm that the constructor stores each argument in the matching field.
 */
package com.soltatro.android.mvvm.validation;

import com.soltatro.android.testing.Assertions;
import com.soltatro.android.testing.MySpaceTestCase;

public class TripleCacheKeyTest extends MySpaceTestCase {

    /**
     * Two distinct Integer values per position: the 0 values form the reference key and the 1
     * values supply mismatches.
     */
    private Integer one0;
    private Integer one1;
    private Integer two0;
    private Integer two1;
    private Integer three0;
    private Integer three1;

    @Override
    protected void setUp() throws Exception {
        super.setUp();

        // Boxed once here and reused, so both keys in each pair hold the very same Integer
        // objects.
        this.one0 = 3081283;
        this.one1 = 9064604;

        this.two0 = 8736962;
        this.two1 = 3762962;

        this.three0 = 1467039;
        this.three1 = 3196954;
    }

    @Override
    protected void tearDown() throws Exception {
        super.tearDown();
    }

    /**
     * Each pair builds two separate key objects from the same field values, so assertEquals goes
     * through equals rather than reference identity. Together the lines cover all eight null and
     * non-null patterns across the three positions.
     */
    public void testEquals() {
        /*
         * If one of the three items are not equal, the objects are not equal.
         */

        assertEquals(new TripleCacheKey<Integer, Integer, Integer>(this.one0, this.two0, this.three0), new TripleCacheKey<Integer, Integer, Integer>(this.one0, this.two0, this.three0));
        // The 1 values repeat the check on a second set, so equality is not tied to one particular
        // value.
        assertEquals(new TripleCacheKey<Integer, Integer, Integer>(this.one1, this.two1, this.three1), new TripleCacheKey<Integer, Integer, Integer>(this.one1, this.two1, this.three1));
        assertEquals(new TripleCacheKey<Integer, Integer, Integer>(null, this.two0, this.three0), new TripleCacheKey<Integer, Integer, Integer>(null, this.two0, this.three0));
        assertEquals(new TripleCacheKey<Integer, Integer, Integer>(this.one0, null, this.three0), new TripleCacheKey<Integer, Integer, Integer>(this.one0, null, this.three0));
        assertEquals(new TripleCacheKey<Integer, Integer, Integer>(this.one0, this.two0, null), new TripleCacheKey<Integer, Integer, Integer>(this.one0, this.two0, null));
        assertEquals(new TripleCacheKey<Integer, Integer, Integer>(null, null, this.three0), new TripleCacheKey<Integer, Integer, Integer>(null, null, this.three0));
        // All-null keys are equal, since every position passes on the null checks alone.
        assertEquals(new TripleCacheKey<Integer, Integer, Integer>(null, null, null), new TripleCacheKey<Integer, Integer, Integer>(null, null, null));
        assertEquals(new TripleCacheKey<Integer, Integer, Integer>(this.one0, null, null), new TripleCacheKey<Integer, Integer, Integer>(this.one0, null, null));
        assertEquals(new TripleCacheKey<Integer, Integer, Integer>(null, this.two0, null), new TripleCacheKey<Integer, Integer, Integer>(null, this.two0, null));

        // One differing field is enough to break equality; here it is the first, then the second
        // and third together.
        Assertions.assertNotEquals(new TripleCacheKey<Integer, Integer, Integer>(this.one1, this.two0, this.three0), new TripleCacheKey<Integer, Integer, Integer>(this.one0, this.two0, this.three0));
        Assertions.assertNotEquals(new TripleCacheKey<Integer, Integer, Integer>(this.one0, this.two1, this.three1), new TripleCacheKey<Integer, Integer, Integer>(this.one0, this.two0, this.three0));

        // A null against a non-null in the same position is unequal, which exercises the null
        // comparison in equals rather than a call on a null field.
        Assertions.assertNotEquals(new TripleCacheKey<Integer, Integer, Integer>(null, this.two0, this.three0), new TripleCacheKey<Integer, Integer, Integer>(this.one0, this.two0, this.three0));
        Assertions.assertNotEquals(new TripleCacheKey<Integer, Integer, Integer>(this.one0, null, this.three0), new TripleCacheKey<Integer, Integer, Integer>(this.one0, this.two0, this.three0));
        Assertions.assertNotEquals(new TripleCacheKey<Integer, Integer, Integer>(this.one0, this.two0, null), new TripleCacheKey<Integer, Integer, Integer>(this.one0, this.two0, this.three0));
        Assertions.assertNotEquals(new TripleCacheKey<Integer, Integer, Integer>(null, null, this.three0), new TripleCacheKey<Integer, Integer, Integer>(this.one0, this.two0, this.three0));
        // An all-null key differs from a fully set one in every position.
        Assertions.assertNotEquals(new TripleCacheKey<Integer, Integer, Integer>(null, null, null), new TripleCacheKey<Integer, Integer, Integer>(this.one0, this.two0, this.three0));
        Assertions.assertNotEquals(new TripleCacheKey<Integer, Integer, Integer>(this.one0, null, null), new TripleCacheKey<Integer, Integer, Integer>(this.one0, this.two0, this.three0));
        Assertions.assertNotEquals(new TripleCacheKey<Integer, Integer, Integer>(null, this.two0, null), new TripleCacheKey<Integer, Integer, Integer>(this.one0, this.two0, this.three0));

        // equals(null) and equals with a String both fail the instanceof test and return false.
        assertFalse(new TripleCacheKey<Integer, Integer, Integer>(this.one0, this.two0, this.three0).equals(null));
        assertFalse(new TripleCacheKey<Integer, Integer, Integer>(this.one0, this.two0, this.three0).equals("xxx"));
    }

    /**
     * The checks live in assertHashCode, which is public and can be called on its own; this method
     * runs them.
     */
    public void testHashCode() {
        assertHashCode();
    }

    /**
     * Each equal pair must hash alike, as equal objects must. Since an Integer's hash is its own
     * value, each hash is the fixed start value XORed with the field values, or with the null
     * constants where a field is null.
     */
    public void assertHashCode() {
        /*
         * Equal keys have equal hash codes; differing keys are expected to hash differently.
         */
        assertEquals(new TripleCacheKey<Integer, Integer, Integer>(this.one0, this.two0, this.three0).hashCode(), new TripleCacheKey<Integer, Integer, Integer>(this.one0, this.two0, this.three0).hashCode());
        assertEquals(new TripleCacheKey<Integer, Integer, Integer>(this.one1, this.two1, this.three1).hashCode(), new TripleCacheKey<Integer, Integer, Integer>(this.one1, this.two1, this.three1).hashCode());
        assertEquals(new TripleCacheKey<Integer, Integer, Integer>(null, this.two0, this.three0).hashCode(), new TripleCacheKey<Integer, Integer, Integer>(null, this.two0, this.three0).hashCode());
        assertEquals(new TripleCacheKey<Integer, Integer, Integer>(this.one0, null, this.three0).hashCode(), new TripleCacheKey<Integer, Integer, Integer>(this.one0, null, this.three0).hashCode());
        assertEquals(new TripleCacheKey<Integer, Integer, Integer>(this.one0, this.two0, null).hashCode(), new TripleCacheKey<Integer, Integer, Integer>(this.one0, this.two0, null).hashCode());
        assertEquals(new TripleCacheKey<Integer, Integer, Integer>(null, null, this.three0).hashCode(), new TripleCacheKey<Integer, Integer, Integer>(null, null, this.three0).hashCode());
        // For an all-null key the hash depends only on the start value and the three null
        // constants, so every such key hashes alike.
        assertEquals(new TripleCacheKey<Integer, Integer, Integer>(null, null, null).hashCode(), new TripleCacheKey<Integer, Integer, Integer>(null, null, null).hashCode());
        assertEquals(new TripleCacheKey<Integer, Integer, Integer>(this.one0, null, null).hashCode(), new TripleCacheKey<Integer, Integer, Integer>(this.one0, null, null).hashCode());
        assertEquals(new TripleCacheKey<Integer, Integer, Integer>(null, this.two0, null).hashCode(), new TripleCacheKey<Integer, Integer, Integer>(null, this.two0, null).hashCode());

        // When only one field changes, as in the first line, the hashes must differ, because XOR
        // with two different Integer values gives different results. When two or more fields
        // change, the differences could cancel in principle, so those checks depend on the values
        // chosen in setUp.
        Assertions.assertNotEquals(new TripleCacheKey<Integer, Integer, Integer>(this.one1, this.two0, this.three0).hashCode(), new TripleCacheKey<Integer, Integer, Integer>(this.one0, this.two0, this.three0).hashCode());
        Assertions.assertNotEquals(new TripleCacheKey<Integer, Integer, Integer>(this.one0, this.two1, this.three1).hashCode(), new TripleCacheKey<Integer, Integer, Integer>(this.one0, this.two0, this.three0).hashCode());

        // Nulling a field swaps that value's hash for the field's fixed constant in the XOR.
        Assertions.assertNotEquals(new TripleCacheKey<Integer, Integer, Integer>(null, this.two0, this.three0).hashCode(), new TripleCacheKey<Integer, Integer, Integer>(this.one0, this.two0, this.three0).hashCode());
        Assertions.assertNotEquals(new TripleCacheKey<Integer, Integer, Integer>(this.one0, null, this.three0).hashCode(), new TripleCacheKey<Integer, Integer, Integer>(this.one0, this.two0, this.three0).hashCode());
        Assertions.assertNotEquals(new TripleCacheKey<Integer, Integer, Integer>(this.one0, this.two0, null).hashCode(), new TripleCacheKey<Integer, Integer, Integer>(this.one0, this.two0, this.three0).hashCode());
        Assertions.assertNotEquals(new TripleCacheKey<Integer, Integer, Integer>(null, null, this.three0).hashCode(), new TripleCacheKey<Integer, Integer, Integer>(this.one0, this.two0, this.three0).hashCode());
        Assertions.assertNotEquals(new TripleCacheKey<Integer, Integer, Integer>(null, null, null).hashCode(), new TripleCacheKey<Integer, Integer, Integer>(this.one0, this.two0, this.three0).hashCode());
        Assertions.assertNotEquals(new TripleCacheKey<Integer, Integer, Integer>(this.one0, null, null).hashCode(), new TripleCacheKey<Integer, Integer, Integer>(this.one0, this.two0, this.three0).hashCode());
        Assertions.assertNotEquals(new TripleCacheKey<Integer, Integer, Integer>(null, this.two0, null).hashCode(), new TripleCacheKey<Integer, Integer, Integer>(this.one0, this.two0, this.three0).hashCode());
    }

    /**
     * The field tests read the public final fields directly, each from a key whose three values
     * all differ, so a mix-up between fields would show.
     */
    public void testOne() {
        assertEquals(this.one0, new TripleCacheKey<Integer, Integer, Integer>(this.one0, this.two0, this.three0).one);
    }

    public void testTwo() {
        assertEquals(this.two0, new TripleCacheKey<Integer, Integer, Integer>(this.one0, this.two0, this.three0).two);
    }

    public void testThree() {
        assertEquals(this.three0, new TripleCacheKey<Integer, Integer, Integer>(this.one0, this.two0, this.three0).three);
    }
}
