/*
 * Tests RechargeActivity opened from My and from a live room, with PayTask answering through a
 * static switch. The switch is unpaid by default, set to paid by setAnswerPaid and reset after
 * each test, so a paid answer does not carry into the next test. payFive opens the recharge screen
 * the caller just started, pays 5, and checks result code 2. It then hands the result to the
 * caller, whose balance label must refresh. Both tests expect 5 paid to add 50 coins.
 */
package com.d4p.ypp.jobs;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.d4p.ypp.AppRunner;
import com.d4p.ypp.Env;
import com.d4p.ypp.R;
import com.d4p.ypp.activity.film_chat.ChatActivity;
import com.d4p.ypp.activity.home.RechargeActivity;
import com.d4p.ypp.activity.main.MyActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/** RechargeActivity from My and from a live room; Alipay answers unpaid unless set paid; result 2 refreshes the caller's balance. */
@RunWith(AppRunner.class)
public class RechargeTest {

	@After
	public void unpaid() {
		PayTask.setAnswerPaid(false);
	}

	/** Pays 5 yuan in the recharge screen the caller started, with the balance it was given, and answers its result to the caller. */
	static void payFive(Activity caller, int balance) {
		// Must be called right after the caller started the recharge screen, because it takes the
		// next started intent.
		Intent ask = shadowOf(caller).getNextStartedActivity();
		RechargeActivity pay = Env.start(RechargeActivity.class, ask);
		assertEquals("当前余额：" + balance, ((TextView) pay.findViewById(R.id.tv_recharge_money)).getText().toString());
		((EditText) pay.findViewById(R.id.et_recharge_money)).setText("5");
		// Set to paid only now, so the pay button's click below is answered as paid.
		PayTask.setAnswerPaid(true);
		pay.findViewById(R.id.btn_recharge_pay).performClick();
		Env.waitFor("the payment", pay::isFinishing);
		assertEquals("充值成功", ShadowToast.getTextOfLatestToast());
		assertEquals(2, shadowOf(pay).getResultCode());
		// Passes on result code 2 with the recharge screen's result intent, as Android would when
		// the recharge screen finishes.
		shadowOf(caller).receiveResult(ask, 2, shadowOf(pay).getResultIntent());
	}

	@Test
	public void fromMyProfileUnpaidThenPaid() throws Exception {
		String me = Env.newUser("13600940011", "充值者", "男");
		MyActivity my = Env.start(MyActivity.class);
		TextView money = (TextView) my.findViewById(R.id.tv_howmoney);
		Env.waitFor("my balance", () -> money.getText().toString().equals("0"));
		my.findViewById(R.id.ll_me_money).performClick();
		Intent ask = shadowOf(my).getNextStartedActivity();
		RechargeActivity pay = Env.start(RechargeActivity.class, ask);
		// With no amount, the screen must refuse with a toast before any payment is tried.
		pay.findViewById(R.id.btn_recharge_pay).performClick();
		assertEquals("请输入充值金额", ShadowToast.getTextOfLatestToast());
		((EditText) pay.findViewById(R.id.et_recharge_money)).setText("5");
		pay.findViewById(R.id.btn_recharge_pay).performClick();
		Env.waitFor("the refusal", () -> "支付未完成，充值失败".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(pay.isFinishing());
		// A refused payment must leave the server's coin count at 0.
		assertEquals(0, Env.user(me).getInt("coin"));

		my.findViewById(R.id.ll_me_money).performClick();
		payFive(my, 0);
		// 5 paid becomes 50 coins, so 0 must become 50 both on screen and on the server.
		Env.waitFor("the new balance", () -> money.getText().toString().equals("50"));
		assertEquals(50, Env.user(me).getInt("coin"));
	}

	@Test
	public void fromALiveRoom() throws Exception {
		ChatActivity chat = LiveRoomTest.enterRoom(LiveRoomTest.anchorGoesLive()).get();
		TextView money = (TextView) chat.findViewById(R.id.text_money);
		// Before paying, the room's balance label must match the server's coin count for user
		// 100002.
		int before = Env.user("100002").getInt("coin");
		assertEquals("" + before, money.getText().toString());
		// The gift panel is opened first, and the recharge button is pressed from there.
		chat.chatFragment.getView().findViewById(R.id.btn_gift).performClick();
		chat.findViewById(R.id.btn_recharge).performClick();
		payFive(chat, before);
		Env.waitFor("the new balance", () -> money.getText().toString().equals("" + (before + 50)));
		assertEquals(before + 50, Env.user("100002").getInt("coin"));
	}
}
