package com.ixmera.motorbike;

/**
 * One entry of a list from the server: a wallpaper, a category or another app.
 */
public class ImageData
{
	/**
	 * Fields are set only in the constructor and no setter changes them.
	 */
	private String id, name, photo;

	public ImageData(String id,String name,String photo)
	{
		this.id = id;
		this.name = name;
		this.photo = photo;
	}

	public String getId()
	{
		return id;
	}

	public String getName()
	{
		return name;
	}

	public String getPhoto()
	{
		return photo;
	}
}
