package com.alriria.display.message;

import com.alriria.util.XmlNode;

import org.w3c.dom.Element;

/**
 * One message read from a OneTimeMessage element: its id, title, text and image. A missing
 * attribute reads as an empty string.
 */
public class OneTimeMessageNode extends XmlNode {
	private String id;
	private String title;
	private String text;
	private String image;

	public OneTimeMessageNode(Element element) {
		super(element);
		id = element.getAttribute("id");
		title = element.getAttribute("title");
		text = element.getAttribute("text");
		image = element.getAttribute("image");
	}

	public String getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}

	public String getText() {
		return text;
	}

	public String getImage() {
		return image;
	}
}
