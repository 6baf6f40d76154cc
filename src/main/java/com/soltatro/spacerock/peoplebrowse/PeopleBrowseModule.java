/*
 * Guice module that makes PeopleBrowseMapperImpl the implementation injected wherever
 * PeopleBrowseMapper is requested.
 */
package com.soltatro.spacerock.peoplebrowse;

import com.google.inject.Binder;
import com.google.inject.Module;

public class PeopleBrowseModule implements Module {
	   public void configure(Binder binder) {
	        binder.bind(PeopleBrowseMapper.class).to(PeopleBrowseMapperImpl.class);
	    }
}
