/*
 * Builds a horizontally scrolling strip of tabs from a category list and reloads the matching
 * activity's list when a tab is picked. Each tab is a vertical LinearLayout holding a label and a
 * thin underline. The label and underline views are also kept in two lists in tab order, so one
 * index names the same tab everywhere. A tap on a tab, or a choice in the drop-down opened from
 * the image, goes through onClickListener. That listener highlights the tab with setSelect and
 * then asks one of three activities, chosen by type, for a fresh first page.
 */
package galtenor.bodong.com.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import galtenor.bodong.com.R;
import galtenor.bodong.com.activity.FleaMarketActivity;
import galtenor.bodong.com.activity.TradingCardActivity;
import galtenor.bodong.com.activity.TradingCardDetailActivity;
import galtenor.bodong.com.dialog.SimplePopupWindow;
import galtenor.bodong.com.entiy.BCategory;
import galtenor.bodong.com.entiy.Classifies;

@SuppressLint("NewApi")
public class HorizontalListPopupWindow extends LinearLayout {

/**
 * Holds the inner tab row and the image that opens the drop-down; only the two-argument
 * constructor sets it.
 */
private Holder mHolder;
private Context mContext;
/**
 * Set by the last setData or setFData call. "trad" and "traddetail" choose the label getter and
 * the activity to reload; any other value sends taps to the flea market, which reads cList.
 */
private String type;

private List<BCategory> mList;
private List<Classifies> cList;
HorizontalScrollView mHorizontal;
/**
 * One underline per tab, in the order tabs are added, so index i here, in mTextColors and among
 * the row's children all name the same tab.
 */
private List<TextView> mBackgColors;
private List<TextView> mTextColors;

public HorizontalListPopupWindow(Context context) {
	super(context);
	this.mContext = context;
}

public HorizontalListPopupWindow(Context context,AttributeSet attrs) {
	super(context,attrs);
	this.mContext = context;
	this.mBackgColors=new ArrayList<TextView>();
	this.mTextColors=new ArrayList<TextView>();
	
	// With attachToRoot true the layout is added under this view and this view is returned, so the
	// lookups below search the inflated children.
	View v = LayoutInflater.from(context).inflate(R.layout.view_horizontallist_popupwindow1, this, true);
	mHolder = new Holder();
	mHolder.mLayout = (LinearLayout) v.findViewById(R.id.ll_horizontalScrollView);
	mHorizontal = (HorizontalScrollView) v.findViewById(R.id.home_scrollview);
	// Turns off the edge glow when the strip is dragged past either end.
	mHorizontal.setOverScrollMode(HorizontalScrollView.OVER_SCROLL_NEVER);
	mHolder.mImageView = (ImageView) v.findViewById(R.id.trading_leixing_iv);
	//将底部ImageView绑定点击事件
	mHolder.mImageView.setOnClickListener(imgOnClickListener);
}

/**
 * 设置list数据 
 * @param list 
 */
public void setData(List<BCategory> list,String type) {
	this.mList=list;
	// An empty list leaves the visibility as it was and builds no tabs.
	if(mList!=null&&mList.size()>0)
	{
		this.setVisibility(View.VISIBLE);
	}
	this.type=type;
	// Each call replaces the tabs and colour lists; tags are list positions.
	mHolder.mLayout.removeAllViews();
	mTextColors.clear();
	mBackgColors.clear();
	for (int i = 0; i < list.size(); i++) {
		//文字
		TextView button = new TextView(mContext);
		// With any other type the label is left without text.
		if("trad".equals(type))
		{
			button.setText(list.get(i).getCategoryName());
		}else if("traddetail".equals(type)){
			button.setText(list.get(i).getName());
		}
		button.setTextSize(16);
		button.setTextColor(Color.parseColor("#363636"));
		
		mTextColors.add(button);
		//下框
		TextView tv=new TextView(mContext);
		// A 4-pixel bar under the label, which stays white until setSelect marks it.
		tv.setHeight(4);
		tv.setBackgroundColor(Color.WHITE);
		mBackgColors.add(tv);
		//LinearLayout条目
		LinearLayout la = new LinearLayout(mContext);
		la.setOrientation(LinearLayout.VERTICAL);
		la.setPadding(10, 5, 10, 5);
		//LinearLayout添加文字
		la.addView(button);
		//LinearLayout添加下框
		la.addView(tv);
		
		// The tag is the list index; the click handler casts it back to int to pick the item and
		// the colour slots.
		la.setTag(i);	
		
		la.setOnClickListener(onClickListener);
		
		LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT);
		//LinearLayout添加到横向滚动条中
		mHolder.mLayout.addView(la, params);
	}
}

/**
 * 设置list数据 
 * @param clist 
 */
public void setFData(List<Classifies> clist,String type) {
	this.cList=clist;
	if(cList!=null&&cList.size()>0)
	{
		this.setVisibility(View.VISIBLE);
	}
	this.type=type;
	for (int i = 0; i < clist.size(); i++) {
		//文字
		TextView button = new TextView(mContext);
		// Flea-market entries always take getName, whatever type is passed.
		button.setText(clist.get(i).getName());
		button.setTextSize(16);
		button.setTextColor(Color.parseColor("#363636"));
		
		mTextColors.add(button);
		//下框
		TextView tv=new TextView(mContext);
		tv.setHeight(4);
		tv.setBackgroundColor(Color.WHITE);
		mBackgColors.add(tv);
		//LinearLayout条目
		LinearLayout la = new LinearLayout(mContext);
		la.setOrientation(LinearLayout.VERTICAL);
		la.setPadding(10, 5, 10, 5);
		//LinearLayout添加文字
		la.addView(button);
		//LinearLayout添加下框
		la.addView(tv);
		
		la.setTag(i);	
		la.setOnClickListener(onClickListener);
		LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT);
		//LinearLayout添加到横向滚动条中
		mHolder.mLayout.addView(la, params);
	}
}

/**
 * 设置选中Item 
 * @param tag 
 */
private void setSelect(int tag) {
	// Walks every underline. For example, with four tabs and tag 2, slot 2 gets order_btn_color
	// for both bar and text, while slots 0, 1 and 3 go back to a white bar and my_name_color text.
	for (int i = 0; i < mBackgColors.size(); i++) {
		Resources resource=mContext.getResources();
		
		if (tag==i) 
		{
			mBackgColors.get(i).setBackgroundResource(R.color.order_btn_color);
			// The same colour id serves twice: as a background resource for the bar, and resolved
			// to a colour state list for the text.
			mTextColors.get(i).setTextColor(resource.getColorStateList(R.color.order_btn_color));
		}
		else {
			mBackgColors.get(i).setBackgroundResource(R.color.white);
			mTextColors.get(i).setTextColor(resource.getColorStateList(R.color.my_name_color));
		}
	}

}

/**
 * 窗口选择 
 */
OnClickListener imgOnClickListener=new OnClickListener() {
	
	@Override
	public void onClick(final View v) {
		// Passes both lists and the type so the pop-up can offer the same entries, and anchors it
		// below the tapped image.
		SimplePopupWindow spWindow=new SimplePopupWindow(mContext,mList,cList, type, WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
		spWindow.showAsDropDown(v);
		spWindow.setOnClick(new SimplePopupWindow.OnWinClick() {
			
			@Override
			public void back(int tag) {
				// Scrolls so the chosen tab's left edge sits at the start of the strip, then
				// highlights it and reloads as a tap on the tab does.
				mHorizontal.scrollTo(mHolder.mLayout.getChildAt(tag).getLeft(), 0);
				onClickListener.onClick(mHolder.mLayout.getChildAt(tag));
			}
		});
	}
};
/**
 * 条目切换
 */
OnClickListener onClickListener = new OnClickListener() {
	@Override
	public void onClick(View v) {
		// The activity's list is cleared before the first page is requested: offset 0 with size 10
		// for "trad", 9 for "traddetail", 10 for the flea market. The matching static activity
		// field must be set.
		int k = (int) v.getTag();
		// k indexes mList for the first two types and cList otherwise, so it must fall within the
		// list given by the last data call.
		setSelect(k);
		if("trad".equals(type))
		{
			TradingCardActivity.cardActivity.m_bsLists.clear();
			TradingCardActivity.cardActivity.getCTradingCard(TradingCardActivity.cardActivity.sitename, 0,10,mList.get(k).getCateId());
		}else if("traddetail".equals(type))
		{
			TradingCardDetailActivity.cardDetailActivity.m_wlists.clear();
			TradingCardDetailActivity.cardDetailActivity.getCTradingCardDetail(TradingCardDetailActivity.cardDetailActivity.bizId, 0, 9,"",mList.get(k).getCid());
		}else{
			FleaMarketActivity.marketActivity.m_fmList.clear();
			FleaMarketActivity.marketActivity.getFleamarketData(cList.get(k).getId(), 0, 10);
		}

	}
};
/**
 * Plain view holder. Its private fields can be read by the outer view because Holder is an inner
 * class.
 */
public class Holder{
	private LinearLayout mLayout;
	private ImageView mImageView;
}

}
