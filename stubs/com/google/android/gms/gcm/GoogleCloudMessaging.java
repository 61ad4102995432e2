package com.google.android.gms.gcm;

import android.content.Context;
import android.content.Intent;

import java.io.IOException;
import java.util.UUID;

/**
 * Stand-in for Google Cloud Messaging, whose server can't be had here. A registration is made on
 * the device: a new id for this app and sender each time.
 */
public class GoogleCloudMessaging
{
	public static final String MESSAGE_TYPE_MESSAGE = "gcm";
	public static final String MESSAGE_TYPE_DELETED = "deleted_messages";
	public static final String MESSAGE_TYPE_SEND_ERROR = "send_error";

	private final Context context;

	private GoogleCloudMessaging( Context context )
	{
		this.context = context;
	}

	public static GoogleCloudMessaging getInstance( Context context )
	{
		return new GoogleCloudMessaging( context.getApplicationContext() );
	}

	public String register( String senderId ) throws IOException
	{
		if ( senderId == null || senderId.isEmpty() )
		{
			throw new IOException( "INVALID_SENDER" );
		}
		return context.getPackageName() + ":" + senderId + ":" + UUID.randomUUID();
	}

	public void unregister() throws IOException
	{
	}

	public String getMessageType( Intent intent )
	{
		String type = intent.getStringExtra( "message_type" );
		return type != null ? type : MESSAGE_TYPE_MESSAGE;
	}
}
