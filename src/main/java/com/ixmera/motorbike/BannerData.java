/*
 * Holds one banner view, with flags tracking whether it is loading or loaded.
 */
package com.ixmera.motorbike;

import com.google.android.gms.ads.AdView;

public class BannerData {
	public AdView adView;
	public boolean loading, loaded;

	public BannerData() {
		adView = null;
		loading = false;
		loaded = false;
	}
}
