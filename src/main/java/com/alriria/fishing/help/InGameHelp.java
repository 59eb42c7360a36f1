/*
 * Loads a set of help messages from an XML document whose root element is InGameHelp and indexes
 * them by id. The static parse methods turn a stream or a document into an instance, returning
 * null on read errors or a wrong root. Each HelpMessage child element becomes a message held in
 * both an ordered list and an id map, and getHelpMessage looks messages up in the map.
 */
package com.alriria.fishing.help;

import android.util.Log;

import com.alriria.util.Util;
import com.alriria.util.XmlNode;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.SAXException;

public class InGameHelp extends XmlNode {
	public static final String CAST = "CAST";
	public static final String CAST_STOP_REELING = "CAST_STOP_REELING";
	public static final String ELEMENT_NAME = "InGameHelp";
	public static final String FIGHT_FISH = "FIGHT_FISH";
	public static final String FISH_BITING = "FISH_BITING";
	public static final String FISH_ESCAPED = "FISH_ESCAPED";
	public static final String FISH_HOOKED = "FISH_HOOKED";
	public static final String HOOKED_STOP_REELING = "HOOKED_STOP_REELING";
	private static final String LOG_TAG = "InGameHelp";
	public static final String REEL_IN_THE_FISH = "REEL_IN_THE_FISH";
	public static final String REEL_UNTIL_TAUT = "REEL_UNTIL_TAUT";
	public static final String WAIT_FOR_HOOK = "WAIT_FOR_HOOK";
	private List<HelpMessage> helpMessageList = new ArrayList<HelpMessage>();
	/**
	 * Keyed by id; a later message with the same id replaces the earlier one here, while both stay
	 * in the list.
	 */
	private HashMap<String, HelpMessage> helpMessageMap = new HashMap<String, HelpMessage>();

	
	public InGameHelp() {
	}


	/**
	 * The given list is kept as this instance's list rather than copied, so later changes to it
	 * show through getHelpMessageList.
	 */
	public InGameHelp(List<HelpMessage> helpMessageList) {
		this.helpMessageList = helpMessageList;
		for (HelpMessage helpMessage : helpMessageList) {
			Log.i(LOG_TAG, "Add Help Message: " + helpMessage.getId());
			helpMessageMap.put(helpMessage.getId(), helpMessage);
		}
	}

	
	public InGameHelp(Element element) {
		super(element);
		parseChildNodes(element);
		parse(element);
	}
	

	/**
	 * Read and parse errors are logged and give null instead of throwing.
	 */
	public static InGameHelp parse(InputStream inputStream) {
		InGameHelp comment = null;
		try {
			Document document = Util.parseXML(inputStream);
			comment = InGameHelp.parse(document);
		} catch (IOException e) {
			Log.e(LOG_TAG, "IO Exception Parsing Tutorial Data", e);
		} catch (SAXException e) {
			Log.e(LOG_TAG, "SAX Exception Parsing Tutorial Data", e);
		}
		return comment;
	}
	
	
	public static InGameHelp parse(Document document) {
		return (document != null) ? parseTutorialPageList(document.getDocumentElement()) : null;
	}
	
	
	private void parse(Element element) {

	}

	
	private static InGameHelp parseTutorialPageList(Element element) {
		// A null element, or a root element with any other name, gives null.
		if (element != null && element.getNodeName().equals(ELEMENT_NAME)) {
			return new InGameHelp(element);
		}
		return null;
	}

	
	public void addHelpMessage(HelpMessage helpMessage) {
		helpMessageList.add(helpMessage);
		String id = helpMessage.getId();
		if (id != null) {
			helpMessageMap.put(id, helpMessage);
		}
	}
	
	
	/**
	 * Returns null for an id with no message.
	 */
	public HelpMessage getHelpMessage(String id) {
		return helpMessageMap.get(id);
	}
	
	
	public List<HelpMessage> getHelpMessageList() {
		return helpMessageList;
	}

	
	protected void onParseChildElement(Element element, String nodeName) {
		// Child elements with any other name are ignored.
		if (nodeName.equals(HelpMessage.ELEMENT_NAME)) {
			HelpMessage helpMessage = new HelpMessage(element);
			// Add the Help Message to the List
			helpMessageList.add(helpMessage);
			// Add the Help Message to the Map
			String id = helpMessage.getId();
			if (id != null) {
				Log.i(LOG_TAG, "Add Help Message: " + id);
				helpMessageMap.put(id, helpMessage);
			}
		}
	}
}
