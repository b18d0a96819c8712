/*
 * Presses commit after filling each part of the attestation form, so every refusal toast is
 * checked in the screen's order and the screen stays open each time. Photos go through
 * AvatarTest's gallery pick and crop helpers. The server's authentication field is checked to be
 * "" before the last commit and "1" after it.
 */
package com.d4p.ypp.jobs;

import android.graphics.Color;
import android.widget.EditText;

import com.d4p.ypp.AppRunner;
import com.d4p.ypp.Env;
import com.d4p.ypp.R;
import com.d4p.ypp.activity.my.AttestationActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

/** Real-name attestation: each missing field or photo refused in turn, three photos uploaded, the request reaches the server. */
@RunWith(AppRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AttestationTest {

	static void refused(AttestationActivity a, String why) {
		// Each refusal shows only as the latest toast and leaves the activity unfinished.
		a.findViewById(R.id.btn_commit).performClick();
		assertEquals(why, ShadowToast.getTextOfLatestToast());
		assertFalse(a.isFinishing());
	}

	static void photo(AttestationActivity a, int view, String name, int colour) throws Exception {
		a.findViewById(view).performClick();
		// Reuses the avatar flow: pick feeds a one-colour picture through the gallery result, and
		// crop returns the cropped answer to this screen, which then uploads it.
		AvatarTest.crop(a, AvatarTest.pick(a, colour));
		// The toast expected is the photo's name followed by the upload-success text.
		Env.waitFor(name + " uploaded", () -> (name + "上传成功").equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void eachCheckRefusesThenTheRequestReachesTheServer() throws Exception {
		String me = Env.newUser("13600940031", "认证者", "女");
		AttestationActivity a = Env.start(AttestationActivity.class);
		refused(a, "请填写姓名");
		((EditText) a.findViewById(R.id.et_card_name)).setText("张三");
		refused(a, "请填写身份证号");
		((EditText) a.findViewById(R.id.et_card_number)).setText("51010419900101123x");
		refused(a, "请上传身份证正面");
		// Each photo gets its own colour, and pick builds the content URI from the colour value,
		// so the three pictures never share a URI.
		photo(a, R.id.iv_card_front, "身份证正面", Color.RED);
		refused(a, "请上传身份证反面");
		photo(a, R.id.iv_card_verso, "身份证反面", Color.GREEN);
		refused(a, "请上传手持身份证");
		photo(a, R.id.iv_card_self, "手持身份证", Color.BLUE);
		refused(a, "请填写认证描述");
		assertEquals("", Env.user(me).getString("authentication"));
		((EditText) a.findViewById(R.id.et_card_attestation)).setText("本人认证");
		a.findViewById(R.id.btn_commit).performClick();
		Env.waitFor("the answer", a::isFinishing);
		assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
		assertEquals("1", Env.user(me).getString("authentication"));
	}
}
