package me.kiip.sdk;

import android.app.Application;

import java.util.Date;

/**
 * Stand-in for the Kiip rewards SDK, a service that can't be had here. No network: sessions
 * start and end at once, a session fails to start without an app key, and a moment with an id
 * earns a poptart.
 */
public class Kiip
{
	public interface Callback
	{
		void onFailed( Kiip kiip, Exception exception );

		void onFinished( Kiip kiip, Poptart poptart );
	}

	public interface OnContentListener
	{
		void onContent( Kiip kiip, String productCurrency, int quantity, String productName, String tkn );
	}

	private static Kiip instance;

	private final Application application;
	private final String appKey;
	private final String appSecret;
	private OnContentListener onContentListener;
	private Date birthday;
	private String email;
	private String gender;
	private boolean testMode;

	private Kiip( Application application, String appKey, String appSecret )
	{
		this.application = application;
		this.appKey = appKey;
		this.appSecret = appSecret;
	}

	public static Kiip init( Application application, String appKey, String appSecret )
	{
		return new Kiip( application, appKey, appSecret );
	}

	public static Kiip getInstance()
	{
		return instance;
	}

	public static void setInstance( Kiip kiip )
	{
		instance = kiip;
	}

	public void setOnContentListener( OnContentListener listener )
	{
		onContentListener = listener;
	}

	public void startSession( Callback callback )
	{
		if ( appKey == null || appKey.isEmpty() )
		{
			callback.onFailed( this, new IllegalStateException( "no app key" ) );
		}
		else
		{
			callback.onFinished( this, null );
		}
	}

	public void endSession( Callback callback )
	{
		callback.onFinished( this, null );
	}

	public void saveMoment( String momentId, Callback callback )
	{
		if ( momentId == null || momentId.isEmpty() )
		{
			callback.onFailed( this, new IllegalArgumentException( "no moment id" ) );
		}
		else
		{
			callback.onFinished( this, new Poptart( new Notification(), new Modal() ) );
		}
	}

	/**
	 * The value is dropped in this stub, which saves the moment as the two-argument form does,
	 * whereas the Kiip SDK sends the value along with the moment.
	 */
	public void saveMoment( String momentId, double value, Callback callback )
	{
		saveMoment( momentId, callback );
	}

	public void setBirthday( Date birthday )
	{
		this.birthday = birthday;
	}

	public void setEmail( String email )
	{
		this.email = email;
	}

	public void setGender( String gender )
	{
		this.gender = gender;
	}

	public void setTestMode( boolean testMode )
	{
		this.testMode = testMode;
	}
}
