package com.soltatro.android.mvvm.validation;

import android.content.res.Resources;

import com.soltatro.android.mvvm.PropertyValidator;
import com.soltatro.android.mvvm.ValidationError;
import com.soltatro.android.threading.Task;

/**
 * Implements regular expression validation on the string form of values.
 */
public final class RegexValidator implements PropertyValidator {

    /**
     * Shared instances are keyed on the pattern and the message id together, and both must be
     * equal for an instance to be reused.
     */
    private static final InstanceCache<DoubleCacheKey<String, Integer>, RegexValidator> cache = new InstanceCache<DoubleCacheKey<String, Integer>, RegexValidator>(
            new ValidatorCreator<DoubleCacheKey<String, Integer>, RegexValidator>() {
                @Override
                public RegexValidator create(
                        DoubleCacheKey<String, Integer> key) {
                    return new RegexValidator(key.one, key.two);
                }
            });


    private final String regex;
    private final int errorMessageId;

    private RegexValidator(String regex, int errorMessageId) {
        this.errorMessageId = errorMessageId;
        this.regex = regex;
    }

    /**
     * Returns a {@link RegexValidator instance}.
     *
     * @param regex required.
     * @param errorMessageId required.
     * @param useCache will cause a lookup on an existing RegexValidator (or create one).  The same instance will be returned for matching patterns.
     * @return A RegexValidator instance.  Guaranteed to be non-null.
     */
    public static RegexValidator getInstance(String regex, int errorMessageId, boolean useCache) {
        // This is checked even with useCache off, so a null pattern never reaches String.matches
        // in validate.
        if (regex == null) {
            throw new IllegalArgumentException("The argument regex is required.");
        }
        if (useCache) {
            return cache.get(new DoubleCacheKey<String, Integer>(regex, errorMessageId));
        }
        else {
            return new RegexValidator(regex, errorMessageId);
        }
    }

    @Override
    public Task<ValidationError> validate(Object value, final Resources resources) {
        // Null is treated as valid; only non-null values are tested against the pattern.
        if (value == null) {
            return Task.getCompleted(ValidationError.class, (ValidationError)null);
        }
        // Non-strings are matched by their toString form, so the integer 12 is tested as "12".
        String string = value.toString();
        // String.matches succeeds only if the whole string matches, not just a part of it. The
        // pattern is compiled again on every call.
        if (!string.matches(this.regex)) {
            return Task.getCompleted(ValidationError.class, new ValidationError() {
                // The message is looked up only when getMessage is called, not when validation
                // runs.
                @Override public String getMessage() {
                    return resources.getString(RegexValidator.this.errorMessageId);
                }
            });
        }
        return Task.getCompleted(ValidationError.class, (ValidationError)null);
    }
}
