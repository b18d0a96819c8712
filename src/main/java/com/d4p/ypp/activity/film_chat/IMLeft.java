/*
 * Shows the signed-in user's friend list as a contacts fragment, drawing it from a JSON string
 * cached in shared preferences. When the view is built, the cached list is shown at once.
 * getFriendsData then fetches the list from the server on every resume and pull-down, and rebuilds
 * the list only when the response differs from the cache. Each friend is copied with pinyin
 * fields, sorted, and fed to a SortAdapter; the side bar uses that adapter to jump to a letter.
 * Four header buttons open other screens.
 */
package com.d4p.ypp.activity.film_chat;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.d4p.ypp.R;
import com.d4p.ypp.entity.Users;
import com.d4p.ypp.util.ClosePullRefresh;
import com.d4p.ypp.util.Helper;
import com.d4p.ypp.util.HttpURl;
import com.d4p.ypp.util.PublicMethod;
import com.hyphenate.easeui.utils.RequestListener;
import com.hyphenate.easeui.utils.SPFUtil;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.suse.contact.PinyinComparator;
import com.suse.contact.PinyinUtils;
import com.suse.contact.SideBar;
import com.suse.contact.SortAdapter;

import java.util.ArrayList;
import java.util.Collections;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 通讯录
 */
public class IMLeft extends Fragment implements View.OnClickListener {

	/**
	 * Pull-to-refresh wrapper; its inner ListView is kept in listView for scrolling and header
	 * counting.
	 */
	private PullToRefreshListView listview_left = null;

	private LinearLayout btn_new_friend = null;
	private LinearLayout btn_group = null;
	private LinearLayout btn_search = null;
	private LinearLayout btn_black = null;


	private ListView listView = null;
	
	/**
	 * Rebuilt from the cached JSON each time showFriendsData finds a non-trivial cache.
	 */
	private ArrayList<Users> arrFriends = null;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View v = inflater.inflate(R.layout.activity_friends_left, container,
				false);
		listview_left = (PullToRefreshListView) v
				.findViewById(R.id.listview_left);
		btn_new_friend = (LinearLayout) v.findViewById(R.id.btn_new_friend);
		btn_group = (LinearLayout) v.findViewById(R.id.btn_group);
		btn_search = (LinearLayout) v.findViewById(R.id.btn_search);
		btn_black = (LinearLayout) v.findViewById(R.id.btn_black);
		
		btn_new_friend.setOnClickListener(this);
		btn_group.setOnClickListener(this);
		btn_search.setOnClickListener(this);
		btn_black.setOnClickListener(this);

		sidebar = (SideBar) v.findViewById(R.id.sidebar);
		dialog = (TextView) v.findViewById(R.id.dialog);
		sidebar.setTextView(dialog);

		// The wrapper adds its own header rows to this ListView, so adapter positions must be
		// shifted by getHeaderViewsCount before selecting.
		listView = listview_left.getRefreshableView();
		listview_left
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {

						// The request callbacks close the refresh indicator on both success and
						// failure.
						getFriendsData();
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// There is no paging, so a pull-up only shows a toast and closes the
						// refresh state it opened.
						Helper.showToast(getActivity(), "没有更多数据");
						new ClosePullRefresh(listview_left).execute();
					}

				});

		sidebar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {

			public void onTouchingLetterChanged(String s) {
				// Only the first character of the touched letter is used; -1 means no friend is
				// filed under it, or no list has been shown yet, and the list stays put.
				int position = sortadapter == null ? -1 : sortadapter.getPositionForSelection(s.charAt(0));
				if (position != -1) {
					// Example: the adapter returns 5 for a letter and the list has 1 header row,
					// so row 6 is selected.
					listView.setSelection(position + listView.getHeaderViewsCount());
				}
			}
		});
		// onCreateView runs before onResume, so the cached list appears before onResume starts the
		// network fetch.
		showFriendsData();
		return v;
	}

	public void getFriendsData() {
		String params = "userId=" + PublicMethod.getUserId(getActivity());
		Helper.postJsonRequest(getActivity(), HttpURl.SELECT_FRIENDS, params,
				false, "", new RequestListener() {

					@Override
					public void onComplete(JSONObject result) {
						// Closing the indicator first means it stops even if parsing below throws.
						new ClosePullRefresh(listview_left).execute();
						try {
							// The head image is stored before the list is handled, so a response
							// without "myUserInfos" throws here and leaves the cached list
							// untouched.
							JSONObject jsonObject = new JSONObject(result
									.getJSONObject("myUserInfos").toString());
							SPFUtil.putValue(getActivity(), "D4P", "smallHeadImage",
									jsonObject.getString("smallHeadImage"));
							// The array is re-serialised so that its text can be compared with the
							// cached string.
							JSONArray jsonArray = new JSONArray(result

							.getJSONArray("result").toString());
							
							/*
							 * 本地存储数据
							 */
							String json = jsonArray.toString();
							
							String jsonLast = SPFUtil.getValue(getActivity(),
									"D4P", "friendsList", "");
							// An identical string skips the rebuild, so the adapter is replaced
							// only when the friend data actually changed.
							if (jsonLast.equals(json)) {
							} else {
								SPFUtil.putValue(getActivity(), "D4P",
										"friendsList", json);
								showFriendsData();
							}

						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFail(String code) {
						// On failure the last cached list stays on screen.
						new ClosePullRefresh(listview_left).execute();

					}
				});
	}

	/**
	 * Stays null until showFriendsData first builds a list, which the side bar listener checks.
	 */
	private SortAdapter sortadapter;
	private SideBar sidebar;
	private TextView dialog;

	private void showFriendsData() {
		// "" is returned when nothing has been cached yet.
		String json = SPFUtil.getValue(getActivity(), "D4P", "friendsList", "");
		System.out.println("请求本地数据：" + json);

		// Strings under 10 characters, such as an empty array "[]", count as no friends and the
		// list is cleared.
		if (json.trim().length() >= 10) {

			arrFriends = getData((ArrayList<Users>) JSON.parseArray(json,
					Users.class));
			// Sorting happens before the adapter is built, so the positions the side bar looks up
			// follow this order.
			Collections.sort(arrFriends, new PinyinComparator());
			// A new adapter replaces the previous one on each call, and the side bar then looks up
			// positions in the newest list.
			sortadapter = new SortAdapter(getActivity(), arrFriends, 1,this);
			listview_left.setAdapter(sortadapter);
		} else {
			listview_left.setAdapter(null);
		}
	}

	/**
	 * 填充数据，封装首字母PinYin
	 */
	private ArrayList<Users> getData(ArrayList<Users> data) {
		// Returns new Users copies with the pinyin fields filled in; fields not copied below keep
		// their Users defaults. An empty pinyin (empty nickname) is filed under "#".
		ArrayList<Users> listarray = new ArrayList<Users>();

		for (int i = 0; i < data.size(); i++) {
			String pinyin = PinyinUtils.getPingYin(data.get(i).getNikName());
			// Example: pinyin "zhangsan" gives "Z".
			String Fpinyin = pinyin.length() == 0 ? "#" : pinyin.substring(0, 1).toUpperCase();

			Users person = new Users();
			person.setNikName(data.get(i).getNikName());
			person.setPinYin(pinyin);
			// Only a single letter A–Z is kept; a digit or symbol, e.g. "3", is filed under "#".
			if (Fpinyin.matches("[A-Z]")) {
				person.setFirstPinYin(Fpinyin);
			} else {
				person.setFirstPinYin("#");
			}
			person.setID(data.get(i).getID());
			person.setAge(data.get(i).getAge());
			person.setArea(data.get(i).getArea());

			person.setAuthentication(data.get(i).getAuthentication());
			person.setBrilliant(data.get(i).getBrilliant());
			person.setCity(data.get(i).getCity());
			person.setCodeImage(data.get(i).getCodeImage());
			person.setCoin(data.get(i).getCoin());
			person.setContribution(data.get(i).getContribution());
			person.setGrade(data.get(i).getGrade());
			person.setHeadImage(data.get(i).getHeadImage());
			person.setMyFans(data.get(i).getMyFans());
			person.setMyMark(data.get(i).getMyMark());
			person.setProvince(data.get(i).getProvince());
			person.setSex(data.get(i).getSex());
			person.setSign(data.get(i).getSign());
			person.setUserId(data.get(i).getUserId());

			listarray.add(person);

		}

		return listarray;
	}

	@Override
	public void onResume() {
		super.onResume();
		// The fetch runs on every resume, so the list is checked against the server again whenever
		// the fragment returns to view, e.g. after a screen opened from onClick closes.
		getFriendsData();
	}

	@Override
	public void onClick(View v) {
		// Clicks are matched by view identity against the four header buttons.
		if (v == btn_new_friend) {
			Intent intent = new Intent(getActivity(), AddFriendsActivity.class);
			startActivity(intent);
		} else if (v == btn_group) {
			Intent intent = new Intent(getActivity(), GroupListActivity.class);
			startActivity(intent);
		} else if (v == btn_search) {
			Intent intent = new Intent(getActivity(), SearchActivity.class);
			startActivity(intent);
		} else if (v == btn_black) {
			Intent intent = new Intent(getActivity(), BlackListActivity.class);
			startActivity(intent);
		}
	}
}
