/*
 * Shows a drawable scaled to fit and centered, dims everything outside a crop box of a given size,
 * lets the user drag the box, and cuts the boxed part out as a bitmap. setDrawable stores the
 * image and the box size, then place() computes where both sit from the view size. onSizeChanged
 * runs place() again, which also re-centers the box. getCropImage renders the image at its
 * on-screen size and copies out the box's area, so box coordinates map one to one onto that
 * bitmap.
 */
package com.d4p.ypp.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Region;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * 裁剪图片：图片居中缩放显示，上面一个可拖动的裁剪框，getCropImage取出框内的部分。
 */
public class CropImageView extends View {

	private Drawable drawable;
	/**
	 * Box size in view pixels, at the scale of the shown image, not the image's own pixels.
	 */
	private int boxWidth, boxHeight;
	/** 图片在控件中的位置 */
	private final Rect shown = new Rect();
	private final Rect box = new Rect();
	private final Paint paint = new Paint();
	/**
	 * The previous touch point, so each move shifts the box by the finger's change.
	 */
	private float lastX, lastY;

	public CropImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(3);
		paint.setColor(Color.WHITE);
	}

	public void setDrawable(Drawable drawable, int width, int height) {
		this.drawable = drawable;
		boxWidth = width;
		boxHeight = height;
		place();
		invalidate();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		place();
	}

	private void place() {
		if (drawable == null) {
			return;
		}
		// Fit scale. Example: a 1080×1200 view and a 2000×1000 image give min(0.54, 1.2) = 0.54,
		// so 1080×540, and shown becomes (0, 330, 1080, 870).
		float scale = Math.min((float) getWidth() / drawable.getIntrinsicWidth(), (float) getHeight() / drawable.getIntrinsicHeight());
		int w = (int) (drawable.getIntrinsicWidth() * scale);
		int h = (int) (drawable.getIntrinsicHeight() * scale);
		shown.set((getWidth() - w) / 2, (getHeight() - h) / 2, (getWidth() + w) / 2, (getHeight() + h) / 2);
		// The box starts centered, and any earlier drag is dropped.
		box.set((getWidth() - boxWidth) / 2, (getHeight() - boxHeight) / 2, (getWidth() + boxWidth) / 2, (getHeight() + boxHeight) / 2);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// setDrawable must come before the first draw.
		drawable.setBounds(shown);
		drawable.draw(canvas);
		canvas.save();
		// DIFFERENCE leaves everything but the box drawable, so only the outside gets the
		// translucent black.
		canvas.clipRect(box, Region.Op.DIFFERENCE);
		canvas.drawColor(0x99000000);
		canvas.restore();
		canvas.drawRect(box, paint);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Only moves shift the box. Down just records the point, so the first move is measured
		// from where the finger landed. The box is not held inside the image.
		if (event.getAction() == MotionEvent.ACTION_MOVE) {
			box.offset((int) (event.getX() - lastX), (int) (event.getY() - lastY));
			invalidate();
		}
		lastX = event.getX();
		lastY = event.getY();
		return true;
	}

	/**
	 * 框不完全在图片上时Bitmap.createBitmap抛出IllegalArgumentException
	 */
	public Bitmap getCropImage() {
		// The bitmap has the shown size, so box offsets from shown.left and shown.top are pixel
		// positions in it.
		Bitmap picture = Bitmap.createBitmap(shown.width(), shown.height(), Bitmap.Config.ARGB_8888);
		drawable.setBounds(0, 0, shown.width(), shown.height());
		drawable.draw(new Canvas(picture));
		// Restores the on-screen bounds that onDraw relies on.
		drawable.setBounds(shown);
		// Example: shown.left 0 and box.left 240 give x 240.
		return Bitmap.createBitmap(picture, box.left - shown.left, box.top - shown.top, box.width(), box.height());
	}
}
