/*
 * Screen where the signed-in user types another account's ID and sends a friend request for it.
 * onCreate registers the activity in the application's activity list, then initView wires the back
 * button, shows the user's own ID and turns the title bar's right button into the add button.
 * onClick rejects empty input with a toast; otherwise addFriends posts the request, and on success
 * shows a toast and closes the screen. getData copies user records, adding each nickname's pinyin
 * and an A–Z index letter.
 */
package com.d4p.ypp.activity.film_chat;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.d4p.ypp.R;
import com.d4p.ypp.activity.main.MyApp;
import com.d4p.ypp.entity.Users;
import com.d4p.ypp.util.Helper;
import com.d4p.ypp.util.HttpURl;
import com.d4p.ypp.util.PublicMethod;
import com.hyphenate.easeui.utils.RequestListener;
import com.suse.contact.PinyinUtils;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * 查找朋友界面
 * 
 */
public class AddFriendsActivity extends Activity implements View.OnClickListener {
	private Button btn_ok = null;// 添加朋友按钮
	private EditText et_find_friends = null;// 添加朋友的关键字
	private TextView tv_id;// My ID:
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_friends);
		((MyApp) getApplication()).arrActivity.add(this);// 加入堆栈
		initView();
	}

	/**************************************************************************
	 * 方法名：initView 功能：初始化界面
	 *************************************************************************/
	private void initView() {
		Helper.setButtonBackEvent(this, findViewById(R.id.btn_back));
		((TextView) findViewById(R.id.tv_title))
				.setText("添加朋友");
		et_find_friends = (EditText) findViewById(R.id.et_find_friends);
		btn_ok = (Button) findViewById(R.id.btn_right);
		tv_id = (TextView)findViewById(R.id.tv_id);
		// Shows the signed-in user's ID, the same value addFriends sends as userId.
		tv_id.setText(PublicMethod.getUserId(this));
		btn_ok.setText("添加");
		btn_ok.setVisibility(View.VISIBLE);
		btn_ok.setOnClickListener(this);

	}


	/**************************************************************************
	 * 方法名：addFriends 功能：添加好友
	 *************************************************************************/
	private void addFriends() {
		// Form-style body: userId is the current user and friendUserId is the typed text as
		// entered, URL-encoded, with no trimming.
		String addFriendsStr = "userId=" + PublicMethod.getUserId(this)
				+ "&friendUserId="
				+ Uri.encode(et_find_friends.getText().toString());
		// Posts the form body to the add-friends endpoint; onFail is empty, so on failure this
		// listener shows nothing and the screen stays open.
		Helper.postJsonRequest(this, HttpURl.ADD_FRIENDS, addFriendsStr, true, "",
				new RequestListener() {
					@Override
					public void onFail(String errorString) {
					}
					
					@Override
					public void onComplete(JSONObject jo) {
						Helper.showToast(AddFriendsActivity.this,
								"添加好友成功");
						// Finishing after the toast returns the user to the previous screen.
						finish();
					}
				});
	}



	/**************************************************************************
	 * 方法名：getData 功能：复制用户数据并加上拼音及首字母
	 *************************************************************************/
	private ArrayList<Users> getData(ArrayList<Users> data) {
		ArrayList<Users> listarray = new ArrayList<Users>();// 装载带拼音的数据
		Users person_;
		for (int i = 0; i < data.size(); i++) {
			// The first pinyin character, upper-cased, becomes the index letter: pinyin "zhangsan"
			// gives "Z", while a first character such as "1" fails the [A-Z] test below and is
			// filed under "#".
			String pinyin = PinyinUtils.getPingYin(data.get(i).getNikName());
			// An empty pinyin string is filed under "#".
			String Fpinyin = pinyin.length() == 0 ? "#" : pinyin.substring(0, 1).toUpperCase();

			// Each entry is a new Users object, so only the fields set below carry over from the
			// source record.
			person_ = new Users();
			person_.setNikName(data.get(i).getNikName());
			person_.setPinYin(pinyin);
			if (Fpinyin.matches("[A-Z]")) {// 正则表达式，判断首字母是否是英文字母
				person_.setFirstPinYin(Fpinyin);
			} else {
				person_.setFirstPinYin("#");
			}
			person_.setID(data.get(i).getID());
			person_.setAge(data.get(i).getAge());
			person_.setArea(data.get(i).getArea());
			person_.setAuthentication(data.get(i).getAuthentication());
			person_.setBrilliant(data.get(i).getBrilliant());
			person_.setCity(data.get(i).getCity());
			person_.setCodeImage(data.get(i).getCodeImage());
			person_.setCoin(data.get(i).getCoin());
			person_.setContribution(data.get(i).getContribution());
			person_.setGrade(data.get(i).getGrade());
			person_.setHeadImage(data.get(i).getHeadImage());
			person_.setMyFans(data.get(i).getMyFans());
			person_.setMyMark(data.get(i).getMyMark());
			person_.setProvince(data.get(i).getProvince());
			person_.setSex(data.get(i).getSex());
			person_.setSign(data.get(i).getSign());
			person_.setUserId(data.get(i).getUserId());

			listarray.add(person_);
		}

		return listarray;
	}

	@Override
	public void onClick(View v) {
		if (v == btn_ok) {
			// Only zero-length text is rejected; whitespace-only text passes and is sent as typed.
			if(et_find_friends.getText().toString().length()==0){
				Helper.showToast(this, "请输入对方账号");	
			}else{
				addFriends();
			}

	
		}
	}
}
