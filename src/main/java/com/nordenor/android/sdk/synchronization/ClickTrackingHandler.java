/*
 * Decides when a tap on an ad view counts as a click and reports it through SynchronizationHelper.
 * If the view has a current ad network, every touch-up reports a click at once. Otherwise a tap
 * that is not a swipe, or any tap when the ad is not swipeable, starts a 500 ms timer. When the
 * timer fires it reports a click, unless recordClick, recordClose or recordOpen was called in the
 * meantime. recordOpen reports a click itself when nothing has fired yet.
 */
package com.nordenor.android.sdk.synchronization;

import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;

import com.nordenor.android.sdk.util.AdClientLog;
import com.nordenor.android.sdk.view.AbstractAdClientView;

public class ClickTrackingHandler extends Handler implements View.OnTouchListener {
	/**
	 * Positions from the last down and up events, compared to tell a tap from a swipe.
	 */
	private float downX, upX;
	private float downY, upY;
	private boolean clickFired;
	private boolean closeFired;
	private boolean opened;

	private boolean checkPending = false;

	private AbstractAdClientView adView;

	public ClickTrackingHandler(AbstractAdClientView adView) {
		this.adView = adView;
	}
	
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		boolean result = false;
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			downX = event.getX();
			downY = event.getY();
		} else if (event.getAction() == MotionEvent.ACTION_UP) {
			if(adView!=null){
				if(adView.getCurrentAdNetwork()!=null){
					reportClick();
				}else{
					upX = event.getX();
					upY = event.getY();

					// A move of more than 100 px on either axis counts as a swipe. For example,
					// down at x=50 and up at x=180 gives an absolute change of 130 in x, which is
					// a swipe, so a swipeable ad starts no timer.
					boolean swipe = isHorizontalSwipe() || isVerticalSwipe();
					if (!adView.getMraidBridge().getAdServerExpansionMetrics().swipeable
							|| !swipe) {
						startWait();
					}
				}
			}
			
		} else if (event.getAction() == MotionEvent.ACTION_MOVE) {
			// Only move events are consumed; down and up return false so they still reach the
			// view.
			result = true;
		}
		return result;
	}
	
	private boolean isHorizontalSwipe() {
		float deltaX = downX - upX;
		return (Math.abs(deltaX) > 100);
	}

	private boolean isVerticalSwipe() {
		float deltaY = downY - upY;
		return (Math.abs(deltaY) > 100);
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		AdClientLog.d("AdClientSDK", " AdClientSynchronizationListener: make check for click , fired click="+clickFired+" , fired close="+closeFired, null);
		// Runs when the delayed message from startWait arrives; any record call made during the
		// 500 ms window stops the report.
		if (!clickFired && !closeFired && !opened) {
			reportClick();
		}
		checkPending = false;
	}

	/**
	 * Clears the flags so record calls from an earlier tap cannot suppress this one, and drops any
	 * pending timer so two quick taps lead to a single check.
	 */
	private void startWait() {
		checkPending = true;
		clickFired = false;
		closeFired = false;
		opened = false;
		cancelPending();
		sendEmptyMessageDelayed(0, 500);
	}

	public void cancelPending() {
		if (hasMessages(0)) {
			removeMessages(0);
		}
	}

	public void recordClick() {
		AdClientLog.d("AdClientSDK", " AdClientSynchronizationListener: fired click", null);
		clickFired = true;
	}

	public void recordClose() {
		AdClientLog.d("AdClientSDK", " AdClientSynchronizationListener: fired close", null);
		closeFired = true;
	}

	public void recordOpen() {
		AdClientLog.d("AdClientSDK", " AdClientSynchronizationListener: fired open", null);
		// The opened flag makes repeated open calls report at most once until the next tap resets
		// the flags.
		if (!clickFired && !closeFired && !opened){
			opened = true;
			reportClick();
		}
	}

	private void reportClick(){
		SynchronizationHelper.reportClick(adView);
	}
}
