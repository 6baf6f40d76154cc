package com.soltatro.android.mvvm.validation;

import android.content.res.Resources;

import com.soltatro.android.mvvm.PropertyValidator;
import com.soltatro.android.mvvm.ValidationError;
import com.soltatro.android.threading.Task;

/**
 * Validates that an object is within a specified range.
 *
 * @param <TValue> The type of the bounds of the range.
 */
public final class RangeValidator<TValue extends Comparable<TValue>> implements PropertyValidator {
    /**
     * Cached instances of <see cref="RangeValidator&lt;TValue>"/> objects.
     */
    private static final InstanceCache<TripleCacheKey<Comparable, Comparable, Integer>, RangeValidator> cache =
            new InstanceCache<TripleCacheKey<Comparable, Comparable, Integer>, RangeValidator>(new ValidatorCreator<TripleCacheKey<Comparable, Comparable, Integer>, RangeValidator>() {
                @Override
                public RangeValidator create(TripleCacheKey<Comparable, Comparable, Integer> key) {
                    // The cache uses raw types, so the bounds go back into the constructor
                    // unchecked and key.three is unboxed. key.three is always a boxed int from
                    // getInstance.
                    return new RangeValidator(key.one, key.two, key.three.intValue());
                }
            });

    /**
     * The lower bounds of the range of valid values.
     */
    private final TValue lowerBound;

    /**
     * The upper bounds of the range of valid values.
     */
    private final TValue upperBound;

    /**
     * The error message id.
     */
    private final int errorMessageId;

    /**
     * Initializes a new instance of the <see cref="RangeValidator&lt;TValue>"/> class using the provided
     * arguments.
     *
     * @param lowerBound     The lower bounds of the range of valid values.
     * @param upperBound     The upper bounds of the range of valid values.
     * @param errorMessageId The error message id.
     */
    private RangeValidator(TValue lowerBound, TValue upperBound, int errorMessageId) {
        super();
        this.lowerBound = lowerBound;
        this.upperBound = upperBound;
        this.errorMessageId = errorMessageId;
    }

    /**
     * Gets an instance of <see cref="RangeValidator&lt;TValue>"/> that checks that a value is in the
     * specified range.
     *
     * @param <TValue>       The type of the bounds of the range.
     * @param lowerBound     The lower bounds of the range of valid values.
     * @param upperBound     The upper bounds of the range of valid values.
     * @param errorMessageId The error message id.
     * @param useCache       True if a cached instance should be returned; otherwise false.
     * @return An instance of <see cref="RangeValidator&lt;TValue>"/> that checks that a value is in the
     * specified range.
     */
    public static <TValue extends Comparable<TValue>> RangeValidator<TValue> getInstance(TValue lowerBound, TValue upperBound, int errorMessageId, boolean useCache) {
        // The cache is raw, so validators with equal bounds and id are shared across all TValue
        // types. The bounds become part of a HashMap key, so their equals and hashCode must stay
        // stable. Without the cache, a new instance is always returned.
        return useCache ? cache.get(new TripleCacheKey<Comparable, Comparable, Integer>(lowerBound, upperBound, errorMessageId)) : new RangeValidator<TValue>(lowerBound, upperBound, errorMessageId);
    }

    @Override
    public Task<ValidationError> validate(Object value, final Resources resources) {
        Task<ValidationError> result = null;
        // A null value gives a null task, not a completed task with a null error.
        if (value != null) {
            if (value instanceof Comparable) {
                // The cast is unchecked. If value is a Comparable of another type, compareTo may
                // throw ClassCastException.
                @SuppressWarnings("unchecked") final Comparable<TValue> number = (Comparable<TValue>) value;
                // Both bounds are inclusive. For bounds 1 and 10, the values 1 and 10 pass and 0
                // and 11 fail. A null bound leaves that side open, and two null bounds accept any
                // Comparable. If lowerBound is greater than upperBound, no value passes.
                result = lowerBound != null && upperBound != null && (number.compareTo(lowerBound) < 0 || number.compareTo(upperBound) > 0) ? Task.<ValidationError>getCompleted(ValidationError.class, new ValidationError() {
                    @Override
                    public String getMessage() {
                        return resources.getString(errorMessageId);
                    }
                }) : lowerBound != null && upperBound == null && number.compareTo(lowerBound) < 0 ? Task.<ValidationError>getCompleted(ValidationError.class, new ValidationError() {
                    @Override
                    public String getMessage() {
                        return resources.getString(errorMessageId);
                    }
                }) : lowerBound == null && upperBound != null && number.compareTo(upperBound) > 0 ? Task.<ValidationError>getCompleted(ValidationError.class, new ValidationError() {
                    @Override
                    public String getMessage() {
                        return resources.getString(errorMessageId);
                    }
                }) : Task.<ValidationError>getCompleted(ValidationError.class, null);
            } else {
                // A non-null value that is not Comparable is rejected with an exception rather
                // than an error task.
                throw new IllegalArgumentException("The argument value must implement Comparable.");
            }
        }

        return result;
    }
}
