package com.soltatro.spacerock.models.core;

import java.util.List;

/**
 * The list comes from a bundled raw XML resource.
 */
public interface DefaultCoverImageProvider {
	/**
	 * Gets the list of default CoverImage URLs that is
	 * read from xml file.
	 * @return The list of default coverImage URLs.
	 */
	List<String> getCoverImages();
}
