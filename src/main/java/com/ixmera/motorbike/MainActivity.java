/*
 * Shows a grid of thumbnails fetched from the server for one list type taken from the "Type"
 * extra: home, category, trending, most liked or most shared. InitType picks the layout, title and
 * request string phpURL before super.onCreate. getOnlineImage fetches under a progress dialog,
 * then replaces the static arrImageList and the grid adapter. Tapping a thumbnail may first show
 * an interstitial ad, then opens Detail at that index in arrImageList. Only the home screen has a
 * search box, and its text sets phpURL for the next load.
 */
package com.ixmera.motorbike;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.squareup.picasso.Picasso;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;

public class MainActivity extends BaseActivity {

    /**
     * True only for "Home". It gates every use of relSearch, which is found only when this is set.
     */
    boolean hasSearchBox = false;
    GridView grid;
    String catId;

    /**
     * Request string handed to Util.getFromURLArray. It is set by InitType and by the search box,
     * and each load reads it when its background step runs.
     */
    String phpURL;
    /**
     * This is static so Detail can page through the same list. Every shown load replaces it, so an
     * open Detail screen is affected by a reload.
     */
    public static ArrayList<ImageData> arrImageList;
    RelativeLayout relList, relNodata, relCheckInternetConnection, relLoadImage, relSearch;
    ProgressDialog progressDialog;
    String listType;
    /**
     * The tapped index is kept in a field so ContinueIntent can still read it after the ad closes.
     */
    int currentPosition;

    private static final int REQUEST_WRITE_STORAGE = 112;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        setTheme(R.style.AppTheme);

        /**INITIALIZE VARIABLE FOR DIFFRENT LAYOUT**/
        InitType();
        // The fields InitType sets are already in place when this runs.
        super.onCreate(savedInstanceState);

        // on the home screen, ask for storage permission if it is not granted yet
        if (listType.equals("Home")) {
            int hasWriteStoragePermission = ContextCompat.checkSelfPermission(MainActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
            if (hasWriteStoragePermission != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_WRITE_STORAGE);
            }
        }

        relList = findViewById(R.id.relList);
        relNodata = findViewById(R.id.relNodata);
        relCheckInternetConnection = findViewById(R.id.relCheckInternetConnection);
        relLoadImage = findViewById(R.id.relLoadImage);

        /**IMAGE LOAD BUTTON BACKGROUND IS DRAWN IN CODE**/
        GradientDrawable gdShare = new GradientDrawable();
        gdShare.setShape(GradientDrawable.RECTANGLE);
        gdShare.setColor(Color.parseColor(myTheme));
        gdShare.setStroke(1, Color.WHITE);
        gdShare.setCornerRadius(1);
        relLoadImage.setBackground(gdShare);

        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Loading...");
        // A back press dismisses the dialog. onPostExecute then finds it not showing and leaves
        // the list and grid as they were.
        progressDialog.setCancelable(true);
        progressDialog.setCanceledOnTouchOutside(false);
        grid = findViewById(R.id.grid);
        // Each new MainActivity starts with an empty shared list until a load is shown; Detail
        // finishes at once if opened with it empty.
        arrImageList = new ArrayList<ImageData>();

        /**LOAD IMAGES IF INTERNET IS AVAILABLE**/
        if (hasSearchBox) {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
            relSearch = findViewById(R.id.relSearch);
        }

        // Without a network, no request is made and the offline panel is shown; relLoadImage
        // offers the retry.
        if (Util.isNetworkAvailable(MainActivity.this)) {
            if (hasSearchBox) {
                relSearch.setVisibility(View.VISIBLE);
            }

            new getOnlineImage().execute();

        } else {
            relCheckInternetConnection.setVisibility(View.VISIBLE);

            if (hasSearchBox) {
                relSearch.setVisibility(View.GONE);
            }
            ad.setVisibility(View.GONE);

        }

        /**OPEN SINGLE IMAGE FULL SCREEN**/
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                currentPosition = position;

                // When interstitialCanceled is false, an ad is tried first. A false return from
                // showInterstitial means none was shown, so Detail opens at once; otherwise it
                // opens in onAdClosed, after AdManager.setAd.
                if (!interstitialCanceled) {
                    if (!AdManager.showInterstitial(new AdListener() {
                        @Override
                        public void onAdClosed() {
                            AdManager.setAd();
                            ContinueIntent();
                        }
                    })) {
                        ContinueIntent();
                    }
                } else {
                    ContinueIntent();
                }
            }
        });


        grid.setOnScrollListener(new AbsListView.OnScrollListener() {
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

                // onScroll fires repeatedly while the grid moves, so setBanner is called many
                // times per scroll.
                setBanner();


            }
        });

        /**RETRY LOADING IMAGES**/
        relLoadImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same branches as the first load in onCreate, with setBanner run before the
                // retry.
                if (Util.isNetworkAvailable(MainActivity.this)) {
                    relCheckInternetConnection.setVisibility(View.GONE);

                    if (hasSearchBox) {
                        relSearch.setVisibility(View.VISIBLE);
                    }
                    setBanner();
                    new getOnlineImage().execute();

                } else {
                    relCheckInternetConnection.setVisibility(View.VISIBLE);

                    if (hasSearchBox) {
                        relSearch.setVisibility(View.GONE);
                    }
                    ad.setVisibility(View.GONE);

                }
            }
        });

        /**INITIALIZE SEARCHMENTHOD FOR HOMESCREEN**/
        InitSearchBox();

    }

    /**OPENS THE DETAIL SCREEN AT THE CLICKED POSITION**/
    private void ContinueIntent() {
        Intent iv = new Intent(MainActivity.this, Detail.class);
        // Detail reads this extra and indexes the static list with it.
        iv.putExtra("Position", currentPosition);
        startActivity(iv);
    }

    /**INTIALIZE DIFFERENT PAGE FROM HOMESCREEN**/
    private void InitType() {
        Intent iv = getIntent();
        // A null intent or one without "Type" gives the home screen.
        if (iv != null && iv.hasExtra("Type")) {
            listType = iv.getStringExtra("Type");
        } else {
            listType = "Home";
        }

        if (listType.equals("CatDet")) {
            contentView = R.layout.activity_category_deatil;
            TITLE = iv.getStringExtra("Name");
            hasDrawer = false;
            catId = iv.getStringExtra("Id");

            // For example, category Id "7" gives "g?7".
            phpURL = "g?" + catId;

        } else {
            // A Type matched by none of the branches below keeps activity_main with TITLE and
            // phpURL unchanged.
            contentView = R.layout.activity_main;

            // Common screen
            if (listType.equals("Home")) {
                TITLE = getString(R.string.APPLICATION_TITLE);
                hasSearchBox = true;

                phpURL = "h";

            } else if (listType.equals("View")) {
                TITLE = "TRENDING";
                phpURL = "v";

            } else if (listType.equals("Like")) {
                TITLE = "MOST LIKED";
                phpURL = "l";

            } else if (listType.equals("Share")) {
                TITLE = "MOST SHARED";
                phpURL = "s";
            }

        }

    }

    /**INITILIZATION ONLY HOME SCREEN***/
    private void InitSearchBox() {

        if (hasSearchBox) {
            final EditText editText = findViewById(R.id.editText);
            editText.addTextChangedListener(new TextWatcher() {

                public void onTextChanged(CharSequence s, int start,
                                          int before, int count) {

                }

                public void beforeTextChanged(CharSequence s, int start,
                                              int count, int after) {
                }

                // Encodes the text for a query: "red bike" becomes "red+bike", so phpURL becomes
                // "f?red+bike". Non-empty text only sets phpURL, and the load waits for the search
                // action or button. Empty text resets phpURL to "h" and reloads at once. UTF-8 is
                // always supported, so the catch leaves search as "" only in theory.
                public void afterTextChanged(Editable s) {
                    String search = "";
                    try {
                        search = URLEncoder.encode(s.toString(), "UTF-8");
                    } catch (UnsupportedEncodingException e) {
                    }

                    // check whether text is empty or not...
                    if (search.isEmpty()) {
                        phpURL = "h"; // set as
                        // default getList

                        // hide keyboard after search image
                        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);

                        // after that refresh list with the default list (h)
                        new getOnlineImage().execute();

                    } else {
                        // search text from EditText
                        phpURL = "f?" + search;
                    }
                }
            });

            editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                    // The search action is consumed with true; other actions return false and keep
                    // their default handling.
                    if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                        // hide keyboard after search image
                        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);

                        // load images for the current search
                        new getOnlineImage().execute();
                        return true;
                    }
                    return false;
                }
            });

            final Button btnSearch = findViewById(R.id.btnSearch);
            btnSearch.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // hide keyboard after search image
                    InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(btnSearch.getWindowToken(), 0);

                    new getOnlineImage().execute();
                }
            });
        }
    }

    /**SET GRID ADAPTER -- START**/
    public class CustomGridOnline extends BaseAdapter {

        private ArrayList<ImageData> data;
        private Activity activity;
        private LayoutInflater inflater = null;

        public CustomGridOnline(Activity a, ArrayList<ImageData> mArrayList) {
            activity = a;
            data = mArrayList;
            inflater = (LayoutInflater) activity
                    .getSystemService(LAYOUT_INFLATER_SERVICE);
        }

        public int getCount() {
            return data.size();
        }

        /**
         * Returns the position itself rather than the ImageData.
         */
        public Object getItem(int position) {
            return position;
        }

        public long getItemId(int position) {
            return position;
        }

        @SuppressLint("InflateParams")
        public View getView(int position, View convertView, ViewGroup parent) {
            View vi = convertView;

            // A recycled cell is reused, and its image is loaded again for the new position;
            // Picasso drops the earlier request for the same ImageView.
            if (convertView == null)
                vi = inflater.inflate(R.layout.grid_single, null);

            ImageView grid_image = vi.findViewById(R.id.grid_image);
            Picasso.with(MainActivity.this).load(Util.getBaseURLThumb(data.get(position).getPhoto()))
                    .placeholder(R.drawable.defalt_img).into(grid_image);
            return vi;
        }

    }

    /**SET GRID ADAPTER -- END**/

    /**IMAGEDATA MANAGEMENT**/
    public class getOnlineImage extends AsyncTask<Void, Void, Void> {
        /**
         * Each task's own result, kept apart until onPostExecute decides whether to show it.
         */
        ArrayList<ImageData> loadedList;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog.show();
        }

        @Override
        protected Void doInBackground(Void... params) {

            // The shared list is replaced only when the result is shown, so it stays the grid's. If
            // the request fails, Util.getFromURLArray must still return a list, because size() is
            // called on the result.
            loadedList = Util.getFromURLArray(phpURL);
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);

            // Only a load whose dialog is still showing is applied. If two loads run together, the
            // first to finish dismisses the shared dialog and the second result is dropped.
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
                arrImageList = loadedList;

                if (arrImageList.size() > 0) {
                    relNodata.setVisibility(View.GONE);
                    relList.setVisibility(View.VISIBLE);
                } else {
                    relList.setVisibility(View.GONE);
                    relNodata.setVisibility(View.VISIBLE);
                }

                // A new adapter is built for each shown load, over the list just stored.
                grid.setAdapter(new CustomGridOnline(MainActivity.this,arrImageList));

            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case REQUEST_WRITE_STORAGE:
                //If the request is cancelled, the result arrays are empty
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                } else {
                    Toast.makeText(MainActivity.this, "The app was not allowed to write to your storage. Hence, it cannot function properly. Please consider granting it this permission", Toast.LENGTH_LONG).show();
                }
        }

    }


}
