/*
 * Shows a server page in a WebView and lets that page ask for a photo upload. webview() loads the
 * addArt page for the current user, keeps link navigation inside the WebView, and exposes
 * webForAndroid to page scripts as demo. An uploadPic request leads through the camera or the
 * gallery, then the system crop screen, then getImageToView. That method saves the 320 by 320
 * bitmap and posts it to upload_file.do on a background task, and on success passes the new file
 * id to the page's uploadReady function.
 */
package galtenor.bodong.com.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

import galtenor.bodong.com.R;
import galtenor.bodong.com.base.CApplication;
import galtenor.bodong.com.adapter.ImgWayAdapter;
import galtenor.bodong.com.base.BaseActivity;
import galtenor.bodong.com.dialog.SimpleListDialog;
import galtenor.bodong.com.entiy.UploadFile;
import galtenor.bodong.com.util.FileUtil;
import galtenor.bodong.com.util.HttpPostUtil;
import galtenor.bodong.com.util.JsonUtil;
import galtenor.bodong.com.util.NetWork;
import galtenor.bodong.com.util.SysConst;

public class AddInvitationActivity extends BaseActivity {
	
	private WebView mWebView;

	private String urlpath;
	private UploadFile uploadFile;
	private String url;
	/**
	 * Built once from SysConst.HTTPSERVICE_IP; the upload task posts the image here.
	 */
	private String imgUrl = SysConst.HTTPSERVICE_IP + "upload_file.do?";

	/* 头像名称 */
	private static final String IMAGE_FILE_NAME = "faceImage.jpg";
	/* 请求码 */
	private static final int REQUESTCODE_PICK = 0;
	/**
	 * These codes tell onActivityResult which step has finished. Pick and take both lead to
	 * cropping, and cutting leads to the upload.
	 */
	private static final int REQUESTCODE_TAKE = 1;
	private static final int REQUESTCODE_CUTTING = 2;
	
	private View icd_title;
	private ImageView imgv_back;
	// 返回事件监听
		View.OnClickListener listener = new View.OnClickListener() {
			public void onClick(View v) {
				switch (v.getId()) {
				// Back in the title bar closes the screen.
				case R.id.ll_back:
					finish();
					break;
				default:
					break;
				}
			}
		};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_web);
		initViews();
		initEvents();
		initDatas();

	}

	@Override
	protected void initViews() {
		icd_title = findViewById(R.id.icd_title);
		 icd_title.setBackgroundColor(getResources().getColor(R.color.title_nother_color));
		 ((TextView) icd_title.findViewById(R.id.txt_title)).setText("");
		 ((TextView) icd_title.findViewById(R.id.txt_title)).setTextColor(getResources().getColor(R.color.my_name_color));
		 ((TextView) icd_title.findViewById(R.id.txt_right_title)).setText("");
		 ((TextView) icd_title.findViewById(R.id.txt_right_title)).setTextColor(getResources().getColor(R.color.red));
		imgv_back = (ImageView) icd_title.findViewById(R.id.img_back);
		imgv_back.setImageResource(R.drawable.go_intent_color);
		 icd_title.setVisibility(View.GONE);
		mWebView = (WebView) findViewById(R.id.baseweb_webview);

	}

	@Override
	protected void initEvents() {
		icd_title.findViewById(R.id.ll_back).setOnClickListener(listener);
		icd_title.findViewById(R.id.ll_right).setOnClickListener(listener);
		icd_title.setVisibility(View.GONE);

	}

	@Override
	protected void initDatas() {
		webview();
		

	}

	private void webview() {
		
		// Connectivity is checked once. With no network only a toast is shown and the WebView
		// stays empty.
		if (mNetWork.getConnectState() != NetWork.NetWorkState.NONE) {
			initData();
			// CApplication.user must be set before this screen opens, or building the URL fails.
			url = SysConst.HTTPSERVICE_IP + "/addArt.do?userId=" + CApplication.user.getId();
			mWebView.loadUrl(url);
	        WebSettings webSettings = mWebView.getSettings(); 
	        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
			mWebView.setWebViewClient(new WebViewClient() {
				@Override
				public boolean shouldOverrideUrlLoading(WebView view, String url) {
					view.loadUrl(url);
					return true;
				}
			});
			mWebView.loadUrl(url);

			// Created on the UI thread, so posted runnables run there. Bridge calls arrive on a
			// WebView thread and must not touch views directly.
			final Handler handler = new Handler();
			/*
			 * addJavascriptInterface方法可以让 JavaScript调用Android的代码
			 * 第一个参数是包含一个或多个方向的Java接口，第二个参数表示将这个内部接口映射成的变量名称，以供JavaScript调用.
			 * JavaScript 调用Java 代码需要使用到@JavascriptInterface 表示该方法可以在Js中调用 。
			 */
			mWebView.addJavascriptInterface(new Object() {
				@JavascriptInterface
				public void webForAndroid(final String type) {
					handler.post(new Runnable() {
						@Override
						public void run() {
							// Type values other than these two are ignored.
							if ("back_to_previous".equals(type)) {
								finish();
							} else if ("uploadPic".equals(type)) {
								final SimpleListDialog dialog = new SimpleListDialog(AddInvitationActivity.this);
								dialog.setTitle("");

								final List<Map<String, String>> maps = new ArrayList<Map<String, String>>();
								Map<String, String> img_way1 = new HashMap<String, String>();
								img_way1.put("way", "");
								Map<String, String> img_way2 = new HashMap<String, String>();
								img_way2.put("way", "");

								maps.add(img_way1);
								maps.add(img_way2);
								ImgWayAdapter imgadapter = new ImgWayAdapter(AddInvitationActivity.this, maps);
								dialog.setAdapter(imgadapter);
								dialog.setOnSimpleListItemClickListener(new SimpleListDialog.onSimpleListItemClickListener() {
									@Override
									public void onItemClick(int position) {
										String way = maps.get(position).get("way");
										if ("".equals(way)) {
											// The camera writes the full-size photo to
											// IMAGE_FILE_NAME in external storage, and the
											// REQUESTCODE_TAKE branch reads it back from there.
											Intent takeIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
											takeIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(Environment
													.getExternalStorageDirectory(), IMAGE_FILE_NAME)));
											startActivityForResult(takeIntent, REQUESTCODE_TAKE);
										} else {

											// The picker returns the chosen image's content URI in
											// the result Intent's data.
											Intent pickIntent = new Intent(Intent.ACTION_PICK, null);
											pickIntent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
													"image/*");
											startActivityForResult(pickIntent, REQUESTCODE_PICK);
										}
									}
								});
								dialog.setCanceledOnTouchOutside(false);
								dialog.show();
							}
						}
					});
				}
			}, "demo");
			initData();
			dismisspDialog();
		} else {
			showShortToast("当前网络不可用,请检查");
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A canceled result at any step is dropped, and the flow stops there.
		if (resultCode != RESULT_CANCELED) {

			switch (requestCode) {
			case REQUESTCODE_PICK:// 直接从相册获取
				startPhotoZoom(data.getData());
				break;
			case REQUESTCODE_TAKE:// 调用相机拍照
				// The same file the capture intent was told to write.
				File temp = new File(Environment.getExternalStorageDirectory() + "/" + "faceImage.jpg");
				startPhotoZoom(Uri.fromFile(temp));
				break;

			case REQUESTCODE_CUTTING:// 取得裁剪后的图片
				// A crop that returned no Intent is skipped.
				if (data != null) {
					getImageToView(data);
				}
				break;
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * 裁剪图片方法实现
	 * 
	 * @param uri
	 */
	public void startPhotoZoom(Uri uri) {
		// With return-data set to true, the cropped bitmap comes back in the result extras under
		// data, which is where getImageToView reads it. The 1:1 aspect matches the 320 by 320
		// output, so the image is scaled without distortion.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		// crop为true是设置在开启的Intent中设置显示的view可以剪裁
		intent.putExtra("crop", "true");

		// aspectX aspectY 是宽高的比例
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);

		// outputX,outputY 是剪裁图片的宽高
		intent.putExtra("outputX", 320);
		intent.putExtra("outputY", 320);
		intent.putExtra("return-data", true);
		startActivityForResult(intent, REQUESTCODE_CUTTING);
	}

	/**
	 * 对图片进行加工并上传至服务器方法实现
	 * 
	 * @param data
	 */
	private void getImageToView(Intent data) {
		Bundle extras = data.getExtras();
		if (extras != null) {
			Bitmap photo = extras.getParcelable("data");
			//实例化一个BitmapDrawable的对象，有一个drawable方法可用给ImageView设置图片
			 new BitmapDrawable(photo);
			 // The bitmap is written to temphead.jpg, and its path is kept in urlpath for the
			 // background upload.
			 urlpath = FileUtil.saveFile(AddInvitationActivity.this, "temphead.jpg", photo);
			putAsyncTask(new AsyncTask<Object, Void, Object>() {

				@Override
				protected void onPreExecute() {
					super.onPreExecute();
					showpDialog("");
				}

				@Override
				protected Object doInBackground(Object... params) {
					// rsp ends as success, failure or an exception message, and onPostExecute
					// branches on exactly these.
					String rsp = "success";
					try {
						HttpPostUtil uploader = new HttpPostUtil(imgUrl);
						// 图片
						uploader.addFileParameter("uploadFile", new File(urlpath));
						Log.e("imgUrl 1", imgUrl);
						Log.e("urlpath 1", urlpath);

						// Form fields sent along with the file part.
						uploader.addTextParameter("resize", "1");
						uploader.addTextParameter("dir", "ware");
						byte[] bytes = uploader.send();
						String json = new String(bytes);
						JSONObject jsonResult = new JSONObject(json);
						// The data field holds JSON as a string, so it is parsed a second time
						// before uploadFile is read from it.
						String data = jsonResult.getString("data");
						JSONObject jsonData = new JSONObject(data);
						String uploadfile = jsonData.getString("uploadFile");

						// Written on the background thread and read in onPostExecute, which
						// AsyncTask runs only after doInBackground has returned.
						uploadFile = JsonUtil.fromJson(uploadfile, UploadFile.class);
						if (uploadFile != null) {
							rsp = "success";
						} else {
							rsp = "failure";
						}
					} catch (Exception e) {
						// getMessage() can be null, and a null result makes onPostExecute show
						// nothing.
						rsp = e.getMessage();
					}
					return rsp;
				}

				@Override
				protected void onPostExecute(Object result) {
					super.onPostExecute(result);
					dismisspDialog();
					if (result != null) {
						if ("success".equals(String.valueOf(result))) {
							showShortToast("图片上传成功");

							// success is returned only with uploadFile non-null. The id goes to
							// the page only when the stored file has a non-empty path.
							if (uploadFile.getPath() != null && uploadFile.getPath().length() > 0) {
								mWebView.loadUrl("javascript:uploadReady("
										+ toJsStringLiteral(String.valueOf(uploadFile.getUploadFileId())) + ")");
							}
						} else if ("failure".equals(String.valueOf(result))) {
							showShortToast("图片上传失败");
						} else {
							showShortToast(String.valueOf(result));
						}
					}
				}
			});
		}
	}

	/**
	 * 将文本转为 JavaScript 字符串字面量，非字母数字字符以 \\uXXXX 形式输出
	 */
	private static String toJsStringLiteral(String value) {
		// Wraps the value in single quotes and escapes each character that is not an ASCII letter
		// or digit, so quotes, backslashes and line breaks cannot end the literal. For example,
		// the hyphen in a-1 (code 0x2d) becomes a backslash, u and 002d, while a and 1 stay as
		// they are.
		StringBuilder sb = new StringBuilder("'");
		for (int i = 0; i < value.length(); i++) {
			char c = value.charAt(i);
			if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9')) {
				sb.append(c);
			} else {
				// %04x gives four lowercase hex digits. A character above 0xFFFF arrives as two
				// UTF-16 units and gets one escape for each, which JavaScript reads back as the
				// same character.
				sb.append(String.format("\\u%04x", (int) c));
			}
		}
		return sb.append('\'').toString();
	}

	/**
	 * JavaScript must be enabled for both the demo bridge and the uploadReady call; the rest turns
	 * on zoom, scrollbars, network loads and cookies.
	 */
	@SuppressLint("SetJavaScriptEnabled")
	protected void initData() {

		// 是否支持手势变焦
		mWebView.getSettings().setBuiltInZoomControls(true);
		// 是否支持垂直方向上的滚动条
		mWebView.setVerticalScrollBarEnabled(true);
		// 是否支持水平方向上的滚动条
		mWebView.setHorizontalScrollBarEnabled(true);
		// 是否阻止从网络加载资源
		mWebView.getSettings().setBlockNetworkLoads(false);
		// 针对JavaScript的设置
		mWebView.getSettings().setJavaScriptEnabled(true);
		// 通过此设置可对WebKit中网页进行缩放的控制，定制用户操作界面。
		mWebView.getSettings().setSupportZoom(true);
	    // 获取cookiemanager对象  
	    CookieManager cookieManager = CookieManager.getInstance();  
	    // 允许接受cookie
	    cookieManager.setAcceptCookie(true);  

	}

	/**
	 * 监听物理返回键操作
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = false;
		// Back closes the activity instead of stepping through the WebView history. Repeated Back
		// events from a held key go to the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) { // 表明按返回键时，操作
			finish();
			result = true;
		} else {
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}


}
