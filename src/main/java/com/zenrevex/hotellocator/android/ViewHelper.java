/*
 * Wraps one Activity with helpers that show toasts, alert dialogs and a progress spinner, set text
 * and visibility on its views, and configure a custom action bar. The dialog and toast work is
 * posted through runOnUiThread, so callers on background threads can use the show methods. At most
 * one alert and one progress dialog are tracked in fields. Every show method first calls dismiss,
 * which closes and nulls both before the new dialog is assigned. The action bar helpers install a
 * custom view and then look up title and back views inside it, so setUpActionBar is expected
 * before setTitle or setBack.
 */
package com.zenrevex.hotellocator.android;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.text.Spanned;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.dynatrace.android.callback.Callback;

public class ViewHelper {
	/**
	 * Holds the last alert from any show method; it is replaced on each show and cleared by
	 * dismiss.
	 */
	AlertDialog dialog;
	/**
	 * The spinner from showProgress shares dismiss with the alert, so a new dialog of either kind
	 * closes both.
	 */
	ProgressDialog progressDialog;
	Activity activity;
	/**
	 * Also sets the activity as the app's top activity through the MyApp singleton, and each
	 * construction overwrites that value.
	 */
	public ViewHelper(Activity activity) {
		super();
		this.activity = activity;
		MyApp.getInstance().setTopActivity(activity);
	}
	public void showToast(final String msg,final int duration){
		activity.runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				Toast.makeText(activity,msg, duration).show();	
			}
		});
		
	}
	
	/**
	 * Below Honeycomb it returns false and changes nothing. Otherwise it switches to custom-view
	 * mode and writes into the actionbar_title view, which must already exist in an installed
	 * custom view, for example one set by setUpActionBar.
	 */
	public boolean setTitle(CharSequence title) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			ActionBar actionBar = activity.getActionBar();
			actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
			TextView tv_actionbar_title = actionBar.getCustomView().findViewById(R.id.actionbar_title);
			tv_actionbar_title.setText(title);
			return true;
		}
		return false;
	}
	
	/**
	 * Works on the passed activity, not the wrapped one, and the revealed back label finishes that
	 * activity when tapped.
	 */
	public void setBack(Activity  activity){
		ActionBar actionBar = activity.getActionBar();
		actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		
		final TextView tv_actionbar_back = actionBar.getCustomView().findViewById(R.id.tv_actionbar_back);
		tv_actionbar_back.setVisibility(View.VISIBLE);
		tv_actionbar_back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Callback.onClick_ENTER(v);
				// The finally block keeps Callback's enter and exit paired even if finish throws.
				try {
					activity.finish();
				} finally {
					Callback.onClick_EXIT();
				}
			}
		});
		
		
	}
	
	 
	public void setVisibility(int resid,int visibility){
		activity.findViewById(resid).setVisibility(visibility);
	}
	public void showToast(final int resid,final int duration){
		activity.runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				Toast.makeText(activity,resid, duration).show();	
				
			}
		});
		
	}
	/**
	 * The dialog is not cancellable, so the OK button is the only way out; a null listener just
	 * closes the dialog.
	 */
	public void showInfo(final String title, final String msg,
			final DialogInterface.OnClickListener listener) {
		// Called before posting, so the dismiss runnable runs ahead of the one that assigns the
		// new dialog, and the new reference is not nulled.
		dismiss();
		activity.runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				
				dialog = new AlertDialog.Builder(activity).setTitle(title)
						.setMessage(msg).setCancelable(false)
						.setPositiveButton(R.string.ok, listener).create();
				dialog.show();
				
			}
		});
		
    
	}
	/**
	 * Both buttons close the dialog after their listener runs.
	 */
	public void showConfirmation( final String title,final String msg,
            final DialogInterface.OnClickListener positiveListener,
            final DialogInterface.OnClickListener negativeListener) {
		dismiss();
		activity.runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				
				dialog = new AlertDialog.Builder(activity).setTitle(title)
						.setMessage(msg)
						.setPositiveButton(R.string.yes, positiveListener)
						.setNegativeButton("No", negativeListener)
						.create();
				dialog.show();
			}
		});
		
    }
	public void showConfirmation( final String title,final String msg,
			final DialogInterface.OnClickListener positiveListener) {
		dismiss();
		activity.runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				
				dialog = new AlertDialog.Builder(activity).setTitle(title)
						.setMessage(msg)
						.setPositiveButton(R.string.yes, positiveListener)
						.setNegativeButton("No", new DialogInterface.OnClickListener() {
							
							@Override
							public void onClick(DialogInterface dialog, int which) {
								// The dialog parameter shadows the field, so this closes the
								// clicked dialog; the field still points at it until the next
								// dismiss.
								dialog.dismiss();
								
							}
						})
						.create();
				dialog.show();
			}
		});
		
	}
	/**
	 * Resolves the string on the calling thread before posting, and shows only a message with OK
	 * and no title.
	 */
	public void showInfo(int msgId) {
		dismiss();
		
		final String msg = activity.getString(msgId);
		activity.runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				dialog = new AlertDialog.Builder(activity).setMessage(msg)
						.setPositiveButton(R.string.ok, null).create();
				dialog.show();
				
			}
		});
		
		
    
	}
	public void showInfo(final String msg) {
		dismiss();
		
	
		activity.runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				dialog = new AlertDialog.Builder(activity).setMessage(msg)
						.setPositiveButton(R.string.ok, null).create();
				dialog.show();
				
			}
		});
		
		
    
	}
	public void showError(final String msg) {
		dismiss();
		
	
		activity.runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				dialog = new AlertDialog.Builder(activity).setTitle("Error")
						.setMessage(msg).setPositiveButton(R.string.ok, null)
						.create();
				dialog.show();
				
			}
		});
		
		
    
	}
	public void showEmailError(final String msg) {
		dismiss();
		   
		activity.runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				// The "Send email" button opens a mail composer with the error message as body;
				// "Close" only dismisses.
				DialogInterface.OnClickListener btnListener =new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {

					      // ACTION_SENDTO with a bare mailto: URI targets email apps and leaves
					      // the recipient blank.
					      Intent mailIntent = new Intent(Intent.ACTION_SENDTO);

					      mailIntent.setData(Uri.parse("mailto:"));
					      mailIntent.putExtra(Intent.EXTRA_SUBJECT, "Acme Crash Info");
					      mailIntent.putExtra(Intent.EXTRA_TEXT,msg );
					      activity.startActivity(mailIntent);
					}
				};	
				
					dialog = new AlertDialog.Builder(activity).setTitle("Error")
							.setMessage(msg).setPositiveButton("Send email",btnListener)
							.setNegativeButton("Close", null)
							.create();
					dialog.show();
				
				
			}
		});
		
		
    
	}
	
	public void showProgress(int resid, boolean isEnableCancel) {
		
		showProgress(activity.getString(resid), isEnableCancel);
	}
	public void showProgress(final String info, final boolean isEnableCancel) {
		activity.runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				
				// Runs inside the runnable, so the old dialogs are closed on the UI thread right
				// before the spinner is created.
				dismiss();
				progressDialog = new ProgressDialog(activity);
				progressDialog.setMessage(info);
				progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
				// Outside touches never cancel; isEnableCancel only controls the back key.
				progressDialog.setCanceledOnTouchOutside(false);
				progressDialog.setCancelable(isEnableCancel);
				progressDialog.show();	
				
			}
		});
		
    
	}
	public void dismiss() {
		
		// Both fields are read and nulled only on the UI thread, which keeps them consistent with
		// the show methods that assign them there.
		activity.runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				if (progressDialog != null) {
					progressDialog.dismiss();
					progressDialog = null;
				}
				if (dialog != null) {
					dialog.dismiss();
					dialog = null;
				}
			
			}
		});
		
		
		
    
	}
	public void setText(final int id, final String text) {
		activity.runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				TextView tv = activity.findViewById(id);
				tv.setText(text);
				
			}
		});
	}
	/**
	 * Unlike the String overload, it touches the view directly, so it must be called on the UI
	 * thread.
	 */
	public void setText(int id,final Spanned text) {
				TextView tv = activity.findViewById(id);
				tv.setText(text);
	}
	public void setUpActionBar(){
		setUpActionBar(false);
	}
	
/**
 * isHomasUp turns on the up arrow, whose taps arrive in onOptionsItemSelected as
 * android.R.id.home.
 */
@SuppressLint("NewApi")
public void setUpActionBar(boolean isHomasUp){
	
	if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
		ActionBar ab = activity.getActionBar();
		// getActionBar returns null for themes without an action bar, and then nothing is changed.
		if (ab != null) {
			ab.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
			ab.setCustomView(R.layout.actionbar_titile);
			ab.setDisplayHomeAsUpEnabled(isHomasUp);
			ab.setDisplayShowTitleEnabled(true);
		}
	}
}


/**
 * Returns true only for the home/up item, after finishing the activity; false leaves other items
 * to the caller.
 */
public boolean onOptionsItemSelected(MenuItem item) {

	switch (item.getItemId()) {
		
		case android.R.id.home:
			
			activity.finish();
			return true;	
		default:
			return false;
	}
}





}
