package com.alriria.util;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Base of the classes built from an XML element. The constructors parse nothing: each subclass
 * sets up its own fields first and then calls parseChildNodes itself.
 */
public class XmlNode {

	public XmlNode() {
	}

	public XmlNode(Element element) {
	}

	/**
	 * Hands each direct child element, never a deeper one, to onParseChildElement with its tag
	 * name. Text and comment nodes are skipped.
	 */
	protected void parseChildNodes(Element element) {
		NodeList children = element.getChildNodes();
		for (int i = 0; i < children.getLength(); i++) {
			Node child = children.item(i);
			if (child.getNodeType() == Node.ELEMENT_NODE) {
				onParseChildElement((Element) child, child.getNodeName());
			}
		}
	}

	protected void onParseChildElement(Element element, String name) {
	}
}
