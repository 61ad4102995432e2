/*
 * Gathers device and app details for Unity through static getters: build fields, locale, carrier,
 * package label and version, and an identifier derived from the Android ID. Getters that need a
 * context read UnityPlayer.currentActivity. Most of them fall back to fixed defaults such as
 * "unknown", "0.0.0", 1 or "" when there is no activity or a lookup fails. The identifier path
 * runs getAndroidId and then SHA1, which uses convertToHex to produce a lowercase hex digest.
 * IsLowMemory and IsTablet classify the device from /proc/meminfo and from the screen
 * configuration.
 */
package com.galvarex;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.util.Log;

import com.unity3d.player.UnityPlayer;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.security.MessageDigest;
import java.util.Locale;

public class Parameters
{
	private static final String SHA1_ALGORITHM = "SHA-1"; 
	private static final String CHAR_SET = "iso-8859-1";
	
	private static boolean IsLowMemory()
	{
		// Stays 0 if the file cannot be read or the figure does not parse, and the threshold check
		// below treats 0 as low memory.
		int totalMem = 0;
		
		boolean is_low_memory = false;
	    
		RandomAccessFile reader;
		
		try
		{
			reader = new RandomAccessFile( "/proc/meminfo", "r" );
			String topLine;
			try
			{
				// First row should be -> 'MemTotal:         949660 kB'
				topLine = reader.readLine();
				Log.d( "ApplicationParams", "IsLowMemory() - " + topLine );
				
				// For example, "MemTotal:         949660 kB" becomes "949660" after the label, the
				// unit and the spaces are stripped.
				topLine = topLine.replace( "MemTotal:", "" );
				topLine = topLine.replace( "kB", "" );
				topLine = topLine.trim();
				
				try
				{
					totalMem = Integer.parseInt( topLine );
				}
				catch( NumberFormatException nfe )
				{
					totalMem = 0;
					Log.d( "ApplicationParams", "IsLowMemory() - error parsing: " + topLine + " switching to low_memory" );
				}
			} 
			catch (IOException e) 
			{
				e.printStackTrace();
			}

			
		} 
		catch (IOException e)
		{
			e.printStackTrace();
		}
		
		// The threshold is in kB, as read from the file: 949660 gives false and 512000 gives true.
		if ( totalMem < 800000 )
		{
			is_low_memory = true;
		}
		Log.d( "ApplicationParams", "IsLowMemory() - is_low_memory: " + is_low_memory );
		return is_low_memory;
	}
	
	private static boolean IsTablet()
	{
		boolean isTablet = false;
		
		Activity activity = UnityPlayer.currentActivity;
		if ( activity != null )
		{
			// The masked size bits hold the screen size class, so >= LARGE accepts both large and
			// extra-large screens.
			int deviceSize = ( activity.getResources().getConfiguration().screenLayout 
			        & Configuration.SCREENLAYOUT_SIZE_MASK ); 
			
			Log.d( "ApplicationParams", "IsTablet() - deviceSize: " + deviceSize + " Configuration.SCREENLAYOUT_SIZE_LARGE: " + Configuration.SCREENLAYOUT_SIZE_LARGE );
			
			isTablet = deviceSize >= Configuration.SCREENLAYOUT_SIZE_LARGE; 
			if ( isTablet )
			{
				DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
				
				Log.d( "ApplicationParams", "IsTablet() - DisplayMetrics.densityDpi: " + metrics.densityDpi );
				
				// A large screen only counts as a tablet when its density is above low density.
				isTablet = ( metrics.densityDpi > DisplayMetrics.DENSITY_LOW );
			}
			
			Log.d( "ApplicationParams", "IsTablet() - isTablet: " + isTablet );
		}
		else
		{
			Log.d( "ApplicationParams", "IsTablet() - called before activity instanciated" );
		}
		
		return isTablet;
	}
	
	/**
	 * Returns the lowercase hex SHA-1 of the text's ISO-8859-1 bytes, which is 40 characters for
	 * the 20-byte digest. If hashing throws, the input is returned unchanged.
	 */
	private static String SHA1(String text) 
	{ 
		String result = text;
		try 
		{ 
				MessageDigest md; 
	    
		    md = MessageDigest.getInstance( SHA1_ALGORITHM ); 
	    
		    md.update( text.getBytes( CHAR_SET ), 0, text.length() );
		    byte[] sha1hash = md.digest();
		    result = convertToHex( sha1hash );
		} 
		catch ( Exception e ) 
		{ 
			Log.d( "ApplicationParams", "Error generating generating " + SHA1_ALGORITHM + e.toString() ); 
		}
		return result; 
	}
	
	/**
	 * Writes two lowercase hex digits per byte, high nibble first. The do-while runs twice per
	 * byte as two_halfs goes from 0 to 1. For example, byte 0xA3 (-93) gives "a3".
	 */
	private static String convertToHex( byte[] data ) 
	{ 
		StringBuffer buf = new StringBuffer(); 
		for ( int i = 0; i < data.length; i++ ) 
		{ 
			// >>> acts on the sign-extended int, and the mask keeps only bits 4 to 7, so negative
			// bytes still give 0 to 15. For example, -93 shifts to 0x0FFFFFFA, which masks to 10,
			// written as 'a'.
			int halfbyte = (data[ i ] >>> 4) & 0x0F; 
			int two_halfs = 0; 
			do
			{ 
				if ((0 <= halfbyte) && (halfbyte <= 9) ) 
				{
					buf.append( (char) ('0' + halfbyte) ); 
				}
				else
				{
					buf.append( (char) ('a' + (halfbyte - 10)) ); 
				}
				halfbyte = data[ i ] & 0x0F; 
			} 
			while(two_halfs++ < 1); 
		}
		return buf.toString(); 
	}
	
	static public String getAppName()
	{
		String name = "unknown";
		
		Activity activity = UnityPlayer.currentActivity;
		if ( activity != null )
		{
			PackageManager packageManager = activity.getBaseContext().getPackageManager();
			if(packageManager != null)
			{
				try 
				{
					// The label of the current activity's component, loaded through the package
					// manager.
					name = packageManager.getActivityInfo(activity.getComponentName(), 0).loadLabel(packageManager).toString();
				} 
				catch (PackageManager.NameNotFoundException e) 
				{
					Log.d( "ApplicationParams", "Error getting app name: " + e.toString() );
				}
			}
		}
		return name;
	}
	
	static public String getAppShortName()
	{
		String shortName = "unknown";
		
		Activity activity = UnityPlayer.currentActivity;
		if ( activity != null )
		{
			shortName = activity.getBaseContext().getPackageName();
		}
		
		return shortName;
	}
	
	static public String getAndroidId()
	{
		String name = "";
		
		Activity activity = UnityPlayer.currentActivity;
		if ( activity != null )
		{
			try
			{
				name = Settings.Secure.getString( activity.getBaseContext().getContentResolver(), Settings.Secure.ANDROID_ID );
				
				// return the device id instead if we get a bad android_id from the android API
				if( "9774d56d682e549c".equals(name) || name == null )
				{
					TelephonyManager tm = (TelephonyManager) activity.getBaseContext().getSystemService( Context.TELEPHONY_SERVICE );
					name = tm.getDeviceId();			
				}
			}
			catch(Exception e)
			{
				Log.d( "ApplicationParams", "Error getting androidId: " + e.toString() );
			}
		}

		return name;
	}
	
	static public String getDeviceOdin1()
	{
		String id = getAndroidId(); 
		// When the id is null or is the empty default left by a missing activity, the build
		// fingerprint is used; otherwise the id is returned as its SHA-1 hex digest.
		if ( id == null || id == "" )
		{
			id = Build.FINGERPRINT;
		}
		else
		{
			id = SHA1( id );
		}
		
		return id;
	}
	static public String getBundleVersion()
	{
		// The defaults "0.0.0" here, "1" and 1 in the two getters below are returned when there is
		// no activity or the package lookup fails.
		String version = "0.0.0";
		
		Activity activity = UnityPlayer.currentActivity;
		if ( activity != null )
		{
			try 
			{
				PackageInfo packageInfo = activity.getBaseContext().getPackageManager().getPackageInfo( activity.getBaseContext().getPackageName(), 0 );
				if(packageInfo != null)
					version = packageInfo.versionName;
			} 
			catch (PackageManager.NameNotFoundException e) 
			{
				Log.d( "ApplicationParams", "Error getting bundle version: " + e.toString() );
			}
		}

		return version;
	}
	static public String getBundleVersionInternal()
	{
		String version = "1";
		
		Activity activity = UnityPlayer.currentActivity;
		if ( activity != null )
		{
			try 
			{
				PackageInfo packageInfo = activity.getBaseContext().getPackageManager().getPackageInfo( activity.getBaseContext().getPackageName(), 0 );
				if(packageInfo != null)
					version = String.valueOf( packageInfo.versionCode );
			} 
			catch (PackageManager.NameNotFoundException e) 
			{
				Log.d( "ApplicationParams", "Error getting bundle version internal: " + e.toString() );
			}
		}
		
		return version;
	}
	
	static public int getBundleVersionInteger()
	{
		int version = 1;
		
		Activity activity = UnityPlayer.currentActivity;
		if ( activity != null )
		{
			try 
			{
				PackageInfo packageInfo = activity.getBaseContext().getPackageManager().getPackageInfo( activity.getBaseContext().getPackageName(), 0 );
				if(packageInfo != null)
					version = packageInfo.versionCode;
			} 
			catch (PackageManager.NameNotFoundException e) 
			{
				Log.d( "ApplicationParams", "Error getting bundle version internal: " + e.toString() );
			}
		}

		return version;
	}
	
	static public String getDevice()
	{
		// Joins model and device with " - ", e.g. a model "X1" and device "x1dev" give "X1 -
		// x1dev".
		return Build.MODEL + " - " + Build.DEVICE;
	}
	
	static public String getDeviceShort()
	{
		return Build.DEVICE;
	}
	
	static public String getBrand()
	{
		return Build.BRAND;
	}
	
	static public String getModel()
	{
		return Build.MODEL;
	}
	
	static public String getManufacturer()
	{
		return Build.MANUFACTURER;		
	}

	static public String getHardware()
	{
		return Build.HARDWARE;
	}

	static public String getCarrier()
	{
		String carrierCode = "";
		
		// The activity is not checked for null: a null activity throws inside the try, which is
		// logged, and the empty string is returned.
		Activity activity = UnityPlayer.currentActivity; 
		try
		{		
			TelephonyManager tm = (TelephonyManager) activity.getBaseContext().getSystemService(Context.TELEPHONY_SERVICE);
			if ( tm != null )
			{
				carrierCode = tm.getNetworkOperator();
				
				// on a CDMA phone with a ready sim card, get the carrier code from the sim operator
				if ( tm.getPhoneType() == TelephonyManager.PHONE_TYPE_CDMA && tm.getSimState() == TelephonyManager.SIM_STATE_READY )
				{
					carrierCode = tm.getSimOperator();
				}
			}
		}
		catch(Exception e)
		{
			Log.d( "ApplicationParams", "Error getting carrier: " + e.toString() );
		}
		
		return carrierCode;
	}

	static public String getSdkVersion()
	{
		return String.valueOf( Build.VERSION.SDK_INT );
	}
	
	static public String getOsVersion()
	{
		// The kernel version from the os.version property, joined by "_" to the build's
		// incremental value.
		return System.getProperty( "os.version" ) + "_" + Build.VERSION.INCREMENTAL;
	}
	
	static public String getLocale()
	{
		// Returns the default locale's country code, not its language; getDefaultLanguage gives
		// the language.
		return Locale.getDefault().getCountry();
	}
	
	static public String getDefaultLanguage()
	{
		return Locale.getDefault().getLanguage();
	}
}
