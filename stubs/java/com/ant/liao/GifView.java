// Stands in for the GifView library's com.ant.liao.GifView: decodes a GIF resource, shows its first
// frame (showCover) and plays it (showAnimation). Where android.graphics.Movie cannot decode it,
// BitmapFactory's first frame is shown still.
package com.ant.liao;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Movie;
import android.graphics.Rect;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class GifView extends View {

	private Movie movie;
	private Bitmap cover;
	private boolean playing;
	private long startTime;

	public GifView(Context context) {
		super(context);
	}

	public GifView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setGifImage(int resId) {
		byte[] data = new byte[0];
		try {
			InputStream in = getResources().openRawResource(resId);
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			for (int n; (n = in.read(buf)) > 0; ) {
				out.write(buf, 0, n);
			}
			in.close();
			data = out.toByteArray();
		} catch (IOException e) {
			e.printStackTrace();
		}
		try {
			movie = Movie.decodeByteArray(data, 0, data.length);
		} catch (Throwable t) {
			movie = null;
		}
		if (movie != null && movie.width() <= 0) {
			movie = null;
		}
		cover = movie == null ? BitmapFactory.decodeByteArray(data, 0, data.length) : null;
		// Movie draws only on a software canvas.
		setLayerType(LAYER_TYPE_SOFTWARE, null);
		requestLayout();
		invalidate();
	}

	public void showCover() {
		playing = false;
		invalidate();
	}

	public void showAnimation() {
		playing = movie != null;
		startTime = SystemClock.uptimeMillis();
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int w = movie != null ? movie.width() : cover != null ? cover.getWidth() : 0;
		int h = movie != null ? movie.height() : cover != null ? cover.getHeight() : 0;
		setMeasuredDimension(resolveSize(w + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
				resolveSize(h + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int w = getWidth() - getPaddingLeft() - getPaddingRight();
		int h = getHeight() - getPaddingTop() - getPaddingBottom();
		if (movie != null) {
			int duration = movie.duration() > 0 ? movie.duration() : 1000;
			movie.setTime(playing ? (int) ((SystemClock.uptimeMillis() - startTime) % duration) : 0);
			canvas.save();
			canvas.translate(getPaddingLeft(), getPaddingTop());
			canvas.scale((float) w / movie.width(), (float) h / movie.height());
			movie.draw(canvas, 0, 0);
			canvas.restore();
			if (playing) {
				postInvalidateDelayed(40);
			}
		} else if (cover != null) {
			canvas.drawBitmap(cover, null, new Rect(getPaddingLeft(), getPaddingTop(), getPaddingLeft() + w, getPaddingTop() + h), null);
		}
	}
}
