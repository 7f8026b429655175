/*
 * Hosts a server-rendered headline publishing page in a WebView and supplies native photo picking
 * and upload for it. onCreate calls initViews, initEvents and initDatas; initDatas reaches
 * webview(), which configures the view, loads the page for the logged-in user and registers the
 * "demo" script bridge. A page command "uploadPic" starts the camera or gallery, whose result
 * passes through onActivityResult and the system crop screen to getImageToView. That method saves
 * and uploads the image and calls the page's uploadReady script with the new file id. The hardware
 * back key and the bridge's "back" and "headLineList" commands all just close the screen.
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
import galtenor.bodong.com.adapter.ImgWayAdapter;
import galtenor.bodong.com.base.BaseActivity;
import galtenor.bodong.com.base.CApplication;
import galtenor.bodong.com.dialog.SimpleListDialog;
import galtenor.bodong.com.entiy.UploadFile;
import galtenor.bodong.com.util.FileUtil;
import galtenor.bodong.com.util.HttpPostUtil;
import galtenor.bodong.com.util.JsonUtil;
import galtenor.bodong.com.util.NetWork;
import galtenor.bodong.com.util.SysConst;

public class AddPublishActivity extends BaseActivity {
	private WebView mWebView;
	private String url;

	private View icd_title;
	private ImageView imgv_back;
	private UploadFile uploadFile;
	/**
	 * Set by getImageToView before the upload task starts and read inside the task's background
	 * step.
	 */
	private String urlpath;// 用于图片上传的路径
	/**
	 * The only target of the multipart image upload.
	 */
	private String imgUrl=SysConst.FILESERVICE_IP + "upload_file.do?";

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
		icd_title.setBackgroundColor(getResources().getColor(
				R.color.title_nother_color));
		((TextView) icd_title.findViewById(R.id.txt_title)).setText("头条发布");
		((TextView) icd_title.findViewById(R.id.txt_title)).setTextColor(getResources()
				.getColor(R.color.my_name_color));
		((TextView) icd_title.findViewById(R.id.txt_right_title)).setText("发布");
		((TextView) icd_title.findViewById(R.id.txt_right_title))
				.setTextColor(getResources().getColor(R.color.red));
		imgv_back = (ImageView) icd_title.findViewById(R.id.img_back);
		imgv_back.setImageResource(R.drawable.go_intent_color);
		// Hidden here and again in initEvents, so the click listeners attached there are
		// unreachable unless something shows the bar.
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
		// With no connection only a toast appears; no page is loaded and no bridge is registered.
		if (mNetWork.getConnectState() != NetWork.NetWorkState.NONE) {
			// 初始化WebView
			initData();

			// The user id goes into the query; with no logged-in user url stays null when it is
			// loaded.
			if (null != CApplication.user) {
				String userId = CApplication.user.getId();
				url = SysConst.FILESERVICE_IP + "/addHeadLine.do?userId=" + userId;
			}
			// 加载需要显示的网页
			mWebView.loadUrl(url);
			mWebView.getSettings().setLayoutAlgorithm(
					WebSettings.LayoutAlgorithm.NORMAL);
			// 设置Web视图
			mWebView.setWebViewClient(new WebViewClient() {
				// Loading the URL in the same view and returning true keeps link navigation inside
				// this WebView.
				@Override
				public boolean shouldOverrideUrlLoading(WebView view, String url) {
					view.loadUrl(url);
					return true;
				}
			});
			mWebView.loadUrl(url);
			// Created on the main thread so the posted commands run there, since bridge calls
			// arrive on a WebView background thread.
			final Handler handler = new Handler();
			mWebView.addJavascriptInterface(new Object() {

				@SuppressWarnings("unused")
				@JavascriptInterface
				public void webForAndroid(final String type) {
					handler.post(new Runnable() {
						@Override
						public void run() {
							// "back" and "headLineList" both only close this screen; nothing is
							// refreshed on the way out.
							if ("back".equals(type)) {
								finish();	
							} else if ("headLineList".equals(type)) {

								finish();
							} else if ("uploadPic".equals(type)) {
								SimpleListDialog dialog = new SimpleListDialog(
										AddPublishActivity.this);
								dialog.setTitle("选择");
								// Row order sets the positions: 0 is the camera and 1 the gallery,
								// but onItemClick compares the stored "way" label.
								final List<Map<String, String>> maps = new ArrayList<Map<String, String>>();
								Map<String, String> map = new HashMap<String, String>();
								map.put("way", "拍照");
								Map<String, String> map1 = new HashMap<String, String>();
								map1.put("way", "从相册选择");
								maps.add(map);
								maps.add(map1);
								ImgWayAdapter imgadapter = new ImgWayAdapter(
										AddPublishActivity.this, maps);
								dialog.setAdapter(imgadapter);
								dialog.setOnSimpleListItemClickListener(new SimpleListDialog.onSimpleListItemClickListener() {
									@Override
									public void onItemClick(int position) {
										String way = maps.get(position).get(
												"way");
										if ("拍照".equals(way)) { // 拍照
											Intent takeIntent = new Intent(
													MediaStore.ACTION_IMAGE_CAPTURE);
											// The camera writes to this fixed external-storage
											// file, which the REQUESTCODE_TAKE branch reopens by
											// the same name before cropping.
											takeIntent
													.putExtra(
															MediaStore.EXTRA_OUTPUT,
															Uri.fromFile(new File(
																	Environment
																			.getExternalStorageDirectory(),
																	IMAGE_FILE_NAME)));
											startActivityForResult(
													takeIntent,
													REQUESTCODE_TAKE);

										} else {
											// 打开相册
											Intent pickIntent = new Intent(
													Intent.ACTION_PICK, null);
											pickIntent
													.setDataAndType(
															MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
															"image/*");
											startActivityForResult(pickIntent,
													REQUESTCODE_PICK);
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

	/**
	 * 
	 * 拍照和相册选择
	 */

	/* 头像名称 */
	private static final String IMAGE_FILE_NAME = "faceImage.jpg";

	/* 请求码 */
	private static final int REQUESTCODE_PICK = 0; // 相册选图标记
	private static final int REQUESTCODE_TAKE = 1; // 相机拍照标记
	private static final int REQUESTCODE_CUTTING = 2; // 图片裁切标记

	// 重写OnActivityResult
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Cancelled results are dropped; other results are routed by request code, and the gallery
		// branch needs data to hold the picked URI.
		if (resultCode != RESULT_CANCELED) {

			switch (requestCode) {
			case REQUESTCODE_PICK:// 直接从相册获取
				startPhotoZoom(data.getData());
				break;
			case REQUESTCODE_TAKE:// 调用相机拍照

				File temp = new File(Environment.getExternalStorageDirectory()
						+ "/" + IMAGE_FILE_NAME);

				startPhotoZoom(Uri.fromFile(temp));

				break;
			case REQUESTCODE_CUTTING:// 取得裁剪后的图片

				// The crop screen can return no intent, so the bitmap is read only when data
				// exists.
				if (data != null) {
					getImageToView(data);
				}
				break;
			default:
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

		// Requests a square crop scaled to 320 by 320 and returned in the result extras under
		// "data" rather than written to a file.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		// 设置裁剪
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
	 * 
	 * @param data
	 */
	private void getImageToView(Intent data) {
		Bundle extras = data.getExtras();
		if (extras != null) {
			Bitmap photo = extras.getParcelable("data");
			new BitmapDrawable(photo);

			// FileUtil turns the bitmap into a file, whose path the upload task later sends.
			urlpath = FileUtil.saveFile(this, "temphead.jpg", photo);

			putAsyncTask(new AsyncTask<Object, Void, Object>() {

				@Override
				protected void onPreExecute() {
					super.onPreExecute();

					// Blocks the screen while uploading; onPostExecute dismisses it whatever the
					// result.
					showpDialog("图片上传中...");
				}

				@Override
				protected Object doInBackground(Object... params) {
					try {
						HttpPostUtil uploader = new HttpPostUtil(imgUrl);
						uploader.addFileParameter("uploadFile", new File(
								urlpath));
						Log.e("imgUrl 1", imgUrl);
						Log.e("urlpath 1", urlpath);
						uploader.addTextParameter("resize", "1");
						uploader.addTextParameter("dir", "ware");
						byte[] result = uploader.send();
						String imgResult = new String(result);
						JSONObject jsonobj;
						JSONObject dataobj;
						String data;
						String upload;
						// The "data" member is itself a JSON string and is parsed a second time
						// before "uploadFile" is mapped to UploadFile; any parse failure lands in
						// the catch.
						jsonobj = new JSONObject(imgResult);
						data = jsonobj.getString("data");
						dataobj = new JSONObject(data);
						upload = dataobj.getString("uploadFile");
						uploadFile = JsonUtil.fromJson(upload, UploadFile.class);
						// "success" or "failure" as markers; an exception instead yields its
						// message, and a null message means no toast is shown.
						return uploadFile != null ? "success" : "failure";
					} catch (Exception e) {
						return e.getMessage();
					}

				}

				@Override
				protected void onPostExecute(Object result) {
					super.onPostExecute(result);
					dismisspDialog();
					if (null != result) {
						if ("success".equals(String.valueOf(result))) {
							showShortToast("图片上传成功");

							// The page's uploadReady is called only when a non-empty path came
							// back, and it is passed the file id as a quoted string.
							if (uploadFile.getPath() != null
									&& uploadFile.getPath().length() > 0) {
								// 以JS字符串字面量传入, 避免脚本注入
								mWebView.loadUrl("javascript:uploadReady("
										+ JSONObject.quote(String.valueOf(uploadFile.getUploadFileId())) + ")");
							}

						}

						else if ("failure".equals(String.valueOf(result))) {
							showShortToast("图片上传失败");
						} else {
							showShortToast(String.valueOf(result));
						}
					}
				}
			});

		}
	}

	@SuppressLint("SetJavaScriptEnabled") @SuppressWarnings("deprecation")
	protected void initData() {
		// Shared WebView setup, applied before the first load and again after the bridge is added;
		// it enables JavaScript, which the bridge and uploadReady need.
		mWebView.getSettings().setBuiltInZoomControls(true);
		mWebView.setVerticalScrollBarEnabled(true);
		mWebView.setHorizontalScrollBarEnabled(true);
		mWebView.getSettings().setBlockNetworkLoads(false);
		// 打开js
		mWebView.getSettings().setJavaScriptEnabled(true);

		mWebView.getSettings().setSupportZoom(true);
		CookieManager.getInstance().setAcceptCookie(true);// 允许cookie

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first back press closes the screen; repeats from a held key fall through to the
		// default handling.
		if ((keyCode == KeyEvent.KEYCODE_BACK)
				&& event.getRepeatCount() == 0) {
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * 按钮监听
	 */
	View.OnClickListener listener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Only the back area closes the screen; the publish area reaches default and does
			// nothing.
			switch (v.getId()) {
			case R.id.ll_back:
				finish();
			default:
				break;
			}
		}
	};
}
