/*
 * Downloads fish_models.xml through Util and returns the names of its fish models.
 * ExternalModelParser finds the FishModels root element and builds an instance from it. The
 * constructor reads the version attribute, then walks the child elements and keeps the non-empty
 * name of each FishModel child.
 */
package com.alriria.fishing;

import android.content.Context;
import android.util.Log;

import com.alriria.util.Util;
import com.alriria.util.XmlNode;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Element;

public class ExternalFishModels extends XmlNode {
	public static final String ELEMENT_NAME = "FishModels";
	private static final String LOG_TAG = "ExternalFishModels";
	
	private static final String VERSION_ATTRIBUTE = "version";
	
	private int version;
	private List<String> fishModelList;
	
	public ExternalFishModels(Element element) {
		super(element);
		
		// Created before parseChildNodes, because onParseChildElement adds to this list.
		fishModelList = new ArrayList<String>();
		
		parse(element);
		parseChildNodes(element);
	}


	/**
	 * Returns null when the stream cannot be fetched or no FishModels root is found. An empty list
	 * means the file held no named FishModel entries.
	 */
	public static List<String> getExternalFishModelList(Context context, String endpoint) throws IOException {
		InputStream stream = Util.getRemoteData(context, endpoint, "fish_models.xml");
		List<String> fishModelList = null;

		if (stream != null) {
			ExternalFishModels externalFishModels = ExternalModelParser.parse(stream);

			if (externalFishModels != null) {
				fishModelList = externalFishModels.getFishModelList();
			}
			stream.close();
		} else {
			Log.e(LOG_TAG, "Failed to load fish_models file");
		}

		return fishModelList;
	}


	private void parse(Element element) {
		version = Util.stringToInt(element.getAttribute(VERSION_ATTRIBUTE));
	}


	public List<String> getFishModelList() {
		return fishModelList;
	}


	@Override
	protected void onParseChildElement(Element element, String name) {
		if (name.equals("FishModel")) {
			String fishModelName = (new ExternalFishModel(element).getName());

			if (fishModelName != null && fishModelName.length() > 0) {
				fishModelList.add(fishModelName);
			}
		}
	}

	public int getVersion() {
		return version;
	}
}
