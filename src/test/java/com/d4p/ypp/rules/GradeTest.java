/*
 * Raises a new user's grade through both edges of every band by having a second user send flowers
 * into the first user's room. At each edge it checks MyActivity's grade number, grade text and big
 * icon, and the small icon on the first row of the blacklist. Setup runs in this order: both
 * users, the room's groupId from getPullJson, a paid recharge of 300 for the giver, then the giver
 * added to my blacklist so that a row exists. The running total in given makes each step send only
 * the gifts still missing.
 */
package com.d4p.ypp.rules;

import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.d4p.ypp.AppRunner;
import com.d4p.ypp.Env;
import com.d4p.ypp.R;
import com.d4p.ypp.activity.film_chat.BlackListActivity;
import com.d4p.ypp.activity.main.MyActivity;
import com.d4p.ypp.jobs.ProfileTest;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.junit.runner.RunWith;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * Grade bands 1-4, 5-9, 10-14, 15-19, 20-24, 25-29, 30-31 and their icons at each band's edges: MyActivity's big icon
 * (matched as strings) and the lists' small icon (matched as numbers, 30 and up the last band), here the blacklist's row.
 * Grades come from the server: diamonds and coins spent, 100 a grade.
 */
@RunWith(AppRunner.class)
public class GradeTest {

	/**
	 * Gives the resource id the ImageView's drawable was created from; the view must be an
	 * ImageView, or the cast throws.
	 */
	static int icon(View v) {
		return shadowOf(((ImageView) v).getDrawable()).getCreatedFromResId();
	}

	@Test
	public void eachBandEdgeShowsItsIconOnMyProfileAndInLists() throws Exception {
		String giver = Env.newUser("13600940042", "送礼者", "男");
		String me = Env.newUser("13600940041", "升级者", "男");
		String room = Env.post("wp/userOperation.do", "method=getPullJson&userId=" + me).getString("groupId");
		Env.post("pay/notify", "out_trade_no=" + Env.post("userWallet/recharge.do", "userId=" + giver + "&money=300").getString("orderId"));
		Env.post("huanXinFriend/addBlacklist.do", "userId=" + me + "&friendUserId=" + giver);
		MyActivity my = Env.start(MyActivity.class);
		TextView number = (TextView) my.findViewById(R.id.tv_grade_number);
		// Each row holds a grade, the big icon expected on MyActivity and the small icon expected
		// in a list row; each band appears with its lowest and highest grade.
		int[][] edges = { { 1, R.drawable.grade_qisi, R.drawable.grade_qisi_icon }, { 4, R.drawable.grade_qisi, R.drawable.grade_qisi_icon },
				{ 5, R.drawable.grade_nanjue2, R.drawable.grade_nanjue_icon }, { 9, R.drawable.grade_nanjue2, R.drawable.grade_nanjue_icon },
				{ 10, R.drawable.grade_zijue, R.drawable.grade_zijue_icon }, { 14, R.drawable.grade_zijue, R.drawable.grade_zijue_icon },
				{ 15, R.drawable.grade_bojue, R.drawable.grade_bojue_icon }, { 19, R.drawable.grade_bojue, R.drawable.grade_bojue_icon },
				{ 20, R.drawable.grade_houjue, R.drawable.grade_houjue_icon }, { 24, R.drawable.grade_houjue, R.drawable.grade_houjue_icon },
				{ 25, R.drawable.grade_gongjue, R.drawable.grade_gongjue_icon }, { 29, R.drawable.grade_gongjue, R.drawable.grade_gongjue_icon },
				{ 30, R.drawable.grade_guowang, R.drawable.grade_guowang_icon }, { 31, R.drawable.grade_guowang, R.drawable.grade_guowang_icon } };
		int given = 0;
		for (int[] e : edges) {
			String grade = "" + e[0];
			// Each flower the giver sends me is one diamond for me and one coin spent by the giver: our grades move together.
			if ((e[0] - 1) * 100 > given)
				Env.post("huanXinGroup/pushGift.do", "userId=" + giver + "&GID=" + room + "&giftId=1&count=" + ((e[0] - 1) * 100 - given));
			// Grade g needs (g-1)*100 gifts in all: grade 1 needs 0, so nothing is sent; after
			// grade 4 (300) grade 5 needs 400, so 100 more go. The last edge, 31, needs 3000 in
			// all.
			given = (e[0] - 1) * 100;
			// Refreshes the profile so MyActivity reloads the grade from the server before the
			// wait below.
			ProfileTest.pull(my);
			Env.waitFor("grade " + grade, () -> number.getText().toString().equals(grade));
			assertEquals(grade, ((TextView) my.findViewById(R.id.tv_grade)).getText().toString());
			// The grade is the assertion message, so a failure names the edge it failed at.
			assertEquals(grade, e[1], icon(my.findViewById(R.id.iv_grade)));

			// A fresh BlackListActivity is started on every pass, so its row is built from the
			// grade just reached.
			ListView rows = ((PullToRefreshListView) Env.start(BlackListActivity.class).findViewById(R.id.listview_refresh)).getRefreshableView();
			int first = rows.getHeaderViewsCount();
			// The list counts header and footer views too, so a data row exists only once the
			// count passes both.
			Env.waitFor("the blacklist", () -> rows.getAdapter().getCount() > first + rows.getFooterViewsCount());
			View row = rows.getAdapter().getView(first, null, rows);
			assertEquals(grade, e[2], icon(row.findViewById(R.id.iv_live_hot_headgradeimage)));
		}
	}
}
