package com.drateLin;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;

import java.util.Collection;
import java.util.LinkedList;
import java.util.List;

import me.kiip.sdk.Poptart;

/**
 * KiipFragmentHelper manages Kiip content.
 */
public class KiipFragmentHelper {
    private static final String TAG = "KiipFragmentHelper";
    private boolean mIsShow = false;
    
	public void setIsShow(boolean mIsShow) {
    	Log.d(TAG, "set is Show" + mIsShow);
		this.mIsShow = mIsShow;
		onStart(); // hides the poptart at the head of the queue, or shows it again
	}

	private Activity mActivity;
	
	public Activity getActivity(){
		return mActivity;
	}

    private DialogInterface.OnShowListener mOnShowListener;

    public void setOnShowListener(DialogInterface.OnShowListener listener){
        mOnShowListener = listener;
    }

    private DialogInterface.OnDismissListener mOnDismissListener;
    public void setOnDismissListener(DialogInterface.OnDismissListener listener){
        mOnDismissListener = listener;
    }

    private LinkedList<Poptart> mQueue;
    /**
     * When set, this static queue is shared by every helper and takes precedence over the
     * per-instance mQueue.
     */
    private static List <Poptart> sDefaultQueue;

    public static void setDefaultQueue(List <Poptart> queue){
        sDefaultQueue = queue;
    }
    public static List <Poptart> getDefaultQueue(){
        return sDefaultQueue;
    }

    public List <Poptart> getQueue() {
        List <Poptart> ret = sDefaultQueue != null?sDefaultQueue: mQueue;
        // With neither queue present, a new list is returned on each call, so anything added to it
        // is not kept.
        if (ret == null){
            ret = new LinkedList<Poptart>();
        }
        return ret;
    }

    public void addAll(Collection<? extends Poptart> collection){
        getQueue().addAll(collection);
    }

    /**
     * Show a Poptart using this helper. Only one Poptart can be shown a time.
     *
     * @param poptart
     */
    public void showPoptart(Poptart poptart) {
        if (poptart != null) {
            List<Poptart> queue = getQueue();
            // Locks the list itself; the dismiss listener locks the same list before changing it.
            synchronized (queue) {
                queue.add(poptart);

                // The head of the queue is the poptart on screen. Display starts only when the
                // queue was empty; otherwise this one waits for the head to be dismissed.
                if (queue.size() == 1) { // only one, start showing it
                    showNextPoptart(true);
                }
            }
        }
    }

    /**
     * Shows the next Poptart in the queue.
     */
    private void showNextPoptart(boolean animated) {
        final List<Poptart> queue = getQueue();
        // Without an attached activity, or while showing is off, nothing is shown, and the queue
        // is kept for a later onStart or setIsShow(true).
        if (queue.size() > 0 && getActivity() != null && mIsShow) {
            Poptart poptart = queue.get(0);
            if (mOnShowListener != null){
                mOnShowListener.onShow(poptart);
            }
            // Tagged with the activity's hash so that onStop only pauses poptarts shown by this
            // activity.
            poptart.setTag(getActivity().hashCode());
            poptart.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                	Log.d(TAG, "poptart dissmised");

                    synchronized (queue) {
                        Poptart poptart = (Poptart) dialog;
                        poptart.setOnDismissListener(null);
                        if (mOnDismissListener != null){
                            mOnDismissListener.onDismiss(poptart);
                        }
                        // The head is removed only after dismissal and before showing the next
                        // one, which keeps index 0 equal to the visible poptart.
                        queue.remove(0);
                        showNextPoptart(true);
                    }
                }
            });

            poptart.show(getActivity(), animated);
        }
    }

    public void removeAll() {
    	Log.d(TAG, "call remove all");
        List<Poptart> queue = getQueue();
        synchronized (queue) {
        	if (queue.size() > 0){
        		Log.d(TAG, "remove poptart from all");
        		Poptart poptart = queue.get(0); // first one should be showing or in the process of being shown
        		poptart.setOnDismissListener(null); // its dismissal must not touch the cleared queue
        		poptart.dismiss();
        	}
        	queue.clear();
        }
    }

    // Cancels a poptart. This handles the case in which the poptart has not yet been shown or is in the process of being shown
    public void cancelPoptart(Poptart poptart) {
        List <Poptart> queue = getQueue();
        synchronized (queue) {
            int i = queue.indexOf(poptart);
            // Items after the head are dropped directly. The head itself is not removed here; only
            // the dismiss listener removes index 0.
            if (i > 0) {
                queue.remove(i); // simply remove it from the queue
            } else if (i == 0) { // it's the first item send cancel
                poptart = queue.get(i);
                poptart.cancel();
            }
        }
    }

    private void pause(Poptart poptart){
        // Clearing the listener first means the cancel neither removes the poptart nor advances
        // the queue, so it stays at the head to be shown again.
        poptart.setOnDismissListener(null); // no longer care
        poptart.cancel();
    }

    public void onAttach(Activity activity){
        mActivity = activity;
    }
    public void onCreate(Bundle savedInstanceState){
        if (mQueue == null){
            mQueue = new LinkedList<Poptart>();
        }
    }
    /**
     * The head is paused and then shown again without animation.
     */
    public void onStart(){
        List<Poptart> queue = getQueue();
        if (queue.size() > 0){
            Poptart poptart = queue.get(0);
            pause(poptart);
        }
        showNextPoptart(false);
    }

    public void onStop(){
        List<Poptart>queue = getQueue();
        if (queue.size() > 0){
            // only stop if the poptart was associated with this activity
            Poptart poptart = queue.get(0);
            Object tag = poptart.getTag();
            // Requires an attached activity; getActivity() must not be null here.
            if (tag != null && tag.equals(getActivity().hashCode())) {
                pause(poptart);
            }
        }
    }

    /**
     * Requires onCreate to have run first. Only the per-instance queue is cleared, not the shared
     * default queue.
     */
    public void onDestroy(){
        mQueue.clear();
        mQueue = null;
    }
    public void onDetach(){
        mActivity = null;
    }
}
