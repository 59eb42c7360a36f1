/*
 * Shows a settings screen of checkboxes, each tied to a named boolean preference, and offers
 * static readers so other code can query the same preferences without opening the screen. onCreate
 * styles the title, then handles each checkbox the same way: it loads the stored value through
 * Util.getBooleanProperty with a per-key default and attaches a listener that writes each toggle
 * straight back through Util.setBooleanProperty. The static query methods use the same key
 * constants and default fields as the checkboxes, so their next call reflects a change made here.
 */
package com.alriria.fishing;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.alriria.fishingfull.R;
import com.alriria.util.Util;

public class OptionsScreen extends Activity  {
	/**
	 * The checkbox handlers and the static query methods share these keys. Renaming one leaves
	 * values stored under the old key unread, so both sides fall back to the default.
	 */
	private static final String LOG_TAG = "OptionsScreen";
	private static final String SOUND_EFFECTS_PROPERTY = "SoundEffects";
	private static final String BACKGROUND_SOUNDS_PROPERTY = "BackgroundSounds";
	private static final String VIBRATIONS_PROPERTY = "Vibrations";
	private static final String COMPASS_PROPERTY = "Compass";
	private static final String IN_APP_PURCHASES_PROPERTY = "InAppPurchases";
	
	private static final String OFFER_WALL_PROPERTY = "OfferWall";
	
	/**
	 * These values are returned when a key has never been stored. Each is used both to seed its
	 * checkbox and in the matching static query, so a fresh install shows and reports the same
	 * value.
	 */
	private static boolean SOUND_EFFECTS_DEFAULT = true;
	private static boolean BACKGROUND_SOUNDS_DEFAULT = true;
	private static boolean VIBRATIONS_DEFAULT = true;
	private static boolean COMPASS_DEFAULT = true;
	private static boolean IN_APP_PURCHASES_DEFAULT = true;
	private static boolean OFFER_WALL_DEFAULT = true;

	protected Context context;
	
	/**
	 * Loads a font from the app's assets under the fonts/ folder. Each call builds a new Typeface
	 * object.
	 */
	protected Typeface getTypeface(Context context, String typefaceName) {
		return Typeface.createFromAsset(context.getAssets(), "fonts/" + typefaceName);		
	}
	
	/** Creates Options Screen Activity */
    @Override
    public void onCreate(Bundle savedInstanceState) {
	    	super.onCreate(savedInstanceState);
	    		    	
	        // Stored in the context field for the helper calls below; it is this activity itself.
	        context = this;
		    // The layout must be set before any findViewById call, or the lookups below find
		    // nothing.
		    setContentView(R.layout.options_screen);
			TextView optionsTitle = (TextView)this.findViewById(R.id.optionsTitleText);
			optionsTitle.setTypeface(getTypeface(context,"BPreplayBold.otf"));
		    Resources resources = context.getResources();
		    // getDimension returns these shadow sizes already converted to pixels for the current
		    // screen.
		    float radius = resources.getDimension(R.dimen.shadow_radius);
		    float dx = resources.getDimension(R.dimen.shadow_width);
		    float dy = resources.getDimension(R.dimen.shadow_height);
			optionsTitle.setShadowLayer(radius,dx,dy,Color.BLACK);
			
			CheckBox checkbox;
			checkbox = (CheckBox)this.findViewById(R.id.soundEffectsCheckbox);
			setCheckboxPadding(checkbox);
			// The stored value is applied before the listener is attached, so seeding the box does
			// not fire a write back to storage.
			checkbox.setChecked(getCheckedProperty(SOUND_EFFECTS_PROPERTY, SOUND_EFFECTS_DEFAULT));
			checkbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener(){
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					setCheckedProperty(SOUND_EFFECTS_PROPERTY, isChecked);
				}
			});
			
			checkbox = (CheckBox)this.findViewById(R.id.backgroundSoundsCheckbox);
			setCheckboxPadding(checkbox);
			checkbox.setChecked(getCheckedProperty(BACKGROUND_SOUNDS_PROPERTY, BACKGROUND_SOUNDS_DEFAULT));
			checkbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener(){
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					setCheckedProperty(BACKGROUND_SOUNDS_PROPERTY, isChecked);
				}
			});

			checkbox = (CheckBox)this.findViewById(R.id.vibrationsCheckbox);
			setCheckboxPadding(checkbox);
			checkbox.setChecked(getCheckedProperty(VIBRATIONS_PROPERTY, VIBRATIONS_DEFAULT));
			checkbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener(){
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					setCheckedProperty(VIBRATIONS_PROPERTY, isChecked);
				}
			});
			
			checkbox = (CheckBox)this.findViewById(R.id.compassCheckbox);
			setCheckboxPadding(checkbox);
			checkbox.setChecked(getCheckedProperty(COMPASS_PROPERTY, COMPASS_DEFAULT));
			checkbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener(){
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					setCheckedProperty(COMPASS_PROPERTY, isChecked);
				}
			});
			// This box follows the same pattern as the ones above: set padding, seed from storage,
			// then attach a listener that persists each change under its key.
			checkbox = (CheckBox)this.findViewById(R.id.inAppPurchasesCheckbox);
			setCheckboxPadding(checkbox);
			checkbox.setChecked(getCheckedProperty(IN_APP_PURCHASES_PROPERTY, IN_APP_PURCHASES_DEFAULT));
			checkbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener(){
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					setCheckedProperty(IN_APP_PURCHASES_PROPERTY, isChecked);
				}
			});
	}
    
    private void setCheckboxPadding(CheckBox checkBox) {
		// Adds 10 dp of left padding converted to pixels. The 0.5 makes the int cast round to the
		// nearest value: at density 1.5, 10 * 1.5 + 0.5 = 15.5, which becomes 15 px. The amount is
		// added to the existing padding, so a second call on the same box shifts it again.
		final float scale = this.getResources().getDisplayMetrics().density;
		
		checkBox.setPadding(
				checkBox.getPaddingLeft()+(int) (10 * scale + 0.5f), 
				checkBox.getPaddingTop(), 
				checkBox.getPaddingRight(), 
				checkBox.getPaddingBottom());
    }

   /**
    * These lifecycle overrides only delegate to the superclass. Nothing needs saving here because
    * each toggle is written to storage as it happens.
    */
   @Override
	protected void onResume() {
		super.onResume();
	}
   
    @Override
    protected void onSaveInstanceState(Bundle outState) {
    	
    	super.onSaveInstanceState(outState);
    }

   @Override
   protected void onPause() {
	   super.onPause();
   }
 
	@Override
	protected void onStop() {
		super.onStop();
	}
 
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	/**
	 * Every read and write in this class passes this activity as the context.
	 */
	private boolean getCheckedProperty(String property, boolean defaultValue) {
		return Util.getBooleanProperty(this, property, defaultValue);
	}
	
	private void setCheckedProperty(String property, boolean bValue) {
		Util.setBooleanProperty(this, property, bValue);
	}
	
	/**
	 * These static readers work from any Context. Each returns the stored value, or the same
	 * default its checkbox would show.
	 */
	public static boolean isSoundEffectsOn(Context context) {
		return Util.getBooleanProperty(context, SOUND_EFFECTS_PROPERTY, SOUND_EFFECTS_DEFAULT);
	}

	public static boolean isBackgroundSoundsOn(Context context) {
		return Util.getBooleanProperty(context, BACKGROUND_SOUNDS_PROPERTY, BACKGROUND_SOUNDS_DEFAULT);
	}

	public static boolean isVibrationsOn(Context context) {
		return Util.getBooleanProperty(context, VIBRATIONS_PROPERTY, VIBRATIONS_DEFAULT);
	}

	public static boolean isAutoCompassOn(Context context) {
		return Util.getBooleanProperty(context, COMPASS_PROPERTY, COMPASS_DEFAULT);
	}

	public static boolean isInAppPurchasesEnabled(Context context) {
		return Util.getBooleanProperty(context, IN_APP_PURCHASES_PROPERTY, IN_APP_PURCHASES_DEFAULT);
	}
	
	public static boolean isOfferWallEnabled(Context context) {
		return Util.getBooleanProperty(context, OFFER_WALL_PROPERTY, OFFER_WALL_DEFAULT);
	}
}
