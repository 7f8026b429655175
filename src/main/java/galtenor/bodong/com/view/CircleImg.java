/*
 * Keeps a Bitmap copy of whatever image any of the three setters receives. In onDraw it paints
 * that bitmap through a shader into a circle centred in the view, then strokes the border ring
 * inside the same circle. Border width and colour come from the CircleImageView styleable,
 * defaulting to 0 and white.
 */
package galtenor.bodong.com.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import galtenor.bodong.com.R;

/**
 * 圆形头像: the image drawn in a circle, with an optional border (border_width, border_color).
 */
public class CircleImg extends ImageView {
	private final Paint bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private int borderWidth;
	private Bitmap bitmap;

	public CircleImg(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CircleImageView);
		borderWidth = a.getDimensionPixelSize(R.styleable.CircleImageView_border_width, 0);
		borderPaint.setColor(a.getColor(R.styleable.CircleImageView_border_color, Color.WHITE));
		// The TypedArray must be recycled once the attributes are read.
		a.recycle();
		borderPaint.setStyle(Paint.Style.STROKE);
		borderPaint.setStrokeWidth(borderWidth);
	}

	@Override
	public void setImageDrawable(Drawable drawable) {
		super.setImageDrawable(drawable);
		// super runs first so the view's own drawable state is set; the Bitmap copy is what onDraw
		// actually paints.
		bitmap = toBitmap(drawable);
		invalidate();
	}

	@Override
	public void setImageBitmap(Bitmap bm) {
		super.setImageBitmap(bm);
		bitmap = bm;
		invalidate();
	}

	@Override
	public void setImageResource(int resId) {
		super.setImageResource(resId);
		// super loads the resource, so the drawable is read back through getDrawable.
		bitmap = toBitmap(getDrawable());
		invalidate();
	}

	private static Bitmap toBitmap(Drawable drawable) {
		if (drawable == null) {
			return null;
		}
		if (drawable instanceof BitmapDrawable) {
			return ((BitmapDrawable) drawable).getBitmap();
		}
		// Drawables without an intrinsic size, such as a plain colour, report -1; the floor of 2
		// keeps createBitmap away from zero or negative sizes.
		int w = Math.max(drawable.getIntrinsicWidth(), 2);
		int h = Math.max(drawable.getIntrinsicHeight(), 2);
		Bitmap bm = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bm);
		drawable.setBounds(0, 0, w, h);
		drawable.draw(canvas);
		return bm;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// Nothing is drawn until a bitmap is set and layout has given the view a size.
		if (bitmap == null || getWidth() == 0 || getHeight() == 0) {
			return;
		}
		float radius = Math.min(getWidth(), getHeight()) / 2f;
		BitmapShader shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
		// The scale covers the view as centre-crop does. For example, a 200x100 bitmap in a
		// 100x100 view scales by max(0.5, 1) = 1 and is shifted by -50 horizontally, so its middle
		// shows.
		float scale = Math.max(getWidth() / (float) bitmap.getWidth(), getHeight() / (float) bitmap.getHeight());
		Matrix matrix = new Matrix();
		matrix.setScale(scale, scale);
		matrix.postTranslate((getWidth() - bitmap.getWidth() * scale) / 2, (getHeight() - bitmap.getHeight() * scale) / 2);
		shader.setLocalMatrix(matrix);
		bitmapPaint.setShader(shader);
		// The image circle shrinks by the full border width, and the stroke is centred half a
		// width in, so the ring covers exactly the outer borderWidth pixels. With radius 50 and
		// border 4, the image radius is 46 and the stroke is centred at 48, spanning 46 to 50.
		canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, radius - borderWidth, bitmapPaint);
		if (borderWidth > 0) {
			canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, radius - borderWidth / 2f, borderPaint);
		}
	}
}
