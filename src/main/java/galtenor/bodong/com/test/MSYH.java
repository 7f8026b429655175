/*
 * Static helpers that give a text view or button the fonts/yahei.ttf asset typeface, which is
 * loaded anew on each call.
 */
package galtenor.bodong.com.test;

import android.content.Context;
import android.graphics.Typeface;
import android.widget.Button;
import android.widget.TextView;

public class MSYH
{
	public static int MSYN_NULL = -1;
	public static void setFonts(Context context,TextView tv){
		Typeface tf = Typeface.createFromAsset(context.getAssets(),
                "fonts/yahei.ttf");
		tv.setTypeface(tf);		
	}
	public static void setFonts(Context context,TextView tv,
			float zizi,int color,boolean isJiacu)
	{
		Typeface tf = Typeface.createFromAsset(context.getAssets(),
                "fonts/yahei.ttf");
		tv.setTypeface(tf);	
		// MSYN_NULL (-1) means "leave unchanged", so passing -1 as the size or color skips that
		// setting.
		if(zizi!=MSYN_NULL)
			tv.setTextSize(zizi);
		if(color!=MSYN_NULL)
			tv.setTextColor(color);
		// Fake bold is set or cleared on every call.
		tv.getPaint().setFakeBoldText(isJiacu);    //加粗
	}
	public static void setFonts(Context context,Button btn){
		Typeface tf = Typeface.createFromAsset(context.getAssets(),
                "fonts/yahei.ttf");
		btn.setTypeface(tf);		
	}
}
