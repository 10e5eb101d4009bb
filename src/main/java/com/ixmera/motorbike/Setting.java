package com.ixmera.motorbike;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;

/**
 * The theme colours as swatches. A tap saves the colour as "Color", which BaseActivity reads for
 * the action bar, the drawer and the buttons, and recreates the screen in it.
 */
public class Setting extends BaseActivity
{
	String[] colors;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		contentView = R.layout.activity_setting;
		TITLE = "THEME";
		super.onCreate(savedInstanceState);

		colors = getResources().getStringArray(R.array.THEME_COLORS);
		GridView grid = findViewById(R.id.grid);
		grid.setAdapter(new ArrayAdapter<String>(this,R.layout.grid_single,colors)
		{
			@Override
			@SuppressLint("InflateParams")
			public View getView(int position,View convertView,ViewGroup parent)
			{
				View vi = convertView;
				if(convertView == null)
					vi = getLayoutInflater().inflate(R.layout.grid_single,null);
				// Color.parseColor throws IllegalArgumentException on text it cannot read. Every
				// THEME_COLORS entry must be a #RRGGBB, #AARRGGBB or named colour.
				vi.findViewById(R.id.grid_image).setBackgroundColor(Color.parseColor(colors[position]));
				return vi;
			}
		});

		grid.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent,View view,int position,long id)
			{
				// commit writes at once, so the colour is stored before recreate rebuilds the
				// screen and reads it again.
				prefs.edit().putString("Color",colors[position]).commit();
				recreate();
			}
		});
	}
}
