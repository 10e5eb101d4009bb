package com.ixmera.motorbike;

import android.app.Application;
import android.content.Context;

/**
 * Keeps the application context for code that has no activity at hand (AdManager, Util).
 */
public class MainApplication extends Application
{
	/**
	 * Null until onCreate runs, so callers must run after the application has started.
	 */
	private static Context context;

	@Override
	public void onCreate()
	{
		super.onCreate();
		context = getApplicationContext();
	}

	public static Context getAppContext()
	{
		return context;
	}
}
