/*
 * Keeps the daily credit challenges and whether each is done, saving them in SharedPreferences.
 * The constructor reads the last build time and the displayed flag, then branches. On a new
 * calendar day it builds a fresh set: it clears the map, picks a fish of the day from the unlocked
 * level data, changes the big-fish target for one package root and saves each challenge. On the
 * same day it restores the same Challenge objects from their saved keys. Callers then look up and
 * complete challenges by id through the shared challengeMap, and each completion is written back
 * to preferences at once.
 */
package com.alriria.actioncredits;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.util.Log;

import com.alriria.appcontrol.Challenge;
import com.alriria.appcontrol.Challenges;
import com.alriria.fishing.FishFactory;
import com.alriria.fishing.levels.FishData;
import com.alriria.fishing.levels.LevelParser;
import com.alriria.fishing.levels.Levels;
import com.alriria.fishing.levels.Location;
import com.alriria.fishing.levels.Locations;
import com.alriria.fishing.levels.Round;
import com.alriria.util.RandomUtil;
import com.alriria.util.Util;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xml.sax.SAXException;

public class CreditChallenges
{
		// Constants
   
   private static final String LOG_TAG = "CreditChallenges";

   // Challenge IDs
   public static final String CATCH_A_FISH = "catch_a_fish";
   /**
    * Only CATCH_THE_FISH_OF_THE_DAY and CATCH_A_BIG_FISH get special handling when challenges are
    * built; every id is still added to the map and saved.
    */
   public static final String CATCH_A_BIG_FISH = "catch_a_big_fish";
   public static final String CATCH_THE_FISH_OF_THE_DAY = "fish_of_the_day";
   public static final String COMPLETE_FISHING_CHALLENGE = "complete_fishing_challenge";

   /**
    * Level data comes from game_data/levels.xml in an asset bundle, unless Util chooses remote
    * data, which is fetched by the file name alone.
    */
   private static final String GAME_DATA_FOLDER = "game_data";
   private static final String LEVEL_DATA_FILE = "levels.xml";

   /**
    * Each challenge is saved under this prefix plus its id: for example,
    * CreditChallenge_fish_of_the_day holds the completed flag, and the same key with ":fish_type"
    * or ":min_weight" appended holds the extra data.
    */
   private static final String CREDIT_CHALLENGE = "CreditChallenge_";
   /**
    * Stored as epoch milliseconds; 0, the default when the key is absent, means challenges have
    * never been built.
    */
   private static final String LAST_CHALLENGE_UPDATE_TIME = "LastChallengeUpdateTime";
   private static final String CHALLENGES_DISPLAYED = "ChallengesDisplayed";
   
   
   // Instance Data
   
   private Context context;
   /**
    * Optional second context whose assets supply level data; when null, the app's own assets are
    * used.
    */
   private Context remoteContext;
   private String expansionPackage;
   /**
    * Cached parse result; once set from the SD card or from assets, later calls to loadLevelData
    * do not replace it.
    */
   private Levels levels;
   /**
    * Filled by buildNewChallenges, or by loadChallengeStatus on a later start the same day. The
    * lookup methods below return false for any id not in this map.
    */
   private Map<String, Challenge> challengeMap = new HashMap<String, Challenge>();
   /**
    * Mirrors the CHALLENGES_DISPLAYED preference; after construction only setChallengesDisplayed
    * changes it.
    */
   private boolean challengesDisplayed = false;
   
   /**
    * Read once in the constructor and then used by isNewDay to compare calendar days.
    */
   private long lastChallengeTime = 0;
   
   
   // Constructors ------------------------------------------------------------
   
   public CreditChallenges(Context context, Context remoteContext, String expansionPackage, Challenges challenges)
   {
   		this.context = context;
   		this.remoteContext = remoteContext;
   		this.expansionPackage = expansionPackage;
   		
   		// Preferences must be read before isNewDay runs, because isNewDay decides from
   		// lastChallengeTime.
   		SharedPreferences prefs = 
   				context.getSharedPreferences(Util.getLocationPreferences(expansionPackage), Context.MODE_PRIVATE);
   		
   		// Retrieve the time the Daily Challenges were built
   		lastChallengeTime = prefs.getLong(LAST_CHALLENGE_UPDATE_TIME, 0);
   		
   		// Have the Daily Challenges been displayed today?
   		challengesDisplayed = prefs.getBoolean(CHALLENGES_DISPLAYED, false);
   		
   		Log.i(LOG_TAG, "Last Challenge Time: " + lastChallengeTime);
   		
   		// Build today's Daily Challenges?
   		if (isNewDay())
   		{
   			// A new day replaces every challenge's state; the same day restores the completion
   			// flags and fish or weight data saved earlier.
   			buildNewChallenges(challenges);
   		}
   		else
   		{
   			loadChallengeStatus(challenges);
   		}
   }

   
   // Internal Methods --------------------------------------------------------
   
   private void buildNewChallenges(Challenges challenges)
   {
   		// Clearing first means ids left over from an earlier build stop being reported. The
   		// displayed flag is reset and saved so that today's list is shown again.
   		clearChallenges();
   		setChallengesDisplayed(false);
   		
   		Log.i(LOG_TAG, "Build New Challenges");
   		
   		if (challenges != null)
   		{
   			List<Challenge> ChallengeList = challenges.getChallengeList();
   			
   			for (Challenge challenge : ChallengeList)
   			{
   				String id = challenge.getId();
   				
   				Log.i(LOG_TAG, "Challenge: " + id);
   				
   				// Any "??" in the description is replaced with the chosen fish's display name; if
   				// no fish is chosen, or the fish has no name, the text stays as it is.
   				if (id.equals(CATCH_THE_FISH_OF_THE_DAY))
   				{
   					// Get a random fish type for challenge
   					String randomFish = getRandomFish(context, remoteContext);
   					
   					Log.i(LOG_TAG, "Build Fish of the Day: " + randomFish);
   					
   					if (randomFish != null)
   					{
   						Log.i(LOG_TAG, "Fish Type: " + randomFish);
   						
   						challenge.setFishType(randomFish);
   						
   						String desc = challenge.getDescription();
   						
   						String name = FishFactory.getFishName(randomFish);
   						
   						Log.i(LOG_TAG, "Fish Name: " + name);
   						
   						// Replace name of fish in description
   						if (name != null)
   						{
   							Log.i(LOG_TAG, "Replace Fish Name");
   							desc = desc.replace("??", name);
   							challenge.setDescription(desc);
   						}
   					}
   				}
   				else if (id.equals(CATCH_A_BIG_FISH))
   				{
   					// For an expansion whose package root is com.alriria.riverfishing, the
   					// big-fish target becomes 20 with a matching description; other packages keep
   					// the challenge's own values.
   					if ((expansionPackage != null) && (Util.getPackageRoot(expansionPackage).equals("com.alriria.riverfishing")))
   					{
   						challenge.setMinFishWeight(20);
   						challenge.setDescription("Catch a fish weighing at least 20 pounds");
   					}
   				}
   					
   				// Add to challenge map
   				challengeMap.put(challenge.getId(), challenge);
   				
   				// Save the challenge
   				saveChallengeStatus(challenge);
   			}
   		}
   }
   
   /**
    * Returns a fish id drawn from the free-fishing rounds of the unlocked locations. It returns
    * null when no level data or fish are found, or when picking throws. The SD card file is tried
    * first; asset loading still runs afterwards but fills levels only if it is still null.
    */
   private String getRandomFish(Context context, Context remoteContext)
   {
   		String fishType = null;
   		AssetManager assetManagerPkg = context.getAssets();
   		AssetManager assetManagerRemote = null;
   		List<FishData> availableFishList = new ArrayList<FishData>();
   		
   		if (remoteContext != null)
   		{
   			assetManagerRemote = remoteContext.getAssets();
   		}
   		
   		try
		 {
   			File file = Util.getSDCardLevelFile(context);

   			// Try to load level data from SD card
   			if (file != null)
   			{
   				try
   				{
   					// A SAXException here is logged and loading goes on to the assets; an
   					// IOException jumps to the outer catch and skips asset loading.
   					levels = LevelParser.parse(Util.parseXML(file));
   				}
   				catch (SAXException ex)
   				{
   					Log.e(LOG_TAG, "Error Loading Game Data: ", ex);
   				}
   			}

   			// Load level data
   			if (remoteContext != null)
   			{
   				// When a remote context exists its assets are used, otherwise the app's own.
   				loadLevelData(assetManagerRemote);
   			}
   			else
   			{
   				loadLevelData(assetManagerPkg);
   			}
            
         }
   		catch (IOException ex)
   		{
   			Log.e(LOG_TAG, "Error Loading Game Data: ", ex);
   		}
   			
   		// Extract out a list of fish from the unlocked levels
   		if (levels != null)
   		{
   			Locations locations = levels.getLocations();
   			
   			if (locations != null)
   			{
   				// levelNum counts locations in list order. With the last unlocked level at 3,
   				// locations 1 to 3 add fish and the loop stops once levelNum reaches 4. The first
   				// location is always included.
   				int levelNum = 1;
   				
   				for(Location location : locations.getLocationList())
   				{
   					// A location with no free-fishing round adds no fish but still counts toward
   					// the level limit.
   					Round round = location.getFreeFishingRoundData();
   					
   					if (round != null)
   					{
   						availableFishList.addAll(round.getFishData());
   					}
   					
   					levelNum++;
   					
   					if (levelNum > Util.getLastUnlockedLevel(context, remoteContext, expansionPackage))
   						break;
   				}
   			}
   		}
   		
   		// Now pick a random fish from the list
   		
   		int count = availableFishList.size();
   		
   		FishData fish = null;
   		
   		// With an empty list, fishType stays null and the caller leaves the fish-of-the-day
   		// challenge unchanged.
   		if (count > 0)
   		{
   			// Make at most 100 attempts to pick another fish other than a Dog Fish
   			for (int i=0; i<100; i++)
   			{
   				try
   				{
   					// Up to 100 random draws are made. A dogfish is discarded so the next pass
   					// draws again, and this check ends the loop on the pass after a non-dogfish is
   					// held.
   					if (fish != null)
   						break;
   					
   					// Select a random fish
   					fish = availableFishList.get(RandomUtil.getRandomInt(0, (count - 1), false));
   					
   					// Skip the dog fish
   					if (fish.getId().equals("dogfish"))
   					{
   						fish = null;
   					}
   				}
   				catch (Exception ex)
   				{
   					Log.e(LOG_TAG, "Exception getting random fish of the day: ", ex);
   					// Any failure while picking drops the choice entirely rather than using the
   					// fallback below.
   					return null;
   				}
   			}
   			
   			// Reached only when all 100 draws were dogfish; the first entry is then used even if
   			// it is also a dogfish.
   			if (fish == null)
   			{
   				// Just pick the first fish if we couldn't find something better
   				fish = availableFishList.get(0);
   			}
   			
   			// Get fish type
   			if (fish != null)
   				fishType = fish.getId();
   		}
   		
   		return fishType;
   }
   
   /**
    * Returns true when nothing was built before, or when the saved time falls on a different
    * calendar day, comparing both day of year and year in the default time zone. In both cases the
    * current time is saved as the new build time. For example, a build at 23:50 followed by a
    * start at 00:05 the next day counts as a new day. Any exception counts as the same day, so the
    * existing challenges are kept.
    */
   private boolean isNewDay()
   {
   		boolean newDay = true;
   		
   		if (lastChallengeTime == 0)
   		{
   			// This is our first time to build challenges
   			// Set the build time to now
   			saveLastChallengeTime((new GregorianCalendar()).getTimeInMillis());
   		}
   		else
   		{
   			// Get build challenge time as a date
   			try
   			{
   				GregorianCalendar lastTime = new GregorianCalendar();
   				lastTime.setTimeInMillis(lastChallengeTime);
   				
   				// Get current time as a date
   				GregorianCalendar now = new GregorianCalendar();
   				
   				// For testing...
   				Log.i(LOG_TAG, "Current Hour: " + now.get(GregorianCalendar.HOUR_OF_DAY));
   				
   				// Was last challenge today?
   				if ((lastTime.get(GregorianCalendar.DAY_OF_YEAR) == now.get(GregorianCalendar.DAY_OF_YEAR)) &&
   					 (lastTime.get(GregorianCalendar.YEAR) == now.get(GregorianCalendar.YEAR)))
   				{
   					newDay = false;
   				}
   				else
   				{
   					// Save current time as the new challenge build time
   					saveLastChallengeTime(now.getTimeInMillis());
   				}
   			}
   			catch (Exception ex)
   			{
   				Log.e(LOG_TAG, "Exception checking Credit Challenge Date: ", ex);
   				newDay = false;
   			}
   		}
   	
   		return newDay;
   }
   
   /**
    * Adds the challenge to the map, then restores its completed flag and any saved fish type or
    * minimum weight from the CreditChallenge_ keys. The "??" replacement runs again because only
    * the fish type is saved, not the description.
    */
   private void loadChallengeStatus(Challenge challenge)
   {
   		SharedPreferences prefs = 
   			context.getSharedPreferences(Util.getLocationPreferences(expansionPackage), Context.MODE_PRIVATE);
   
			challengeMap.put(challenge.getId(), challenge);
			String key = CREDIT_CHALLENGE + challenge.getId();
			
			if (prefs.getBoolean(key, false))
			{
				challenge.setCompleted(true);
			}
						
			// Fish of the day?
			String fishType = prefs.getString(key + ":fish_type", null);
			
			if (fishType != null)
			{
				challenge.setFishType(fishType);
				
				String desc = challenge.getDescription();
				
				String name = FishFactory.getFishName(fishType);
				
				Log.i(LOG_TAG, "Fish Name: " + name);
				
				// Replace name of fish in description
				if (name != null)
				{
					Log.i(LOG_TAG, "Replace Fish Name");
					desc = desc.replace("??", name);
					challenge.setDescription(desc);
				}
			}
			
			// Big fish?
			int minWeight = prefs.getInt(key + ":min_weight", 0);
			
			// Nothing is restored when the saved weight is missing or 0. Otherwise the saved
			// weight is applied, then set to 20 for the river-fishing package root, as
			// buildNewChallenges does.
			if (minWeight > 0)
			{
				challenge.setMinFishWeight(minWeight);
				
				if ((expansionPackage != null) && (Util.getPackageRoot(expansionPackage).equals("com.alriria.riverfishing")))
				{
					challenge.setMinFishWeight(20);
					challenge.setDescription("Catch a fish weighing at least 20 pounds");
				}
			}
   }
   
   private void loadChallengeStatus(Challenges challenges)
   {
   		Log.i(LOG_TAG, "Load Challenge Status");
   		
   		if (challenges != null)
   		{
   			List<Challenge> ChallengeList = challenges.getChallengeList();
   			
   			for (Challenge challenge : ChallengeList)
   			{
   				loadChallengeStatus(challenge);
   			}
   		}
   }
   
   /**
    * Opens a stream from remote data, or from the given AssetManager, and parses it only when
    * levels is still null. No stream, from neither remote data nor a null AssetManager, leaves
    * levels unchanged.
    */
   private void loadLevelData(AssetManager assets) throws IOException
   {
   		InputStream is = null;
   		
   		if (Util.useAlternateRemoteAssets(remoteContext, expansionPackage))
   		{
   			is = Util.getRemoteData(remoteContext, expansionPackage, LEVEL_DATA_FILE);
   		}
   		else if (assets != null)
   		{
   			is = assets.open(GAME_DATA_FOLDER + "/" + LEVEL_DATA_FILE);
   		}

   		if (is != null)
   		{
   			if (levels == null)
   			{
   				levels = LevelParser.parse(is);
   			}
	
   			is.close();
   		} 		
   }
   
   /**
    * Always writes the completed flag; the fish type and min weight are written only when set
    * (non-null, above 0). All of it goes out in one synchronous commit.
    */
   private void saveChallengeStatus(Challenge challenge)
   {
   		SharedPreferences prefs = 
   			context.getSharedPreferences(Util.getLocationPreferences(expansionPackage), Context.MODE_PRIVATE);
   		
   		SharedPreferences.Editor editor = prefs.edit();
   		
   		// Get Challenge Key
   		String key = CREDIT_CHALLENGE + challenge.getId();
   		
   		// Save Complete Status
   		editor.putBoolean(key, challenge.isCompleted());
   		
   		// Fish of the day?
   		String fishType = challenge.getFishType();
   		
   		if (fishType != null)
   		{
   			editor.putString(key + ":fish_type", fishType);
   		}
   		
   		// Big fish?
   		int minWeight = challenge.getMinFishWeight();
   		
   		if (minWeight > 0)
   		{
   			editor.putInt(key + ":min_weight", minWeight);
   		}
   		
   		editor.commit();
   }
   
   /**
    * Writes only the preference; the lastChallengeTime field keeps the value read in the
    * constructor.
    */
   private void saveLastChallengeTime(long time)
   {
   		SharedPreferences prefs = 
   			context.getSharedPreferences(Util.getLocationPreferences(expansionPackage), Context.MODE_PRIVATE);
   		
   		SharedPreferences.Editor editor = prefs.edit();
   		
   		editor.putLong(LAST_CHALLENGE_UPDATE_TIME, time);
   		
   		editor.commit();  		
   }
   	
   
   // Public Methods ----------------------------------------------------------
   
   public boolean challengesDisplayed()
   {
   		return challengesDisplayed;
   }
   
   public void clearChallenges()
   {
   		challengeMap.clear();
   }
   
   /**
    * Returns true only when this call moves the challenge from open to completed and saves it. It
    * returns false for null or an already completed challenge, so repeated calls for one challenge
    * return true once.
    */
   public boolean completeChallenge(Challenge challenge)
   {
   		boolean completed = true;
   		
   		// Check for completed challenge
   		if ((challenge != null) && (!challenge.isCompleted()))
   		{
   			// Mark challenge completed
   			challenge.setCompleted(true);
   			
   			// Save it to preferences
   			saveChallengeStatus(challenge);
   		}
   		else
   		{
   			completed = false;
   		}
   		
   		return completed;
   }
   
   public boolean completeChallenge(String challengeId)
   {
   		// An id not in the map gives null and therefore false.
   		return completeChallenge(challengeMap.get(challengeId));
   } 	
   	
   /**
    * An unknown id is false here and also false in isChallengeCompleted.
    */
   public boolean isChallengeAvailable(String challengeId)
   {
   		Challenge challenge = challengeMap.get(challengeId);
   		
   		return (challenge != null && !challenge.isCompleted());
   }
   
   public boolean isChallengeCompleted(String challengeId)
   {
   		boolean completed = false;
   		
   		Challenge challenge = challengeMap.get(challengeId);
   		
   		if (challenge != null)
   		{
   			completed = challenge.isCompleted();
   		}
   		
   		return completed;
   }
    
   /**
    * Updates the field and saves it at once, so the flag survives restarts within the same day;
    * buildNewChallenges resets it to false.
    */
   public void setChallengesDisplayed(boolean challengesDisplayed)
   {
   		this.challengesDisplayed = challengesDisplayed;
   		
   		// Save to preferences
   		SharedPreferences prefs = context.getSharedPreferences(
   						Util.getLocationPreferences(expansionPackage), Context.MODE_PRIVATE);   		
   		SharedPreferences.Editor editor = prefs.edit();
   		
   		editor.putBoolean(CHALLENGES_DISPLAYED, challengesDisplayed);
   		editor.commit();   	
   }
}
