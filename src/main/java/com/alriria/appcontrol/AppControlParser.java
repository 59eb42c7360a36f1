/*
 * Turns an XML input stream or DOM document into an AppCtrl, whose constructor reads the content
 * below the root. It returns null after logging an IO or SAX error, for a null document, or when
 * the root element is not named AppCtrl.
 */
package com.alriria.appcontrol;

import android.util.Log;

import com.alriria.util.Util;

import java.io.IOException;
import java.io.InputStream;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.SAXException;

public class AppControlParser 
{
    private static final String LOG_TAG = "AppControlParser";
    
 	private static final String ROOT_ELEMENT = "AppCtrl";
 	
    public static AppCtrl parse(InputStream appCtrlInputStream, ClientInfo clientInfo) 
    {
    	AppCtrl appCtrl = null;
		try 
		{
			// A parse error skips the second step and leaves appCtrl null.
			Document appCtrlDoc = Util.parseXML(appCtrlInputStream);
			appCtrl = parse(appCtrlDoc, clientInfo);
		} 
		catch (IOException e) 
		{
			Log.e(LOG_TAG, "IO Exception Parsing AppCtrl Data", e);
		} catch (SAXException e) 
		{
			Log.e(LOG_TAG, "SAX Exception Parsing AppCtrl Data", e);
		}
		
		return appCtrl;
    }
    
	public static AppCtrl parse(Document document, ClientInfo clientInfo)
	{
		AppCtrl appCtrl = null;
		
		if (document != null)
		{
			Element documentElement = document.getDocumentElement();
			appCtrl = parseAppCtrl(documentElement, clientInfo);
		}
	
		return appCtrl;
	}
	
	private static AppCtrl parseAppCtrl(Element appCtrlElement, ClientInfo clientInfo)
	{
		AppCtrl appCtrl = null;
		
		if (appCtrlElement != null && appCtrlElement.getNodeName().equals(ROOT_ELEMENT))
		{
			appCtrl = new AppCtrl(appCtrlElement, clientInfo);
		}
		
		return appCtrl;
	}
 }
