package com.d4p.ypp;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start (README): Robolectric as the host, the device AppRunner makes for the tests. It brings the
 * app up as Android would (the Application from the manifest, then the launcher activity), follows
 * each activity the app starts, prints each screen (activity and visible texts) to target/screens.txt
 * and saves a picture of the last one. Run by start.sh, not by the test run.
 */
@RunWith(AppRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class StartApp {

	@Test
	public void start() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		Activity current = null;
		try (PrintWriter out = new PrintWriter(System.getProperty("ypp.screens", "target/screens.txt"), "UTF-8")) {
			for (int screens = 0; intent != null && screens < 10; screens++) {
				Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
				current = Robolectric.buildActivity(cls, intent).setup().get();
				intent = settle(app);
				out.println("== " + cls.getName());
				printTexts(current.getWindow().getDecorView(), out);
			}
		}
		View decor = current.getWindow().getDecorView();
		Bitmap picture = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
		decor.draw(new Canvas(picture));
		try (FileOutputStream png = new FileOutputStream(System.getProperty("ypp.screen", "target/screen.png"))) {
			picture.compress(Bitmap.CompressFormat.PNG, 100, png);
		}
	}

	/** Lets the main looper and the app's network threads run until the app starts another activity or goes quiet. */
	private static Intent settle(Application app) throws InterruptedException {
		long end = System.currentTimeMillis() + Long.getLong("ypp.settle", 8000);
		while (System.currentTimeMillis() < end) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			Intent next = shadowOf(app).getNextStartedActivity();
			if (next != null && next.getComponent() != null) {
				return next;
			}
		}
		return null;
	}

	private static void printTexts(View view, PrintWriter out) {
		if (!view.isShown()) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			out.println("   " + ((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				printTexts(((ViewGroup) view).getChildAt(i), out);
			}
		}
	}
}
