/*
 * Holds one product's logo resource id plus its name, description and package name, which are
 * resolved to strings once at construction, so the getters need no Context.
 */
package com.solbelor.ad;

import android.content.Context;

public class Product
{
	private int		_logoResId;
	private String	_name;
	private String	_description;
	private String	_packageName;

	/**
	 * Each string id must exist in the context's resources, or getString throws; the logo id is
	 * stored unresolved.
	 */
	public Product(final Context context, final int logoResId, int nameResId, final int descriptionResId,
			final int packageNameResId)
	{
		_logoResId = logoResId;
		_name = context.getString(nameResId);
		_description = context.getString(descriptionResId);
		_packageName = context.getString(packageNameResId);
	}

	public int getLogoResId()
	{
		return _logoResId;
	}

	public String getName()
	{
		return _name;
	}

	public String getDescription()
	{
		return _description;
	}

	public String getPackageName()
	{
		return _packageName;
	}

}
