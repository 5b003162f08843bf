/*
 * Sets up the process-wide application object. In onCreate it publishes a static instance, wraps
 * the default crash handler with an analytics reporter, registers for push messages and sets the
 * push operation handler, then builds the shared image loader on an unlimited disk cache.
 * Analytics trackers are created on first request and cached per tracker name. Activities can
 * register themselves so that exit can finish all of them at once. Several methods are
 * synchronized on the instance, which guards the tracker map and the activity list.
 */
package com.nordetix.frameart;

import android.app.Activity;
import android.graphics.Typeface;
import android.support.multidex.MultiDexApplication;

import com.google.android.gcm.ServerUtilities;
import com.google.android.gms.analytics.ExceptionReporter;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nordetix.frameart.gcm.InAppIntentUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class FrameArtApplication extends MultiDexApplication
{
	private static final String GA_PROPERTY_ID = "UA-XXXXXXXX-X";

	/** Tracker Name */
	public static enum TrackerName
	{
		APP_TRACKER,
		GLOBAL_TRACKER,
	}

	/**
	 * Cache of one tracker per name, filled lazily by getTracker.
	 */
	private final HashMap<TrackerName, Tracker> mTrackers = new HashMap<TrackerName, Tracker> ();
	private List<Activity> activitys = new ArrayList<Activity> ();
	private static FrameArtApplication mApplication;
	private Typeface mTitleTypeface;
	/**
	 * Shared loader instance; it is only usable after onCreate has called init on it.
	 */
	public static ImageLoader imageLoader = ImageLoader.getInstance ();

	public Typeface getActionbarTitleTypeface ()
	{
		if ( mTitleTypeface == null )
		{
			mTitleTypeface = Typeface.DEFAULT;
		}
		return mTitleTypeface;
	}

	@Override
	public void onCreate ()
	{
		super.onCreate ();
		synchronized ( this )
		{
			// Other classes reach the context through getApplication, which returns null until
			// this assignment runs.
			mApplication = this;
		}
		// Installed before the calls below, so a crash during push registration or cache setup
		// still goes through the reporter. Building the handler also creates the app tracker
		// through getTracker.
		initUnCatchExceptionHandler ();
		try
		{
			// A registration failure is only printed, so startup continues without push
			// registration.
			ServerUtilities.register ( this );
		}
		catch ( Exception e )
		{
			e.printStackTrace ();
		}
		ServerUtilities.setRCGcmOperation ( new InAppIntentUtil() );
		try
		{
			// Forces the AsyncTask class to load here, during application startup; any failure is
			// swallowed.
			Class.forName ( "android.os.AsyncTask" );
		}
		catch ( Throwable ignore )
		{}

		// The disc cache directory must exist before UnlimitedDiskCache is built on it. This cache
		// has no size limit.
		File cacheDir = new File ( Constant.IMAGE_LOADER_CACHE_PATH );
		if ( !cacheDir.exists () )
		{
			cacheDir.mkdirs ();
		}
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder ( getApplicationContext () )
				.discCacheFileNameGenerator ( new Md5FileNameGenerator () ).discCache ( new UnlimitedDiskCache ( cacheDir ) ).build ();
		imageLoader.init ( config );
	}

	private void initUnCatchExceptionHandler ()
	{
		// The reporter receives the previous default handler, so uncaught exceptions are reported
		// and then still reach the earlier handler.
		Thread.UncaughtExceptionHandler myHandler = new ExceptionReporter ( getTracker ( TrackerName.APP_TRACKER ), Thread.getDefaultUncaughtExceptionHandler (), this );
		Thread.setDefaultUncaughtExceptionHandler ( myHandler );
	}

	public static FrameArtApplication getApplication ()
	{
		return mApplication;
	}

	@Override
	public void onTerminate ()
	{
		super.onTerminate ();
	}

	/**
	 * APP_TRACKER is built from the property id and any other name from the global_tracker XML
	 * resource. Later calls with the same name return the cached instance.
	 */
	public synchronized Tracker getTracker ( TrackerName trackerId )
	{
		if ( !mTrackers.containsKey ( trackerId ) )
		{

			GoogleAnalytics analytics = GoogleAnalytics.getInstance ( this );
			Tracker tracker = trackerId == TrackerName.APP_TRACKER ? analytics.newTracker ( GA_PROPERTY_ID ) : analytics.newTracker ( R.xml.global_tracker );
			mTrackers.put ( trackerId, tracker );

		}
		return mTrackers.get ( trackerId );
	}

	public synchronized void addActivity ( Activity activity )
	{
		if ( activitys != null )
		activitys.add ( activity );
	}

	public synchronized void removeActivity ( Activity activity )
	{
		if ( activitys != null && activitys.size () > 0 )
		activitys.remove ( activity );
	}

	/**
	 * Clears the image loader's memory cache, finishes each registered activity, skipping nulls,
	 * and then empties the list so finished activities are not kept.
	 */
	public synchronized void exit ()
	{
		imageLoader.clearMemoryCache ();
		if ( activitys != null )
		{
			for ( int i = 0; i < activitys.size (); i++ )
			{
				Activity activity = activitys.get ( i );
				if ( activity != null )
				activity.finish ();
			}
			activitys.clear ();
		}
	}
}
