package com.soltatro.android.mvvm.errorhandling;

/**
 * Used to ensure that ACRA is initialized. Inject into the application's class.
 */
interface AcraInitializer
{
}
