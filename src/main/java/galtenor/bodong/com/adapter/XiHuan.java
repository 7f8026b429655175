/*
 * Lays out XiHuanList items two per row: getCount turns the item count into a row count, and
 * getView fills the left half of row n from item 2n and the right half from item 2n+1. Each item
 * supplies a name, a drawable resource id for its picture, and price, sold and rating texts. Row
 * views are inflated once, and their ten TextViews are cached in a ViewHolder tag.
 */
package galtenor.bodong.com.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

import galtenor.bodong.com.R;
import galtenor.bodong.com.entiy.XiHuanList;

public class XiHuan extends BaseAdapter{
    private LayoutInflater mInflater;
    private List<XiHuanList> mList;
    
    public Context mContext;
    public XiHuan(Context context, List<XiHuanList> m)
    {
        mContext = context; 
        mInflater = LayoutInflater.from(context);
        mList = m;
       
    }
  //通过这个方法确定有几个子项
    @Override
    public int getCount() {
        // Row count from item count: 0 items give 0 rows, 1 or 2 give 1, 3 or 4 give 2, 5 gives
        // 3.
        int count = 0, length = mList.size();
        if(length > 0){ //列表有项.
            count = length / 2;
            if(length % 2 > 0){
                count++; //如果是奇数，再加一行放剩下的那个。
            }
        }else if(length / 2 == 1){
            count = length / 2; //返回1行。
        }
        return count;
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
    	
        return position;
    }

    @Override
    public View getView(int index, View view, ViewGroup arg2) {
        
        ViewHolder vh = null;
        if(view == null){
            //在这个方法中不修改具体的控件内容，因为我们这里的adapter会有重用机制。
            vh = new ViewHolder();
            view = mInflater.inflate(R.layout.adapter_xihuan, null);
            vh.m_tvImg1 = (TextView) view.findViewById(R.id.xihuan_img1);
            vh.m_tvImg2 = (TextView) view.findViewById(R.id.xihuan_img2);
            vh.m_tvName1 = (TextView) view.findViewById(R.id.xihuan_name1);
            vh.m_tvName2 = (TextView) view.findViewById(R.id.xihuan_name2);
            vh.m_tvJiaGe1 = (TextView) view.findViewById(R.id.xihuan_jiage_tv1);
            vh.m_tvJiaGe2 = (TextView) view.findViewById(R.id.xihuan_jiage_tv2);
            vh.m_tvYiShou1 = (TextView) view.findViewById(R.id.xihuan_yishou_tv1);
            vh.m_tvYiShou2 = (TextView) view.findViewById(R.id.xihuan_yishou_tv2);
            vh.m_tvPingJia1 = (TextView) view.findViewById(R.id.xihuan_pingjia_tv1);
            vh.m_tvPingJia2 = (TextView) view.findViewById(R.id.xihuan_pingjia_tv2);
            view.setTag(vh);
        }else{
            vh = (ViewHolder)view.getTag(); 
        }
        //每行显示两项，从0开始依次显示
        System.out.println("index : " + index);
        // Row index maps to items 2*index and 2*index+1, for example row 2 shows items 4 and 5.
        // When there is no second item, the right half is emptied.
        if(2 * index < mList.size()){
            XiHuanList ls1 = (XiHuanList) mList.get(2*index);
            vh.m_tvName1.setText(ls1.getName());
            // The int from getImg is used as a drawable resource id and set as the TextView's
            // background.
            vh.m_tvImg1.setBackgroundResource(ls1.getImg());
            vh.m_tvJiaGe1.setText(ls1.getJiaGe());
            vh.m_tvYiShou1.setText(ls1.getYiShou());
            vh.m_tvPingJia1.setText(ls1.getPingJia());
            // With 5 items, row 2 gets item 4 on the left, and 2*2+1=5 is not below 5, so the else
            // branch runs.
            if(2 * index + 1 < mList.size()){
                XiHuanList ls2 = (XiHuanList) mList.get(2*index+1);
                vh.m_tvName2.setText(ls2.getName());
                vh.m_tvImg2.setBackgroundResource(ls2.getImg());
                vh.m_tvJiaGe2.setText(ls2.getJiaGe());
                vh.m_tvYiShou2.setText(ls2.getYiShou());
                vh.m_tvPingJia2.setText(ls2.getPingJia());
            } else {
                // Clearing matters because row views are recycled: otherwise the last row would
                // keep the right-hand item of the row the view showed before; resource 0 removes
                // the background.
                vh.m_tvName2.setText("");
                vh.m_tvImg2.setBackgroundResource(0);
                vh.m_tvJiaGe2.setText("");
                vh.m_tvYiShou2.setText("");
                vh.m_tvPingJia2.setText("");
            }
        }
        
        return view;
    }

    /**
     * Fields ending in 1 belong to the left item of a row and those ending in 2 to the right item.
     */
    public class ViewHolder{
    	private TextView m_tvImg1,m_tvImg2,m_tvName1,m_tvName2,m_tvJiaGe1,m_tvJiaGe2,m_tvYiShou1,m_tvYiShou2,m_tvPingJia1,m_tvPingJia2;
    }
}
