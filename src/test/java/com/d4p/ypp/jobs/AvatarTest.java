/*
 * Replaces the avatar from MyActivity and checks the images the server keeps. pick presses the
 * photo button in the picture dialog, answers the gallery request with a PNG generated in memory
 * behind a content URI, and starts the crop screen from the intent the host launched. crop
 * confirms and hands result code 88 back to the host. The test first drags the crop box off screen
 * and checks the refusal, then drags it back, uploads, and downloads both saved images to check
 * their sizes and colour. pick and crop are also used by AttestationTest.
 */
package com.d4p.ypp.jobs;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.d4p.ypp.AppRunner;
import com.d4p.ypp.Env;
import com.d4p.ypp.R;
import com.d4p.ypp.activity.main.MyActivity;
import com.d4p.ypp.util.HttpURl;
import com.d4p.ypp.util.PictureDialog;
import com.d4p.ypp.view.ZoomActivity;
import com.hyphenate.easeui.utils.SPFUtil;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URL;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Change the avatar: picture dialog, crop in ZoomActivity, original and small copy uploaded, their names saved on the server. */
@RunWith(AppRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AvatarTest {

	static void drag(View v, int fromX, int toX) {
		// All three events share one timestamp and y = 200, so only x changes: down at fromX, one
		// move to toX, up at toX.
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, 200, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, toX, 200, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, toX, 200, 0));
	}

	/** In the shown picture dialog, picks a 400x400 picture of one colour from the gallery; the crop screen it opens. */
	public static ZoomActivity pick(Activity host, int colour) throws Exception {
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog instanceof PictureDialog && dialog.isShowing());
		dialog.findViewById(R.id.btn_photo).performClick();
		assertFalse(dialog.isShowing());
		ShadowActivity.IntentForResult pick = shadowOf(host).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
		Bitmap picture = Bitmap.createBitmap(400, 400, Bitmap.Config.ARGB_8888);
		// A 400x400 picture filled with one colour makes the crop's centre pixel predictable.
		picture.eraseColor(colour);
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		picture.compress(Bitmap.CompressFormat.PNG, 100, png);
		// The URI ends with the colour's int value, so pictures of different colours are
		// registered under different URIs.
		Uri uri = Uri.parse("content://media/external/images/media/" + colour);
		// The supplier makes a new stream on each call, so the picture can be opened more than
		// once.
		shadowOf(host.getContentResolver()).registerInputStreamSupplier(uri, () -> new ByteArrayInputStream(png.toByteArray()));
		// Delivers the gallery answer to the host, which then starts the crop screen; the next
		// line picks up that intent.
		shadowOf(host).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(uri));
		ZoomActivity zoom = Env.start(ZoomActivity.class, shadowOf(host).getNextStartedActivity());
		assertEquals("裁剪图片", ((TextView) zoom.findViewById(R.id.tv_title)).getText().toString());
		return zoom;
	}

	/** Confirms the crop and hands its answer back to the host. */
	public static void crop(Activity host, ZoomActivity zoom) {
		zoom.findViewById(R.id.btn_right).performClick();
		// The crop screen finishes with result code 88, and that same code is what the host
		// receives.
		assertEquals(88, shadowOf(zoom).getResultCode());
		shadowOf(host).receiveResult(zoom.getIntent(), 88, shadowOf(zoom).getResultIntent());
	}

	static Bitmap served(String url) throws Exception {
		try (InputStream in = new URL(url).openStream()) {
			// BitmapFactory.decodeStream returns null if the server's bytes are not an image.
			return BitmapFactory.decodeStream(in);
		}
	}

	@Test
	public void aNewAvatarIsCroppedUploadedAndSaved() throws Exception {
		String me = Env.newUser("13600940021", "换头像", "男");
		MyActivity my = Env.start(MyActivity.class);
		Env.waitFor("my data", () -> ((TextView) my.findViewById(R.id.tv_number)).getText().toString().equals(me));
		my.findViewById(R.id.civ_icon).performClick();

		ZoomActivity zoom = pick(my, Color.rgb(200, 40, 40));
		View box = zoom.findViewById(R.id.cropimage);
		// Moving the box 100 px to the right pushes it past the screen edge, so confirming is
		// refused with a toast and the crop screen stays open.
		drag(box, 160, 260);
		zoom.findViewById(R.id.btn_right).performClick();
		assertEquals("方框不能移动到屏幕外！", ShadowToast.getTextOfLatestToast());
		assertFalse(zoom.isFinishing());
		// Dragging 100 px back to the left restores the box's position, so the crop below is
		// accepted.
		drag(box, 260, 160);
		crop(my, zoom);
		Env.waitFor("the upload", () -> "上传成功".equals(ShadowToast.getTextOfLatestToast()));
		JSONObject u = Env.user(me);
		String head = u.getString("headImage"), small = u.getString("smallHeadImage");
		// The saved head image URL lies under the API host's files/ path and starts with the
		// user's id.
		assertTrue(head.startsWith(HttpURl.API_HOST + "files/" + me));
		Bitmap original = served(head), copy = served(small);
		assertEquals(300, original.getWidth());
		assertEquals(300, original.getHeight());
		// The 300x300 original keeps the chosen colour at its centre pixel (150, 150); the small
		// copy is 100x100.
		assertEquals(Color.rgb(200, 40, 40), original.getPixel(150, 150));
		assertEquals(100, copy.getWidth());
		assertEquals(100, copy.getHeight());
		// MyActivity reloads after the upload and stores the new small image URL in the "D4P"
		// store.
		Env.waitFor("the reload", () -> small.equals(SPFUtil.getValue(my, "D4P", "smallHeadImage", "")));
	}
}
