/*
 * Renders one menu row: title, body text, cost label, image, lock marker and background colour, or
 * in their place an end-of-round or end-of-tournament earnings summary. initView reads the font,
 * colours and sizes once, and setItemData binds a MenuItemData and chooses between the normal row
 * and the summary. Images come from the cache, from a drawable of the same name, or from a remote
 * download. That download reports back through onImageUpdate and is applied only if the row still
 * wants that location. setItemSelected flashes the selected colour for 200 ms and notifies a
 * MenuListSelectionInterface either at once or after the flash.
 */
package com.alriria.fishing;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alriria.display.menulist.EndOfRoundSummaryData;
import com.alriria.display.menulist.GameInfo;
import com.alriria.fishingfull.R;
import com.alriria.util.ImageCache;
import com.alriria.util.ImageUpdateInterface;
import com.alriria.util.Util;

/**
 * A view to display a menu list item.
 */
public class MenuListItemView extends RelativeLayout implements ImageUpdateInterface {
	private final static String LOG_TAG = "MenuListItemView";
	/**
	 * Titles longer than this many characters get the smaller title size on normal screens. For
	 * example, a 30-character title is drawn at 17 sp times the title modifier.
	 */
	private final static int MAX_SHORT_TITLE_LENGTH = 26;
	/**
	 * Base text sizes in sp, each multiplied by the bound item's size modifier. DEFAULT_TITLE_SIZE
	 * and DEFAULT_LONG_TITLE_SIZE also size the body text on extra-large and large screens.
	 */
	private final static int DEFAULT_TITLE_SIZE = 20;
	private final static int DEFAULT_LONG_TITLE_SIZE = 17;
	private final static int DEFAULT_INFO_SIZE = 15;
	private final static int DEFAULT_COST_SIZE = 18;

	private float shadowRadius;
	private float shadowWidth;
	private float shadowHeight;
	private Typeface titleTypeface;
    private int defaultCostColor;
    private float imageHeight;
    private float costTextLeftPadding;
    private float smallImageHeight;
    /**
     * Set only on large or extra-large screens and otherwise left at 0. It is read only in those
     * screen branches of the summary.
     */
    private int summaryVerticalMargin;
    /**
     * Copied from the bound item in setItemData before the text setters run, because those setters
     * multiply their base sizes by these values.
     */
    private float textSizeModifier = 1.0f;
    private float titleTextSizeModifier = 1.0f;
    private float costTextSizeModifier = 1.0f;
    private boolean hasLargeScreen;
    private boolean hasXLargeScreen;
	private MenuItemData menuItemData;
	/**
	 * Shared by every instance and fetched by the first view created. It is shown whenever an item
	 * has no image or its image is not available yet.
	 */
	private static Bitmap defaultImage = null;
	private Context context;
	/**
	 * Created lazily on the first selection, so the delayed restore runs on the looper of the
	 * thread that made that call.
	 */
	private Handler timeoutHandler;
	/**
	 * Holds the bound item's own background colour, or defaultUnselectedColor when the item has
	 * none. The delayed restore in setItemSelected reads it at the moment it runs.
	 */
	private int unselectedColor;		
	private int selectedColor;		
	private int defaultUnselectedColor;
	/**
	 * Created with the view, so it is bound to the constructing thread's looper. It is handed to
	 * remote image downloads.
	 */
	private Handler displayHandler = new Handler();	
	private View menuItemView;
	/**
	 * Label of the image this row is waiting for. It is null when the row has a supplied bitmap or
	 * no file, so no download result can match it.
	 */
	private String imageFile;
    private TextView endOfRoundMessageText;
	private TextView roundEarned;
	private TextView locationEarned;
	private TextView totalEarned;
    private TextView endOfTournamentMessageText;
	private TextView tournamentEarned;
	private TextView roundEarnedText;
	private TextView locationEarnedText;
	private TextView totalEarnedText;
	private TextView tournamentEarnedText;
	private View endOfRoundSummaryView;
	private View endOfTournamentSummaryView;
	
	public MenuListItemView(Context context) {
		super(context);
		initView(context);
	}

	public MenuListItemView(Context context, AttributeSet attrs) {
		super(context,attrs);
		initView(context);
	}

	public MenuListItemView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView(context);
	}	

	private Typeface getTypeface(Context context, String filename) {
		String filePath = "fonts/" + filename;
		return Typeface.createFromAsset(context.getAssets(),filePath);
	}

	/**
	 * Called by every constructor. It reads the screen class, the title font and the resource
	 * values once so that the setters can reuse them.
	 */
	private void initView(Context context) {
		this.context = context;            
		hasXLargeScreen = Util.hasXLargeScreen(context);
		hasLargeScreen = Util.hasLargeScreen(context);
		titleTypeface = getTypeface(context,"BPreplayBold.otf");
		Resources resources = context.getResources();              
        defaultCostColor = resources.getColor(R.color.fadedGreenTransparent);
        shadowRadius = resources.getDimension(R.dimen.shadow_radius);
        shadowWidth = resources.getDimension(R.dimen.shadow_width);
        shadowHeight = resources.getDimension(R.dimen.shadow_height);
        imageHeight = resources.getDimension(R.dimen.menu_list_image_height);
        smallImageHeight = resources.getDimension(R.dimen.menu_list_small_image_height);
        costTextLeftPadding = resources.getDimension(R.dimen.cost_text_left_padding);
        selectedColor = resources.getColor(R.color.lightSkyBlueTransparent);
        defaultUnselectedColor = resources.getColor(R.color.fadedBlueTransparent);
        unselectedColor = defaultUnselectedColor;

        if (hasXLargeScreen) {
            summaryVerticalMargin = (int)resources.getDimension(R.dimen.xlarge_screen_summary_vertical_margin);
        }
        else if (hasLargeScreen) {
            summaryVerticalMargin = (int)resources.getDimension(R.dimen.large_screen_summary_vertical_margin);
        }
		if (defaultImage == null) {
			Log.i("Menu List Item View", "LOAD DEFAULT MENU ITEM IMAGE");
			defaultImage = ImageCache.getImage("faded_icon_128",context);
		}
	}

    /**
     * Changes the view's existing layout params in place, so the view must already carry
     * MarginLayoutParams from its layout.
     */
    private void setVerticalMargin(View view, int verticalMargin) {
        ViewGroup.MarginLayoutParams layoutParams = (MarginLayoutParams)view.getLayoutParams();
        layoutParams.topMargin = verticalMargin;
        layoutParams.bottomMargin = verticalMargin;
    }

	/**
	 * Returns -1 when no item is bound. setItemSelected treats any negative id as a signal to
	 * report the string id instead.
	 */
	public int getItemId() {
		return menuItemData != null ? menuItemData.getId() : -1;
	}

    public String getStringId() {
        return menuItemData != null ? menuItemData.getStringId() : null;
    }

	/**
	 * Tries the image cache first. An http or https label then starts a download and returns the
	 * default image for now; any other label is looked up as a drawable resource name. Falls back
	 * to the default image on a null or empty label, an unknown drawable name (getIdentifier
	 * returns 0) or an out-of-memory error while decoding.
	 */
	protected Bitmap loadImage(String imageLabel) {
		Bitmap menuItemImage = defaultImage; // default					
		if (imageLabel != null && imageLabel.length() > 0) {
			Bitmap image = ImageCache.getImage(imageLabel,context);
			if (image != null) {
				menuItemImage = image;
			}
			else if (imageLabel.startsWith("http://") || imageLabel.startsWith("https://")) {
				// The downloaded bitmap arrives later through onImageUpdate, which applies it only
				// if imageFile still equals this label.
				Util.getRemoteImage(this,imageLabel,displayHandler);
			}
			else {
				BitmapFactory.Options bitmapOptions = new BitmapFactory.Options();
				// Requests purgeable, input-shared bitmap memory, which older Android versions can
				// reclaim under memory pressure.
				bitmapOptions.inPurgeable = true;
				bitmapOptions.inInputShareable = true;
				Resources resources = context.getResources();
				int imageResourceId = resources.getIdentifier(imageLabel, "drawable", context.getPackageName());
				if (imageResourceId > 0) {
					try {
						menuItemImage = BitmapFactory.decodeResource(resources, imageResourceId,bitmapOptions);
					} 
					catch (OutOfMemoryError e) {
						Log.e(LOG_TAG,"Out of memory loading menu list item bitmap",e);
					}
				}
			}
		}	
		return menuItemImage;
	}

	/**
	 * A recycled row may have been rebound since the download started. The result is shown only
	 * when its location still equals the image this row wants.
	 */
	@Override
	public void onImageUpdate(String location, Bitmap image) {
		if (imageFile != null && location != null && imageFile.equals(location)) {
			setImage(image);
		}
	}

	/**
	 * A null or empty text hides both the cost label and its border. Otherwise the label uses the
	 * given background colour or the default faded green. Its size is 26, 23 or 18 sp times
	 * costTextSizeModifier on extra-large, large and other screens.
	 */
	public void setCostText(String costText, Integer costBackgroundColor) {
		TextView textView = (TextView)this.findViewById(R.id.costText);
		View borderView = this.findViewById(R.id.costBorder);

		if (textView != null && borderView != null) {
			if (costText != null && costText.length() > 0) {
                if (costBackgroundColor != null) {
                    textView.setBackgroundColor(costBackgroundColor.intValue());
                }
                else {
                    textView.setBackgroundColor(defaultCostColor);
                }
				textView.setText(costText);
				textView.setTypeface(titleTypeface);
				textView.setShadowLayer(shadowRadius, shadowWidth, shadowHeight, Color.BLACK);
                 textView.setVisibility(View.VISIBLE);
		 		borderView.setVisibility(View.VISIBLE);

				if (hasXLargeScreen) {
                    textView.setTextSize(26.0f * costTextSizeModifier);
                    // On larger screens the text starts past the image: the left padding is the
                    // configured padding plus imageHeight, which is also the image's width because
                    // setItemData sizes the image as a square.
                    int leftPadding = (int)(costTextLeftPadding + imageHeight);
                    textView.setPadding(leftPadding,textView.getPaddingTop(),textView.getPaddingRight(),textView.getPaddingBottom());
				}
				else if (hasLargeScreen) {
                    textView.setTextSize(23.0f * costTextSizeModifier);
                    int leftPadding = (int)(costTextLeftPadding + imageHeight);
                    textView.setPadding(leftPadding,textView.getPaddingTop(),textView.getPaddingRight(),textView.getPaddingBottom());
				}
				else {
					textView.setTextSize((float)DEFAULT_COST_SIZE * costTextSizeModifier);				
				}	
			}
			else {
				textView.setVisibility(View.GONE);
				borderView.setVisibility(View.GONE);
			}
		}
	}

    /**
     * A null bitmap falls back to the shared default. If that is also null, or the layout has no
     * image view, nothing changes.
     */
    public void setImage(Bitmap image) {
        if (image == null) {
            image = defaultImage;   //Default image
        }
        if (image != null) {
            ImageView imageView = (ImageView)this.findViewById(R.id.menuItemImage);

            if (imageView != null) {
                imageView.setImageBitmap(image);
            }
        }
    }

	/**
	 * May show the default image now and a downloaded one later; see loadImage.
	 */
	public void setImage(String imageLabel) {
		Bitmap image = loadImage(imageLabel);
        setImage(image);
	}

	/**
	 * Binds an item and redraws the row for it. To show the summary, an item must both report
	 * isEndOfRoundSummary and be an EndOfRoundSummaryData; any other item fills the normal row. A
	 * null item clears the row to blank text, no cost, the default image and unlocked.
	 */
	public void setItemData(MenuItemData itemData) {
        this.menuItemData = itemData;
        menuItemView = this.findViewById(R.id.menuItemView);
        if (menuItemData != null) {

            // Summary rows hide the normal content and the cost label, but keep the previous size
            // modifiers, colours and lock state.
            if (menuItemData.isEndOfRoundSummary() && (menuItemData instanceof EndOfRoundSummaryData)) {
                menuItemView.setVisibility(View.GONE);
                TextView costTextView = (TextView)this.findViewById(R.id.costText);
                View costTextBorderView = this.findViewById(R.id.costBorder);
                costTextView.setVisibility(View.GONE);
                costTextBorderView.setVisibility(View.GONE);
                showEndOfRoundSummary(true);

            }
            else {
                menuItemView.setVisibility(View.VISIBLE);
                this.showEndOfRoundSummary(false);

                // These must be set before setTitle, setText and setCostText run, because those
                // setters read them.
                textSizeModifier = itemData.getTextSizeModifier();
                titleTextSizeModifier = itemData.getTitleTextSizeModifier();
                costTextSizeModifier = itemData.getCostTextSizeModifier();
                this.setTitle(itemData.getMenuItemTitle());
                this.setText(itemData.getMenuItemText());
                this.setCostText(itemData.getCostText(),itemData.getCostColor());

                // Stored in a field so that the delayed restore in setItemSelected returns to this
                // item's colour rather than a fixed one.
                Integer backgroundColor = itemData.getBackgroundColor();
                if (backgroundColor != null) {
                    unselectedColor = backgroundColor.intValue();
                }
                else {
                    unselectedColor = defaultUnselectedColor;
                }

                View backgroundView = this.findViewById(R.id.menuItemBackground);
                if (backgroundView != null) {
                    backgroundView.setBackgroundColor(unselectedColor);
                }

                Bitmap image = itemData.getMenuItemImage();
                if (image != null) {
                    // No late download for the previous item may replace this image.
                    imageFile = null;
                    this.setImage(image);
                }
                else {
                    imageFile = itemData.getImageFilename();
                    // An empty filename is treated as none. loadImage then shows the default
                    // image, and onImageUpdate can never match it.
                    if (imageFile != null && imageFile.length() == 0) {
                        imageFile = null;
                    }
                    this.setImage(imageFile);
                }

                ImageView imageView = (ImageView) this.findViewById(R.id.menuItemImage);
                if (imageView != null) {
                    FrameLayout.LayoutParams imageLayout = (FrameLayout.LayoutParams) imageView.getLayoutParams();
                    LinearLayout detailLayout = (LinearLayout) this.findViewById(R.id.menuItemLayout);
                    TextView costTextView = (TextView)this.findViewById(R.id.costText);
                    MarginLayoutParams costLayout = (MarginLayoutParams) costTextView.getLayoutParams();
                    MarginLayoutParams detailMarginLayout = (MarginLayoutParams) detailLayout.getLayoutParams();

                    // Small images apply only on normal screens. An item that asks for a small
                    // image on a large screen still gets the full imageHeight square, with 10 px
                    // margins above and below its details.
                    if (itemData.useSmallImage() && !hasXLargeScreen && !hasLargeScreen) {
                        imageLayout.width = (int) smallImageHeight;
                        imageLayout.height = (int) smallImageHeight;
                        detailMarginLayout.topMargin = 0;
                        detailMarginLayout.bottomMargin = 5;
                    } else {
                        imageLayout.width = (int) imageHeight;
                        imageLayout.height = (int) imageHeight;

                        if (hasXLargeScreen || hasLargeScreen) {
                            detailMarginLayout.topMargin = 10;
                            detailMarginLayout.bottomMargin = 10;
                        }
                        else {
                            detailMarginLayout.topMargin = 5;
                            detailMarginLayout.bottomMargin = 5;
                        }

                    }

                    // Both larger screen classes use a 55 px cost label height. On other screens
                    // the height from the layout is left unchanged.
                    if (hasXLargeScreen) {
                        costLayout.height = 55;
                    }
                    else if (hasLargeScreen) {
                        costLayout.height = 55;
                    }
                    menuItemView.invalidate();
                }
                this.setLocked(itemData.getLocked());
            }
        }
        else {
            menuItemView.setVisibility(View.VISIBLE);
            this.showEndOfRoundSummary(false);

            this.setTitle("");
            this.setText("");
            this.setCostText("",null);
            this.setImage(defaultImage);
            this.setLocked(false);
            textSizeModifier = 1.0f;
            titleTextSizeModifier = 1.0f;
            costTextSizeModifier = 1.0f;
        }
    }

    /**
     * Overload that passes a null menu item id when a string-id selection is reported.
     */
    public void setItemSelected(final View parentMenu, boolean selected, final MenuListSelectionInterface selectionInterface, final boolean waitForButtonChange) {
        setItemSelected(parentMenu,selected,selectionInterface,waitForButtonChange,null);
    }

	/**
	 * Requires a bound item, because it reads menuItemData directly; items that are not selectable
	 * are ignored. Selecting paints the selected colour now and posts a restore to unselectedColor
	 * after 200 ms. With waitForButtonChange the listener is called inside that delayed task;
	 * otherwise it is called at once. A numeric id of 0 or more is reported first; failing that, a
	 * non-null string id is reported with menuItemId; with neither, no call is made.
	 */
	public void setItemSelected(final View parentMenu, boolean selected, final MenuListSelectionInterface selectionInterface, final boolean waitForButtonChange, final String menuItemId) {

		final View itemBackgroundView = findViewById(R.id.menuItemBackground);
		// The ids are captured now, so a delayed notification still reports this item even if the
		// row is rebound before it fires.
		final int selectedItemId = getItemId();
        final String selectedItemStringId = getStringId();

        if (menuItemData.isSelectable()) {
            if (selected == true) {
                if (timeoutHandler == null) {
                    timeoutHandler = new Handler();
                }

                timeoutHandler.postDelayed(new Runnable() {
                    public void run() {
                        itemBackgroundView.setBackgroundColor(unselectedColor);

                        // notify selection interface
                        if (waitForButtonChange) {
                            if (selectedItemId >= 0) {
                                selectionInterface.onMenuListItemSelected(parentMenu, selectedItemId);
                            }
                            else if (selectedItemStringId != null) {
                                selectionInterface.onMenuListItemSelected(parentMenu, selectedItemStringId, menuItemId);
                            }
                        }
                    }
                }, 200);

                itemBackgroundView.setBackgroundColor(selectedColor);
                // notify selection interface
                if (waitForButtonChange == false) {
                    if (selectedItemId >= 0) {
                        selectionInterface.onMenuListItemSelected(parentMenu, selectedItemId);
                    }
                    else if (selectedItemStringId != null) {
                        selectionInterface.onMenuListItemSelected(parentMenu, selectedItemStringId, menuItemId);
                    }
                }
            } else {
                // Deselecting only restores the colour; a restore that was already posted still
                // runs.
                itemBackgroundView.setBackgroundColor(unselectedColor);
            }
        }
	} 

	/**
	 * Hiding uses INVISIBLE rather than GONE, so the lock icon keeps its space in the layout
	 * either way. The layout must contain lockImage.
	 */
	public void setLocked(boolean locked) {
		View lockImageView = findViewById(R.id.lockImage);

		if (locked) {
			lockImageView.setVisibility(View.VISIBLE);
		}
		else {
			lockImageView.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * Body text size is 20, 17 or 15 sp times textSizeModifier on extra-large, large and other
	 * screens. The length of the text plays no part here.
	 */
	public void setText(String text) {
		TextView textView = (TextView)this.findViewById(R.id.menuItemText);
		if (textView != null) {
			textView.setText(text);
			textView.setShadowLayer(shadowRadius, shadowWidth, shadowHeight, Color.BLACK);
			if (hasXLargeScreen) {
                textView.setTextSize((float)DEFAULT_TITLE_SIZE * textSizeModifier);
            }
			else if (hasLargeScreen) {
                textView.setTextSize((float) DEFAULT_LONG_TITLE_SIZE * textSizeModifier);
            }
			else {
				textView.setTextSize((float)DEFAULT_INFO_SIZE * textSizeModifier);					
			}
		}
	}

	/**
	 * Title size is 28 or 25 sp times titleTextSizeModifier on extra-large and large screens. On
	 * other screens it is 17 sp for titles over 26 characters and 20 sp otherwise, so there the
	 * title must not be null because of the length check.
	 */
	public void setTitle(String title) {
		TextView textView = (TextView)this.findViewById(R.id.menuItemTitle);
		if (textView != null) {
			textView.setText(title);
			textView.setTypeface(titleTypeface);
			textView.setShadowLayer(shadowRadius, shadowWidth, shadowHeight, Color.BLACK);

			if (hasXLargeScreen) {
                textView.setTextSize(28.0f * titleTextSizeModifier);
            }
			else if (hasLargeScreen) {
                textView.setTextSize(25.0f * titleTextSizeModifier);
            }
			else if (title.length() > MAX_SHORT_TITLE_LENGTH) {
                textView.setTextSize((float) DEFAULT_LONG_TITLE_SIZE * titleTextSizeModifier);
            }
			else {
                textView.setTextSize((float) DEFAULT_TITLE_SIZE * titleTextSizeModifier);
            }
		}
	}

	/**
	 * The summary views and the earned amounts are looked up again on every call. Passing false
	 * hides both the round and the tournament summaries.
	 */
	public void showEndOfRoundSummary(boolean display) {

		endOfRoundSummaryView = this.findViewById(R.id.endOfRoundSummary);
		endOfTournamentSummaryView = this.findViewById(R.id.endOfTournamentSummary);
		roundEarned = (TextView)findViewById(R.id.roundEarnedSummary);
		locationEarned = (TextView)findViewById(R.id.locationEarnedSummary);
		totalEarned = (TextView)findViewById(R.id.totalEarnedSummary);

		// The round summary is made visible first and then swapped for the tournament summary when
		// the game mode is 3.
		if (display) {
			endOfRoundSummaryView.setVisibility(View.VISIBLE);
			if (menuItemData instanceof EndOfRoundSummaryData) {
				GameInfo gameInfo = ((EndOfRoundSummaryData)menuItemData).getGameInfo();
				if (gameInfo != null) {
					// game mode 3: tournament
					if (gameInfo.getGameMode() == 3) {
						endOfRoundSummaryView.setVisibility(View.GONE);
						endOfTournamentSummaryView.setVisibility(View.VISIBLE);
						tournamentEarnedText = (TextView)findViewById(R.id.tournamentEarnedSummaryText);
						tournamentEarned = (TextView)findViewById(R.id.tournamentEarnedSummary);
						endOfTournamentMessageText = (TextView)findViewById(R.id.endOfTournamentMessageText);

						tournamentEarnedText.setTypeface(titleTypeface);
						tournamentEarned.setTypeface(titleTypeface);
						endOfTournamentMessageText.setTypeface(titleTypeface);

						tournamentEarnedText.setShadowLayer(shadowRadius, shadowWidth, shadowHeight, Color.BLACK);
						tournamentEarned.setShadowLayer(shadowRadius, shadowWidth, shadowHeight, Color.BLACK);
						endOfTournamentMessageText.setShadowLayer(shadowRadius, shadowWidth, shadowHeight, Color.BLACK);

						if (hasXLargeScreen) {
							tournamentEarnedText.setTextSize(46.0f);
							tournamentEarned.setTextSize(46.0f);
							endOfTournamentMessageText.setTextSize(59.0f);
                            setVerticalMargin(tournamentEarnedText,summaryVerticalMargin);
                            setVerticalMargin(tournamentEarned,summaryVerticalMargin);
                            setVerticalMargin(endOfTournamentMessageText,summaryVerticalMargin);
						}
						else if (hasLargeScreen) {
							tournamentEarnedText.setTextSize(40.0f);
							tournamentEarned.setTextSize(40.0f);
							endOfTournamentMessageText.setTextSize(50.0f);
                            setVerticalMargin(tournamentEarnedText,summaryVerticalMargin);
                            setVerticalMargin(tournamentEarned,summaryVerticalMargin);
                            setVerticalMargin(endOfTournamentMessageText,summaryVerticalMargin);
						}
						else {
							tournamentEarnedText.setTextSize(28.0f);
							tournamentEarned.setTextSize(28.0f);
							endOfTournamentMessageText.setTextSize(36.0f);
						}

						// The closing message appears only once the tournament is complete; the
						// earned amount is shown either way.
						if (gameInfo.isTournamentComplete()) {
							endOfTournamentMessageText.setVisibility(View.VISIBLE);
						}
						else {
							endOfTournamentMessageText.setVisibility(View.GONE);
						}

						// The amount is shown as a dollar sign followed by the value's default
						// string form, with no number formatting.
						tournamentEarned.setText("$" + gameInfo.getTotalEarned());
					}
					else {
						endOfTournamentSummaryView.setVisibility(View.GONE);
						endOfRoundSummaryView.setVisibility(View.VISIBLE);

						roundEarnedText = (TextView)findViewById(R.id.roundEarnedSummaryText);
						locationEarnedText = (TextView)findViewById(R.id.locationEarnedSummaryText);
						totalEarnedText = (TextView)findViewById(R.id.totalEarnedSummaryText);
                        endOfRoundMessageText = (TextView)findViewById(R.id.endOfRoundSummaryMessageText);

						roundEarnedText.setTypeface(titleTypeface);
						roundEarned.setTypeface(titleTypeface);
						locationEarnedText.setTypeface(titleTypeface);
						locationEarned.setTypeface(titleTypeface);
						totalEarnedText.setTypeface(titleTypeface);
						totalEarned.setTypeface(titleTypeface);
                        endOfRoundMessageText.setTypeface(titleTypeface);

						roundEarnedText.setShadowLayer(shadowRadius, shadowWidth, shadowHeight, Color.BLACK);
						roundEarned.setShadowLayer(shadowRadius, shadowWidth, shadowHeight, Color.BLACK);
						locationEarnedText.setShadowLayer(shadowRadius, shadowWidth, shadowHeight, Color.BLACK);
						locationEarned.setShadowLayer(shadowRadius, shadowWidth, shadowHeight, Color.BLACK);
						totalEarnedText.setShadowLayer(shadowRadius, shadowWidth, shadowHeight, Color.BLACK);
						totalEarned.setShadowLayer(shadowRadius, shadowWidth, shadowHeight, Color.BLACK);
                        endOfRoundMessageText.setShadowLayer(shadowRadius, shadowWidth, shadowHeight, Color.BLACK);

						// Only extra-large and large screens resize and re-margin the round
						// summary. Other screens keep the sizes from the layout.
						if (hasXLargeScreen) {
							roundEarnedText.setTextSize(30.0f);
							roundEarned.setTextSize(30.0f);
							locationEarnedText.setTextSize(30.0f);
							locationEarned.setTextSize(30.0f);
							totalEarnedText.setTextSize(30.0f);
							totalEarned.setTextSize(30.0f);
                            endOfRoundMessageText.setTextSize(22.0f);
                            setVerticalMargin(roundEarnedText,summaryVerticalMargin);
                            setVerticalMargin(roundEarned,summaryVerticalMargin);
                            setVerticalMargin(locationEarnedText,summaryVerticalMargin);
                            setVerticalMargin(locationEarned,summaryVerticalMargin);
                            setVerticalMargin(totalEarnedText,summaryVerticalMargin);
                            setVerticalMargin(totalEarned,summaryVerticalMargin);
                            setVerticalMargin(endOfRoundMessageText,summaryVerticalMargin);
						}
						else if (hasLargeScreen) {
							roundEarnedText.setTextSize(25.0f);
							roundEarned.setTextSize(25.0f);
							locationEarnedText.setTextSize(25.0f);
							locationEarned.setTextSize(25.0f);
							totalEarnedText.setTextSize(25.0f);
							totalEarned.setTextSize(25.0f);
                            endOfRoundMessageText.setTextSize(19.0f);
                            setVerticalMargin(roundEarnedText,summaryVerticalMargin);
                            setVerticalMargin(roundEarned,summaryVerticalMargin);
                            setVerticalMargin(locationEarnedText,summaryVerticalMargin);
                            setVerticalMargin(locationEarned,summaryVerticalMargin);
                            setVerticalMargin(totalEarnedText,summaryVerticalMargin);
                            setVerticalMargin(totalEarned,summaryVerticalMargin);
                            setVerticalMargin(endOfRoundMessageText,summaryVerticalMargin);
						}

						roundEarned.setText("$" + gameInfo.getRoundEarned());
						locationEarned.setText("$" + gameInfo.getLocationEarned());
						totalEarned.setText("$" + gameInfo.getTotalEarned());

                        int costToAdvance = gameInfo.getCostToAdvance();
                        // The advance target appears only in game mode 0 with a positive cost. For
                        // example, a cost of 500 gives "Earn $500 in 5 rounds to advance."; mode 1
                        // with the same cost hides the message.
                        if (costToAdvance > 0 && gameInfo.getGameMode() == 0) {
                            endOfRoundMessageText.setText("Earn $" + costToAdvance + " in 5 rounds to advance.");
                            endOfRoundMessageText.setVisibility(View.VISIBLE);
                        }
                        else {
                            endOfRoundMessageText.setVisibility(View.GONE);
                        }

					}
				}
				else {
					// Without game info, the round summary is shown with its three amounts
					// blanked.
					endOfTournamentSummaryView.setVisibility(View.GONE);
					endOfRoundSummaryView.setVisibility(View.VISIBLE);
					roundEarned.setText("");
					locationEarned.setText("");
					totalEarned.setText("");
				}
			}
			else {
				// An item that is not an EndOfRoundSummaryData gets the same blank round summary.
				endOfTournamentSummaryView.setVisibility(View.GONE);
				endOfRoundSummaryView.setVisibility(View.VISIBLE);
				roundEarned.setText("");
				locationEarned.setText("");
				totalEarned.setText("");
			}
		}
		else {
			endOfRoundSummaryView.setVisibility(View.GONE);
			endOfTournamentSummaryView.setVisibility(View.GONE);
		}
	}

    /**
     * Returns false when nothing is bound. The adapter compares this value with the next item's
     * flag to decide whether a recycled row can be reused.
     */
    public boolean useSmallImage() {
        return (menuItemData != null) ? menuItemData.useSmallImage() : false;
    }

}
