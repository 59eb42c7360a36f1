/*
 * Turns an XML stream or an already parsed Document into ExternalFishModels. Both entry points ask
 * XmlParser for the FishModels root element and return null when it is not found.
 */
package com.alriria.fishing;

import com.alriria.util.XmlParser;

import java.io.InputStream;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class ExternalModelParser {
	private static final String ROOT_ELEMENT = "FishModels";
	
	
	public static ExternalFishModels parse(InputStream inputStream) {
		Element rootElement = XmlParser.parse(inputStream, ROOT_ELEMENT);
		return parseRootElement(rootElement);
	}
	
	
	public static ExternalFishModels parse(Document document) {
		Element rootElement = XmlParser.parse(document, ROOT_ELEMENT);
		return parseRootElement(rootElement);
	}


	private static ExternalFishModels parseRootElement(Element rootElement) {
		return rootElement != null ? new ExternalFishModels(rootElement) : null;
	}
}
