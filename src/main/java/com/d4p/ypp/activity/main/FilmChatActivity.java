/*
 * Hosts two tabs in one container, the IMLeft fragment and a conversation list, together with a
 * pop-up menu (btn_d) for scanning, adding a friend or creating a group. onCreate adds both
 * fragments and shows IMLeft. onTabClicked hides the current fragment and shows the chosen one,
 * tracking which is visible in currentTabIndex. The back key closes the menu when it is open and
 * only otherwise finishes the activity. Tapping a conversation opens ChatActivity and records the
 * chat role value "3" both in the application object and in preferences.
 */
package com.d4p.ypp.activity.main;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.d4p.ypp.R;
import com.d4p.ypp.activity.film_chat.AddFriendsActivity;
import com.d4p.ypp.activity.film_chat.ChatActivity;
import com.d4p.ypp.activity.film_chat.IMLeft;
import com.d4p.ypp.activity.film_chat.NewGroupActivity;
import com.d4p.ypp.util.Helper;
import com.hyphenate.easeui.utils.SPFUtil;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.easeui.ui.EaseConversationListFragment;
import com.zbar.lib.CaptureActivity;

public class FilmChatActivity extends FragmentActivity implements View.OnClickListener{
	private IMLeft imleft=null;
	private EaseConversationListFragment conversationListFragment;
	/**
	 * Indexed like mTabs: 0 is IMLeft and 1 is the conversation list.
	 */
	private Fragment[] fragments;
	private Button[] mTabs;
	private ImageView btn_add;
	private Button btn_back;
	private LinearLayout btn_1,btn_2,btn_3,btn_d;
	private TextView tv_title;
	/**
	 * Tab chosen by the last onTabClicked call; currentTabIndex is the tab shown now, and the two
	 * differ only while a switch is in progress.
	 */
	int index = 0;
	/** 当前Tab页面索引 */
	int currentTabIndex = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_friends_list);

		// The two tab buttons, indexed the same way as fragments.
		mTabs = new Button[2];
		mTabs[0] = (Button) findViewById(R.id.btn_conversation2);
		mTabs[1] = (Button) findViewById(R.id.btn_address_list2);
		btn_add = (ImageView) findViewById(R.id.btn_add);
		// 把第一个tab设为选中状态
		mTabs[0].setSelected(true);

		imleft = new IMLeft();
		conversationListFragment = new EaseConversationListFragment();
		//设置item点击事件
		conversationListFragment.setConversationListItemClickListener(new EaseConversationListFragment.EaseConversationListItemClickListener() {
			@Override
			public void onListItemClicked(EMConversation conversation, View view) {
				Intent intent = new Intent(FilmChatActivity.this, ChatActivity.class);
				intent.putExtra("userId", conversation.getUserName());
				// The nickname is read from the row's R.id.name TextView, so the conversation row
				// layout must contain that view.
				intent.putExtra("nickname",((TextView) view.findViewById(R.id.name)).getText().toString());
				intent.putExtra("tagChatType","1");
				((MyApp) getApplication()).setTagAnchorOrAudienceOrNormal("3");
				// The same role value is stored in the application object and in the "D4P"
				// preferences file.
				SPFUtil.putValue(FilmChatActivity.this, "D4P", "tagAnchorOrAudienceOrNormal", "3");
				startActivity(intent);
			}
		});
		// The order must match mTabs and the tab indices set in onTabClicked.
		fragments = new Fragment[] {imleft,conversationListFragment};
		// 添加显示第一个fragment
		getSupportFragmentManager().beginTransaction().add(R.id.layout_content, imleft).
				add(R.id.layout_content, conversationListFragment).
				hide(conversationListFragment).
				show(imleft).commit();


		// Menu container; its visibility is the menu's open or closed state, which onClick and
		// onKeyDown check.
		btn_d= (LinearLayout) findViewById(R.id.btn_d);
		btn_1 = (LinearLayout) findViewById(R.id.btn_1);
		btn_2 = (LinearLayout) findViewById(R.id.btn_2);
		btn_3 = (LinearLayout) findViewById(R.id.btn_3);
		tv_title = (TextView)findViewById(R.id.tv_title);
		btn_back = (Button) findViewById(R.id.btn_back);
		tv_title.setText("通讯录");
		Helper.setButtonBackEvent(this, btn_back);
		
		btn_d.setOnClickListener(this);
		btn_1.setOnClickListener(this);
		btn_2.setOnClickListener(this);
		btn_3.setOnClickListener(this);
	}


	/**
	 * button点击事件
	 * 
	 * @param view
	 */
	public void onTabClicked(View view) {
		// The btn_add case leaves index unchanged and only opens the menu, so the tab switch below
		// is skipped.
		switch (view.getId()) {
		case R.id.btn_conversation2:
			index = 0;
            mTabs[0].setTextColor(Color.parseColor("#ffd045"));
            mTabs[1].setTextColor(Color.parseColor("#ffffff"));

			break;

		case R.id.btn_address_list2:
			index = 1;
            mTabs[0].setTextColor(Color.parseColor("#FFFFFF"));
            mTabs[1].setTextColor(Color.parseColor("#ffd045"));
			break;
		case R.id.btn_add:
			btn_d.setVisibility(View.VISIBLE);
			break;
		default:
			break;
		}
		// Switches by hiding and showing rather than replacing, so each fragment keeps its state;
		// the fragment is added only if it is not attached yet.
		if (currentTabIndex != index) {
			FragmentTransaction trx = getSupportFragmentManager().beginTransaction();
			trx.hide(fragments[currentTabIndex]);
			if (!fragments[index].isAdded()) {
				trx.add(R.id.fragment_container, fragments[index]);
			}
			trx.show(fragments[index]).commit();
		}
		// The selected state moves from the old tab button to the new one before currentTabIndex
		// is updated.
		mTabs[currentTabIndex].setSelected(false);
		// 把当前tab设为选中状态
		mTabs[index].setSelected(true);
		currentTabIndex = index;
	}

	@Override
	public void onClick(View v) {
		Intent intent=null;
		// btn_d toggles its own visibility, so tapping it while the menu is open closes it.
		if(v==btn_d){
			if(btn_d.getVisibility()==View.VISIBLE){
				btn_d.setVisibility(View.GONE);
			}else{
				btn_d.setVisibility(View.VISIBLE);
			}
		}else if(v==btn_1){
            // Each menu action starts its screen and then closes the menu.
            startActivity(new Intent(this, CaptureActivity.class));
			btn_d.setVisibility(View.GONE);
		}else if(v==btn_2){
			intent = new Intent(FilmChatActivity.this, AddFriendsActivity.class);
			startActivity(intent);
			btn_d.setVisibility(View.GONE);
		}else if(v==btn_3){
			startActivity(new Intent(FilmChatActivity.this, NewGroupActivity.class));
			btn_d.setVisibility(View.GONE);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first back event acts, not repeats. It closes an open menu, or otherwise
		// finishes the activity, and the event is consumed either way; other keys return false.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			if(btn_d.getVisibility()==View.VISIBLE){
				btn_d.setVisibility(View.GONE);
			}else{
				finish();
			}
			return true;
		}
		return false;
	}


}
