package com.soltatro.android.mvvm.validation;

import java.util.HashMap;

/**
 * Caches instances of <see cref="TValidator"/> objects. The use of a cache can avoid expensive re-creation
 * of objects and waste of garbage collector cycles. This is important since many property validators are
 * stateless.
 *
 * @param <TKey>       The type of the cache key.
 * @param <TValidator> The type of the cached validators.
 */
final class InstanceCache<TKey, TValidator> {
    /**
     * The object that creates new validator instances.
     */
    private final ValidatorCreator<TKey, TValidator> newValidatorCreator;

    /**
     * The collection of cached validators.
     */
    private HashMap<TKey, TValidator> table;

    /**
     * Initializes a new instance of the <see cref="InstanceCache"/> class using the provided arguments.
     *
     * @param newValidatorCreator The object that creates new validator instances.
     */
    public InstanceCache(ValidatorCreator<TKey, TValidator> newValidatorCreator) {
        // Entries are never removed, so every distinct key and its validator stay alive as long as
        // the cache does.
        table = new HashMap<TKey, TValidator>();
        this.newValidatorCreator = newValidatorCreator;
    }

    /**
     * Gets the corresponding <see cref="TValidator"/> object from the cache. If it is not present in the
     * cache, then a new <see cref="TValidator"/> object is created, cached, and returned.
     *
     * @param key The cache key.
     * @return The corresponding <see cref="TValidator"/> object from the cache.
     */
    public TValidator get(TKey key) {
        // The lock covers both the lookup and the creation, so concurrent callers with equal keys
        // get one instance and the creator runs once per key. A null from the creator is stored,
        // but it is seen as missing on the next call, so the creator is called again.
        synchronized (table) {
            TValidator result = table.get(key);
            if (result == null) {
                result = newValidatorCreator.create(key);
                table.put(key, result);
            }

            return result;
        }
    }
}
