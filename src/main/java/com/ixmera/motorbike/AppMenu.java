/*
 * Shows a grid of other apps fetched in the background, each opening its store page when tapped.
 * onCreate styles the views and starts getOnlineImage if the network is up; otherwise it shows the
 * no-connection panel, whose retry control repeats that check. The task replaces arrImageList with
 * the fetched list and, if the progress dialog is still showing, toggles the list and no-data
 * panels and binds CustomGridOnline to the grid. Grid taps read that same list through the stored
 * currentPosition.
 */
package com.ixmera.motorbike;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class AppMenu extends BaseActivity {
	GridView grid;
	ArrayList<ImageData> arrImageList;
	int currentPosition;
	RelativeLayout relList, relNodata, relCheckInternetConnection, relLoadImage;
	ProgressDialog progressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// These inherited fields are set before super.onCreate so they are already in place when
		// it runs.
		contentView = R.layout.activity_appmenu;
		TITLE = "MORE WALLS & APPS";
		hasBanner = false;

		super.onCreate(savedInstanceState);

		ad = findViewById(R.id.ad);

		relList = findViewById(R.id.relList);
		relNodata = findViewById(R.id.relNodata);
		relCheckInternetConnection = findViewById(R.id.relCheckInternetConnection);
		relLoadImage = findViewById(R.id.relLoadImage);
		Button btnMore = findViewById(R.id.btnMore);
		// One drawable object backs both the retry panel and the more button.
		GradientDrawable gdShare = new GradientDrawable();
		gdShare.setShape(GradientDrawable.RECTANGLE);
		gdShare.setColor(Color.parseColor(myTheme));
		gdShare.setStroke(1, Color.WHITE);
		gdShare.setCornerRadius(1F);
		relLoadImage.setBackground(gdShare);
		btnMore.setBackground(gdShare);

		progressDialog = new ProgressDialog(this);
		progressDialog.setMessage("Loading...");
		// Can be cancelled with the back key; if it is dismissed before the task ends,
		// onPostExecute leaves the views as they are.
		progressDialog.setCancelable(true);
		progressDialog.setCanceledOnTouchOutside(false);

		grid = findViewById(R.id.grid);
		arrImageList = new ArrayList<>();
		if (Util.isNetworkAvailable(AppMenu.this)) {
			new getOnlineImage().execute();
		} else {
			relCheckInternetConnection.setVisibility(View.VISIBLE);
			ad.setVisibility(View.GONE);
		}

		grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {

				currentPosition = position;

				// Entries with an empty ID are not opened.
				if (!arrImageList.get(currentPosition).getId().isEmpty()) {
					ContinueIntent();
				}
			}
		});

		btnMore.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				startActivity(new Intent(Intent.ACTION_VIEW,
						Uri.parse(getString(R.string.MORE_APP_LINK))));
			}
		});

		relLoadImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Retrying repeats the connectivity check and hides the ad container while
				// offline.
				if (Util.isNetworkAvailable(AppMenu.this)) {
					relCheckInternetConnection.setVisibility(View.GONE);
					ad.setVisibility(View.VISIBLE);
					new getOnlineImage().execute();
				} else {
					relCheckInternetConnection.setVisibility(View.VISIBLE);
					ad.setVisibility(View.GONE);
				}
			}
		});
	}

	private void ContinueIntent() {
		// The entry's ID is used as the package id in the store URL.
		startActivity(new Intent(Intent.ACTION_VIEW,
				Uri.parse("https://play.google.com/store/apps/details?id=" + arrImageList.get(currentPosition).getId())));
	}

	public class CustomGridOnline extends BaseAdapter {
		private Activity activity;
		private ArrayList<ImageData> data;
		private LayoutInflater inflater = null;

		public CustomGridOnline(Activity context, ArrayList<ImageData> d) {
			activity = context;
			data = d;
			inflater = (LayoutInflater) activity
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		public int getCount() {
			return data.size();
		}

		/**
		 * Returns the position rather than the ImageData.
		 */
		public Object getItem(int position) {
			return position;
		}

		public long getItemId(int position) {
			return position;
		}

		@SuppressLint("InflateParams")
		public View getView(int position, View convertView, ViewGroup parent) {
			final View vi;
			// Reuses a recycled cell when the grid offers one, so the name and image below are
			// always set again.
			if (convertView == null)
				vi = inflater.inflate(R.layout.appmenugridcell, null);
			else vi = convertView;

			TextView txtName = vi.findViewById(R.id.txtName);
			txtName.setText(data.get(position).getName());
			txtName.setTypeface(tf);

			final ImageView grid_image = vi.findViewById(R.id.grid_image);
			Picasso.with(AppMenu.this).load(Util.getBaseURLMApp(data.get(position).getPhoto()))
					.into(grid_image, new com.squareup.picasso.Callback() {
						@Override
						public void onSuccess() {
							// The cell background is cleared only once the image loads; on error
							// it stays.
							grid_image.setBackground(null);
						}
						@Override
						public void onError() {}
					});

			return vi;
		}
	}

	public class getOnlineImage extends AsyncTask<Void, Void, Void> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progressDialog.show();
		}

		@Override
		protected Void doInBackground(Void... params) {
			// Runs off the main thread and swaps in a new list object; the adapter built
			// afterwards wraps this new list.
			arrImageList = Util.getFromURLArray("m", "");
			return null;
		}

		@Override
		protected void onPostExecute(Void aVoid) {
			super.onPostExecute(aVoid);
			if (progressDialog.isShowing()) {
				progressDialog.dismiss();
				// An empty result shows the no-data panel, and the adapter is still set.
				if (arrImageList.size() > 0) {
					relNodata.setVisibility(View.GONE);
					relList.setVisibility(View.VISIBLE);
				} else {
					relList.setVisibility(View.GONE);
					relNodata.setVisibility(View.VISIBLE);
				}
				grid.setAdapter(new CustomGridOnline(AppMenu.this, arrImageList));
			}
		}
	}
}
