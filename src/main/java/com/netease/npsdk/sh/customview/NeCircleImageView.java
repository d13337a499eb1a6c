/*
 * The border setters only store their value and call invalidate. onDraw does all of the geometry
 * on every frame. It reads the drawable through getBitmap, builds a centre-crop BitmapShader,
 * fills the image circle, and then strokes the ring on top.
 */
package com.netease.npsdk.sh.customview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Avatar view: draws its image centre-cropped and clipped to the largest circle that fits, with an
 * optional ring around it. With border overlay the ring is drawn over the image's edge; without it
 * the image circle shrinks by the border width.
 */
public class NeCircleImageView extends ImageView {

	private final Paint mBitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint mBorderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Matrix mShaderMatrix = new Matrix();

	/**
	 * Border width in pixels. A zero width or a zero (fully transparent) colour means no ring is
	 * drawn and the image takes the full circle.
	 */
	private int mBorderWidth = 0;
	private int mBorderColor = 0;
	private boolean mBorderOverlay = false;

	public NeCircleImageView(Context context) {
		super(context);
	}

	public NeCircleImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public NeCircleImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setBorderWidth(int borderWidth) {
		mBorderWidth = borderWidth;
		invalidate();
	}

	public void setBorderColor(int borderColor) {
		mBorderColor = borderColor;
		invalidate();
	}

	public void setBorderOverlay(boolean borderOverlay) {
		mBorderOverlay = borderOverlay;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int contentWidth = getWidth() - getPaddingLeft() - getPaddingRight();
		int contentHeight = getHeight() - getPaddingTop() - getPaddingBottom();
		// When padding is as large as the view, there is nothing to draw.
		if (contentWidth <= 0 || contentHeight <= 0) {
			return;
		}
		float cx = getPaddingLeft() + contentWidth / 2f;
		float cy = getPaddingTop() + contentHeight / 2f;
		// For example, 200x120 content gives an outer radius of 60, centred in the content box.
		float outerRadius = Math.min(contentWidth, contentHeight) / 2f;
		boolean hasBorder = mBorderWidth > 0 && mBorderColor != 0;

		float imageRadius = outerRadius;
		// With 200x200 content, a border of 10 and no overlay, the image radius is 100 - 10 = 90.
		// With overlay it stays 100 and the ring covers the image's outer 10 px.
		if (hasBorder && !mBorderOverlay) {
			imageRadius = outerRadius - mBorderWidth;
		}

		Bitmap bitmap = getBitmap(getDrawable());
		// A border as wide as the radius makes imageRadius zero or negative, so only the ring is
		// drawn.
		if (bitmap != null && imageRadius > 0) {
			// Centre-crop the bitmap onto the image circle's square.
			float size = imageRadius * 2;
			// Taking the larger scale fills the square on both axes. For example, a 400x200 bitmap
			// for a 180 square scales by max(0.45, 0.9) = 0.9 to 360x180, and the extra width is
			// cropped equally on both sides.
			float scale = Math.max(size / bitmap.getWidth(), size / bitmap.getHeight());
			// These offsets centre the scaled bitmap on (cx, cy).
			float dx = cx - bitmap.getWidth() * scale / 2f;
			float dy = cy - bitmap.getHeight() * scale / 2f;
			mShaderMatrix.reset();
			mShaderMatrix.setScale(scale, scale);
			mShaderMatrix.postTranslate(dx, dy);
			// A new shader is built on each frame, so a changed drawable is picked up. CLAMP
			// matters only beyond the bitmap's edges, and the cover scale keeps those outside the
			// circle.
			BitmapShader shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
			shader.setLocalMatrix(mShaderMatrix);
			mBitmapPaint.setShader(shader);
			canvas.drawCircle(cx, cy, imageRadius, mBitmapPaint);
		}

		if (hasBorder) {
			mBorderPaint.setStyle(Paint.Style.STROKE);
			mBorderPaint.setStrokeWidth(mBorderWidth);
			mBorderPaint.setColor(mBorderColor);
			// A stroke is centred on its path. Placing it at outerRadius - width/2 keeps the whole
			// ring inside the content: radius 100 and width 10 put the stroke at 95, spanning 90
			// to 100.
			canvas.drawCircle(cx, cy, outerRadius - mBorderWidth / 2f, mBorderPaint);
		}
	}

	private Bitmap getBitmap(Drawable drawable) {
		if (drawable == null) {
			return null;
		}
		if (drawable instanceof BitmapDrawable) {
			return ((BitmapDrawable) drawable).getBitmap();
		}
		// Drawables with no intrinsic size, such as a ColorDrawable, are rasterised at the view's
		// size.
		int width = drawable.getIntrinsicWidth() > 0 ? drawable.getIntrinsicWidth() : getWidth();
		int height = drawable.getIntrinsicHeight() > 0 ? drawable.getIntrinsicHeight() : getHeight();
		if (width <= 0 || height <= 0) {
			return null;
		}
		// Drawables that are not bitmaps are rendered into a fresh ARGB_8888 bitmap on every draw.
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		drawable.setBounds(0, 0, width, height);
		drawable.draw(canvas);
		return bitmap;
	}
}
