/*
 * Shows the images of MainActivity's shared list full screen in a swipeable pager, opening at the
 * index passed in the "Position" extra. A page-change listener keeps itemId, itemName, the
 * action-bar title, the "n of total" counter and a hidden pageImage in step with the current page.
 * The save, gallery, wallpaper and share buttons all take their bitmap from pageImage. Three
 * background tasks send view, like and share counts through Util.execFromURL. The view and like
 * tasks record success in prefs under "View"+id and "Like"+id, and the like button and the view
 * count check those flags.
 */
package com.ixmera.motorbike;

import android.Manifest;
import android.app.WallpaperManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.squareup.picasso.Picasso;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

public class Detail extends BaseActivity {

    /**
     * Counts a view at most once per image id. The request is sent only while the "View"+id flag
     * is 0, and the flag becomes 1 only when Util.execFromURL reports success, so a failed request
     * is tried again the next time that page is selected.
     */
    public class ViewCountUpdate extends AsyncTask<Void, Void, Void> {
        // The page's id is taken when the task is made, as a swipe changes itemId meanwhile.
        String viewId = itemId;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... params) {

            if (prefs.getInt("View" + viewId, 0) == 0) {
                boolean success = Util.execFromURL("z?" + viewId);
                if (success) {
                    SharedPreferences.Editor editor = prefs.edit();
                    editor.putInt("View" + viewId, 1);
                    // commit() writes synchronously, which is acceptable here because
                    // doInBackground runs off the UI thread.
                    editor.commit();
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);

        }
    }


    /**
     * Sends the like request and stores "Like"+id = 1 on success. Unlike the view task it does not
     * check the flag itself; the click handler does that before starting it.
     */
    public class LikeCountUpdate extends AsyncTask<Void, Void, Void> {
        // The liked page's id is taken when the task is made, as a swipe changes itemId meanwhile.
        String likeId = itemId;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... params) {
            boolean success = Util.execFromURL("x?" + likeId);
            if (success) {
                SharedPreferences.Editor editor = prefs.edit();
                editor.putInt("Like" + likeId, 1);
                editor.commit();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);

            // This runs on the UI thread and refreshes the button from the flag. If the request
            // failed, the flag is still 0, so the button is enabled again for another try. The
            // check reads itemId, so after a swipe it shows the status of the page now on screen.
            setLikeButtonStatus();

            if (prefs.getInt("Like" + likeId, 0) == 1) {
                Toast.makeText(Detail.this, "Image is liked successfully.", Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Sends the share request for itemId as it stands when the background thread runs. The result
     * is ignored and nothing is stored, so every share is sent.
     */
    public class ShareCountUpdate extends AsyncTask<Void, Void, Void> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... params) {
            Util.execFromURL("y?" + itemId);
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
        }
    }


    /**
     * Holds the list that MainActivity.arrImageList referred to when this screen was created; the
     * adapter and both listeners index this field.
     */
    ArrayList<ImageData> arrImageList;
    /**
     * The opening page index only; swipes don't update it, and later positions come from the
     * listener arguments.
     */
    int currentPosition;
    /**
     * Id and name of the page the pager last selected, read by the like button, the count tasks
     * and the share text.
     */
    String itemId,itemName;
    /**
     * pageImage is replaced by a new ImageView on every onPageScrolled call, so the buttons must
     * read the field at click time.
     */
    ImageView pageImage,btnFavorite;
    TextView title2;

    /**
     * Request code passed to requestPermissions and matched again in onRequestPermissionsResult.
     */
    private static final int REQUEST_WRITE_STORAGE = 112;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        arrImageList = MainActivity.arrImageList;
        // finish() does not return, so onCreate stops right after super.onCreate, which must run.
        if(arrImageList.size()==0){
            finish();
        }
        // A missing extra opens the first image. The value must be a valid index into
        // arrImageList, because get(currentPosition) is called below.
        currentPosition = getIntent().getIntExtra("Position", 0);

        // These are set before super.onCreate, the same order MainActivity uses.
        contentView = R.layout.activity_detail;
        TITLE = "";
        hasDrawer = false;
        super.onCreate(savedInstanceState);
        if (isFinishing()) {
            return;
        }

        title.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
        // The 100-pixel right padding moves the centred title to the left, leaving room for the
        // counter title2 at the right edge.
        title.setPadding(0, 0, 100, 0);
        title.setTextSize(16);

        /**HERE MAKE METHOD FOR ADD TITLE IN LEFT AND TOTAL IMAGE SIZE IN ACTION BAR CUSTOMIZD**/
        RelativeLayout ttlRL = new RelativeLayout(this);
        ttlRL.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));

        title2 = new TextView(this);
        title2.setTextColor(Color.WHITE);
        title2.setGravity(Gravity.RIGHT);
        title2.setTextSize(12);
        title2.setTypeface(tf);
        title2.setPadding(0, 0, 0, 3);

        RelativeLayout.LayoutParams prmT2 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        prmT2.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
        prmT2.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
        title2.setLayoutParams(prmT2);

        // The action bar's custom view is swapped for ttlRL, which holds the centred title and the
        // counter pinned to its bottom-right corner.
        actionBar.setCustomView(null);
        ttlRL.addView(title);
        ttlRL.addView(title2);
        actionBar.setCustomView(ttlRL);

        // ask for storage permission if it is not granted yet
        int hasWriteStoragePermission = ContextCompat.checkSelfPermission(Detail.this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The request is asynchronous: onCreate carries on, and the answer arrives in
        // onRequestPermissionsResult.
        if (hasWriteStoragePermission != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_WRITE_STORAGE);
        }


        /**METHOD FOR MANAGE CURRENT POSITION**/
        itemId = arrImageList.get(currentPosition).getId();
        itemName = arrImageList.get(currentPosition).getName();

        // The like button must be found before setLikeButtonStatus runs, because that method sets
        // its image and enabled state.
        btnFavorite = findViewById(R.id.btnFavourite);

        /**CALL THIS METHOD FOR SHOW ALREADY LIKED OR NOT**/
        setLikeButtonStatus();

        /**VIEWCOUNT METHOD**/
        new ViewCountUpdate().execute();

        /**SET PAGER ADAPTER**/
        ViewPager viewpager = findViewById(R.id.pager);
        viewpager.setAdapter(new ViewPagerAdapter(this, arrImageList));
        // The listener is attached only later, so this jump fires no onPageSelected. That is why
        // the opening page's like status and view count are handled above.
        viewpager.setCurrentItem(currentPosition);

        /**AFTER OPEN DETAIL ACTIVITY, SET TITLE AND TOTAL IMAGE SIZE+ CURRENT LIKE STATUS AND  GET DOWNLOAD IMAGE**/
        ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // During a swipe this fires many times with the index of the leftmost visible
                // page. The title, counter and pageImage therefore follow that page and are
                // reloaded on each scroll event.
                title.setText(arrImageList.get(position).getName());
                title2.setText((position + 1) + " of " + arrImageList.size());

                // pageImage is a hidden ImageView that only holds the bitmap the save, gallery,
                // wallpaper and share buttons read.
                pageImage = new ImageView(Detail.this);
                // Until the load completes, pageImage holds the placeholder rather than the photo.
                Picasso.with(Detail.this).load(Util.getBaseURLPhoto(arrImageList.get(position).getPhoto()))
                        .placeholder(R.drawable.defalt_img).into(pageImage);
            }

            @Override
            public void onPageSelected(int position) {
                setBanner();

                // itemId must be updated before setLikeButtonStatus and the new ViewCountUpdate,
                // since both read it; each settled page change runs this once.
                itemId = arrImageList.get(position).getId();
                itemName = arrImageList.get(position).getName();

                setLikeButtonStatus();
                new ViewCountUpdate().execute();
                AdManager.showInterstitial(null);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        };
        viewpager.setOnPageChangeListener(pageChangeListener);
        // The pager scrolls no page on opening, so the opening page's title, counter and
        // pageImage are set here once.
        pageChangeListener.onPageScrolled(currentPosition, 0, 0);

        /**CALL THIS METHOD FOR WALLPAPER,SHARE,LIKE,GALLERY**/
        setButtons();

    }


    /**
     * Mirrors the "Like"+itemId flag. When the flag is 1, the like image is removed, a
     * theme-coloured filter is set and the button is disabled. Otherwise the like drawable and
     * Util's colour filter are restored and the button is enabled. It is called on creation, on
     * each page selection and after each like request.
     */
    private void setLikeButtonStatus() {
        if (prefs.getInt("Like" + itemId, 0) == 1) {
            // Color.parseColor throws IllegalArgumentException unless myTheme is a colour string
            // such as "#RRGGBB".
            ColorFilter cf = new PorterDuffColorFilter(Color.parseColor(myTheme), PorterDuff.Mode.SRC_IN);
            btnFavorite.setColorFilter(cf);
            btnFavorite.setImageDrawable(null);
            btnFavorite.setEnabled(false);
        } else {
            btnFavorite.setImageResource(R.drawable.like);
            btnFavorite.setColorFilter(Util.changeImageColor(btnFavorite));
            btnFavorite.setEnabled(true);
        }

    }


    /**
     * Wires the five action buttons once. Each handler reads itemId, itemName or pageImage at
     * click time, so it acts on whatever page is current then.
     */
    private void setButtons() {

        /**FOR LIKE**/
        btnFavorite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Only an image not yet flagged as liked in prefs starts a request.
                if (prefs.getInt("Like" + itemId, 0) == 0) {
                    // Disabled until the request ends, so a second tap sends no second like.
                    btnFavorite.setEnabled(false);
                    new LikeCountUpdate().execute();
                }
            }
        });

        /**FOR SAVING IMAGE TO OFFLINE DIRECTORY**/
        ImageView btnDownload = findViewById(R.id.btnDownload);
        btnDownload.setImageResource(R.drawable.offline);
        btnDownload.setColorFilter(Util.changeImageColor(btnDownload));
        btnDownload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Saves the bitmap pageImage currently shows as a JPEG at quality 100, under a
                // unique name that Util.getUniqueFileName builds from the OFFLINE_FOLDER string
                // and the "Image-{0}.jpg" pattern.
                BitmapDrawable drawable = (BitmapDrawable) pageImage.getDrawable();
                Bitmap bitmap = drawable.getBitmap();
                try {
                    // using FileOutputStream to save image to directory with particular name
                    FileOutputStream out = new FileOutputStream(Util.getUniqueFileName(
                            getString(R.string.OFFLINE_FOLDER),
                            "Image-{0}.jpg", true));
                    //using compress method to save image with 100 quality
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
                    out.flush();
                    out.close();

                    Toast.makeText(Detail.this, "Image is saved successfully for offline use.", Toast.LENGTH_LONG).show();
                } catch (Exception e) {
                    // Any exception from opening, compressing, flushing or closing the file lands
                    // here and shows the warning toast.
                    e.printStackTrace();
                    Toast.makeText(Detail.this, "WARNING: Image is NOT saved. Please, try again later.", Toast.LENGTH_LONG).show();
                }
            }

        });

        /**FOR GALLERY**/
        findViewById(R.id.btnGallery).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BitmapDrawable drawable = (BitmapDrawable) pageImage.getDrawable();
                Bitmap bitmap = drawable.getBitmap();
                // insertImage returns the new image's content URI as a string, or null on failure,
                // and that result picks the toast.
                String rtn = MediaStore.Images.Media.insertImage(getContentResolver(), bitmap,
                        Util.getUniqueFileName("DCIM/Camera", "Image-{0}.jpg", false), "");
                Toast.makeText(Detail.this, (rtn != null) ? "Image is saved in your photo gallery successfully." : "WARNING: Image is NOT saved. " +
                        "Please, try again later.", Toast.LENGTH_LONG).show();


            }
        });

        /**FOR WALLPAPER**/
        findViewById(R.id.btnWallpaper).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BitmapDrawable drawable = (BitmapDrawable) pageImage.getDrawable();
                Bitmap bitmap = drawable.getBitmap();
                WallpaperManager wallpaperManager = WallpaperManager.getInstance(Detail.this);
                try {
                    // Replaces the home-screen wallpaper with the bitmap as it is; an IOException
                    // shows the warning toast instead.
                    wallpaperManager.setBitmap(bitmap);
                    Toast.makeText(Detail.this, "Set wallpaper successfully.", Toast.LENGTH_LONG).show();
                } catch (IOException e) {
                    e.printStackTrace();
                    Toast.makeText(Detail.this, "WARNING: Wallpaper is NOT set. Please, try again later.", Toast.LENGTH_LONG).show();
                }
            }
        });

        /**FOR SHARING**/
        findViewById(R.id.btnShare).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Uri bmpUri = null;

                Drawable drawable = pageImage.getDrawable();
                Bitmap bmp = null;

                if(drawable instanceof BitmapDrawable)
                {
                    bmp = ((BitmapDrawable) pageImage.getDrawable()).getBitmap();
                }

                try {
                    // The timestamp gives each share its own file in the app's external pictures
                    // folder. If writing throws IOException, bmpUri stays null and the chooser
                    // still opens, carrying the text and a null stream extra.
                    File file =  new File(getExternalFilesDir(Environment.DIRECTORY_PICTURES), "share_image_" + System.currentTimeMillis() + ".png");
                    FileOutputStream out = new FileOutputStream(file);
                    bmp.compress(Bitmap.CompressFormat.PNG, 90, out);
                    out.close();
                    bmpUri = Uri.fromFile(file);

                } catch (IOException e) {
                    e.printStackTrace();
                }

                Intent share = new Intent(Intent.ACTION_SEND);
                share.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);

                // text and image for sharing
                share.putExtra(Intent.EXTRA_TEXT, getString(R.string.APPLICATION_TITLE) + " - " + itemName + System.getProperty("line.separator") + "https://play.google.com/store/apps/details?id=" + getPackageName());
                share.putExtra(Intent.EXTRA_SUBJECT,getString(R.string.APPLICATION_TITLE));
                share.putExtra(Intent.EXTRA_STREAM, bmpUri);
                share.setType("*/*");
                startActivity(Intent.createChooser(share, "Share Link!"));

                /**THIS METHOD SHARE COUNT IMAGE**/
                new ShareCountUpdate().execute();


            }
        });

    }

    /**
     * Builds one page per list item from view_pager_cell, holding a zoomable TouchImageView loaded
     * by Picasso. Each page's view is also its key: isViewFromObject compares by identity, and
     * destroyItem removes that view.
     */
    private class ViewPagerAdapter extends PagerAdapter {

        private ArrayList<ImageData> itemData;
        Context context;
        private LayoutInflater inflater = null;

        public ViewPagerAdapter(Detail detail, ArrayList<ImageData> mArrayItem) {
            context = detail;
            itemData = mArrayItem;
            inflater = (LayoutInflater) context.getSystemService(LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            return itemData.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            inflater = (LayoutInflater) context.getSystemService(LAYOUT_INFLATER_SERVICE);
            // Inflating with attachToRoot false and then calling container.addView below is
            // needed, because the pager expects instantiateItem to add the page itself.
            View itemView = inflater.inflate(R.layout.view_pager_cell, container, false);

            TouchImageView imgpager = itemView.findViewById(R.id.imgpager);
            Picasso.with(Detail.this).load(Util.getBaseURLPhoto(itemData.get(position).getPhoto()))
                    .placeholder(R.drawable.defalt_img).into(imgpager);

            /**LIMIT ZOOMING**/
            imgpager.setMaxZoom(8f);
            container.addView(itemView);
            return itemView;
        }
    }

    /**SHOW A WARNING IF STORAGE PERMISSION WAS NOT GRANTED**/
    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case REQUEST_WRITE_STORAGE:
                //If the request is cancelled, the result arrays are empty
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                } else {
                    // Both a denial and a cancelled request, with empty results, show this toast;
                    // a grant does nothing.
                    Toast.makeText(Detail.this, "The app was not allowed to write to your storage. Hence, it cannot function properly. Please consider granting it this permission", Toast.LENGTH_LONG).show();
                }
        }

    }


}
