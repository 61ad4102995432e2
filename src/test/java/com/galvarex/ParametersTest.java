/*
 * Checks that Parameters reads app facts from the package and derives the device id from the
 * device settings, with an activity set up first in each test.
 */
package com.galvarex;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.os.Build;
import android.provider.Settings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.math.BigInteger;
import java.security.MessageDigest;

@RunWith(RobolectricTestRunner.class)
public class ParametersTest
{
	@Test
	public void appFactsComeFromTheManifest()
	{
		Robolectric.setupActivity( GalvaRexUnityActivity.class );
		assertEquals( "GalvaRex", Parameters.getAppName() );
		assertEquals( "galvarex.com.core", Parameters.getAppShortName() );
		assertEquals( "1.0.0", Parameters.getBundleVersion() );
		// The internal version is checked both as the string 1 and as the int 1.
		assertEquals( "1", Parameters.getBundleVersionInternal() );
		assertEquals( 1, Parameters.getBundleVersionInteger() );
	}

	@Test
	public void deviceIdIsTheHashedAndroidIdOrTheFingerprint() throws Exception
	{
		Activity activity = Robolectric.setupActivity( GalvaRexUnityActivity.class );
		Settings.Secure.putString( activity.getContentResolver(), Settings.Secure.ANDROID_ID, "3f2a9c71be04d5e8" );
		// Builds the expected id the same way: SHA-1 over the id's ISO-8859-1 bytes, printed by
		// %040x as 40 lowercase hex digits with leading zeros kept.
		byte[] digest = MessageDigest.getInstance( "SHA-1" ).digest( "3f2a9c71be04d5e8".getBytes( "ISO-8859-1" ) );
		assertEquals( String.format( "%040x", new BigInteger( 1, digest ) ), Parameters.getDeviceOdin1() );

		// Once the id is removed, the build fingerprint is expected instead.
		Settings.Secure.putString( activity.getContentResolver(), Settings.Secure.ANDROID_ID, null );
		assertEquals( Build.FINGERPRINT, Parameters.getDeviceOdin1() );
	}
}
