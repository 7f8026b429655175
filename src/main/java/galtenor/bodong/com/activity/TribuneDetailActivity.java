/*
 * Shows a server-rendered post page in a WebView and acts on calls the page makes through a
 * JavaScript bridge named "demo". webview() builds the cmsList.do URL from the "id" extra and the
 * signed-in user's id. The bridge accepts calls only from pages on that URL's scheme, host and
 * port, and it opens a share board, closes the screen, or starts a picture upload. The upload goes
 * from camera or gallery to a 320 by 320 crop and then to getImageToView. That method saves the
 * bitmap, posts it to upload_file.do in a background task and passes the returned file id back to
 * the page through uploadReady.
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
import android.view.Gravity;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.tencent.tauth.Tencent;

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
import galtenor.bodong.com.view.CustomShareBoard;

/**
 * 社区详情
 */
public class TribuneDetailActivity extends BaseActivity {
	private View icd_title;
	private ImageView imgv_back;
	private WebView mWebView;
	private String url;
	private String activity;
	private Bundle bundle;
	private String urlpath;
	private String imgUrl = SysConst.HTTPSERVICE_IP + "upload_file.do?";
	/**
	 * Built from the path after "share:" in a bridge call and handed to the share board.
	 */
	private String urlShare = null;
	private static final int REQUESTCODE_PICK = 0; // 相册选图标记
	private static final int REQUESTCODE_TAKE = 1; // 相机拍照标记
	private static final int REQUESTCODE_CUTTING = 2;// 图片裁切标记
	/**
	 * The camera is told to write its photo under this name in external storage, and
	 * onActivityResult reads the same path back, so both depend on this constant.
	 */
	private static final String IMAGE_FILE_NAME = "faceImage.jpg";// 头像名称
	private UploadFile uploadFile;

	public Tencent mTencent;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_web);
		showpDialog("加载网页中......");
		initViews();
		initEvents();
		initDatas();
	}

	@Override
	protected void initViews() {
		icd_title = findViewById(R.id.icd_title);
		((TextView) icd_title.findViewById(R.id.txt_title)).setText("帖子列表");
		((TextView) icd_title.findViewById(R.id.txt_title)).setTextColor(getResources().getColor(R.color.black));
		mWebView = (WebView) findViewById(R.id.baseweb_webview);
		CApplication app = (CApplication) getApplication();
		// Passed to each share board so the page can be shared through it.
		mTencent = Tencent.createInstance(app.APPID,this);
	}

	@Override
	protected void initEvents() {

	}

	@Override
	protected void initDatas() {
		icd_title.findViewById(R.id.ll_back).setOnClickListener(listener);
		icd_title.findViewById(R.id.ll_right).setVisibility(View.GONE);
		imgv_back = (ImageView) icd_title.findViewById(R.id.img_back);
		imgv_back.setImageResource(R.drawable.go_intent_color);
		// The whole title bar is hidden, so the user leaves through the page's "back" bridge call
		// or the system back key.
		icd_title.setVisibility(View.GONE);
		webview();
	}
	private void webview() {
		// Without a connection nothing is loaded and only a toast is shown; the progress dialog
		// opened in onCreate is dismissed on both branches.
		if (mNetWork.getConnectState() != NetWork.NetWorkState.NONE) {
			initData();
			bundle = getIntent().getExtras();
			String id = null;
			if (bundle != null) {
				id = bundle.getString("id");
			}
			// Stays empty when no user is signed in, giving a URL that ends in "userId=".
			String userId="";
			if(CApplication.user!=null&&!"".equals(CApplication.user)){
				userId=CApplication.user.getId();
			}
			url = SysConst.HTTPSERVICE_IP + "cmsList.do?type="+id+"&userId="+userId;
			mWebView.loadUrl(url);
			mWebView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
			// Loading each link in the same view and returning true keeps all navigation inside
			// this WebView, which is why the current page URL checked by isOwnPage can change.
			mWebView.setWebViewClient(new WebViewClient() {
				@Override
				public boolean shouldOverrideUrlLoading(WebView view, String url) {
					view.loadUrl(url);
					return true;
				}
			});

			mWebView.loadUrl(url);
			// Created on the main thread, so posting to it moves bridge calls, which the WebView
			// delivers on a background thread, onto the UI thread where getUrl, dialogs and finish
			// may be used.
			final Handler handler = new Handler();
			// 与js交互　　　　
			mWebView.addJavascriptInterface(new Object() {
				@JavascriptInterface
				public void webForAndroid(final String type1) {
					handler.post(new Runnable() {
						@Override
						public void run() {
							// Calls from a page that has navigated to another origin are ignored.
							if (!isOwnPage(mWebView.getUrl())) {
								return;
							}
							final String type=type1;
							// A colon marks a command with an argument, split at the first colon:
							// "share:abc.do?id=5" gives "share" and "abc.do?id=5". Colon strings
							// with any other command are ignored, and "back" and "uploadPic" match
							// only when there is no colon.
							boolean Flag = containsString(type,":");
							if(Flag){
								String newEnd=type.substring(type.indexOf(":")+1,type.length());
								String newStr=type.substring(0,type.indexOf(":"));
								if("share".equals(newStr)){
									urlShare = SysConst.HTTPSERVICE_IP+newEnd;
									shareBoard = new CustomShareBoard(TribuneDetailActivity.this,mTencent,urlShare);
									shareBoard.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
								}

							}else if("back".equals(type)){
								finish();
							}else if("uploadPic".equals(type)){
								// The camera and gallery choices both return through
								// onActivityResult and then pass through the crop step.
								SimpleListDialog dialog = new SimpleListDialog(
										TribuneDetailActivity.this);
								dialog.setTitle("选择");

								final List<Map<String, String>> maps = new ArrayList<Map<String, String>>();
								Map<String, String> map = new HashMap<String, String>();
								map.put("way", "拍照");
								Map<String, String> map1 = new HashMap<String, String>();
								map1.put("way", "从相册选择");
								maps.add(map);
								maps.add(map1);
								ImgWayAdapter imgadapter = new ImgWayAdapter(TribuneDetailActivity.this,
										maps);
								dialog.setAdapter(imgadapter);
								dialog.setOnSimpleListItemClickListener(new SimpleListDialog.onSimpleListItemClickListener() {
									@Override
									public void onItemClick(int position) {
										String way = maps.get(position).get("way");
										if ("拍照".equals(way)) {
											// 激活相机
											Intent takeIntent = new Intent(
													MediaStore.ACTION_IMAGE_CAPTURE);
											// The photo goes to a known file, so the
											// REQUESTCODE_TAKE branch reads that file rather than
											// the returned intent.
											takeIntent.putExtra(
													MediaStore.EXTRA_OUTPUT,
													Uri.fromFile(new File(Environment
															.getExternalStorageDirectory(),
															IMAGE_FILE_NAME)));
											startActivityForResult(takeIntent,
													REQUESTCODE_TAKE);
										} else {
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
			dismisspDialog();
			showShortToast("当前网络不可用,请检查");
		}
	}

	private boolean isOwnPage(String pageUrl) {
		if (pageUrl == null || url == null) {
			return false;
		}
		Uri page = Uri.parse(pageUrl);
		Uri base = Uri.parse(url);
		return base.getHost() != null
				&& base.getHost().equalsIgnoreCase(page.getHost())
				&& base.getScheme() != null
				&& base.getScheme().equalsIgnoreCase(page.getScheme())
				&& base.getPort() == page.getPort();
	}

	/**
	 * Plain substring test; src must not be null.
	 */
	public static boolean containsString(String src, String dest) {
		boolean flag = false;
		if (src.contains(dest)) {
			flag = true;
		}
		return flag;

	}

	View.OnClickListener listener=new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()){
				case R.id.ll_back:
					finish();
					break;
			}
		}
	};

	/**
	 * 结果
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 结果码不等于取消时候
		if (resultCode != RESULT_CANCELED) {
			// Any result other than cancel is handled, so canceling the camera, gallery or crop
			// ends the flow silently.
			switch (requestCode) {
			case REQUESTCODE_PICK:// 直接从相册获取
				startPhotoZoom(data.getData());
				break;
			case REQUESTCODE_TAKE:// 调用相机拍照
				// Reads back the file the camera was told to write in the uploadPic dialog.
				File temp = new File(Environment.getExternalStorageDirectory()
						+ "/" + IMAGE_FILE_NAME);
				startPhotoZoom(Uri.fromFile(temp));
				break;
			case REQUESTCODE_CUTTING:// 取得裁剪后的图片
				if (data != null) {
					getImageToView(data);
				}
				break;
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	public void startPhotoZoom(Uri uri) {
		// Asks an external crop activity for a square 320 by 320 image returned inline as the
		// "data" extra, which getImageToView reads.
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
			// The crop returns the bitmap itself under "data"; it is saved as temphead.jpg, and
			// that saved path is what gets uploaded.
			Bitmap photo = extras.getParcelable("data");
			new BitmapDrawable(photo);
			urlpath = FileUtil.saveFile(this, "temphead.jpg", photo);// 保存在本地
			

			// Uses the same status scheme as elsewhere: "success", "failure" or the exception
			// message, where a null message suppresses any toast.
			putAsyncTask(new AsyncTask<Object, Void, Object>() {
				@Override
				protected void onPreExecute() {
					super.onPreExecute();
					showpDialog("图片上传中...");
				}
				@Override
				protected Object doInBackground(Object... params) {
					String status = null;
					try {
						HttpPostUtil post = new HttpPostUtil(imgUrl);
						post.addFileParameter("uploadFile", new File(urlpath));
						Log.e("imgUrl 1", imgUrl);
						Log.e("urlpath 1", urlpath);
						post.addTextParameter("resize", "1");
						post.addTextParameter("dir", "ware");
						byte[] bytes = post.send();
						String result = new String(bytes);
						// The response's "data" field is itself a JSON string that holds
						// "uploadFile"; any parse error becomes the status message.
						String data = new JSONObject(result).getString("data");
						String upload = new JSONObject(data).getString("uploadFile");
						uploadFile = JsonUtil.fromJson(upload ,UploadFile.class);
						if (uploadFile != null) {
							status = "success";
						} else {
							status = "failure";
						}

					} catch (Exception e) {
						status = e.getMessage();
					}
					return status;
				}
				@Override
				protected void onPostExecute(Object result) {
					super.onPostExecute(result);
					dismisspDialog();
					if (result != null) {
						if ("success".equals(String.valueOf(result))) {
							showShortToast("图片上传成功");
							// The page gets the uploaded file id only when the returned path is
							// non-empty.
							if (uploadFile.getPath() != null && uploadFile.getPath().length() > 0) {
								mWebView.loadUrl("javascript:uploadReady('"+uploadFile.getUploadFileId()+"')");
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
	 * JavaScript must be enabled for both the "demo" bridge and the javascript: uploadReady call.
	 */
	@SuppressLint("SetJavaScriptEnabled")
	protected void initData() {
		// 允许使用页面缩放
		mWebView.getSettings().setBuiltInZoomControls(true);
		// 设置是否显示滚动条
		mWebView.setVerticalScrollBarEnabled(true);
		mWebView.setHorizontalScrollBarEnabled(true);
		// 不阻塞网络加载
		mWebView.getSettings().setBlockNetworkLoads(false);
		// 是否支持javascript
		mWebView.getSettings().setJavaScriptEnabled(true);
		// 支持缩放
		mWebView.getSettings().setSupportZoom(true);
		// 允许cookie
		android.webkit.CookieManager.getInstance().setAcceptCookie(true);

	}

	/**
	 * Recreated for each share request from the page.
	 */
	CustomShareBoard shareBoard;
}
