/*
 * A shared base screen for the app. A subclass sets contentView and TITLE, and may clear hasDrawer
 * or hasBanner, before it calls super.onCreate. That call inflates the layout, attaches a banner,
 * reads the saved theme color and puts a custom title view in the action bar. When the drawer is
 * on, a list built from Util's parallel label and icon arrays opens the other screens, mostly by
 * starting the target and finishing this one. Lifecycle callbacks pass pause, resume and destroy
 * to AdManager and keep interstitialCanceled false only while the screen is resumed.
 */
package com.ixmera.motorbike;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class BaseActivity extends AppCompatActivity
{
	DrawerLayout mDrawerLayout;
	ListView mDrawerList;
	ActionBarDrawerToggle mDrawerToggle;

	String mActivityTitle;
	/**
	 * Set false in onResume and true in onPause and onDestroy, so subclasses can tell whether the
	 * screen is in the foreground before showing a full-screen ad.
	 */
	boolean interstitialCanceled;

	Typeface tf;
	RelativeLayout ad;
	SharedPreferences prefs;

	String myTheme;

	/**
	 * Layout resource id that subclasses must assign before calling super.onCreate, because
	 * setContentView reads it there.
	 */
	int contentView;
	String TITLE;
	ActionBar actionBar;
	TextView title;

	/**
	 * Subclasses may clear these flags before super.onCreate. The drawer and banner steps in
	 * onCreate and the lifecycle methods below are skipped when their flag is false.
	 */
	boolean hasDrawer = true;
	boolean hasBanner = true;
	BannerData mAdView;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		//FULLSCREEN
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);
		//ACTIVITY
		setContentView(contentView);

		if(hasBanner)
		{
			//BANNER CONTAINER
			ad = findViewById(R.id.ad);
			//SHOW BANNER
			this.setBanner();
		}
		//SETTING FONT
		tf = Typeface.createFromAsset(getAssets(),"fonts/Raleway-Light.ttf");

		//THEME
		prefs = this.getSharedPreferences("MY_PREFS_NAME",MODE_PRIVATE);
		// When nothing is stored, this falls back to the DEFAULT_COLOR color resource, looked up
		// by name and read as a string. Either value must be in a form Color.parseColor accepts,
		// such as "#RRGGBB", because it is parsed for the bar, the drawer rows and subclass
		// backgrounds.
		myTheme = prefs.getString("Color",getResources().getString(getResources().getIdentifier("DEFAULT_COLOR","color",getPackageName())));

		//ACTIONBAR
		actionBar = getSupportActionBar();
		// These calls hide the built-in title and home icon but keep the home button, which the
		// drawer toggle uses for its indicator. DISPLAY_SHOW_CUSTOM is added so the TextView built
		// below takes the title's place.
		actionBar.setDisplayShowTitleEnabled(false);
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setHomeButtonEnabled(true);
		actionBar.setDisplayShowHomeEnabled(false);
		actionBar.setDisplayOptions(actionBar.getDisplayOptions() | ActionBar.DISPLAY_SHOW_CUSTOM);

		// TITLE is read here, which is why subclasses must set it before the super call.
		title = new TextView(actionBar.getThemedContext());
		title.setTextColor(Color.WHITE);
		title.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
		title.setText(TITLE);
		title.setTextSize(18);
		title.setTypeface(tf);
		title.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,RelativeLayout.LayoutParams.MATCH_PARENT));
		actionBar.setCustomView(title);

		actionBar.setBackgroundDrawable(new ColorDrawable(Color.parseColor(myTheme)));

		if(hasDrawer)
		{
			//DRAWER
			mDrawerList = findViewById(R.id.navList);
			mDrawerLayout = findViewById(R.id.drawer_layout);
			// Captured before the drawer is set up so that onDrawerClosed can reset the bar title
			// to the activity label.
			mActivityTitle = getTitle().toString();
			this.addDrawerItems();
			this.setupDrawer();
		}
	}

	//DRAWER LIST
	private void addDrawerItems()
	{
		// Util.ArrayData and Util.ArrayImage are used as parallel arrays. The adapter sizes the
		// list by the label array and indexes the image array by the same position, so the image
		// array must be at least as long.
		mDrawerList.setAdapter(new LazyAdapter1(this,Util.ArrayData,Util.ArrayImage));
		mDrawerList.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view, final int position,long id)
			{
				mDrawerLayout.closeDrawers();

				// Rows are told apart by their icon resource, not their position, so an icon that
				// matches no branch only closes the drawer. Most branches start the target with no
				// animation and finish this screen. The app share, rate and exit branches leave
				// this screen in place.
				if(Util.ArrayImage[position] == R.drawable.home)
				{
					Intent i = new Intent(BaseActivity.this,MainActivity.class);
					// MainActivity is reused for several rows with different Type extras: Home
					// here, and View, Like and Share in the trending, like and share branches.
					i.putExtra("Type","Home");
					startActivity(i);
					overridePendingTransition(0,0);
					finish();
				}
				else if(Util.ArrayImage[position] == R.drawable.category)
				{
					startActivity(new Intent(BaseActivity.this,Categories.class));
					overridePendingTransition(0,0);
					finish();
				}
				else if(Util.ArrayImage[position] == R.drawable.trending)
				{
					Intent i = new Intent(BaseActivity.this,MainActivity.class);
					i.putExtra("Type","View");
					startActivity(i);
					overridePendingTransition(0,0);
					finish();
				}
				else if(Util.ArrayImage[position] == R.drawable.like)
				{
					Intent i = new Intent(BaseActivity.this,MainActivity.class);
					i.putExtra("Type","Like");
					startActivity(i);
					overridePendingTransition(0,0);
					finish();
				}
				else if(Util.ArrayImage[position] == R.drawable.share)
				{
					Intent i = new Intent(BaseActivity.this,MainActivity.class);
					i.putExtra("Type","Share");
					startActivity(i);
					overridePendingTransition(0,0);
					finish();
				}
				else if(Util.ArrayImage[position] == R.drawable.offline)
				{
					startActivity(new Intent(BaseActivity.this,Offline.class));
					overridePendingTransition(0,0);
					finish();
				}
				else if(Util.ArrayImage[position] == R.drawable.theme)
				{
					startActivity(new Intent(BaseActivity.this,Setting.class));
					overridePendingTransition(0,0);
					finish();
				}
				else if(Util.ArrayImage[position] == R.drawable.app_share)
				{
					Intent share = new Intent(Intent.ACTION_SEND);
					share.setType("text/plain");
					share.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
					share.putExtra(Intent.EXTRA_SUBJECT,getString(R.string.APPLICATION_TITLE));
					// The shared text is the store page address for this app's package name.
					share.putExtra(Intent.EXTRA_TEXT,"https://play.google.com/store/apps/details?id="+ getPackageName());
					startActivity(Intent.createChooser(share,"Share Link!"));
				}
				else if(Util.ArrayImage[position] == R.drawable.more_app)
				{
					startActivity(new Intent(BaseActivity.this,AppMenu.class));
					overridePendingTransition(0,0);
					finish();
				}
				else if(Util.ArrayImage[position] == R.drawable.rate)
				{
					startActivity(new Intent(Intent.ACTION_VIEW,Uri.parse("https://play.google.com/store/apps/details?id="+ getPackageName())));
				}
				else if(Util.ArrayImage[position] == R.drawable.exit)
				{
					AlertDialog.Builder builder = new AlertDialog.Builder(BaseActivity.this);
					builder.setMessage("Are you sure you want to quit?").setCancelable(true).setPositiveButton("Yes",new DialogInterface.OnClickListener()
					{
						public void onClick(DialogInterface dialog,int id)
						{
							// finishAffinity closes this activity and every activity below it in
							// the task that has the same affinity.
							finishAffinity();
						}
					}).setNegativeButton("No",new DialogInterface.OnClickListener()
					{
						public void onClick(DialogInterface dialog,int id)
						{
							dialog.cancel();
						}
					});
					AlertDialog alert = builder.create();
					alert.show();
				}
			}
		});
	}

	private void setupDrawer()
	{
		// Opening and closing the drawer both invalidate the options menu so it is rebuilt. On
		// close the bar title is set to mActivityTitle, although the built-in title stays hidden
		// by the display options set in onCreate.
		mDrawerToggle = new ActionBarDrawerToggle(this,mDrawerLayout,R.string.drawer_open,R.string.drawer_close)
		{
			public void onDrawerOpened(View drawerView)
			{
				super.onDrawerOpened(drawerView);
				invalidateOptionsMenu();
			}

			public void onDrawerClosed(View view)
			{
				super.onDrawerClosed(view);
				getSupportActionBar().setTitle(mActivityTitle);
				invalidateOptionsMenu();
			}
		};
		mDrawerToggle.setDrawerIndicatorEnabled(true);
		mDrawerLayout.setDrawerListener(mDrawerToggle);
	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState)
	{
		super.onPostCreate(savedInstanceState);
		// Sync the toggle state after onRestoreInstanceState has occurred.
		if(hasDrawer)
			mDrawerToggle.syncState();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig)
	{
		super.onConfigurationChanged(newConfig);
		// Pass any configuration change to the drawer toggles
		if(hasDrawer)
			mDrawerToggle.onConfigurationChanged(newConfig);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		// With a drawer, the toggle consumes the home button press to open or close the drawer.
		// Without one, home behaves like back.
		if(hasDrawer)
		{
			if(mDrawerToggle.onOptionsItemSelected(item))
				return true;
		}
		else
		{
			if(item.getItemId() == android.R.id.home)
			{
				onBackPressed();
				return true;
			}
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onBackPressed()
	{
		// On a drawer screen, back never calls the default behaviour. It closes the drawer when it
		// is open and opens it otherwise, so such screens are left through a drawer row.
		if(hasDrawer)
		{
			if(mDrawerLayout.isDrawerOpen(mDrawerList))
				mDrawerLayout.closeDrawers();
			else
				mDrawerLayout.openDrawer(mDrawerList);
		}
		else
		{
			super.onBackPressed();
		}
	}

	/**
	 * A non-static inner class, so getView can read the activity's tf typeface and myTheme color.
	 * Both are set in onCreate before the adapter is created.
	 */
	public class LazyAdapter1 extends BaseAdapter
	{
		private Activity activity;
		private String[] data;
		private int[] images;
		private LayoutInflater inflater = null;

		public LazyAdapter1(Activity context,String[] objects,int[] image)
		{
			activity = context;
			data = objects;
			images = image;
			inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		public int getCount()
		{
			return data.length;
		}

		public Object getItem(int position)
		{
			// Returns the position itself rather than a data item. The click listener reads
			// Util.ArrayImage directly and does not use getItem.
			return position;
		}

		public long getItemId(int position)
		{
			return position;
		}

		@SuppressLint("InflateParams")
		public View getView(int position,View convertView,ViewGroup parent)
		{
			// A recycled row is reused as it is. Its text, typeface, icon, tint and divider color
			// are all rewritten below, so nothing from a previous position remains.
			View vi = convertView;
			if(convertView == null)
				vi = inflater.inflate(R.layout.drawercell,null);

			RelativeLayout relMidleLine = vi.findViewById(R.id.relMidleLine);

			TextView txtDrawer = vi.findViewById(R.id.txtDrawer);
			txtDrawer.setText(data[position]);
			txtDrawer.setTypeface(tf);
			ImageView imageView = vi.findViewById(R.id.imageView);
			imageView.setImageResource(images[position]);

			// SRC_IN keeps the icon's alpha shape and fills it with the theme color, so each
			// drawer icon shows as a theme-colored silhouette.
			ColorFilter cf = new PorterDuffColorFilter(Color.parseColor(myTheme),PorterDuff.Mode.SRC_IN);
			imageView.setColorFilter(cf);

			relMidleLine.setBackgroundColor(Color.parseColor(myTheme));

			return vi;
		}
	}

	protected void setBanner()
	{
		// The banner returned by AdManager replaces mAdView, so the later pause, resume and
		// destroy calls act on the returned one.
		mAdView = AdManager.setBanner(ad,mAdView);
	}

	@Override
	public void onResume()
	{
		super.onResume();
		interstitialCanceled = false;
		if(hasBanner)
		{
			// When AdManager reports that the banner could not be resumed, setBanner is run again
			// to set one up.
			if(!AdManager.resume(mAdView))
				this.setBanner();
		}
	}

	@Override
	public void onPause()
	{
		// Marked before the activity and the banner are paused, so a tap handled afterwards in a
		// subclass skips the interstitial.
		interstitialCanceled = true;
		super.onPause();
		if(hasBanner)
			AdManager.pause(mAdView);
	}

	@Override
	public void onDestroy()
	{
		interstitialCanceled = true;
		super.onDestroy();
		if(hasBanner)
			AdManager.destroy(mAdView);
	}
}
