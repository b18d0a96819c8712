/*
 * Bottom picker that takes an image from the camera or the gallery, hands it to ZoomActivity for
 * cropping through MyApp, and reports the cropped result. onClick starts the camera or gallery for
 * a result on the host activity. setActivityResult then decodes the returned image, stores it with
 * setCropDrawable and starts ZoomActivity. When cropping returns, it reads the bitmap from
 * getCropResultBitmap, writes it as a PNG to one cache file and passes the path and bitmap to the
 * listener. setActivity and setListener must be called before the first tap, since both are used
 * directly.
 */
package com.d4p.ypp.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.d4p.ypp.R;
import com.d4p.ypp.activity.main.MyApp;
import com.d4p.ypp.view.ZoomActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 底部选择框：拍照或从相册选择，图片经 ZoomActivity 裁剪后通过 ReturnBitmapPath 返回。
 * 所在 Activity 需把 onActivityResult 转给 setActivityResult。
 */
public class PictureDialog extends Dialog implements View.OnClickListener {
	/**
	 * Request codes that let setActivityResult tell the three returns apart; they must differ from
	 * any other request codes the host activity uses.
	 */
	private static final int REQUEST_CAMERA = 101;
	private static final int REQUEST_PHOTO = 102;
	private static final int REQUEST_CROP = 103;

	private Activity activity;
	private ReturnBitmapPath listener;
	/**
	 * One fixed cache file, so each crop overwrites the previous picture.
	 */
	private File pictureFile;

	public interface ReturnBitmapPath {
		void returnBitmapPath(String path, Bitmap bitmap);
	}

	public PictureDialog(Context context) {
		super(context);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_picture);
		getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		findViewById(R.id.btn_camera).setOnClickListener(this);
		findViewById(R.id.btn_photo).setOnClickListener(this);
		findViewById(R.id.btn_cancel).setOnClickListener(this);
		pictureFile = new File(context.getCacheDir(), "picture_dialog.png");
	}

	public void setActivity(Activity activity) {
		this.activity = activity;
	}

	public void setListener(ReturnBitmapPath listener) {
		this.listener = listener;
	}

	@Override
	public void onClick(View v) {
		// Dismissed whichever button was tapped, so cancel only closes the dialog.
		dismiss();
		if (v.getId() == R.id.btn_camera) {
			// No output Uri is given, so the camera returns only a small thumbnail in the "data"
			// extra, which is read below.
			activity.startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), REQUEST_CAMERA);
		} else if (v.getId() == R.id.btn_photo) {
			Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
			intent.setType("image/*");
			activity.startActivityForResult(intent, REQUEST_PHOTO);
		}
	}

	public void setActivityResult(int requestCode, int resultCode, Intent data) {
		MyApp app = (MyApp) activity.getApplication();
		// The crop return is checked before the RESULT_OK test because ZoomActivity signals
		// success with its own code.
		if (requestCode == REQUEST_CROP) {
			// ZoomActivity 裁剪成功时返回 88
			if (resultCode == 88) {
				Bitmap bitmap = app.getCropResultBitmap();
				try {
					FileOutputStream out = new FileOutputStream(pictureFile);
					// The quality value is ignored for PNG, which is lossless.
					bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
					out.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
				listener.returnBitmapPath(pictureFile.getPath(), bitmap);
			}
			// Any other crop result, a back press for example, ends here without calling the
			// listener.
			return;
		}
		// A cancelled camera or gallery pick, or missing data, stops here before any crop starts.
		if (resultCode != Activity.RESULT_OK || data == null) {
			return;
		}
		Bitmap bitmap = null;
		if (requestCode == REQUEST_CAMERA) {
			bitmap = (Bitmap) data.getExtras().get("data");
		} else if (requestCode == REQUEST_PHOTO) {
			bitmap = decodeBitmap(data.getData());
		}
		// A failed decode ends the flow quietly, with no crop and no callback.
		if (bitmap == null) {
			return;
		}
		// The image reaches ZoomActivity through the application object rather than through the
		// Intent.
		app.setCropDrawable(new BitmapDrawable(activity.getResources(), bitmap));
		activity.startActivityForResult(new Intent(activity, ZoomActivity.class), REQUEST_CROP);
	}

	/**
	 * 读取相册图片，长边缩小到约 1024 像素以内
	 */
	private Bitmap decodeBitmap(Uri uri) {
		try {
			BitmapFactory.Options options = new BitmapFactory.Options();
			// The first pass reads only the image size, without decoding any pixels.
			options.inJustDecodeBounds = true;
			InputStream in = activity.getContentResolver().openInputStream(uri);
			BitmapFactory.decodeStream(in, null, options);
			in.close();
			// Integer division: 4096x3072 gives 4096/1024 = 4 and decodes at 1024x768, while a
			// long side under 2048 gives 1 and keeps full size.
			options.inSampleSize = Math.max(1, Math.max(options.outWidth, options.outHeight) / 1024);
			options.inJustDecodeBounds = false;
			in = activity.getContentResolver().openInputStream(uri);
			// A second stream is opened because the bounds pass already read the first one.
			Bitmap bitmap = BitmapFactory.decodeStream(in, null, options);
			in.close();
			return bitmap;
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * 删除裁剪后保存的临时图片
	 */
	public void deletePicture() {
		// Removes the cache file written after cropping; the next crop writes it again.
		pictureFile.delete();
	}
}
