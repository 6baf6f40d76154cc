/*
 * Saves and restores the state of view models and properties in an Android Bundle, and
 * Java-serializes single values into it. The property overloads build one key per property from
 * the shared prefix and the property name, then let each property save or restore itself under
 * that key; restoring lends the injector to PropertyBase instances only for the length of their
 * own restore. The view model overloads check their arguments and hand the unchanged prefix to the
 * view model. The serialize and deserialize pair stores a value as a byte array under a key and
 * reads it back as the requested type.
 */
package com.soltatro.android.mvvm;

import android.os.Bundle;

import com.google.inject.Inject;
import com.google.inject.Injector;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/** ViewModel serializer. */
final class ViewModelSerializerImpl implements ViewModelSerializer {
    /**
     * The injector used to retrieve dependencies.
     */
    private final Injector injector;
    /**
     * Creates a new view model serializer.
     * @param injector The injector used to retrieve dependencies.
     */
    @Inject
    public ViewModelSerializerImpl(final Injector injector) {
        // Kept only for restoring, where it is lent to each PropertyBase while that property reads
        // its state back.
        this.injector = injector;
    }
    /**
     * {@inheritDoc}
     */
    public void saveState(final Bundle outState, final String keyPrefix, final Property... properties) {
        if (keyPrefix == null) {
            throw new IllegalArgumentException("The argument key is required.");
        }
        if (outState == null) {
            throw new IllegalArgumentException("The argument bundle is required.");
        }
        // An empty varargs call is rejected here too, so at least one property must be passed.
        if (properties == null || properties.length == 0) {
            throw new IllegalArgumentException("The argument properties is required and must contain at least one property.");
        }

        for (Property property : properties) {
            // For example, prefix "main" and a property named "title" give the key "main.title".
            String propertyKey = this.getPropertyKey(keyPrefix, property);
            property.saveState(outState, propertyKey);
        }
    }
    /**
     * {@inheritDoc}
     */
    public void restoreState(final Bundle savedState, final String keyPrefix, final Property... properties) {
        if (keyPrefix == null) {
            throw new IllegalArgumentException("The argument key is required.");
        }
        if (savedState == null) {
            throw new IllegalArgumentException("The argument bundle is required.");
        }
        if (properties == null || properties.length == 0) {
            throw new IllegalArgumentException("The argument properties is required and must contain at least one property.");
        }

        //The injector is only set on the property while its state is restored.
        for (Property property : properties) {
            String propertyKey = this.getPropertyKey(keyPrefix, property);
            try {
                // Only PropertyBase instances receive the injector; any other Property
                // implementation restores without it.
                if (property instanceof PropertyBase) {
                    ((PropertyBase) property).setInjector(this.injector);
                }
                property.restoreState(savedState, propertyKey);
            }
            finally {
                // Runs in finally so the injector is cleared even when restoreState throws,
                // leaving no property holding it after the call.
                if (property instanceof PropertyBase) {
                    ((PropertyBase) property).setInjector(null);
                }
            }
        }
    }
    /**
     * Retrieves the property key to use with the specified property.
     * @param keyPrefix The key prefix shared by all properties for the current view.
     * @param property The property requesting a key.
     * @return Returns a key to uniquely identify the property state across views and within a view.
     */
    private String getPropertyKey(final String keyPrefix, final Property property) {
        // Properties sharing a name under one prefix get the same key, so names must differ within
        // a prefix for their states to stay apart.
        return keyPrefix + "." + property.getName();
    }
    /**
     * {@inheritDoc}
     */
    public void saveState(final Bundle outState, final String keyPrefix, final ViewModel viewModel) {
        if (keyPrefix == null) {
            throw new IllegalArgumentException("The argument key is required.");
        }
        if (outState == null) {
            throw new IllegalArgumentException("The argument bundle is required.");
        }
        if (viewModel == null) {
            throw new IllegalArgumentException("The argument viewModel is required.");
        }

        // The prefix is passed through as is; the view model derives any further keys itself.
        viewModel.saveState(outState, keyPrefix);
    }
    /**
     * {@inheritDoc}
     */
    public void restoreState(final Bundle savedState, final String keyPrefix, final ViewModel viewModel) {
        if (keyPrefix == null) {
            throw new IllegalArgumentException("The argument key is required.");
        }
        if (savedState == null) {
            throw new IllegalArgumentException("The argument bundle is required.");
        }
        if (viewModel == null) {
            throw new IllegalArgumentException("The argument viewModel is required.");
        }

        viewModel.restoreState(savedState, keyPrefix);
    }
    /**
     * {@inheritDoc}
     */
    public void serialize(final Bundle bundle, final String key, final Serializable value) {
        if (key == null) {
            throw new IllegalArgumentException("The argument key is required.");
        }
        if (bundle == null) {
            throw new IllegalArgumentException("The argument bundle is required.");
        }

        // Java-serialize the object into a byte array stored under the key.
        ByteArrayOutputStream memoryStream = new ByteArrayOutputStream();
        ObjectOutputStream objectOutputStream;
        // Checked IOExceptions are wrapped in RuntimeException so the interface methods need no
        // throws clause.
        try {
            objectOutputStream = new ObjectOutputStream(memoryStream);
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
        try {
            // A null value is written as a serialized null, which deserialize later returns as
            // null.
            objectOutputStream.writeObject(value);
        } catch (IOException e) {
            throw new RuntimeException(e);
        }

        // Only the bytes are stored, so reading back needs a class of the same serialized form to
        // be loadable.
        bundle.putByteArray(key, memoryStream.toByteArray());
    }
    /**
     * {@inheritDoc}
     */
    public <T extends Serializable> T deserialize(final Bundle bundle, final String key, final Class<T> objectType) {
        if (key == null) {
            throw new IllegalArgumentException("The argument key is required.");
        }
        if (bundle == null) {
            throw new IllegalArgumentException("The argument bundle is required.");
        }
        if (objectType == null) {
            throw new IllegalArgumentException("The argument objectType is required.");
        }

        byte[] objectAsArrayOfBytes = bundle.getByteArray(key);
        // A missing key yields null instead of an exception, since Bundle.getByteArray returns
        // null when nothing is stored there.
        if (objectAsArrayOfBytes == null) {
            return null;
        }
        ByteArrayInputStream memoryStream = new ByteArrayInputStream(objectAsArrayOfBytes);
        ObjectInputStream objectInputStream;
        try {
            objectInputStream = new ObjectInputStream(memoryStream);
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
        try {
            // Class.cast throws ClassCastException if the stored object is not of the requested
            // type; a stored null passes through.
            return objectType.cast(objectInputStream.readObject());
        } catch (IOException e) {
            throw new RuntimeException(e);
        } catch (ClassNotFoundException e) {
            // Raised when the class of the stored object cannot be loaded while reading.
            throw new RuntimeException(e);
        }
    }
}
