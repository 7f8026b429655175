/*
 * Pops up a full-width panel with four buttons that share one link to QQ friends, QZone, a WeChat
 * chat or the WeChat timeline. The link is the shareInfo passed to the constructor, or the server
 * address from SysConst plus share.do when that is null. The QQ and QZone paths fill a Bundle and
 * post the Tencent share call to the main handler, and the listeners report the outcome as toasts.
 * The WeChat paths build a web-page message with a 150 by 150 logo thumbnail and send it through
 * the IWXAPI made in the constructor; they differ only in scene.
 */
package galtenor.bodong.com.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.util.ArrayList;

import galtenor.bodong.com.R;
import galtenor.bodong.com.base.QQThreadManager;
import galtenor.bodong.com.base.QQUtil;
import galtenor.bodong.com.util.SysConst;

@SuppressLint("ViewConstructor")
public class CustomShareBoard extends PopupWindow implements View.OnClickListener {
	private Activity		mThis;
	private Tencent			mTencent;
	/**
	 * Sent as req_type; onClick sets it to 1 before each QQ or QZone share, and QQShare,
	 * QZoneShare and the QQ listener also branch on the values 2, 5 and 6.
	 */
	private int				shareType	= 1;
	/**
	 * Bit flags sent as cflag; bit value 1 and bit value 2 each pick a different toast in QQShare.
	 */
	private int				mExtraFlag	= 0;
	private IWXAPI			api;

	IUiListener				QQShareListener	= new IUiListener() {

												@Override
												public void onCancel() {
													// No cancel toast when the share type is 5.
													if (shareType != 5) {
														QQUtil.toastMessage(mThis, "onCancel: ");
													}
												}

												@Override
												public void onComplete(Object response) {
													QQUtil.toastMessage(mThis,
															"onComplete: " + response.toString());
												}

												@Override
												public void onError(UiError e) {
													QQUtil.toastMessage(mThis,
															"onError: " + e.errorMessage, "e");
												}

											};

	IUiListener				QZoneShareListener	= new IUiListener() {

													@Override
													public void onCancel() {
														QQUtil.toastMessage(mThis, "onCancel: ");
													}

													@Override
													public void onError(UiError e) {
														QQUtil.toastMessage(mThis,
																"onError: " + e.errorMessage, "e");
													}

													@Override
													public void onComplete(Object response) {
														QQUtil.toastMessage(mThis,
																"onComplete: " + response.toString());
													}
												};
	private String						shareinfo;

	public CustomShareBoard(Activity activity, Tencent tencent,String shareInfo) {
		super(activity);
		mThis = activity;
		mTencent = tencent;
		initView(activity);
		// Both WeChat paths send their requests through this client, created with the app id
		// string given here.
		api = WXAPIFactory.createWXAPI(mThis, "YOUR_WECHAT_APP_ID");
		this.shareinfo=shareInfo;
	}

	private void initView(Context context) {
		View rootView = LayoutInflater.from(context).inflate(
				R.layout.custom_board, null);
		rootView.findViewById(R.id.qq_haoyou).setOnClickListener(this);
		rootView.findViewById(R.id.qzone).setOnClickListener(this);
		rootView.findViewById(R.id.wechat).setOnClickListener(this);
		rootView.findViewById(R.id.wechat_zone).setOnClickListener(this);
		setContentView(rootView);
		// 设置弹出窗体的宽
		this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		// 设置弹出窗体的高
		this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		// 设置弹出窗体可点击
		this.setFocusable(true);
		// 设置弹出窗体的背景
		this.setBackgroundDrawable(new BitmapDrawable());
		this.setTouchable(true);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.qq_haoyou: {
			// Clears only bit value 1: a flag of 3 becomes 3 & ~1 = 2, so QQShare then shows the
			// toast for bit value 2.
			mExtraFlag = mExtraFlag & ~1;
			shareType = 1;
			QQShare();
		}
			break;
		case R.id.qzone: {
			shareType = 1;
			QZoneShare();
		}
			break;
		case R.id.wechat: {
			WeChatShare();
		}
			break;
		case R.id.wechat_zone: {
			WeChatZoneShare();
		}
			break;
		default:
			break;
		}
	}

	private void QQShare() {
		String url=SysConst.HTTPSERVICE_IP + "share.do";
		if(shareinfo!=null){
			url=shareinfo;
		}
		final Bundle params = new Bundle();
		// Title, target link and summary are added for every type but 5; type 5 puts the picture
		// under imageLocalUrl, all other types under imageUrl.
		if (shareType != 5) {
			params.putString("title", "小社惠");
			params.putString("targetUrl", url);
			params.putString("summary",
					"一键在手，生活无忧");
		}
		if (shareType == 5) {
			params.putString("imageLocalUrl",
					"http://imgcache.qq.com/music/photo/mid_album_300/V/E/000J1pJ50cDCVE.jpg");
		} else {
			params.putString("imageUrl",
					"http://imgcache.qq.com/music/photo/mid_album_300/V/E/000J1pJ50cDCVE.jpg");
		}
		params.putString(shareType == 5 ? "imageLocalUrl"
				: "imageUrl",
				"http://imgcache.qq.com/music/photo/mid_album_300/V/E/000J1pJ50cDCVE.jpg");
		params.putString("appName", "小社惠");
		params.putInt("req_type", shareType);
		params.putInt("cflag", mExtraFlag);
		if (shareType == 2) {
			// 分享音乐需要填写，音乐播放的url。
			params.putString(
							"audio_url",
							"http://stream14.qqmusic.qq.com/30432451.mp3?key=ABD30A88B30BA76C1435598BC67F69EA741DE4082BF8E089&qqmusic_fromtag=15");
		}

		// Bit value 1 is tested first, so when both bits are set only its toast appears.
		if ((mExtraFlag & 1) != 0) {
			showToast("在好友选择列表会自动打开分享到qzone的弹窗~~~");
		} else if ((mExtraFlag & 2) != 0) {
			showToast("在好友选择列表隐藏了qzone分享选项~~~");
		}

		// The share call runs on the main handler's thread; with no Tencent instance it is skipped
		// and no listener is called.
		QQThreadManager.getMainHandler().post(new Runnable() {
			@Override
			public void run() {
				if (mTencent != null) {
					mTencent.shareToQQ(mThis, params, QQShareListener);
				}
			}
		});
	}

	private void QZoneShare() {
		String url=SysConst.HTTPSERVICE_IP + "share.do";
		if(shareinfo!=null){
			url=shareinfo;
		}
		final Bundle params = new Bundle();
		// QZone gets the title, the summary and, unless the type is 6, the link; its image key
		// holds a list of three copies of one picture URL.
		params.putInt("req_type", shareType);
		params.putString("title", "小社惠");
		params.putString("summary",
				"一键在手，生活无忧");
		if (shareType != 6) {
			params.putString("targetUrl",
					url);
		}
		ArrayList<String> imageUrls = new ArrayList<String>();
		for (int i = 0; i < 3; i++) {
			imageUrls
					.add("http://imgcache.qq.com/music/photo/mid_album_300/V/E/000J1pJ50cDCVE.jpg");
		}
		params.putStringArrayList("imageUrl", imageUrls);
		QQThreadManager.getMainHandler().post(new Runnable() {
			@Override
			public void run() {
				if (mTencent != null) {
					mTencent.shareToQzone(mThis, params, QZoneShareListener);
				}
			}
		});
	}

	/**
	 * 微信好友分享
	 */
	private void WeChatShare() {
		String url=SysConst.HTTPSERVICE_IP + "share.do";
		if(shareinfo!=null){
			url=shareinfo;
		}
		// The logo resource is decoded and scaled with filtering to a 150 by 150 thumbnail, whose
		// bytes become thumbData.
		Bitmap bmp=BitmapFactory.decodeResource(mThis.getResources(), R.drawable.logo);
		Bitmap thumbBmp = Bitmap.createScaledBitmap(bmp, 150, 150, true);
		WXWebpageObject webpageObject = new WXWebpageObject();
		webpageObject.webpageUrl = url;
		WXMediaMessage msg = new WXMediaMessage(webpageObject);
		msg.title = "小社惠";
		msg.description = "一键在手，生活无忧";
		msg.thumbData = Util.bmpToByteArray(thumbBmp, true);
		
		SendMessageToWX.Req req=new SendMessageToWX.Req();
		req.transaction=buildTransaction("img");
		req.message=msg;
		// WXSceneSession sends to a single chat; WeChatZoneShare builds the same message and
		// differs only in using WXSceneTimeline.
		req.scene=SendMessageToWX.Req.WXSceneSession;
		api.sendReq(req);
	}

	/**
	 * 微信朋友圈分享
	 */
	private void WeChatZoneShare() {
		String url=SysConst.HTTPSERVICE_IP + "share.do";
		if(shareinfo!=null){
			url=shareinfo;
		}
		Bitmap bmp=BitmapFactory.decodeResource(mThis.getResources(), R.drawable.logo);
		Bitmap thumbBmp = Bitmap.createScaledBitmap(bmp, 150, 150, true);
		WXWebpageObject webpageObject = new WXWebpageObject();
		webpageObject.webpageUrl = url;
		WXMediaMessage msg = new WXMediaMessage(webpageObject);
		msg.title = "小社惠";
		msg.description = "一键在手，生活无忧";
		msg.thumbData = Util.bmpToByteArray(thumbBmp, true);
		
		SendMessageToWX.Req req=new SendMessageToWX.Req();
		req.transaction=buildTransaction("img");
		req.message=msg;
		req.scene=SendMessageToWX.Req.WXSceneTimeline;
		api.sendReq(req);
	}
	
	/**
	 * Tags each request with the type, here "img", followed by the current time in milliseconds,
	 * or with the milliseconds alone when the type is null.
	 */
	private String buildTransaction(final String type) {
		return (type == null) ? String.valueOf(System.currentTimeMillis())
				: type + System.currentTimeMillis();
	}
	
	Toast mToast = null;

	/**
	 * Reuses one Toast and only changes its text, except when none exists yet or the activity is
	 * finishing, when a new one is made and kept.
	 */
	private void showToast(String text) {
		if (mToast != null && !mThis.isFinishing()) {
			mToast.setText(text);
			mToast.show();
		} else {
			mToast = Toast.makeText(mThis, text, Toast.LENGTH_SHORT);
			mToast.show();
		}
	}
}
