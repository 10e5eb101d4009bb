package com.ixmera.motorbike;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.widget.ImageView;

import com.google.android.gms.ads.AdRequest;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * The drawer's items and the helpers that the screens share: the app's server under BASE_URL,
 * the network check, the theme colour and file names on external storage.
 */
public class Util
{
	// BaseActivity dispatches a drawer item on its icon, so both arrays keep one order.
	public static final String[] ArrayData = {"HOME","CATEGORIES","TRENDING","MOST LIKED","MOST SHARED","OFFLINE","THEME","SHARE APP","MORE APPS","RATE APP","EXIT"};
	public static final int[] ArrayImage = {R.drawable.home,R.drawable.category,R.drawable.trending,R.drawable.like,R.drawable.share,R.drawable.offline,R.drawable.theme,R.drawable.app_share,R.drawable.more_app,R.drawable.rate,R.drawable.exit};

	public static boolean isNetworkAvailable(Context context)
	{
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no network this is null, which counts as offline.
		NetworkInfo info = cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	private static String getBaseURL()
	{
		return MainApplication.getAppContext().getString(R.string.BASE_URL);
	}

	/**
	 * The body that the server gives for BASE_URL + path, or null when it does not answer 200.
	 */
	private static String getFromURL(String path) throws IOException
	{
		// The path is appended with no separator, so BASE_URL must end in "/" for these paths and
		// the photo, thumb and mapp ones.
		HttpURLConnection conn = (HttpURLConnection) new URL(getBaseURL() + path).openConnection();
		try
		{
			if(conn.getResponseCode() != HttpURLConnection.HTTP_OK)
				return null;
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			// read returns -1 at the end of the stream, which ends the loop.
			for(int n; (n = in.read(buffer)) > 0;)
				out.write(buffer,0,n);
			in.close();
			// The body is always decoded as UTF-8, whatever charset the server names.
			return out.toString("UTF-8");
		}
		finally
		{
			// Runs on the early non-200 return too.
			conn.disconnect();
		}
	}

	public static ArrayList<ImageData> getFromURLArray(String path)
	{
		return getFromURLArray(path,"");
	}

	/**
	 * Reads a JSON array of objects with the keys prefix + "id", "name" and "photo". Callers call
	 * size() on the result, so any failure gives an empty list.
	 */
	public static ArrayList<ImageData> getFromURLArray(String path,String prefix)
	{
		ArrayList<ImageData> list = new ArrayList<>();
		try
		{
			// A null body from a non-200 answer fails here and is caught like any parse error.
			JSONArray array = new JSONArray(getFromURL(path));
			for(int i = 0; i < array.length(); i++)
			{
				JSONObject item = array.getJSONObject(i);
				// getString throws on a missing key, so one bad item fails the whole read.
				list.add(new ImageData(item.getString(prefix + "id"),item.getString(prefix + "name"),item.getString(prefix + "photo")));
			}
		}
		catch(Exception e)
		{
			// Items read before the failure are dropped, so the result is either complete or
			// empty.
			list.clear();
		}
		return list;
	}

	/**
	 * Reads a JSON object and gives its values for the comma-separated keys in their order; a
	 * missing value, or any failure, gives "" in its place.
	 */
	public static String[] getFromURLValues(String path,String keys)
	{
		String[] names = keys.split(",");
		String[] values = new String[names.length];
		Arrays.fill(values,"");
		try
		{
			JSONObject object = new JSONObject(getFromURL(path));
			for(int i = 0; i < names.length; i++)
				values[i] = object.optString(names[i]);
		}
		catch(Exception e)
		{
		}
		return values;
	}

	public static int stringToInt(String text)
	{
		try
		{
			// A null text also gives 0, because parseInt throws NumberFormatException for it.
			return Integer.parseInt(text);
		}
		catch(NumberFormatException e)
		{
			return 0;
		}
	}

	/**
	 * Calls BASE_URL + path and tells whether the server answered 200.
	 */
	public static boolean execFromURL(String path)
	{
		try
		{
			// The body itself is discarded.
			return getFromURL(path) != null;
		}
		catch(IOException e)
		{
			return false;
		}
	}

	public static String getBaseURLPhoto(String photo)
	{
		return getBaseURL() + "photo/" + photo;
	}

	public static String getBaseURLThumb(String photo)
	{
		return getBaseURL() + "thumb/" + photo;
	}

	public static String getBaseURLMApp(String photo)
	{
		return getBaseURL() + "mapp/" + photo;
	}

	public static AdRequest newAdRequest()
	{
		return new AdRequest.Builder().build();
	}

	/**
	 * Paints an icon in the saved theme colour, read as BaseActivity reads it.
	 */
	public static ColorFilter changeImageColor(ImageView imageView)
	{
		Context context = imageView.getContext();
		SharedPreferences prefs = context.getSharedPreferences("MY_PREFS_NAME",Context.MODE_PRIVATE);
		String color = prefs.getString("Color",context.getResources().getString(R.color.DEFAULT_COLOR));
		// SRC_IN keeps the icon's shape (its alpha) and replaces its colour.
		return new PorterDuffColorFilter(Color.parseColor(color),PorterDuff.Mode.SRC_IN);
	}

	/**
	 * The pattern with {0} as the first number from 1 whose file is not yet in the folder on
	 * external storage. With fullPath the folder is made and the whole path given, else the name.
	 */
	public static String getUniqueFileName(String folder,String pattern,boolean fullPath)
	{
		File dir = new File(Environment.getExternalStorageDirectory(),folder);
		if(fullPath)
			dir.mkdirs();
		File file;
		int number = 1;
		do
		{
			// Numbers are tried from 1 upwards. With "Image-{0}.jpg", if Image-1 and Image-2
			// exist, the result is Image-3.jpg.
			file = new File(dir,pattern.replace("{0}",String.valueOf(number++)));
		}
		while(file.exists());
		return fullPath ? file.getAbsolutePath() : file.getName();
	}
}
