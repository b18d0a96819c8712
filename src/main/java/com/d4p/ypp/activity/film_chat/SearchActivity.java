/*
 * Shows a searchable list of the user's friends and opens a chat with the one tapped. onCreate
 * loads the friend list saved in shared preferences into saveArrUser and binds the adapter to
 * arrUser, which stays empty until the search text changes. Each text change runs fuzzySearch,
 * which refills arrUser from saveArrUser and refreshes the adapter. Tapping a row starts
 * ChatActivity for that friend and closes this screen.
 */
package com.d4p.ypp.activity.film_chat;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.d4p.ypp.R;
import com.d4p.ypp.activity.main.MyApp;
import com.d4p.ypp.adpter.LazyAdapter;
import com.d4p.ypp.entity.Users;
import com.d4p.ypp.util.Helper;
import com.d4p.ypp.util.ImageLoader;
import com.hyphenate.easeui.utils.SPFUtil;

import java.util.ArrayList;

public class SearchActivity  extends Activity implements View.OnClickListener{
	private Button btn_search=null;
	private EditText edit_text=null;
	/**
	 * Rows currently shown; the adapter holds this same list, so it is refilled in place rather
	 * than replaced.
	 */
	ArrayList<Users> arrUser=new ArrayList<>();
	/**
	 * Full friend list read from preferences; the source that every search filters.
	 */
	ArrayList<Users> saveArrUser=new ArrayList<>();
	private ListView listview=null;
	LazyAdapter adapter=null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search);
		((MyApp) this.getApplication()).arrActivity.add(this);
		initView();
		// Must run before any text change, because it creates the adapter that fuzzySearch
		// refreshes.
		getFriendsList();
	}
	private void initView(){
		Helper.setButtonBackEvent(this, findViewById(R.id.btn_back));
		((TextView) findViewById(R.id.tv_title)).setText("搜索好友");
		edit_text=(EditText) findViewById(R.id.edit_text);
		listview=(ListView)findViewById(R.id.listview);
		edit_text.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				System.out.println("请求的好友列表：22222222" );
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				System.out.println("请求的好友列表：1111111" );
			}
			@Override
			public void afterTextChanged(Editable s) {
				System.out.println("请求的好友列表：333333333");
				// Filters only after the edit is applied, so the search sees the final text.
				fuzzySearch();
			}
		});

	}
	/**
	 * 获取好友列表
	 */
	private void getFriendsList() {
		// Reads the cached friend list as JSON, defaulting to an empty string when nothing is
		// stored.
		String friendsJson=SPFUtil.getValue(this, "D4P", "friendsList", "");
		System.out.println("请求的好友列表：" + friendsJson);
		try{
			ArrayList<Users> parsed = (ArrayList<Users>)JSON.parseArray(friendsJson,  Users.class);
			// 没有保存的好友列表时保留空列表
			if (parsed != null) {
				saveArrUser = parsed;
			}
		}catch (Exception e){

		}
		// The adapter is created even when parsing fails, so the list exists with no rows.
		setAdapter();
	}
	private void fuzzySearch() {
		System.out.println("请求的好友列表：" +saveArrUser.size());
		// Clears the shown rows before refilling them, so the results never pile up across
		// searches.
		arrUser.clear();
		for(int i=0;i<saveArrUser.size();i++){
			System.out.println("请求的好友列表："+(saveArrUser.get(i).getNikName().indexOf(edit_text.getText().toString())>=0)
			+"  ,  "+saveArrUser.get(i).getNikName().indexOf(edit_text.getText().toString()));
			// Plain substring match on the nickname: "an" matches "Dan" and "Annie" but not "AN",
			// and empty text matches every friend because indexOf("") is 0.
			if(saveArrUser.get(i).getNikName().indexOf(edit_text.getText().toString())>=0){
				arrUser.add(saveArrUser.get(i));
			}
		}
		System.out.println("请求的好友列表11："+arrUser.size() );
		adapter.notifyDataSetChanged();
	}
	private void setAdapter(){
		ImageLoader imageLoader=new ImageLoader(this, false);
		// Each row is inflated anew and reads arrUser directly; the Users object stored as the
		// row's tag is what the click handler reads back.
		adapter=new LazyAdapter(this, arrUser) {
			@Override
			public View layoutView(ArrayList<?> list, int position, View view) {
				View v=getLayoutInflater().inflate(R.layout.itme_image_text, null);
				TextView text=(TextView) v.findViewById(R.id.text);
				text.setText(arrUser.get(position).getNikName());
				ImageView ima_head=(ImageView) v.findViewById(R.id.ima_head);
				imageLoader.DisplayImage(arrUser.get(position).getHeadImage(), ima_head);
				v.setTag(arrUser.get(position));
				return v;
			}
		};
		listview.setDivider(null);
		listview.setAdapter(adapter);
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			 @Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				Users users=(Users) view.getTag();
					Intent intent = new Intent(SearchActivity.this,ChatActivity.class);// 跳转到具体聊天界面
					intent.putExtra("userId", users.getUserId());
					intent.putExtra("nickname", users.getNikName());
					intent.putExtra("tagChatType", "1");
					((MyApp) SearchActivity.this.getApplication()).setTagAnchorOrAudienceOrNormal("3");
					SPFUtil.putValue(SearchActivity.this, "D4P", "tagAnchorOrAudienceOrNormal", "3");
					startActivity(intent);
					// Closes the search screen, so going back from the chat skips it.
					finish();
			}
		});
	}
	@Override
	public void onClick(View v) {
		if(v==btn_search){
			
		}
	}
	

}
