/*
 * Callback that receives one value of type T through handle.
 */
package com.soltatro.spacerock.models.core;

public interface EventValueHandler<T>
{
	void handle(T value);
}
