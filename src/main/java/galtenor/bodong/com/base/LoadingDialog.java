/*
 * Dialog showing a text and an AnimationGif loading animation from the
 * common_flipping_loading_diloag layout. The constructor stores the text and the screen metrics
 * before calling init, which reads both.
 */
package galtenor.bodong.com.base;

import android.content.Context;
import android.util.DisplayMetrics;
import android.widget.LinearLayout;
import android.widget.TextView;

import galtenor.bodong.com.R;
import galtenor.bodong.com.view.AnimationGif;

public class LoadingDialog extends BaseDialog {

	private String mText;

	private TextView mHtvText;
	
	DisplayMetrics metric;// 获取屏幕宽度进行位置的修改

	public LoadingDialog(Context context, String text, DisplayMetrics metric) {
		super(context);
		mText = text;
		this.metric=metric;
		init();
	}

	private void init() {
		
		setContentView(R.layout.common_flipping_loading_diloag);
		
		mHtvText = (TextView) findViewById(R.id.loadingdialog_htv_text);
		AnimationGif gif = (AnimationGif)findViewById(R.id.loadingdialog_fiv_icon);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(metric.widthPixels,120);// 新建相关位置参数
		// Example: a 1080x1920 screen gives a left margin of 494 and a top margin of 556 pixels.
		params.setMargins(metric.widthPixels/2-46,(metric.heightPixels/2-404), 0, 0);// 设置动画加载的位置
		gif.setLayoutParams(params);
		
		mHtvText.setText(mText);
	}

	public void setText(String text) {
		mText = text;
		mHtvText.setText(mText);
	}
	
	@Override
	public void dismiss() {
		// Dismissing a dialog that is not showing does nothing.
		if (isShowing()) {
			super.dismiss();
		}
	}
	
}
