package me.kiip.sdk;

import android.content.Context;
import android.content.DialogInterface;

/**
 * Stand-in for Kiip's reward poptart: a notification and a modal. Showing it tells its own show
 * listener and its notification's; dismissing it tells its dismiss listener.
 */
public class Poptart implements DialogInterface
{
	private final Notification notification;
	private final Modal modal;
	private Object tag;
	private DialogInterface.OnShowListener onShowListener;
	private DialogInterface.OnDismissListener onDismissListener;

	Poptart( Notification notification, Modal modal )
	{
		this.notification = notification;
		this.modal = modal;
	}

	public Notification getNotification()
	{
		return notification;
	}

	public Modal getModal()
	{
		return modal;
	}

	public void setTag( Object tag )
	{
		this.tag = tag;
	}

	public void setOnShowListener( DialogInterface.OnShowListener listener )
	{
		onShowListener = listener;
	}

	public void setOnDismissListener( DialogInterface.OnDismissListener listener )
	{
		onDismissListener = listener;
	}

	public void show( Context context, boolean animated )
	{
		if ( onShowListener != null )
		{
			onShowListener.onShow( this );
		}
		if ( notification != null )
		{
			notification.show();
		}
	}

	@Override
	public void cancel()
	{
		dismiss();
	}

	@Override
	public void dismiss()
	{
		if ( onDismissListener != null )
		{
			onDismissListener.onDismiss( this );
		}
	}
}
