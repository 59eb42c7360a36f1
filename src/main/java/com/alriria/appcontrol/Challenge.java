package com.alriria.appcontrol;

import org.w3c.dom.Element;

/**
 * Entry read from a Challenge element, with all parsing done by EntryNode. Whether it is
 * completed, its fish type and its minimum fish weight are the day's state, which
 * CreditChallenges sets and stores.
 */
public class Challenge extends EntryNode
{
	public static final String ELEMENT_NAME = "Challenge";
	private static final String LOG_TAG = "Challenge";

	private boolean completed = false;
	private String fishType;
	private int minFishWeight;

	public Challenge(Element node, ClientInfo clientInfo)
	{
		super(node, clientInfo);
	}

	public String getFishType()
	{
		return fishType;
	}

	public int getMinFishWeight()
	{
		return minFishWeight;
	}

	public boolean isCompleted()
	{
		return completed;
	}

	public void setCompleted(boolean completed)
	{
		this.completed = completed;
	}

	public void setFishType(String fishType)
	{
		this.fishType = fishType;
	}

	public void setMinFishWeight(int minFishWeight)
	{
		this.minFishWeight = minFishWeight;
	}
}
