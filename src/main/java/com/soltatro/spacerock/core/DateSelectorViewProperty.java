/*
 * Declares the single DATE view property, which binds DateTime view-model properties to
 * DateSelector views and allows two-way binding. The private constructor keeps DATE the only
 * instance, so code can compare against it by identity.
 */
package com.soltatro.spacerock.core;

import com.soltatro.android.mvvm.ViewProperty;

import org.joda.time.DateTime;

public final class DateSelectorViewProperty extends ViewProperty
{
    public static final DateSelectorViewProperty DATE = new DateSelectorViewProperty
    (
        "Date",
        new Class<?>[] { DateTime.class },
        new Class<?>[] { DateSelector.class },
        true
    );

    private DateSelectorViewProperty
    (
        String name,
        Class<?>[] supportedPropertyTypes,
        Class<?>[] supportedViewTypes,
        boolean supportsTwoWay
    )
    {
        super( name, supportedPropertyTypes, supportedViewTypes, supportsTwoWay );
    }
}
