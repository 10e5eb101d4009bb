/*
 * Keeps a preloaded interstitial and banner in static fields and hands them to screens. Each
 * construction of AdManager starts a background fetch of the skip limit and ad unit IDs, then
 * starts loads for any ad that is neither loaded nor loading. The load methods read the IDs as
 * they stand at that moment, so a load only begins once an earlier fetch has filled them.
 * showInterstitial gates display behind a call counter, and setBanner gives each screen its own
 * BannerData, taking the preloaded banner when it is ready. Closing an interstitial and taking the
 * banner both start a new round.
 */
package com.ixmera.motorbike;

import android.os.AsyncTask;
import android.view.View;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

public class AdManager {
	private static InterstitialAd sInterstitialAd = null;
	private static AdView sBannerAd = null;

	/**
	 * Number of calls that must be skipped before showInterstitial shows an ad; a positive fetched
	 * value replaces it.
	 */
	private static int mAdSkipLimit = 8;
	private static int mAdCount = 0;

	/**
	 * Empty until setAdParams fills them, and while empty the load methods start nothing.
	 */
	private static String mIdBanner = "";
	private static String mIdInterstitial = "";

	/**
	 * Set when a load starts and cleared by its listener, so a second construction during a load
	 * does not start a duplicate request.
	 */
	private static boolean mLoadingInterstitial = false;
	private static boolean mLoadingBanner = false;
	private static boolean mBannerIsLoaded = false;

	/**
	 * All state is static; an instance exists only because the inner task class needs an enclosing
	 * instance.
	 */
	private AdManager() {
		new getAdParams().execute();
		newInterstitialAd();
		newBannerAd();
	}

	/**
	 * Builds a fresh AdManager, and so refetches the parameters, whenever no loaded interstitial
	 * exists; the ad returned may still be loading, or be null.
	 */
	public static InterstitialAd getAd() {
		if(sInterstitialAd == null || !sInterstitialAd.isLoaded())
			new AdManager();
		return sInterstitialAd;
	}

	public static void setAd() {
		new AdManager();
	}

	private void newInterstitialAd() {
		if(!mLoadingInterstitial && (sInterstitialAd == null || !sInterstitialAd.isLoaded())) {
			// Drops an unloaded ad, so with an empty ID the field ends up null.
			sInterstitialAd = null;
			if(!mIdInterstitial.isEmpty()) {
				mLoadingInterstitial = true;
				InterstitialAd ad = new InterstitialAd(MainApplication.getAppContext());
				ad.setAdUnitId(mIdInterstitial);
				ad.setAdListener(new AdListener() {
					@Override
					public void onAdLoaded() {
						mLoadingInterstitial = false;
					}
	
					@Override
					public void onAdFailedToLoad(int errorCode) {
						mLoadingInterstitial = false;
					}

					@Override
					public void onAdClosed() {
						// A closed interstitial can't be shown again, so closing it starts the
						// next load.
						setAd();
					}
				});
				ad.loadAd(Util.newAdRequest());
				sInterstitialAd = ad;
			}
		}
	}

	private void newBannerAd() {
		if(!mLoadingBanner && !mBannerIsLoaded) {
			sBannerAd = null;
			mBannerIsLoaded = false;
			if(!mIdBanner.isEmpty()) {
				mLoadingBanner = true;
				AdView adView = new AdView(MainApplication.getAppContext());
				adView.setAdUnitId(mIdBanner);
				adView.setAdSize(AdSize.BANNER);
				adView.setAdListener(new AdListener() {
					@Override
					public void onAdLoaded() {
						mLoadingBanner = false;
						mBannerIsLoaded = true;
					}
	
					@Override
					public void onAdFailedToLoad(int errorCode) {
						mLoadingBanner = false;
					}
				});
				adView.loadAd(Util.newAdRequest());
				sBannerAd = adView;
			}
		}
	}

	/**
	 * Counts calls and shows only once the count has reached mAdSkipLimit and an ad is loaded.
	 * With the default 8, calls one to eight raise the count from 0 to 8, and the ninth shows the
	 * ad and resets the count to 0. If no ad is ready, the count keeps rising and the next call
	 * that finds a loaded ad shows it.
	 */
	public static boolean showInterstitial(AdListener adListener) {
		boolean showAd = false;
		if(MainApplication.getAppContext().getResources().getString(R.string.ADS_VISIBILITY).equals("YES")) {
			InterstitialAd iAd = getAd();

			if(mAdCount >= mAdSkipLimit && iAd != null && iAd.isLoaded()) {
				mAdCount = 0;

				// A caller's listener replaces the one set in newInterstitialAd, so that
				// listener's onAdClosed reload no longer runs for this ad.
				if(adListener != null)
					iAd.setAdListener(adListener);
				iAd.show();
				showAd = true;
			} else
				mAdCount++;
		}
		return showAd;
	}

	public class getAdParams extends AsyncTask<Void, Void, Void> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected Void doInBackground(Void... params) {
			setAdParams();
			return null;
		}

		@Override
		protected void onPostExecute(Void aVoid) {
			super.onPostExecute(aVoid);
		}
	}

	/**
	 * Runs on the background thread; a limit of zero or below, or an empty ID, keeps the current
	 * value.
	 */
	private void setAdParams() {
		String[] vals = Util.getFromURLValues("p", "p,b,f");
		int val = Util.stringToInt(vals[0]);
		if(val > 0)
			mAdSkipLimit = val;
		if(!vals[1].isEmpty())
			mIdBanner = vals[1];
		if(!vals[2].isEmpty())
			mIdInterstitial = vals[2];
	}

	public static boolean resume(BannerData mAdView) {
		boolean resumed = false;
		// Only a banner that has finished loading is resumed, and the result reports whether it
		// was.
		if (mAdView != null && mAdView.loaded) {
			mAdView.adView.resume();
			resumed = true;
		}
		return resumed;
	}

	public static void pause(BannerData mAdView) {
		if (mAdView != null)
			mAdView.adView.pause();
	}

	public static void destroy(BannerData mAdView) {
		if (mAdView != null)
			mAdView.adView.destroy();
	}

	/**
	 * Returns the BannerData the caller should keep and pass back on its next call; one that is
	 * loading or loaded is returned untouched.
	 */
	public static BannerData setBanner(RelativeLayout ad, BannerData mAdView) {
		if(MainApplication.getAppContext().getResources().getString(R.string.ADS_VISIBILITY).equals("YES")) {
			if(mAdView == null || (!mAdView.loading && !mAdView.loaded)) {
				ad.setVisibility(View.GONE);
				// With no banner ID yet this starts a fetch, but the fetch runs in the background,
				// so the check below usually still sees the empty ID.
				if (mIdBanner.isEmpty())
					setAd();
				if(!mIdBanner.isEmpty()){
					// A banner that failed to load is taken out and released first.
					if(mAdView != null) {
						ad.removeView(mAdView.adView);
						destroy(mAdView);
					}
					mAdView = new BannerData();
					// A ready preloaded banner is handed over and the shared slot is cleared, and
					// setAd starts preloading the next one.
					if(mBannerIsLoaded) {
						mAdView.adView = sBannerAd;
						// The preload listener sets the shared flags, so this banner drops it.
						mAdView.adView.setAdListener(new AdListener() {});
						mBannerIsLoaded = false;
						mAdView.loaded = true;
						sBannerAd = null;
						setAd();
					} else {
						// Otherwise this banner loads on its own, and its listener updates only
						// this BannerData.
						mAdView.loading = true;
						mAdView.adView = new AdView(MainApplication.getAppContext());
						mAdView.adView.setAdUnitId(mIdBanner);
						mAdView.adView.setAdSize(AdSize.BANNER);
						final BannerData fnlBD = mAdView;
						mAdView.adView.setAdListener(new AdListener() {
							@Override
							public void onAdLoaded() {
								fnlBD.loading = false;
								fnlBD.loaded = true;
							}

							@Override
							public void onAdFailedToLoad(int errorCode) {
								fnlBD.loading = false;
							}
						});
						mAdView.adView.loadAd(Util.newAdRequest());
					}
					// Places the banner centred at the top of the container.
					RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
					params.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
					params.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
					mAdView.adView.setLayoutParams(params);
					ad.addView(mAdView.adView);
					ad.setVisibility(View.VISIBLE);
				}
			}

		} else {
			ad.setVisibility(View.GONE);
		}
		return mAdView;
	}


}
