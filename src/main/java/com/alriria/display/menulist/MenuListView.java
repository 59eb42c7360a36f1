/*
 * Renders menus parsed from XML asset files as rows in a ListView, framed by a title, optional
 * currency bars, a difficulty slider, a sub header and sub footer, and footer back and continue
 * buttons. The constructor inflates the layout, reads the title and formatFile attributes and
 * loads the root menu. initialize then supplies game info, billing and analytics, builds the
 * location catalog and difficulty levels, and renders the root menu through updateMenuItemList.
 * That method rebuilds every row through addMenuItem, which filters and formats static items, and
 * through addProviderItems, which builds providers that fill their lists later and trigger a
 * rebuild. A selected row reaches onMenuListItemSelected, which opens sub menus by pushing onto
 * backStack, opens links, runs Action Credit purchases on worker threads that post results back
 * through the handler, or hands the item to menuListInterface; moveBack pops backStack.
 */
package com.alriria.display.menulist;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import com.google.android.apps.analytics.GoogleAnalyticsTracker;
import com.alriria.aarki.AarkiOfferProvider;
import com.alriria.actioncredits.ActionCredits;
import com.alriria.actioncredits.display.ActionCreditsUpdateDialog;
import com.alriria.actioncredits.display.NeedActionCreditsDialog;
import com.alriria.appcontrol.ACBillingItem;
import com.alriria.appcontrol.ACBillingItemProvider;
import com.alriria.appcontrol.ACBillingItems;
import com.alriria.appcontrol.ActionCreditBundleProvider;
import com.alriria.appcontrol.ActiveInstallOffers;
import com.alriria.appcontrol.AppControl;
import com.alriria.appcontrol.CatalogDisplay;
import com.alriria.appcontrol.Challenge;
import com.alriria.appcontrol.ChallengeListProvider;
import com.alriria.appcontrol.EntryNode;
import com.alriria.appcontrol.FlurryOfferProvider;
import com.alriria.appcontrol.InstallOffer;
import com.alriria.appcontrol.Item;
import com.alriria.appcontrol.Location;
import com.alriria.appcontrol.LocationCatalog;
import com.alriria.appcontrol.Offer;
import com.alriria.appcontrol.OfferListProvider;
import com.alriria.appcontrol.PontiflexRegistration;
import com.alriria.appcontrol.ProductListProvider;
import com.alriria.appcontrol.Products;
import com.alriria.appcontrol.VirtualItemProvider;
import com.alriria.billing.Billing;
import com.alriria.display.dialog.UpgradePromptDialog;
import com.alriria.display.message.OneTimeMessage;
import com.alriria.fishing.Fishing;
import com.alriria.fishing.FishingConfirmDialog;
import com.alriria.fishing.FishingPopup;
import com.alriria.fishing.MenuItemData;
import com.alriria.fishing.MenuListArrayAdapter;
import com.alriria.fishing.MenuListItemView;
import com.alriria.fishing.MenuListSelectionInterface;
import com.alriria.fishing.OptionsScreen;
import com.alriria.fishing.difficulty.Difficulty;
import com.alriria.fishing.difficulty.DifficultyLevelParser;
import com.alriria.fishing.difficulty.DifficultyLevels;
import com.alriria.fishing.levels.LocationEntry;
import com.alriria.fishing.levels.LocationList;
import com.alriria.fishing.levels.LocationListParser;
import com.alriria.fishingfull.R;
import com.alriria.util.AppServer;
import com.alriria.util.AppSettings;
import com.alriria.util.ImageBackground;
import com.alriria.util.Metrics;
import com.alriria.util.RandomUtil;
import com.alriria.util.Util;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Stack;

public class MenuListView extends FrameLayout implements AdapterView.OnItemClickListener, MenuListSelectionInterface {
	private static final String LOG_TAG = "MenuListView";
	private static final String NAMESPACE = "http://schemas.alriria.com/apk/res/com.alriria.display.menulist";
	private static final String POCKET_CHANGE_TEXT = "Pocket Change";
	private static final String ACTION_CREDITS_TEXT = "Action Credits";
	private static final String GETJAR_GOLD_TEXT = "GetJar Gold";
	private static final float DEFAULT_TEXT_SIZE_MODIFIER = .9f;
	private static final String GET_ACTION_CREDITS_MENU_FILE = "menus/get_action_credits_menu.xml";
	private static final String EOR_CREDIT_CHALLENGE_MENU_FILE = "menus/eor_credit_challenge_menu.xml";
	private static final String USE_ACTION_CREDITS_MENU_FILE = "menus/use_action_credits_menu.xml";
	private static final String END_OF_ROUND_TITLE = "End of Round";
	private static final String GAME_DATA_FOLDER = "game_data";
	private static final String LOCATION_LIST_FILE = "location_list.xml";
	private static final String BUY_CREDITS_WITH_GETJAR_GOLD_MENU_ID = "buy_action_credits_with_getjar_gold";
	private static final String BUY_CREDITS_WITH_POCKET_CHANGE_MENU_ID = "buy_action_credits_with_pocket_change";
	private static final String BUY_ACTION_CREDITS_MENU_ID = "buy_action_credits";
	private static final String USE_ACTION_CREDITS_MENU_ID = "use_action_credits";
	private static final String GET_FREE_ACTION_CREDITS_MENU_ID = "get_free_action_credits";
	private static final String BUY_FULL_VERSION_MENU_ID = "buy_full_version";
	private static final String CHANGE_FISHING_ROD_MENU_ID = "change_fishing_rod";

	/**
	 * Set once in the constructor. Where both flags are true, the extra-large branch wins, because
	 * it is tested first in the constructor and in showNavigationButtons.
	 */
	private boolean hasXLargeScreen;
	private boolean hasLargeScreen;
	private Context context;
	/**
	 * Null until setExpansion is called. While it is set, location data, preview drawables and the
	 * default background come from the expansion package instead of this app.
	 */
	private Context remoteContext;
	/**
	 * Assigned only by buildProvider when a provider list has the ACBillingItemList source.
	 */
	private ACBillingItemProvider billingProvider;
	private MenuListInterface menuListInterface;
	/**
	 * Lets the anonymous click listeners in the constructor pass this view to the button shapes,
	 * because inside those listeners this refers to the listener.
	 */
	private MenuListView thisMenuListView;
	/**
	 * Filled by initLocationCatalog during initialize. onItemPurchased and
	 * getNextAvailableLocation dereference it, so they need initialize to have run and the list to
	 * have loaded.
	 */
	private LocationList locationList;
	
	/**
	 * Holds the custom background of the menu on screen. It is null while the default background
	 * shows, which lets updateMenuItemList restore the default only when a custom image is
	 * actually up.
	 */
	private String backgroundImageFile;
	/**
	 * Taken from the layout's title attribute and shown whenever a rendered menu has no name of
	 * its own.
	 */
	private String defaultTitle;
	/**
	 * Replaced only when a rendered menu has a non-empty id, so a nameless sub menu keeps its
	 * parent's id. moveBack and the callbacks to menuListInterface rely on it.
	 */
	private String currentMenuId;
	private MenuListMenu currentMenu;
	/**
	 * Loaded from formatFile in the constructor and replaced by showMenu. resetMenu returns to
	 * whichever menu is held here.
	 */
	private MenuListMenu rootMenu;
	/**
	 * Holds the same instance as rootMenu when the format file is the get-credits menu. initialize
	 * and moveBack compare by identity to decide whether the get-credits button shows.
	 */
	private MenuListMenu getActionCreditsMenu;
	/**
	 * Maps item id to item for the rows on screen so that selection keys can be resolved. It is
	 * cleared on every rebuild. Items with a null or empty id are left out and cannot be found by
	 * key.
	 */
	private Map<String, MenuListItem> menuItemMap = new HashMap<String, MenuListItem>();
	/**
	 * Parallel to menuItemMap but holds the row data objects, so updateMenuItemImage can swap a
	 * bitmap into a row that is already shown.
	 */
	private Map<String, MenuItemData> menuItemDataMap = new HashMap<String, MenuItemData>();
	/**
	 * Providers built for the menu on screen. It is cleared only when a different menu is
	 * rendered, so a re-render of the same menu keeps their loading state.
	 */
	private List<MenuListProvider> providerList = new ArrayList<MenuListProvider>();
	/**
	 * True once no provider of the current menu is loading. While it is false, rows from providers
	 * that wait for load are held back by addProviderItems.
	 */
	private boolean menuLoadComplete = false;
	/**
	 * Set when the user confirms a purchase and cleared by onPurchaseComplete or onPurchaseFailed.
	 * purchaseItem ignores new requests while it is true.
	 */
	private boolean purchaseInProgress = false;

	private MenuListArrayAdapter menuListArrayAdapter;
	private ListView listView;
	private View menuListView;
	private TextView titleTextView;
	private TextView footerTextView;
	private View footerView;
	private View footerAdView;
	private View footerButtonView;
	private View headerAdView;

	private View actionCreditsBar;
	private View actionCreditsBorder;
	private TextView actionCreditsBalance;
	private TextView actionCreditsText;
	private FrameLayout getActionCreditsButton;
	private TextView getActionCreditsButtonText;
	private GreenButton actionCreditsGreenButton;
	private View pocketChangeBar;
	private View pocketChangeBorder;
	private TextView pocketChangeBalance;
	private FrameLayout pocketChangeDisplay;
	private TextView pocketChangeText;
	private TextView pocketChangeButtonText;
	private FrameLayout getPocketChangeButton;
	private YellowButton pocketChangeYellowButton;
	private View getJarGoldBar;
	private View getJarGoldBorder;
	private TextView getJarGoldText;
	private TextView getJarGoldButtonText;
	private FrameLayout getGetJarGoldButton;
	private YellowButton getJarGoldYellowButton;
	private View subHeader;
	private TextView subHeaderText;
	private View subFooter;
	private TextView subFooterText;
	private View difficultySettingView;
	private TextView difficultyLevelText;
	private TextView difficultyDescriptionText;
	private SeekBar difficultySlider;
	private TextView continueButtonText;
	private FrameLayout continueButton;
	private NavigationButton continueButtonShape;
	private TextView backButtonText;
	private FrameLayout backButton;
	private NavigationButton backButtonShape;

	private LocationPreview locationPreview;
	private LinearLayout locationPreviewView;
	/**
	 * rewardColor and purchasedColor are read from the same color resource.
	 */
	private int rewardColor;
	private int purchasedColor;
	private int insufficientFundsColor;
	private int challengeCompleteColor;
	private int greenColor;
	private int goldColor;
	private ImageView previewImage1;
	private ImageView previewImage2;
	private ProgressBar progressBar;

	private Billing billing;
	/**
	 * Menus to return to, most recent on top. Each way into a sub menu, the continue menu, the
	 * credits menu or a generated menu pushes the menu being left.
	 */
	private Stack<MenuListMenu> backStack = new Stack<MenuListMenu>();
	private DifficultyLevels difficultyLevels;
	/**
	 * Loaded from storage in initialize. An offer is added when the user follows a link that
	 * carries an install package, and paid out by checkInstallOffers once that package appears on
	 * the device.
	 */
	private ActiveInstallOffers activeInstallOffers;
	private String expansionPackage;
	/**
	 * playBackgroundSound keeps one prepared player in nextBackgroundPlayer, so the next sound
	 * starts without waiting for MediaPlayer.create.
	 */
	private MediaPlayer backgroundPlayer;
	private MediaPlayer nextBackgroundPlayer;
	private GoogleAnalyticsTracker analytics;
	private GameInfo gameInfo;
	private Activity activity;
	private Handler handler;
	private LocationCatalog locationCatalog = new LocationCatalog();
	/**
	 * Scratch list used by checkInstallOffers. Paid offers are gathered here and removed from
	 * activeInstallOffers only after the loop over getOffers() has finished.
	 */
	private List<InstallOffer> recordedOffers = new ArrayList<InstallOffer>();

	private MenuListSelectionInterface menuListSelectionInterface;
	/**
	 * Together with pendingMenu, guards updateMenuItemList against being re-entered by providers
	 * while a rebuild is running.
	 */
	private boolean buildingMenuItemList = false;
	private MenuListMenu pendingMenu;

	/**
	 * The context is cast to Activity, so this view must be inflated from an Activity. The Handler
	 * is bound to the constructing thread's looper, and runnables posted by worker threads run
	 * there.
	 */
	public MenuListView(Context context, AttributeSet attrs) {
		super(context, attrs);

		this.context = context;
		activity = (Activity) context;
		handler = new Handler();
		
		thisMenuListView = this;
		Resources resources = context.getResources();

		LayoutInflater inflater = LayoutInflater.from(context);
		// Attaching to this FrameLayout makes the layout's children its children, which every
		// findViewById below depends on.
		inflater.inflate(R.layout.menu_list, this, true);

		// Both attributes may be absent. Without a title the layout's own text stays. Without a
		// loadable formatFile, no adapter or list listener is set up.
		String title = attrs.getAttributeValue(NAMESPACE, "title");
		String formatFile = attrs.getAttributeValue(NAMESPACE, "formatFile");

		hasXLargeScreen = Util.hasXLargeScreen(context);
		hasLargeScreen = Util.hasLargeScreen(context);

		menuListView = findViewById(R.id.menuLayout);
		titleTextView = (TextView) findViewById(R.id.menuListTitle);

		footerView = findViewById(R.id.menuFooter);
		footerTextView = (TextView) findViewById(R.id.footerText);
		footerAdView = findViewById(R.id.footerAdLayout);
		headerAdView = findViewById(R.id.headerAdLayout);
		footerButtonView = findViewById(R.id.footerButtonLayout);

		actionCreditsBar = findViewById(R.id.actionCreditsBar);
		actionCreditsBorder = findViewById(R.id.actionCreditsBorder);
		actionCreditsBalance = (TextView) findViewById(R.id.actionCreditsBalance);

		actionCreditsText = (TextView) findViewById(R.id.actionCreditsText);
		getActionCreditsButtonText = (TextView) findViewById(R.id.getActionCreditsButtonText);
		getActionCreditsButton = (FrameLayout) findViewById(R.id.getActionCreditsButton);
		actionCreditsGreenButton = (GreenButton) findViewById(R.id.actionCreditsGreenButton);

		pocketChangeBar = findViewById(R.id.pocketChangeBar);
		pocketChangeBorder = findViewById(R.id.pocketChangeBorder);
		pocketChangeBalance = (TextView) findViewById(R.id.pocketChangeBalance);
		pocketChangeDisplay = (FrameLayout) findViewById(R.id.pocketChangeDisplay);
		pocketChangeText = (TextView) findViewById(R.id.pocketChangeText);
		pocketChangeButtonText = (TextView) findViewById(R.id.getPocketChangeButtonText);
		getPocketChangeButton = (FrameLayout) findViewById(R.id.getPocketChangeButton);
		pocketChangeYellowButton = (YellowButton) findViewById(R.id.pocketChangeButtonShape);

		getJarGoldBar = findViewById(R.id.getJarGoldBar);
		getJarGoldBorder = findViewById(R.id.getJarGoldBorder);
		getJarGoldText = (TextView) findViewById(R.id.getJarGoldText);
		getJarGoldButtonText = (TextView) findViewById(R.id.getGetJarGoldButtonText);
		getGetJarGoldButton = (FrameLayout) findViewById(R.id.getGetJarGoldButton);
		getJarGoldYellowButton = (YellowButton) findViewById(R.id.getJarGoldButtonShape);

		subHeader = findViewById(R.id.subHeader);
		subHeaderText = (TextView) findViewById(R.id.subHeaderText);

		subFooter = findViewById(R.id.subFooter);
		subFooterText = (TextView) findViewById(R.id.subFooterText);

		difficultySettingView = findViewById(R.id.difficultySetting);

		difficultyLevelText = (TextView) findViewById(R.id.difficultyLevel);
		difficultyDescriptionText = (TextView) findViewById(R.id.difficultyDescription);
		difficultySlider = (SeekBar) findViewById(R.id.difficultySlider);

		continueButtonText = (TextView) findViewById(R.id.continueButtonText);
		continueButton = (FrameLayout) findViewById(R.id.continueButton);
		continueButtonShape = (NavigationButton) findViewById(R.id.continueButtonShape);

		backButtonText = (TextView) findViewById(R.id.backButtonText);
		backButton = (FrameLayout) findViewById(R.id.backButton);
		backButtonShape = (NavigationButton) findViewById(R.id.backButtonShape);

		locationPreviewView = (LinearLayout) findViewById(R.id.locationPreview);

		rewardColor = resources.getColor(R.color.burntOrangeTransparent);
		purchasedColor = resources.getColor(R.color.burntOrangeTransparent);
		insufficientFundsColor = resources.getColor(R.color.fadedRedTransparent);
		challengeCompleteColor = resources.getColor(R.color.transparent_gray);
		greenColor = resources.getColor(R.color.fadedGreenTransparent);
		goldColor = resources.getColor(R.color.darkGoldenTransparent);

		previewImage1 = (ImageView) findViewById(R.id.previewImage1);
		previewImage2 = (ImageView) findViewById(R.id.previewImage2);
		progressBar = (ProgressBar) findViewById(R.id.progressBar);

		// The spinner starts hidden. It is shown only while an async provider loads or a purchase
		// runs.
		showProgressBar(false);

		if ( title != null) {
			Log.i(LOG_TAG, "Title Text: " + title);
			defaultTitle = title;
			titleTextView.setText(defaultTitle);
		}

		if ( formatFile != null ) {
			Log.i(LOG_TAG,"Menu Format File: " + formatFile);
			rootMenu = loadMenu(context, formatFile);
			if ( rootMenu != null ) {
				// Reusing the root instance for the get-credits menu keeps the identity
				// comparisons against getActionCreditsMenu true.
				if ( formatFile.equals(GET_ACTION_CREDITS_MENU_FILE))
					getActionCreditsMenu = rootMenu;
				else
					getActionCreditsMenu = loadMenu(context, GET_ACTION_CREDITS_MENU_FILE);
				// The adapter is only created when a root menu loaded. updateMenuItemList and
				// addMenuItem use it without a null check.
				menuListArrayAdapter = new MenuListArrayAdapter(context);

				listView = (ListView) findViewById(R.id.menuList);
				listView.setAdapter(menuListArrayAdapter);
				listView.setDivider(null);
				listView.setOnItemClickListener(this);
			}
		}

		// The font is loaded from assets once and shared by every text view below.
		Typeface tf = Typeface.createFromAsset(context.getAssets(),	"fonts/BPreplayBold.otf");
		titleTextView.setTypeface(tf);
		footerTextView.setTypeface(tf);
		actionCreditsBalance.setTypeface(tf);
		actionCreditsText.setTypeface(tf);
		getActionCreditsButtonText.setTypeface(tf);
		pocketChangeText.setTypeface(tf);
		pocketChangeButtonText.setTypeface(tf);
		getJarGoldText.setTypeface(tf);
		getJarGoldButtonText.setTypeface(tf);
		getJarGoldText.setText(GETJAR_GOLD_TEXT);
		subHeaderText.setTypeface(tf);
		subFooterText.setTypeface(tf);
		difficultyLevelText.setTypeface(tf);
		difficultyDescriptionText.setTypeface(tf);
		continueButtonText.setTypeface(tf);
		backButtonText.setTypeface(tf);

		// The shadow radius and offsets come from dimension resources, so they scale with screen
		// density.
		float radius = resources.getDimension(R.dimen.shadow_radius);
		float horizontal = resources.getDimension(R.dimen.shadow_width);
		float vertical = resources.getDimension(R.dimen.shadow_height);
		
		titleTextView.setShadowLayer(radius, horizontal, vertical, Color.BLACK);
		footerTextView.setShadowLayer(radius, horizontal, vertical, Color.BLACK);
		actionCreditsBalance.setShadowLayer(radius, horizontal, vertical, Color.BLACK);
		getActionCreditsButtonText.setShadowLayer(radius, horizontal, vertical,	Color.BLACK);
		pocketChangeButtonText.setShadowLayer(radius, horizontal, vertical, Color.BLACK);
		getJarGoldButtonText.setShadowLayer(radius, horizontal, vertical, Color.BLACK);
		subHeaderText.setShadowLayer(radius, horizontal, vertical, Color.BLACK);
		subFooterText.setShadowLayer(radius, horizontal, vertical, Color.BLACK);
		difficultyLevelText.setShadowLayer(radius, horizontal, vertical, Color.BLACK);
		difficultyDescriptionText.setShadowLayer(radius, horizontal, vertical, Color.BLACK);
		continueButtonText.setShadowLayer(radius, horizontal, vertical, Color.BLACK);
		backButtonText.setShadowLayer(radius, horizontal, vertical, Color.BLACK);

		// setTextSize(float) takes scaled pixels. The extra-large sizes are a few points above the
		// large ones, and small screens keep the sizes from the layout XML.
		if ( hasXLargeScreen) {
			titleTextView.setTextSize(38);
			actionCreditsBalance.setTextSize(26);
			actionCreditsText.setTextSize(33);
			actionCreditsText.setText(ACTION_CREDITS_TEXT);
			getActionCreditsButtonText.setTextSize(22);
			pocketChangeText.setTextSize(33);
			pocketChangeText.setText(POCKET_CHANGE_TEXT);
			pocketChangeButtonText.setTextSize(22);
			getJarGoldText.setTextSize(33);
			getJarGoldText.setText(GETJAR_GOLD_TEXT);
			getJarGoldButtonText.setTextSize(22);
			difficultyLevelText.setTextSize(25);
			difficultyDescriptionText.setTextSize(20);
			continueButtonText.setTextSize(22);
			backButtonText.setTextSize(22);

			// The layout params are changed in place during construction, before the first layout
			// pass, so no explicit relayout is requested.
			MarginLayoutParams params = (MarginLayoutParams) titleTextView.getLayoutParams();
			params.topMargin = (int) resources.getDimension(R.dimen.xlarge_screen_header_vertical_margin);
			params.bottomMargin = params.topMargin;

			params = (MarginLayoutParams) getActionCreditsButton.getLayoutParams();
			params.width = (int) resources.getDimension(R.dimen.xlarge_screen_get_more_button_width);

			params = (MarginLayoutParams) actionCreditsBalance.getLayoutParams();
			params.leftMargin = (int) resources.getDimension(R.dimen.xlarge_screen_ac_balance_margin);
			
			params = (MarginLayoutParams) getPocketChangeButton.getLayoutParams();
			params.width = (int) resources.getDimension(R.dimen.xlarge_screen_get_more_button_width);

			params = (MarginLayoutParams) footerButtonView.getLayoutParams();
			params.topMargin = (int) resources.getDimension(R.dimen.xlarge_screen_footer_vertical_margin);
			params.bottomMargin = params.topMargin;

		} else if ( hasLargeScreen) {
			titleTextView.setTextSize(35);
			actionCreditsBalance.setTextSize(23);
			actionCreditsText.setTextSize(25);
			actionCreditsText.setText(ACTION_CREDITS_TEXT);
			getActionCreditsButtonText.setTextSize(20);
			pocketChangeBalance.setTextSize(23);
			pocketChangeText.setTextSize(25);
			pocketChangeText.setText(POCKET_CHANGE_TEXT);
			pocketChangeButtonText.setTextSize(20);
			getJarGoldText.setTextSize(25);
			getJarGoldText.setText(GETJAR_GOLD_TEXT);
			getJarGoldButtonText.setTextSize(20);
			difficultyLevelText.setTextSize(22);
			difficultyDescriptionText.setTextSize(17);
			continueButtonText.setTextSize(20);
			backButtonText.setTextSize(20);

			MarginLayoutParams params = (MarginLayoutParams) getActionCreditsButton.getLayoutParams();
			params.width = (int) resources.getDimension(R.dimen.large_screen_get_more_button_width);

			params = (MarginLayoutParams) getPocketChangeButton.getLayoutParams();
			params.width = (int) resources.getDimension(R.dimen.large_screen_get_more_button_width);

			params = (MarginLayoutParams) footerButtonView.getLayoutParams();
			params.topMargin = (int) resources.getDimension(R.dimen.large_screen_footer_vertical_margin);
			params.bottomMargin = params.topMargin;
		}

        // Each button forwards the tap to its drawn shape together with this view. The shape, not
        // this listener, carries on with the action.
        getActionCreditsButton.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View view) {
				actionCreditsGreenButton.setSelected(true,thisMenuListView);
			}
		});

        getPocketChangeButton.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View view) {
				pocketChangeYellowButton.setSelected(true,thisMenuListView);
			}
		});
         
        pocketChangeDisplay.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View view) {
				getPocketChange();
			}
		});
    

        // The gold button also records the selection right away through getGetJarGold.
        getGetJarGoldButton.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View view) {
				getJarGoldYellowButton.setSelected(true,thisMenuListView);
				getGetJarGold();
			}
		});

        continueButton.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View view) {
				continueButtonShape.continueSelected(thisMenuListView);
			}
		});
      
        backButton.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View view) {
				backButtonShape.backSelected(thisMenuListView);
			}
		});

        // A tap on the background counts as a tap on the current menu's ad, handled by
        // onBackgroundClicked.
        findViewById(R.id.backgroundImage).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View view) {
				onBackgroundClicked();
			}
		});
	}

	/**
	 * A resource id of 0 means there is no sound, and null is returned. MediaPlayer.create also
	 * returns null when the resource cannot be prepared.
	 */
	private MediaPlayer createBackgroundPlayer(int resourceId) {
		MediaPlayer player = null;
		if ( resourceId != 0 )
			player = MediaPlayer.create(context, resourceId);
		return player;
	}

	/**
	 * Keeps the locations that the remote display list shows in its order, that the product list
	 * knows as Location, and that the local list marks available. Each kept location receives its
	 * preview image names before it is added. Nothing is added if any of the three sources is
	 * missing.
	 */
	private void initLocationCatalog() {
		Log.i(LOG_TAG,"Init Location Catalog");
		locationList = loadLocationList();
		CatalogDisplay locationDisplay = AppControl.getLocationsDisplay();
		Products products = AppControl.getProducts();
		if ( locationList != null && locationDisplay != null && products != null ) {
			List<Item> itemList = locationDisplay.getItemList();
			for( Item item : itemList) {
				String itemId = item.getId();
				if ( itemId != null ) {
					Log.i(LOG_TAG,"Add Display Item: " + itemId);
					EntryNode product = products.getProduct(itemId);
					if ( product != null && product instanceof Location ) {
						Log.i(LOG_TAG,"Found EntryNode: " + product.getId());
						LocationEntry locationEntry = locationList.getLocation(itemId);
						if ( locationEntry != null && locationEntry.isAvailable() ) {
							Log.i(LOG_TAG,"Found LocationEntry: " + locationEntry.getId());
							Location location = (Location)product;
							location.setLocationPreviewImage1(locationEntry.getPreviewImage1());
							location.setLocationPreviewImage2(locationEntry.getPreviewImage2());
							locationCatalog.add(location);
						}
					}
				}
			}
		}
	}
	
	/**
	 * Returns null when the expansion has no data stream for the location list. Parse and close
	 * errors propagate to loadLocationList, which catches IOException.
	 */
	private LocationList loadRemoteLocationList(Context remoteContext, String expansionPackage) throws IOException {
		LocationList locationList = null;
		InputStream in = Util.getRemoteData(remoteContext,expansionPackage,LOCATION_LIST_FILE);
		if ( in != null ) {
			locationList = LocationListParser.parse(in);
			in.close();
		}
		else
			Log.e(LOG_TAG,"Failed to load location data");
		return locationList;
	}
	
	/**
	 * The player started is the one prepared on the previous call, so it plays that call's
	 * resource; a fresh player for this call's resource is prepared afterwards. Example: the first
	 * call creates A, plays A and prepares B; the second plays B and prepares C.
	 */
	private void playBackgroundSound(int resourceId) {
		if ( OptionsScreen.isBackgroundSoundsOn(context)) {
			try {
				// Only the first call, or a call after a failed create, has no prepared player and
				// must create one now.
				if ( nextBackgroundPlayer == null ) {
					nextBackgroundPlayer = createBackgroundPlayer(resourceId);
				}
				backgroundPlayer = nextBackgroundPlayer;
				if ( backgroundPlayer != null ) {
					backgroundPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
						@Override
						public void onCompletion(MediaPlayer player) {
							if ( player != null ) {
								player.release();
							}
						}					
					});
					backgroundPlayer.start();
				}
				// This is prepared even when the start above failed, because the catch is outside
				// it only for exceptions thrown earlier.
				nextBackgroundPlayer = createBackgroundPlayer(resourceId);
			} catch (Exception e) {
				Log.e(LOG_TAG,"Exception playing background sound",e);
			}
		}
	}
	
	/**
	 * An empty provider list counts as complete.
	 */
	private boolean providerLoadComplete() {
		boolean loadComplete = true;
		for( MenuListProvider provider : providerList ) {
			if ( provider.isLoadingContent()) {
				loadComplete = false;
				break;
			}
		}
		return loadComplete;
	}

	/**
	 * The dialog cannot be cancelled. Its only button records the event and finishes the activity.
	 */
	private void showOutOfMemoryMessage() {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle("Low Memory");
		builder.setCancelable(false);
		builder.setMessage("Your phone does not currently have enough memory to run Big Sport Fishing. " +
				"Try freeing up some additional memory by restarting your phone, closing any other apps you have running " +
				"or removing apps you don't use.");
		builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				recordAnalytics("Out of Memory","MenuListView");
				activity.finish();
			}
		});
		builder.create().show();
	}

	/**
	 * A level with no Difficulty entry leaves the previous text on screen.
	 */
	private void updateDifficultyLevel(int level) {
		Difficulty difficulty = difficultyLevels.getDifficulty(level);

		if ( difficulty != null) {
			difficultyLevelText.setText("Difficulty: " + difficulty.getName());
			difficultyDescriptionText.setText(difficulty.getDescription());
		}
	}

	private void useGetJarGold(MenuListItem item, long cost) {
			
	}

	private void usePocketChangeTokens(long tokenCount) {
		AppControl.isPocketChangeEnabled();
	}

	/**
	 * Applies a chain of visibility rules and returns early, adding nothing, at the first one that
	 * fails: install package already installed, required product not owned, offer already
	 * completed, feature switches per id, game mode rules, and expansion rules. Surviving items
	 * become MenuItemData with derived cost text and color, are registered by id and appended to
	 * the adapter.
	 */
	protected void addMenuItem(MenuListItem item) {
		String installPackage = item.getInstallPackage();
		// An item without an id matches none of the ids below.
		String id = item.getId() != null ? item.getId() : "";
		// An item that promotes an installable package disappears once that package is installed.
		if ( installPackage == null || installPackage.length() <= 0 || !Util.isPackageInstalled(context, installPackage)) {

			String hasProductId = item.getHasProduct();
			// An item that names a required product shows only after at least one unit of it has
			// been bought.
			if ( hasProductId == null || hasProductId.length() <= 0 || ActionCredits.getPurchasedItemQuantity(hasProductId) > 0 ) {

				EntryNode entryNode = item.getEntryNode();
				if ( entryNode != null ) {
					String entryNodeId = entryNode.getId();
					if ( entryNodeId != null ) {
						// Offer entries are hidden once ActionCredits records the offer as
						// complete.
						if ( entryNode instanceof Offer) {
							if ( ActionCredits.isOfferComplete(entryNodeId))
								return;
						}
					}
				}
				
				// Action-credit menu items need Util.showActionCredits to allow credits for this
				// app or expansion.
				if ( !item.isActionCreditsMenu() || Util.showActionCredits(context, remoteContext, expansionPackage) ) {
					
					// Each of these ids is shown only while its matching AppControl feature switch
					// is on; every other id passes all four checks.
					if ( !id.equals(BUY_CREDITS_WITH_POCKET_CHANGE_MENU_ID) || AppControl.isPocketChangeEnabled()) {
						if ( !id.equals(BUY_CREDITS_WITH_GETJAR_GOLD_MENU_ID) || AppControl.isGetJarGoldEnabled()) {
							if ( !id.equals(GET_FREE_ACTION_CREDITS_MENU_ID) || AppControl.isOfferWallEnabled()) {
								if ( !id.equals(BUY_ACTION_CREDITS_MENU_ID) || AppControl.isInAppPurchasesEnabled()) {
									// When in-app billing is missing or unsupported, the
									// buy-credits row is dropped and the country is recorded
									// instead. getISO3Country can throw MissingResourceException,
									// which the catch absorbs.
									if ( id.equals(BUY_ACTION_CREDITS_MENU_ID) && (billing == null || !billing.isBillingSupported())) {
										String country = null;
										try {
											Locale locale = getResources().getConfiguration().locale;
											if ( locale != null )
												country = locale.getISO3Country();
											recordAnalytics("Billing","In-App Billing not supported", country == null ? "None" : country);
											recordOneTimeUserMetric("BillingNotSupported");
										} catch (Exception e) {
											Log.e(LOG_TAG,"Exception reporting in-app billing not supported: ",e);
										}
									} else {
										
										// Only allow change rod if Action Credits are enabled and not in tournament mode
										if ( !id.equals(CHANGE_FISHING_ROD_MENU_ID) || ( ActionCredits.isEnabled() && gameInfo.getGameMode() != 3 )) {
											// Game mode 3 is the mode whose end-of-round title is
											// "Tournament". In it, the save_game row is hidden.
											if ( gameInfo.getGameMode() != 3 || !id.equals("save_game") ) {
												// buy_bait and quit_game are hidden only when all of
												// these hold: game mode 3, a Fishing context and a
												// completed tournament.
												if ( gameInfo.getGameMode() != 3 || !(context instanceof Fishing) || !gameInfo.isTournamentComplete() ||
														( !id.equals("buy_bait") && !id.equals("quit_game")))	{
													if ( !id.equals(USE_ACTION_CREDITS_MENU_ID) || ActionCredits.isEnabled()) {
														// Next location items are only shown outside of expansions
														if ( !item.isNextLocationMenuItem() || expansionPackage == null ) {
															// These two links show only while
															// AppControl.showBRFLinks allows them.
															if ( (!id.equals("try_big_river_fishing") && !id.equals("buy_big_river_fishing")) || AppControl.showBRFLinks() ) { 
																// The buy-full-version row appears only inside an
																// expansion. Known lite packages swap in their own
																// icon, known full packages hide the row, and an
																// expansion not listed keeps the item's image.
																if ( id.equals("buy_full_version")) {
																	if ( expansionPackage != null ) {
																		if ( expansionPackage.equals("com.alriria.nightfishing")) 
																			item.setImage("icon_arabian_nights_128");
																		else if ( expansionPackage.equals("com.alriria.nightfishingfull"))
																			return;
																		else if ( expansionPackage.equals("com.alriria.dinofishing")) 
																			item.setImage("icon_swamp_128");
																		else if ( expansionPackage.equals("com.alriria.dinofishingfull"))
																			return;
																		else if ( expansionPackage.equals("com.alriria.riverfishing")) 
																			item.setImage("icon_temple_128");
																		else if ( expansionPackage.equals("com.alriria.riverfishingfull"))
																			return;
																	} else
																		return;
																}

																// The first matching case sets the text. Example:
																// cost 1 gives "Cost: 1 Action Credit", and cost 5
																// with a balance of 3 gives "Cost: 5 Action Credits"
																// in the insufficient-funds color. A unique item
																// already owned shows "Purchased" instead. Offer and
																// reward text applies only when the menu file gave
																// no cost text.
																String costText = item.getCostText();
																Integer color = null;
																if ( item.hasCost()) {
																	if ( entryNode != null && entryNode.isUnique() && ActionCredits.getPurchasedItemQuantity(item.getId()) > 0 ) {
																		costText = "Purchased";
																		color = purchasedColor;
																	} else {
																		long cost = item.getCost();
																		costText = "Cost: " + cost + " Action Credit";
																		if ( cost != 1 )
																			costText += "s";
																		long balance = ActionCredits.getCreditBalance();
																		if ( balance < cost )
																			color = insufficientFundsColor;
																	}
																}
																else if ( item.hasOffer()) {
																	if ( costText == null || costText.length() == 0)
																		costText = "Get " + item.getOffer() + " Action Credits";
																} else if ( item.hasReward()) {
																	if ( costText == null || costText.length() == 0)
																		costText = "Reward: " + item.getReward() + " Action Credits";
																	color = rewardColor;
																} else if ( item.hasPCCost() && AppControl.isPocketChangeEnabled()) {
																	// The token cost replaces any cost text from the
																	// menu file, with the same plural rule as the credit
																	// cost.
																	long cost = item.getPCCost();
																	costText = "Cost: " + cost + " Token";
																	if ( cost != 1 )
																		costText += "s";
																}

																MenuItemData data = null;

																// End-of-round summaries get their own data type
																// built from gameInfo. They are not added to the id
																// maps, so they cannot be looked up by key.
																if ( item instanceof EndOfRoundSummary )
																		data = new EndOfRoundSummaryData(gameInfo);
																else {
																	String imageName = item.getImage();
																	data = new MenuItemData(item.getId(),item.getName(),item.getDescription(),imageName,costText,color);
																	// A decoded bitmap is used only when no drawable
																	// name is given.
																	if ( imageName == null || imageName.length() == 0) {
																		Bitmap image = item.getImageBitmap();
																		if ( image != null )
																			data.setMenuItemImage(image);
																	}
													
																	// A single modifier scales the body, title and cost
																	// text together.
																	float textSizeModifier = item.getTextSizeModifier();
																	data.setTextSizeModifier(textSizeModifier);
																	data.setTitleTextSizeModifier(textSizeModifier);
																	data.setCostTextSizeModifier(textSizeModifier);																

																	// A challenge already completed gets the grey
																	// background and fixed text at normal size,
																	// overriding the modifier set just above.
																	if ( entryNode != null && entryNode instanceof Challenge && ((Challenge)entryNode).isCompleted()) {
																			data.setBackgroundColor(challengeCompleteColor);
																			data.setMenuItemText("Challenge Completed!");
																			data.setTextSizeModifier(1.0f);
																	}

																	// Depends on currentMenu, which updateMenuItemList
																	// assigns before it adds any rows.
																	data.setSmallImage(currentMenu.useSmallImages());

																	if ( item.hasFlurryId())
																		data.setFlurryId(item.getFlurryId());

																	// When two items share an id, the later one replaces
																	// the earlier in both maps, so selecting either
																	// resolves to the later item.
																	String key = item.getId();
																	if ( key != null && key.length() > 0 ) {
																		menuItemMap.put(key,item);
																		menuItemDataMap.put(key, data);
																	}
																}
																// The row is shown even when it has no id and so was
																// not registered.
																menuListArrayAdapter.add(data);
															}
														}
													}
												}
											}
										}
									}
								}
							}
						}
					}
				}
			}
		}
	}

	/*
	 * Load provider content
	 */
	public void addProviderItems(MenuProviderItemList list) {
		// On the first pass for a list, a provider is built, attached and asked for items, and no
		// rows are added in this call. Once a provider is attached, its rows are added, nested
		// provider lists are recursed, and rows are held back while the provider waits for load
		// and the menu is still loading.
		MenuListProvider provider = list.getProvider();

		if ( provider != null ) {
			// After the whole menu has loaded, waiting is switched off, so later rebuilds add this
			// provider's rows at once.
			if ( menuLoadComplete)
				provider.setWaitForLoad(false);
			List<MenuListItem> newProviderList = list.getMenuItemList();
			for( MenuListItem item : newProviderList) {
				// A nested list is handled by its own recursive call, so it can have, or get, its
				// own provider.
				if ( item instanceof MenuProviderItemList)
					addProviderItems((MenuProviderItemList)item);
				else if ( !provider.waitForLoad() || menuLoadComplete ) {
					addMenuItem(item);
				} 
			} 
		} else {
			// An unknown or missing source yields no provider, and the list adds nothing.
			provider = buildProvider(list);
			if ( provider != null ) {
				if ( provider.isAsyncLoader()) {
					provider.setLoadingContent(true);
					showProgressBar(true);
				}
				// The provider is attached before getMenuItems runs. A rebuild triggered from
				// getMenuItems then finds it attached and adds its rows instead of building a
				// second provider.
				list.setProvider(provider);
				// This may request a rebuild of the menu while the current one is still running.
				// updateMenuItemList defers that request until it finishes.
				provider.getMenuItems();
				providerList.add(provider);
			}
		} 

	}

	/**
	 * Maps the list's source string to a provider class, each built with this view, the menu on
	 * screen and the list. Returns null for a null or unrecognised source.
	 */
	protected MenuListProvider buildProvider(MenuProviderItemList providerList) {
		MenuListProvider provider = null;
		String source = providerList.getSource();
		if ( source != null ) {
			if ( source.equals("AarkiOfferList")) {
				Log.i(LOG_TAG,"Build AarkiOfferProvider");
				provider = new AarkiOfferProvider(this,currentMenu,providerList);
			}
			else if ( source.equals("FlurryOfferList")) {
				Log.i(LOG_TAG,"Build FlurryOfferProvider");
				provider = new FlurryOfferProvider(this,currentMenu,providerList,"EndOfRoundBanner");
			}
			else if ( source.equals("ProductList")) {
				provider = new ProductListProvider(this,currentMenu,providerList);
			}
			else if ( source.equals("OfferList")) {
				provider = new OfferListProvider(this,currentMenu,providerList);
			}
			else if ( source.equals("ChallengeList")) { 
				provider = new ChallengeListProvider(this,currentMenu,providerList);
			}
			else if ( source.equals("ActionCreditBundleList")) {
				provider = new ActionCreditBundleProvider(this,currentMenu,providerList);
			}
			else if ( source.equals("ACBillingItemList")) {
				provider = new ACBillingItemProvider(this,currentMenu,providerList);
				// The billing provider is remembered in a field as well as returned.
				billingProvider = (ACBillingItemProvider)provider;
			}
		}
		return provider;
	}

	/**
	 * Reads the pending balance increase and clears it, so each increase is reported once.
	 */
	public long checkBalanceUpdate() {
		long balanceIncrease = 0;
		balanceIncrease = ActionCredits.getBalanceUpdateAmount();
		ActionCredits.clearBalanceUpdateAmount();
		return balanceIncrease;
	}
	
	/**
	 * Pays out every tracked install offer whose package is now installed and has a positive
	 * amount: it marks the offer complete, adds the credits, records metrics, notifies the server,
	 * and then drops the offer from the saved list. Returns the total paid. Example: offers for
	 * two packages with one installed at 50 credits return 50, and only that offer is removed.
	 */
	public long checkInstallOffers() {
		long balanceIncrease = 0;
		// The offer list may be null when initialize has not run.
		if ( activeInstallOffers != null && !activeInstallOffers.isEmpty()) {
			for( InstallOffer offer : activeInstallOffers.getOffers()) {
				String packageName = offer.getPackageName();
				// An offer whose package is not installed yet stays tracked for a later check.
				if ( Util.isPackageInstalled(context, packageName)) {
					long offerAmount = offer.getCreditOffer();
					String offerId = offer.getOfferId();
					// An offer without its own id is completed under "package_" plus the package
					// name.
					if ( offerId == null || offerId.length() == 0)
						offerId = "package_" + packageName;
					// An installed offer with a zero amount is neither paid nor removed. It adds 0
					// to the total.
					if ( offerAmount > 0 ) {
						recordedOffers.add(offer);
						ActionCredits.completeOffer(offerId);
						Log.i(LOG_TAG,"Complete Installation of package " + packageName + ", credits awarded: " + offerAmount);
						ActionCredits.addCredits("Complete Installation " + packageName, "install_offer", offerId, offerAmount);
						recordOneTimeUserMetric("InstallOfferComplete");
						recordAnalytics("Install Offer Complete",offerId + ":" + packageName, Long.toString(offerAmount));
						recordAnalytics("Client Group Metrics",AppControl.getClientGroupName(),"Custom Offer Complete", (int) offerAmount);
						recordAnalytics("Offer Complete Metrics",AppControl.getClientGroupName(),offerId, (int) offerAmount);
						recordAnalytics("Action Credits","AC Metrics", "AC Rewarded", (int) offerAmount);
						recordAnalytics("Client Group Metrics",AppControl.getClientGroupName(),"AC Rewarded", (int) offerAmount);
						AppServer.postACRewarded(context,remoteContext,expansionPackage,offerAmount);
					}
					balanceIncrease += offerAmount;
				}
			}
			
			// Removal happens after the loop over getOffers() so that the collection being
			// iterated is not changed.
			for( InstallOffer offer: recordedOffers) {
				activeInstallOffers.removeOffer(offer);
			}
			
			// The list is saved even when nothing was paid.
			Util.saveActiveInstallOffers(context, activeInstallOffers);
			recordedOffers.clear();
		}
		return balanceIncrease;
	}
	
	/**
	 * Install payouts are checked before the pending balance update, and the two amounts are
	 * summed.
	 */
	public long checkOffers() {
		return checkInstallOffers() + checkBalanceUpdate();
	}

	public void clearBackStack() {
		backStack.clear();
	}

	public void confirmMessage(String title, String message, DialogInterface.OnClickListener onClickListener) {
		Util.confirmMessage(context,title,message,onClickListener);
	}

	public void displayMessage(String title, String message) {
		Util.displayMessage(context,title,message);
	}

	public void displayMessage(String title, String message, DialogInterface.OnClickListener onClickListener) {
		Util.displayMessage(context,title,message,onClickListener);
	}

	/**
	 * Does nothing if the get-credits menu failed to load. When billing works, the current menu is
	 * pushed so that back returns to it, and the get-credits button is hidden while that menu is
	 * up.
	 */
	public void getActionCredits() {
		Log.i(LOG_TAG,"Get Action Credits");
		if ( getActionCreditsMenu != null ) {
			recordOneTimeUserMetric("SelectedGetActionCredits");
			recordAnalytics("Selected Get Action Credits",AppControl.getClientGroupName());
			// Billing may be null before initialize or unsupported on the device. In either case
			// the user sees a message instead of the menu.
			if ( billing != null && billing.isBillingSupported()) {
				backStack.add(currentMenu);
				updateMenuItemList(getActionCreditsMenu);
				showGetActionCreditsButton(false);
			} else {
				Util.displayMessage(context,"In App Purchases are not currently available. " +
						"Please check your internet connection and try again later.");
			}
		}
	}
	
	public Activity getActivity() {
		return activity;
	}

	public Billing getBilling() {
		return billing;
	}

	public MenuListMenu getCurrentMenu() {
		return currentMenu;
	}

	public String getCurrentMenuId() {
		return currentMenuId;
	}

	/**
	 * Only records that the gold option was chosen.
	 */
	public void getGetJarGold() {
		recordAnalytics("Selected Get GetJar Gold",AppControl.getClientGroupName());
	}

	public MenuListItem getMenuItem(String key) {
		return menuItemMap.get(key);
	}
	
	public Location getNextAvailableLocation() {
		return getNextAvailableLocation(false);
	}
	
	/**
	 * Uses the stored last purchased level, which is 1-based, and the maximum level to find the
	 * catalog location after the last one bought. Example: last 2 and max 5 read list entry 1 and
	 * ask the catalog for the next location. At the maximum, or when nothing is found, null is
	 * returned and no preview images change.
	 */
	public Location getNextAvailableLocation(boolean loadAssets) {
		Log.i(LOG_TAG,"Get Next Available Location");
		Location nextLocation = null;
		try {
			// The purchased level and the maximum are both read through the expansion when one is
			// set.
			int lastLocationPurchased = Util.getLastLocationPurchased(context, remoteContext, expansionPackage);
			int maxLocationLevel = Util.getMaxLevel(remoteContext, expansionPackage);
			Log.i(LOG_TAG,"Last Location Purchased: " + lastLocationPurchased + ", Max Level: " + maxLocationLevel);
			// No next location exists once the last purchased level reaches the maximum.
			if ( lastLocationPurchased < maxLocationLevel ) {
				LocationEntry lastLocation = locationList.getEntry(lastLocationPurchased-1);
				if ( lastLocation != null ) {
					Log.i(LOG_TAG,"Last Location: " + lastLocation.getId());
					Log.i(LOG_TAG,"Get Next Location");
					nextLocation = locationCatalog.getNextLocation(lastLocation.getId());
				}
			}
			
			if ( nextLocation != null ) {
				
				Resources resources;
				String packageName;
				// Preview drawables live in whichever package the location data came from.
				if ( remoteContext != null ) {
					resources = remoteContext.getResources();
					packageName = remoteContext.getPackageName();
				} else {
					resources = context.getResources();
					packageName = context.getPackageName();
				}

				Bitmap image1 = getPreviewBitmap(nextLocation.getLocationPreviewImage1(),packageName,resources);
				Bitmap image2 = getPreviewBitmap(nextLocation.getLocationPreviewImage2(),packageName,resources);
				if ( previewImage1 != null && image1 != null )
					previewImage1.setImageBitmap(image1);
				if ( previewImage2 != null && image2 != null )
					previewImage2.setImageBitmap(image2);
				Log.i(LOG_TAG,"Next Location: " + nextLocation.getId());
			} else
				Log.i(LOG_TAG,"Next Location: null");
			
		} catch (OutOfMemoryError e) {
			// Running out of memory while decoding shows the low-memory dialog. The location found
			// so far, or null, is still returned.
			showOutOfMemoryMessage();
		}
		return nextLocation;
	}

	public void getPocketChange() {
		recordAnalytics("Selected Get Pocket Change",AppControl.getClientGroupName());
		AppControl.isPocketChangeEnabled();
	}
	
	/**
	 * Resolves a drawable by name inside the given package and decodes it. Returns null when the
	 * name is null, when the package has no such drawable (getIdentifier returns 0), or when
	 * decoding runs out of memory.
	 */
	public Bitmap getPreviewBitmap(String imageName, String packageName, Resources resources) {
		Bitmap bitmap = null;
		if ( imageName != null ) {
			BitmapFactory.Options opt = new BitmapFactory.Options();
			// inPurgeable and inInputShareable let the platform's decoder drop and re-decode pixel
			// data under memory pressure; newer platform versions ignore both flags.
			opt.inPurgeable = true;
			opt.inInputShareable = true;
			// The name is looked up as a drawable of the given package, not of this app.
			int resourceId = resources.getIdentifier(imageName, "drawable", packageName);
			if ( resourceId > 0 ) {
				try {
					bitmap = BitmapFactory.decodeResource(resources,resourceId,opt);
				} catch (OutOfMemoryError e) {
					showOutOfMemoryMessage();
				}
			} else
				Log.i("Location","previewBitmap resourceId = 0: " + imageName + " - " + packageName);
		}
		return bitmap;
	}

	/**
	 * For menus with no host callbacks: no interface, and a GameInfo with default values.
	 */
	public void initialize(Billing billing, GoogleAnalyticsTracker analytics) {
		initialize(null, new GameInfo(), billing, analytics);
	}

	/**
	 * Must follow setExpansion when an expansion is used, because initLocationCatalog reads
	 * remoteContext. Must also come before any menu navigation, because rendering and purchases
	 * read gameInfo, billing, locationList and activeInstallOffers, all set here.
	 */
	public void initialize(MenuListInterface menuListInterface, GameInfo gameInfo, 
			Billing billing, GoogleAnalyticsTracker analytics) {

		this.menuListInterface = menuListInterface;
		this.gameInfo = gameInfo;
		this.billing = billing;
		this.analytics = analytics;
		// Offers tracked in an earlier session are restored, so checkInstallOffers can still pay
		// them.
		activeInstallOffers = Util.getActiveInstallOffers(context);
		initLocationCatalog();
		
		difficultyLevels = DifficultyLevelParser.parseAsset(context);
		if ( difficultyLevels != null ) {
			// The maximum is set before the progress so the saved level is not clamped to the
			// default maximum. The listener is attached afterwards, so the initial setProgress
			// does not write back into gameInfo.
			difficultySlider.setMax(difficultyLevels.getMaxIndex());
			difficultySlider.setProgress(gameInfo.getDifficultyLevel());
			updateDifficultyLevel(gameInfo.getDifficultyLevel());

			// Each slider move stores the level in gameInfo and refreshes the level name and
			// description.
			difficultySlider.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

				public void onProgressChanged(SeekBar seekBar, int progress,
						boolean fromUser) {

					gameInfo.setDifficultyLevel(progress);
					updateDifficultyLevel(progress);
				}

				public void onStartTrackingTouch(SeekBar seekBar) {
				}

				public void onStopTrackingTouch(SeekBar seekBar) {
				}
			});
		}
		
		AppControl.isPocketChangeEnabled();

		// Renders the root menu from the constructor, or one installed earlier by showMenu.
		updateMenuItemList(rootMenu);

		// The get-credits button is hidden when the root is itself the get-credits menu, or when
		// purchases, offers and the token option are all switched off.
		if ( rootMenu == getActionCreditsMenu )
			showGetActionCreditsButton(false);
		else if ( AppControl.isInAppPurchasesEnabled() || 
				AppControl.isOfferWallEnabled() ||
				AppControl.isPocketChangeEnabled())
			showGetActionCreditsButton(true);
		else
			showGetActionCreditsButton(false);
	}

	/**
	 * Compares by identity. Providers use this to tell whether their menu is still on screen.
	 */
	public boolean isCurrentMenu(MenuListMenu menu) {
		return menu == currentMenu;
	}

	/**
	 * True only while the menu on screen has exactly that id. The constant-first equals also
	 * covers a null id.
	 */
	public boolean isFullPageAd() {
		boolean fullPageAd = false;
		if ( currentMenu != null ) {
			String id = currentMenu.getId();
			fullPageAd = "full_page_bsf_ad".equals(id);
		}
		return fullPageAd;
	}

	/**
	 * True when the current menu has an AarkiOfferList provider list that has not yet been given a
	 * provider. Needs currentMenu to be set.
	 */
	protected boolean isLoadRequired() {
		boolean loadRequired = false;
		List<MenuListItem> menuItemList = currentMenu.getMenuItemList();
		for( MenuListItem item : menuItemList ) {
			if ( item instanceof MenuProviderItemList ) {
				MenuProviderItemList providerList = (MenuProviderItemList)item;
				MenuListProvider provider = providerList.getProvider();
				if ( provider == null ) {
					String source = providerList.getSource();
					if ( source != null && source.equals("AarkiOfferList")) {
						loadRequired = true;
						break;
					}
				}
			}
		}
		return loadRequired;
	}
	
	public boolean isMenuLoadComplete() {
		return menuLoadComplete;
	}

	/**
	 * Chooses among three sources: the expansion's alternate data stream, the expansion's assets,
	 * or this app's assets. In the asset cases the file is read from the game_data folder. An
	 * IOException is logged and null is returned.
	 */
	protected LocationList loadLocationList() {
		LocationList locationList = null;
		try {
			InputStream in;
			AssetManager assets;
			// With an expansion set, the alternate data path returns directly and skips the asset
			// read below.
			if ( remoteContext != null ) {
				if ( Util.useAlternateRemoteAssets(remoteContext, expansionPackage)) {
					locationList = loadRemoteLocationList(remoteContext,expansionPackage);
					return locationList;
				}
				else
					assets = remoteContext.getAssets();
			} else {
				assets = context.getAssets();
			}
			in = assets.open(GAME_DATA_FOLDER + "/" + LOCATION_LIST_FILE);
			if ( in != null ) {
				locationList = LocationListParser.parse(in);
				in.close();
			}
		} catch (IOException e) {
			Log.e(LOG_TAG,"Error Loading Game Data: ",e);
		}
		return locationList;
	}

	/**
	 * Parses a menu from the given context's assets. Any read or parse failure is logged and
	 * returns null, so every caller checks for null before using the menu.
	 */
	protected MenuListMenu loadMenu(Context context, String formatFile) {
		Log.i(LOG_TAG,"Load Menu");
		MenuListMenu menu = null;
		AssetManager assets = context.getAssets();
		InputStream in;
		try {
			in = assets.open(formatFile);
			if ( in != null ) {
				menu = MenuParser.parse(in);
				in.close();
			}
		} catch (IOException e) {
			Log.e("Util","Error Loading Menu Data: ",e);
		} catch (Exception e) {
			Log.e(LOG_TAG,"Exception parsing Menu Data",e);
		}
		return menu;
	}

	public boolean moveBack() {
		return moveBack(false);
	}
	
	/**
	 * Returns false when there is nothing to pop, which lets onBack pass the back press on to the
	 * host. exitMenu resets the menu being returned to before it is shown again.
	 */
	public boolean moveBack(boolean exitMenu) {
		boolean success = true;
		showProgressBar(false);

		if ( backStack == null || backStack.isEmpty()) {
			success = false;
		} else {
			MenuListMenu menu = backStack.pop();
			if ( menu != null ) {
				// Leaving the get-credits menu brings its button back. This is checked before the
				// render below replaces currentMenu.
				if ( currentMenu == getActionCreditsMenu )
					showGetActionCreditsButton(true);
				if ( exitMenu )
					menu.resetMenu();
				// Cleared so that the id of the menu being returned to takes over. If that menu
				// has no id, currentMenuId stays null.
				currentMenuId = null;
				updateMenuItemList(menu);
			} else
				success = false;
		}
		return success;
	}
	
	/**
	 * Returns true when the back press was handled here or by the host interface. Returns false
	 * only when there was nothing to pop and no interface is set.
	 */
	public boolean onBack() {
		boolean consumed = true;
		if ( !moveBack()) {
			if ( menuListInterface != null )
				consumed = menuListInterface.onMenuBack(currentMenuId);
			else
				consumed = false;
		}
		return consumed;
	}
	
	public boolean onBackButtonPressed() {
		return onBack();
	}
	
	/**
	 * Acts only when the current menu names an ad package. Metrics are recorded only when the menu
	 * also has a metric id. The download of the package is opened in either case.
	 */
	public void onBackgroundClicked() {
		if ( currentMenu != null ) {
			String adPackage = currentMenu.getAdPackage();
			if ( adPackage != null ) {
				String adMetric = currentMenu.getMetricId();
				if ( adMetric != null && adMetric.length() > 0 ) {
					String market = Util.getMarket(context,remoteContext,expansionPackage);
					// Packages ending in "full" also get a selection metric recorded once per
					// package, guarded by a stored flag.
					if ( adPackage.endsWith("full")) {
						recordAnalytics("Purchase Full Version",market,adMetric);
						if ( !Util.getSelectedPurchaseExpansionFullVersion(context, adPackage)) {
							recordAnalytics("Select Purchase Full Version " + adPackage,market);
							Util.setSelectedPurchaseExpansionFullVersion(context, adPackage, true);
						}
					}
				}
				// Called whether or not a metric was recorded.
				Util.downloadPackage(adPackage, activity, remoteContext, expansionPackage);
			}
		}
	}

	/**
	 * Credits an in-app purchase at most once per order. Returns true when the product is known
	 * and either credits were added or the order was already recorded. Returns false for an
	 * unknown product, missing billing items, or when adding credits fails. A product with zero
	 * credits still counts as processed.
	 */
	public boolean onBillingPurchasedComplete(String productId, String orderId, long purchaseTime, String developerPayload) {
		boolean processed = false;
		recordAnalytics("Billing Purchase Complete",productId);
		ACBillingItems billingItems = AppControl.getACBillingItems();
		if ( billingItems != null ) {
			ACBillingItem item = billingItems.getACBillingItem(productId);
			if ( item != null ) {
				processed = true;
				final long creditsPurchased = item.getACPurchase();
				int revenue = (int) item.getRevenue();
				String itemName = item.getName();
				recordAnalytics("Client Group Metrics",AppControl.getClientGroupName(),"Complete Billing Purchase", (int) creditsPurchased);
				recordAnalytics("Billing Purchase Complete Metrics",AppControl.getClientGroupName(),productId, (int) creditsPurchased);
		        if ( creditsPurchased > 0 ) {
		        	// Example: order "123" is stored as "buy_ac_123". A repeat notification for
		        	// that order finds the transaction and adds nothing.
		        	final String acOrderId = "buy_ac_" + orderId;
					Log.i(LOG_TAG,"Check for order: " + acOrderId);
		        	// A duplicate leaves processed true, so the repeat notification still counts
		        	// as handled.
		        	if ( !ActionCredits.itemTransactionExists(acOrderId)) {
						if ( ActionCredits.addCredits(itemName, "purchase_credits" + productId, acOrderId, creditsPurchased)) {
							// The balance refresh and the dialog are posted to the handler so that
							// they run on the thread that built this view, whichever thread
							// delivered the notification.
							handler.post(new Runnable() {
								
								@Override
								public void run() {
									updateCreditBalance();
									showActionCreditsUpdateDialog(creditsPurchased);
								}
							});
							recordOneTimeUserMetric("ACPurchased");
							recordAnalytics("Action Credits","AC Metrics", "AC Purchased", (int) creditsPurchased);
							recordAnalytics("Action Credits","Income", "In App Purchase", revenue);
							recordAnalytics("Client Group Metrics",AppControl.getClientGroupName(),"AC Purchased", (int) creditsPurchased);
							recordAnalytics("Client Group Metrics",AppControl.getClientGroupName(),"In-App Purchase Income", revenue);
							AppServer.postACPurchased(context,remoteContext,expansionPackage,creditsPurchased);
							AppServer.postACPurchaseIncome(context,remoteContext,expansionPackage,revenue);
						} else
							processed = false;
		        	} else {
		        		Log.i(LOG_TAG,"Duplicate Purchase Message for " + productId);
		        		recordAnalytics("Billing","Duplicate Purchase Message",productId);
		        	}
		        }
		    } else {
		    	Log.i(LOG_TAG,"No Billing Item found for product id: " + productId);
		    	recordAnalytics("Billing","Billing Item Not Found",productId);
		    }
    	} else {
    		Log.i(LOG_TAG,"No Billing Items found");
    		recordAnalytics("Billing","Billing Items Not Found");
    	}
		return processed;
	}
		
	/**
	 * Follows the continue button's destination when it is allowed and loads, pushing the current
	 * menu first. When the destination is empty or blocked, the host's onMenuContinue gets the
	 * current id instead. Nothing happens if the menu has no continue button or the destination
	 * fails to load.
	 */
	public void onContinue() {
		Log.i(LOG_TAG,"onContinue");
		ContinueButton continueButton = currentMenu.getContinueButton();
		if ( continueButton != null ) {
			String continueDestination = continueButton.getDestination();
			// A destination passes when credits are usable (enabled and not game mode 3), or when
			// it is neither of the two credit menus.
			if ( continueDestination != null && continueDestination.length() > 0 &&
					( ( ActionCredits.isEnabled() && gameInfo.getGameMode() != 3 ) ||
							( !continueDestination.equals(EOR_CREDIT_CHALLENGE_MENU_FILE) &&
									!continueDestination.equals(USE_ACTION_CREDITS_MENU_FILE)))) {
				Log.i(LOG_TAG,"Continue to: " + continueDestination);
				MenuListMenu continueMenu = loadMenu(context, continueDestination);
				if ( continueMenu != null ) {
					backStack.add(currentMenu);
					updateMenuItemList(continueMenu);
					// Entering the credit challenge menu may show a one-time intro message, and it
					// flags challenges as displayed.
					if ( continueDestination.equals(EOR_CREDIT_CHALLENGE_MENU_FILE)) {
						if ( OneTimeMessage.showMessage(context, "action_credits_intro")) {
							recordAnalytics("Action Credits","Show Action Credits Intro Message");
							recordOneTimeUserMetric("ACIntro");
						}
						AppControl.setChallengesDisplayed(true);
					}
				}
			} else if ( menuListInterface != null ) {
				menuListInterface.onMenuContinue(currentMenuId);
			}
		}
	}

	/**
	 * Only rows built as MenuListItemView respond. Each is told it was selected, with this view as
	 * its listener.
	 */
	public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
		if ( view instanceof MenuListItemView) {
			((MenuListItemView)view).setItemSelected(adapterView, true, this, true);
		}
	}

	/**
	 * Records a one-time metric by id prefix, then debits the credits on a worker thread. Success
	 * or failure is posted back through the handler so the dialogs run on the view's thread. A
	 * location purchase also checks the location against the list and the level limit, and on
	 * success returns to the previous menu.
	 */
	protected void onItemPurchased(final MenuListItem itemPurchased) {
		final String itemName = itemPurchased.getName();
		final long itemCost = itemPurchased.getCost();
		final String itemId = itemPurchased.getId();
		
		// Only the first matching prefix counts, so each purchase records at most one of these
		// metrics.
		if ( itemId.startsWith("bucket_of_chum")) 
			recordOneTimeUserMetric("PurchasedChum");
		else if ( itemId.startsWith("dogfish_repellent"))
			recordOneTimeUserMetric("PurchasedRepellent");
		else if ( itemId.startsWith("rod_"))
			recordOneTimeUserMetric("PurchasedRod");
		else if ( itemId.startsWith("location_"))
			recordOneTimeUserMetric("PurchasedLocation");
		
		Log.i(LOG_TAG,"Item Purchased: " + itemId + ", Cost: " + itemCost);

		// Any id starting with "location" takes this path, including ids without the underscore
		// used for the metric above.
		if ( itemId.startsWith("location")) {
			LocationEntry location = locationList.getLocation(itemId);
			if ( location != null ) { 
				int locationIndex = locationList.getLocationIndex(location);
				if ( locationIndex >= 0 ) {
					// The level is the 1-based position in the location list. Example: index 2
					// gives level 3, which fails when the maximum is 2.
					int purchaseLevel = locationIndex + 1;
					Log.i(LOG_TAG,"Purchase Location Level: " + purchaseLevel);
					int maxLevel = Util.getMaxLevel(remoteContext, expansionPackage);
					// A level beyond what this version supports, a missing entry or an unknown
					// index all fail with the same message and never reach the debit.
					if ( purchaseLevel <= maxLevel ) {
						Util.setLastLocationPurchased(context, expansionPackage, purchaseLevel);
						// The debit runs off the view's thread. Only the posted runnables touch
						// views.
						Thread thread = new Thread(new Runnable() {

							public void run() {
								if ( ActionCredits.purchaseItem(itemId,itemCost,"Buy Location " + itemName)) {
									handler.post(new Runnable() {
										public void run() {
											onPurchaseComplete(itemPurchased,true); 
										}
									});
								} else {
									handler.post(new Runnable() {
										public void run() {
											onPurchaseFailed("This item is not currently available in your version of the game. "
													+ "It may be available in a newer version.",itemId); 
										}
									});
								}
							}
						});
						thread.start();
					} else
						onPurchaseFailed("This item is not currently available in your version of the game. "
							+ "It may be available in a newer version.",itemId); 
				} else
					onPurchaseFailed("This item is not currently available in your version of the game. "
							+ "It may be available in a newer version.",itemId); 
			} else
				onPurchaseFailed("This item is not currently available in your version of the game. "
						+ "It may be available in a newer version.",itemId); 
		} else {
			// Items that are not locations finish without leaving the menu.
			Thread thread = new Thread(new Runnable() {

				public void run() {

					if ( ActionCredits.purchaseItem(itemId,itemCost,"Buy " + itemName)) {
						handler.post(new Runnable() {
							public void run() {
								onPurchaseComplete(itemPurchased); 
							}
						});
					} else {
						handler.post(new Runnable() {
							public void run() {
								onPurchaseFailed("This item is not currently available in your version of the game. "
										+ "It may be available in a newer version.",itemId); 
							}
						});
					}
				}
			});
			thread.start();
		}
	}

	/**
	 * Uses the position as a string key, so an item is found only when its id is that number
	 * written as text. Otherwise the lookup yields null, which is logged and ignored.
	 */
	public void onMenuListItemSelected(View view, int position) {
		String key = Integer.toString(position);
		onMenuListItemSelected(getMenuItem(key));
	}

	public void onMenuListItemSelected(View view, String key, String menuName) {
		onMenuListItemSelected(getMenuItem(key));
	}

	/**
	 * Runs, in order: the upgrade prompt, the checks for options switched off, a billing request
	 * for buy_ac_ items, the rod confirm, and the URL ping. Then exactly one of the following
	 * handles the item: sub menu, offer id, registration form, catalog, link, credit cost, token
	 * cost, gold cost, reward popup, the item's own handler, or the host interface.
	 */
	protected void onMenuListItemSelected(MenuListItem menuItem) {
		if ( menuItem != null ) {
			final String menuItemId = menuItem.getId();
			
			Log.i(LOG_TAG,"Current Menu Id: " + currentMenuId);
			Log.i(LOG_TAG,"Select Menu Item: " + menuItemId );

			if ( menuItemId != null )
				recordAnalytics("Menu List Select Metrics",AppControl.getClientGroupName(),menuItemId);

			MenuListMenu subMenu = menuItem.getSubMenu();
			final String linkUrl = menuItem.getLink();
			final String catalogId = menuItem.getCatalogId();
			String upgradePromptVersion = menuItem.getUpgradePromptVersion();
			EntryNode entryNode = menuItem.getEntryNode();
			String pingUrl = menuItem.getPingUrl();

			// An item that needs a newer version only shows the upgrade prompt and does nothing
			// else.
			if ( upgradePromptVersion != null && upgradePromptVersion.length() != 0) { 
				showUpgradePrompt(menuItem,upgradePromptVersion);
			  } 
			else if ( menuItemId.equals(BUY_ACTION_CREDITS_MENU_ID) && !OptionsScreen.isInAppPurchasesEnabled(context) ) {
				Util.displayFishingPopup(activity,"Disabled","In-App Purchases have been disabled. Press the 'Menu' button" +
						" on your device and use the Options menu to re-enable.");
				recordAnalytics("In App Purchases","In App Purchases Disabled");
			}
			else if ( ( menuItemId.equals(GET_FREE_ACTION_CREDITS_MENU_ID) || menuItemId.equals(BUY_CREDITS_WITH_GETJAR_GOLD_MENU_ID)) && 
					!OptionsScreen.isOfferWallEnabled(context)) {
				Util.displayFishingPopup(activity,"Disabled","Action Credit Offers have been disabled. Press the 'Menu' button on your device and" + 
					" use the Options menu to re-enable.");
				recordAnalytics("Offer Wall","Offer Wall Disabled");
			}
			else { 
				if ( menuItemId.equals(BUY_ACTION_CREDITS_MENU_ID) ) 
					recordAnalytics("In App Purchases","View In App Purchases");
				// Buying a credit bundle sends a billing request named after the app package.
				// Example: package "a.b" and entry "x" request "a.b.item.x". The credits arrive
				// later through onBillingPurchasedComplete.
				if ( menuItemId.startsWith("buy_ac_") && entryNode.getACPurchase() > 0 && billing != null) {
					final String acMenuItemId = entryNode.getId();
					recordOneTimeUserMetric("SelectACPurchase");
					recordAnalytics("Action Credits","Purchase AC",acMenuItemId);
					String billingItemId = context.getPackageName() + ".item." + acMenuItemId;
					Log.i(LOG_TAG,"Purchase Product: " + billingItemId);
					billing.requestPurchase(billingItemId);
				}

				// currentMenuId is null while no menu with an id has been shown. Every item chosen
				// in the rod menu goes through a confirm dialog, and the rod is saved only on
				// selection 1.
				if ( CHANGE_FISHING_ROD_MENU_ID.equals(currentMenuId)) {
					final String itemName = menuItem.getName();
					final FishingConfirmDialog dialog = Util.getFishingConfirmDialog(activity, "Confirm Change", 
							"Change your rod to the " + itemName + "?");
					dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
						
						public void onDismiss(DialogInterface confirmDialog) {
							if ( dialog.getDialogSelection() == 1 ) {
								if ( menuItemId != null ) {	
									AppSettings.setCurrentRod(context, menuItemId);
									Util.getFishingPopup(activity, "Rod Changed", "Your rod has been changed to the " + itemName).show();
								}
							}
						}						
					});
					dialog.show();
				}
				
				// The ping runs on its own thread and does not block selection.
				if ( pingUrl != null && pingUrl.length() > 0 ) {
					pingUrl(pingUrl);
				}

				// From here on, the first true branch alone handles the item.
				if ( subMenu != null ) { 
					backStack.add(currentMenu);
					updateMenuItemList(subMenu);
				}
				else if ( menuItem.hasFlurryId() ) { 
					FlurryOfferProvider.acceptOffer(context,menuItem.getFlurryId());
				} 
				else if  ( entryNode != null && entryNode instanceof PontiflexRegistration) { 
					recordAnalytics("Offer Select Metrics",AppControl.getClientGroupName(),"pontiflex_register");
					((PontiflexRegistration)entryNode).showRegistrationForm(context, this); 

				} 
				else if ( catalogId != null && catalogId.length() > 0 ) { 
					// The next-location item builds a preview menu for the location after the last
					// one bought, or explains that none is left.
					if ( menuItem.isNextLocationMenuItem()) {
						Location nextLocation = getNextAvailableLocation(true);
						if ( nextLocation != null ) {
							recordAnalytics("Product Select Metrics",AppControl.getClientGroupName(),nextLocation.getId());
							backStack.add(currentMenu);
							updateMenuItemList(new LocationPreviewMenu(menuItem.getName(),currentMenu,nextLocation));
						} else {
							recordAnalytics("Product Select Metrics",AppControl.getClientGroupName(),"no more locations");
							Util.displayFishingPopup(activity, "No More Locations", 
									"There are currently no more locations available for purchase. Make sure you have the most recent " +
									"version of the game and try again later. You can also get more locations by purchasing the full " +
									"version of the game.");
						}
					}
					else {
						// Only VirtualItemProvider catalogs are handled. The generated menu gets a
						// new provider list, is filled before it is rendered, and keeps the
						// credits bar if the current menu had one.
						MenuListProvider menuListProvider = menuItem.getMenuListProvider();
						if ( menuListProvider instanceof VirtualItemProvider ) {
							VirtualItemProvider virtualItemProvider = (VirtualItemProvider)menuListProvider;
							virtualItemProvider.setCatalogId(catalogId);
							backStack.add(currentMenu);
							MenuListMenu virtualItemMenu = new MenuListMenu(menuItem.getName(),currentMenu);
							if ( currentMenu.hasActionCreditsBar())
								virtualItemMenu.addActionCreditsBar();
							MenuProviderItemList providerList = new MenuProviderItemList(virtualItemProvider);
							virtualItemMenu.add(providerList);
							virtualItemProvider.getMenuItems(providerList);
							updateMenuItemList(virtualItemMenu);
						}
					}
				} 
				else if ( linkUrl != null && linkUrl.length() > 0) { 
					String installPackage = menuItem.getInstallPackage();
					long offerAmount = menuItem.getOffer();
					String offerId = menuItem.getId();

					// An install offer is tracked only when it has a package, an id and a positive
					// amount, and the package is not installed yet. checkInstallOffers pays it
					// once the package appears.
					if ( installPackage != null && offerId != null && installPackage.length() > 0 && activeInstallOffers != null && offerAmount > 0 ) {
						if ( !Util.isPackageInstalled(context, installPackage)) {
							recordOneTimeUserMetric("OfferSelected");
							recordAnalytics("Offer Select Metrics",AppControl.getClientGroupName(),offerId);
							activeInstallOffers.addOffer(installPackage,offerAmount,offerId);
							Util.saveActiveInstallOffers(context, activeInstallOffers);
						}
					}
					// The link opens whether or not an offer was tracked.
					openLink(linkUrl);
				} 
				else if ( menuItem.hasCost())  { 
					if ( menuItemId != null )
						recordAnalytics("Product Select Metrics",AppControl.getClientGroupName(),menuItemId);

					// Unique items already owned only show a popup and are not bought again.
					if ( entryNode != null && entryNode.isUnique() && ActionCredits.getPurchasedItemQuantity(menuItemId) > 0  ) {
							Util.displayFishingPopup(activity, "Already Purchased", "You have already purchased this item.");
					} else {
						long purchaseCost = menuItem.getCost();
						long creditBalance = ActionCredits.getCreditBalance();
						// When the balance is short, the dialog shows the shortfall. Example: cost
						// 30 with a balance of 12 asks for 18 more.
						if ( purchaseCost > creditBalance ) 
							showNeedCreditsDialog(purchaseCost - creditBalance);
						else {
							purchaseItem(menuItem);
						} 
					}
				}
				else if ( menuItem.hasPCCost() && AppControl.isPocketChangeEnabled()) {
					if ( menuItemId != null ) 
						recordAnalytics("Pocket Change Select Metrics",AppControl.getClientGroupName(),menuItemId);
					menuItem.getPCCost();
				}
				else if ( menuItem.hasGetJarGoldCost() && AppControl.isGetJarGoldEnabled()) {
					if ( menuItemId != null ) 
						recordAnalytics("GetJarGold Select Metrics",AppControl.getClientGroupName(),menuItemId);
					purchaseItemWithGetJarGold(menuItem);
				}
				else if ( menuItem.hasReward()) {
					if ( menuItemId != null )
						recordAnalytics("Reward Select Metrics",AppControl.getClientGroupName(),menuItemId);
					long reward = menuItem.getReward();

					// A reward item only explains the challenge. No credits are given here.
					if ( entryNode != null && entryNode instanceof Challenge ) {
						Challenge challenge = (Challenge)entryNode;
						if ( challenge.isCompleted() )
							Util.displayFishingPopup(activity, "Challenge Completed", "This challenge " +
									"has already been completed for today. Complete this challenge again tomorrow " +
									"to earn more Action Credits.");
						else
							Util.displayFishingPopup(activity, "Win Action Credits", "Complete this challenge in the game to win " +
									reward + " Action Credits! Each challenge will be rewarded only once per day.");

					} else {
						Util.displayFishingPopup(activity, "Win Action Credits", "Complete this challenge in the game to win " +
								reward + " Action Credits! Each challenge will be rewarded only once per day.");
					}

				}
				else if ( !menuItem.onItemSelected(context,gameInfo,this)) {
					if ( menuListInterface != null )
						menuListInterface.onMenuItemSelected(menuItem, currentMenuId);	
				} 
			} 
		} else 
			Log.i(LOG_TAG,"Select Menu Item: Null" );
	}

	protected void onPurchaseComplete(MenuListItem itemPurchased) {
		onPurchaseComplete(itemPurchased,false);
	}
	
	/**
	 * Runs on the view's thread after a successful debit. It refreshes the balance, makes a bought
	 * rod current, and re-renders the menu so that unique items show "Purchased". The return to
	 * the previous menu, the host callback and the spend metrics all wait until the completion
	 * dialog is dismissed.
	 */
	protected void onPurchaseComplete(final MenuListItem itemPurchased, boolean exitMenu) {
		purchaseInProgress = false;
		String itemName = itemPurchased.getName();
		long itemCost = itemPurchased.getCost();
		String itemId = itemPurchased.getId();
		recordAnalytics("Item Purchased",itemId);
		recordAnalytics("Purchase Complete", Long.toString(itemCost));
		recordAnalytics("Client Group Metrics",AppControl.getClientGroupName(),"Complete Purchase", (int) itemCost);
		recordAnalytics("Purchase Complete Metrics",AppControl.getClientGroupName(),itemId, (int) itemCost);

		updateCreditBalance();
		showProgressBar(false);

		// Rod ids double as the rod setting, so a bought rod becomes the current one.
		if ( itemId.startsWith("rod_")) {
			AppSettings.setCurrentRod(context, itemId);
		}

		EntryNode node = itemPurchased.getEntryNode();
		// Only unique items change how they render after purchase, so other purchases skip the
		// rebuild.
		if ( node != null && node.isUnique() ) {
			updateMenuItemList();
		}

		FishingPopup dialog = Util.getFishingPopup(activity, "Purchase Complete", itemName + " purchased for " + 
				itemCost + " Action Credits");
		final long purchaseCost = itemCost;
		final boolean execMoveBack = exitMenu;
		// exitMenu is set for location purchases, which return to the previous menu with that menu
		// reset.
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			public void onDismiss(DialogInterface purchaseCompleteDialog) {
				if ( execMoveBack ) {
					moveBack(true);
				}	
				if ( menuListInterface != null )
					menuListInterface.onItemPurchased(itemPurchased.getProduct());
				recordOneTimeUserMetric("ACSpent");
				recordAnalytics("Action Credits","AC Metrics", "AC Spent", (int) purchaseCost);
				recordAnalytics("Client Group Metrics",AppControl.getClientGroupName(),"AC Spent", (int)purchaseCost);
				AppServer.postACSpent(context,remoteContext,expansionPackage,purchaseCost);
			}						
		});
		dialog.show();
	}	

	/**
	 * Clears the in-progress flag so another purchase can start, and hides the spinner.
	 */
	protected void onPurchaseFailed(String failureMessage, String itemId) {
		purchaseInProgress = false;
		recordAnalytics("Purchase Failed",failureMessage,itemId);
		showProgressBar(false);
		Util.displayFishingMessagePopup(activity, "Purchase Failed", failureMessage);
	}
	
	/**
	 * Opens the URL with ACTION_VIEW. When no activity can handle it, a message with a no-op
	 * button is shown instead.
	 */
	protected void openLink(String url) {
		Log.i(LOG_TAG,"Open Link: " + url);
		try { 
			Uri uri = Uri.parse(url);
			Intent intent = new Intent(Intent.ACTION_VIEW,uri);
			context.startActivity(intent);
		} catch( ActivityNotFoundException e) {
			Util.displayMessage(context, "Browser Not Found", "No web browser application is installed on this device!", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
				}
			});
		}
	}

	/**
	 * Runs the request on a new thread and does not wait for it. Errors while starting the thread
	 * are logged and dropped.
	 */
	public void pingUrl(String pingUrl) { 
		try {
			final String url = pingUrl;
			Thread thread = new Thread( new Runnable() {
				public void run() {
					Util.pingUrl(url);
				}
			});
			thread.start();
		} catch (OutOfMemoryError e) {
			Log.e(LOG_TAG,"Out of Memory Pinging URL " + pingUrl,e);
		} catch (Exception e) {
			Log.e(LOG_TAG,"Exception Pinging URL " + pingUrl,e);
		}
	}
	
	/**
	 * Asks for confirmation first. Selection 1 on the dialog confirms: it sets the in-progress
	 * flag, shows the spinner and starts onItemPurchased. Requests made while a purchase is
	 * running are ignored. Example: cost 1 reads "1 Action Credit", any other cost reads
	 * "Credits".
	 */
	protected void purchaseItem(MenuListItem itemToPurchase) {
		if ( !purchaseInProgress ) {
			String menuItemName = itemToPurchase.getName();
			long itemCost = itemToPurchase.getCost();
			String creditUnit = itemCost == 1 ? "Credit" : "Credits";

			final FishingConfirmDialog dialog = Util.getFishingConfirmDialog(activity, "Confirm Purchase", "Purchase " + menuItemName + 
					" for " + itemCost + " Action " + creditUnit + "?");

			final MenuListItem finalItemToPurchase = itemToPurchase;
			dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
				public void onDismiss(DialogInterface confirmDialog) {
					// Any other dialog selection cancels without changing state.
					if ( dialog.getDialogSelection() == 1 ) {
						purchaseInProgress = true;
						showProgressBar(true);
						onItemPurchased(finalItemToPurchase);
					}
				}						
			});

			dialog.show();
		}
	}

	protected void purchaseItemWithGetJarGold(MenuListItem itemToPurchase) {
			
		itemToPurchase.getName();
		long itemCost = itemToPurchase.getGetJarGoldCost();
		itemToPurchase.getValue();
		itemToPurchase.getId();

		useGetJarGold(itemToPurchase, itemCost);
	}

	/**
	 * Confirms a purchase priced in tokens. On confirmation it records metrics, adds the item's
	 * value as Action Credits when that value is positive, plays the cash sound and notifies the
	 * server. The completion popup is shown even when the value is zero.
	 */
	protected void purchaseItemWithPocketChange(MenuListItem itemToPurchase) {
		final String menuItemName = itemToPurchase.getName();
		final long itemCost = itemToPurchase.getPCCost();
		final long acCredits = itemToPurchase.getValue();
		final String itemId = itemToPurchase.getId();
		String tokenUnit = itemCost == 1 ? "Token" : "Tokens";

		final FishingConfirmDialog dialog = Util.getFishingConfirmDialog(activity, "Confirm Purchase", "Purchase " + menuItemName + 
				" for " + itemCost + " Pocket Change " + tokenUnit + "?");

		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			
			public void onDismiss(DialogInterface confirmDialog) {
				// Selection 1 is the confirm choice. Any other selection leaves everything
				// unchanged.
				if ( dialog.getDialogSelection() == 1 ) {
					recordAnalytics("Pocket Change Purchase Complete", Long.toString(itemCost));
					recordAnalytics("Client Group Metrics",AppControl.getClientGroupName(),"Complete Pocket Change Purchase", (int) itemCost);
					recordAnalytics("Pocket Change Purchase Complete Metrics",AppControl.getClientGroupName(),itemId, (int) itemCost);

					usePocketChangeTokens(itemCost);

					// Credits are added without a duplicate check, so each confirmation adds them
					// again.
					if ( acCredits > 0 ) {
						ActionCredits.addCredits(menuItemName, "pocket_change", itemId, acCredits);
						updateCreditBalance();
						playBackgroundSound(R.raw.kaching);
						recordAnalytics("Action Credits", "AC Metrics", "AC Purchased", (int) acCredits);
						recordAnalytics("Action Credits", "Income", "Pocket Change", (int) itemCost);
						recordAnalytics("Client Group Metrics", AppControl.getClientGroupName(), "AC Purchased", (int) acCredits);
						AppServer.postACPurchased(context,remoteContext,expansionPackage,acCredits);
						AppServer.postACPocketChangeIncome(context,remoteContext,expansionPackage,itemCost);
					}

					Util.displayFishingPopup(activity, "Purchase Complete", menuItemName + " purchased for " + 
							itemCost +  " tokens");
				}
			}						
		});

		dialog.show();
	}

	/**
	 * Every recordAnalytics overload passes the tracker given to initialize to the matching Util
	 * call.
	 */
	public void recordAnalytics(String category, String action) {
		Util.recordAnalytics(analytics, category, action);
	}

	public void recordAnalytics(String category, String action, int value) {
		Util.recordAnalytics(analytics, category, action, value);
	}

	public void recordAnalytics(String category, String action, String label) {
		Util.recordAnalytics(analytics, category, action, label);
	}

	public void recordAnalytics(String category, String action,String label, int value) {
		Util.recordAnalytics(analytics, category, action, label, value);
	}
	
	public void recordIncomeAnalytics(Context context, String action, long value) {
		Util.recordIncomeAnalytics(context,analytics, action, value);
	}

	/**
	 * One-time metrics without a value are recorded with 0.
	 */
	public void recordOneTimeUserMetric(String metricName) {
		recordOneTimeUserMetric(metricName,0);
	}
	
	public void recordOneTimeUserMetric(String metricName, int value) {
		Metrics.recordOneTimeUserMetric(analytics,context,metricName,value);
	}
	
	/**
	 * Re-renders the root menu without clearing backStack.
	 */
	public void resetMenu() {
		updateMenuItemList(rootMenu);
	}
	
	/**
	 * Resets every top-level provider list of the current menu. Nested lists are left to their
	 * parents. Needs currentMenu to be set.
	 */
	public void resetMenuProviders() {
		List<MenuListItem> menuItemList = currentMenu.getMenuItemList();	
		for( MenuListItem item : menuItemList ) {
			if ( item instanceof MenuProviderItemList ) 
				((MenuProviderItemList)item).reset();
		}
	}
	
	public void restoreDefaultHeaderBackgroundColor() {
		findViewById(R.id.headerBackground).setBackgroundColor(getContext().getResources().getColor(R.color.fadedBlueTransparent));
	}

	/**
	 * An explicit file also turns the header burnt orange. Null falls back to the expansion
	 * background when an expansion is set, or to the water image otherwise, and restores the
	 * default header. backgroundImageFile records which case is on screen.
	 */
	public void setBackgroundImage(String backgroundImageFile) {
		ImageBackground image = (ImageBackground) findViewById(R.id.backgroundImage);
		if ( image != null ) {
			 if ( backgroundImageFile != null ) {
				 image.setImageFile(backgroundImageFile);
				 this.backgroundImageFile = backgroundImageFile;
				 setHeaderBackgroundColor(getContext().getResources().getColor(R.color.burntOrange));
			 } else {
				 if ( remoteContext != null ) {
					 image.setRemoteImage(remoteContext,"expansion_menu_background");
					 restoreDefaultHeaderBackgroundColor();
					 this.backgroundImageFile = null;
				 } else {
					Log.i(LOG_TAG,"Set water background");
					 image.setImageResource(R.drawable.water_background);
					 restoreDefaultHeaderBackgroundColor();
					 this.backgroundImageFile = null;
				 }
			 }
		}
	}

	/**
	 * A negative balance is shown as "Error" instead of a number.
	 */
	public void setCreditBalance(long creditBalance) {
		if ( actionCreditsBalance != null ) {
			if ( creditBalance >= 0 )
				actionCreditsBalance.setText(Long.toString(creditBalance));
			else
				actionCreditsBalance.setText("Error");
		}
	}
	
	/**
	 * Must be called before initialize for the expansion's location list and previews to be used.
	 * It also swaps in the expansion's background right away.
	 */
	public void setExpansion(Context remoteContext, String expansionPackage) {
		this.remoteContext = remoteContext;
		this.expansionPackage = expansionPackage;
		
		ImageBackground image = (ImageBackground) findViewById(R.id.backgroundImage);
		if ( image != null && remoteContext != null)
			image.setRemoteImage(remoteContext,"expansion_menu_background");
	}
	
	public void setHeaderBackgroundColor(int color) {
		Log.i(LOG_TAG,"Set Header Background: " + color);
		View headerBackground = findViewById(R.id.headerBackground);
		if ( headerBackground != null ) {
			Log.i(LOG_TAG,"Set Header Background: " + headerBackground);
			headerBackground.setBackgroundColor(color);
			headerBackground.invalidate();
		}
	}

	public void setMenuVisible(boolean visible) {
		if ( visible )
			setVisibility(View.VISIBLE);
		else
			setVisibility(View.GONE);
	}

	public void showActionCreditsBar(boolean visible) {
		if ( visible ) {
			actionCreditsBar.setVisibility(View.VISIBLE);
			actionCreditsBorder.setVisibility(View.VISIBLE);
		} else { 
			actionCreditsBar.setVisibility(View.GONE);
			actionCreditsBorder.setVisibility(View.GONE);
		}
	}

	protected void showActionCreditsUpdateDialog(final long addedCreditAmount) {
		showActionCreditsUpdateDialog("You just received " + addedCreditAmount + " Action Credits!");
	}
	
	protected void showActionCreditsUpdateDialog(String message) {
		recordAnalytics("Action Credits","Show Action Credits Update Dialog");
		final ActionCreditsUpdateDialog dialog = Util.getActionCreditsUpdateDialog(activity, message);
		playBackgroundSound(R.raw.kaching);
		dialog.show();
	}

	public void showDifficultySlider(boolean visible) {
		if ( visible )
			difficultySettingView.setVisibility(View.VISIBLE);
		else
			difficultySettingView.setVisibility(View.GONE);
	}

	/**
	 * Adds at most one ad per expansion series: the lite ad when the lite package is missing, else
	 * the full ad when the full package is missing. Picks one ad at random through RandomUtil and
	 * shows it as the root menu. With both packages of both series installed, nothing is shown.
	 */
	public void showFullPageAd() {
		List<String> adList = new ArrayList<String>();
		if ( !Util.isPackageInstalled(context,"com.alriria.dinofishing")) 
			adList.add("menus/full_page_bdf_lite_ad.xml");
		else if ( !Util.isPackageInstalled(context,"com.alriria.dinofishingfull"))
			adList.add("menus/full_page_bdf_ad.xml");
		if ( !Util.isPackageInstalled(context,"com.alriria.nightfishing"))
			adList.add("menus/full_page_bnf_lite_ad.xml");
		else if ( !Util.isPackageInstalled(context,"com.alriria.nightfishingfull"))
			adList.add("menus/full_page_bnf_ad.xml");
		
		// A single candidate skips the random draw.
		int adCount = adList.size();
		String adFile = null;
		if ( adCount == 1 )
			adFile = adList.get(0);
		else if ( adCount > 0 ) {
			adFile = adList.get(RandomUtil.getRandomInt(0, adCount-1));
		}
		
		if ( adFile != null )
			showMenu(adFile);
	}

	/**
	 * Showing the button shrinks the credits label to its content, and on small screens blanks the
	 * label to make room. Hiding it lets the label fill the bar and restores the text.
	 */
	public void showGetActionCreditsButton(boolean visible) {
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) actionCreditsText.getLayoutParams();
		if ( visible ) {
			getActionCreditsButton.setVisibility(View.VISIBLE);
			params.width = LayoutParams.WRAP_CONTENT;
			// Only screens that are neither large nor extra large lose the label text.
			if ( !hasXLargeScreen && !hasLargeScreen )
				actionCreditsText.setText("");
		} else {
			getActionCreditsButton.setVisibility(View.GONE);
			params.width = LayoutParams.MATCH_PARENT;
			actionCreditsText.setText(ACTION_CREDITS_TEXT);
		}
	}

	/**
	 * The bar shows only when requested and the feature switch is on. Otherwise it is hidden,
	 * whatever was asked.
	 */
	public void showGetJarGoldBar(boolean visible) {
		if ( visible && AppControl.isGetJarGoldEnabled()) {
			getJarGoldBar.setVisibility(View.VISIBLE);
			getJarGoldBorder.setVisibility(View.VISIBLE);
		} else { 
			getJarGoldBar.setVisibility(View.GONE);
			getJarGoldBorder.setVisibility(View.GONE);
		}
	}

	/**
	 * Only toggles the preview area. The preview images themselves are set by
	 * getNextAvailableLocation.
	 */
	public void showLocationPreview(LocationPreview locationPreview) {
		try {
			if ( locationPreview != null ) 
				locationPreviewView.setVisibility(View.VISIBLE);
			else
				locationPreviewView.setVisibility(View.GONE);
		} catch (OutOfMemoryError e) {
			showOutOfMemoryMessage();
		}
	}

	public void showMenu(String menuFile) {
		showMenu(menuFile,null);
	}
	
	/**
	 * Replaces the root menu with the loaded file, so resetMenu returns here afterwards. It adopts
	 * the file's id, may override its continue destination, renders it and makes this view
	 * visible. backStack is kept. When the file fails to load, nothing changes.
	 */
	public void showMenu(String menuFile, String continueDestination) {		
		if ( menuFile != null ) {
			Log.i(LOG_TAG,"Menu Format File: " + menuFile);
			MenuListMenu menu = loadMenu(context, menuFile);

			if ( menu != null ) { 
				// The new menu becomes rootMenu as well as the menu on screen.
				rootMenu = menu;
				String menuName = rootMenu.getId();
				if ( menuName != null && menuName.length() > 0 )
					currentMenuId = menuName;
				// The override changes the loaded menu's own continue button, which onContinue
				// then follows.
				if ( continueDestination != null ) {
					ContinueButton continueButton = rootMenu.getContinueButton();
					if ( continueButton != null )
						continueButton.setDestination(continueDestination);
				}
				updateMenuItemList(rootMenu);
				setMenuVisible(true);
			}
		}
	}
	
	/**
	 * When a button is shown alone on an extra-large screen, it gets 200 px side margins so it is
	 * not stretched across the footer. Otherwise both buttons get 4 px.
	 */
	protected void showNavigationButtons(boolean showBackButton, boolean showContinueButton) {
		if ( showBackButton ) {
			BackButton backBtn = currentMenu.getBackButton();
			if ( backBtn != null )
				backButtonText.setText(backBtn.getText());
			backButton.setVisibility(View.VISIBLE);
			LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) backButton.getLayoutParams();
			// Margins in LayoutParams are raw pixels, not density-scaled units.
			if ( !showContinueButton && hasXLargeScreen) {
				params.leftMargin = 200;
				params.rightMargin = 200;
			} else {
				params.leftMargin = 4;
				params.rightMargin = 4;
			}
		} else {
			backButton.setVisibility(View.GONE);
		}

		if ( showContinueButton ) {
			ContinueButton cntButton = currentMenu.getContinueButton();
			if ( cntButton != null )
				continueButtonText.setText(cntButton.getText());
			continueButton.setVisibility(View.VISIBLE);
			LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) continueButton.getLayoutParams();
			if ( !showBackButton && hasXLargeScreen ) {
				params.leftMargin = 200;
				params.rightMargin = 200;
			} else {
				params.leftMargin = 4;
				params.rightMargin = 4;
			}
		} else { 
			continueButton.setVisibility(View.GONE);
		}
	}

	/**
	 * Confirming the dialog with selection 1 opens the get-credits menu through getActionCredits.
	 */
	protected void showNeedCreditsDialog(long additionalCredits) {
		final NeedActionCreditsDialog dialog = Util.getNeedActionCreditsDialog(activity, additionalCredits);

		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			
			public void onDismiss(DialogInterface needCreditsDialog) {
				if ( dialog.getDialogSelection() == 1 ) {
					getActionCredits();
				}
			}						
		});
		dialog.show();
	}
	
	protected void showNeedPocketChangeDialog(long needTokens) {
		final NeedActionCreditsDialog dialog = Util.getNeedPocketChangeDialog(activity, needTokens);

		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			
			public void onDismiss(DialogInterface needPocketChangeDialog) {
				if ( dialog.getDialogSelection() == 1 ) {
					getPocketChange();
				}
			}						
		});
		dialog.show();
	}
	
	public void showPocketChangeBar(boolean visible) {
		if ( visible && AppControl.isPocketChangeEnabled()) {
			updatePocketChangeBalance();
			pocketChangeBar.setVisibility(View.VISIBLE);
			pocketChangeBorder.setVisibility(View.VISIBLE);
		} else { 
			pocketChangeBar.setVisibility(View.GONE);
			pocketChangeBorder.setVisibility(View.GONE);
		}
	}

	public void showProgressBar(boolean visible) {
		if ( progressBar != null ) {
			if ( visible )
				progressBar.setVisibility(View.VISIBLE);
			else
				progressBar.setVisibility(View.GONE);
		}
	}

	/**
	 * Without an app name, "the game" is used in the message.
	 */
	public void showUpgradePrompt(MenuListItem menuItem, String upgradeVersion) {
		String appName = Util.getAppName(context);
		if ( appName == null )
			appName = "the game";
		String message = "This features requires version " + upgradeVersion + 
		" or later of " + appName + ". Please update your app to gain access to this feature.";
		showUpgradePrompt(menuItem,"Update Required", message);
	}
	
	/**
	 * Selection 1 records the request and starts the app update, for the expansion when one is
	 * set.
	 */
	public void showUpgradePrompt(final MenuListItem menuItem, String title, String message) {
		
		final UpgradePromptDialog dialog = Util.getUpgradePromptDialog(activity,title, message);
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			
			public void onDismiss(DialogInterface upgradePromptDialog) {
				if ( dialog.getDialogSelection() == 1 ) {
					String menuItemId = menuItem != null ? menuItem.getId() : "null";
					recordAnalytics("Menu Item Upgrade Request",menuItemId);
					Util.updateApp(activity, remoteContext, expansionPackage);
				}
			}						
		});
		dialog.show();
	}

	/**
	 * Only a playing player is stopped and released. A stopped player never reaches completion, so
	 * its completion listener would not release it.
	 */
	public void stopBackgroundSound() {
		if ( backgroundPlayer != null ) {
			try {
				if ( backgroundPlayer.isPlaying()) {
					backgroundPlayer.stop();
					// A stopped player never completes, so it is released here.
					backgroundPlayer.release();
				}
			} catch ( IllegalStateException e ) { 
				/* Ignore any errors if the player could not be stopped */
			}
		} 
	}

	public void updateCreditBalance() {
		updateCreditBalance(0);
	}
	
	/**
	 * Refreshes the balance from ActionCredits. The credit dialog appears only for a positive
	 * amount.
	 */
	public void updateCreditBalance(final long addedCreditAmount) {
		setCreditBalance(ActionCredits.getCreditBalance());
		if ( addedCreditAmount > 0 ) {
			showActionCreditsUpdateDialog(addedCreditAmount);
		}
	}
	
	public void updateGameInfo(GameInfo gameInfo) {
		this.gameInfo = gameInfo;
	}

	/**
	 * Swaps a bitmap into a row only if the given menu is still on screen and the key is
	 * registered. Returns false for a stale menu or an unknown key.
	 */
	protected boolean updateMenuItemImage(MenuListMenu menu, String key, Bitmap image) {
		boolean success = false;
		if ( menu == currentMenu ) {
			MenuItemData data = menuItemDataMap.get(key);
			if ( data != null ) {
				data.setMenuItemImage(image);
				success = true;
			}
		}
		return success;
	}
	
	public void updateMenuItemList() {
		updateMenuItemList(currentMenu);
	}
	
	/**
	 * Clears and rebuilds everything for newMenu: id, background, title, footer, bars, slider,
	 * navigation buttons, sub texts, location preview and rows. A null newMenu changes nothing on
	 * screen.
	 */
	protected void updateMenuItemList(MenuListMenu newMenu) {
		// A provider that loads at once asks for a refresh while the menu is still being built.
		// That refresh runs once the build is done, so no row is added twice and the rows held
		// back for the load are added then.
		if ( buildingMenuItemList ) {
			pendingMenu = newMenu;
			return;
		}
		buildingMenuItemList = true;
		Log.i(LOG_TAG,"UpdateMenuItemList");
		// The balance is refreshed on every render, including re-renders of the same menu.
		updateCreditBalance();

		if ( newMenu == null )
			Log.i(LOG_TAG,"newMenu = null");
		
		if ( newMenu != null ) {

			Log.i(LOG_TAG,"Load New Menu");
			// Re-rendering the same menu keeps its providers so their loading state carries over.
			if ( newMenu != currentMenu) {
				Log.i(LOG_TAG,"Load New Menu");
				providerList.clear();
			}
			
			// Change currentMenuId only if the menu id has been explicitly set, 
			// otherwise leave the current id unchanged
			String menuId = newMenu.getId();
			if ( menuId != null && menuId.length() > 0 )
				currentMenuId = menuId;

			// Get background image file set for new menu
			String bgImageFile = newMenu.getBackground();
			
			// If background image file not set, check if current background image file exists
			// If it does, then restore default file
			if ( bgImageFile != null ) {
				setBackgroundImage(bgImageFile);
			} else if ( backgroundImageFile != null ) {
				setBackgroundImage(null);
			}
		
			// Rows and maps are emptied before currentMenu changes, so no lookup can mix items
			// from two menus.
			menuListArrayAdapter.clear();
			menuItemMap.clear();
			menuItemDataMap.clear();
			currentMenu = newMenu;

			String menuName = currentMenu.getName();
			
			if ( menuName != null && menuName.length() != 0 ) {
				// The end-of-round title depends on the game mode. Example: mode 2 gives "Free
				// Fishing", mode 3 "Tournament", and any other mode at round 4 "End of Round 4".
				if ( menuName.equals(END_OF_ROUND_TITLE)) {
					if ( gameInfo.getGameMode() == 2 )
						menuName = "Free Fishing";
					else if ( gameInfo.getGameMode() == 3 )
						menuName = "Tournament";
					else
						menuName = END_OF_ROUND_TITLE + " " + gameInfo.getRound();
				}
				titleTextView.setText(menuName);
			}
			else if ( defaultTitle != null )
				titleTextView.setText(defaultTitle);
			
			if ( currentMenu.hideTitle())
				titleTextView.setVisibility(View.GONE);
			else
				titleTextView.setVisibility(View.VISIBLE);

			String footerText = currentMenu.getFooterText();
			currentMenu.getFooterAdPlacement();
			currentMenu.getHeaderAdPlacement();
			currentMenu.getBannerAdPlacement();

			ContinueButton continueButton = currentMenu.getContinueButton();
			BackButton backButton = currentMenu.getBackButton();

			boolean backButtonExists = false;
			boolean contButtonExists = false;

			// The menu being left can ask for a back button on every destination it opens.
			if ( !backStack.isEmpty()) {
				MenuListMenu backMenu = backStack.peek();
				if ( backMenu != null )
					backButtonExists = backMenu.addBackButtonToDestination();
			}

			// A back button defined by the menu itself shows even when backStack is empty.
			if ( backButton != null || backButtonExists )
				backButtonExists = true;

			if ( continueButton != null )
				contButtonExists = true;

			// Footer text takes priority. With no text but a navigation button, the footer shows
			// only the buttons. With neither, the footer is hidden.
			if ( footerText != null ) {
				footerTextView.setText(footerText);
				footerAdView.setVisibility(View.GONE);
				footerTextView.setVisibility(View.VISIBLE);
				footerView.setVisibility(View.VISIBLE);
			} else if ( backButtonExists || contButtonExists ) {
				footerView.setVisibility(View.VISIBLE);
				footerTextView.setVisibility(View.GONE);
				footerAdView.setVisibility(View.GONE);
			} else { 
				footerView.setVisibility(View.GONE);
			}

			showActionCreditsBar(currentMenu.hasActionCreditsBar());
			showPocketChangeBar(currentMenu.hasPocketChangeBar());
			showGetJarGoldBar(currentMenu.hasGetJarGoldBar());
			showDifficultySlider(currentMenu.hasDifficultySlider());
			showNavigationButtons(backButtonExists,contButtonExists);

			String subHeaderTextString = currentMenu.getSubHeaderText();  
			if ( subHeaderTextString != null && subHeaderTextString.length() > 0 ) {
				subHeaderText.setText(subHeaderTextString);
				subHeader.setVisibility(View.VISIBLE);
				subHeader.setBackgroundColor(greenColor);
			} else
				subHeader.setVisibility(View.GONE);

			String subFooterTextString = currentMenu.getSubFooterText();  
			if ( subFooterTextString != null  && subFooterTextString.length() > 0) {
				subFooterText.setText(subFooterTextString);
				subFooter.setVisibility(View.VISIBLE);
				subFooter.setBackgroundColor(greenColor);
			} else 
				subFooter.setVisibility(View.GONE);

			locationPreview = currentMenu.getLocationPreview();
			showLocationPreview(locationPreview);

			// Checked before the rows are added. If the providers had already finished on an
			// earlier pass, the rows they held back are added in this pass. Example: a provider
			// finished loading and triggered this rebuild, so its rows appear now.
			if ( !providerList.isEmpty() && providerLoadComplete()) {
				menuLoadComplete = true;
				showProgressBar(false);
			} else
				menuLoadComplete = false;

			// Provider lists are expanded in menu order among the static items, so provider rows
			// appear where their list sits in the file.
			List<MenuListItem> menuItemList = currentMenu.getMenuItemList();

			for (MenuListItem item : menuItemList) {
				Log.i(LOG_TAG,"Add Menu Item: " + item.getName());
				if ( item instanceof MenuProviderItemList ) {
					addProviderItems((MenuProviderItemList)item);
				}
				else {
					// Static items first pass their own visibility test and then the rules in
					// addMenuItem.
					if ( item.isVisible(context,gameInfo,this)) 
						addMenuItem(item);
				}
			}

			// Scrolls back to the first row, so a new menu never opens part-way down.
			listView.setSelectionAfterHeaderView();

			// Checked again after providers built in this pass. Those that finished loading during
			// getMenuItems, or an empty provider list, mark the menu complete and hide the
			// spinner.
			if ( providerLoadComplete()) {
				menuLoadComplete = true;
				showProgressBar(false);
			}

			invalidate();
			
			// Showing a full-page ad is recorded only when the ad menu has a metric id.
			if ( isFullPageAd()) {
				String metricId = currentMenu.getMetricId();
				if ( metricId != null )
					recordAnalytics("Show Full Page Ad",metricId);
			}
		}
		// A rebuild requested while this one ran is carried out now. Only the latest request is
		// kept.
		buildingMenuItemList = false;
		if ( pendingMenu != null ) {
			MenuListMenu menu = pendingMenu;
			pendingMenu = null;
			updateMenuItemList(menu);
		}
	}
	
	public void updatePocketChangeBalance() {
		AppControl.isPocketChangeEnabled();
	}

}
