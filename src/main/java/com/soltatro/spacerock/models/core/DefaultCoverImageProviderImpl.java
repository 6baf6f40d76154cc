/*
 * Reads a raw XML resource once, at construction, into a list of strings and hands that same list
 * out on every call. An Android SAX RootElement is given the path root/coverimage/string, and the
 * text of each matching element is appended in document order.
 */
package com.soltatro.spacerock.models.core;

import android.content.Context;
import android.sax.Element;
import android.sax.EndTextElementListener;
import android.sax.RootElement;
import android.sax.StartElementListener;
import android.util.Xml;

import com.google.inject.Inject;
import com.soltatro.spacerock.R;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;

/**
 * Loads the list of cover images.
 */
final class DefaultCoverImageProviderImpl
	implements DefaultCoverImageProvider {
	private final List<String> coverImagesList;

	@Inject
	public DefaultCoverImageProviderImpl(Context currentContext) {
		this.coverImagesList = new ArrayList<String>();
		InputStream inputStream = currentContext.getResources().openRawResource(R.raw.default_cover_images);

		RootElement root = new RootElement("root");
		// Only string elements directly under coverimage under root match; text anywhere else in
		// the document is not collected.
		Element defaultCovers = root.getChild("coverimage").getChild("string");

		defaultCovers.setStartElementListener(new StartElementListener() {
			public void start(Attributes attributes) {
			}
		});

		defaultCovers.setEndTextElementListener(new EndTextElementListener() {
			public void end(String body) {
				// Runs once per matched element after its text is read; duplicates are kept as
				// separate entries.
				coverImagesList.add(body);
			}
		});

		try {
			// If parsing throws, the list keeps whatever entries were added before that point.
			Xml.parse(inputStream, Xml.Encoding.ISO_8859_1, root.getContentHandler());
		} catch (Exception e) {
		} finally {
			try {
				// Closing happens in finally, so it runs whether or not parsing threw.
				inputStream.close();
			} catch (IOException e) {
			}
		}
	}

	/**
	 * Gets the list of default CoverImage URLs that is
	 * read from xml file.
	 *
	 * @return The list of default CoverImage URLs.
     */
	@Override
	public List<String> getCoverImages() {
		// Returns the same mutable list on each call, not a copy, so a caller's changes are seen
		// by later callers.
		return this.coverImagesList;
	}
}
