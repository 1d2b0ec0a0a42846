/*
 * Connects the Kiip SDK to native code, which is declared through the native methods here. Public
 * instance methods save moments, show the last returned poptart and set user details; static
 * lifecycle methods set up Kiip and start and end sessions. onCreate must run before onStart,
 * because it stores the activity and initialises Kiip. onStart must run before anything that
 * reaches m_Helper, because it creates the KiipFragmentHelper that queues and shows poptarts over
 * one shared queue. Queued poptarts appear only after s3eSetIsShowPopup(true).
 */
package com.drateLin;

import android.app.Activity;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;

import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedList;

import me.kiip.sdk.Kiip;
import me.kiip.sdk.Poptart;

class s3eKiip 
{
	/**
	 * Record shape handed to native_contentReceived.
	 */
	public static class ReceivedContent
	{
		public String transactionId;
		public int quantity;
		public String content;
		public String signature;
	}
	
   /**
    * Returns 1 without using the key or secret; Kiip takes its key and secret from the manifest in
    * initKiip instead.
    */
   public int s3eKiipInitWithKeys(String key, String secret)
    {
    	return 1;
    }

    /**
     * Latest poptart from a finished saveMoment. It is replaced by each later one and never
     * cleared.
     */
    private static Poptart _poptart = null;

    public static native void native_sessionStart(String poptart);
    public static native void native_sessionEnd(String error);
    public static native void native_contentReceived(ReceivedContent content);
    public static native void native_swarmStart(String poptart);
    public static native void native_saveMomentCompletion(String error);

    static private Activity _context;
    
    private static final String TAG = s3eKiip.class.getSimpleName();
    private static KiipHandler _handler;
    private static KiipFragmentHelper m_Helper;

    /**
     * Starts an asynchronous save and returns 0 at once. The outcome reaches native code later
     * through native_saveMomentCompletion, carrying the exception text on failure or null on
     * success. With no Kiip instance or a null moment, only a log line is written and no
     * completion is sent.
     */
    public int s3eKiipSaveMoment(final String moment)
    {
        Kiip instance = Kiip.getInstance();
    	if (instance != null && moment != null)
        {
            Log.d(TAG, "call save moment");
    		
            instance.saveMoment(moment, new Kiip.Callback()
            {
   			    @Override
   			    public void onFailed(Kiip kiip, Exception exception) {
   			        Log.d(TAG, "Failed to save moment " + moment, exception);
   			        s3eKiip.native_saveMomentCompletion(exception.toString());
   			    }

   			    @Override
   			    public void onFinished(Kiip kiip, Poptart poptart) {
   			        Log.d(TAG, "Moment saved poptart=" + poptart);
   			        // Kept rather than shown; s3eKiipShowPoptart queues it when asked.
   			        _poptart = poptart;
   			        s3eKiip.native_saveMomentCompletion(null);
   			    }
            });
    	}
        else
        {
    		Log.d("s3eKiip", "Failed to save moment " + moment + "kiip= " + instance);
    	}
    	
    	return 0;
    }
   
    public void s3eKiipRegisterCallback()
    {
    }
    
    public void s3eKiipUnRegisterCallback()
    {
    }
    
    /**
     * Queues the stored poptart again on every call, and returns 0 whether or not one was stored.
     */
    public int s3eKiipShowPoptart()
    {
        Log.d(TAG, "call show poptart");
        // Null until a moment save has finished, so a call before that does nothing.
        if (_poptart != null)
        {
            onPoptart(_poptart);
        }
    	return 0;
    }
    
    public void s3eSetIsShowPopup(boolean _isShow)
    {
    	setIsShowPopup(_isShow);
    }
    
    public void s3eRemoveAllPopups()
    {
    	removeAllPopups();
    }
    
    public void s3eKiipSetAutorotate(boolean bAutorotate)
    {
    }
    
    public boolean s3eKiipGetAutorotate()
    {
        return true;
    }
    
    public void s3eKiipSetInterfaceOrientation(int iOrientation)
    {
    }
    
    public int s3eKiipGetInterfaceOrientation()
    {
    	return 0;
    }

    public void s3eKiipSetEmailAddress(String email)
    {
    	Log.d("s3eKiip", "SetEmailAddress");
        Kiip instance = Kiip.getInstance();
    	if (instance != null)
        {
    		instance.setEmail(email);	
    	}	
    }
    
    public void s3eKiipSetGender(String gender)
    {
    	Log.d("s3eKiip", "SetGender");
        Kiip instance = Kiip.getInstance();
    	if (instance != null)
        {
    		instance.setGender(gender);	
    	}
    }
    
    public void s3eKiipSetBirthday(String dob)
    {
        Log.d("s3eKiip", "SetBirthday");
        
        Kiip instance = Kiip.getInstance();
    	
        if (instance != null)
        {
            // parse with a ParsePosition returns null instead of throwing when the text is not in
            // dash-separated year-month-day form, and that null goes on to setBirthday.
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
            Date d = format.parse(dob, new ParsePosition(0));
            
            instance.setBirthday(d); 
    	}
    }
   
    /** Called when the activity is created. */
    public static void onCreate(final Activity activity, Bundle savedInstanceState) {
        Log.d("s3eKiip", "Kiip onCreate");
        
        _context = activity;
        
        initKiip();
    }
    
    /**
     * Needs _context from onCreate. It installs a fresh default queue, which every
     * KiipFragmentHelper then uses in place of its own. It then reads kiipkey and kiipsecret from
     * the application's manifest meta-data and initialises Kiip with _handler as the content
     * listener.
     */
    public static void initKiip() 
    {
        Log.d("s3eKiip", "MainApplication calling Kiip.init");

        _handler = new KiipHandler();
    	KiipFragmentHelper.setDefaultQueue(new LinkedList<Poptart>());

    	String kiipkey = null, kiipsecret = null;
    	ApplicationInfo app = null;
    	
        try {
            app = _context.getPackageManager().getApplicationInfo(_context.getPackageName(), PackageManager.GET_META_DATA);
        } catch (PackageManager.NameNotFoundException e) {
            Log.e("s3eKiip", "Missing Kiip key/secret in manifest");
        }

        // A failed lookup or a manifest without meta-data reads as empty.
        Bundle metadata = app != null && app.metaData != null ? app.metaData : Bundle.EMPTY;

        // A missing entry gives null, which is passed to Kiip.init unchanged.
        kiipkey = metadata.getString("kiipkey");
        kiipsecret = metadata.getString("kiipsecret");

        Log.d("s3eKiip", "got kiipkey =" + kiipkey);
        // Only whether the secret is present is logged, never its value.
        Log.d("s3eKiip", "got kiipsecret =" + (kiipsecret != null ? "<set>" : null));

        Kiip kiip = Kiip.init(_context.getApplication(), kiipkey, kiipsecret);
        kiip.setOnContentListener(_handler);
        Kiip.setInstance(kiip);
    }
    
    /**
     * Builds a new helper on each call, attached to the activity stored by onCreate rather than
     * the argument. The new helper starts with showing off, so its onStart cancels any queue head
     * and shows nothing.
     */
    public static void onStart(final Activity activity)
    {
       	m_Helper = new KiipFragmentHelper();
       	m_Helper.onAttach(_context);
       	m_Helper.onCreate(null);
       	m_Helper.onStart();
       	m_Helper.setOnShowListener(_handler);  
       	
        Log.e("s3eKiip", "calling Kiip.startSession");
        Kiip.getInstance().startSession(new Kiip.Callback() {
            @Override
            public void onFailed(Kiip kiip, Exception exception) {
                Log.e("s3eKiip", "startSession#onFailed" + exception.toString());
                try
                {
                	Log.d("s3eKiip", "kiip callback will not be called, see java code" + exception.toString());
                }
                catch (java.lang.UnsatisfiedLinkError e)
                {
            		Log.d("s3eKiip", "Unable to invoke S3EKIIP_SESSION_START callback as it hasn't been registered yet");
                }
            }

            @Override
            public void onFinished(Kiip kiip, Poptart poptart) {
                Log.d("s3eKiip", "startSession#onFinished");
                
                // Session-start poptarts are queued at once rather than stored in _poptart.
                onPoptart(poptart);
                
                try
                {
                	Log.d("s3eKiip", "kiip callback will not be called, see java code");
                }
                catch (java.lang.UnsatisfiedLinkError e)
                {
                	Log.d("s3eKiip", "Unable to invoke S3EKIIP_SESSION_START callback as it hasn't been registered yet");
                }
            }
        });
   }
   
    /**
     * Ends the Kiip session; both outcomes are only logged, and nothing is reported to native
     * code.
     */
    public static void onStop(final Activity activity) 
    {		
    	Kiip.getInstance().endSession(new Kiip.Callback() {
   			 
   			    @Override
   			    public void onFailed(Kiip kiip, Exception exception) {
   			        Log.e("s3eKiip", "endSession#onFailed", exception);
   			        
   			        try
   			        {
   			        	Log.d("s3eKiip", "kiip callback will not be called, see java code");
   			        }
   			        catch (java.lang.UnsatisfiedLinkError e)
   			        {
	   			        Log.d("s3eKiip", "Unable to invoke S3EKIIP_SESSION_END callback as it hasn't been registered yet");
   			        }
   			    }

   			    @Override
   			    public void onFinished(Kiip kiip, Poptart poptart) {
   			        Log.d("s3eKiip", "endSession#onFinished");

   			        try
   			        {
   			        	Log.d("s3eKiip", "kiip callback will not be called, see java code");
   			        }
   			        catch (java.lang.UnsatisfiedLinkError e)
   			        {
   			        	Log.d("s3eKiip", "Unable to invoke S3EKIIP_SESSION_END callback with no error as it hasn't been registered yet");   			        	
   			        }
   			    }
   		});
    }
    
	/**
	 * Needs m_Helper from onStart.
	 */
	public static void onPoptart(Poptart poptart) {
		Log.d("s3eKiip", "onPoptart");
        m_Helper.showPoptart(poptart);
	}
	
	/**
	 * Dismisses the poptart at the head of the shared queue and drops all the rest.
	 */
	public static void removeAllPopups() {
		Log.d("s3eKiip", "on remove popup");
		m_Helper.removeAll();
	}
	
	/**
	 * true cancels the queue head and shows it again without animation; false cancels the head but
	 * keeps it queued for a later true.
	 */
	public static void setIsShowPopup(boolean _isShow){
		m_Helper.setIsShow(_isShow);
	}

};
