/*
 * Shows a title above a ViewPager whose pages are single-column GridViews, with a row of dot
 * images marking the current page. Each setData overload works out a page count from its list
 * size, builds one grid per page whose adapter gets the whole list and that page's index, adds one
 * dot per page, and hands the grids to MyViewPagerAdapter. Item clicks reported by the adapters
 * pass, together with this view, to the OnCustomClick set through setOnClick. The page listener
 * set in the constructor recolours the dots. Only the attribute constructor inflates the layout,
 * so setData needs an instance built that way.
 */
package galtenor.bodong.com.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import galtenor.bodong.com.R;
import galtenor.bodong.com.adapter.CustomViewPagerAdapter;
import galtenor.bodong.com.adapter.CustomViewPagerGamesAdapter;
import galtenor.bodong.com.adapter.MyViewPagerAdapter;
import galtenor.bodong.com.entiy.BusinessCollection;
import galtenor.bodong.com.entiy.GamesEntity;
import galtenor.bodong.com.entiy.TribuneChildren;

public class CustomViewPager extends LinearLayout {

	public class Holder {
		private TextView	mTitle;
		private LinearLayout mLayout;

		private ViewPager	mViewPager;
	}

	public interface OnCustomClick {
		/**
		 * Receives the tab value an adapter reports plus the pager it came from, so one listener
		 * can serve several pagers.
		 */
		void back(int tab,CustomViewPager mCustomViewPager);
	}

	private MyViewPagerAdapter	hd_viewPagerAdapter;							// 适配器
	private Context				mContext;
	private Holder				mHolder;
	private List<TribuneChildren> mList=null;
	private List<GamesEntity> mGamesLists=null;
	private OnCustomClick    mOnClick=null;
	private List<GridView> hdArray;
	BusinessCollection bc;

	public CustomViewPager(Context context) {
		super(context);
		mContext = context;
	}

	public CustomViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		final View v = LayoutInflater.from(context).inflate(
				R.layout.view_custompager, this, true);
		mHolder = new Holder();
		mHolder.mTitle = (TextView) v.findViewById(R.id.hui_title_tv);
		mHolder.mLayout = (LinearLayout) v.findViewById(R.id.hui_yeshu_layout);
		mHolder.mViewPager = (ViewPager) v.findViewById(R.id.hui_banner);
		mHolder.mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int arg0) {
				for (int i=0;i<mHolder.mLayout.getChildCount();i++) {
					if (i==arg0) {
						mHolder.mLayout.getChildAt(i).setBackgroundResource(R.drawable.yuan11);
					}else{
						mHolder.mLayout.getChildAt(i).setBackgroundResource(R.drawable.yuan22);
					}
				}
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			@Override
			public void onPageScrollStateChanged(int arg0) {

			}
		});
	}

	public void setOnClick(OnCustomClick onClick){
		mOnClick=onClick;
	}
	
	public void setData(String title,
			List<GamesEntity> list,float[] size) {
		if (list != null) {
			mGamesLists = list;
				hdArray = new ArrayList<GridView>();
				int arr=0;
				int length = mGamesLists.size();
				// Page count from list size: 1 to 3 items give one page; otherwise (length - 2) /
				// 4 plus 1 when length - 2 divides by 4, plus 2 when not, so 6 items give 2 pages
				// and 7 give 3. An empty list gives -2 / 4 = 0 under Java's truncating division,
				// plus 2, so two pages.
				if (length>0&&length<=3) {
					arr=1;
				}else if ((length - 2) % 4 == 0) {
					arr = (length - 2) / 4 + 1;
				} else {
					arr = (length - 2) / 4 + 2;
				}
			
				mHolder.mTitle.setText(title);
				for (int i = 0; i < arr; i++) {
					GridView mGrid = new GridView(mContext);
					CustomViewPagerGamesAdapter xxAdapter = new CustomViewPagerGamesAdapter(
							mContext, mGamesLists, i,new CustomViewPagerGamesAdapter.OnAdapterGamesClick() {
								
								@Override
								public void back(int tab) {
									// Clicks that arrive before setOnClick are dropped.
									if (mOnClick!=null) {
										mOnClick.back(tab,CustomViewPager.this);
									}
								}
							},size);
					mGrid.setAdapter(xxAdapter);
					// Each page is one centred column on white with a transparent selector, so
					// pressed items show no highlight.
					mGrid.setGravity(Gravity.CENTER);
					mGrid.setHorizontalSpacing(11);
					mGrid.setClickable(false);
					mGrid.setFocusable(true);
					mGrid.setNumColumns(1);
					mGrid.setBackgroundColor(mContext.getResources().getColor(R.color.white));
					mGrid.setSelector(new ColorDrawable(Color.TRANSPARENT));
					hdArray.add(mGrid);
					
					ImageView iv = new ImageView(mContext);
					if (i==0) {
						iv.setBackgroundResource(R.drawable.yuan11);
					}else{
						iv.setBackgroundResource(R.drawable.yuan22);
					}
					LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
						LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
					lp.setMargins(5, 0, 0, 0);
					iv.setLayoutParams(lp);
					// Dots are appended to whatever the row already holds, so each further setData
					// call adds one more dot per page.
					mHolder.mLayout.addView(iv);
				}
				// The new adapter replaces any earlier pages in the ViewPager.
				hd_viewPagerAdapter = new MyViewPagerAdapter(mContext, hdArray);
				// 添加适配器数据
				mHolder.mViewPager.setAdapter(hd_viewPagerAdapter);// 绑定数据
		}
	}
	
	public void setData(String title,
			List<TribuneChildren> list,BusinessCollection bc,final float[] size) {
		if (list != null) {
			mList = list;
			this.bc=bc;
				hdArray = new ArrayList<GridView>();
				int arr=0;
				int length = mList.size();
				// Same formula as the games overload except that 3 items give two pages: 1 or 2
				// items give one page, 5 give 3 / 4 + 2 = 2 and 10 give 8 / 4 + 1 = 3.
				if (length>0&&length<=2) {
					arr=1;
				}else if (length==3) {
					arr=2;
				}else if ((length - 2) % 4 == 0) {
					arr = (length - 2) / 4 + 1;
				} else {
					arr = (length - 2) / 4 + 2;
				}
			
				mHolder.mTitle.setText(title);
				for (int i = 0; i < arr; i++) {
					GridView mGrid = new GridView(mContext);
					// Besides the list and page index, each adapter also gets the
					// BusinessCollection and the same size array.
					CustomViewPagerAdapter xxAdapter = new CustomViewPagerAdapter(
							mContext, mList,this.bc, i,new CustomViewPagerAdapter.OnAdapterClick() {
								
								@Override
								public void back(int tab) {
									if (mOnClick!=null) {
										mOnClick.back(tab,CustomViewPager.this);
									}
								}
							},size);
					mGrid.setAdapter(xxAdapter);
					mGrid.setGravity(Gravity.CENTER);
					mGrid.setHorizontalSpacing(11);
					mGrid.setClickable(false);
					mGrid.setFocusable(true);
					mGrid.setNumColumns(1);
					mGrid.setBackgroundColor(mContext.getResources().getColor(R.color.white));
					mGrid.setSelector(new ColorDrawable(Color.TRANSPARENT));
					hdArray.add(mGrid);
					
					ImageView iv = new ImageView(mContext);
					if (i==0) {
						iv.setBackgroundResource(R.drawable.yuan11);
					}else{
						iv.setBackgroundResource(R.drawable.yuan22);
					}
					LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
						LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
					lp.setMargins(5, 0, 0, 0);
					iv.setLayoutParams(lp);
					mHolder.mLayout.addView(iv);
				}
				hd_viewPagerAdapter = new MyViewPagerAdapter(mContext, hdArray);
				// 添加适配器数据
				mHolder.mViewPager.setAdapter(hd_viewPagerAdapter);// 绑定数据
		}
	}
}
