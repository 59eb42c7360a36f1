/*
 * Turns an XML stream, or an already parsed DOM document, into a MenuListMenu. The stream overload
 * parses and passes the result to the Document overload, which checks the root element through
 * parseMenu. Every failure path returns null rather than throwing, so callers must check the
 * result.
 */
package com.alriria.display.menulist;

import android.util.Log;

import com.alriria.util.Util;

import java.io.IOException;
import java.io.InputStream;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.SAXException;

public class MenuParser {
	private static final String LOG_TAG = "MenuParser";	

	private static final String ROOT_ELEMENT = "Menu";
	

	public static MenuListMenu parse(InputStream inputStream) {
		
		MenuListMenu menu = null;
		try {
			Document document = Util.parseXML(inputStream);
			menu = parse(document);
		}
		catch (IOException ex) {
			// IO and SAX failures are only logged, so menu stays null and null is returned.
			Log.e(LOG_TAG, "IO Exception Parsing Bait Data", ex);
		}
		catch (SAXException ex) {
			Log.e(LOG_TAG, "SAX Exception Parsing Bait Data", ex);
		}
		
		return menu;
	}

	public static MenuListMenu parse(Document document) {
		
		if (document != null) {
			Element rootElement = document.getDocumentElement();
			return parseMenu(rootElement);
		}

		return null;
	}
	
	private static MenuListMenu parseMenu(Element element) {
		
		// The root name must match exactly; a document rooted at any other element yields null,
		// with no search for a nested Menu element.
		if (element != null && element.getNodeName().equals(ROOT_ELEMENT)) {
            return new MenuListMenu(element);
		}
		
		return null;
	}
	


}
