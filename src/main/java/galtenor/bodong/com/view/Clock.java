/*
 * Shows a countdown to the next full hour as six single-digit TextViews for hours, minutes and
 * seconds. Start turns the seconds left in the hour into digits, shows them and schedules the
 * shared timer to run task every second. Each tick of task moves to the UI thread through the
 * Activity that is the context, steps the digits down and calls the EndTime listener when all six
 * reach zero. Stop cancels task and timer, while detaching the view cancels only task. The context
 * must be an Activity, and setRestart must supply a listener before the count reaches zero, since
 * back is called without a check.
 */
package galtenor.bodong.com.view;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Calendar;
import java.util.Timer;
import java.util.TimerTask;

import galtenor.bodong.com.R;

public class Clock extends LinearLayout {

	private class Holder {
		private TextView	m_tvHour1;
		private TextView	m_tvHour2;
		private TextView	m_tvMinuts1;
		private TextView	m_tvMinuts2;
		private TextView	m_tvSecond1;
		private TextView	m_tvSecond2;
	}

	public interface EndTime {
		void back();
	}

	/**
	 * Static, so all Clock instances share one reference: each Start overwrites it, and Stop on
	 * any clock cancels whichever timer was created last.
	 */
	private static Timer	timer		= null;
	private Context			mContext;
	private Holder			mHolder;
	private EndTime			endTime;
	private Handler			mHandler;
	private Runnable		mTicker;
	private boolean			mTickerStopped	= false;

	/**
	 * Inflates nothing and leaves mHolder unset, so Start and setData need an instance built
	 * through the attribute constructor.
	 */
	public Clock(Context context) {
		super(context);
		mContext = context;
	}

	public Clock(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		final View v = LayoutInflater.from(context).inflate(
				R.layout.view_clock, this, true);
		mHolder = new Holder();
		mHolder.m_tvHour1 = (TextView) v.findViewById(R.id.clock_hour1);
		mHolder.m_tvMinuts1 = (TextView) v.findViewById(R.id.clock_minuts1);
		mHolder.m_tvSecond1 = (TextView) v.findViewById(R.id.clock_second1);
		mHolder.m_tvHour2 = (TextView) v.findViewById(R.id.clock_hour2);
		mHolder.m_tvMinuts2 = (TextView) v.findViewById(R.id.clock_minuts2);
		mHolder.m_tvSecond2 = (TextView) v.findViewById(R.id.clock_second2);
	}

	/**
	 * Current digits, written by Start and by each tick and read by setData; the two hour digits
	 * always stay 0 because the count never exceeds an hour.
	 */
	int	nHour10		= 0;
	int	nHour1		= 0;
	int	nMinute10	= 0;
	int	nMinute1	= 0;
	int	nSec10		= 0;
	int	nSec1		= 0;

	// Counts the displayed digits down by one second and notifies endTime at 00:00:00
	TimerTask	task	= new TimerTask() {
						@Override
						public void run() {
							((Activity) mContext).runOnUiThread(new Runnable() {
								@Override
								public void run() {
									// Borrows from the last digit upward: 00:10:00 becomes
									// 00:09:59, as nSec1 wraps to 9, nSec10 to 5, nMinute1 to 9
									// and nMinute10 drops from 1 to 0.
									if (nSec1 == 0) {
										nSec1 = 9;
										if (nSec10 == 0) {
											nSec10 = 5;
											if (nMinute1 == 0) {
												nMinute1 = 9;
												if (nMinute10 == 0) {
													nMinute10 = 5;
												} else {
													nMinute10--;
												}
											} else {
												nMinute1--;
											}
										} else {
											nSec10--;
										}
									} else {
										nSec1--;
									}
									setData();
									// Checked after each step, so it fires on the tick that
									// reaches 00:00:00; the timer keeps running, and the next tick
									// wraps 00:00:00 to 00:59:59 because nMinute10 wraps to 5.
									if (nHour10 == 0 && nHour1 == 0
											&& nMinute10 == 0 && nMinute1 == 0
											&& nSec10 == 0 && nSec1 == 0) {
										endTime.back();
									}
								}
							});
						}
					};
	Calendar	calendar;
	int			minuts;
	int			second;

	/**
	 * Counts down to the next full hour. At 12:45:20, 14 minutes and 40 seconds are left, so the
	 * display shows 00:14:40; at 12:45:00 it shows 00:15:00, and on the hour 00:00:00.
	 */
	public void Start() {
		long time = System.currentTimeMillis();
		Calendar mCalendar = Calendar.getInstance();
		mCalendar.setTimeInMillis(time);
		// The % 3600 turns the full 3600 seconds left exactly on the hour into 0.
		int left = (3600 - mCalendar.get(Calendar.MINUTE) * 60 - mCalendar.get(Calendar.SECOND)) % 3600;
		int minuts = left / 60;
		int second = left % 60;
		nMinute10 = minuts / 10;
		nMinute1 = minuts % 10;
		nSec10 = second / 10;
		nSec1 = second % 10;
		timer = new Timer();
		setData();
		// First tick after one second, then one every second. task is created once per instance
		// and set to null by Stop or by detaching, so this call needs it still set.
		timer.schedule(task, 1000, 1000);
	}

	public void setRestart(EndTime endTime) {
		this.endTime = endTime;
	}

	/**
	 * Sets both fields to null after cancelling, so a second call finds nothing to cancel; purge
	 * removes cancelled tasks from the timer's queue.
	 */
	public void Stop() {
		if (task != null) {
			task.cancel();
			task = null;
		}
		if (timer != null) {
			timer.cancel();
			timer.purge();
			timer = null;
		}
	}

	private void setData() {
		mHolder.m_tvHour1.setText(String.valueOf(nHour10));
		mHolder.m_tvHour2.setText(String.valueOf(nHour1));
		mHolder.m_tvMinuts1.setText(String.valueOf(nMinute10));
		mHolder.m_tvMinuts2.setText(String.valueOf(nMinute1));
		mHolder.m_tvSecond1.setText(String.valueOf(nSec10));
		mHolder.m_tvSecond2.setText(String.valueOf(nSec1));
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		mTickerStopped = true;
		// a view that is gone runs no more ticks; the shared timer may be a newer clock's
		if (task != null) {
			task.cancel();
			task = null;
		}
	}
}
