/*
 * Shows either a user profile screen or a phone-plus-SMS-code login screen. The choice is made on
 * every resume by whether CApplication.user is set. On the profile path, an AsyncTask queued with
 * putAsyncTask loads the user through MycommunityService, fills the views and caches the fields in
 * the "UserConfig" preferences. On the login path, the phone number is checked, a code is
 * requested through RegisterService while a 60-second TimeCount locks the code button, and then
 * UserLoginService signs the user in and the screen is rebuilt or the main tab switches to the
 * cart. The background tasks write cUser and their UI callbacks read it, and a single click
 * listener serves both layouts by view id. A cropped avatar is shown locally, saved to a file,
 * uploaded as multipart, and then reloaded from the returned path.
 */
package galtenor.bodong.com.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Environment;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.io.File;

import org.json.JSONObject;

import galtenor.bodong.com.R;
import galtenor.bodong.com.base.BaseDialog;
import galtenor.bodong.com.base.BaseTabIteamActivity;
import galtenor.bodong.com.base.CApplication;
import galtenor.bodong.com.entiy.CUser;
import galtenor.bodong.com.entiy.UploadFile;
import galtenor.bodong.com.message.MessageUtil;
import galtenor.bodong.com.service.ImageLoader;
import galtenor.bodong.com.service.MycommunityService;
import galtenor.bodong.com.service.RegisterService;
import galtenor.bodong.com.service.UserLoginService;
import galtenor.bodong.com.util.FileUtil;
import galtenor.bodong.com.util.HttpPostUtil;
import galtenor.bodong.com.util.JsonUtil;
import galtenor.bodong.com.util.NetWork;
import galtenor.bodong.com.util.RegularExpression;
import galtenor.bodong.com.util.SysConst;
import galtenor.bodong.com.view.CircleImg;

/**
 * @Description:我的小社惠页面
 */

public class MyActivity extends BaseTabIteamActivity {

    /**
     * onActivityResult branches on these codes alone, so they must stay distinct; startPhotoZoom
     * sends REQUESTCODE_CUTTING so the crop result comes back to the same switch.
     */
    private static final int REQUESTCODE_PICK = 0;        // 相册选图标记
    private static final int REQUESTCODE_TAKE = 1;        // 相机拍照标记
    private static final int REQUESTCODE_CUTTING = 2;    // 图片裁切标记
    /**
     * The camera branch of onActivityResult reads the photo from this name at the root of external
     * storage.
     */
    private static final String IMAGE_FILE_NAME = "faceImage.jpg";// 头像文件名称
    private ImageView imgv_news;
    private RelativeLayout rl_modify, rl_address_book, rl_setting;
    private LinearLayout ll_order, ll_subscribe,
            ll_tiaozao;
    private RelativeLayout rl_collection, rl_publish, rl_say, rl_invitation,
            rl_businessman;
    private TextView txt_name, txt_local;
    private CircleImg img_head;
    private ImageLoader imageLoader;

    private EditText login_name, login_pwd;
    private Button btn_login, btn_captcha;

    private View icd_title;
    /**
     * Replaced wholesale by the background thread of getMyInformation or UserLogin, then read on
     * the UI thread in the matching onPostExecute.
     */
    private CUser cUser = new CUser();
    private UploadFile uploadFile;
    /**
     * The avatar upload task in getImageToView posts to this endpoint, built from the shared
     * server base address.
     */
    private String imgUrl = SysConst.HTTPSERVICE_IP + "upload_icon.do?";
    /**
     * Set to the local file written by FileUtil.saveFile just before the upload task starts, and
     * read inside that task to build the file parameter.
     */
    private String urlpath;
    private RegularExpression reg = new RegularExpression();

    /**
     * Opened once in onCreate and shared by both getMyInformation and UserLogin, which write the
     * same user keys through the one editor.
     */
    SharedPreferences sharepre;
    SharedPreferences.Editor editor;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This must run before onResume calls onnologin, because the tasks started from there
        // commit through editor when they finish.
        sharepre = getSharedPreferences("UserConfig", MODE_PRIVATE);
        editor = sharepre.edit();
    }

    /**
     * Calls setContentView on every call, so all view fields are rebound for the chosen layout.
     * login_name keeps pointing at the login screen's EditText even after a switch to the profile
     * layout, so onPause keeps saving that field's last text.
     */
    private void onnologin() {
        if (CApplication.user != null) {
            setContentView(R.layout.activity_my);
            imageLoader = new ImageLoader(this);
            // The dialog is created only on the profile branch; the login branch leaves bDialog as
            // it was.
            bDialog = new BaseDialog(this);
            initViews();
            initEvents();
            initDatas();
        } else {
            setContentView(R.layout.activity_user_login);
            initLoginViews();
            initLoginEvents();
            initLoginDatas();
        }
    }

    /**
     * Saves the typed phone number so initLoginViews can restore it when the login layout is
     * rebuilt. login_name stays null until the login layout has been shown at least once, so
     * nothing is saved before then.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (login_name != null) {
            String name = login_name.getText().toString();
            SharedPreferences sp = getSharedPreferences("user_phone_num_txt",
                    MODE_PRIVATE);
            SharedPreferences.Editor editor = sp.edit();
            editor.putString("user_phone_num", name);
            editor.commit();
        }

    }

    /**
     * Clears the saved number when the activity is destroyed, so a new instance opens with an
     * empty field, while a pause followed by a resume keeps it.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        SharedPreferences sp = getSharedPreferences("user_phone_num_txt",
                MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString("user_phone_num", "");
        editor.commit();
    }

    private void initLoginDatas() {
        btn_login.setOnClickListener(listener);
        // The login layout hides the title's back control in the same way that initEvents does for
        // the profile layout.
        icd_title.findViewById(R.id.ll_back).setVisibility(View.GONE);
        // Builds a new 60000 ms countdown that ticks every 1000 ms each time the login layout is
        // set up; onTick and onFinish drive the captcha button.
        timeCount = new TimeCount(1000 * 60, 1000);//构造CountDownTimer对象
    }

    private void initLoginEvents() {
        btn_captcha.setOnClickListener(listener);
    }

    /**
     * Binds the login layout and pre-fills the phone field from "user_phone_num_txt", which
     * defaults to an empty field when nothing has been saved.
     */
    @SuppressLint("ResourceAsColor") private void initLoginViews() {
        icd_title = findViewById(R.id.icd_title);
        icd_title.setBackgroundColor(getResources().getColor(
                R.color.title_nother_color));
        ((TextView) icd_title.findViewById(R.id.txt_title)).setText("登陆");
        ((TextView) icd_title.findViewById(R.id.txt_title)).setTextColor(getResources().getColor(
                R.color.black));
        login_name = (EditText) findViewById(R.id.login_name);
        login_pwd = (EditText) findViewById(R.id.login_pwd);
        btn_login = (Button) findViewById(R.id.btn_login);
        btn_captcha = (Button) findViewById(R.id.login_huoqu_yzm);
        SharedPreferences sp = getSharedPreferences("user_phone_num_txt",
                MODE_PRIVATE);
        String name = sp.getString("user_phone_num", "");
        login_name.setText(name);
    }

    /**
     * Rebuilds the whole screen on every resume, so returning from any sub-page reloads the
     * profile from the server behind a progress dialog.
     */
    @Override
    protected void onResume() {
        super.onResume();
        onnologin();
    }

    /**
     * Binds the profile layout's title and entry views; the news icon is given its image but kept
     * hidden.
     */
    @SuppressLint("ResourceAsColor") @Override
    protected void initViews() {
        icd_title = findViewById(R.id.icd_title);
        icd_title.setBackgroundColor(getResources().getColor(
                R.color.title_nother_color));
        ((TextView) icd_title.findViewById(R.id.txt_title)).setText("我的小社惠");
        ((TextView) icd_title.findViewById(R.id.txt_title)).setTextColor(getResources().getColor(
                R.color.black));
        // The right-hand title image belongs to the included title bar, so it is looked up inside
        // icd_title and not in the whole layout.
        imgv_news = (ImageView) icd_title.findViewById(R.id.img_right);
        imgv_news.setImageResource(R.drawable.my_news);
        imgv_news.setVisibility(View.GONE);

        rl_modify = (RelativeLayout) findViewById(R.id.rl_modify);
        rl_collection = (RelativeLayout) findViewById(R.id.rl_collection);
        rl_address_book = (RelativeLayout) findViewById(R.id.rl_address_book);
        rl_setting = (RelativeLayout) findViewById(R.id.rl_setting);
        txt_name = (TextView) findViewById(R.id.txt_name);
        img_head = (CircleImg) findViewById(R.id.img_head);
        txt_local = (TextView) findViewById(R.id.txt_local);
        ll_order = (LinearLayout) findViewById(R.id.ll_order);
        ll_subscribe = (LinearLayout) findViewById(R.id.ll_subscribe);
        ll_tiaozao = (LinearLayout) findViewById(R.id.ll_tiaozao);
        rl_collection = (RelativeLayout) findViewById(R.id.rl_collection);
        rl_publish = (RelativeLayout) findViewById(R.id.rl_publish);
        rl_say = (RelativeLayout) findViewById(R.id.rl_say);
        rl_invitation = (RelativeLayout) findViewById(R.id.rl_invitation);
        rl_businessman = (RelativeLayout) findViewById(R.id.rl_businessman);
    }

    /**
     * Left empty: the layout set-up runs through onnologin from onResume instead.
     */
    @Override
    protected void init() {

    }

    /**
     * Every profile entry gets the same listener, and onClick tells them apart by view id.
     */
    @Override
    protected void initEvents() {
        icd_title.findViewById(R.id.ll_back).setVisibility(View.GONE);

        rl_modify.setOnClickListener(listener);

        ll_order.setOnClickListener(listener);

        rl_address_book.setOnClickListener(listener);
        rl_setting.setOnClickListener(listener);
        rl_collection.setOnClickListener(listener);
        ll_order.setOnClickListener(listener);
        ll_subscribe.setOnClickListener(listener);
        ll_tiaozao.setOnClickListener(listener);
        rl_collection.setOnClickListener(listener);
        rl_publish.setOnClickListener(listener);
        rl_say.setOnClickListener(listener);

        rl_invitation.setOnClickListener(listener);
        rl_businessman.setOnClickListener(listener);
    }

    @Override
    protected void initDatas() {
        getMyInformation();
    }

    // 获取我的社群信息
    private void getMyInformation() {

        // doInBackground returns "SUCCESS" when the service gives a non-null user and the
        // exception message when it throws. It returns null when the service gives null, and
        // onPostExecute then only closes the dialog.
        putAsyncTask(new AsyncTask<Object, Void, Object>() {
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                showpDialog("正在加载中...");
            }

            @Override
            protected Object doInBackground(Object... arg0) {
                String s = null;
                try {
                    // user is the current user held by the base class; its id selects whose
                    // profile is fetched.
                    cUser = new MycommunityService().getInformation(user
                            .getId());
                    if (cUser != null) {
                        s = "SUCCESS";
                    }
                } catch (Exception e) {
                    s = e.getMessage();
                }
                return s;
            }

            @Override
            protected void onPostExecute(Object result) {

                super.onPostExecute(result);
                dismisspDialog();
                // A null result, from a null user or an exception with no message, closes the
                // dialog without any toast.
                if (result != null) {
                    if ("SUCCESS".equals(String.valueOf(result))) {
                        txt_name.setText(cUser.getName());
                        txt_local.setText(cUser.getPhone());
                        // Updates both the inherited user field and the value stored through
                        // setUser, so the base class sees the refreshed profile.
                        user = cUser;
                        setUser(user);

                        // The avatar is loaded only for a non-empty path; otherwise img_head keeps
                        // whatever the layout gives it.
                        if (cUser.getImgPath() != null
                                && cUser.getImgPath().length() > 0) {
                            String url = cUser.getImgPath();
                            imageLoader.DisplayImage(url, MyActivity.this,
                                    img_head);

                        }
                        //用户信息
                        editor.putString("userId", cUser.getId());
                        // These keys are the same ones UserLogin writes, so either path leaves the
                        // same cached profile; commit writes them synchronously on the UI thread.
                        editor.putString("phone", cUser.getPhone());
                        editor.putString("status", cUser.getStatus());
                        editor.putString("isSale", cUser.getIsSale());
                        editor.putString("name", cUser.getName());
                        editor.putString("sex", cUser.getSex());
                        editor.putString("imgPath", cUser.getImgPath());
                        editor.commit();

                    } else {
                        showShortToast("数据获取失败" + result);
                    }
                }
            }

        });

    }

    /**
     * One listener shared by the login and profile layouts. Only the views of the current layout
     * are bound, so only their ids can arrive here.
     */
    View.OnClickListener listener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            Bundle b = new Bundle();
            switch (v.getId()) {
                case R.id.btn_login://登录
                    // Both inputs are trimmed, so a value of only spaces counts as empty.
                    String lname = login_name.getText().toString().trim();
                    String lpwd = login_pwd.getText().toString().trim();

                    // The checks run in a fixed order: empty phone, phone format, then empty code.
                    // Each failure shows a toast, focuses the field and returns before any network
                    // work starts.
                    if (("").equals(lname) || lname == null || lname.length() <= 0) {
                        showShortToast("用户名为空，请输入用户名!");
                        login_name.requestFocus();
                        return;
                    }
                    if (!reg.checkPhoneNumber(lname)) {
                        showShortToast("请输入正确的手机号码!");
                        login_name.requestFocus();
                        return;
                    }
                    if (("").equals(lpwd) || lpwd == null || lpwd.length() <= 0) {
                        showShortToast("验证码为空，请输入密码!");
                        login_pwd.requestFocus();
                        return;
                    }
                    // Hides the keyboard before the progress dialog appears, using the window
                    // token of the currently focused view.
                    InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(getCurrentFocus()
                            .getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

                    // With no connection the login is refused at once instead of starting a task
                    // that would fail.
                    if (mNetWork.getConnectState() == NetWork.NetWorkState.NONE) {
                        showShortToast("网络连接异常,请稍后重试");
                        return;
                    }
                    // The code is passed first and the phone second, which matches UserLogin's
                    // (lpwd, lname) parameter order.
                    UserLogin(lpwd, lname);
                    break;
                case R.id.ll_order://我的订单
                    gotoActivity(MyActivity.this, MyOrderActivity.class);
                    break;
                case R.id.ll_subscribe://我的预定
                    gotoActivity(MyActivity.this, MySubscribeActivity.class);
                    break;
                case R.id.ll_tiaozao://我的跳蚤市场
                    gotoActivity(MyActivity.this, MyFleaMarketActivity.class);
                    break;
                case R.id.rl_modify://修改资料
                    gotoActivity(MyActivity.this, ModifyInfoActivity.class);
                    break;
                case R.id.rl_collection://我的收藏
                    gotoActivity(MyActivity.this, MyCollectionActivity.class);
                    break;
                case R.id.rl_publish://我的发布
                    gotoActivity(MyActivity.this, MyPublishActivity.class);
                    break;
                case R.id.rl_say://我的说
                    gotoActivity(MyActivity.this, MySayActivity.class);
                    break;
                case R.id.rl_invitation://邀请好友
                    gotoActivity(MyActivity.this, MyInvitationActivity.class);
                    break;
                case R.id.rl_address_book://地址本
                    gotoActivity(MyActivity.this, AddressListActivity.class);
                    break;
                case R.id.rl_setting://设置
                    gotoActivity(MyActivity.this, SettingActivity.class);
                    break;
                // The merchant entry does not navigate anywhere; it only shows an "under
                // construction" toast.
                case R.id.rl_businessman:
                    showShortToast("正在建设中，敬请期待！");
                    break;

                case R.id.login_huoqu_yzm:// 获取验证码
                    // Clears any earlier code so the next login uses the one about to be
                    // requested.
                    login_pwd.setText("");
                    String phone = login_name.getText().toString().trim();
                    if (!reg.checkPhoneNumber(phone)) {
                        showShortToast("请输入正确的手机号码或手机号码为空");
                        login_name.requestFocus();
                        return;
                    }
                    // The countdown starts before the connectivity check, so with no network the
                    // button still counts down while the phone field stays editable.
                    timeCount.start();//开始计时
                    if (mNetWork.getConnectState() == NetWork.NetWorkState.NONE) {
                        showShortToast("网络连接异常,请稍后重试");
                        return;
                    }
                    // Locks the phone field so the number cannot change while a code is pending;
                    // TimeCount.onFinish unlocks it.
                    login_name.setEnabled(false);
                    getCaptcha(phone);
                    break;
                default:
                    break;
            }
        }

    };

    //获取验证码
    private void getCaptcha(final String phoneNum) {
        // The server's "success" is mapped to "SUCCESS" for the comparison in onPostExecute, and
        // any other reply text is shown after the failure prefix.
        putAsyncTask(new AsyncTask<Object, Void, Object>() {
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                showpDialog("小蜜蜂正在为您辛勤采集中......");
            }

            @Override
            protected Object doInBackground(Object... arg0) {
                String s = null;
                try {
                    String code = new RegisterService()
                            .VerificationCode(phoneNum);
                    s = "success".equals(code) ? "SUCCESS" : code;
                } catch (Exception e) {
                    s = e.getMessage();
                }
                return s;
            }

            @Override
            protected void onPostExecute(Object result) {

                super.onPostExecute(result);
                dismisspDialog();
                if (result != null) {
                    if ("SUCCESS".equals(String.valueOf(result))) {
                        showShortToast("验证码已发送");
                        // Calling start() again on a running CountDownTimer restarts it, so the 60
                        // s lock counts from when the send was confirmed.
                        timeCount.start();//开始计时
                    } else
                        showShortToast("数据获取失败" + result);
                }
            }

        });
    }

    BaseDialog bDialog;

    /**
     * 定时器
     */
    TimeCount timeCount;

    /**
     * An inner class, so the callbacks can reach btn_captcha and login_name directly. It is
     * created in initLoginDatas with a 60 s length and 1 s ticks.
     */
    class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
        }

        @Override
        public void onFinish() {// 计时完毕时触发
            // Cancels the finished timer, then restores the phone field and the button label, and
            // makes the button clickable again.
            cancel();
            login_name.setEnabled(true);
            btn_captcha.setText("发送验证码");
            btn_captcha.setClickable(true);
        }

        @Override
        public void onTick(long millisUntilFinished) {// 计时过程显示

            btn_captcha.setClickable(false);
            // Integer division drops the fraction: with 42500 ms left the label reads "剩余42秒".
            btn_captcha.setText("剩余" + millisUntilFinished / 1000 + "秒");

        }
    }

    // ===============照相 修改头像

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled pick, photo or crop is ignored.
        if (resultCode != RESULT_CANCELED) {
            // The gallery branch crops the Uri returned in data, and the camera branch crops the
            // fixed file under external storage. The crop branch acts only when data is non-null,
            // because the bitmap travels in its extras.
            switch (requestCode) {
                case REQUESTCODE_PICK:// 直接从相册获取
                    startPhotoZoom(data.getData());
                    break;
                case REQUESTCODE_TAKE:// 调用相机拍照
                    File temp = new File(Environment.getExternalStorageDirectory() + "/" + IMAGE_FILE_NAME);
                    startPhotoZoom(Uri.fromFile(temp));
                    break;
                case REQUESTCODE_CUTTING:// 取得裁剪后的图片
                    if (data != null) {
                        getImageToView(data);
                    }
                    break;
            }
        }
        // super is called for every result, cancelled or not.
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 裁剪图片方法实现
     */
    public void startPhotoZoom(Uri uri) {
        // Asks a crop activity for a square 320×320 image. With return-data set to true, the
        // bitmap comes back in the result extras under "data", which getImageToView reads.
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        // aspectX aspectY 是宽高的比例
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        // outputX outputY 是裁剪图片宽高
        intent.putExtra("outputX", 320);
        intent.putExtra("outputY", 320);
        intent.putExtra("return-data", true);
        startActivityForResult(intent, REQUESTCODE_CUTTING);
    }

    /**
     * 保存裁剪之后的图片数据
     */
    @SuppressWarnings("deprecation") private void getImageToView(Intent data) {
        // Without extras there is no bitmap, so nothing is shown or uploaded.
        Bundle extras = data.getExtras();
        if (extras != null) {
            Bitmap photo = extras.getParcelable("data");
            // The @SuppressWarnings covers this one-argument BitmapDrawable constructor. The
            // cropped bitmap is shown at once, before the upload finishes.
            Drawable drawable = new BitmapDrawable(photo);
            img_head.setImageDrawable(drawable);
            // 保存图片
            urlpath = FileUtil.saveFile(this, "temphead.jpg", photo);
            putAsyncTask(new AsyncTask<Object, Void, Object>() {
                @Override
                protected void onPreExecute() {
                    super.onPreExecute();
                    showpDialog("头像上传中...");
                }

                @Override
                protected Object doInBackground(Object... arg0) {
                    String s = null;
                    try {
                        // Sends a multipart POST with the file, the signed-in user's id and a
                        // fixed "dir" text field, and reads the whole reply body as a String.
                        HttpPostUtil u = new HttpPostUtil(imgUrl);
                        u.addFileParameter("uploadFile", new File(urlpath));
                        u.addTextParameter("userId", CApplication.user.getId());
                        u.addTextParameter("dir", "buyInfo_old");
                        byte[] b = u.send();
                        String result = new String(b);
                        JSONObject jsonobject1 = new JSONObject(result);
                        // The reply is parsed in two steps: the "data" value is fetched as text
                        // and then parsed again, and its "uploadFile" member is mapped to
                        // UploadFile.
                        String data = jsonobject1.getString("data");
                        JSONObject object = new JSONObject(data);
                        String upload = object.getString("uploadFile");
                        uploadFile = JsonUtil.fromJson(upload, UploadFile.class);
                        // This task uses lowercase "success" and "failure", unlike the "SUCCESS"
                        // of the other tasks, and its onPostExecute compares in the same case.
                        if (uploadFile != null) {
                            s = "success";
                        } else {
                            s = "failure";
                        }
                    } catch (Exception e) {
                        s = e.getMessage();
                    }
                    return s;
                }

                @Override
                protected void onPostExecute(Object result) {

                    super.onPostExecute(result);
                    dismisspDialog();
                    if (result != null) {
                        if ("success".equals(String.valueOf(result))) {
                            showShortToast("图片上传成功");
                            // A non-empty server path replaces the local preview with the uploaded
                            // image; an empty path leaves the preview as it is.
                            if (uploadFile.getPath() != null
                                    && uploadFile.getPath().length() > 0) {
                                String url = uploadFile.getPath();
                                imageLoader.DisplayImage(url, MyActivity.this,
                                        img_head);
                            }

                        } else if ("failure".equals(String.valueOf(result))) {
                            showCustomButtomToast("图片上传失败");
                        } else {
                            // Any other non-null result here is an exception message, which is
                            // shown as it is.
                            showShortToast(String.valueOf(result));
                        }
                    }
                }

            });
        }
    }

    //登陆数据核对
    private void UserLogin(final String lpwd, final String lname) {
        // Signs in with the code and phone number. Success sets the user, caches its fields, and
        // then either redirects to the cart tab or rebuilds this screen as the profile.
        putAsyncTask(new AsyncTask<Object, Void, Object>() {
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                showpDialog("小蜜蜂正在为您辛勤采集中...");
            }

            @Override
            protected Object doInBackground(Object... arg0) {
                String s = null;
                try {
                    // The device identifier from MessageUtil.getImei is sent along with the login.
                    String udid = MessageUtil.getImei(getApplicationContext(),
                            "");
                    cUser = new UserLoginService().login(lpwd, lname, udid);
                    // A non-null id means the login succeeded. Otherwise the same object carries
                    // the message that the failure branch shows.
                    if (cUser.getId() != null) {
                        s = "SUCCESS";
                    } else {
                        s = "failure";
                    }

                } catch (Exception e) {
                    s = e.getMessage();
                }
                return s;
            }

            @Override
            protected void onPostExecute(Object result) {

                super.onPostExecute(result);
                dismisspDialog();
                if (result != null) {
                    if ("SUCCESS".equals(String.valueOf(result))) {
                        showShortToast("登陆成功！");
                        //用户信息
                        setUser(cUser);
                        editor.putString("userId", cUser.getId());
                        editor.putString("phone", cUser.getPhone());
                        editor.putString("status", cUser.getStatus());
                        editor.putString("isSale", cUser.getIsSale());
                        editor.putString("name", cUser.getName());
                        editor.putString("sex", cUser.getSex());
                        editor.putString("imgPath", cUser.getImgPath());
                        editor.commit();

                        Intent intent = new Intent();
                        Bundle b = new Bundle();
                        // Reads the activity's own launch intent and removes "go_activity", so a
                        // later login in this instance does not redirect again.
                        intent = getIntent();
                        if (getIntent().getExtras() != null) {
                            String type = intent.getStringExtra("go_activity");
                            intent.removeExtra("go_activity");
                            // On a cart redirect, the current tab's radio button is unchecked, the
                            // tab whose tag is the text of the R.string.cartActivity id is
                            // selected, and its radio button is checked. Exceptions are swallowed,
                            // and this activity keeps its login layout until the next onResume.
                            if ("CartActivity".equals(type)) {
                                try {
                                    View view = MainTabActivity.mTabHost
                                            .getCurrentTabView();
                                    ((RadioButton) ((LinearLayout) view)
                                            .getChildAt(0)).setChecked(false);
                                    MainTabActivity.mTabHost
                                            .setCurrentTabByTag(String
                                                    .valueOf(R.string.cartActivity));
                                    View view1 = MainTabActivity.mTabHost
                                            .getCurrentTabView();
                                    ((RadioButton) view1
                                            .findViewById(R.id.radio_button))
                                            .setChecked(true);
                                } catch (Exception e) {
                                }
                            } else {
                                // Any other target, or no extras at all, rebuilds this screen,
                                // which now takes the profile branch.
                                onnologin();
                            }
                        } else {
                            onnologin();
                        }

                    } else if ("failure".equals(String.valueOf(result))) {
                        // A failure shows the server message carried on the returned user object.
                        showShortToast(cUser.getMsg());
                    } else {
                        showShortToast(String.valueOf(result));
                    }
                }
            }

        });

    }

}
