package me.kiip.sdk;

/**
 * Stand-in for the modal part of Kiip's poptart: it only holds its listeners.
 */
public class Modal
{
	public interface OnDismissListener
	{
		void onDismiss( Modal modal );
	}

	public interface OnShowListener
	{
		void onShow( Modal modal );
	}

	public interface VideoListener
	{
		void onVideoWillPlay();

		void onVideoStopped();
	}

	/**
	 * Stored only; Kiip's modal calls them on show, dismiss and video.
	 */
	private OnDismissListener onDismissListener;
	private OnShowListener onShowListener;
	private VideoListener videoListener;

	public void setOnDismissListener( OnDismissListener listener )
	{
		onDismissListener = listener;
	}

	public void setOnShowListener( OnShowListener listener )
	{
		onShowListener = listener;
	}

	public void setVideoListener( VideoListener listener )
	{
		videoListener = listener;
	}
}
