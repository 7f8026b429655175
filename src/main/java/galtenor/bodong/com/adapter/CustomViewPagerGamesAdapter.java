/*
 * Binds one page of a paged grid of GamesEntity entries. The constructor copies that page's slice
 * out of the full list, and getView fills one inflated layout from it. Page 0 shows entry 0 in a
 * large header slot plus entries 1 and 2, and each later page hides the header block and shows
 * four entries. Picture URLs are built by putting SysConst.HTTPSERVICE_IP in front of each entry's
 * image path and are loaded with Picasso. A clicked slot reports 1000 plus the entry's index in
 * the full list to the OnAdapterGamesClick callback.
 */
package galtenor.bodong.com.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

import galtenor.bodong.com.R;
import galtenor.bodong.com.base.AppClass;
import galtenor.bodong.com.entiy.GamesEntity;
import galtenor.bodong.com.util.SysConst;

/**
 * Each instance serves one page index, which is fixed at construction.
 */
public class CustomViewPagerGamesAdapter extends BaseAdapter {
    private Context mContext;
    /**
     * Only entries 0 and 1 are read, to size the page-0 header picture; the other pictures and the
     * slot layouts keep the sizes the layout file gives them.
     */
    float[] size;
    /**
     * The page's slice in a new list: at most 3 entries on page 0 and at most 4 on later pages.
     */
    private List<GamesEntity> mtribune;
    protected LayoutInflater mInflater;
    private OnAdapterGamesClick mOnClick;

    /**
     * Page 0 takes indices 0..2. Page p>0 takes p*4-1 up to p*4+2, so page 1 takes 3..6 and page 2
     * takes 7..10, and the pages tile the list with no gap or overlap.
     */
    public CustomViewPagerGamesAdapter(Context context,
            List<GamesEntity> lt, int page,
            OnAdapterGamesClick onAdapterClick, float[] size) {
        this.mContext = context;
        mtribune = new ArrayList<GamesEntity>();
        mInflater = LayoutInflater.from(context);
        this.size = size;
        mOnClick = onAdapterClick;
        mPage = page;
        int num = 3;
        if (mPage == 0) {
            num = 3;
            mItem = 3;
        } else {
            num = 4;
            mItem = page * 4 + 3;
        }
        // Indices at or past lt.size() are skipped. For example, with 9 entries page 2 copies only
        // 7 and 8, and page 3 copies nothing.
        for (int k = mItem - num; k < mItem; k++) {
            if (k < lt.size()) {
                mtribune.add(lt.get(k));
            }
        }
    }

    /**
     * These initializers run before the constructor body, so the values the constructor assigns
     * are the ones kept.
     */
    private int mPage = 0;
    private int mItem = 0;

    /**
     * getCount returns this, so the host shows a single row and the whole page is one view.
     */
    public static final int APP_PAGE_SIZE = 1;

    @Override
    public int getCount() {
        return APP_PAGE_SIZE;
    }

    @Override
    public Object getItem(int position) {
        // No item object is exposed; the tag passed to the click callback is how an entry is
        // identified.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Inflates the page layout once and keeps its child views in a ViewHolder stored as the view's
     * tag; a recycled view has its holder read back instead. Only the fields looked up for this
     * page's branch are filled.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mInflater.inflate(
                    R.layout.adapter_cuntompagergames, parent, false);
            holder.layout1 = (LinearLayout) convertView
                    .findViewById(R.id.hd_1_layout);
            holder.layout2 = (LinearLayout) convertView
                    .findViewById(R.id.hd_3_layout);
            // Page 0 also looks up the header's name text and picture, while later pages look up
            // the third-row views instead. Only the header picture is resized, with size[0] by
            // size[1].
            if (mPage == 0) {
                holder.m_tvYiName = (TextView) convertView
                        .findViewById(R.id.hd_yi_name_tv);
                holder.m_ivYiImg = (ImageView) convertView
                        .findViewById(R.id.hd_yi_img_iv);
                AppClass.setSize(holder.m_ivYiImg, size[0], size[1]);
            } else {

                holder.m_tvSanName1 = (TextView) convertView
                        .findViewById(R.id.hd_san_tv1);
                holder.m_tvSanName2 = (TextView) convertView
                        .findViewById(R.id.hd_san_tv2);
                holder.m_ivSanImg1 = (ImageView) convertView
                        .findViewById(R.id.hd_san_img_iv1);
                holder.m_ivSanImg2 = (ImageView) convertView
                        .findViewById(R.id.hd_san_img_iv2);
            }
            // The second-row slots and the click layouts are looked up on every page.
            holder.m_tvErName1 = (TextView) convertView
                    .findViewById(R.id.hd_er_tv1);
            holder.m_ivErImg1 = (ImageView) convertView
                    .findViewById(R.id.hd_er_img_iv);
            holder.m_tvErName2 = (TextView) convertView
                    .findViewById(R.id.hd_er_tv2);
            holder.m_ivErImg2 = (ImageView) convertView
                    .findViewById(R.id.hd_er_img_iv2);

            holder.lyWon = (LinearLayout) convertView
                    .findViewById(R.id.hd_1_layout);
            holder.ly1 = (LinearLayout) convertView
                    .findViewById(R.id.hd_er1_layout);
            holder.ly2 = (LinearLayout) convertView
                    .findViewById(R.id.hd_er2_layout);
            holder.ly3 = (LinearLayout) convertView
                    .findViewById(R.id.hd_san1_layout);
            holder.ly4 = (LinearLayout) convertView
                    .findViewById(R.id.hd_san2_layout);

            convertView.setTag(holder);
        } else {
            // A view recycled from this adapter was built with the same mPage, so its holder has
            // the fields this branch reads.
            holder = (ViewHolder) convertView.getTag();
        }
        /** 第一个条目 **/
        if (mPage == 0) {
            // layout1 holds the header block and layout2 the third row; page 0 shows only the
            // header block.
            holder.layout1.setVisibility(View.VISIBLE);
            holder.layout2.setVisibility(View.GONE);
            // 1000 + mPage*3 + slot equals 1000 plus the entry's index on page 0: the header gets
            // 1000 and the next two slots 1001 and 1002. The header's tag and listener are set
            // even when the slice is empty.
            holder.lyWon.setTag(1000 + mPage * 3 + 0);
            holder.lyWon.setOnClickListener(listener);
            // The large slot shows slice entry 0 and the next two slots show entries 1 and 2.
            if (mtribune.size() > 0) {
                holder.m_tvYiName.setText(mtribune.get(0).getName());
                if (mtribune.get(0).getImgUrl() != null
                        && mtribune.get(0).getImgUrl().length() > 0) {
                    // The image path is joined directly to the server prefix with no separator
                    // added, so the prefix or the path has to supply any slash between them.
                    String sUrl = SysConst.HTTPSERVICE_IP
                            + mtribune.get(0).getImgUrl();
                    // Picasso fetches the picture and sets it into the view asynchronously; the
                    // call returns before the picture arrives.
                    Picasso.with(mContext).load(sUrl).into(holder.m_ivYiImg);
                } else {
                    holder.m_ivYiImg
                            .setBackgroundResource(R.drawable.loading4);
                }
            } else {
                holder.m_tvYiName.setVisibility(View.GONE);
                holder.m_ivYiImg.setVisibility(View.GONE);
            }
            if (mtribune.size() > 1) {
                holder.m_tvErName1.setText(mtribune.get(1).getName());
                if (mtribune.get(1).getImgUrl() != null
                        && mtribune.get(1).getImgUrl().length() > 0) {
                    String sUrl = SysConst.HTTPSERVICE_IP
                            + mtribune.get(1).getImgUrl();
                    Picasso.with(mContext).load(sUrl)
                            .into(holder.m_ivErImg1);
                } else {
                    holder.m_ivErImg1
                            .setBackgroundResource(R.drawable.loading4);
                }
                // On page 0 this works out to 1001, which is 1000 plus index 1, the entry this
                // slot shows.
                holder.ly1.setTag(1000 + mPage * 3 + 1);
                holder.ly1.setOnClickListener(listener);
            } else {
                holder.m_tvErName1.setVisibility(View.GONE);
                holder.m_ivErImg1.setVisibility(View.GONE);
            }
            if (mtribune.size() > 2) {
                holder.m_tvErName2.setText(mtribune.get(2).getName());
                if (mtribune.get(2).getImgUrl() != null
                        && mtribune.get(2).getImgUrl().length() > 0) {
                    String sUrl = SysConst.HTTPSERVICE_IP
                            + mtribune.get(2).getImgUrl();
                    Picasso.with(mContext).load(sUrl)
                            .into(holder.m_ivErImg2);
                } else {
                    holder.m_ivErImg2
                            .setBackgroundResource(R.drawable.loading4);
                }
                holder.ly2.setTag(1000 + mPage * 3 + 2);
                holder.ly2.setOnClickListener(listener);
            } else {
                holder.m_tvErName2.setVisibility(View.GONE);
                holder.m_ivErImg2.setVisibility(View.GONE);
            }
        }
        /** 后面的条目 **/
        else {
            // Later pages hide the header block and show the third row, which gives four slots.
            holder.layout1.setVisibility(View.GONE);
            holder.layout2.setVisibility(View.VISIBLE);
            // Writes the slice size to standard output on each bind.
            System.out
                    .println("mItem - (mItem - 0) = " +
                            (mItem -
                            (mItem - 0))
                            + "    ;    mCate.size() = " + mtribune.size());
            if (mtribune.size() > 0) {
                holder.m_tvErName1.setText(mtribune.get(0).getName());
                if (mtribune.get(0).getImgUrl() != null
                        && mtribune.get(0).getImgUrl().length() > 0) {
                    String sUrl = SysConst.HTTPSERVICE_IP
                            + mtribune.get(0).getImgUrl();
                    Picasso.with(mContext).load(sUrl)
                            .into(holder.m_ivErImg1);
                } else {
                    holder.m_ivErImg1
                            .setBackgroundResource(R.drawable.loading4);
                }
                // The tag is 1000 + the entry's index in the whole list, 1000 + mPage*4 - 1 + slot,
                // e.g. page 1 gives 1003 to 1006 and page 2 gives 1007 to 1010.
                holder.ly1.setTag(1000 + mPage * 4 + 0 - 1);
                holder.ly1.setOnClickListener(listener);
            } else {
                holder.m_tvErName1.setVisibility(View.GONE);
                holder.m_ivErImg1.setVisibility(View.GONE);
            }
            if (mtribune.size() > 1) {
                holder.m_tvErName2.setText(mtribune.get(1).getName());
                if (mtribune.get(1).getImgUrl() != null
                        && mtribune.get(1).getImgUrl().length() > 0) {
                    String sUrl = SysConst.HTTPSERVICE_IP
                            + mtribune.get(1).getImgUrl();
                    Picasso.with(mContext).load(sUrl)
                            .into(holder.m_ivErImg2);
                } else {
                    holder.m_ivErImg2
                            .setBackgroundResource(R.drawable.loading4);
                }
                // On page 1 this slot reports 1004, since it shows full-list index 4.
                holder.ly2.setTag(1000 + mPage * 4 + 1 - 1);
                holder.ly2.setOnClickListener(listener);
            } else {
                holder.m_tvErName2.setVisibility(View.GONE);
                holder.m_ivErImg2.setVisibility(View.GONE);
            }
            // The third-row slots read slice entries 2 and 3; their views exist only because the
            // else branch of the lookup filled the third-row holder fields.
            if (mtribune.size() > 2) {
                holder.m_tvSanName1.setText(mtribune.get(2).getName());
                if (mtribune.get(2).getImgUrl() != null
                        && mtribune.get(2).getImgUrl().length() > 0) {
                    String sUrl = SysConst.HTTPSERVICE_IP
                            + mtribune.get(2).getImgUrl();
                    Picasso.with(mContext).load(sUrl)
                            .into(holder.m_ivSanImg1);
                } else {
                    holder.m_ivSanImg1
                            .setBackgroundResource(R.drawable.loading4);
                }
                // On page 1 this gives 1005 and on page 2 it gives 1009, matching slice entry 2 at
                // full-list indices 5 and 9.
                holder.ly3.setTag(1000 + mPage * 4 + 2 - 1);
                holder.ly3.setOnClickListener(listener);
            } else {
                holder.m_tvSanName1.setVisibility(View.GONE);
                holder.m_ivSanImg1.setVisibility(View.GONE);
            }
            if (mtribune.size() > 3) {
                holder.m_tvSanName2.setText(mtribune.get(3).getName());
                if (mtribune.get(3).getImgUrl() != null
                        && mtribune.get(3).getImgUrl().length() > 0) {
                    String sUrl = SysConst.HTTPSERVICE_IP
                            + mtribune.get(3).getImgUrl();
                    Picasso.with(mContext).load(sUrl)
                            .into(holder.m_ivSanImg2);
                } else {
                    holder.m_ivSanImg2
                            .setBackgroundResource(R.drawable.loading4);
                }
                // The last slot reports 1000 + mPage*4 + 2, the slice's final index, for example
                // 1006 on page 1.
                holder.ly4.setTag(1000 + mPage * 4 + 3 - 1);
                holder.ly4.setOnClickListener(listener);
            } else {
                holder.m_tvSanName2.setVisibility(View.GONE);
                holder.m_ivSanImg2.setVisibility(View.GONE);
            }

        }
        return convertView;
    }

    /**
     * Shared by every tagged slot. It unboxes the Integer tag set in getView and passes it to
     * mOnClick. Each view given this listener in getView first gets an int tag.
     */
    View.OnClickListener listener = new View.OnClickListener() {

        @Override
        public void onClick(View view) {
            int i = (Integer) view.getTag();
            mOnClick.back(i);
        }
    };

    /**
     * Caches the child views looked up once per inflated layout; layout1 and lyWon are both found
     * by hd_1_layout and so refer to the same view.
     */
    public class ViewHolder {
        private LinearLayout layout1;
        private LinearLayout layout2;
        private LinearLayout lyWon;
        private TextView m_tvYiName;
        private ImageView m_ivYiImg;
        private TextView m_tvErName1;
        private ImageView m_ivErImg1;
        private TextView m_tvErName2;
        private ImageView m_ivErImg2;
        private TextView m_tvSanName1;
        private ImageView m_ivSanImg1;
        private TextView m_tvSanName2;
        private ImageView m_ivSanImg2;
        private LinearLayout ly1;
        private LinearLayout ly2;
        private LinearLayout ly3;
        private LinearLayout ly4;
    }

    /**
     * Gets 1000 plus the clicked entry's index in the list passed to the constructor; subtracting
     * 1000 gives that index, for example 1005 means index 5.
     */
    public interface OnAdapterGamesClick {
        public void back(int tag);
    }
}
