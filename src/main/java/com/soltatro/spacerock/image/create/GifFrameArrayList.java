package com.soltatro.spacerock.image.create;

import java.util.ArrayList;

/**
 * This is a named type to represent a list of frame paths used in the creation of a GIF.
 */
public class GifFrameArrayList extends ArrayList<String> {
	/**
	 * ArrayList is Serializable, so this subclass declares its own version id.
	 */
	private static final long serialVersionUID = 1L;
}
