/*
 * Binds the user's own published Invitation entries to rows from the adapter_my_publish layout:
 * avatar, a header text, a time label, a delete icon and a picture strip. getView reuses rows
 * through a ViewHolder tag, fills the texts and avatar, then passes the picture list to addView,
 * which either rebuilds the strip or hides it. A single ImageLoader built from the application
 * context loads every avatar and picture, and one caller-supplied listener handles the delete icon
 * of every row.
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

import java.util.List;

import galtenor.bodong.com.R;
import galtenor.bodong.com.entiy.CUser;
import galtenor.bodong.com.entiy.ImgPaths;
import galtenor.bodong.com.entiy.Invitation;
import galtenor.bodong.com.service.ImageLoader;
import galtenor.bodong.com.view.CircleImg;

public class MyPublishAdapter extends BaseAdapter {

    private LayoutInflater mInflater;
    /**
     * Kept by reference; when the caller changes it, the adapter must be notified so the row count
     * matches.
     */
    private List<Invitation> plist;
    private ImageLoader imageLoader;
    private Context context;
    private View.OnClickListener dellistener;

    public MyPublishAdapter(Context context, List<Invitation> plist, View.OnClickListener dellistener) {
        mInflater = LayoutInflater.from(context);
        this.context = context;
        this.plist = plist;
        this.dellistener = dellistener;
        imageLoader = new ImageLoader(context.getApplicationContext());
    }

    @Override
    public int getCount() {
        return plist.size();
    }

    @Override
    public Object getItem(int position) {
        return plist.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Positions double as ids, so they shift when items ahead of a row change.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // Child views are looked up once per inflated row and cached in the holder kept as the
        // row's tag.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.adapter_my_publish, null);
            holder.img_invitation = (CircleImg) convertView.findViewById(R.id.img_invitation);
            holder.txt_username = (TextView) convertView.findViewById(R.id.txt_username);
            holder.txt_invtime = (TextView) convertView.findViewById(R.id.txt_invtime);
            holder.img_invdel = (ImageView) convertView.findViewById(R.id.img_invdel);
            holder.txt_invcontent = (TextView) convertView.findViewById(R.id.txt_invcontent);
            holder.ll_add_publish_item = (LinearLayout) convertView.findViewById(R.id.ll_add_publish_item);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        Invitation invitation = plist.get(position);
        // The user must not be null: its name and image path are read without a check.
        CUser cUser = invitation.getUser();
        // Each bind stores the current position on the delete icon, so the shared listener can
        // learn which row was tapped even after the row is recycled.
        holder.img_invdel.setTag(position);
        holder.img_invdel.setOnClickListener(dellistener);
        if (cUser.getName() != null) {
            holder.txt_username.setText(invitation.getTitle());
        }
        if (invitation.getUpdateName() != null) {
            holder.txt_invtime.setText(invitation.getUpdateName());
        }
        String img_url = cUser.getImgPath();
        if (img_url != null && img_url.length() > 0) {
            imageLoader.DisplayImage(img_url, context, holder.img_invitation);
        }
        // The content view is hidden on every bind, so the text set below is stored but not shown.
        holder.txt_invcontent.setVisibility(View.GONE);
        if (invitation.getTitle() != null) {
            holder.txt_invcontent.setText(invitation.getContent());
        }
        // Clearing here drops pictures left by the item this recycled row showed before.
        holder.ll_add_publish_item.removeAllViews();
        addView(holder, invitation.getImgPaths());
        return convertView;
    }

    public class ViewHolder {
        private CircleImg img_invitation;
        private TextView txt_username;
        private TextView txt_invtime;
        private ImageView img_invdel;
        private TextView txt_invcontent;
        private LinearLayout ll_add_publish_item;
    }

    public class ViewPic {
        public ImageView img_fleamarket;
    }

    /**
     * A null or empty picture list hides the strip rather than leaving an empty gap; otherwise the
     * strip is made visible again, which matters for a recycled row hidden by an earlier item, and
     * refilled with one weight-1 picture per path. Null or empty paths leave their picture
     * unloaded.
     */
    private void addView(ViewHolder vh, List<ImgPaths> imglist) {
        if (imglist != null && imglist.size() > 0) {
            vh.ll_add_publish_item.setVisibility(View.VISIBLE);
            vh.ll_add_publish_item.removeAllViews();
            for (ImgPaths imgPaths : imglist) {
                View v = mInflater.inflate(R.layout.fleamarket_item, null);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                params.weight = 1;
                v.setLayoutParams(params);
                ViewPic viewpic = new ViewPic();
                viewpic.img_fleamarket = (ImageView) v.findViewById(R.id.img_fleamarket);
                String picurl = imgPaths.getAbsolutePath();
                if (picurl != null && picurl.length() > 0) {
                    imageLoader.DisplayImage(picurl, context, viewpic.img_fleamarket);
                }
                vh.ll_add_publish_item.addView(v);
            }
        } else {
            vh.ll_add_publish_item.setVisibility(View.GONE);
        }
    }
}
