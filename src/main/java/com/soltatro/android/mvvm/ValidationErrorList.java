package com.soltatro.android.mvvm;

import java.util.ArrayList;

/**
 * A strongly-typed list of {@link ValidationError} objects.
 */
public final class ValidationErrorList extends ArrayList<ValidationError> {
    /**
     * Fixed so serialized lists keep a stable version across rebuilds.
     */
    private static final long serialVersionUID = 1L;
}
