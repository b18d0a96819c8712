/*
 * Builds Users whose pinyin fields are filled by PinyinUtils and sorts them with PinyinComparator.
 * It then checks the order, the letter headers and positions SortAdapter gives, and the letters
 * SideBar reports as a finger moves over it. friend and sorted are static so the tests can share
 * them.
 */
package com.d4p.ypp.rules;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.d4p.ypp.AppRunner;
import com.d4p.ypp.Env;
import com.d4p.ypp.R;
import com.d4p.ypp.entity.Users;
import com.suse.contact.PinyinComparator;
import com.suse.contact.PinyinUtils;
import com.suse.contact.SideBar;
import com.suse.contact.SortAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;

/** Pinyin sorting with "#" last, SortAdapter's letter headers and lookup, the side bar's letters. */
@RunWith(AppRunner.class)
public class PinyinTest {

	/** A friend with the pinyin fields filled as IMLeft fills them. */
	static Users friend(String nikName) {
		Users u = new Users();
		u.setNikName(nikName);
		u.setPinYin(PinyinUtils.getPingYin(nikName));
		// The pinyin must not be empty, since substring(0, 1) needs one character.
		String first = u.getPinYin().substring(0, 1).toUpperCase();
		// Anything but a Latin letter files under "#": "9号" gives "9" and "_x" gives "_", both
		// "#".
		u.setFirstPinYin(first.matches("[A-Z]") ? first : "#");
		return u;
	}

	static ArrayList<Users> sorted(String... names) {
		ArrayList<Users> list = new ArrayList<>();
		for (String name : names) {
			list.add(friend(name));
		}
		Collections.sort(list, new PinyinComparator());
		return list;
	}

	@Test
	public void pinyinSpellsHanziAndKeepsOtherCharacters() {
		// Digits and Latin letters pass through unchanged, case included.
		assertEquals("beijing2", PinyinUtils.getPingYin("北京2"));
		assertEquals("Tomxiaoming", PinyinUtils.getPingYin("Tom小明"));
	}

	@Test
	public void friendsSortByLetterThenPinyinWithHashLast() {
		List<String> order = new ArrayList<>();
		for (Users u : sorted("9号", "张三", "艾米", "Bob", "阿飞", "北京", "_x")) {
			order.add(u.getFirstPinYin() + u.getNikName());
		}
		// 阿飞 (afei) comes before 艾米 (aimi), and beijing before Bob, which a case-sensitive compare
		// would reverse; "#" comes after Z even though it is lower in ASCII.
		assertEquals(Arrays.asList("A阿飞", "A艾米", "B北京", "BBob", "Z张三", "#9号", "#_x"), order);
	}

	@Test
	public void sortAdapterHeadsEachLetterOnceAndFindsItsFirstRow() {
		SortAdapter adapter = new SortAdapter(Env.app(), sorted("阿飞", "艾米", "北京", "9号"), 1, null);
		StringBuilder headers = new StringBuilder();
		for (int i = 0; i < adapter.getCount(); i++) {
			View catalog = adapter.getView(i, null, null).findViewById(R.id.catalog);
			headers.append(catalog.getVisibility() == View.VISIBLE ? Env.texts(catalog).trim() : "-");
		}
		// Row 0 heads A, row 1 repeats A and shows no header, and rows 2 and 3 head B and #.
		assertEquals("A-B#", headers.toString());
		assertEquals(2, adapter.getPositionForSelection('B'));
		assertEquals(3, adapter.getPositionForSelection('#'));
		// A letter with no rows gives -1.
		assertEquals(-1, adapter.getPositionForSelection('C'));
	}

	@Test
	public void sideBarTellsEachNewLetterTouched() {
		SideBar bar = new SideBar(Env.app());
		// The bar is laid out 24 by 270 pixels, so touches at y 25 to 265 fall inside it.
		bar.layout(0, 0, 24, 270);
		List<String> touched = new ArrayList<>();
		bar.setOnTouchingLetterChangedListener(touched::add);
		long t = SystemClock.uptimeMillis();
		bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 25, 0));
		bar.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 5, 28, 0));
		bar.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 5, 265, 0));
		bar.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_MOVE, 5, 300, 0));
		bar.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, 5, 300, 0));
		// The move to y 28 stays on the letter already reported and adds nothing; y 300 lies below
		// the bar and adds nothing either.
		assertEquals(Arrays.asList("C", "#"), touched);
	}
}
