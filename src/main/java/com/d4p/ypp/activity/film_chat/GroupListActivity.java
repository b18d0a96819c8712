/*
 * Lists the chat groups the user has joined and opens a group chat when one is tapped. onCreate
 * registers the activity in the application's activity list and sets up the title bar, whose right
 * button opens NewGroupActivity. getGroupListData then fetches the joined groups from the
 * Hyphenate server on a background thread. For each group it reads the local conversation's last
 * message to get preview text and a time, and collects the results in arr. Back on the UI thread,
 * setAdapter shows the rows and passes a tapped group's name and ID to ChatActivity.
 */
package com.d4p.ypp.activity.film_chat;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.d4p.ypp.R;
import com.d4p.ypp.activity.main.MyApp;
import com.d4p.ypp.adpter.LazyAdapter;
import com.d4p.ypp.entity.Group;
import com.d4p.ypp.util.Helper;
import com.hyphenate.easeui.utils.SPFUtil;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMGroup;
import com.hyphenate.exceptions.HyphenateException;
import com.hyphenate.util.DateUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class GroupListActivity extends Activity {

	private Button btn_ok = null;

	/**
	 * Rows for the adapter; filled on the background thread and read only after setAdapter runs on
	 * the UI thread.
	 */
	ArrayList<Group> arr = new ArrayList<Group>();
	private ListView list_ = null;
	LazyAdapter adapter =null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_group_list);
		((MyApp) getApplication()).arrActivity.add(this);// 加入堆栈
		initView();
		getGroupListData();
	}

	private void initView(){
		Helper.setButtonBackEvent(this, findViewById(R.id.btn_back));
		((TextView)findViewById(R.id.tv_title)).setText("群聊");
		list_=(ListView)findViewById(R.id.list_);
		btn_ok=(Button)findViewById(R.id.btn_right);
		btn_ok.setVisibility(View.VISIBLE);
		btn_ok.setText("");
		btn_ok.setBackgroundResource(R.drawable.top_nav_add);
		btn_ok.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				startActivity(new Intent(GroupListActivity.this,NewGroupActivity.class));
			}
		});
	}


	private void getGroupListData(){
		// All group loading runs on this new thread; only setAdapter and the failure toast are
		// posted back to the UI thread, because views may be touched only there.
		new Thread() {
			@Override
			public void run() {
				super.run();
				try {
					List<EMGroup> grouplist = EMClient.getInstance().groupManager().getJoinedGroupsFromServer();//需异步处理
					for (int i = 0; i < grouplist.size(); i++) {
						Group group=new Group();
						group.setID(grouplist.get(i).getGroupId());
						group.setName(grouplist.get(i).getGroupName());
						// Any exception while reading this conversation's last message in the two
						// blocks below is caught, and the field is set to an empty string.
						EMConversation conversation = EMClient.getInstance().chatManager().getConversation(grouplist.get(i).getGroupId(), EMConversation.EMConversationType.GroupChat);
						try {
							String str=conversation.getLastMessage().getBody().toString();
							// Preview text is cut from the body's string form between its first
							// and last double quote; e.g. txt:"hello" yields hello. With no quote,
							// or only one, substring throws and the preview falls back to empty.
							group.setGroupText(str.substring(str.indexOf("\"")+1, str.lastIndexOf("\"")));
						} catch (Exception e) {
							group.setGroupText("");
						}
						try {
							// The last message time is formatted by the Hyphenate DateUtils
							// helper; on failure the timestamp is empty.
							group.setTimestamp(DateUtils.getTimestampString(new Date(conversation.getLastMessage().getMsgTime())));
						} catch (Exception e) {
							group.setTimestamp("");
						}

						arr.add(group);
					}

					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							setAdapter();
						}
					});
				} catch (HyphenateException e) {
					// On this failure no adapter is set, so the list stays empty, and a toast says so.
					System.out.println("请求获取群组的总数：00");
					e.printStackTrace();
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							Helper.showToast(GroupListActivity.this, "获取群组失败");
						}
					});
				}
			}
		}.start();
	}

	private void setAdapter(){
		adapter=new LazyAdapter(GroupListActivity.this,arr) {

			@Override
			public View layoutView(ArrayList<?> list, int position, View view) {
				// Each row is inflated anew rather than reusing the passed view, and its Group is
				// stored as the tag for the click handler.
				View v = getLayoutInflater().inflate(
						R.layout.itme_group_list, null);
				TextView     text = (TextView) v.findViewById(R.id.text);
				TextView text_name = (TextView) v.findViewById(R.id.text_name);
				TextView text_time = (TextView) v.findViewById(R.id.text_time);
				text_name.setText(arr.get(position).getName());
				text_time.setText(arr.get(position).getTimestamp());
				text.setText(arr.get(position).getGroupText());
				v.setTag(arr.get(position));
				return v;
			}
		};
		list_.setAdapter(adapter);

		list_.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The Group comes from the clicked row's tag, not from arr by position.
				Group group=(Group)view.getTag();
				Intent intent = new Intent(GroupListActivity.this,
						ChatActivity.class);
				intent.putExtra("nickname", group.getName());
				intent.putExtra("userId", group.getID());
				System.out.println("");
				// ChatActivity gets tagChatType "2"; the mode "3" is set both on the application
				// object and through SPFUtil in the "D4P" store before launch.
				intent.putExtra("tagChatType", "2");
				((MyApp) getApplication()).setTagAnchorOrAudienceOrNormal("3");
				SPFUtil.putValue(GroupListActivity.this, "D4P", "tagAnchorOrAudienceOrNormal", "3");
				startActivity(intent);
			}
		});
	}
}
