/*
 * Shows the images in the offline folder on external storage as a grid, newest first, and opens a
 * tapped one with whatever app handles viewing images. onCreate lists and sorts the files once.
 * The adapter and the click listener both index the same files array, so a grid position always
 * names the same file in both.
 */
package com.ixmera.motorbike;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.Arrays;
import java.util.Comparator;

/**
 * The images that Detail saved for offline use in OFFLINE_FOLDER, newest first. A tap opens one in
 * the device's image viewer.
 */
public class Offline extends BaseActivity
{
	GridView grid;
	File[] files;
	RelativeLayout relList,relNodata;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		// These fields are filled before super.onCreate, so they are already in place when the
		// base class's onCreate runs.
		contentView = R.layout.activity_offline;
		TITLE = "OFFLINE";
		super.onCreate(savedInstanceState);

		relList = findViewById(R.id.relList);
		relNodata = findViewById(R.id.relNodata);
		grid = findViewById(R.id.grid);

		files = new File(Environment.getExternalStorageDirectory(),getString(R.string.OFFLINE_FOLDER)).listFiles();
		// listFiles gives null when the folder does not exist or cannot be read, so an empty array
		// stands in to keep the sort and the adapter working.
		if(files == null)
			files = new File[0];
		Arrays.sort(files,new Comparator<File>()
		{
			@Override
			public int compare(File a,File b)
			{
				// Arguments are swapped for descending order: for a file changed at 100 and one at
				// 200, compare(a=100, b=200) returns 1, so the older file goes after the newer
				// one.
				return Long.compare(b.lastModified(),a.lastModified());
			}
		});
		// With no files the no-data panel replaces the list; the adapter is still set, on the
		// empty array.
		if(files.length == 0)
		{
			relList.setVisibility(View.GONE);
			relNodata.setVisibility(View.VISIBLE);
		}

		grid.setAdapter(new ArrayAdapter<File>(this,R.layout.grid_single,files)
		{
			@Override
			@SuppressLint("InflateParams")
			public View getView(int position,View convertView,ViewGroup parent)
			{
				View vi = convertView;
				// A recycled cell is reused, so a new one is inflated only for the first cells.
				if(convertView == null)
					vi = getLayoutInflater().inflate(R.layout.grid_single,null);
				ImageView grid_image = vi.findViewById(R.id.grid_image);
				Picasso.with(Offline.this).load(files[position]).placeholder(R.drawable.defalt_img).into(grid_image);
				return vi;
			}
		});

		grid.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent,View view,int position,long id)
			{
				Intent iv = new Intent(Intent.ACTION_VIEW);
				// The viewer gets a file URI for the tapped file, with a generic image type.
				iv.setDataAndType(Uri.fromFile(files[position]),"image/*");
				startActivity(iv);
			}
		});
	}
}
