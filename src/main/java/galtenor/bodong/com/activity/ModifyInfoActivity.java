/*
 * Lets the user held by CApplication change the display name and pick a new avatar from the camera
 * or the gallery. An avatar choice goes from camera or gallery to the system crop screen, whose
 * square bitmap is shown at once and kept in inData. Saving validates the name, checks the network
 * and sends it through UserLoginService in a screen task. Only when that succeeds is the kept crop
 * written to a file and uploaded to the server, after which the screen closes. The request codes
 * tie each started activity to its branch in onActivityResult.
 */
package galtenor.bodong.com.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

import galtenor.bodong.com.R;
import galtenor.bodong.com.adapter.ImgWayAdapter;
import galtenor.bodong.com.base.BaseActivity;
import galtenor.bodong.com.base.CApplication;
import galtenor.bodong.com.dialog.SimpleListDialog;
import galtenor.bodong.com.entiy.CUser;
import galtenor.bodong.com.entiy.UploadFile;
import galtenor.bodong.com.service.ImageLoader;
import galtenor.bodong.com.service.UserLoginService;
import galtenor.bodong.com.util.FileUtil;
import galtenor.bodong.com.util.HttpPostUtil;
import galtenor.bodong.com.util.JsonUtil;
import galtenor.bodong.com.util.NetWork;
import galtenor.bodong.com.util.SysConst;
import galtenor.bodong.com.view.CircleImg;

/**
 * 页面修改个人资料<br>
 * 修改用户名、头像信息
 */
public class ModifyInfoActivity extends BaseActivity {
    private View icd_title;
    private Button btn_save;
    private TextView txt_user_name;
    private CircleImg img_head;
    private ImageLoader imageLoader;
    /**
     * Taken from CApplication.user in initDatas and used only to fill the name and avatar.
     */
    private CUser cuser;
    private ImageView imgv_back;
    private TextView m_tvTouXiang;//更换头像

    // 拍照RequestCode
    private static final int REQUESTCODE_TAKE = 1;
    // 拍照保存的文件名
    private static final String IMAGE_FILE_NAME = "faceImage.jpg";


	/**
	 * The three request codes must differ so onActivityResult can tell a gallery pick, a camera
	 * shot and a crop result apart.
	 */
	private static final int REQUESTCODE_PICK = 0;
	// 调用剪切功能RequestCode
	private static final int REQUESTCODE_CUTTING = 2;
	String sex;
	private String urlpath;
	/**
	 * Upload endpoint: the server address plus the icon upload path, used by the background upload
	 * in getImageToView.
	 */
	private String imgUrl = SysConst.HTTPSERVICE_IP + "upload_icon.do?";
	/**
	 * Written by the upload's background thread and read in its onPostExecute.
	 */
	private UploadFile uploadFile;
	/**
	 * Crop result held between onActivityResult and a successful save; null when no crop was
	 * completed, so saving then changes only the name.
	 */
	private Intent inData = null;
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modify_user_info);
        // initDatas must follow initViews because it uses icd_title, btn_save and the name and
        // avatar views.
        initViews();
        initEvents();
        initDatas();
    }

    protected void initViews() {
        // 标题设置
        icd_title = findViewById(R.id.icd_title);
        icd_title.setBackgroundColor(getResources().getColor(R.color.title_nother_color));
        ((TextView) icd_title.findViewById(R.id.txt_title)).setText("个人信息");
        ((TextView) icd_title.findViewById(R.id.txt_title)).setTextColor(getResources().getColor(R.color.black));
        imgv_back = (ImageView) icd_title.findViewById(R.id.img_back);
        imgv_back.setImageResource(R.drawable.go_intent_color);
        // 内容设置
        m_tvTouXiang=(TextView) findViewById(R.id.modifinfo_touxiang_tv);
        btn_save = (Button) findViewById(R.id.btn_save);
        txt_user_name = (TextView) findViewById(R.id.txt_user_name);
        img_head = (CircleImg) findViewById(R.id.img_head);
    }

    protected void initEvents() {
    	m_tvTouXiang.setOnClickListener(listener);
    }

	@Override
    protected void onResume() {
        super.onResume();
    }

    protected void initDatas() {
        imageLoader = new ImageLoader(this);
        // Back and save share the one listener and are wired here rather than in initEvents.
        icd_title.findViewById(R.id.ll_back).setOnClickListener(listener);
        btn_save.setOnClickListener(listener);
        
        cuser = CApplication.user;
        // With no user in CApplication only a toast is shown; the save path reads the user field,
        // not cuser.
        if (cuser != null) {
        	txt_user_name.setText(cuser.getName());
            String imgPath = cuser.getImgPath();
            // The avatar is loaded only when a path is present; otherwise img_head keeps its
            // layout image.
            if (imgPath != null) {
                imageLoader.DisplayImage(imgPath, ModifyInfoActivity.this, img_head);
            }
        } else {
        	showShortToast("请你先登陆");
        }
    }
    /*
     * 回调拍照或调用相册
     */
    @Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A cancelled pick, shot or crop skips all three branches, so nothing changes; super is
		// still called.
		if (resultCode != RESULT_CANCELED)
			switch (requestCode) {
			case REQUESTCODE_PICK:// 直接从相册获取
				// The gallery returns the chosen image's Uri in data, which goes straight to the
				// crop screen.
				startPhotoZoom(data.getData());
				break;
			case REQUESTCODE_TAKE:// 调用相机拍照
				// The photo is read back from the same external storage file the capture request
				// passed as EXTRA_OUTPUT, not from data.
				File temp = new File(Environment.getExternalStorageDirectory()
						+ "/" + IMAGE_FILE_NAME);
				startPhotoZoom(Uri.fromFile(temp));
				break;
			case REQUESTCODE_CUTTING:// 取得裁剪后的图片
				// The crop returns the bitmap itself under the data extra because startPhotoZoom
				// sets return-data.
				if (data != null) {
					//将返回的data保存，保存用户信息成功后再上传头像
					inData = data;
					Bitmap bmap = (Bitmap) data.getParcelableExtra("data");
					img_head.setImageBitmap(bmap);
				}
				break;
			}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/*
     * 调用剪裁图片功能并设置图片XY点个数
     */
	public void startPhotoZoom(Uri uri) {
		// Requests a square crop (aspect 1:1) scaled to 320 by 320 pixels and returned inline
		// rather than as a file; the result comes back under REQUESTCODE_CUTTING.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", 320);
		intent.putExtra("outputY", 320);
		intent.putExtra("return-data", true);
		startActivityForResult(intent, REQUESTCODE_CUTTING);
	}

	/**
	 * Called only after a successful save; it shows the cropped bitmap, writes it to temphead.jpg
	 * through FileUtil and uploads that file, so urlpath is set before the task starts.
	 */
	private void getImageToView(Intent data) {
		Bundle extras = data.getExtras();
		if (extras != null) {
			Bitmap photo = extras.getParcelable("data");
			Drawable drawable = new BitmapDrawable(photo);
			img_head.setImageDrawable(drawable);
			urlpath = FileUtil.saveFile(this, "temphead.jpg", photo);
			// 在这里提交图片
			// 开启独立线程啊; not put among the screen's tasks: it goes on after the screen closes
			new AsyncTask<Object, Void, Object>() {

				@Override
				protected void onPreExecute() {
					super.onPreExecute();
				}

				@Override
				protected Object doInBackground(Object... params) {
					String status = "";
					try {
						// Sends a multipart form with the saved file as uploadFile, the user id
						// from CApplication and a target directory.
						HttpPostUtil uploader = new HttpPostUtil(imgUrl);

						uploader.addFileParameter("uploadFile", new File(
								urlpath));
						uploader.addTextParameter("userId", CApplication.user.getId());
						uploader.addTextParameter("dir","buyInfo_old");
						byte[] bytes = uploader.send();
						// 把字节数组转为字符串
						String result = new String(bytes);
						// The reply is parsed in two steps: the outer data field is read as text
						// and parsed again, then its uploadFile field is mapped to UploadFile; any
						// parse error becomes the status text.
						JSONObject jsObject = new JSONObject(result);
						String dataStr = jsObject.getString("data");
						JSONObject jsObject2 = new JSONObject(dataStr);

						dataStr = jsObject2.getString("uploadFile");

						uploadFile = JsonUtil.fromJson(dataStr,
								UploadFile.class);
						// A null mapping counts as failure and shows the upload failed toast.
						status = uploadFile != null ? "success" : "failure";

					} catch (Exception e) {
						status = e.getMessage();
					}
					return status;
				}

				@SuppressWarnings("deprecation")
				@Override
				protected void onPostExecute(Object result) {
					super.onPostExecute(result);
					dismisspDialog();
					if (result != null) {
						if ("success".equals(String.valueOf(result))) {
							showShortToast("提交成功");
							// 提交成功后，去获取上传的图片路径，通过该路径去显示上传的图片
							if (uploadFile.getPath() != null
									&& uploadFile.getPath().length() > 0) {

								//将返回来的图片路径显示在页面上
								String url = uploadFile.getPath();
								// Reached only when the returned path is non-empty; otherwise the
								// cropped bitmap stays on img_head.
								imageLoader.DisplayImage(url, ModifyInfoActivity.this,
					                    img_head);
							}
						} else if ("failure".equals(String.valueOf(result))) {
							showShortToast("图片上传失败");
						} else {
							showShortToast(String.valueOf(result));
						}
					}
				}

			}.execute();

		}
	}

    View.OnClickListener listener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            String txtUserName;
            switch (v.getId()) {
                case R.id.ll_back:
                    finish();
                    break;
                case R.id.btn_save:
                    txtUserName = txt_user_name.getText().toString();
                    // An empty name is rejected with a toast and focus goes back to the field.
                    if (!"".equals(txtUserName) && txtUserName != null && txtUserName.length() > 0) {
                    	// Names of 14 or more characters are rejected: a 13 character name passes,
                    	// a 14 character one gets the toast and focus.
                    	if(txtUserName.length()>=14)
    					{
    						showShortToast("用户名不能超过15字，请重新输入！");
    						txt_user_name.requestFocus();
    						
    					}else{
    						((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(
                                    ModifyInfoActivity.this.getCurrentFocus().getWindowToken(),
                                    InputMethodManager.HIDE_NOT_ALWAYS);
                            // With no connection the request is not sent and nothing is saved.
                            if (mNetWork.getConnectState() == NetWork.NetWorkState.NONE) {
                            	showShortToast("网络连接异常,请稍后重试");
                            } else {
                                savecuser(txtUserName);
                            }
    					}
                        
                    } else {
                        showShortToast("用户名为空，请输入用户名!");
                        txt_user_name.requestFocus();
                    }
                    break;
                case R.id.modifinfo_touxiang_tv:
					// The dialog lists two choices, and the chosen row's way text picks camera or
					// gallery, so the strings compared below must match those put in the maps.
					SimpleListDialog dialog=new  SimpleListDialog(ModifyInfoActivity.this);
					dialog.setTitle("选择");
					final List<Map<String,String>> maps = new ArrayList<Map<String, String>>();
					Map<String,String> map=new HashMap<String, String>();
					map.put("way", "拍照");
					Map<String,String> map1=new HashMap<String, String>();
					map1.put("way", "从相册选择");
					maps.add(map);
					maps.add(map1);
					ImgWayAdapter imgadapter=new ImgWayAdapter(ModifyInfoActivity.this, maps);
					dialog.setAdapter(imgadapter);
					dialog.setOnSimpleListItemClickListener(new SimpleListDialog.onSimpleListItemClickListener() {
								
								@Override
								public void onItemClick(int position) {
									   String way = maps.get(position).get("way");
										   // Camera: the shot is written to IMAGE_FILE_NAME in
										   // external storage and read back under
										   // REQUESTCODE_TAKE.
										   if("拍照".equals(way)){
								    		Intent intent = new Intent(
								    				MediaStore.ACTION_IMAGE_CAPTURE);
							
								    		//根据文件地址创建文件
								    		File file = new File(Environment
	    											.getExternalStorageDirectory(),IMAGE_FILE_NAME);
	    									
	    									//把文件的路径转换成URI
								    		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
	    									//onActivityResult会回调
     										startActivityForResult(intent, REQUESTCODE_TAKE);
											}else{
     										//调用图库打开相册
     										Intent intent = new Intent(Intent.ACTION_PICK,null);
     										// Gallery: any image type can be picked; the result
     										// comes back under REQUESTCODE_PICK.
     										intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
												startActivityForResult(intent, REQUESTCODE_PICK);
   										}
								}
							});
					// Touching outside the dialog does not close it.
					dialog.setCanceledOnTouchOutside(false);
					dialog.show();
                    break;
                default:
                    break;
            }
        }
    };
    
    /**
     * Saves the name through the service in a screen task; the avatar upload is chained after it,
     * so it runs only once the name is saved.
     */
    private void savecuser(final String txtUserName) {
        // 开启独立线程啊
        putAsyncTask(new AsyncTask<Object, Void, Object>() {

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                showpDialog("正在提交中...");
            }

            @Override
            protected Object doInBackground(Object... arg0) {
                String result = "";
                try {
                    // user supplies the id and is then replaced by the returned CUser; a null
                    // return turns the result into FAILURE.
                    CUser mline = new UserLoginService().updateuser(user.getId(),
                            txtUserName);
                    user = mline;
                    result = user != null ? "SUCCESS" : "FAILURE";
                } catch (Exception e) {
                    result = e.getMessage();
                }
                return result;
            }

            @Override
            protected void onPostExecute(Object result) {
                super.onPostExecute(result);
                dismisspDialog();
                if (result != null) {
                    if ("SUCCESS".equals(String.valueOf(result))) {
                        // setUser gets the updated user before the avatar upload, whose form reads
                        // the id from CApplication.user.
                        setUser(user);
						// Without a completed crop, saving changes only the name and no upload
						// starts.
						if(inData!=null){
							getImageToView(inData);
						}
                        // The screen closes right after a successful save, whether or not an
                        // upload was started.
                        finish();
                    } else {
                        // Any other result, FAILURE or an exception message, shows the allowed
                        // character hint; a null result shows nothing and the screen stays open.
                        showShortToast("只能包含中文、英文、数字。下划线等字符");
                    }
                }
            }
        });
    }
}
