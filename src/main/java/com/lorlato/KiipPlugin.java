package com.lorlato;

import android.app.Activity;
import android.content.DialogInterface;
import android.util.Log;

import com.unity3d.player.UnityPlayer;

import java.util.Date;

import me.kiip.sdk.Kiip;
import me.kiip.sdk.Modal;
import me.kiip.sdk.Notification;
import me.kiip.sdk.Poptart;

/**
 * Bridges the Kiip SDK to Unity. Every SDK event goes as a message to the Unity game object
 * "Kiip", with the event name as the method. One object listens to the poptart, its notification
 * and its modal, so the overloaded onShow and onDismiss methods are told apart only by parameter
 * type.
 */
public class KiipPlugin implements DialogInterface.OnDismissListener, DialogInterface.OnShowListener, 
                                    Kiip.Callback, Kiip.OnContentListener, 
                                    Modal.OnDismissListener, Modal.OnShowListener, Modal.VideoListener,
                                    Notification.OnClickListener, Notification.OnDismissListener, Notification.OnShowListener {
	private static final String TAG = "KiipPlugin";
	/**
	 * Created lazily by instance(). Every callback registered with the SDK lands on this object.
	 */
	private static KiipPlugin _instance = null;
	
	/** activity used to perform UI operations; when set, messages are logged instead of sent to Unity */
	public Activity _activity = null;
	
	/** tracks whether SDK has been initialized */
	private boolean _sdkInitialized = false;
	
	/** locally maintained Poptart */
	private Poptart _localPoptart;
	
	/**
	 * With no _activity set, messages go to Unity. Once one is set they are only logged, so no
	 * Unity player is needed.
	 */
	private void UnitySendMessage(String gameObject, String methodName, String parameter) {
		if (_activity == null) {
			UnityPlayer.UnitySendMessage(gameObject, methodName, parameter);
		} else {
			Log.i(TAG, "UnitySendMessage: " + methodName + ", " + parameter);
		}
	}
	
	/** returns the current activity */
	private Activity getActivity() {
		// Falls back to Unity's current activity, so every UI call needs one of the two to be
		// non-null.
		return _activity != null ? _activity : UnityPlayer.currentActivity;
	}
	
	/** returns the singleton instance of this class */
	public static KiipPlugin instance() {
		if (_instance == null) {
			_instance = new KiipPlugin();
		}
		return _instance;
	}
	
	/**
	 * Displays the given poptart (if non-null).
	 * 
	 * @param poptart to be displayed
	 */
	private void showRemotePoptart(final Poptart poptart) {
		if (poptart == null) {
			Log.i(TAG, "null poptart. nothing to show");
		} else {
			// Listeners are attached on the UI thread before show(), so the first show events
			// already reach this object.
			getActivity().runOnUiThread(new Runnable() {
				public void run() {
					Notification notification = poptart.getNotification(); // get a reference to the notification
					Modal modal = poptart.getModal(); // get a reference to the modal
					
					// Tags the poptart with the hash code of the activity it is about to be shown
					// on.
					poptart.setTag(getActivity().hashCode());
					poptart.setOnShowListener(KiipPlugin.this); // listen to the onShow event from the poptart
					poptart.setOnDismissListener(KiipPlugin.this); // listen to the onDismiss event from the poptart
					
					if (notification != null) {
						notification.setOnShowListener(KiipPlugin.this); // listen to the onShow event from the notification
						notification.setOnClickListener(KiipPlugin.this); // listen to the onClick event from the notification
						notification.setOnDismissListener(KiipPlugin.this); // listen to the onDismiss event from the notification
					}
	
					if (modal != null) {
						modal.setOnShowListener(KiipPlugin.this); // listen to the onShow event from the modal
						modal.setOnDismissListener(KiipPlugin.this); // listen to the onDismiss event from the modal
						modal.setVideoListener(KiipPlugin.this);
					}

					poptart.show(getActivity(), true);
				}
			});
		}
	}
	
	/** Ends the server-side session. */
	public void endSession() {
		if (_sdkInitialized) {
			getActivity().runOnUiThread(new Runnable() {
				public void run() {
			    	Kiip.getInstance().endSession(new Kiip.Callback(){
			    		public void onFailed(Kiip kiip, Exception exception) {
			    			// Failures here are only logged and Unity is not told. A null
			    			// exception message is replaced by a fixed text.
			    			Log.i(TAG, "failed to end session: " + (exception.getMessage() == null ? "Kiip Network Error" : exception.getMessage()));
			    		}

			    		public void onFinished(Kiip kiip, Poptart poptart) {
			    			Log.i(TAG, "session ended");
			    		}
			    	});
				}
			});
		}
	}
	
	/**
	 * Initializes the Kiip SDK.
	 * 
	 * @param appKey is the key associated with your app
	 * @param appSecret is the secret associated with your app
	 */
	public void init(final String appKey, final String appSecret) {
		// All SDK setup runs on the UI thread, and _sdkInitialized only turns true there. Calls
		// made before this runnable executes are dropped silently by the guards below.
		getActivity().runOnUiThread(new Runnable() {
			public void run() {
				Kiip.setInstance(Kiip.init(getActivity().getApplication(), appKey, appSecret));
				Kiip.getInstance().setOnContentListener(KiipPlugin.this);
				_sdkInitialized = true;
				
				// start the session
				instance().startSession();
			}
		});
	}
	
	/**
	 * Kiip.OnContentListener callback called when content is available.
	 * 
	 * @param kiip instance used to produce the event
	 * @param productCurrency to be rewarded
	 * @param quantity of products to be rewarded
	 * @param productName to be rewarded
	 * @param tkn used to verify callback
	 */
	public void onContent(Kiip kiip, String productCurrency, int quantity, String productName, String tkn) {
		// Sends one comma-joined string: "coins", 5, "Gold", "t" becomes "coins,5,Gold,t".
		UnitySendMessage("Kiip", "onContent", String.format("%s,%d,%s,%s", productCurrency, quantity, productName, tkn));
	}

	/**
	 * Notification.OnClickListener callback called when the notification has been clicked.
	 * 
	 * @param notification that has been clicked
	 */
	public void onClick(Notification notification) {
		UnitySendMessage("Kiip", "onClickNotification", "");
	}

	/**
	 * DialogInterface.OnDismissListener callback called after the poptart has been dismissed.
	 * 
	 * @param dialogInterface that has been dismissed
	 */
	@Override
	public void onDismiss(DialogInterface dialogInterface) {
		UnitySendMessage("Kiip", "onDismissPoptart", "");
	}
	
	public void onDismiss(Modal modal) {
		UnitySendMessage("Kiip", "onDismissModal", "");
	}
	
	public void onDismiss(Notification notification) {
		UnitySendMessage("Kiip", "onDismissNotification", "");
	}
	
	/**
	 * Kiip.Callback callback called when saveMoment call failed.
	 * 
	 * @param kiip that failed to save the moment
	 * @param exception thrown during the save process
	 */
	public void onFailed(Kiip kiip, Exception exception) {
		UnitySendMessage("Kiip", "onSaveMomentFailed", "Kiip Save Moment Error");
	}

	/**
	 * Kiip.Callback callback called when saveMoment call completed.
	 * 
	 * @param kiip instance used to save the moment
	 * @param poptart to be displayed
	 */
	public void onFinished(Kiip kiip, Poptart poptart) {
		// Unity only learns whether a poptart came back. The poptart itself is held here until
		// showPoptart().
		if (poptart != null) {
			UnitySendMessage("Kiip", "onSaveMomentFinished", "true");
		} else {
			UnitySendMessage("Kiip", "onSaveMomentFinished", "false");
		}
		
		// cache the "received" poptart for later display-time
		_localPoptart = poptart;
	}

	/**
	 * DialogInterface.OnShowListener callback called before the poptart is shown.
	 * 
	 * @param dialogInterface that will be shown
	 */
	public void onShow(DialogInterface dialogInterface) {
		UnitySendMessage("Kiip", "onShowPoptart", "");
	}

	/**
	 * Modal.OnShowListener callback called before the modal is shown.
	 * 
	 * @param modal that will be shown
	 */
	public void onShow(Modal modal) {
		UnitySendMessage("Kiip", "onShowModal", "");
	}
	
	public void onShow(Notification notification) {
		UnitySendMessage("Kiip", "onShowNotification", "");
	}

	/**
	 * Modal.VideoListener callback fired after the video did finish playing.
	 */
	public void onVideoStopped() {
		UnitySendMessage("Kiip", "onVideoDismiss", "");
	}

	/**
	 * Modal.VideoListener callback fired before the video will play.
	 */
	@Override
	public void onVideoWillPlay() {
		UnitySendMessage("Kiip", "onVideoShow", "");
	}

	/**
	 * Saves the given moment within the context of the game.
	 * 
	 * @param momentId user's app moment
	 * @param value of the score or 0 for none
	 */
	public void saveMoment(final String momentId, final double value) {
		if (_sdkInitialized) {
			getActivity().runOnUiThread(new Runnable() {
				public void run() {
					// Zero or negative values take the overload without a value.
					if (value > 0) {
						// The result comes back through onFinished or onFailed of this object.
						Kiip.getInstance().saveMoment(momentId, value, KiipPlugin.this);
					} else {
						Kiip.getInstance().saveMoment(momentId, KiipPlugin.this);
					}
				}
			});
		}
	}
	
	/**
	 * Sets the birthday of the player.
	 * 
	 * @param timestamp - expressed in seconds
	 */
	public void setBirthday(int timestamp) {
		// These setters run on the calling thread, unlike the session and moment calls.
		if (_sdkInitialized) {
			// 1000L widens to long before multiplying. 1,000,000,000 s gives 1,000,000,000,000 ms,
			// which would overflow an int.
			Kiip.getInstance().setBirthday(new Date(timestamp * 1000L));
		}
	}
	
	/** 
	 * Sets the email address for this player. 
	 * 
	 * @param email address
	 */
	public void setEmail(String email) {
		if (_sdkInitialized) {
			Kiip.getInstance().setEmail(email);
		}
	}
	
	/**
	 * Sets the gender of the player. 
	 * 
	 * @param gender of the player
	 */
	public void setGender(String gender) {
		if (_sdkInitialized) {
			Kiip.getInstance().setGender(gender);
		}
	}
	
	/** 
	 * Enables/disables test mode.
	 * 
	 * @param testMode is true/false
	 */
	public void setTestMode(boolean testMode) {
		if (_sdkInitialized) {
			Kiip.getInstance().setTestMode(testMode);
		}
	}
	
	/** Displays the most recent poptart received (if any). */
	public void showPoptart() {
		// One-shot: the cache is cleared once handed over. Later calls show nothing until another
		// saveMoment finishes with a poptart.
		if (_localPoptart != null) {
			showRemotePoptart(_localPoptart);
			_localPoptart = null;
		}
	}
	
	/** Starts the server-side session. */
	public void startSession() {
		if (_sdkInitialized) {
			getActivity().runOnUiThread(new Runnable() {
				public void run() {
					Kiip.getInstance().startSession(new Kiip.Callback() {
						public void onFailed(Kiip kiip, Exception exception) {
							// Exception details are not passed on to Unity.
							UnitySendMessage("Kiip", "sessionFailedToStart", "Kiip Network Error");
						}

						public void onFinished(Kiip kiip, Poptart poptart) {
							// A poptart received here is shown at once rather than cached for
							// showPoptart().
							UnitySendMessage("Kiip", "sessionStarted", "");

							// show the poptart received on session start, if any
							showRemotePoptart(poptart);
						}
					});
				}
			});
		}
	}
}
