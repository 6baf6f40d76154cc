package com.soltatro.android.mvvm.validation;

import android.content.res.Resources;

import com.soltatro.android.mvvm.PropertyValidator;
import com.soltatro.android.mvvm.ValidationError;
import com.soltatro.android.threading.Task;

/**
 * Validates that a property is equal to the expected value.
 *
 */
public final class EqualsValidator implements PropertyValidator {
    /**
     * Cached instances of <see cref="EqualsValidator"/> objects.
     */
    private static final InstanceCache<DoubleCacheKey<Object, Integer>, EqualsValidator> cache =
            new InstanceCache<DoubleCacheKey<Object, Integer>, EqualsValidator>(new ValidatorCreator<DoubleCacheKey<Object, Integer>, EqualsValidator>() {
                @Override
                public EqualsValidator create(DoubleCacheKey<Object, Integer> key) {
                    // key.two is always a boxed int from getInstance, so unboxing it cannot meet
                    // null.
                    return new EqualsValidator(key.one, key.two.intValue());
                }
            });

    /**
     * The expected value.
     */
    private final Object expectedValue;

    /**
     * The error message id.
     */
    private final int errorMessageId;

    /**
     * Initializes a new instance of the <see cref="EqualsValidator"/> class using the provided arguments.
     *
     * @param expectedValue The expected value.
     * @param errorMessageId The error message id.
     */
    private EqualsValidator(Object expectedValue, int errorMessageId) {
        this.expectedValue = expectedValue;
        this.errorMessageId = errorMessageId;
    }

    /**
     * Gets an instance of <see cref="EqualsValidator"/> that checks that a value is equal to the
     * provided value.
     *
     * @param expectedValue The expected value.
     * @param errorMessageId The error message id.
     * @param useCache True if a cached instance should be returned; otherwise false.
     * @return An instance of <see cref="EqualsValidator"/> that checks that a value is equal to the
     * provided value.
     */
    public static EqualsValidator getInstance(Object expectedValue, int errorMessageId, boolean useCache) {
        // With the cache, calls with an equal expected value and message id share one instance.
        // The expected value then becomes part of a HashMap key, so its equals and hashCode must
        // not change. Without the cache, a new instance is always returned.
        return useCache ? cache.get(new DoubleCacheKey<Object, Integer>(expectedValue, errorMessageId)) : new EqualsValidator(expectedValue, errorMessageId);
    }

    @Override
    public Task<ValidationError> validate(Object value, final Resources resources) {
        // The value is valid when both sides are null or expectedValue.equals(value). A null on
        // one side only is an error. Types matter: Integer 3 does not equal Long 3. The task is
        // always already completed. The message is looked up only when getMessage is called.
        return expectedValue == null && value != null || expectedValue != null && value == null || expectedValue != null && value != null && !expectedValue.equals(value) ? Task.<ValidationError>getCompleted(ValidationError.class, new ValidationError() {
            @Override
            public String getMessage() {
                return resources.getString(errorMessageId);
            }
        }) : Task.<ValidationError>getCompleted(ValidationError.class, null);
    }
}
