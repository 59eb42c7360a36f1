/*
 * Represents a location entry as a Product with two extra preview-image fields. The element is
 * parsed entirely by Product and its bases, and the preview images stay null until their setters
 * are called.
 */
package com.alriria.appcontrol;

import org.w3c.dom.Element;

public class Location extends Product
{
	public static final String ELEMENT_NAME = "Location";
	private static final String LOG_TAG = "Location";
	
	private String locationPreviewImage1;
	private String locationPreviewImage2;
	
	public Location(Element node, ClientInfo clientInfo)
	{
		super(node, clientInfo);
		parse(node);
	}
	
	private void parse(Element node)
	{
	}
	
	public String getLocationPreviewImage1()
	{
		return this.locationPreviewImage1;
	}
	
	public String getLocationPreviewImage2()
	{
		return this.locationPreviewImage2;
	}
	
	public void setLocationPreviewImage1(String locationPreviewImage1)
	{
		this.locationPreviewImage1 = locationPreviewImage1;
	}
	
	public void setLocationPreviewImage2(String locationPreviewImage2)
	{
		this.locationPreviewImage2 = locationPreviewImage2;
	}
}
