/*
 * Binds one page of a paged grid of TribuneChildren entries. The constructor copies that page's
 * slice out of the full list, and getView fills a single inflated layout from the slice. Page 0
 * shows a header picture taken from the BusinessCollection plus two entries, and each later page
 * hides the header block and shows four entries. Every filled slot carries an Integer tag: the
 * header gets -1 and each entry gets its index in the full list. The shared click listener hands
 * that tag to the OnAdapterClick callback. The size array supplies the dimensions passed to
 * AppClass.setSize for pictures and slot layouts.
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

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import galtenor.bodong.com.R;
import galtenor.bodong.com.base.AppClass;
import galtenor.bodong.com.entiy.BusinessCollection;
import galtenor.bodong.com.entiy.TribuneChildren;

/**
 * Each instance is bound to one page index given at construction and never changes it, so what it
 * shows depends only on the constructor arguments.
 */
public class CustomViewPagerAdapter extends BaseAdapter {
    private Context mContext;
    /**
     * Read by index: entries 0 and 1 size the page-0 header picture, and entries 2 and 3 size the
     * entry pictures and all four slot layouts, so the array needs at least four values.
     */
    float[] size;
    /**
     * The page's own slice, held in a new ArrayList so that adding or removing items in the
     * caller's list afterwards does not change it; it holds at most 2 entries on page 0 and at
     * most 4 on later pages.
     */
    private List<TribuneChildren> mtribune;
    /**
     * Used only for the page-0 header picture URL, read through getRecommendedColumn.
     */
    BusinessCollection bc;
    protected LayoutInflater mInflater;
    /**
     * Called by listener with the clicked slot's tag.
     */
    private OnAdapterClick mOnClick;

    /**
     * mItem is the exclusive end index of the slice and num its length. Page 0 takes indices 0 and
     * 1. Page p>0 takes p*4-2 up to p*4+1, so page 1 takes 2..5 and page 2 takes 6..9, and the
     * pages tile the list with no gap or overlap.
     */
    public CustomViewPagerAdapter(Context context, List<TribuneChildren> lt,
            BusinessCollection bc, int page, OnAdapterClick onAdapterClick,
            float[] size) {
        this.mContext = context;
        mtribune = new ArrayList<TribuneChildren>();
        this.bc = bc;
        mInflater = LayoutInflater.from(context);
        this.size = size;
        mOnClick = onAdapterClick;
        mPage = page;
        int num = 2;
        if (mPage == 0) {
            num = 2;
            mItem = 2;
        } else {
            num = 4;
            mItem = page * 4 + 2;
        }
        // The bound check skips indices at or past lt.size(), so a short list only shortens the
        // slice. For example, with 7 entries page 1 copies 2..5, page 2 copies only 6, and any
        // page after that holds none.
        for (int k = mItem - num; k < mItem; k++) {
            if (k < lt.size()) {
                mtribune.add(lt.get(k));
            }
        }
    }

    /**
     * Field initializers, including those of imageLoader and listener, run before the constructor
     * body, so the values the constructor assigns are the ones kept even though these declarations
     * come after it.
     */
    private int mPage = 0;
    private int mItem = 0;

    /**
     * getCount returns this, so the host shows a single row and the whole page is one view.
     */
    public static final int APP_PAGE_SIZE = 1;

    /**
     * The library's shared loader, used for every remote picture this adapter shows.
     */
    private ImageLoader imageLoader = ImageLoader.getInstance();

    @Override
    public int getCount() {
        return APP_PAGE_SIZE;
    }

    /**
     * No item object is exposed; the click callback's tag is the only way this adapter identifies
     * an entry.
     */
    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Inflates the page layout once and caches its child views in a ViewHolder stored as the
     * view's tag; a recycled view has its holder read back instead. Which children get looked up
     * depends on mPage, so in the holder only the fields for this page's branch are filled.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.adapter_cuntompager,
                    parent, false);
            holder.layout1 = (LinearLayout) convertView
                    .findViewById(R.id.hd_1_layout);
            holder.layout2 = (LinearLayout) convertView
                    .findViewById(R.id.hd_3_layout);
            // The header picture is looked up only on page 0, and the third-row views only on
            // later pages. The binding code below touches only the set looked up here.
            if (mPage == 0) {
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

                AppClass.setSize(holder.m_ivSanImg1, size[2], size[3]);
                AppClass.setSize(holder.m_ivSanImg2, size[2], size[3]);
            }
            // The two second-row slots are used on every page.
            holder.m_tvErName1 = (TextView) convertView
                    .findViewById(R.id.hd_er_tv1);
            holder.m_ivErImg1 = (ImageView) convertView
                    .findViewById(R.id.hd_er_img_iv);
            holder.m_tvErName2 = (TextView) convertView
                    .findViewById(R.id.hd_er_tv2);
            holder.m_ivErImg2 = (ImageView) convertView
                    .findViewById(R.id.hd_er_img_iv2);

            AppClass.setSize(holder.m_ivErImg1, size[2], size[3]);
            AppClass.setSize(holder.m_ivErImg2, size[2], size[3]);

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

            // All four slot layouts get size[2] by size[3], including ly3 and ly4, which are only
            // shown on later pages.
            AppClass.setSize(holder.ly1, size[2], size[3]);
            AppClass.setSize(holder.ly2, size[2], size[3]);
            AppClass.setSize(holder.ly3, size[2], size[3]);
            AppClass.setSize(holder.ly4, size[2], size[3]);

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
            // -1 marks the header, and entry indices start at 0, so the two cannot clash.
            holder.lyWon.setTag(-1);
            holder.lyWon.setOnClickListener(listener);
            // This only tests that the slice is non-empty. The header picture itself comes from bc,
            // not from the slice.
            if (mtribune.size() > 0) {

                if (bc.getRecommendedColumn() != null
                        && bc.getRecommendedColumn().length() > 0) {
                    String sUrl = bc.getRecommendedColumn();
                    // The URL is handed to the loader as it is, with no prefix added; an empty or
                    // null URL instead gets the loading4 drawable as a background.
                    imageLoader.displayImage(sUrl, holder.m_ivYiImg);
                } else {
                    holder.m_ivYiImg
                            .setBackgroundResource(R.drawable.loading4);
                }
            } else {
                holder.m_ivYiImg.setVisibility(View.GONE);
            }
            // This slot reads slice entry 0 and the next reads entry 1.
            if (mtribune.size() > 0) {
                holder.m_tvErName1.setText(mtribune.get(0).getName());
                if (mtribune.get(0).getIcon() != null
                        && mtribune.get(0).getIcon().length() > 0) {
                    String sUrl = mtribune.get(0).getIcon();
                    imageLoader.displayImage(sUrl, holder.m_ivErImg1);
                } else {
                    holder.m_ivErImg1
                            .setBackgroundResource(R.drawable.loading4);
                }
                // With mPage fixed at 0 in this branch, this tag evaluates to 0 and the next
                // slot's to 1, which are the entries' indices in the full list.
                holder.ly1.setTag(mPage * 2 + 0);
                holder.ly1.setOnClickListener(listener);
            } else {
                holder.m_tvErName1.setVisibility(View.GONE);
                holder.m_ivErImg1.setVisibility(View.GONE);
            }
            if (mtribune.size() > 1) {
                holder.m_tvErName2.setText(mtribune.get(1).getName());
                if (mtribune.get(1).getIcon() != null
                        && mtribune.get(1).getIcon().length() > 0) {
                    String sUrl = mtribune.get(1).getIcon();
                    imageLoader.displayImage(sUrl, holder.m_ivErImg2);
                } else {
                    holder.m_ivErImg2
                            .setBackgroundResource(R.drawable.loading4);
                }
                holder.ly2.setTag(mPage * 2 + 1);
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
                            (mItem + 0))
                            + "    ;    mCate.size() = " + mtribune.size());
            if (mtribune.size() > 0) {
                holder.m_tvErName1.setText(mtribune.get(0).getName());
                if (mtribune.get(0).getIcon() != null
                        && mtribune.get(0).getIcon().length() > 0) {
                    String sUrl = mtribune.get(0).getIcon();
                    imageLoader.displayImage(sUrl, holder.m_ivErImg1);
                } else {
                    holder.m_ivErImg1
                            .setBackgroundResource(R.drawable.loading4);
                }
                // mPage*4 - 2 + slot is the entry's index in the full list and matches the
                // constructor's slice start. For example, page 1 tags its slots 2, 3, 4 and 5, and
                // page 2 tags 6 to 9.
                holder.ly1.setTag(mPage * 4 + 0 - 2);
                holder.ly1.setOnClickListener(listener);
            } else {
                holder.m_tvErName1.setVisibility(View.GONE);
                holder.m_ivErImg1.setVisibility(View.GONE);
            }
            if (mtribune.size() > 1) {
                holder.m_tvErName2.setText(mtribune.get(1).getName());
                if (mtribune.get(1).getIcon() != null
                        && mtribune.get(1).getIcon().length() > 0) {
                    String sUrl = mtribune.get(1).getIcon();
                    imageLoader.displayImage(sUrl, holder.m_ivErImg2);
                } else {
                    holder.m_ivErImg2
                            .setBackgroundResource(R.drawable.loading4);
                }
                holder.ly2.setTag(mPage * 4 + 1 - 2);
                holder.ly2.setOnClickListener(listener);
            } else {
                holder.m_tvErName2.setVisibility(View.GONE);
                holder.m_ivErImg2.setVisibility(View.GONE);
            }
            // The third-row slots read slice entries 2 and 3; their views exist only because the
            // else branch of the lookup filled the third-row holder fields.
            if (mtribune.size() > 2) {
                holder.m_tvSanName1.setText(mtribune.get(2).getName());
                if (mtribune.get(2).getIcon() != null
                        && mtribune.get(2).getIcon().length() > 0) {
                    String sUrl = mtribune.get(2).getIcon();
                    imageLoader.displayImage(sUrl, holder.m_ivSanImg1);
                } else {
                    holder.m_ivSanImg1
                            .setBackgroundResource(R.drawable.loading4);
                }
                holder.ly3.setTag(mPage * 4 + 2 - 2);
                holder.ly3.setOnClickListener(listener);
            } else {
                holder.m_tvSanName1.setVisibility(View.GONE);
                holder.m_ivSanImg1.setVisibility(View.GONE);
            }
            if (mtribune.size() > 3) {
                holder.m_tvSanName2.setText(mtribune.get(3).getName());
                if (mtribune.get(3).getIcon() != null
                        && mtribune.get(3).getIcon().length() > 0) {
                    String sUrl = mtribune.get(3).getIcon();
                    imageLoader.displayImage(sUrl, holder.m_ivSanImg2);
                } else {
                    holder.m_ivSanImg2
                            .setBackgroundResource(R.drawable.loading4);
                }
                holder.ly4.setTag(mPage * 4 + 3 - 2);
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
     * mOnClick. Each view given this listener in getView first gets an int tag, so the cast does
     * not meet null there.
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
     * Told which slot was clicked: -1 for the page-0 header, otherwise the entry's index in the
     * list passed to the constructor.
     */
    public interface OnAdapterClick {
        public void back(int tag);
    }
}
