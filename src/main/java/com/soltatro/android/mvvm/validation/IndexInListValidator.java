package com.soltatro.android.mvvm.validation;

import android.content.res.Resources;

import com.soltatro.android.mvvm.ListProperty;
import com.soltatro.android.mvvm.PropertyValidator;
import com.soltatro.android.mvvm.ValidationError;
import com.soltatro.android.threading.Task;

/**
 * Validates that an integer is an index that is within a specified list.
 *
 */
public final class IndexInListValidator implements PropertyValidator {
    /**
     * The list of valid elements that an index is checked against.
     */
    private final ListProperty<?> listProperty;

    /**
     * The error message id.
     */
    private final int errorMessageId;

    /**
     * Initializes a new instance of the <see cref="IndexInListValidator"/> class using the provided
     * arguments.
     *
     * @param listProperty   The list of valid elements that an index is checked against.
     * @param errorMessageId The error message id.
     */
    private IndexInListValidator(ListProperty<?> listProperty, int errorMessageId) {
        this.listProperty = listProperty;
        this.errorMessageId = errorMessageId;
    }

    /**
     * Gets an instance of <see cref="IndexInListValidator"/> that checks that a value is a valid index in a
     * specified list.
     *
     * @param listProperty   The list of valid elements that an index is checked against.
     * @param errorMessageId The error message id.
     * @return An instance of <see cref="IndexInListValidator"/> that checks that a value is an index in a
     * specified list.
     */
    public static IndexInListValidator getInstance(ListProperty<?> listProperty, int errorMessageId) {
        // The list is required here because validate reads its size on every call.
        if (listProperty == null)
            throw new IllegalArgumentException("The argument listProperty is required.");

        return new IndexInListValidator(listProperty, errorMessageId);
    }

    @Override
    public Task<ValidationError> validate(Object value, final Resources resources) {
        Task<ValidationError> result = null;
        // A null value gives a null task, not a completed task with a null error. Callers must
        // handle a null result.
        if (value != null) {
            if (value instanceof Integer) {
                if (value != null) {
                    final int index = (Integer) value;
                    // Valid indices are 0 to size - 1, read from the list at the time validate
                    // runs, so later changes to the list are seen. For size 3, indices 0, 1 and 2
                    // pass, and -1 and 3 fail. An empty list fails every index.
                    result = index < 0 || index >= listProperty.getList().size() ? Task.<ValidationError>getCompleted(ValidationError.class, new ValidationError() {
                        @Override
                        public String getMessage() {
                            return resources.getString(errorMessageId);
                        }
                    }) : Task.<ValidationError>getCompleted(ValidationError.class, null);
                } else {
                    result = Task.<ValidationError>getCompleted(ValidationError.class, null);
                }
            } else {
                // Any non-null value that is not an Integer, for example a Long or a String, is
                // rejected.
                throw new IllegalArgumentException("The argument value must be an integer.");
            }
        }

        return result;
    }
}
