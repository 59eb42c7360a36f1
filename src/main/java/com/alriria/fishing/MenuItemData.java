/*
 * Holds what one menu row shows: title, body text, an image as a file name or a bitmap, cost text
 * and colour, background colour, and separate text-size multipliers for title, body and cost. The
 * two constructors make an int-id row that leaves everything but the title null, or a string-id
 * row with text, image file and cost. Text, image, background, small-image flag and size
 * multipliers can be changed after construction; the lock, selectable and summary answers are
 * fixed.
 */
package com.alriria.fishing;

import android.graphics.Bitmap;

/**
 * What one row of a menu list shows. A row made from a string id has the int id -1, so a tap on
 * it reports its string id.
 */
public class MenuItemData {
	private int id;
	private String stringId;
	private String menuItemTitle;
	private String menuItemText;
	private String imageFilename;
	private String costText;
	/**
	 * Boxed so that null means no cost colour was given.
	 */
	private Integer costColor;
	/**
	 * Null until setBackgroundColor is called; the setter takes an int, so once set it cannot be
	 * cleared back to null.
	 */
	private Integer backgroundColor;
	private Bitmap menuItemImage;
	private boolean smallImage = false;
	/**
	 * Multipliers start at 1.0, the unscaled size, until a setter changes them.
	 */
	private float textSizeModifier = 1.0f;
	private float titleTextSizeModifier = 1.0f;
	private float costTextSizeModifier = 1.0f;
	private long flurryId;

	/**
	 * The string id, text, image file and cost stay null on this path.
	 */
	public MenuItemData(int id, String title) {
		this.id = id;
		this.menuItemTitle = title;
	}

	public MenuItemData(String stringId, String title, String text, String imageFilename, String costText, Integer costColor) {
		// Chains through the int-id constructor so the title is set in one place, with -1 as the
		// int id.
		this(-1, title);
		this.stringId = stringId;
		this.menuItemText = text;
		this.imageFilename = imageFilename;
		this.costText = costText;
		this.costColor = costColor;
	}

	public int getId() {
		return id;
	}

	public String getStringId() {
		return stringId;
	}

	public String getMenuItemTitle() {
		return menuItemTitle;
	}

	public String getMenuItemText() {
		return menuItemText;
	}

	public void setMenuItemText(String menuItemText) {
		this.menuItemText = menuItemText;
	}

	public String getImageFilename() {
		return imageFilename;
	}

	public String getCostText() {
		return costText;
	}

	public Integer getCostColor() {
		return costColor;
	}

	public Integer getBackgroundColor() {
		return backgroundColor;
	}

	public void setBackgroundColor(int backgroundColor) {
		this.backgroundColor = backgroundColor;
	}

	public Bitmap getMenuItemImage() {
		return menuItemImage;
	}

	public void setMenuItemImage(Bitmap menuItemImage) {
		this.menuItemImage = menuItemImage;
	}

	/** No row is locked in this version. */
	public boolean getLocked() {
		return false;
	}

	public boolean isSelectable() {
		return true;
	}

	public boolean isEndOfRoundSummary() {
		return false;
	}

	public boolean useSmallImage() {
		return smallImage;
	}

	public void setSmallImage(boolean smallImage) {
		this.smallImage = smallImage;
	}

	public float getTextSizeModifier() {
		return textSizeModifier;
	}

	public void setTextSizeModifier(float textSizeModifier) {
		this.textSizeModifier = textSizeModifier;
	}

	public float getTitleTextSizeModifier() {
		return titleTextSizeModifier;
	}

	public void setTitleTextSizeModifier(float titleTextSizeModifier) {
		this.titleTextSizeModifier = titleTextSizeModifier;
	}

	public float getCostTextSizeModifier() {
		return costTextSizeModifier;
	}

	public void setCostTextSizeModifier(float costTextSizeModifier) {
		this.costTextSizeModifier = costTextSizeModifier;
	}

	public void setFlurryId(long flurryId) {
		this.flurryId = flurryId;
	}
}
