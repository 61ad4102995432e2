package me.kiip.sdk;

/**
 * Stand-in for the notification part of Kiip's poptart: it holds its listeners and tells the show
 * listener when the poptart shows it.
 */
public class Notification
{
	public interface OnClickListener
	{
		void onClick( Notification notification );
	}

	public interface OnDismissListener
	{
		void onDismiss( Notification notification );
	}

	public interface OnShowListener
	{
		void onShow( Notification notification );
	}

	private OnClickListener onClickListener;
	private OnDismissListener onDismissListener;
	private OnShowListener onShowListener;

	public void setOnClickListener( OnClickListener listener )
	{
		onClickListener = listener;
	}

	public void setOnDismissListener( OnDismissListener listener )
	{
		onDismissListener = listener;
	}

	public void setOnShowListener( OnShowListener listener )
	{
		onShowListener = listener;
	}

	void show()
	{
		if ( onShowListener != null )
		{
			onShowListener.onShow( this );
		}
	}
}
