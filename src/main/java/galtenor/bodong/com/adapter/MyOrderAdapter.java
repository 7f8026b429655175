/*
 * Renders a buyer's orders as list rows: seller, payment method, item count, amount paid, one line
 * per purchased product, and action buttons chosen by the order's status. getView reuses rows
 * through a ViewHolder tag, writes the fixed texts, then picks a branch by comparing the parsed
 * status with the state constants on MyOrderActivity; each branch hides every button first and
 * shows only the ones that state needs. Five click listeners come from the caller, one per state
 * group, and each button carries its row position as its tag. addView then rebuilds the product
 * lines from the order's ware snapshot list.
 */
package galtenor.bodong.com.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.List;

import galtenor.bodong.com.R;
import galtenor.bodong.com.activity.MyOrderActivity;
import galtenor.bodong.com.entiy.OrderBook;
import galtenor.bodong.com.entiy.WareShop;
import galtenor.bodong.com.service.ImageLoader;

public class MyOrderAdapter extends BaseAdapter {

    public Context context;
    private LayoutInflater mInflater;
    /**
     * Listeners by state: viewOnclick serves pending payment, dfhOnClick awaiting shipment,
     * dshOnClick awaiting receipt, ywcOnclick completed and qxtkOnClick canceled orders. A
     * listener bound to more than one button in a row gets the same position tag from each, so it
     * must tell them apart by the clicked view.
     */
    private View.OnClickListener viewOnclick;
    private View.OnClickListener dfhOnClick;
    private View.OnClickListener dshOnClick;
    private View.OnClickListener qxtkOnClick;
    private View.OnClickListener ywcOnclick;
    private List<OrderBook> oblist;
    private ImageLoader imageLoader;
    /**
     * Action codes numbered 0 to 6; the trailing comments name them pay, cancel, delete, refund,
     * confirm receipt, review and remind to ship.
     */
    public static int FUKUAN = 0;       //付款
    public static int QUXIAO = 1;       //取消
    public static int SHANCHU = 2;      //删除
    public static int TUIKUAN = 3;      //退款
    public static int QUERENSHOUHUO = 4;//确认收货
    public static int PINGJIA = 5;      //评价
    public static int TIXINGFAHUO = 6;  //提醒发货

    public MyOrderAdapter(Context context, List<OrderBook> oblist, View.OnClickListener viewOnclick,
                          View.OnClickListener dfhOnClick, View.OnClickListener dshOnClick,
                          View.OnClickListener qxtkOnClick, View.OnClickListener ywcOnclick) {
        mInflater = LayoutInflater.from(context);
        this.context = context;
        this.oblist = oblist;
        this.viewOnclick = viewOnclick;
        this.dfhOnClick = dfhOnClick;
        this.dshOnClick = dshOnClick;
        this.qxtkOnClick = qxtkOnClick;
        this.ywcOnclick = ywcOnclick;
        imageLoader = new ImageLoader(context.getApplicationContext());
    }

    @Override
    public int getCount() {
        return oblist.size();
    }

    @Override
    public Object getItem(int position) {
        return oblist.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are plain positions, not tied to any order field.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // Child views are looked up once per inflated row and cached in the holder kept as the
        // row's tag.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.adapter_my_order, null);
            holder.business_name = (TextView) convertView.findViewById(R.id.business_name);
            holder.re_btn_visibility = (RelativeLayout) convertView.findViewById(R.id.re_btn_visibility);
            holder.pay_way = (TextView) convertView.findViewById(R.id.pay_way);
            holder.pay_value = (TextView) convertView.findViewById(R.id.pay_value);
            holder.ll_add_order_item = (LinearLayout) convertView.findViewById(R.id.ll_add_order_item);
            holder.product_num = (TextView) convertView.findViewById(R.id.product_num);
            holder.total_money = (TextView) convertView.findViewById(R.id.total_money);
            holder.btn_order_first = (Button) convertView.findViewById(R.id.btn_order_first);
            holder.btn_order_second = (Button) convertView.findViewById(R.id.btn_order_second);
            holder.btn_order_evaluate = (Button) convertView.findViewById(R.id.btn_order_evaluate);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Cleared before the try, so if binding fails the row shows no product lines rather than
        // those of the order it held before.
        holder.ll_add_order_item.removeAllViews();
        // Status is parsed with Integer.parseInt for each branch test, so a null or non-numeric
        // status throws NumberFormatException. A null sendType throws on equals. Either ends the
        // binding there.
        try {
            OrderBook book = oblist.get(position);
            String status = book.getStatus();
            // These texts are set before the status is parsed, so they appear even when a later
            // step throws. For example, quantity 3 and total 58 give "共3件商品" (3 items in total)
            // and "实付：￥58" (paid: ¥58).
            holder.business_name.setText(book.getSellerName());
            String sendType = oblist.get(position).getSendType();
            holder.product_num.setText("共" + book.getQuantity() + "件商品");
            holder.total_money.setText("实付：￥" + book.getTotalPrice());
            // Pending payment: sendType "10" is shown as online payment, "20" as cash on delivery
            // and any other value as empty text; the second button becomes pay and the first
            // becomes cancel, both on viewOnclick.
            if (Integer.parseInt(status) == MyOrderActivity.OBLIGATION) {  //待付款
                // All three buttons are hidden before any is shown, because a recycled row may
                // still display the buttons of another state; each branch repeats this step.
                holder.pay_value.setVisibility(View.GONE);
                holder.btn_order_evaluate.setVisibility(View.GONE);
                holder.btn_order_second.setVisibility(View.GONE);
                holder.btn_order_first.setVisibility(View.GONE);
                if (sendType.equals("10")) {
                    holder.pay_way.setText("在线支付");
                } else if (sendType.equals("20")) {
                    holder.pay_way.setText("货到付款");
                } else {
                    holder.pay_way.setText("");
                }
                holder.btn_order_second.setVisibility(View.VISIBLE);
                holder.btn_order_second.setText("去支付");
                holder.btn_order_second.setTag(position);
                holder.btn_order_second.setOnClickListener(viewOnclick);
                holder.btn_order_second.setBackgroundResource(R.drawable.style_btn_bg);

                holder.btn_order_first.setVisibility(View.VISIBLE);
                holder.btn_order_first.setText("取消");
                holder.btn_order_first.setTag(position);
                holder.btn_order_first.setOnClickListener(viewOnclick);
                holder.btn_order_first.setBackgroundResource(R.drawable.style_btn_bg_p);
            } else if (Integer.parseInt(status) == MyOrderActivity.OVERHANG) { //待发货
                holder.pay_value.setVisibility(View.GONE);
                holder.btn_order_evaluate.setVisibility(View.GONE);
                holder.btn_order_first.setVisibility(View.GONE);
                holder.btn_order_second.setVisibility(View.GONE);
                // Awaiting shipment always offers remind-to-ship; an online-paid order ("10") also
                // gets refund on the second button, a cash-on-delivery order ("20") gets cancel on
                // the first, and any other code gets neither. All three use dfhOnClick.
                holder.btn_order_evaluate.setVisibility(View.VISIBLE);
                holder.btn_order_evaluate.setText("提醒发货");
                holder.btn_order_evaluate.setTag(position);
                holder.btn_order_evaluate.setOnClickListener(dfhOnClick);
                holder.btn_order_evaluate.setBackgroundResource(R.drawable.style_btn_bg);

                if (sendType.equals("10")) {
                    holder.pay_way.setText("在线支付");
                    holder.btn_order_second.setVisibility(View.VISIBLE);
                    holder.btn_order_second.setText("退款");
                    holder.btn_order_second.setTag(position);
                    holder.btn_order_second.setOnClickListener(dfhOnClick);
                    holder.btn_order_second.setBackgroundResource(R.drawable.style_btn_bg_p);
                } else if (sendType.equals("20")) {
                    holder.pay_way.setText("货到付款");
                    holder.btn_order_first.setVisibility(View.VISIBLE);
                    holder.btn_order_first.setText("取消");
                    holder.btn_order_first.setTag(position);
                    holder.btn_order_first.setOnClickListener(dfhOnClick);
                    holder.btn_order_first.setBackgroundResource(R.drawable.style_btn_bg_p);
                } else {
                    holder.pay_way.setText("");
                }
            } else if (Integer.parseInt(status) == MyOrderActivity.RECEIVING) { //待收货
                holder.pay_value.setVisibility(View.GONE);
                holder.btn_order_evaluate.setVisibility(View.GONE);
                holder.btn_order_first.setVisibility(View.GONE);
                holder.btn_order_second.setVisibility(View.GONE);
                if (sendType.equals("10")) {
                    holder.pay_way.setText("在线支付");
                } else if (sendType.equals("20")) {
                    holder.pay_way.setText("货到付款");
                } else {
                    holder.pay_way.setText("");
                }
                // Awaiting receipt offers only confirm receipt, on the second button with
                // dshOnClick.
                holder.btn_order_second.setVisibility(View.VISIBLE);
                holder.btn_order_second.setText("确认收货");
                holder.btn_order_second.setTag(position);
                holder.btn_order_second.setOnClickListener(dshOnClick);
                holder.btn_order_second.setBackgroundResource(R.drawable.style_btn_bg);
            } else if (Integer.parseInt(status) == MyOrderActivity.COMPLETED) { //已完成
                holder.pay_value.setVisibility(View.GONE);
                holder.btn_order_evaluate.setVisibility(View.GONE);
                holder.btn_order_first.setVisibility(View.GONE);
                holder.btn_order_second.setVisibility(View.GONE);
                // Completed orders offer review unless pjFlag is exactly "1": a null flag or a
                // value such as "0" shows the review button, while "1" leaves it hidden.
                if (oblist.get(position).getPjFlag() != null) {
                    if (oblist.get(position).getPjFlag().equals("1")) {
                        holder.btn_order_first.setVisibility(View.GONE);
                    } else {
                        holder.btn_order_first.setVisibility(View.VISIBLE);
                        holder.btn_order_first.setText("评价");
                        holder.btn_order_first.setTag(position);
                        holder.btn_order_first.setOnClickListener(ywcOnclick);
                        holder.btn_order_first.setBackgroundResource(R.drawable.style_btn_bg);
                    }
                } else {
                    holder.btn_order_first.setVisibility(View.VISIBLE);
                    holder.btn_order_first.setText("评价");
                    holder.btn_order_first.setTag(position);
                    holder.btn_order_first.setOnClickListener(ywcOnclick);
                    holder.btn_order_first.setBackgroundResource(R.drawable.style_btn_bg);
                }
                // An online-paid completed order also gets refund on the second button; cash on
                // delivery keeps it hidden. Review, refund and delete all share ywcOnclick.
                if (sendType.equals("10")) {
                    holder.pay_way.setText("在线支付");
                    holder.btn_order_second.setVisibility(View.VISIBLE);
                    holder.btn_order_second.setText("退款");
                    holder.btn_order_second.setTag(position);
                    holder.btn_order_second.setOnClickListener(ywcOnclick);
                    holder.btn_order_second.setBackgroundResource(R.drawable.style_btn_bg_p);
                } else if (sendType.equals("20")) {
                    holder.pay_way.setText("货到付款");
                    holder.btn_order_second.setVisibility(View.GONE);
                } else {
                    holder.pay_way.setText("");
                }
                // Delete is offered for every completed order, on the third button.
                holder.btn_order_evaluate.setVisibility(View.VISIBLE);
                holder.btn_order_evaluate.setText("删除");
                holder.btn_order_evaluate.setTag(position);
                holder.btn_order_evaluate.setOnClickListener(ywcOnclick);
                holder.btn_order_evaluate.setBackgroundResource(R.drawable.style_btn_bg_p);
            } else if (Integer.parseInt(status) == MyOrderActivity.CANCELED) {      //已取消
                holder.pay_value.setVisibility(View.GONE);
                holder.btn_order_evaluate.setVisibility(View.GONE);
                holder.btn_order_first.setVisibility(View.GONE);
                holder.btn_order_second.setVisibility(View.GONE);
                if (sendType.equals("10")) {
                    holder.pay_way.setText("在线支付");
                } else if (sendType.equals("20")) {
                    holder.pay_way.setText("货到付款");
                } else {
                    holder.pay_way.setText("");
                }
                // Canceled orders offer only delete, on the first button with qxtkOnClick.
                holder.btn_order_first.setVisibility(View.VISIBLE);
                holder.btn_order_first.setText("删除");
                holder.btn_order_first.setTag(position);
                holder.btn_order_first.setOnClickListener(qxtkOnClick);
                holder.btn_order_first.setBackgroundResource(R.drawable.style_btn_bg_p);
            }
            // Called inside the try, so a null snapshot list is caught too and the row is left
            // with no product lines.
            addView(holder, book);
        } catch (Exception e) {
            // the row keeps what was bound before the fault; a list cannot show a null row
        }
        return convertView;
    }

    public class ViewHolder {
        private TextView business_name;
        private RelativeLayout re_btn_visibility;
        private TextView pay_way;
        private TextView pay_value;
        private LinearLayout ll_add_order_item;
        private TextView product_num;
        private TextView total_money;
        private Button btn_order_first;
        private Button btn_order_second;
        private Button btn_order_evaluate;
    }

    /**
     * Holds the views of one product line; a new one is made per line and not kept, since addView
     * rebuilds every line on each bind.
     */
    public class ViewProduct {
        public ImageView img_product;
        public TextView tv_product_name;
        public TextView tv_product_price;
        public TextView tv_product_num;
    }

    /**
     * Inflates one order_item view per ware snapshot, in list order. Price and quantity get
     * prefixes: a price of 12.5 and quantity 2 show as "￥12.5" and "x2". Lines are added without
     * explicit layout params, so the container's defaults apply, and a null or empty main image
     * URL leaves the picture unloaded.
     */
    private void addView(ViewHolder vh, OrderBook book) {
        vh.ll_add_order_item.removeAllViews();
        for (WareShop wshop : book.getWareSnapshotList()) {
            View v = mInflater.inflate(R.layout.order_item, null);
            ViewProduct vproduct = new ViewProduct();
            vproduct.img_product = (ImageView) v.findViewById(R.id.img_product);
            vproduct.tv_product_name = (TextView) v.findViewById(R.id.tv_product_name);
            vproduct.tv_product_price = (TextView) v.findViewById(R.id.tv_product_price);
            vproduct.tv_product_num = (TextView) v.findViewById(R.id.tv_product_num);
            if (wshop.getMainImg() != null && wshop.getMainImg().length() > 0) {
                String url = wshop.getMainImg();
                imageLoader.DisplayImage(url, context, vproduct.img_product);
            }
            vproduct.tv_product_name.setText(wshop.getTitle());
            vproduct.tv_product_price.setText("￥" + wshop.getPrice());
            vproduct.tv_product_num.setText("x" + wshop.getQuantity());
            vh.ll_add_order_item.addView(v);
        }
    }
}
