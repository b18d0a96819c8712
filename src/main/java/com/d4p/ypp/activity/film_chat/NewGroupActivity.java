/*
 * Creates a group chat from a checklist of friends. The friend list is read from the same
 * "friendsList" preference that the contacts fragment writes, copied with pinyin fields, sorted,
 * and shown with a side bar. On confirm, addGroup checks the selection, name and description. It
 * then posts ADD_GROUP and, using the returned chatroomId, posts ADD_USER_TO_GROUP with the
 * selected ids. The two requests are chained through callbacks, and the comma-joined ids are
 * carried between them in the userArr field.
 */
package com.d4p.ypp.activity.film_chat;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.d4p.ypp.R;
import com.d4p.ypp.activity.main.MyApp;
import com.d4p.ypp.entity.Users;
import com.d4p.ypp.util.Helper;
import com.d4p.ypp.util.HttpURl;
import com.d4p.ypp.util.PublicMethod;
import com.hyphenate.easeui.utils.RequestListener;
import com.hyphenate.easeui.utils.SPFUtil;
import com.suse.contact.PinyinComparator;
import com.suse.contact.PinyinUtils;
import com.suse.contact.SideBar;
import com.suse.contact.SortAdapter;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 创建群组
 */
public class NewGroupActivity extends Activity implements View.OnClickListener {

	/**
	 * The title bar's right button, made visible in initView, serves as the confirm button.
	 */
	private Button btn_ok = null;
	private ListView listview_left = null;

	/**
	 * The same list is handed to the adapter; addGroup reads getIsCheck on these objects to find
	 * the selected friends.
	 */
	private ArrayList<Users> arrFriends = null;

	private EditText edit_group_name;
	private EditText edit_group_detailed;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_new_group);
		((MyApp) getApplication()).arrActivity.add(this);
		initView();
	}

	private void initView() {

		Helper.setButtonBackEvent(this, findViewById(R.id.btn_back));
		((TextView) findViewById(R.id.tv_title)).setText("创建群聊");
		btn_ok = (Button) findViewById(R.id.btn_right);
		edit_group_name = (EditText) findViewById(R.id.edit_group_name);
		edit_group_detailed = (EditText) findViewById(R.id.edit_group_detailed);
		btn_ok.setVisibility(View.VISIBLE);
		btn_ok.setOnClickListener(this);
		listview_left = (ListView) findViewById(R.id.listview_left);
		sidebar = (SideBar) findViewById(R.id.sidebar);
		dialog = (TextView) findViewById(R.id.dialog);
		sidebar.setTextView(dialog);

		sidebar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {

			public void onTouchingLetterChanged(String s) {
				// This is a plain ListView without headers, so the adapter position is used as is;
				// sortadapter is set by getFriendsData before any touch can arrive.
				int position = sortadapter.getPositionForSelection(s.charAt(0));
				if (position != -1) {
					listview_left.setSelection(position);
				}
			}
		});
		getFriendsData();
		
	}

	

	private SortAdapter sortadapter;
	private SideBar sidebar;
	private TextView dialog;

	private void getFriendsData() {
		// The "[]" default makes a missing cache parse to an empty list instead of failing.
		String json = SPFUtil.getValue(this, "D4P", "friendsList", "[]");
			System.out.println("请求查看创建群组："+json);
		
			arrFriends =  getData((ArrayList<Users>) JSON.parseArray(
			json, Users.class));
			
			Collections.sort(arrFriends, new PinyinComparator());
			sortadapter = new SortAdapter(this, arrFriends, 2,null);
			listview_left.setAdapter(sortadapter);
	}

	private void addGroup() {
		String postData = null;
		try {
			// Name and description are URL-encoded as UTF-8; maxusers is fixed at 2000 and the
			// owner is the signed-in user.
			postData = "&name="
					+ URLEncoder.encode(edit_group_name.getText().toString(),
							"utf-8")
					+ "&description="
					+ URLEncoder.encode(edit_group_detailed.getText()
							.toString(), "utf-8") + "&maxusers=" + 2000
					+ "&owner=" + PublicMethod.getUserId(this);
			// Resetting first keeps a second tap from appending to the ids gathered by an earlier
			// tap.
			userArr = "";
			for (int i = 0; i < arrFriends.size(); i++) {
				if (arrFriends.get(i).getIsCheck() == 1) {
					// Example: users with ids 11 and 42 checked give "11,42".
					userArr += userArr.length() == 0 ? arrFriends.get(i)
							.getUserId() : "," + arrFriends.get(i).getUserId();
				}
			}
			// The checks run in order (selection, then name, then description), and each returns
			// before any request is sent.
			if (userArr.trim().length() == 0) {
				Helper.showToast(this, "请选择至少一个人");
				return;
			}
			if (edit_group_name.getText().toString().trim().length() == 0) {
				edit_group_name.setError("请输入群名字");
				return;
			}
			if (edit_group_detailed.getText().toString().trim().length() == 0) {
				edit_group_detailed.setError("请输入群介绍");
				return;
			}
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}

		
		// The group is created first; its id is needed before members can be added.
		Helper.postJsonRequest(this, HttpURl.ADD_GROUP,
				postData, true, "",
				new RequestListener() {

					@Override
					public void onComplete(JSONObject result) {
						try {
							// userArr is read from the field when this callback runs.
							String params = "chatroomId="
									+ result.getString("chatroomId")
									+ "&userIdArr=" + userArr;
							Helper.postJsonRequest(NewGroupActivity.this,
									HttpURl.ADD_USER_TO_GROUP, params, false,
									"", new RequestListener() {

										@Override
										public void onComplete(JSONObject result) {
											Helper.showToast(
													NewGroupActivity.this, "创建成功");
											// The screen closes only after both requests succeed;
											// on either failure it stays open.
											finish();
										}

										@Override
										public void onFail(String code) {

										}
									});
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFail(String code) {

					}

				});

	}
	
	
	/**
	 * Kept as a field so the anonymous callbacks can read it while addGroup reassigns it with +=,
	 * which a local variable would not allow.
	 */
	String userArr = "";

	/**
	 * 填充数据，封装首字母PinYin
	 */
	private ArrayList<Users> getData(ArrayList<Users> data) {
		// Same conversion as IMLeft.getData: an empty pinyin or any first letter outside A-Z
		// becomes "#".
		ArrayList<Users> listarray = new ArrayList<Users>();

		for (int i = 0; i < data.size(); i++) {
			String pinyin = PinyinUtils.getPingYin(data.get(i).getNikName());
			String Fpinyin = pinyin.length() == 0 ? "#" : pinyin.substring(0, 1).toUpperCase();

			Users person = new Users();
			person.setNikName(data.get(i).getNikName());
			person.setPinYin(pinyin);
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
	public void onClick(View v) {
		// Only the confirm button is registered with this listener.
		if (v == btn_ok) {
			addGroup();
		}
	}
}
