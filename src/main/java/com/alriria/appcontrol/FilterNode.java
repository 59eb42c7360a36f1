/*
 * Parses targeting rules from an XML element's attributes and decides whether the current client
 * matches them. The constructor stores the ClientInfo and reads every attribute once; isValid
 * later compares each non-empty rule with the client's storage, memory, ids, versions, country,
 * device, uid, package, installed packages and market, returning false at the first rule that
 * fails. Numeric bounds stay as strings and are parsed on each check. A percentage roll through
 * checkChance is applied last unless the caller turns it off. isValid also clears the upgrade
 * prompt text once the client's version reaches the prompt version, so getUpgradePromptVersion
 * reflects the outcome of the most recent isValid call.
 */
package com.alriria.appcontrol;

import com.alriria.util.RandomUtil;
import com.alriria.util.Util;
import com.alriria.util.XmlNode;

import org.w3c.dom.Element;

public class FilterNode extends XmlNode
{
	private static final String LOG_TAG = FilterNode.class.getSimpleName();
	private static final String NAME_ATTRIBUTE = "name";
	private static final String CHANCE_ATTRIBUTE = "chance";
	private static final String COUNTRY_CODE_ATTRIBUTE = "countryCode";
	private static final String EXCLUDE_COUNTRY_CODE_ATTRIBUTE = "excludeCountryCode";
	private static final String DEVICE_ATTRIBUTE = "device";
	private static final String EXCLUDE_DEVICE_ATTRIBUTE = "excludeDevice";
	private static final String UID_ATTRIBUTE = "uid";
	private static final String EXCLUDE_UID_ATTRIBUTE = "excludeUid";
	private static final String PACKAGE_ATTRIBUTE = "package";
	private static final String EXCLUDE_PACKAGE_ATTRIBUTE = "excludePackage";
	private static final String PACKAGES_INSTALLED_ATTRIBUTE = "packagesInstalled";
	private static final String PACKAGES_NOT_INSTALLED_ATTRIBUTE = "packagesNotInstalled";
	private static final String MARKETS_ATTRIBUTE = "markets";
	private static final String EXCLUDE_MARKETS_ATTRIBUTE = "excludeMarkets";
	private static final String MIN_STORAGE_ATTRIBUTE = "minStorage";
	private static final String MIN_MEMORY_ATTRIBUTE = "minMemory";
	private static final String MIN_ID_ATTRIBUTE = "minId";
	private static final String MAX_ID_ATTRIBUTE = "maxId";
	private static final String MIN_AD_ID_ATTRIBUTE = "minAdId";
	private static final String MAX_AD_ID_ATTRIBUTE = "maxAdId";
	private static final String MIN_GID_ATTRIBUTE = "minGid";
	private static final String MAX_GID_ATTRIBUTE = "maxGid";
	private static final String MIN_FIRST_VERSION_ATTRIBUTE = "minFirstVersion";
	private static final String MAX_FIRST_VERSION_ATTRIBUTE = "maxFirstVersion";
	private static final String MIN_VERSION_ATTRIBUTE = "minVersion";
	private static final String MAX_VERSION_ATTRIBUTE = "maxVersion";
	private static final String UPGRADE_PROMPT_VERSION_ATTRIBUTE = "upgradePromptVersion";
	private static final String UPGRADE_PROMPT_VERSION_TEXT_ATTRIBUTE = "upgradePromptVersionText";
	private static final String MIN_ANDROID_VERSION_ATTRIBUTE = "minAndroidVersion";
	private static final String MAX_ANDROID_VERSION_ATTRIBUTE = "maxAndroidVersion";

	/**
	 * May be null; isValid then skips every client rule and only the chance roll decides.
	 */
	private ClientInfo clientInfo;
	private String name;
	/**
	 * Kept as text and parsed on each checkChance call; empty means no roll.
	 */
	private String chance;
	/**
	 * Each array is null when its attribute is empty; an include list demands one matching client
	 * value, an exclude list forbids any match.
	 */
	private String[] countryCodes;
	private String[] excludeCountryCodes;
	private String[] devices;
	private String[] excludeDevices;
	private String[] uids;
	private String[] excludeUids;
	private String[] packages;
	private String[] excludePackages;
	private String[] packagesInstalled;
	private String[] packagesNotInstalled;
	private String[] markets;
	private String[] excludeMarkets;
	private String minStorage;
	private String minMemory;
	private String minId;
	private String maxId;
	private String minAdId;
	private String maxAdId;
	private String minGid;
	private String maxGid;
	private String minFirstVersion;
	private String maxFirstVersion;
	private String minVersion;
	private String maxVersion;
	private String minAndroidVersion;
	private String maxAndroidVersion;
	/**
	 * upgradePromptVersion is the version at or beyond which the prompt text is dropped; the text
	 * is null when no prompt is set.
	 */
	private String upgradePromptVersion;
	private String upgradePromptVersionText;

	public FilterNode(Element element, ClientInfo clientInfo)
	{
		super(element);
		this.clientInfo = clientInfo;
		parseFilterNode(element);
	}
	
	/**
	 * Splits on commas with no trimming, so "US,CA" gives ["US", "CA"] but "US, CA" gives ["US", "
	 * CA"], whose second item never equals "CA". String.split also drops trailing empty items, so
	 * "US," gives ["US"].
	 */
	private String[] getMultipleStrings(Element element, String fieldName)
	{
		String fieldValue = element.getAttribute(fieldName);
		String[] values = null;
		
		if (!Util.isEmpty(fieldValue))
			values = fieldValue.split(",");
		return values;
	}
	
	private void parseFilterNode(Element element)
	{
		name = element.getAttribute(NAME_ATTRIBUTE);
		chance = element.getAttribute(CHANCE_ATTRIBUTE);
		countryCodes = getMultipleStrings(element, COUNTRY_CODE_ATTRIBUTE);
		excludeCountryCodes = getMultipleStrings(element, EXCLUDE_COUNTRY_CODE_ATTRIBUTE);
		devices = getMultipleStrings(element, DEVICE_ATTRIBUTE);
		excludeDevices = getMultipleStrings(element, EXCLUDE_DEVICE_ATTRIBUTE);
		uids = getMultipleStrings(element, UID_ATTRIBUTE);
		excludeUids = getMultipleStrings(element, EXCLUDE_UID_ATTRIBUTE);
		packages = getMultipleStrings(element, PACKAGE_ATTRIBUTE);
		excludePackages = getMultipleStrings(element, EXCLUDE_PACKAGE_ATTRIBUTE);
		packagesInstalled = getMultipleStrings(element, PACKAGES_INSTALLED_ATTRIBUTE);
		packagesNotInstalled = getMultipleStrings(element, PACKAGES_NOT_INSTALLED_ATTRIBUTE);
		markets = getMultipleStrings(element, MARKETS_ATTRIBUTE);
		excludeMarkets = getMultipleStrings(element, EXCLUDE_MARKETS_ATTRIBUTE);
		minStorage = element.getAttribute(MIN_STORAGE_ATTRIBUTE);
		minMemory = element.getAttribute(MIN_MEMORY_ATTRIBUTE);
		minId = element.getAttribute(MIN_ID_ATTRIBUTE);
		maxId = element.getAttribute(MAX_ID_ATTRIBUTE);
		minAdId = element.getAttribute(MIN_AD_ID_ATTRIBUTE);
		maxAdId = element.getAttribute(MAX_AD_ID_ATTRIBUTE);
		minGid = element.getAttribute(MIN_GID_ATTRIBUTE);
		maxGid = element.getAttribute(MAX_GID_ATTRIBUTE);
		minFirstVersion = element.getAttribute(MIN_FIRST_VERSION_ATTRIBUTE);
		maxFirstVersion = element.getAttribute(MAX_FIRST_VERSION_ATTRIBUTE);
		minVersion = element.getAttribute(MIN_VERSION_ATTRIBUTE);
		maxVersion = element.getAttribute(MAX_VERSION_ATTRIBUTE);
		upgradePromptVersion = element.getAttribute(UPGRADE_PROMPT_VERSION_ATTRIBUTE);
		upgradePromptVersionText = element.getAttribute(UPGRADE_PROMPT_VERSION_TEXT_ATTRIBUTE);
		minAndroidVersion = element.getAttribute(MIN_ANDROID_VERSION_ATTRIBUTE);
		maxAndroidVersion = element.getAttribute(MAX_ANDROID_VERSION_ATTRIBUTE);
		// Normalizes an empty prompt text to null, because isValid treats any non-null text as an
		// active prompt.
		if ((upgradePromptVersionText != null) && (upgradePromptVersionText.length() == 0))
			upgradePromptVersionText = null;
	}
	
	public boolean checkChance()
	{
		// With no chance set the roll always passes; otherwise the draw from
		// RandomUtil.getRandomInt(1, 100, false) must be greater than the parsed value, so with
		// chance "30" a draw of 31 passes and a draw of 30 fails.
		return (!Util.isEmpty(chance) ? (RandomUtil.getRandomInt(1, 100, false) > Util.stringToInt(chance)) : true);
	}
	
	public String getChance()
	{
		return chance;
	}
	
	public ClientInfo getClientInfo()
	{
		return clientInfo;
	}
	
	public String[] getCountryCodes()
	{
		return countryCodes;
	}
	
	public String[] getDevices()
	{
		return devices;
	}
	
	public String[] getExcludeCountryCodes()
	{
		return excludeCountryCodes;
	}
	
	public String[] getExcludeDevices()
	{
		return excludeDevices;
	}
	
	public String[] getExcludeUids()
	{
		return excludeUids;
	}
	
	public String getMaxFirstVersion()
	{
		return maxFirstVersion;
	}
	
	public String getMaxId()
	{
		return maxId;
	}
	
	public String getMaxVersion()
	{
		return maxVersion;
	}
	
	public String getMinFirstVersion()
	{
		return minFirstVersion;
	}
	
	public String getMinId()
	{
		return minId;
	}
	
	public String getMinMemory()
	{
		return minMemory;
	}
	
	public String getMinStorage()
	{
		return minStorage;
	}
	
	public String getMinVersion()
	{
		return minVersion;
	}
	
	public String getName()
	{
		return name;
	}
	
	public String[] getUids()
	{
		return uids;
	}
	
	/**
	 * Returns the prompt text, not the version number; it is null when none was set or after
	 * isValid found the client already at or past upgradePromptVersion.
	 */
	public String getUpgradePromptVersion()
	{
		return upgradePromptVersionText;
	}
	
	/**
	 * Includes the random roll, so repeated calls on the same node may give different answers.
	 */
	public boolean isValid()
	{
		return isValid(true);
	}
	
	/**
	 * Pass false to evaluate only the client rules, which gives the same answer on every call for
	 * an unchanged client.
	 */
	public boolean isValid(boolean includeChance)
	{
		if (clientInfo != null)
		{
			// Each bound is skipped when its attribute is empty; otherwise it is parsed and
			// compared inclusively, e.g. minVersion "5" rejects a client at version 4 and accepts
			// version 5.
			if (!Util.isEmpty(minStorage) && (clientInfo.getInternalStorage() < Util.stringToInt(minStorage)))
				return false;
			if (!Util.isEmpty(minMemory) && (clientInfo.getMemoryClass() < Util.stringToInt(minMemory)))
				return false;
			if (!Util.isEmpty(minId) && (clientInfo.getClientId() < Util.stringToInt(minId)))
				return false;
			if (!Util.isEmpty(maxId) && (clientInfo.getClientId() > Util.stringToInt(maxId)))
				return false;
			if (!Util.isEmpty(minAdId) && (clientInfo.getClientId() < Util.stringToInt(minAdId)))
				return false;
			if (!Util.isEmpty(maxAdId) && (clientInfo.getClientId() > Util.stringToInt(maxAdId)))
				return false;
			if (!Util.isEmpty(minGid) && (clientInfo.getGroupId() < Util.stringToInt(minGid)))
				return false;
			if (!Util.isEmpty(maxGid) && (clientInfo.getGroupId() > Util.stringToInt(maxGid)))
				return false;
			if (!Util.isEmpty(minFirstVersion) && (clientInfo.getFirstVersion() < Util.stringToInt(minFirstVersion)))
				return false;
			if (!Util.isEmpty(maxFirstVersion) && (clientInfo.getFirstVersion() > Util.stringToInt(maxFirstVersion)))
				return false;
			if (!Util.isEmpty(minVersion) && (clientInfo.getVersion() < Util.stringToInt(minVersion)))
				return false;
			if (!Util.isEmpty(maxVersion) && (clientInfo.getVersion() > Util.stringToInt(maxVersion)))
				return false;
			// Reached only when every earlier bound has passed. The clearing persists on the node,
			// so a later call with a lower client version does not bring the text back.
			if ((upgradePromptVersionText != null) && (clientInfo.getVersion() >= Util.stringToInt(upgradePromptVersion)))
				upgradePromptVersionText = null; // The version for this prompt is already met or exceeded
			if (!Util.isEmpty(minAndroidVersion) && (clientInfo.getAndroidVersion() < Util.stringToInt(minAndroidVersion)))
				return false;
			if (!Util.isEmpty(maxAndroidVersion) && (clientInfo.getAndroidVersion() > Util.stringToInt(maxAndroidVersion)))
				return false;
			// Include rule: the client's country code must equal one listed code exactly.
			if ((countryCodes != null) && (countryCodes.length > 0))
			{
				boolean found = false;
				for (String countryCode : countryCodes)
					if (clientInfo.getCountryCode().equals(countryCode))
					{
						found = true;
						break;
					}
				if (!found)
					return false;
			}
			// found starts true and turns false on a match, so any listed code equal to the
			// client's rejects the node.
			if ((excludeCountryCodes != null) && (excludeCountryCodes.length > 0))
			{
				boolean found = true;
				for (String countryCode : excludeCountryCodes)
					if (clientInfo.getCountryCode().equals(countryCode))
					{
						found = false;
						break;
					}
				if (!found)
					return false;
			}
			if ((devices != null) && (devices.length > 0))
			{
				boolean found = false;
				for (String device : devices)
					if (clientInfo.getDevice().equals(device))
					{
						found = true;
						break;
					}
				if (!found)
					return false;
			}
			if ((excludeDevices != null) && (excludeDevices.length > 0))
			{
				boolean found = true;
				for (String device : excludeDevices)
					if (clientInfo.getDevice().equals(device))
					{
						found = false;
						break;
					}
				if (!found)
					return false;
			}
			if ((uids != null) && (uids.length > 0))
			{
				boolean found = false;
				for (String uid : uids)
					if (clientInfo.getUid().equals(uid))
					{
						found = true;
						break;
					}
				if (!found)
					return false;
			}
			if ((excludeUids != null) && (excludeUids.length > 0))
			{
				boolean found = true;
				for (String uid : excludeUids)
					if (clientInfo.getUid().equals(uid))
					{
						found = false;
						break;
					}
				if (!found)
					return false;
			}
			if ((packages != null) && (packages.length > 0))
			{
				boolean found = false;
				for (String packageInfo : packages)
					if (clientInfo.getPackageName().equals(packageInfo))
					{
						found = true;
						break;
					}
				if (!found)
					return false;
			}
			if ((excludePackages != null) && (excludePackages.length > 0))
			{
				boolean found = true;
				for (String packageInfo : excludePackages)
					if (clientInfo.getPackageName().equals(packageInfo))
					{
						found = false;
						break;
					}
				if (!found)
					return false;
			}
			// Every listed package must be installed; the first one missing rejects the node.
			if ((packagesInstalled != null) && (packagesInstalled.length > 0))
			{
				boolean found = true;
				for (String packageInfo : packagesInstalled)
					if (!clientInfo.isPackageInstalled(packageInfo))
					{
						found = false;
						break;
					}
				if (!found)
					return false;
			}
			// Rejects the node if any listed package is installed.
			if ((packagesNotInstalled != null) && (packagesNotInstalled.length > 0))
			{
				boolean found = true;
				for (String packageInfo : packagesNotInstalled)
					if (clientInfo.isPackageInstalled(packageInfo))
					{
						found = false;
						break;
					}
				if (!found)
					return false;
			}
			if ((markets != null) && (markets.length > 0))
			{
				boolean found = false;
				for (String market : markets)
					if (clientInfo.getMarket().equals(market))
					{
						found = true;
						break;
					}
				if (!found)
					return false;
			}
			if ((excludeMarkets != null) && (excludeMarkets.length > 0))
			{
				boolean found = true;
				for (String market : excludeMarkets)
					if (clientInfo.getMarket().equals(market))
					{
						found = false;
						break;
					}
				if (!found)
					return false;
			}
		}
		// The roll runs only after all client rules pass, so a rejected node never uses a random
		// draw.
		return (includeChance ? checkChance() : true);
	}
}
