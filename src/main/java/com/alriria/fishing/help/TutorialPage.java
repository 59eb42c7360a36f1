/*
 * Holds one tutorial page read from an XML element: text, title, image, the try-it zone bounds, an
 * optional state, a try time and three flags for the tilt meter, calibration button and hook
 * detection. Every value is read once in the constructor and afterwards only exposed through
 * getters.
 */
package com.alriria.fishing.help;

import com.alriria.util.XmlNode;

import org.w3c.dom.Element;

public class TutorialPage extends XmlNode {

	private static final String AFTER_IMAGE_TEXT_ATTRIBUTE = "afterImageText";
	private static final long DEFAULT_TRY_TIME = 10000L;
	public static final String ELEMENT_NAME = "Page";
	private static final String HOOK_DETECTION_ATTRIBUTE = "hookDetection";
	private static final String ID_ATTRIBUTE = "id";
	private static final String IMAGE_ATTRIBUTE = "image";
	private static final String LOG_TAG = "TutorialPage";
	private static final String SHOW_CALIBRATION_BUTTON = "showCalibrationButton";
	private static final String SHOW_TILT_METER = "showTiltMeter";
	private static final String STATE_ATTRIBUTE = "state";
	private static final String TEXT_ATTRIBUTE = "text";
	private static final String TITLE_ATTRIBUTE = "title";
	private static final String TRY_END_ATTRIBUTE = "tryEnd";
	private static final String TRY_START_ATTRIBUTE = "tryStart";
	private static final String TRY_TIME_ATTRIBUTE = "tryTime";
	private String afterImageText;
	private String id;
	private String imageFile;
	private String text;
	private String title;
	private String tryEnd;
	private String tryStart;
	private String state;
	/**
	 * -1 means the page has no try time, and TutorialController never reports such a page as
	 * expired.
	 */
	private long tryTime = -1L;
	private boolean showTiltMeter = false;
	private boolean showCalibrationButton = false;
	private boolean hookDetection = false;
	
	
	/**
	 * Child nodes are handled through the base class before this element's own attributes are
	 * read.
	 */
	public TutorialPage(Element element) {
		super(element);
		parseChildNodes(element);
		parse(element);
	}
	
	
	private void parse(Element element) {
		// Set the Page Title
		title = element.getAttribute(TITLE_ATTRIBUTE);
		// Set the ID
		id = element.getAttribute(ID_ATTRIBUTE);
		// Set the Text
		text = element.getAttribute(TEXT_ATTRIBUTE);
		// Set the Image File
		imageFile = element.getAttribute(IMAGE_ATTRIBUTE);
		// Set the Image Text
		afterImageText = element.getAttribute(AFTER_IMAGE_TEXT_ATTRIBUTE);
		// State?
		state = element.getAttribute(STATE_ATTRIBUTE);
		// An empty state becomes null, and TutorialController then treats the page as having no
		// state, which disallows casting.
		if (state != null) {
			if (state.length() == 0) {
				state = null;
			}
		}
		// Does it have a try time?
		String tryTimeString = element.getAttribute(TRY_TIME_ATTRIBUTE);
		// A missing or non-numeric value keeps -1; for example "5000" gives 5000 and "5s" leaves
		// -1.
		if (tryTimeString != null && tryTimeString.length() > 0) {
			try {
				tryTime = Long.parseLong(tryTimeString);
			} catch (NumberFormatException e) {
				// Do Nothing
			}
		}
		// Where does the "Try It" zone start?
		tryStart = element.getAttribute(TRY_START_ATTRIBUTE);
		// Where does the "Try It" zone end?
		tryEnd = element.getAttribute(TRY_END_ATTRIBUTE);
		// Do we show the Tilt Meter?
		String showString = element.getAttribute(SHOW_TILT_METER);
		// Only the exact lowercase value "true" sets a flag. Since getAttribute returns an empty
		// string for a missing attribute, the equals call does not fail.
		if (showString.equals("true")) {
			showTiltMeter = true;
		}
		showString = element.getAttribute(SHOW_CALIBRATION_BUTTON);
		if (showString.equals("true")) {
			showCalibrationButton = true;
		}
		showString = element.getAttribute(HOOK_DETECTION_ATTRIBUTE);
		if (showString.equals("true")) {
			hookDetection = true;
		}
	}
	
	
	public String getAfterImageText() {
		return afterImageText;
	}


	public String getId() {
		return id;
	}
	
	
	public String getImageFile() {
		return imageFile;
	}
	
	
	public String getState() {
		return state;
	}
	
	
	public String getText() {
		return text;
	}
	
	
	public String getTitle() {
		return title;
	}
	
	
	public String getTryEnd() {
		return tryEnd;
	}
	
	
	public String getTryStart() {
		return tryStart;
	}
	
	
	public long getTryTime() {
		return tryTime;
	}
	
	
	public boolean isCalibrationButtonVisible() {
		return showCalibrationButton;
	}
	
	
	public boolean isHookDetectionOn() {
		return hookDetection;
	}
	
	
	public boolean isTiltMeterVisible() {
		return showTiltMeter;
	}
}
