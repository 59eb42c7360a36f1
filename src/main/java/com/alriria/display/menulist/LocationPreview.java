/*
 * Describes a location preview built from a LocationPreview XML element or from two preview image
 * names. Parsing reads only the location attribute and defaults it to "NextLocation". The image
 * names are set only by the two-string constructor, and the current location only through
 * setCurrentLocation. Any field that no path sets stays null.
 */
package com.alriria.display.menulist;

import com.alriria.util.XmlNode;

import org.w3c.dom.Element;

public class LocationPreview extends XmlNode{
	public static final String ELEMENT_NAME = "LocationPreview";
	private static final String LOG_TAG = "LocationPreview";
	private static final String DEFAULT_LOCATION = "NextLocation";
	private static final String LOCATION_ATTRIBUTE = "location";
	
	//-----------------------------------------------------------------------------------------------------------------------------//
	// FIELDS														     															   //
	//-----------------------------------------------------------------------------------------------------------------------------//
	private String location;
	private String currentLocation;
	private String locationPreviewImage1;
	private String locationPreviewImage2;
	
	//-----------------------------------------------------------------------------------------------------------------------------//
	// CONSTRUCTION																			    	    											   //
	//-----------------------------------------------------------------------------------------------------------------------------//
	
	public LocationPreview(){
		
	}
	
	/**
	 * For previews built in code rather than from XML. Location and current location stay null
	 * here because parse never runs.
	 */
	public LocationPreview(String previewImage1, String previewImage2){
		this.locationPreviewImage1 = previewImage1;
		this.locationPreviewImage2 = previewImage2;
	}
	
	/**
	 * parseChildNodes runs before parse, so the location default is applied after child handling.
	 * This class's own child hook does nothing.
	 */
	public LocationPreview(Element ele){
		super(ele);
		parseChildNodes(ele);
		parse(ele);
	}
	
	//-----------------------------------------------------------------------------------------------------------------------------//
	// PARSING																										    	    		   //
	//-----------------------------------------------------------------------------------------------------------------------------//
	
	private void parse(Element ele){
		this.location = ele.getAttribute(LOCATION_ATTRIBUTE);
		// A missing location attribute reads as an empty string, so both a missing attribute and
		// location="" give "NextLocation".
		if ((location == null) || (location.length()==0)){
			location = DEFAULT_LOCATION;
		}
	}
	
	//-----------------------------------------------------------------------------------------------------------------------------//
	// GETTERS																														   //
	//-----------------------------------------------------------------------------------------------------------------------------//

	public String getCurrentLocation() {
		return currentLocation;
	}


	public String getLocation() {
		return location;
	}


	public String getLocationPreviewImage1() {
		return locationPreviewImage1;
	}

	public String getLocationPreviewImage2() {
		return locationPreviewImage2;
	}
	
	//-----------------------------------------------------------------------------------------------------------------------------//
	// SETTERS		
	//-----------------------------------------------------------------------------------------------------------------------------//

	public void setCurrentLocation(String currentLocation) {
		this.currentLocation = currentLocation;
	}

	@Override
	protected void onParseChildElement(Element ele, String title) {
		
	}



}
