/*
 * Shows a native Android alert dialog for Unity with up to three buttons, and reports which button
 * was pressed by sending its index ("0", "1" or "2") to a Unity object through UnitySendMessage.
 * Initialise sets the target object and method. Show builds and displays the dialog on the UI
 * thread. Hide and IsVisible act on the most recent dialog, which is held in the shared alert
 * field. Initialise should run before any button is pressed, because the listeners read the target
 * names when they fire.
 */
package com.galvarex;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.unity3d.player.UnityPlayer;

public class AlertView 
{
	/**
	 * The most recently built dialog. It is null until the first Show has run on the UI thread,
	 * and each later Show replaces it.
	 */
	private AlertDialog alert = null;
	/**
	 * Name of the Unity object and method that receive button indexes. They are read at click
	 * time, so a later Initialise also redirects presses on a dialog that is already showing.
	 */
	private String messageObject;
	private String responseMessage;
	
	public void Hide()
	{
		// Before any Show the field is null and this does nothing. The dismissal itself is posted
		// to the UI thread.
		if ( alert != null )
		{
		    UnityPlayer.currentActivity.runOnUiThread(
		            new Runnable() {
		                public void run() {
		                	alert.dismiss();
		                }
		            });
		}
	}
	public void Initialise( String messageObject, String responseMessage )
	{
		this.messageObject = messageObject;
		this.responseMessage = responseMessage;		
	}
	public boolean IsVisible()
	{
		// Reads the dialog state on the caller's thread. The result is false until a dialog
		// exists, and false again after that dialog is dismissed.
		boolean isVisible = false; 
		if ( alert != null )
		{
			isVisible = alert.isShowing();
		}
		return isVisible;
	}
	/**
	 * Replaces the button's own click handling with a listener that only reports the index. This
	 * bypasses the dialog's built-in dismiss after a click, so the dialog stays open. getButton
	 * only yields the button once the dialog has been shown, so this must run after show().
	 */
	private void reportOnly( int whichButton, final int index )
	{
		alert.getButton( whichButton ).setOnClickListener( new View.OnClickListener() {
			public void onClick( View view ) {
				UnityPlayer.UnitySendMessage( messageObject, responseMessage, Integer.toString( index ) );
			}
		});
	}
	public void Show( final String title, final String message, final String button0, final String button1, final String button2, final boolean displayAlways )
	{
	    UnityPlayer.currentActivity.runOnUiThread(
	            new Runnable() {
	                public void run() {
	        			if ( alert != null )
	        			{
	        				// The previous dialog is dismissed, and its reference is replaced by
	        				// the new one below.
	        				alert.dismiss();
	        			}
	            		
	        			// Not cancelable, so back presses and outside touches cannot close it;
	        			// only the buttons or Hide can.
	        			AlertDialog.Builder builder = new AlertDialog.Builder( UnityPlayer.currentActivity )
	        								.setTitle(title) 
	                                        .setMessage(message)
	                                        .setCancelable(false)                                        
	                                        .setPositiveButton(button0, new DialogInterface.OnClickListener() {
	                                        	public void onClick(DialogInterface dialog, int whichButton) {
	                                        		UnityPlayer.UnitySendMessage( messageObject, responseMessage, Integer.toString( 0 ) );
	                                        		if ( !displayAlways )
	                                        		{
	                                        			alert.dismiss();
	                                        		}
	                                        	}
	                                        });
	        			// The layout depends on which labels are non-null. With button2 set,
	        			// button1 is the neutral button (index 1) and button2 the negative one
	        			// (index 2). With only button1, it is negative with index 1. With neither,
	        			// only the positive button0 (index 0) appears; for example,
	        			// Show("T","M","OK",null,null,false) gives a single OK button that reports
	        			// "0".
	        			if (button2 != null)
	        			{
	        				builder.setNeutralButton(button1, new DialogInterface.OnClickListener(){
	                                        	public void onClick(DialogInterface dialog, int whichButton) {
	                                        		UnityPlayer.UnitySendMessage( messageObject, responseMessage, Integer.toString( 1 ) );
	                                        		if ( !displayAlways )
	                                        		{
	                                        			alert.dismiss();
	                                        		}
	                                        	}
	                                        }).setNegativeButton(button2, new DialogInterface.OnClickListener() {
	                                        	public void onClick(DialogInterface dialog, int whichButton) {
	                                        		UnityPlayer.UnitySendMessage( messageObject, responseMessage, Integer.toString( 2 ) );
	                                        		if ( !displayAlways )
	                                        		{
	                                        			alert.dismiss();
	                                        		}
	                                        	}
	                                        });
	        			}
	        			else if (button1 != null)
	        			{
	        				builder.setNegativeButton(button1, new DialogInterface.OnClickListener() {
	                                        	public void onClick(DialogInterface dialog, int whichButton) {
	                                        		UnityPlayer.UnitySendMessage( messageObject, responseMessage, Integer.toString( 1 ) );
	                                        		if ( !displayAlways )
	                                        		{
	                                        			alert.dismiss();
	                                        		}
	                                        	}
	                                        });
	        			}
	        			alert = builder.create();
	        			final Window w = alert.getWindow();
	        			
	        			// keep the window unfocusable while showing so the system UI stays hidden
	        			w.addFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM ); 
	        			alert.show();
	        			
	        			// A dialog button closes the dialog once its listener has run. With
	        			// displayAlways each button only reports its press, so the dialog stays open.
	        			if ( displayAlways )
	        			{
	        				reportOnly( DialogInterface.BUTTON_POSITIVE, 0 );
	        				if ( button2 != null )
	        				{
	        					reportOnly( DialogInterface.BUTTON_NEUTRAL, 1 );
	        					reportOnly( DialogInterface.BUTTON_NEGATIVE, 2 );
	        				}
	        				else if ( button1 != null )
	        				{
	        					reportOnly( DialogInterface.BUTTON_NEGATIVE, 1 );
	        				}
	        			}
	        			
	        			final View decorView = w.getDecorView(); 
	        			Utilities.HideSystemUI( w, decorView ); 
	        	        
	        			// Clearing NOT_FOCUSABLE once the system UI flags are applied lets the
	        			// dialog take input focus again; ALT_FOCUSABLE_IM stays set.
	        			w.clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
	                }
	            });
	}
}
