/*
 * Holds one typed value that observers watch. setValue notifies them only when hasChanged finds a
 * difference. validate runs the intrinsic and extra validators as a chain of tasks, gathers their
 * errors into one list and passes that list to the observers. saveState and restoreState move the
 * value in and out of a Bundle, choosing the storage form by type. The observer list is the one
 * piece of state that both change and validation notices go through.
 */
package com.soltatro.android.mvvm;

import android.content.res.Resources;
import android.os.Bundle;

import com.soltatro.android.Undoable;
import com.soltatro.android.threading.ContinuationLogic;
import com.soltatro.android.threading.ContinuationTaskProvider;
import com.soltatro.android.threading.ExecutionLocale;
import com.soltatro.android.threading.Task;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.lang.reflect.Type;
import java.util.ArrayList;

/**
 * A type that represents a scalar value.
 * 
 * @param <T>
 *            The data type of the property object.
 */
public final class ScalarProperty<T> extends PropertyBase implements Property, Observable<ScalarPropertyObserver<T>>
{
    /**
     * Shared by setValue and both validate paths, so value-change and validation notices reach the
     * same set of observers.
     */
    private final ObserverList<ScalarPropertyObserver<T>> observers;
    private final String name;
    private final Class<T> valueType;
    private T value;
    /**
     * Never null after construction: a null argument becomes an empty array, so validate can loop
     * over it without a check.
     */
    private final PropertyValidator[] rules;

    /**
     * valueType and name are required, while value may be null. Passing no rules leaves the
     * property with no intrinsic validation.
     */
    public ScalarProperty(Class<T> valueType, String name, T value, PropertyValidator... rules)
    {
        observers = new ObserverList<ScalarPropertyObserver<T>>();
        if (valueType == null)
            throw new IllegalArgumentException("The argument valueType is required.");
        if (name == null)
            throw new IllegalArgumentException("The argument name is required.");
        this.name = name;
        this.value = value;
        if (rules != null)
        {
            this.rules = rules;
        }
        else
        {
            this.rules = new PropertyValidator[0];
        }
        this.valueType = valueType;
    }

    public ScalarProperty(Class<T> valueType, String name)
    {
        // Casting null to the array type passes it as the varargs array itself rather than as a
        // one-element array holding null, so the main constructor takes its empty-array branch.
        this(valueType, name, null, (PropertyValidator[]) null);
    }

    public ScalarProperty(Class<T> valueType, String name, T value)
    {
        this(valueType, name, value, (PropertyValidator[]) null);
    }

    public ScalarProperty(Class<T> valueType, String name, PropertyValidator... rules)
    {
        this(valueType, name, null, rules);
    }

    /**
     * Sets the value representation of this property and executes registered observer.
     * 
     * @param value
     *            the scalar value representation of this property.
     */
    public final void setValue(T value)
    {
        // Observers receive null as the modifier tag.
        setValue(value, null);
    }

    /**
     * Sets the value representation of this property and executes registered observer.
     * 
     * @param value
     *            the scalar value representation of this property.
     * @param modifierTag
     *            An object that identifies this modification.
     */
    public final void setValue(final T value, final Object modifierTag)
    {
        // A value hasChanged sees as equal is stored nowhere and triggers no notice.
        if (hasChanged(value))
        {
            // The old value is captured before the field is overwritten so that each observer gets
            // both values.
            final T oldValue = this.value;
            this.value = value;
            observers.executeAllObservers(new ObserverExecutor<ScalarPropertyObserver<T>>()
            {
                public void execute(ScalarPropertyObserver<T> observer)
                {
                    observer.onChange(oldValue, value, modifierTag);
                }
            });
        }
    }

    /**
     * One null and one non-null always counts as a change. Two nulls fall through to the identity
     * test and count as unchanged. Comparable values use compareTo, so BigDecimal 1.0 against 1.00
     * gives 0 and counts as unchanged even though equals would differ. Other types use reference
     * identity, so two distinct but equal objects count as a change.
     */
    private boolean hasChanged(T value)
    {
        boolean changed = true;
        if ((value == null) == (this.value == null))
        {
            if (value instanceof Comparable)
            {
                changed = ((Comparable) value).compareTo(this.value) != 0;
            }
            else if (this.value instanceof Comparable)
            {
                // Used when only the old value is Comparable, with the comparison run in the
                // reverse direction.
                changed = ((Comparable) this.value).compareTo(value) != 0;
            }
            else
            {
                changed = value != this.value;
            }
        }

        return changed;
    }

    /**
     * Gets the value representation of this property
     * 
     * @return the scalar value representation of this property.
     */
    public final T getValue()
    {
        return value;
    }

    /**
     * Null is rejected here. The Undoable comes straight from the observer list.
     */
    public final Undoable addObserver(ScalarPropertyObserver<T> observer, ExecutionLocale executionLocale)
    {
        if (observer == null)
        {
            throw new IllegalArgumentException("observer cannot be null.");
        }

        return observers.addObserver(observer, executionLocale);
    }

    @Override
    public final void removeObserver(ScalarPropertyObserver<T> observer)
    {
        if (observer == null)
        {
            throw new IllegalArgumentException("observer cannot be null.");
        }
        observers.removeObserver(observer);
    }

    /**
     * Applies specified rules to the current value.
     */
    @Override
    public Task<ValidationErrorList> validate(
            Resources resources,
            boolean skipIntrinsicRules,
            PropertyValidator... externalRules)
    {
        // Filled by the recording continuations below and handed to observers and to the caller as
        // the result.
        final ValidationErrorList errors = new ValidationErrorList();
        ArrayList<PropertyValidator> rules = new ArrayList<PropertyValidator>();
        // Intrinsic rules come first, then the external ones. Null entries are skipped only among
        // the external rules.
        if (!skipIntrinsicRules)
            for (PropertyValidator rule : this.rules)
                rules.add(rule);
        if (externalRules != null)
            for (PropertyValidator rule : externalRules)
                if (rule != null)
                    rules.add(rule);
        // The first rule's task starts the chain. Each later rule is attached as a continuation of
        // the previous link through ValidationContinuationTaskProvider.
        Task<ValidationError> chain = null;
        for (PropertyValidator rule1 : rules)
        {
            if (chain == null)
                chain = rule1.validate(value, resources);
            else
                chain = chain.continueOnSuccessWith(ValidationError.class, new ValidationContinuationTaskProvider(value, rule1, resources));
            // A side branch on each link adds that link's non-null error to errors on the current
            // thread. Its result is not part of the main chain. With rules A and B, the chain runs
            // A then B, and a recording branch hangs off each of them.
            chain.continueOnSuccessWith(ExecutionLocale.CURRENT_THREAD, ValidationError.class, new ContinuationLogic<ValidationError, ValidationError>()
            {
                @Override
                public ValidationError run(Task<ValidationError> antecedent)
                {
                    ValidationError error = antecedent.getValue();
                    if (error != null)
                        errors.add(error);
                    return error;
                }
            });
        }

        Task<ValidationErrorList> task;
        // The final continuation is attached to the last link. It notifies observers with the
        // gathered list and returns that list as the task's value.
        if (chain != null)
            task = chain.continueOnSuccessWith(ExecutionLocale.CURRENT_THREAD, ValidationErrorList.class, new ContinuationLogic<ValidationError, ValidationErrorList>()
            {
                @Override
                public ValidationErrorList run(Task<ValidationError> antecedent)
                {
                    observers.executeAllObservers(new ObserverExecutor<ScalarPropertyObserver<T>>()
                    {
                        @Override
                        public void execute(ScalarPropertyObserver<T> observer)
                        {
                            observer.onValidationResult(errors);
                        }
                    });
                    return errors;
                }
            });
        else
        {
            // With no rules at all, observers are notified synchronously before validate returns,
            // and the task is already complete with an empty list.
            observers.executeAllObservers(new ObserverExecutor<ScalarPropertyObserver<T>>()
            {
                @Override
                public void execute(ScalarPropertyObserver<T> observer)
                {
                    observer.onValidationResult(errors);
                }
            });
            task = Task.getCompleted(ValidationErrorList.class, errors);
        }

        return task;
    }

    /**
     * Gets the value type.
     * 
     * @return the value type.
     */
    public final Type getValueType()
    {
        // Returns the same Class given to the constructor.
        return valueType;
    }

    @Override
    public String getName()
    {
        return name;
    }

    /**
     * Determines if this property represents a null value. This returns true if the property value is null or it is a String that is empty or only whitespace.
     */
    public final boolean isNull()
    {
        // Null gives true. For a String valueType, "   " also gives true. Any other non-null value
        // gives false, so Integer 0 is not null.
        boolean isNull = true;
        if (value != null)
        {
            if (valueType.equals(String.class))
            {
                isNull = ((String) value).trim().length() == 0;
            }
            else
            {
                isNull = false;
            }
        }
        return isNull;
    }

    /**
     * Captures the value, validator and resources when validate builds the chain, so each later
     * rule checks the value as it was at that call.
     */
    private static final class ValidationContinuationTaskProvider implements ContinuationTaskProvider<ValidationError, ValidationError>
    {
        private final Object value;
        private final PropertyValidator validator;
        private final Resources resources;

        public ValidationContinuationTaskProvider(Object value, PropertyValidator validator, Resources resources)
        {
            this.value = value;
            this.validator = validator;
            this.resources = resources;
        }

        @Override
        public Task<ValidationError> get(Task<ValidationError> antecedent)
        {
            // The antecedent's error is ignored. Each rule validates the captured value
            // independently.
            return validator.validate(value, resources);
        }

    }

    @Override
    public final void restoreState(Bundle bundle, String stateIdentifier)
    {
        // A missing key restores null, matching saveState, which writes nothing for a null value.
        // Wrapper and String types are picked by the declared valueType. StateSavable types are
        // created through the injector and read their own state under the same identifier.
        // Anything else is read back from the Java-serialized byte array, or taken as stored when
        // saveState wrote a non-array entry for its runtime type.
        if (!bundle.containsKey(stateIdentifier))
            value = null;
        else if (String.class.equals(valueType))
            value = (T) bundle.getString(stateIdentifier);
        else if (Integer.class.equals(valueType))
            value = (T) Integer.valueOf(bundle.getInt(stateIdentifier));
        else if (Long.class.equals(valueType))
            value = (T) Long.valueOf(bundle.getLong(stateIdentifier));
        else if (Float.class.equals(valueType))
            value = (T) Float.valueOf(bundle.getFloat(stateIdentifier));
        else if (Double.class.equals(valueType))
            value = (T) Double.valueOf(bundle.getDouble(stateIdentifier));
        else if (StateSavable.class.isAssignableFrom(valueType))
        {
            // The fresh instance from the injector reads its own state under the same key that
            // saveState gave it.
            value = getInjector().getInstance(valueType);
            ((StateSavable) value).restoreState(bundle, stateIdentifier);
        }
        else
        {
            Object stored = bundle.get(stateIdentifier);
            // Example: valueType Number holding 5. saveState calls putInt, and here none of the
            // wrapper branches match Number, so bundle.get returns the Integer 5 and it is
            // assigned directly.
            if (!(stored instanceof byte[]))
            {
                value = (T) stored;
                return;
            }
            ObjectInputStream objectInputStream;
            // Only reached for entries saveState wrote with putByteArray. An I/O or class-lookup
            // failure is rethrown unchecked.
            byte[] bytes = bundle.getByteArray(stateIdentifier);
            ByteArrayInputStream bytesInputStream = new ByteArrayInputStream(bytes);
            try
            {
                objectInputStream = new ObjectInputStream(bytesInputStream);
            }
            catch (IOException e)
            {
                throw new RuntimeException(e);
            }
            try
            {
                value = (T) objectInputStream.readObject();
            }
            catch (IOException e)
            {
                throw new RuntimeException(e);
            }
            catch (ClassNotFoundException e)
            {
                throw new RuntimeException(e);
            }
        }
    }

    /**
     * Chooses the storage form by the value's runtime type, not by valueType, so a subtype may be
     * stored in a narrower form than its declared type suggests.
     */
    @Override
    public final void saveState(Bundle bundle, String stateIdentifier)
    {
        // The type checks here follow the same order as restoreState's branches. A runtime type
        // narrower than valueType lands in restoreState's last branch, which takes a non-array
        // entry as stored.
        if (value != null)
        {
            if (value instanceof String)
                bundle.putString(stateIdentifier, (String) value);
            else if (value instanceof Integer)
                bundle.putInt(stateIdentifier, (Integer) value);
            else if (value instanceof Long)
                bundle.putLong(stateIdentifier, (Long) value);
            else if (value instanceof Float)
                bundle.putFloat(stateIdentifier, (Float) value);
            else if (value instanceof Double)
                bundle.putDouble(stateIdentifier, (Double) value);
            else if (value instanceof StateSavable)
                ((StateSavable) value).saveState(bundle, stateIdentifier);
            else
            {
                // Values of other types go through Java serialization. A value that is not
                // Serializable makes writeObject throw NotSerializableException, which is an
                // IOException and is rethrown unchecked.
                ObjectOutputStream objectOutputStream;
                ByteArrayOutputStream bytesOutputStream = new ByteArrayOutputStream();
                try
                {
                    objectOutputStream = new ObjectOutputStream(bytesOutputStream);
                }
                catch (IOException e)
                {
                    throw new RuntimeException(e);
                }

                try
                {
                    objectOutputStream.writeObject(value);
                }
                catch (IOException e)
                {
                    throw new RuntimeException(e);
                }

                // The serialized bytes are stored under the same key that restoreState later reads
                // with getByteArray.
                bundle.putByteArray(stateIdentifier, bytesOutputStream.toByteArray());
            }
        }
    }
}
