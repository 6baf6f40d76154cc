/*
 * Binds TwitterProvider to TwitterProviderImpl as one eager singleton, so its Twitter client and
 * sign-in state are shared by all users of the binding.
 */
package com.soltatro.spacerock.models.core.twitter;

import com.google.inject.Binder;
import com.google.inject.Module;

public final class TwitterModule implements Module
{
	@Override
	public void configure( final Binder binder )
	{
		binder.bind( TwitterProvider.class ).to( TwitterProviderImpl.class ).asEagerSingleton();
	}
}
