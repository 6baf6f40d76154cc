/*
 * Holds three values as one composite key whose equality and hash code depend on all three fields,
 * so it can key a map lookup. A null field matches only another null in the same position.
 */
package com.soltatro.android.mvvm.validation;

final class TripleCacheKey<TOne, TTwo, TThree> {

    public final TOne one;
    public final TTwo two;
    public final TThree three;

    public TripleCacheKey(TOne one, TTwo two, TThree three) {
        this.one = one;
        this.two = two;
        this.three = three;
    }

    @Override
    public final boolean equals(Object other) {
        if (other instanceof TripleCacheKey) {
            TripleCacheKey<?, ?, ?> tuple = ((TripleCacheKey<?, ?, ?>) other);
            // Each field pair matches when both are null, or when both are non-null and equals
            // agrees; for example (1, null, 3) equals (1, null, 3) but not (1, 2, 3).
            return (this.one == null) == (tuple.one == null) && ((this.one == null) || this.one.equals(tuple.one))
                    && (this.two == null) == (tuple.two == null) && ((this.two == null) || this.two.equals(tuple.two))
                    && (this.three == null) == (tuple.three == null) && ((this.three == null) || this.three.equals(tuple.three));
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Fields are folded in by XOR, with a fixed constant used in place of each null field, so
        // equal keys always hash alike. Because XOR ignores order, moving values between fields
        // can keep the same hash.
        int result = 629215;
        if (this.one != null) {
            result ^= this.one.hashCode();
        }
        else {
            result ^= 6622217;
        }
        if (this.two != null) {
            result ^= this.two.hashCode();
        }
        else {
            result ^= 5831737;
        }
        if (this.three != null) {
            result ^= this.three.hashCode();
        }
        else {
            result ^= 5891688;
        }

        return result;
    }
}
