/*
 * Fills a menu list with one item per offer, loading them asynchronously. getMenuItems asks the
 * singleton for offers and passes this provider as the callback, and it fails at once if there is
 * no instance. Each offer becomes a MenuListItem whose id comes from a running counter. An empty
 * result or a failure instead shows a dialog whose button clears the menu providers and returns to
 * the parent menu.
 */
package com.alriria.aarki;

import android.content.DialogInterface;
import android.util.Log;

import com.alriria.display.menulist.MenuListItem;
import com.alriria.display.menulist.MenuListMenu;
import com.alriria.display.menulist.MenuListProvider;
import com.alriria.display.menulist.MenuListView;
import com.alriria.display.menulist.MenuProviderItemList;

public class AarkiOfferProvider extends MenuListProvider implements AarkiOfferInterface
{
   private static final String   LOG_TAG             = "AarkiOfferProvider";
   public static final String    PROVIDER_NAME       = "AarkiOfferList";

   private static final String   ID_PREFIX           = "AARKIOFFER";
   private static final boolean  SHOW_NO_OFFERS_MESSAGE = true;

   /* Fields */
   private int                  nextOfferIndex      = 1;
   /**
    * Controls whether onOffersReceived shows the no-offers dialog when the item list ends up
    * empty.
    */
   private boolean              showNoOffersMessage = true;

   public AarkiOfferProvider(final MenuListView menuList,  final MenuListMenu menu, final MenuProviderItemList itemList)
   {
      super(menuList, menu, itemList);
   }

   @Override
   public void getMenuItems()
   {
      AarkiSingleton aarki = AarkiSingleton.getInstance();
      if (aarki != null)
      {
         // The results come back through onOffersReceived or onRequestFailed on this object, not
         // as a return value.
         aarki.requestOffers(this);
      }
      else
      {
         // Without an instance there is nothing to ask, so the failure dialog is shown straight
         // away.
         onRequestFailed();
      }
   }

   @Override
   public String getProviderName()
   {
      return PROVIDER_NAME;
   }

   @Override
   public boolean isAsyncLoader()
   {
      // Returns true because getMenuItems only starts a request; the items are added later in
      // onOffersReceived.
      return true;
   }

   public void onNoOffers()
   {
      Log.e(LOG_TAG, "No Aarki Offers");

      final DialogInterface.OnClickListener returnToParentButton = new DialogInterface.OnClickListener()
      {
            @Override
            public void onClick(final DialogInterface dialog, final int which)
            {
               clearMenuProviders();
               returnToParentMenu();
            }
      };

      // Hides the loading indicator so it does not stay on screen behind the dialog.
      showProgressBar(false);
      displayMessage("No Offers Available",
                     "There are no offers available in your location at this time. " +
                     "Please try again later.",
                     returnToParentButton);
   }
   @Override
   public void onOffersReceived(final AarkiOfferResponse response)
   {
      setLoadingContent(false);
      // Restarts numbering for each response, so the ids in every batch run AARKIOFFER1,
      // AARKIOFFER2, and so on.
      nextOfferIndex = 1;
      MenuProviderItemList menuItemList = getMenuItemList();
      if (menuItemList != null)
      {
         String id;
         String title;
         String description;
         String cost;
         String imageUrl;
         MenuListItem menuItem;
         String downloadUrl;
         String reward;
         // Do the following loop for every offer parsed from the offer request:
         for (AarkiOffer offer : response.getAarkiOfferList())
         {
            title = offer.getName();
            reward = offer.getReward();

            /* Move a trailing " (Free)" from the title to the reward text. */
            int length = title.length();
            // Take the title "Puzzle Game (Free)" (18 characters) with reward "100 Coins": the
            // title becomes "Puzzle Game" and the reward "100 Coins Free". The length check leaves
            // a title of exactly " (Free)" as it is rather than emptying it. Other casings such as
            // "(FREE)" are not moved.
            if ((title.endsWith(" (Free)") || title.endsWith(" (free)")) && length> 7 )
            {
               title = title.substring(0, length - 7);
               reward += " Free";
            }

            /* Here we also build the MenuItem. Basically we parse the offer for all necessary data*/
            id = ID_PREFIX + nextOfferIndex;
            description = offer.getAdCopy();
            // After the suffix move above, this gives text such as "Earn 100 Coins Free!".
            cost = "Earn " + reward + "!";


            downloadUrl = offer.getUrl();
            imageUrl = offer.getImageUrl();

            /* Create the new menu item, using the parsed data, and add the item to the menuItemList.*/
            menuItem = new MenuListItem(id, title, description, cost, imageUrl, downloadUrl);
            ++nextOfferIndex;

            menuItem.setTextSizeModifier(.8f);

            menuItemList.addMenuItem(menuItem);
         }

         // The view is refreshed only when at least one item exists; an empty list falls through
         // to the no-offers dialog below.
         if (!menuItemList.isEmpty())
         {
            updateMenuList();
         }
      }

      // A null item list counts as empty here, so the user sees the dialog rather than a blank
      // menu.
      if ((menuItemList == null || menuItemList.isEmpty()) && showNoOffersMessage)
      {
         onNoOffers();
      }
   }


   @Override
   public void onRequestFailed()
   {
      Log.e(LOG_TAG, "Failed to get Aarki Offers");
      final DialogInterface.OnClickListener failButton = new DialogInterface.OnClickListener()
      {
            @Override
            public void onClick(final DialogInterface dialog, final int which)
            {
               clearMenuProviders();
               returnToParentMenu();
            }
      };
      showProgressBar(false);
      displayMessage("Bad Connection", "Unable to download offers.", failButton);
   }

}
