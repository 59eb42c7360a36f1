/*
 * Holds one help message read from an XML element: text, title, image names, paddings, an optional
 * animation state and three display flags. Every value is read once in the constructor and
 * afterwards only exposed through getters.
 */
package com.alriria.fishing.help;

import com.alriria.util.XmlNode;

import org.w3c.dom.Element;

public class HelpMessage extends XmlNode {
	private static final String ANIM_IMAGE_ATTRIBUTE = "animImage";
	private static final String ANIM_IMAGE_PADDING_ATTRIBUTE = "animImagePadding";
	private static final String ANIM_STATE_ATTRIBUTE = "animState";
	private static final String BACKGROUND_IMAGE_ATTRIBUTE = "backgroundImage";
	public static final String ELEMENT_NAME = "HelpMessage";
	private static final String ID_ATTRIBUTE = "id";
	private static final String IMAGE_ATTRIBUTE = "image";
	private static final String IMAGE_PADDING_ATTRIBUTE = "imagePadding";
	private static final String LOG_TAG = "HelpMessage";
	private static final String SHOW_ALWAYS_ATTRIBUTE = "showAlways";
	private static final String SHOW_FIGHT_ARROW_ATTRIBUTE = "showFightArrow";
	private static final String SHOW_HOOK_ARROW_ATTRIBUTE = "showHookArrow";
	private static final String TEXT_ATTRIBUTE = "text";
	private static final String TITLE_ATTRIBUTE = "title";
	private String animImage;
	private int animImagePadding;
	private String animState;
	private String backgroundImage;
	private String id;
	private String image;
	private int imagePadding;
	private String text;
	private String title;
	private boolean showHookArrow = false;
	private boolean showFightArrow = false;
	private boolean showAlways = false;

	
	/**
	 * Child nodes are handled through the base class before this element's own attributes are
	 * read.
	 */
	public HelpMessage(Element element) {
		super(element);
		parseChildNodes(element);
		parse(element);
	}

	
	private void parse(Element element) {
		// Set the Message Title
		title = element.getAttribute(TITLE_ATTRIBUTE);
		// Set the ID
		id = element.getAttribute(ID_ATTRIBUTE);
		// Set the Text
		text = element.getAttribute(TEXT_ATTRIBUTE);
		// Set the Image File
		image = element.getAttribute(IMAGE_ATTRIBUTE);
		// Set the Background Image File
		backgroundImage = element.getAttribute(BACKGROUND_IMAGE_ATTRIBUTE);
		// Set the Animated Image File
		animImage = element.getAttribute(ANIM_IMAGE_ATTRIBUTE);
		animState = element.getAttribute(ANIM_STATE_ATTRIBUTE);
		// An empty animState becomes null so callers can test for null; under the DOM,
		// getAttribute returns an empty string for a missing attribute.
		if (animState != null && animState.length() == 0) {
			animState = null;
		}
		// Set the Animation Padding
		animImagePadding = 0;
		String pad = element.getAttribute(ANIM_IMAGE_PADDING_ATTRIBUTE);
		// A missing or non-numeric padding leaves 0; for example "12" gives 12 and "12px" gives 0.
		if (pad != null && pad.length() > 0) {
			try {
				animImagePadding = Integer.parseInt(pad);
			} catch (NumberFormatException e) {}
		}
		// Set the Image Padding
		imagePadding = 0;
		pad = element.getAttribute(IMAGE_PADDING_ATTRIBUTE);
		if (pad != null && pad.length() > 0) {
			try {
				imagePadding = Integer.parseInt(pad);
			} catch (NumberFormatException e) {}
		}
		// Set the Show Hook Arrow flag
		String show = element.getAttribute(SHOW_HOOK_ARROW_ATTRIBUTE);
		// Only the exact lowercase value "true" sets the flag, so "TRUE", "yes" or a missing
		// attribute leave it false. Because getAttribute returns an empty string rather than null,
		// the equals call does not fail.
		if (show.equals("true")) {
			showHookArrow = true;
		}
		// Set the Show Fight Arrow flag
		show = element.getAttribute(SHOW_FIGHT_ARROW_ATTRIBUTE);
		if (show.equals("true")) {
			showFightArrow = true;
		}
		// Set the Show Always flag
		show = element.getAttribute(SHOW_ALWAYS_ATTRIBUTE);
		if (show.equals("true")) {
			showAlways = true;
		}
	}
	
	
	public String getAnimImage() {
		return animImage;
	}
	
	
	public int getAnimImagePadding() {
		return animImagePadding;
	}
	
	
	public String getAnimState() {
		return animState;
	}
	
	
	public String getBackgroundImage() {
		return backgroundImage;
	}


	public String getId() {
		return id;
	}


	public String getImage() {
		return image;
	}
	
	
	public int getImagePadding() {
		return imagePadding;
	}
	
	
	public String getText() {
		return text;
	}


	public String getTitle() {
		return title;
	}
	
	
	/**
	 * When true, HelpController shows this message even if the caller does not force it.
	 */
	public boolean showAlways() {
		return showAlways;
	}
	
	
	public boolean showFightArrow() {
		return showFightArrow;
	}
	
	
	public boolean showHookArrow() {
		return showHookArrow;
	}
}
