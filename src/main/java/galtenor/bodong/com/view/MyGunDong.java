/*
 * Shows a ticker that rolls notices upward one at a time, in two modes. One mode shows the titles
 * of Invitation items and the other shows the content of MySayEntity items. Each setData stops its
 * mode's timer, inflates a notice block into the row and starts a Timer that ticks at once and
 * then every 4000 ms. Each tick is posted to the UI thread, where the next item is added to a
 * ViewFlipper and animated in. The two modes share the flipper fields and the mCurrPos cursor, and
 * both timers stop when the view leaves the window.
 */
package galtenor.bodong.com.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import galtenor.bodong.com.R;
import galtenor.bodong.com.entiy.Invitation;
import galtenor.bodong.com.entiy.MySayEntity;

public class MyGunDong extends LinearLayout {
	 /**
	  * Index of the item shown last. Both modes share it, and new data does not reset it.
	  */
	 private int mCurrPos;      //所需数据的游标
	 private LinearLayout notice_parent_ll;
	 private ViewFlipper notice_vf;
	 List<Invitation> mList=null;
	 private HeadOnClick headOnClick;
	 private Holder mHolder=null;
	 private ImageView mImgView;
	 private Context mContext;
	 private Activity activity;
	 /**
	  * task and timer drive the Invitation ticker, headTask and headTimer the MySayEntity ticker;
	  * each pair is null while stopped.
	  */
	 private TimerTask task,headTask;
     private Timer timer,headTimer;
     List<MySayEntity> mHeadLists=null;
	 private View mView;
	
	public MyGunDong(Context context) {
		this(context, null);
	}
	
	public MyGunDong(Context context,AttributeSet attrs) {
		super(context,attrs);
		mContext=context;
		mView = LayoutInflater.from(context).inflate(R.layout.view_my_gundong, this, true);
		// Ticks are posted through runOnUiThread, so the context must be an Activity; any other
		// Context makes this cast throw.
		activity=(Activity) context;
			mHolder = new Holder();
			mHolder.mLayout = (LinearLayout) mView.findViewById(R.id.gundong_layout1);
	}

	/**
	 * 设置list数据 
	 * @param array 
	 */
	public void setData(List<Invitation> array,int imgId,String name) {
		mList=array;
	    // A null or empty list starts nothing. Each other call stops the running timer, inflates
	    // another notice layout and starts another timer.
	    TimeClose();
	    if(mList!=null && mList.size()>0){
	    	initRollNotice(imgId,name);
	    }
	}
	/**
	 * 设置list数据 
	 * @param list 
	 */
	public void setData(List<MySayEntity> list,int imgId,String name,Context context) {
			mHeadLists=list;

		    // Same stop-then-start order as the other setData, here for the head ticker.
		    HeadTimeClose();
		    if(mHeadLists!=null && mHeadLists.size()>0){
		    	initHeadRollNotice(imgId,name);
		    }
	}
	
	/**
	 * 文字公告滚动初始化
	 */
	private void initRollNotice(int imgid,String name) {
	  // Inflated without a parent and then added to the row, so every call adds another notice
	  // block below the earlier ones.
	  notice_parent_ll = (LinearLayout) LayoutInflater.from(mContext).inflate(R.layout.layout_notice, null); 
	  notice_vf = (ViewFlipper) notice_parent_ll.findViewById(R.id.gundong_viewFilpper);
      mImgView=(ImageView) notice_parent_ll.findViewById(R.id.gundong_img);
      mImgView.setImageResource(imgid);
      TextView textView=(TextView) notice_parent_ll.findViewById(R.id.gundong_name);
      textView.setText(name);
      // In this mode the name label is hidden; initHeadRollNotice leaves it visible.
      textView.setVisibility(View.GONE);
      mHolder.mLayout.addView(notice_parent_ll);
      task=new TimerTask(){
		 @Override
		 public void run() {
			 // TimerTask runs on the timer's own thread, so the view change is posted to the UI
			 // thread.
			 activity.runOnUiThread(new Runnable(){
					 public void run(){
                      moveNext();
					 }
			 });	
		 }			 
	 };	
       timer=new Timer();
	   // First tick at once, then one every 4000 ms until TimeClose cancels it.
	   timer.schedule(task, 0, 4000);
 }
	
	public void TimeClose()
	{
		// Each step checks for null and then clears its field, so calling this again with nothing
		// running does nothing.
		if(task!=null)
		{
			task.cancel();
			task=null;
		}
		if(timer!=null)
		{
		   timer.cancel();
		   timer.purge();   //清除计时器队列
		   timer =null;
		}
	}
	
	public void HeadTimeClose()
	{
		if(headTask!=null)
		{
			headTask.cancel();
			headTask=null;
		}
		if(headTimer!=null)
		{
		   headTimer.cancel();
		   headTimer.purge();   //清除计时器队列
		   headTimer =null;
		}
	}
	/**
	 * 文字公告滚动初始化
	 */
	private void initHeadRollNotice(int imgid,String name) {
	  notice_parent_ll = (LinearLayout) LayoutInflater.from(mContext).inflate(R.layout.layout_notice, null); 
	  notice_vf = (ViewFlipper) notice_parent_ll.findViewById(R.id.gundong_viewFilpper);
     mImgView=(ImageView) notice_parent_ll.findViewById(R.id.gundong_img);
     mImgView.setImageResource(imgid);
     TextView textView=(TextView) notice_parent_ll.findViewById(R.id.gundong_name);
     textView.setText(name);
     mHolder.mLayout.addView(notice_parent_ll);
   headTask=new TimerTask(){
		 @Override
		 public void run() {
			 activity.runOnUiThread(new Runnable(){
					 public void run(){
	                     moveHeadNext();
					 }
			 });	
		 }			 
	 };	
        headTimer=new Timer();
    	headTimer.schedule(headTask, 0, 4000);
}
	
	   /*
     * 向下滚动（数据与UI一同切换）
     */

    private void moveNext() {
    	// Always asks for the item after the current one; setView wraps it past the end.
    	setView(mCurrPos, mCurrPos + 1);
    	notice_vf.setInAnimation(mContext, R.anim.in_bottomtop);
        notice_vf.setOutAnimation(mContext, R.anim.out_bottomtop);
        notice_vf.showNext();
    }
    
    private void moveHeadNext() {
    	setHeadView(mCurrPos, mCurrPos + 1);
    	notice_vf.setInAnimation(mContext, R.anim.in_bottomtop);
        notice_vf.setOutAnimation(mContext, R.anim.out_bottomtop);
        notice_vf.showNext();
    }
    
    /**
     * 绑定Button事件
     */
    public void setHeadClick(HeadOnClick headOnClick){
    	this.headOnClick=headOnClick;
    }
    
 /**
     * 新建文字View，用于显示
     * @param curr 当前游标  next 下一游标
     */
    private void setView(int curr, int next) {
 	   
        View noticeView = LayoutInflater.from(mContext).inflate(R.layout.notice_item, null);
        TextView notice_tv = (TextView) noticeView.findViewById(R.id.notice_tv);
        notice_tv.setTextColor(Color.parseColor("#262626"));
        notice_tv.setTextSize(13);
        // Wrap example with three titles: from curr 2, next 3 passes the last index and becomes 0.
        // The first tick after start, from curr 0, shows index 1. With a single title, next is
        // always 0.
        if (curr < next) {
            if (next > mList.size() - 1) {//向下滚动到最后一条时，跳到第一条
                next = 0;
            }
        } else if (curr > next) {
            if (next < 0) {
                next = mList.size() - 1;
            }
        }
        notice_tv.setText(mList.get(next).getTitle());
        // The tag keeps the index this view shows, because mCurrPos moves on with later ticks.
        notice_tv.setTag(next);
        notice_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int tag = (int) v.getTag();
                // headOnClick must be set through setHeadClick before the text is tapped.
                headOnClick.onClick(tag, mList.get(tag).getTitle());
            }
        });
        // Keeps at most two children in the flipper, the one leaving and the one arriving, so the
        // outgoing animation still has a view to move.
        if (notice_vf.getChildCount() > 1) {
            notice_vf.removeViewAt(0);
        }
        // Added at the end, so showNext moves onto it.
        notice_vf.addView(noticeView, notice_vf.getChildCount());
        mCurrPos = next;
    }
    
    /**
     * 新建文字View，用于显示
     * @param curr 当前游标  next 下一游标
     */
    private void setHeadView(int curr, int next) {
 	   
        View noticeView = LayoutInflater.from(mContext).inflate(R.layout.notice_item, null);
        TextView notice_tv = (TextView) noticeView.findViewById(R.id.notice_tv);
        notice_tv.setTextColor(Color.parseColor("#262626"));
        notice_tv.setTextSize(13);
        if (curr < next) {
            if (next > mHeadLists.size() - 1) {//向下滚动到最后一条时，跳到第一条
                next = 0;
            }
        } else if (curr > next) {
            if (next < 0) {
                next = mHeadLists.size() - 1;
            }
        }
        // Shows getContent rather than a title and sets no tag; the listener below does nothing on
        // a tap.
        notice_tv.setText(mHeadLists.get(next).getContent());
        
        notice_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        if (notice_vf.getChildCount() > 1) {
            notice_vf.removeViewAt(0);
        }
        notice_vf.addView(noticeView, notice_vf.getChildCount());
        mCurrPos = next;
    }
    
    @Override
    protected void onDetachedFromWindow() {
    	super.onDetachedFromWindow();
    	// a ticker that is gone with its screen runs no more ticks
    	TimeClose();
    	HeadTimeClose();
    }

    public class Holder{
    	private LinearLayout mLayout;
    }
    
    public  interface HeadOnClick{
       public void onClick(int tag,String url);
    }
	
}
