/*
 * Splits a category list into pages of eight items, shows each page as a four-column GridView
 * inside a ViewPager, and draws one dot per page below it. The page-change listener records the
 * current page in nPage and swaps the dot drawables so only the current page's dot is filled. A
 * tap on a grid item is reported to the registered OnClick as the current page and the position
 * within that grid.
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
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

import galtenor.bodong.com.R;
import galtenor.bodong.com.adapter.IconBtnGridviewAdapter;
import galtenor.bodong.com.adapter.MyViewPagerAdapter;
import galtenor.bodong.com.entiy.BCategory;

public class LinearViewPager extends LinearLayout {

/**
 * One GridView per page, rebuilt by each setData call and handed to the pager adapter.
 */
private List<GridView> m_mokuaiList;
MyViewPagerAdapter m_apMoKuai;
/**
 * Items per page, kept as a float so the division in setData is not truncated.
 */
private static final float APP_PAGE_SIZE = 8.0f;
	
private Context mContext;
/**
 * Index of the page last selected; it starts at 0, the first page.
 */
private int nPage = 0;
private Holder mHolder;
private OnClick mOnClick;

public LinearViewPager(Context context) {
	super(context);
	mContext=context;
}

public LinearViewPager(Context context,AttributeSet attrs) {
	super(context,attrs);
	
	mContext=context;
	View v = LayoutInflater.from(context).inflate(R.layout.view_linearpager, this, true);
	mHolder = new Holder();
	mHolder.mViewPager = (ViewPager) v.findViewById(R.id.mokuai_viewpager);
	mHolder.mLayout = (LinearLayout) v.findViewById(R.id.mokuai_layout);
	mHolder.mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
		
		@Override
		public void onPageSelected(int page) {
			nPage=page;
			// Dot i gets yuan1 for the selected page and yuan2 otherwise. For example, with three
			// dots and page 1, dots 0 and 2 get yuan2.
			for(int i=0;i<mHolder.mLayout.getChildCount();i++){
     			if(i==page){
     				mHolder.mLayout.getChildAt(i).setBackgroundResource(R.drawable.yuan1);
     			}else{
     				mHolder.mLayout.getChildAt(i).setBackgroundResource(R.drawable.yuan2);
     			}
     		}
		}
		
		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {}
		
		@Override
		public void onPageScrollStateChanged(int arg0) {}
	});
}

/**
 * 设置数据
 * @param list 条目数据
 */
public void setData(List<BCategory> list){
	m_mokuaiList=new ArrayList<GridView>();
	/* 总页数=总数据/每页显示8个*/
	int PageCount = (int) Math.ceil(list.size() / APP_PAGE_SIZE);
	for (int i = 0; i < PageCount; i++)
	{	
		GridView gridView=new GridView(mContext);
		// Each adapter receives the whole list plus its page number i, and picks from that which
		// items to show.
		gridView.setAdapter(new IconBtnGridviewAdapter(mContext, list,i));//通过Adapter这个适配器来将课程数组Adapter和GridView关联了起来
		gridView.setGravity(Gravity.CENTER);//居中对齐
		gridView.setHorizontalSpacing(11);  
		gridView.setVerticalSpacing(11);
		gridView.setClickable(true);
		gridView.setFocusable(true);
		// Four columns of eight items make two rows on a full page.
		gridView.setNumColumns(4);//设置列数量
		gridView.setOnItemClickListener(itemlistener);
		gridView.setBackgroundColor(mContext.getResources().getColor(R.color.white));
		gridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
		m_mokuaiList.add(gridView);
		
		ImageView iv=new ImageView(mContext);
		// The first dot starts filled to match the pager's first page.
		if(i==0){
			iv.setBackgroundResource(R.drawable.yuan1);
		}else{
			iv.setBackgroundResource(R.drawable.yuan2);
		}
		 LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
         lp.setMargins(5, 0, 0, 0);
         iv.setLayoutParams(lp);
         mHolder.mLayout.addView(iv);
	}
	m_apMoKuai = new MyViewPagerAdapter(mContext, m_mokuaiList);
	mHolder.mViewPager.setAdapter(m_apMoKuai);
}
/***
 * 条目控制
 */
AdapterView.OnItemClickListener itemlistener =new AdapterView.OnItemClickListener(){
	@Override
	public void onItemClick(AdapterView<?> parent, View pView, int position,long id) {
		System.out.println(position);
		// position counts within the tapped grid, not the whole list. mOnClick must be set through
		// setOnClick before any tap.
		mOnClick.back(nPage, position);
	}
};

public class Holder{
	private ViewPager mViewPager;
	private LinearLayout mLayout;
}
public interface OnClick{
	void back(int page,int position);
}
public void setOnClick(OnClick click){
	mOnClick=click;
}
}
