/*
 * Shows a refund page from the server in a WebView and lets the page's JavaScript ask the app for
 * native actions. The page calls webForAndroid on the object exposed as "demo", and each call is
 * posted to the main thread. There it either closes the screen or opens a camera-or-gallery
 * chooser. The chosen image goes through a 1:1 crop to 320x320 and is saved to a file. A
 * background task then uploads it by multipart POST, and the returned upload id is passed back to
 * the page's uploadReady function.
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
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;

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

/*
 * 退款页面
 */
public class RefundActivity extends BaseActivity {

    /**
     * Camera output is written to this fixed name in external storage and read back by the same
     * path in onActivityResult, so both places must use this constant.
     */
    private static final String IMAGE_FILE_NAME = "faceImage.jpg";// 联系人头像的文件名
    /**
     * The three request codes must stay distinct, because onActivityResult tells the camera,
     * gallery and crop results apart only by them.
     */
    private static final int REQUESTCODE_PICK = 0;		// 相册选图标记
    private static final int REQUESTCODE_TAKE = 1;		// 相机拍照标记
    private static final int REQUESTCODE_CUTTING = 2;	// 图片裁切标记

    private WebView mWebView;
    private View icd_title;
    /**
     * Upload endpoint for every image; the file and the text fields resize and dir are added to
     * the request in doInBackground.
     */
    private String imgUrl = SysConst.HTTPSERVICE_IP + "upload_file.do?";
    /**
     * Path of the saved cropped image, set on the main thread before the task starts and read by
     * doInBackground.
     */
    private String urlpath;
    /**
     * Written by doInBackground and read by onPostExecute, which dereferences it only after a
     * "success" result, and that result is only produced when it is non-null.
     */
    private UploadFile uploadFile;
    private String url;
    private Bundle bundle;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 布局界面
        setContentView(R.layout.activity_web);

        // 初始化界面
        initViews();
        // 绑定事件
        initEvents();
        // 初始化数据
        initDatas();

    }

    @Override
    protected void initViews() {
        icd_title = findViewById(R.id.icd_title);
        // The layout's title bar is hidden, so closing is left to the page, which sends
        // "tuikuanBackBtn" through the bridge.
        icd_title.setVisibility(View.GONE);
        mWebView = (WebView)findViewById(R.id.baseweb_webview);

    }

    @Override
    protected void initEvents() {

    }

    @Override
    protected void initDatas() {
        webview();
    }


    private void webview() {
        // With no network nothing is loaded and no bridge is registered, so the WebView stays
        // blank.
        if (mNetWork.getConnectState() == NetWork.NetWorkState.NONE) {

        } else {
            // 初始化webview
            initData();
            // Without extras, orderId stays null, and string concatenation turns it into the text
            // "null" in the URL.
            bundle = getIntent().getExtras();
            final String orderId;
            final String userId;
            if (bundle != null) {
                orderId = bundle.getString("orderId");
            } else {
                orderId = null;
            }
            // With no logged-in user the id is empty, giving a query like "userId=&orderId=...".
            if (CApplication.user != null && !"".equals(CApplication.user)) {
                userId = CApplication.user.getId();
            } else {
                userId = "";
            }

            WebSettings settings = mWebView.getSettings();
            settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
            // Example: userId "12" and orderId "A7" give the base address plus
            // "refund_buyer.do?userId=12&orderId=A7"; neither value is URL-encoded.
            url = SysConst.HTTPSERVICE_IP + "refund_buyer.do?userId=" + userId + "&orderId=" + orderId;
            mWebView.loadUrl(url);

            // Created on the main thread; JavaScript interface methods run on a WebView background
            // thread, so every UI action is posted through this handler.
            final Handler handler = new Handler();
            // Exposed to page script as window.demo; script can call only the methods marked
            // @JavascriptInterface.
            mWebView.addJavascriptInterface(new Object() {
                @SuppressWarnings("UnusedDeclaration")
                @JavascriptInterface
                // 要让Java代码调用到，要加上注解
                public void webForAndroid(final String type) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            // Type strings other than the two handled here are ignored.
                            if ("tuikuanBackBtn".equals(type)){
                                // 退款退货页面返回按钮
                                finish();
                            } else if ("uploadPic".equals(type)) {
                                // 上传凭证
                                SimpleListDialog dialog = new SimpleListDialog(RefundActivity.this);
                                dialog.setTitle("选择");
                                // Index 0 is the camera option and index 1 is the gallery option;
                                // onItemClick reads back the "way" label, so the text compared
                                // there must match the text put here.
                                List<Map<String, String>> maps = new ArrayList<Map<String, String>>();
                                Map<String, String> map = new HashMap<String, String>();
                                map.put("way", "拍照");
                                Map<String, String> map1 = new HashMap<String, String>();
                                map1.put("way", "从相册选择");

                                maps.add(map);
                                maps.add(map1);
                                ImgWayAdapter imgadapter = new ImgWayAdapter(RefundActivity.this, maps);
                                dialog.setAdapter(imgadapter);
                                dialog.setOnSimpleListItemClickListener(new SimpleListDialog.onSimpleListItemClickListener() {
                                    @Override
                                    public void onItemClick(int position) {
                                        String way = maps.get(position).get("way");
                                        if ("拍照".equals(way)) {
                                            Intent takeIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                                            // EXTRA_OUTPUT makes the camera write the full image
                                            // to the fixed file, which the REQUESTCODE_TAKE branch
                                            // then reads.
                                            takeIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(Environment.getExternalStorageDirectory(), IMAGE_FILE_NAME)));
                                            startActivityForResult(takeIntent, REQUESTCODE_TAKE);
                                        } else {
                                            // 直接从相册获取
                                            Intent pickIntent = new Intent(Intent.ACTION_PICK, null);
                                            pickIntent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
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
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent data) {
        // A cancelled camera, gallery or crop step is dropped without any action.
        if (resultCode != RESULT_CANCELED) {

            switch (requestCode) {
                case REQUESTCODE_PICK:// 直接从相册获取
                    // The gallery returns the picked image's URI in the result intent.
                    startPhotoZoom(data.getData());
                    break;

                case REQUESTCODE_TAKE:// 调用相机拍照
                    // The image is read from the file given as EXTRA_OUTPUT, not from the result
                    // intent.
                    File temp = new File(Environment.getExternalStorageDirectory() + "/" + IMAGE_FILE_NAME);
                    startPhotoZoom(Uri.fromFile(temp));
                    break;

                case REQUESTCODE_CUTTING:// 取得裁剪后的图片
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

        // Both camera and gallery images pass through this crop step, so every upload is the
        // cropped bitmap.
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
        // return-data makes the crop activity put the bitmap in the result extras under "data",
        // which getImageToView reads.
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
            // The bitmap is written to disk because the uploader takes a File; the path is kept in
            // urlpath for the background task.
            urlpath = FileUtil.saveFile(this, "temphead.jpg", photo);
            //图片上传
            putAsyncTask(new AsyncTask<Object, Void, Object>() {

                @Override
                protected void onPreExecute() {
                    super.onPreExecute();
                    showpDialog("图片上传中...");
                }

                @Override
                protected Object doInBackground(Object... arg0) {
                    // Ends as "success", "failure" or an exception message; onPostExecute chooses
                    // the toast from that value.
                    String msgcode = null;
                    try {
                        HttpPostUtil uploader = new HttpPostUtil(imgUrl);
                        /* 添加普通表单字段内容到http上传请求 */
                        uploader.addFileParameter("uploadFile", new File(urlpath));
                        Log.e("imgUrl 1", imgUrl);
                        Log.e("urlpath 1", urlpath);
                        uploader.addTextParameter("resize", "1");
                        uploader.addTextParameter("dir", "ware");
                        /* 执行上传动作，返回http上传的结果 */
                        byte[] result = uploader.send();
                        // Parsed as JSON: the "data" value is read as a string and parsed again,
                        // and its "uploadFile" entry becomes the UploadFile. Any missing key
                        // throws, and the catch below turns that into the message.
                        String resultstr = new String(result);
                        JSONObject jsonobj = new JSONObject(resultstr);
                        String jsondata = jsonobj.getString("data");
                        JSONObject jsondatas = new JSONObject(jsondata);
                        String uploadd = jsondatas.getString("uploadFile");
                        uploadFile = JsonUtil.fromJson(uploadd, UploadFile.class);
                        if (uploadFile != null) {
                            msgcode = "success";
                        } else {
                            msgcode = "failure";
                        }
                    } catch (Exception e) {
                        // An exception with no message yields null, and onPostExecute then shows
                        // no toast at all.
                        msgcode = e.getMessage();
                    }
                    return msgcode;
                }

                @Override
                protected void onPostExecute(Object result) {
                    super.onPostExecute(result);

                    dismisspDialog();
                    if (result != null) {
                        if ("success".equals(String.valueOf(result))) {
                            //上传成功去在onjs里保存图片URL
                            showShortToast("图片上传成功");
                            // The upload id is sent to the page only when the stored path is
                            // non-empty, and it is quoted in single quotes inside a javascript:
                            // URL.
                            if (uploadFile.getPath() != null && uploadFile.getPath().length() > 0) {
                                mWebView.loadUrl("javascript:uploadReady('" + uploadFile.getUploadFileId() + "')");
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

    @SuppressLint("SetJavaScriptEnabled")
    protected void initData() {
        mWebView.getSettings().setBuiltInZoomControls(true);
        mWebView.setVerticalScrollBarEnabled(true);
        mWebView.setHorizontalScrollBarEnabled(true);
        mWebView.getSettings().setBlockNetworkLoads(false);
        // JavaScript must be on for the page to reach webForAndroid and for the uploadReady call
        // to run.
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setSupportZoom(true);
        // CookieManager is a process-wide singleton, so this setting also applies to other
        // WebViews in the app.
        CookieManager.getInstance().setAcceptCookie(true);
    }

}
