/*
 * Holds the OneTimeMessage children of a OneTimeMessages element twice over: as a list in document
 * order, and in a map keyed by message ID that showMessage uses for lookup.
 */
package com.alriria.display.message;

import com.alriria.util.XmlNode;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.w3c.dom.Element;

public class OneTimeMessages extends XmlNode {
	public static final String ELEMENT_NAME = "OneTimeMessages";
	private static final String LOG_TAG = "OneTimeMessages";
	private List<OneTimeMessageNode> oneTimeMessages = new ArrayList<OneTimeMessageNode>();
	private HashMap<String, OneTimeMessageNode> oneTimeMessageMap = new HashMap<String, OneTimeMessageNode>();

	public OneTimeMessages(Element xmlNode) {
		super(xmlNode);
		parseChildNodes(xmlNode);
		parse(xmlNode);
	}

	private void parse(Element xmlNode) {
	}

	public OneTimeMessageNode getOneTimeMessage(String messageID) {
		return oneTimeMessageMap.get(messageID);
	}

	public List<OneTimeMessageNode> getOneTimeMessages() {
		return oneTimeMessages;
	}

	@Override
	protected void onParseChildElement(Element element, String name) {
		// Child elements with any other name are ignored.
		if (name.equals("OneTimeMessage")) {
			OneTimeMessageNode oneTime = new OneTimeMessageNode(element);
			oneTimeMessages.add(oneTime);

			String messageID = oneTime.getId();
			// With a repeated ID, the list keeps both nodes but the map holds only the later one.
			oneTimeMessageMap.put(messageID, oneTime);
		}
	}
}
