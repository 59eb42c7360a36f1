package com.alriria.appcontrol;

import com.alriria.util.XmlNode;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.w3c.dom.Element;

public class Challenges extends XmlNode
{
	public static final String ELEMENT_NAME = "Challenges";
	private static final String LOG_TAG = "Challenges";
	
	private List<Challenge> challengeList = new ArrayList<Challenge>();
	private HashMap<String, Challenge> challengeMap = new HashMap<String, Challenge>();
	private ClientInfo clientInfo;
	
	/**
	 * Leaves clientInfo null and both collections empty; challenges can still be added through add.
	 */
	public Challenges()
	{
		
	}
	
	public Challenges(Element node, ClientInfo clientInfo)
	{
		super(node);
		this.clientInfo = clientInfo;
		
		parseChildNodes(node);
		parse(node);
	}
	
	private void parse(Element node)
	{
	}
	
	/**
	 * Invalid challenges are dropped. Challenges without an id are listed but cannot be looked up. A
	 * repeated id maps to the last challenge added.
	 */
	public void add(Challenge challenge)
	{
		if (challenge.isValid() == true)
		{
			this.challengeList.add(challenge);
			String challengeId = challenge.getId();
			if (challengeId != null)
			{
				this.challengeMap.put(challengeId, challenge);
			}
		}
	}
	
	/**
	 * Challenges with a null or empty id are skipped. The others receive the matching default challenge,
	 * or null when defaultChallenges has none with that id. defaultChallenges must not be null if any
	 * challenge has an id.
	 */
	public void addDefaultInfo(Challenges defaultChallenges)
	{
		for (Challenge challenge : this.challengeList)
		{
			String challengeId = challenge.getId();
			if ((challengeId != null) && (challengeId.length() > 0))
			{
				challenge.setDefaultInfo(defaultChallenges.getChallenge(challengeId));
			}
		}
	}
	
	public Challenge getChallenge(String id)
	{
		return this.challengeMap.get(id);
	}
	
	public List<Challenge> getChallengeList()
	{
		return this.challengeList;
	}
	
	@Override
	protected void onParseChildElement(Element element, String tagName)
	{
		if (tagName.equals(Challenge.ELEMENT_NAME) == true)
		{
			add(new Challenge(element, this.clientInfo));
		}
	}
}
