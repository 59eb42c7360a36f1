package com.alriria.appcontrol;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;

import com.alriria.util.Util;

import java.util.Locale;

/**
 * This device, install and user, as the app control filters test them.
 */
public class ClientInfo
{
	private static final String LOG_TAG = "ClientInfo";

	private final Context context;
	private final String uid;
	private final int clientId;

	public ClientInfo(Context context)
	{
		this.context = context.getApplicationContext();
		this.uid = Util.getAlririaPublicId(context);
		// The user's bucket from 0 to 99, for the id filters; the group id is its tens digit.
		this.clientId = Math.abs(uid.hashCode() % 100);
	}

	public int getAndroidVersion()
	{
		return Util.getAndroidVersion();
	}

	public int getClientId()
	{
		return clientId;
	}

	public String getCountryCode()
	{
		return Locale.getDefault().getCountry();
	}

	public String getDevice()
	{
		return Build.MODEL;
	}

	public int getFirstVersion()
	{
		return Util.getFirstInstalledVersion(context);
	}

	public int getGroupId()
	{
		return clientId / 10;
	}

	/**
	 * Free internal storage in MB.
	 */
	public long getInternalStorage()
	{
		return new StatFs(Environment.getDataDirectory().getPath()).getAvailableBytes() / (1024 * 1024);
	}

	public String getMarket()
	{
		return Util.getMarket(context, null, null);
	}

	public int getMemoryClass()
	{
		return Util.getMemoryClass(context);
	}

	public String getPackageName()
	{
		return context.getPackageName();
	}

	public String getUid()
	{
		return uid;
	}

	public int getVersion()
	{
		try
		{
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
		}
		catch (PackageManager.NameNotFoundException e)
		{
			return 0;
		}
	}

	public boolean isPackageInstalled(String packageName)
	{
		return Util.isPackageInstalled(context, packageName);
	}
}
