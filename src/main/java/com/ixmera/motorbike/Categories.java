/*
 * Shows a grid of categories on top of the BaseActivity shell. When a network is available, it
 * fetches the category list in a background task while a progress dialog is shown. The result
 * fills arrImageList, switches between the list and no-data panels, and installs a grid adapter
 * that loads each category photo with Picasso. Tapping a cell stores its position, tries to show
 * an interstitial, and opens MainActivity with that category either at once or when the ad closes.
 * Without a network a retry panel is shown, and its button repeats the same check and fetch.
 */
package com.ixmera.motorbike;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class Categories extends BaseActivity
{
	GridView grid;
	int currentPosition;
	ArrayList<ImageData> arrImageList;
	RelativeLayout relLoadImage,relCheckInternetConnection,relList,relNodata;

	ProgressDialog progressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		// Both fields are read by BaseActivity.onCreate, so they must be set before the super
		// call.
		contentView = R.layout.activity_categories;
		TITLE = "CATEGORIES";
		super.onCreate(savedInstanceState);

		relList = findViewById(R.id.relList);
		relNodata = findViewById(R.id.relNodata);
		//LOAD AGAIN CODE
		relCheckInternetConnection = findViewById(R.id.relCheckInternetConnection);

		relLoadImage = findViewById(R.id.relLoadImage);
		// Background for the retry button: a rectangle in the theme color with a one-pixel white
		// border.
		GradientDrawable gdShare = new GradientDrawable();
		gdShare.setShape(GradientDrawable.RECTANGLE);
		gdShare.setColor(Color.parseColor(myTheme));
		gdShare.setStroke(1,Color.WHITE);
		gdShare.setCornerRadius(1);
		relLoadImage.setBackground(gdShare);

		//ProgressDialog
		progressDialog = new ProgressDialog(Categories.this);
		progressDialog.setMessage("Loading...");
		// The dialog can be dismissed with back but not by touching outside it. onPostExecute only
		// updates the screen while the dialog is still showing, so dismissing it leaves the grid
		// and panels as they were.
		progressDialog.setCancelable(true);
		progressDialog.setCanceledOnTouchOutside(false);

		grid = findViewById(R.id.grid);

		arrImageList = new ArrayList<>();

		if(Util.isNetworkAvailable(Categories.this))
		{
			new getOnlineImage().execute();
		}
		else
		{
			//LOAD AGAIN CODE
			relCheckInternetConnection.setVisibility(View.VISIBLE);
			// ad is found in BaseActivity.onCreate because this class leaves hasBanner at true.
			ad.setVisibility(View.GONE);
		}

		grid.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent,View view,int position,long id)
			{
				// Saved for ContinueIntent, which may run later from the ad's close callback.
				currentPosition = position;
				// While the screen is paused or destroyed, a tap does nothing at all.
				if(!interstitialCanceled)
				{
					// If showInterstitial returns false, the screen continues at once. Otherwise
					// it continues from onAdClosed, after AdManager.setAd runs.
					if(!AdManager.showInterstitial(new AdListener()
					{
						@Override
						public void onAdClosed()
						{
							AdManager.setAd();
							ContinueIntent();
						}
					}))
					{
						ContinueIntent();
					}
				}
			}
		});

		grid.setOnScrollListener(new AbsListView.OnScrollListener()
		{
			@Override
			public void onScrollStateChanged(AbsListView view,int scrollState)
			{
			}

			@Override
			public void onScroll(AbsListView view,int firstVisibleItem,int visibleItemCount,int totalItemCount)
			{
				// setBanner runs on every onScroll callback the grid reports.
				setBanner();
			}
		});
		relLoadImage.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				if(Util.isNetworkAvailable(Categories.this))
				{
					relCheckInternetConnection.setVisibility(View.GONE);
					// After a successful retry the retry panel is hidden and the banner is set
					// again before the fetch starts.
					setBanner();
					new getOnlineImage().execute();
				}
				else
				{
					//LOAD AGAIN CODE
					relCheckInternetConnection.setVisibility(View.VISIBLE);
					ad.setVisibility(View.GONE);
				}
			}
		});
	}

	private void ContinueIntent()
	{
		// Opened without finishing this screen, so back returns to the grid. Type is set to
		// CatDet, plus the tapped item's id and its name in upper case.
		Intent iv = new Intent(Categories.this,MainActivity.class);
		iv.putExtra("Type","CatDet");
		iv.putExtra("Id",arrImageList.get(currentPosition).getId());
		iv.putExtra("Name",arrImageList.get(currentPosition).getName().toUpperCase());
		startActivity(iv);
	}

	public class getOnlineImage extends AsyncTask<Void,Void,Void>
	{
		@Override
		protected void onPreExecute()
		{
			super.onPreExecute();
			//Show Dialog
			progressDialog.show();
		}

		@Override
		protected Void doInBackground(Void... params)
		{
			// Runs off the main thread and replaces arrImageList with Util's result. onPostExecute
			// calls size() on it, so it must not be null.
			arrImageList = Util.getFromURLArray("c","category_");
			return null;
		}

		@Override
		protected void onPostExecute(Void aVoid)
		{
			super.onPostExecute(aVoid);
			if(progressDialog.isShowing())
			{
				//Close Dialog
				progressDialog.dismiss();
				// An empty result shows the no-data panel instead of the list, but the adapter is
				// still installed with zero cells.
				if(arrImageList.size() > 0)
				{
					relNodata.setVisibility(View.GONE);
					relList.setVisibility(View.VISIBLE);
				}
				else
				{
					relList.setVisibility(View.GONE);
					relNodata.setVisibility(View.VISIBLE);
				}

				// The adapter holds the list just fetched, the same one ContinueIntent indexes by
				// the tapped position.
				grid.setAdapter(new CustomGridOnline(Categories.this,arrImageList));
			}
		}
	}

	public class CustomGridOnline extends BaseAdapter
	{
		private Activity activity;
		private ArrayList<ImageData> data;
		private LayoutInflater inflater = null;

		public CustomGridOnline(Activity context,ArrayList<ImageData> objects)
		{
			activity = context;
			data = objects;
			inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		public int getCount()
		{
			return data.size();
		}

		public Object getItem(int position)
		{
			return position;
		}

		public long getItemId(int position)
		{
			return position;
		}

		@SuppressLint("InflateParams")
		public View getView(int position,View convertView,ViewGroup parent)
		{
			View vi = convertView;
			if(convertView == null)
				vi = inflater.inflate(R.layout.categoriesgridcell,null);
			TextView txtCategories = vi.findViewById(R.id.txtCategories);
			txtCategories.setText(data.get(position).getName());
			txtCategories.setTypeface(tf);
			final ImageView grid_image = vi.findViewById(R.id.grid_image);
			// Util.getBaseURLPhoto turns the stored photo value into the address Picasso loads. On
			// success the image view's background is cleared so that only the photo shows. On
			// error the background is left as it is.
			Picasso.with(Categories.this).load(Util.getBaseURLPhoto(data.get(position).getPhoto())).into(grid_image,new Callback()
			{
				@Override
				public void onSuccess()
				{
					grid_image.setBackground(null);
				}

				@Override
				public void onError()
				{

				}
			});
			return vi;
		}
	}
}
