package com.soltatro.android.mvvm.validation;

import android.content.res.Resources;

import com.soltatro.android.mvvm.PropertyValidator;
import com.soltatro.android.mvvm.ValidationError;
import com.soltatro.android.threading.Task;

/**
 * A validator that ensures a value is present.  Null and blank strings are rejected.
 */
public final class RequiredValidator implements PropertyValidator {

    /**
     * Validators are shared per message id when useCache is set.
     */
    private static final InstanceCache<Integer, RequiredValidator> cache = new InstanceCache<Integer, RequiredValidator>(new ValidatorCreator<Integer, RequiredValidator>() {
        @Override
        public RequiredValidator create(Integer key) {
            return new RequiredValidator(key);
        }
    });

    private final int errorMessageId;

    private RequiredValidator(int errorMessageId) {
        this.errorMessageId = errorMessageId;
    }

    /**
     * Returns a {@link RequiredValidator instance}.
     *
     * @param errorMessageId required.
     * @param useCache will cause a lookup on an existing RequiredValidator (or create one).  The same instance will be returned for the same error id.
     * @return A RequiredValidator instance.  Guaranteed to be non-null.
     */
    public static RequiredValidator getInstance(int errorMessageId, boolean useCache) {
        if (useCache) {
            return cache.get(errorMessageId);
        }
        else {
            return new RequiredValidator(errorMessageId);
        }
    }

    @Override
    public Task<ValidationError> validate(Object value, final Resources resources) {

        // Any non-null value that is not a String passes, such as 0 or an empty list. A String
        // passes only if a non-whitespace character is left after trim.
        if ((value != null) && (!(value instanceof String) || !((String)value).trim().equals(""))) {
            return Task.getCompleted(ValidationError.class, (ValidationError)null);
        }

        // Null, "" and whitespace-only strings fail. The message is resolved only when getMessage
        // is called.
        return Task.getCompleted(ValidationError.class, new ValidationError() {
            @Override public String getMessage() {
                return resources.getString(RequiredValidator.this.errorMessageId);
            }
        });
    }
}
