package com.soltatro.spacerock.models.stream;

import java.util.ArrayList;

/**
 * Contains a collection of StreamTemplateItemDto objects.
 * 
 */
public final class StreamTemplateItemCollection extends ArrayList<StreamTemplateItemDto> {
	/**
	 * The version UID.
	 */
	private static final long serialVersionUID = 1L;
}
