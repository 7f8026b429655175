/*
 * Message screen whose title bar shows its heading and a back button that finishes the activity.
 * The user id comes from CApplication.user, falling back to an empty string when nobody is signed
 * in. setadapter only empties mlist, so after initDatas the screen holds no messages.
 */
package galtenor.bodong.com.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import galtenor.bodong.com.R;
import galtenor.bodong.com.base.BaseActivity;
import galtenor.bodong.com.base.CApplication;
import galtenor.bodong.com.entiy.T_Messages;

public class MyMessageActivity extends BaseActivity {

    private View icd_title;
    private ImageView img_back;
    /**
     * Public and static, so it can be read or set without an instance; it starts false.
     */
    public static boolean isForeground = false;
    private ListView lv_mymessage;
    private TextView tv_no_message;
    private RelativeLayout rll_listview_pa;

    private List<T_Messages> mlist = new ArrayList<T_Messages>();
    private String userId;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    @Override
    protected void initViews() {

        icd_title = findViewById(R.id.icd_title);
        icd_title.setBackgroundColor(getResources().getColor(R.color.title_nother_color));
        ((TextView) icd_title.findViewById(R.id.txt_title)).setText("消息");
        ((TextView) icd_title.findViewById(R.id.txt_title)).setTextColor(getResources().getColor(R.color.my_name_color));

        img_back = (ImageView) icd_title.findViewById(R.id.img_back);
        img_back.setImageResource(R.drawable.go_intent_color);

    }

    @Override
    protected void initEvents() {
        ((LinearLayout) icd_title.findViewById(R.id.ll_back)).setOnClickListener(listener);

    }

    @Override
    protected void initDatas() {
        if (CApplication.user != null) {
            userId = CApplication.user.getId();

        } else {
            // An empty id replaces any previous value when no user is signed in.
            userId = "";
        }

        setadapter(0);


    }

    View.OnClickListener listener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.ll_back:
                    finish();
                    break;


            }
        }
    };

    /**
     * dot is not read; the call clears mlist and does nothing else, dropping any messages held
     * before.
     */
    public void setadapter(final int dot) {
        mlist.clear();

    }


}
