/*
 * Reads the raw XML resource R.raw.common once, at construction, and collects the text of each
 * string element under root/accounttype into a list. Android's SAX element listeners fill that
 * list while the stream is parsed, and getAccountTypes later returns the same list.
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

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;

final class AccountTypeProviderImpl implements AccountTypeProvider {

	private final List<String> accountTypeList= new ArrayList<String>();
	
	@Inject
	public AccountTypeProviderImpl(Context context) {
		InputStream in= context.getResources().openRawResource(R.raw.common);
		
		RootElement root= new RootElement("root");
		Element listElement= root.getChild( "accounttype" );
		Element itemElement = listElement.getChild("string");
		
		itemElement.setStartElementListener(new StartElementListener() {
			
			@Override
			public void start(Attributes attributes) {
			}
		});
		
		// Each string element's text is appended in document order, and duplicates are kept.
		itemElement.setEndTextElementListener(new EndTextElementListener() {
			@Override
			public void end(String body) {
				accountTypeList.add(body);
			}
		});
		
		try {
			// Any parse failure is swallowed, so the list can be empty or hold only the items read
			// before the error.
			Xml.parse(in, Xml.Encoding.ISO_8859_1, root.getContentHandler());
		} catch (Exception ignored) {
			
		} finally {
			try {
				in.close();
			} catch (Exception ignored) {
			}
		}
	}
	
	@Override
	public final List<String> getAccountTypes() {
		// Returns the internal list itself, so every caller shares the one instance filled in the
		// constructor.
		return accountTypeList;
	}
	 
}
