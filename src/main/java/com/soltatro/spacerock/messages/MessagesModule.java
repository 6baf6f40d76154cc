/*
 * Guice module that makes MessagesMapperImpl the implementation injected for MessagesMapper.
 */
package com.soltatro.spacerock.messages;

import com.google.inject.Binder;

public class MessagesModule implements com.google.inject.Module
{
	/**
	 * {@inheritDoc}
	 */
	@Override
	public void configure(Binder binder)
	{
		binder.bind(MessagesMapper.class).to(MessagesMapperImpl.class);
	}
}
