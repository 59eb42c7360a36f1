package com.alriria.fishing.levels;

import android.util.Log;

import com.alriria.util.Util;

import java.io.IOException;
import java.io.InputStream;

import org.w3c.dom.Element;
import org.xml.sax.SAXException;

/**
 * Reads the location list file (root element LocationList); null when it is no such document.
 */
public class LocationListParser {
	private static final String LOG_TAG = "LocationListParser";

	public static LocationList parse(InputStream inputStream) throws IOException {
		try {
			Element element = Util.parseXML(inputStream).getDocumentElement();
			if (element != null && element.getNodeName().equals(LocationList.ELEMENT_NAME)) {
				return new LocationList(element);
			}
		} catch (SAXException e) {
			Log.e(LOG_TAG, "SAX Exception Parsing Location List", e);
		}
		return null;
	}
}
