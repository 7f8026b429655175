/*
 * Binds a list of Invitation records to list rows built from the adapter_my_publish layout,
 * showing the poster's name and avatar, a time label, the title and a strip of pictures. getView
 * reuses rows through a ViewHolder stored as the row's tag, fills the fixed fields, then hands the
 * picture list to addView, which rebuilds the strip from scratch. One ImageLoader, made from the
 * application context, serves every avatar and picture. The caller supplies a single delete
 * listener that is attached to every row's delete icon.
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

public class MyInvitationAdapter extends BaseAdapter {

    /**
     * Held by reference, not copied; after changing it the caller must notify the adapter so
     * getCount and getView stay in step.
     */
    private List<Invitation> Invlist;
    public Context context;
    private LayoutInflater mInflater;
    private ImageLoader imageLoader;
    private View.OnClickListener dellistener;

    public MyInvitationAdapter(Context context, List<Invitation> Invlist, View.OnClickListener dellistener) {
        this.Invlist = Invlist;
        this.context = context;
        this.dellistener = dellistener;
        mInflater = LayoutInflater.from(context);
        imageLoader = new ImageLoader(context.getApplicationContext());
    }

    @Override
    public int getCount() {
        return Invlist.size();
    }

    @Override
    public Object getItem(int position) {
        return Invlist.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are plain positions, so they shift whenever items are inserted or removed ahead of a
        // row.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        ViewHolder holder = null;
        // A new row is inflated and its child views looked up once; a recycled row gets the same
        // holder back from its tag, so findViewById is not repeated.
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
        Invitation invitation = Invlist.get(position);
        // Each invitation must carry a non-null user, since its name and avatar path are read
        // without a check.
        CUser cUser = invitation.getUser();
        // The tag is rewritten on every bind because recycled rows move between positions; the
        // shared listener can read it back to learn which row was tapped.
        holder.img_invdel.setTag(position);
        holder.img_invdel.setOnClickListener(dellistener);
        if (cUser.getName() != null) {
            holder.txt_username.setText(cUser.getName());
        }
        if (invitation.getUpdateName() != null) {
            holder.txt_invtime.setText(invitation.getUpdateName());
        }
        String img_url = cUser.getImgPath();
        if (img_url != null && img_url.length() > 0) {
            imageLoader.DisplayImage(img_url, context, holder.img_invitation);
        }
        if (invitation.getTitle() != null) {
            holder.txt_invcontent.setText(invitation.getTitle());
        }
        // Clearing here drops the pictures of whatever item this recycled row showed before.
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
     * Builds one fleamarket_item view per path, in list order, so the list must not be null. Each
     * view gets weight 1, so all pictures weigh the same when the container divides its space, and
     * a null or empty path leaves its picture unloaded.
     */
    private void addView(ViewHolder vh, List<ImgPaths> imglist) {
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
    }
}
