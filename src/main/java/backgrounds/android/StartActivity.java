/*
 * Launcher activity that shows the background stage full screen with buttons and ads around it.
 * onCreate starts the ad SDK and its splash, then builds a FrameLayout with an AnimationView over
 * the shared stage, an optional set-as button, a settings button and the inflated toolbar, and
 * starts loading an ad. Lifecycle callbacks turn the stage's active state on at resume and off at
 * pause, and release it on destroy. The back key first hides a visible toolbar, then shows a
 * loaded ad once, and only after that exits. Static helpers and click handlers open the store
 * page, share a store link and open the settings screen.
 */
package backgrounds.android;

import android.app.Activity;
import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.startapp.android.publish.Ad;
import com.startapp.android.publish.AdDisplayListener;
import com.startapp.android.publish.AdEventListener;
import com.startapp.android.publish.StartAppAd;
import com.startapp.android.publish.StartAppAd.AdMode;
import com.startapp.android.publish.splash.SplashConfig;
import com.startapp.android.publish.splash.SplashHideListener;

import backgrounds.android.ResourceAliases.DrawableAliases;
import backgrounds.android.ResourceAliases.StringAliases;

public class StartActivity extends Activity 
{
	/*
	 * Configuration
	 */
	
	// *** Market ***
	
	public static final boolean AMAZON_MARKET = false;
	
	// *** Other ***
	
	public static final boolean UPPER_TOOLBAR = true;
	
	/*
	 * Variables
	 */
	
	public static final String IMAGE_INDEX = "last_image_index";
	/**
	 * Holds the AnimationView created in onCreate; callbacks check its type before reaching the
	 * stage through it.
	 */
	protected View contentView;
	/**
	 * Set by adListener when an ad loads and cleared when loading fails; onBackPressed shows an ad
	 * only while this is true.
	 */
	private boolean adReceived = false;
	protected StartAppAd startAppAd = new StartAppAd(this);
	protected AdEventListener adListener = new AdEventListener() {
		@Override
		public void onReceiveAd(Ad ad) { adReceived = true; }
		@Override
		public void onFailedToReceiveAd(Ad ad) { adReceived = false; }
	};
	/**
	 * Limits the ad to one showing per activity instance; after that, back takes the normal exit
	 * path.
	 */
	private boolean adShown = false;
	
	// Stage
    protected static BaseBackground stage;
    /**
     * firstLaunch is static, so it survives recreating the activity within the same process;
     * onRestart and onResume both clear it.
     */
    protected static boolean firstLaunch = true;
    /**
     * Mirrors the activity's resume and pause state, and it is static so it can be read without an
     * activity instance.
     */
    public static boolean paused = true;
	
	/*
	 * Methods
	 */
	
	@SuppressWarnings("deprecation")
	@Override
    public void onCreate(Bundle savedInstanceState) 
    {
        super.onCreate(savedInstanceState);
        // The no-title feature must be requested before setContentView, which runs later in this
        // method.
        requestWindowFeature(Window.FEATURE_NO_TITLE); 
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		
		// StartApp Splash
		StartAppAd.init(this, getString(StringAliases.startapp_devid), getString(StringAliases.startapp_appid));
		// The splash is shown only on API 8 (Froyo) and later, and AppRater.onAppLaunched runs
		// once the splash is hidden.
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.FROYO)
		{
			StartAppAd.showSplash(this, savedInstanceState, 
					new SplashConfig().setTheme(SplashConfig.Theme.OCEAN).setAppName(getString(R.string.app_name)).setLogo(R.drawable.icon).setOrientation(SplashConfig.Orientation.AUTO), // customization of the splash screen
					null,
					new SplashHideListener() { @Override public void splashHidden() { AppRater.onAppLaunched(StartActivity.this); } });
		}
		
		// Stage & AnimationView
        if (stage == null)
        	stage = ((BaseApplication)getApplication()).getStage();

        // The AnimationView constructor attaches the stage to this activity's context.
        contentView = new AnimationView(this, stage);    	
        contentView.setLayoutParams(new ViewGroup.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));

        // The contentView layout
        FrameLayout contentLayout = new FrameLayout(this);
        contentLayout.setLayoutParams(new ViewGroup.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
        contentLayout.addView(contentView);
        
        // On-screen menu/button layout
        LinearLayout menuLayout = new LinearLayout(this);
        menuLayout.setLayoutParams(new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER_HORIZONTAL));
        String setas = getString(StringAliases.setas);
        if (setas.length() > 0)
        {
        	// Set as... (available only if the "setas" text is not empty)
        	TextView setBtn = new TextView(this);
        	setBtn.setText(setas);
        	setBtn.setTextColor(Color.YELLOW);
        	setBtn.setGravity(Gravity.CENTER_VERTICAL);
        	setBtn.setCompoundDrawablesWithIntrinsicBounds(DrawableAliases.setas, 0, 0, 0);
        	setBtn.setBackgroundResource(DrawableAliases.border);
        	setBtn.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        	setBtn.setOnClickListener(new View.OnClickListener() {
				@Override public void onClick(View v)
				{
					// Make current image the permanent live wallpaper
					if (contentView instanceof AnimationView)
					{
						// Saves the image now on screen under IMAGE_INDEX; commit writes
						// synchronously, before the chooser opens.
						SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(StartActivity.this).edit();
						editor.putInt(IMAGE_INDEX, ((AnimationView)contentView).getStage().getImageIndex());
						editor.commit();
					}
					// Opens the system live wallpaper chooser. The toast text is built as pre
					// text, app name and post text, joined by single spaces.
					Intent intent = new Intent();
					intent.setAction(WallpaperManager.ACTION_LIVE_WALLPAPER_CHOOSER);
					try {
						startActivity(intent);
						Toast.makeText(StartActivity.this, new StringBuilder(getString(StringAliases.setWallpaperPre)).append(" ").append(getString(StringAliases.app_name)).append(" ").append(getString(StringAliases.setWallpaperPost)).toString(), Toast.LENGTH_LONG).show();
		            } catch (ActivityNotFoundException ex) {
		            	Toast.makeText(StartActivity.this, "Sorry, Live Wallpapers NOT supported.", Toast.LENGTH_LONG).show();
		            }
		            // The activity finishes whether or not the chooser could be opened.
		            finish();
				}
			});
        	menuLayout.addView(setBtn);
        }
        ImageButton settingsBtn = new ImageButton(this);
        settingsBtn.setBackgroundResource(DrawableAliases.settings);
        settingsBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) { startActivity(new Intent(StartActivity.this, WallpaperSettings.class)); }
		});
        LinearLayout borderLayout = new LinearLayout(this);
        borderLayout.setBackgroundResource(DrawableAliases.border);
        borderLayout.addView(settingsBtn);
        menuLayout.addView(borderLayout);
        contentLayout.addView(menuLayout);
        // UPPER_TOOLBAR is a compile-time constant. When it is true, the toolbar layout is added
        // last and so draws above the stage and the menu in the FrameLayout.
        if (UPPER_TOOLBAR)
        	LayoutInflater.from(this).inflate(R.layout.toolbar, contentLayout, true);
        setContentView(contentLayout);
		// Before Froyo the full-page ad mode is requested explicitly; from Froyo on, the overload
		// without a mode is used.
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.FROYO)
			startAppAd.loadAd(adListener);
		else
			startAppAd.loadAd(AdMode.FULLPAGE, adListener);
    }
    
    @Override
    public void onBackPressed()
    {
    	// A visible toolbar absorbs the back press: it is hidden and nothing else happens.
    	if (UPPER_TOOLBAR)
    	{
    		View toolbar = findViewById(ResourceAliases.ViewAliases.toolbar);
    		if (toolbar != null && toolbar.getVisibility() == View.VISIBLE)
    		{
				toolbar.setVisibility(View.GONE);
				return;
    		} 
    	}
    	// On API 8 and later, the first back press after an ad has loaded shows that ad; the
    	// activity finishes when the ad is hidden, not here.
    	if (!adShown && adReceived && android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.FROYO)
    	{
    		if (adReceived)
    		{
    			adShown = true;
    			startAppAd.showAd(new AdDisplayListener() { 
	    			@Override public void adHidden(Ad ad) { finish(); }
	    			@Override public void adDisplayed(Ad ad) { /* nothing */ }
	    			@Override public void adClicked(Ad ad) { /* nothing */ }
	    		});
    		}
    	}
    	else
    	{
    		// With no ready ad, or once the ad has been shown, the ad is closed and normal back
    		// handling finishes the activity.
    		startAppAd.close();
    		super.onBackPressed();
    	}
    }
    
    @Override
    protected void onDestroy() 
    {
    	// Callbacks and children are cleared across the view tree before the stage is released, so
    	// background drawables no longer point back at these views.
    	clearViews(contentView);
    	if (contentView instanceof AnimationView)
    		((AnimationView)contentView).getStage().releaseAll();
    	System.gc();
    	super.onDestroy();
    }
    
    @Override
    protected void onPause() 
    {
    	// The stage is marked inactive while the activity is out of the foreground and is set
    	// active again in onResume.
    	if (contentView instanceof AnimationView)
    		((AnimationView)contentView).getStage().setActive(false);
    	paused = true;
    	super.onPause();
    }
    
    @Override
    protected void onRestart() 
    {
    	// A restart means the activity was stopped before, so later resumes are not a first
    	// launch.
    	firstLaunch = false;
    	super.onRestart();
    }
    
    @Override
    protected void onResume() 
    {
    	if (firstLaunch)
    	{
    		firstLaunch = false;
    	}
    	if (contentView instanceof AnimationView)
    		((AnimationView)contentView).getStage().setActive(true);
    	paused = false;
    	super.onResume();
    }
    
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) 
    {
    	if (UPPER_TOOLBAR)
    		findViewById(ResourceAliases.ViewAliases.toolbar).setVisibility(View.VISIBLE);
    	return super.onPrepareOptionsMenu(menu);
    }
    
    @Override
    public void onOptionsMenuClosed(Menu menu) 
    {
    	if (UPPER_TOOLBAR)
    		findViewById(ResourceAliases.ViewAliases.toolbar).setVisibility(View.GONE);
    	super.onOptionsMenuClosed(menu);
    }
    
    /**
     * A public method with a single View argument, the form Android uses for layout onClick
     * handlers; it hides the toolbar.
     */
    public void closeToolbar(View v)
    {
    	findViewById(ResourceAliases.ViewAliases.toolbar).setVisibility(View.GONE);
    }
    
    /**
     * Tries the store app's market scheme first. If no activity handles it, the same app path is
     * opened on the Play Store website instead. appURL is the part that follows the scheme, such
     * as the ownMarketURL string.
     */
    public static void openMarket(Context c, String appURL)
    {
    	Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://" + appURL));
    	// NO_HISTORY drops the store screen from the back stack once the user leaves it, and
    	// CLEAR_WHEN_TASK_RESET removes it when the task is reset.
    	intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
    	try
    	{
    		c.startActivity(intent);
    	}
    	catch(ActivityNotFoundException e)
    	{
    		// Market (Google Play) app seems not installed, let's try to open a webbrowser
    		c.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/" + appURL)));
    	}
    }
    
    /*
     * Click Handlers
     */
    
    public void marketRedirect(View v)
    {
		openMarket(this, getString(R.string.ownMarketURL));
    }

    public void share(View v)
    {
		// Shares plain text through a system chooser, with the app name as the subject and the
		// app's Play Store web address as the body.
		Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);
		shareIntent.setType("text/plain");
		shareIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, getString(R.string.app_name));
		shareIntent.putExtra(android.content.Intent.EXTRA_TEXT, "http://play.google.com/store/apps/" + getString(R.string.ownMarketURL));
	
		startActivity(Intent.createChooser(shareIntent,"Share about our app on:"));
    }
    
    public void settings(View v) 
    {
    	startActivity(new Intent(this, WallpaperSettings.class));
    }

    /**
     * Works depth first. Each background drawable's callback is removed, and every child is
     * cleared before its parent's removeAllViews, so the loop index stays valid while iterating.
     */
    private void clearViews(View view)
	{
		if (view != null)
		{
			if (view.getBackground() != null)
				view.getBackground().setCallback(null);
			if (view instanceof ViewGroup)
			{
				for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
					clearViews(((ViewGroup) view).getChildAt(i));
				((ViewGroup) view).removeAllViews();
			}
		}
	}
}
