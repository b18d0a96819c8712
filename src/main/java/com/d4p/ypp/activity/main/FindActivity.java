/*
 * Shows three tabs in one container, a fans fragment, a film fragment and a conversation list, and
 * opens on the middle tab. initView adds all three fragments and shows only fragments[1], which
 * matches the starting currentTabIndex of 1. onTabClicked highlights the chosen label and switches
 * fragments by hiding and showing them. onResume looks up a button inside the conversation list
 * fragment's view and makes it open FilmChatActivity.
 */
package com.d4p.ypp.activity.main;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.d4p.ypp.R;
import com.d4p.ypp.activity.film_chat.ChatActivity;
import com.d4p.ypp.activity.find.fragment.MovieFansFragment;
import com.d4p.ypp.activity.find.fragment.MovieFilmFragment;
import com.hyphenate.easeui.utils.SPFUtil;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.easeui.ui.EaseConversationListFragment;

public class FindActivity extends FragmentActivity {
	private MovieFansFragment movieFansFragment=null;
	private MovieFilmFragment movieFilmFragment=null;
	private EaseConversationListFragment conversationListFragment;
	/**
	 * Order is fans, film, conversation list, matching mTabs, mTabsText and the indices set in
	 * onTabClicked.
	 */
	private Fragment[] fragments;
	private LinearLayout[] mTabs;
	private TextView[] mTabsText;
	private LinearLayout btn_friends_list;
	/**
	 * index is the tab picked by the last click; currentTabIndex starts at 1 because the film
	 * fragment is the one first shown.
	 */
	int index = 0;
	/** 当前Tab页面索引 */
	int currentTabIndex = 1;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_find);
		initView();
	}

	private void initView(){
		mTabs = new LinearLayout[3];
		mTabs[0] = (LinearLayout) findViewById(R.id.btn_find_moviefans);
		mTabs[1] = (LinearLayout) findViewById(R.id.btn_find_moviefilm);
		mTabs[2] = (LinearLayout) findViewById(R.id.btn_find_moviemerely);

		// The labels are recolored on each tab click: #ffd351 marks the selected tab and #525252
		// the others.
		mTabsText = new TextView[3];
		mTabsText[0] = (TextView)findViewById(R.id.text_find_moviefans);
		mTabsText[1] = (TextView)findViewById(R.id.text_find_moviefilm);
		mTabsText[2] = (TextView)findViewById(R.id.text_find_moviemerely);

		movieFansFragment = new MovieFansFragment();
		movieFilmFragment = new MovieFilmFragment();
		conversationListFragment = new EaseConversationListFragment();
		//设置item点击事件
		conversationListFragment.setConversationListItemClickListener(new EaseConversationListFragment.EaseConversationListItemClickListener() {
			@Override
			public void onListItemClicked(EMConversation conversation, View view) {
				Intent intent = new Intent(FindActivity.this, ChatActivity.class);
				intent.putExtra("userId", conversation.getUserName());
				// The nickname comes from the row's R.id.name TextView, so the conversation row
				// layout must contain it.
				intent.putExtra("nickname",((TextView) view.findViewById(R.id.name)).getText().toString());
				intent.putExtra("tagChatType","1");
				((MyApp) getApplication()).setTagAnchorOrAudienceOrNormal("3");
				// The role value "3" is written to both the application object and the "D4P"
				// preferences.
				SPFUtil.putValue(FindActivity.this, "D4P", "tagAnchorOrAudienceOrNormal", "3");
				startActivity(intent);
			}
		});

		fragments = new Fragment[]{movieFansFragment, movieFilmFragment,conversationListFragment};
		// All three fragments are added at once and two are hidden, so later switches only toggle
		// visibility and keep each fragment's state.
		getSupportFragmentManager().beginTransaction()
				.add(R.id.layout_content, fragments[0])
				.hide(fragments[0])
				.add(R.id.layout_content, fragments[1])
				.add(R.id.layout_content, fragments[2])
				.hide(fragments[2])
				.show(fragments[1])
				.commit();
	}

	/**
	 * button点击事件
	 *
	 * @param view
	 */
	public void onTabClicked(View view) {
		// An id outside the three tabs leaves index unchanged, so no recolor or switch happens.
		switch (view.getId()) {
			case R.id.btn_find_moviefans:
				index = 0;
				mTabsText[0].setTextColor(Color.parseColor("#ffd351"));
				mTabsText[1].setTextColor(Color.parseColor("#525252"));
				mTabsText[2].setTextColor(Color.parseColor("#525252"));
				break;

			case R.id.btn_find_moviefilm:
				index = 1;
				mTabsText[0].setTextColor(Color.parseColor("#525252"));
				mTabsText[1].setTextColor(Color.parseColor("#ffd351"));
				mTabsText[2].setTextColor(Color.parseColor("#525252"));
				break;
			case R.id.btn_find_moviemerely:
				index = 2;
				mTabsText[0].setTextColor(Color.parseColor("#525252"));
				mTabsText[1].setTextColor(Color.parseColor("#525252"));
				mTabsText[2].setTextColor(Color.parseColor("#ffd351"));
				break;
			default:
				break;
		}
		System.out.println("请求查看值："+currentTabIndex+"  ,  "+index);
		// Hides the current fragment and shows the chosen one; the add branch runs only for a
		// fragment that is not attached yet.
		if (currentTabIndex != index) {
			FragmentTransaction trx = getSupportFragmentManager().beginTransaction();
			trx.hide(fragments[currentTabIndex]);
			System.out.println("请求查看值："+fragments[index].isAdded()+"  ,  "+(!fragments[index].isAdded()));
			if (!fragments[index].isAdded()) {
				trx.add(R.id.fragment_container, fragments[index]);
			}
			trx.show(fragments[index]).commit();
		}
		currentTabIndex = index;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume and sets the listener again. It needs the conversation list
		// fragment's view to exist by then, since Fragment.getView() returns null before that view
		// is created.
		btn_friends_list= (LinearLayout) conversationListFragment.getView().findViewById(R.id.btn_friends_list);
		btn_friends_list.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Opens the contacts screen defined by FilmChatActivity.
				startActivity(new Intent(FindActivity.this, FilmChatActivity.class));
			}
		});
	}
}
