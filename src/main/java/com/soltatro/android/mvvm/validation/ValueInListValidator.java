/*
 * Checks that a value is one of the items in a list property's list. It returns a completed task
 * that carries either no error or an error whose message is looked up from resources.
 */
package com.soltatro.android.mvvm.validation;

import android.content.res.Resources;

import com.soltatro.android.mvvm.ListProperty;
import com.soltatro.android.mvvm.PropertyValidator;
import com.soltatro.android.mvvm.ValidationError;
import com.soltatro.android.threading.Task;

/**
 * Validates values are contained in a {@link ListProperty}.
 *
 * @param <T>  The type of list items.
 */
public final class ValueInListValidator<T> implements PropertyValidator {

    /**
     * getList is called again on every validate call rather than read once at construction.
     */
    private final ListProperty<T> listProperty;
    private final int errorMessageId;

    private ValueInListValidator(ListProperty<T> listProperty, int errorMessageId) {
        this.listProperty = listProperty;
        this.errorMessageId = errorMessageId;
    }

    /**
     * Always builds a new instance; unlike the regex and required validators, there is no cache.
     */
    public static <T> ValueInListValidator<T> getInstance(ListProperty<T> listProperty, int errorMessageId) {
        if (listProperty == null) {
            throw new IllegalArgumentException("The argument listProperty is required.");
        }
        return new ValueInListValidator<T>(listProperty, errorMessageId);
    }

    @Override
    public Task<ValidationError> validate(Object value, final Resources resources) {
        // Null is accepted. Other values are matched with the list's contains, so equality follows
        // the items' equals.
        if ((value == null) || this.listProperty.getList().contains(value)) {
            return Task.getCompleted(ValidationError.class, (ValidationError)null);
        }
        return Task.getCompleted(ValidationError.class, new ValidationError() {
            // The message is resolved only when getMessage is called, not during validate.
            @Override public String getMessage() {
                return resources.getString(ValueInListValidator.this.errorMessageId);
            }
        });
    }
}
