/*
 * Turns a stream or a parsed DOM document into Levels, accepting only a root element named Levels
 * and giving null otherwise.
 */
package com.alriria.fishing.levels;

import android.util.Log;

import com.alriria.util.Util;

import java.io.IOException;
import java.io.InputStream;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.SAXException;

/**
 * Reads the level data file (root element Levels); null when it is no such document.
 */
public class LevelParser {
	private static final String LOG_TAG = "LevelParser";

	/**
	 * An IOException is passed to the caller, but a SAXException, including the
	 * parser-configuration failure that Util.parseXML wraps as one, is logged and gives null. The
	 * stream is not closed here.
	 */
	public static Levels parse(InputStream inputStream) throws IOException {
		try {
			return parse(Util.parseXML(inputStream));
		} catch (SAXException e) {
			Log.e(LOG_TAG, "SAX Exception Parsing Level Data", e);
			return null;
		}
	}

	public static Levels parse(Document document) {
		// A null document gives null, not an exception.
		Element element = document != null ? document.getDocumentElement() : null;
		if (element != null && element.getNodeName().equals(Levels.ELEMENT_NAME)) {
			return new Levels(element);
		}
		return null;
	}
}
