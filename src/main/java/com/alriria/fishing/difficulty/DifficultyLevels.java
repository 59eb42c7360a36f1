package com.alriria.fishing.difficulty;

import com.alriria.util.XmlNode;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Element;

/**
 * The difficulty levels from easiest to hardest, indexed from 0.
 */
public class DifficultyLevels extends XmlNode {
	public static final String ELEMENT_NAME = "DifficultyLevels";

	private List<Difficulty> difficultyList;

	public DifficultyLevels(Element element) {
		super(element);
		difficultyList = new ArrayList<Difficulty>();
		parseChildNodes(element);
	}

	/**
	 * The level at an index, or null past either end.
	 */
	public Difficulty getDifficulty(int index) {
		return (index >= 0 && index < difficultyList.size()) ? difficultyList.get(index) : null;
	}

	public int getMaxIndex() {
		return difficultyList.size() - 1;
	}

	@Override
	protected void onParseChildElement(Element element, String name) {
		if (name.equals(Difficulty.ELEMENT_NAME)) {
			difficultyList.add(new Difficulty(element));
		}
	}
}
