package com.soltatro.android.mvvm.validation;

/**
 * Represents a cache key made up of two objects.
 *
 */
final class DoubleCacheKey<TOne, TTwo> {
    public final TOne one;

    /**
     * Returns the first object of the two that make up this cache key.
     *
     * @return The first object of the two that make up this cache key.
     */
    public final Object getOne() {
        return one;
    }

    public final TTwo two;

    /**
     * Returns the second object of the two that make up this cache key.
     *
     * @return The second object of the two that make up this cache key.
     */
    public final Object getTwo() {
        return two;
    }

    /**
     * Initializes a new instance of <see cref="DoubleCacheKey&lt;TOne, Ttwo>"/> class
     * using the provided arguments.
     *
     * @param one The first object of the two that make up this cache key.
     * @param two The second object of the two that make up this cache key.
     */
    public DoubleCacheKey(TOne one, TTwo two) {
        this.one = one;
        this.two = two;
    }

    @Override
    public final boolean equals(Object obj) {
        if (obj instanceof DoubleCacheKey) {
            final DoubleCacheKey<?, ?> other = (DoubleCacheKey<?, ?>) obj;
            // Null members match only null, and non-null members use equals, so (null, null)
            // equals (null, null). Any DoubleCacheKey can match, whatever its type arguments.
            return one == null == (other.one == null) && (one == null || one.equals(other.one)) && two == null == (other.two == null) && (two == null || two.equals(other.two));
        }

        return false;
    }

    @Override
    public int hashCode() {
        // Equal keys always get equal hashes, since each member adds its own hash by XOR. A null
        // member adds a fixed constant instead. When both members are non-null, swapping them
        // keeps the hash, but equals still tells the keys apart.
        int hashCode = 629215;
        if (one != null) {
            hashCode ^= one.hashCode();
        } else {
            hashCode ^= 0x650c09;
        }

        if (two != null) {
            hashCode ^= two.hashCode();
        } else {
            hashCode ^= 0x058fc39;
        }

        return hashCode;
    }
}
