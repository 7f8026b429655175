/*
 * Registers a new account from a phone number, an SMS code and a password. The code button checks
 * the phone and starts a 60-second countdown that keeps the button unclickable. It then locks the
 * phone field and requests an SMS code on a background task. The register button checks the fields
 * in order, stops at the first failure, and runs the registration in the background. On success it
 * stores the new user id, marks the user as logged in in the "UserConfig" preferences, switches
 * the main tab host to the "my" tab and closes.
 */
package galtenor.bodong.com.activity;

import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import galtenor.bodong.com.R;
import galtenor.bodong.com.base.BaseActivity;
import galtenor.bodong.com.entiy.CUser;
import galtenor.bodong.com.service.RegisterService;
import galtenor.bodong.com.util.NetWork;
import galtenor.bodong.com.util.RegularExpression;

public class RegisterActivity extends BaseActivity {

    private View icd_title;
    private ImageView imgv_back;

    private EditText edt_phone;
    private EditText edt_code;
    private EditText edt_pwd;
    private EditText edt_repwd;
    private ImageView img_check;
    private Button btn_auth_code;
    private Button btn_register;
    private TextView txt_xiyi;
    /**
     * Phone-format checker used by both the code button and the register button.
     */
    RegularExpression reg = new RegularExpression();
    /**
     * Agreement checkbox state, initially false; img_check toggles it, and registration is refused
     * while it is false.
     */
    boolean flag = false;

    /**
     * Created once in initDatas and restarted on each code request.
     */
    TimeCount timeCount;
    SharedPreferences sharepre;
    /**
     * Taken from sharepre in initDatas; committed only after a successful registration.
     */
    SharedPreferences.Editor editor;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //布局界面
        setContentView(R.layout.activity_register);

        //初始化界面
        initViews();
        //绑定事件
        initEvents();
        //初始化数据
        initDatas();
    }

    @Override
    protected void initViews() {
        icd_title = findViewById(R.id.icd_title);
        icd_title.setBackgroundColor(getResources().getColor(R.color.title_nother_color));

        ((TextView) icd_title.findViewById(R.id.txt_title)).setText("注册");
        ((TextView) icd_title.findViewById(R.id.txt_title)).setTextColor(getResources().getColor(R.color.my_name_color));

        imgv_back = (ImageView) icd_title.findViewById(R.id.img_back);
        imgv_back.setImageResource(R.drawable.go_intent_color);

        edt_phone = (EditText) findViewById(R.id.edt_phone);
        edt_code = (EditText) findViewById(R.id.edt_code);
        edt_pwd = (EditText) findViewById(R.id.edt_pwd);
        edt_repwd = (EditText) findViewById(R.id.edt_repwd);
        img_check = (ImageView) findViewById(R.id.img_check);
        txt_xiyi = (TextView) findViewById(R.id.txt_xiyi);

        btn_auth_code = (Button) findViewById(R.id.btn_auth_code);
        btn_register = (Button) findViewById(R.id.btn_register);
    }

    @Override
    protected void initEvents() {
        icd_title.findViewById(R.id.ll_back).setOnClickListener(listener);
        img_check.setOnClickListener(listener);
        btn_auth_code.setOnClickListener(yzmlistener);
        btn_register.setOnClickListener(registerlistener);
        txt_xiyi.setOnClickListener(listener);
    }

    @Override
    protected void initDatas() {
        sharepre = getSharedPreferences("UserConfig", MODE_PRIVATE);
        editor = sharepre.edit();
        // The unchecked image matches the initial false flag.
        img_check.setBackgroundResource(R.drawable.weidian);
        // 60000 ms in total, ticking every 1000 ms, so the button counts down about sixty seconds.
        timeCount = new TimeCount(60000, 1000);//构造CountDownTimer对象
    }

    View.OnClickListener listener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.img_check:
                    if (!flag) {
                        flag = true;
                        img_check.setBackgroundResource(R.drawable.dianji);
                    } else {
                        flag = false;
                        img_check.setBackgroundResource(R.drawable.weidian);
                    }
                    break;
                case R.id.ll_back:
                    try {
                        // Unchecks the current tab's radio button, selects the tab whose tag is
                        // String.valueOf(R.string.myActivity), which is the resource id number as
                        // text, and checks that tab's radio. Any exception is swallowed, and
                        // because finish is inside the try, the screen then stays open.
                        View view = MainTabActivity.mTabHost.getCurrentTabView();
                        RadioButton rtb = (RadioButton) ((LinearLayout) view).getChildAt(0);
                        rtb.setChecked(false);
                        MainTabActivity.mTabHost.setCurrentTabByTag(String.valueOf(R.string.myActivity));
                        view = MainTabActivity.mTabHost.getCurrentTabView();
                        rtb = (RadioButton) view.findViewById(R.id.radio_button);
                        rtb.setChecked(true);
                        finish();
                    } catch (Exception e) {

                    }

                    break;
                case R.id.txt_xiyi:
                    gotoActivity(RegisterActivity.this, UserAgreementActivity.class);
                    break;
                default:
                    break;
            }
        }
    };

    View.OnClickListener yzmlistener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {

            // The old code is cleared so a stale code can't be submitted with a new request.
            edt_code.setText("");
            String phone = edt_phone.getText().toString().trim();

            if (!reg.checkPhoneNumber(phone)) {
                showShortToast("请输入正确的手机号码");
                edt_phone.requestFocus();
            } else {
                // The countdown starts for any valid phone, before the network check.
                timeCount.start();
                if (mNetWork.getConnectState() == NetWork.NetWorkState.NONE) {
                    showShortToast("网络连接异常,请稍后重试");
                } else {
                    // The phone field stays locked until the countdown's onFinish, which keeps the
                    // number in place while a code is pending.
                    edt_phone.setEnabled(false);
                    VerificationCode(phone);
                }
            }
        }
    };

    /*
    *注册按钮
     */
    View.OnClickListener registerlistener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            String phone = edt_phone.getText().toString().trim();
            String vcode = edt_code.getText().toString().trim();
            String pwd = edt_pwd.getText().toString().trim();
            String repwd = edt_repwd.getText().toString().trim();
            // The checks run in order (phone, code, password, length, confirmation, agreement,
            // network), and only the first failure is reported and focused.
            if ("".equals(phone) || !reg.checkPhoneNumber(phone)) {
                showShortToast("手机号码为空或者格式不正确");
                edt_phone.requestFocus();
            } else if ("".equals(vcode)) {
                showShortToast("验证码为空");
                edt_code.requestFocus();
            } else if ("".equals(pwd) || !reg.checkPhoneNumber(phone)) {
                showShortToast("密码为空");
                edt_pwd.requestFocus();
            } else {
                // Measured after trimming: "abc12" (5 characters) is rejected, and any length from
                // 6 to 18 passes.
                if (pwd.length() < 6 || pwd.length() > 18) {
                    showShortToast("密码6-18位!");
                    edt_pwd.requestFocus();
                } else if ("".equals(repwd)) {
                    showShortToast("确认密码为空");
                    edt_repwd.requestFocus();
                } else if (!repwd.equals(pwd)) {
                    showShortToast("两次密码输入不正确");
                    edt_repwd.requestFocus();
                } else if (!flag) {
                    showShortToast("请同意小社惠协议");
                } else if (mNetWork.getConnectState() == NetWork.NetWorkState.NONE) {
                    showShortToast("网络连接异常,请稍后重试");
                } else {
                    // The argument order phone, password, code must match the indices that
                    // doInBackground reads.
                    UserRegister(phone, pwd, vcode);
                }
            }
        }
    };

    /*
        * 注册
           @param phone 手机号码
	          @param pwd 用户密码
              @param vcode 验证码
        */
    private void UserRegister(String... args) {
        // The varargs are passed on as the task's parameters, so arg0 holds exactly the three
        // strings.
        putAsyncTask(new AsyncTask<Object, Void, Object>() {
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                showpDialog("注册中...");
            }

            @Override
            protected Object doInBackground(Object... arg0) {
                Object[] os = null;
                String phone = null;
                String pwd = null;
                String vcode = null;
                try {
                    phone = (String) arg0[0];
                    pwd = (String) arg0[1];
                    vcode = (String) arg0[2];
                    RegisterService userService = new RegisterService();
                    // Element 0 is the status; element 1 is read as the new user id on success and
                    // as the message otherwise.
                    Object[] objmsg = userService.UserRegister(phone, pwd, vcode);

                    if ("success".equals(objmsg[0])) {
                        os = new Object[]{"success", objmsg[1]};
                    } else if ("failure".equals(objmsg[0])) {
                        os = new Object[]{"failure", objmsg[1]};
                    } else {
                        // no answer: the service met a network or server fault
                        os = new Object[]{"error", objmsg[1]};
                    }

                } catch (Exception e) {
                    // Any exception, including a short or malformed service result, becomes an
                    // "error" entry.
                    os = new Object[]{"error", e.getMessage()};
                }
                return os;
            }

            @Override
            protected void onPostExecute(Object result) {
                super.onPostExecute(result);
                dismisspDialog();
                if (result != null) {
                    Object[] objs = (Object[]) result;
                    String msg = (String) objs[0];

                    if ("success".equals(msg)) {
                        // On success, element 1 is cast to String and becomes the id of a fresh
                        // CUser that holds only that id.
                        String userId = (String) objs[1];
                        CUser cUser = new CUser();
                        cUser.setId(userId);
                        setUser(cUser);
                        // These keys mark the login for later sessions; commit writes them
                        // synchronously before the tab switch.
                        editor.putString("usertype", "login");
                        editor.putString("userId", userId);
                        editor.commit();
                        // Same tab switch as the back button: uncheck the current tab's radio,
                        // move to the "my" tab and check its radio.
                        View view = MainTabActivity.mTabHost.getCurrentTabView();
                        RadioButton rtb = (RadioButton) ((LinearLayout) view).getChildAt(0);
                        rtb.setChecked(false);
                        MainTabActivity.mTabHost.setCurrentTabByTag(String.valueOf(R.string.myActivity));
                        view = MainTabActivity.mTabHost.getCurrentTabView();
                        rtb = (RadioButton) view.findViewById(R.id.radio_button);
                        rtb.setChecked(true);
                        finish();
                    } else if ("failure".equals(msg)) {
                        showShortToast((String) objs[1]);
                    } else if ("error".equals(msg)) {
                        // The error's own message is dropped, and a generic network toast is shown
                        // instead.
                        showShortToast("网络连接异常,请稍后重试");
                    }
                }
            }
        }, args);
    }


    /*
        * 获取验证码
        * @param phone 手机号码
        *
        */
    private void VerificationCode(String... args) {
        putAsyncTask(new AsyncTask<Object, Void, Object>() {
            @Override
            protected void onPreExecute() {
                // No progress dialog is shown for the code request; the countdown on the button is
                // the only feedback.
                super.onPreExecute();
            }

            @Override
            protected Object doInBackground(Object... arg0) {
                Object[] os = null;
                String phone = null;

                try {
                    phone = (String) arg0[0];
                    RegisterService userService = new RegisterService();
                    String msgcode = userService.VerificationCode(phone);

                    // On success element 1 stays null; onPostExecute reads it only on failure.
                    if ("success".equals(msgcode)) {
                        os = new Object[2];
                        os[0] = "success";
                    } else {
                        // On failure, the service's returned text is shown to the user as a toast.
                        os = new Object[]{"failure", msgcode};
                    }

                } catch (Exception e) {
                    os = new Object[]{"error", e.getMessage()};
                }
                return os;
            }

            @Override
            protected void onPostExecute(Object result) {
                super.onPostExecute(result);
                if (result != null) {
                    Object[] objs = (Object[]) result;
                    String msg = (String) objs[0];
                    if ("success".equals(msg)) {
                        showShortToast("短信已发送到您的手机上");
                    } else if ("failure".equals(msg)) {
                        showShortToast((String) objs[1]);
                    } else if ("error".equals(msg)) {
                        showShortToast("网络连接异常,请稍后重试");
                    }
                }
            }
        }, args);
    }


    /**
     * Inner (non-static) class, because it updates the activity's phone field and code button.
     */
    class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);//参数依次为总时长,和计时的时间间隔
        }

        @Override
        public void onFinish() {//计时完毕时触发
            this.cancel();
            edt_phone.setEnabled(true);
            btn_auth_code.setText("发送验证码");
            // Unlocks the phone field and the button so another code can be requested.
            btn_auth_code.setClickable(true);
        }

        @Override
        public void onTick(long millisUntilFinished) {//计时过程显示
            btn_auth_code.setClickable(false);
            // Integer division floors the remaining time, for example 45300 ms left shows "剩余45秒".
            btn_auth_code.setText("剩余" + millisUntilFinished / 1000 + "秒");
        }
    }


}
