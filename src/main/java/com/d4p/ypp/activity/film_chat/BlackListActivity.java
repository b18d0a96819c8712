/*
 * Shows the signed-in user's blacklist in a pull-to-refresh list and lets the user remove entries.
 * onCreate runs initView, initBlackList, initData and initEvent in that order. mList is the
 * adapter's backing list: the fetch appends server results to it, pull-down clears it and fetches
 * again, and a confirmed tap posts a removal and then drops that row. Each row shows the avatar, a
 * signature or fallback text, the nickname, and a grade badge whose image and text colour depend
 * on the grade band.
 */
package com.d4p.ypp.activity.film_chat;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.DorreFen.NetworkImageSet;
import com.alibaba.fastjson.JSON;
import com.d4p.ypp.R;
import com.d4p.ypp.adpter.LazyAdapter;
import com.d4p.ypp.entity.Home;
import com.d4p.ypp.util.ClosePullRefresh;
import com.d4p.ypp.util.Helper;
import com.d4p.ypp.util.HttpURl;
import com.d4p.ypp.util.PublicMethod;
import com.hyphenate.easeui.utils.RequestListener;
import com.d4p.ypp.view.CircleImageView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class BlackListActivity extends Activity {
	private PullToRefreshListView mListview_refresh;
	/**
	 * The ListView inside the pull-to-refresh wrapper; it carries a refresh header row, so its
	 * click positions are one higher than mList indices.
	 */
	private ListView              blackListLV;
	private LazyAdapter           mBlackList;
	/**
	 * Backing list for mBlackList; layoutView reads rows from it by position, and confirmed
	 * removals delete from it.
	 */
	private ArrayList<Home> mList = new ArrayList<Home>();
	/**
	 * Last parsed server result; its items are appended to mList rather than shown directly.
	 */
	private ArrayList<Home> blackList;
	 /**
	  * Row holder cached on each row view through setTag, so the findViewById lookups run only
	  * when a row is first inflated.
	  */
	 static class BlackListHolder {
		 ImageView iv_live_hot_headgradeimage;
         CircleImageView iv_live_hot_headimage;
         TextView tv_live_hot_tag;
         TextView tv_live_hot_people;
         TextView tv_live_hot_name;
     }
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_blacklist);
		initView();
		initBlackList();
		initData();
		initEvent();
	}
	private void initBlackList(){
		// The request body carries only the signed-in user's ID.
		String BlackListStr = "userId=" + PublicMethod.getUserId(this);
		Helper.postJsonRequest(this, HttpURl.BLACKLIST, BlackListStr, false, "",
				new RequestListener() {
					@Override
					public void onFail(String errorString) {
					}

					@Override
					public void onComplete(JSONObject jo) {
						try {
							// Expects a "result" JSON array, which fastjson maps element by
							// element to Home; a missing or non-array field throws JSONException,
							// the catch logs it and mList is left unchanged.
							String json = jo.getJSONArray("result").toString();
							blackList = (ArrayList<Home>) JSON
									.parseArray(json, Home.class);
							mList.addAll(blackList);
							mBlackList.notifyDataSetChanged();
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
		
	}
	private void initView(){
		Helper.setButtonBackEvent(this, findViewById(R.id.btn_back));
		((TextView) findViewById(R.id.tv_title)).setText("黑名单");
		((RelativeLayout) findViewById(R.id.title_bg))
		.setBackgroundColor(Color.parseColor("#52cce1"));
		mListview_refresh = (PullToRefreshListView)findViewById(R.id.listview_refresh);
		blackListLV    = mListview_refresh.getRefreshableView();
		
	}
	private void initEvent(){
		mListview_refresh.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				// Clears and redraws before refetching, because the fetch appends and would
				// otherwise stack new rows onto the old ones.
				mList.clear();
				mBlackList.notifyDataSetChanged();
				initBlackList();
				// ClosePullRefresh is started right away, not from the request callback, so it
				// does not wait for the response.
				new ClosePullRefresh(mListview_refresh).execute();
			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				// Pull-up never loads more, since the whole blacklist comes from one request; it
				// only shows a toast.
				Helper.showToast(BlackListActivity.this, "没有更多数据");
				new ClosePullRefresh(mListview_refresh).execute();
			}
		});
		blackListLV.setOnItemClickListener(new AdapterView.OnItemClickListener(){

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					final int position, long id) {
				// The removal request is sent from this listener's onComplete; its onFail does
				// nothing.
				Helper.showIsOkDialog(BlackListActivity.this, "确定", "取消", "",
						"确定移除黑名单吗？", new RequestListener() {

							@Override
							public void onFail(String errorString) {

							}

							@Override
							public void onComplete(JSONObject jo) {

								// 列表带下拉刷新头部，位置需减一
								String BlackListRemoveStr = "userId="
										+ PublicMethod
												.getUserId(BlackListActivity.this)
										+ "&friendUserId="
										+ mList.get(position - 1).getUserId();
								// Posts userId and the tapped entry's friendUserId to the remove
								// endpoint.
								Helper.postJsonRequest(BlackListActivity.this,
										HttpURl.BLACKLISTREMOVE,
										BlackListRemoveStr, false, "",
										new RequestListener() {
											@Override
											public void onFail(
													String errorString) {
											}

											@Override
											public void onComplete(
													JSONObject jo) {
												// The row is dropped locally only after the server
												// call completes, using the same header-adjusted
												// index; e.g. tapping list position 3 removes mList
												// element 2.
												mList.remove(position - 1);
												mBlackList.notifyDataSetChanged();
											}
										});

							}
						});

			
			}
			
		});
		
	}
	

	private void initData() {
		mBlackList = new LazyAdapter(this, mList) {
			@Override
			public View layoutView(ArrayList<?> list, int position,
					View convertView) {
				BlackListHolder blackListHolder = null;
				// A null convertView means there is no row to recycle, so one is inflated and its
				// views are looked up once; otherwise the cached holder is reused.
				if (null == convertView) {
					blackListHolder = new BlackListHolder();
					convertView = View.inflate(BlackListActivity.this,
							R.layout.activity_blacklist_item, null);
					blackListHolder.iv_live_hot_headgradeimage = (ImageView) convertView
							.findViewById(R.id.iv_live_hot_headgradeimage);
					blackListHolder.iv_live_hot_headimage = (CircleImageView) convertView
							.findViewById(R.id.iv_live_hot_headimage);
					blackListHolder.tv_live_hot_tag =  (TextView) convertView
							.findViewById(R.id.tv_live_hot_tag);
					blackListHolder.tv_live_hot_people =  (TextView) convertView
					.findViewById(R.id.tv_live_hot_people);
					blackListHolder.tv_live_hot_name =  (TextView) convertView
							.findViewById(R.id.tv_live_hot_username);
					convertView.setTag(blackListHolder);
				} else {
					blackListHolder = (BlackListHolder) convertView.getTag();
				}
				// 头像
				NetworkImageSet.setNetworkImage(BlackListActivity.this,
						mList.get(position).getHeadImage(),
						blackListHolder.iv_live_hot_headimage);
				// A null title shows a fixed placeholder instead; an empty string is shown as is.
				if (mList.get(position).getTitle()!=null) {
					blackListHolder.tv_live_hot_tag.setText(mList.get(position).getTitle());
				}else{
					blackListHolder.tv_live_hot_tag.setText("暂无签名");
				}
				// 昵称
				blackListHolder.tv_live_hot_name.setText(mList.get(position)
						.getNikName());
				// 等级
				if ((mList.get(position).getGrade()) == 1
						|| (mList.get(position).getGrade()) == 2
						|| (mList.get(position).getGrade()) == 3
						|| (mList.get(position).getGrade()) == 4) {
					blackListHolder.iv_live_hot_headgradeimage
							.setImageResource(R.drawable.grade_qisi_icon);
					blackListHolder.tv_live_hot_tag.setTextColor(Color
							.parseColor("#b595fd"));
				} else if ((mList.get(position).getGrade()) == 5
						|| (mList.get(position).getGrade()) == 6
						|| (mList.get(position).getGrade()) == 7
						|| (mList.get(position).getGrade()) == 8
						|| (mList.get(position).getGrade()) == 9) {
					blackListHolder.iv_live_hot_headgradeimage
							.setImageResource(R.drawable.grade_nanjue_icon);
					blackListHolder.tv_live_hot_tag.setTextColor(Color
							.parseColor("#ffb343"));
				} else if ((mList.get(position).getGrade()) == 10
						|| (mList.get(position).getGrade()) == 11
						|| (mList.get(position).getGrade()) == 12
						|| (mList.get(position).getGrade()) == 13
						|| (mList.get(position).getGrade()) == 14) {
					blackListHolder.iv_live_hot_headgradeimage
							.setImageResource(R.drawable.grade_zijue_icon);
					blackListHolder.tv_live_hot_tag.setTextColor(Color
							.parseColor("#00d9c3"));
				} else if ((mList.get(position).getGrade()) == 15
						|| (mList.get(position).getGrade()) == 16
						|| (mList.get(position).getGrade()) == 17
						|| (mList.get(position).getGrade()) == 18
						|| (mList.get(position).getGrade()) == 19) {
					blackListHolder.iv_live_hot_headgradeimage
							.setImageResource(R.drawable.grade_bojue_icon);
					blackListHolder.tv_live_hot_tag.setTextColor(Color
							.parseColor("#45b0ed"));
				} else if ((mList.get(position).getGrade()) == 20
						|| (mList.get(position).getGrade()) == 21
						|| (mList.get(position).getGrade()) == 22
						|| (mList.get(position).getGrade()) == 23
						|| (mList.get(position).getGrade()) == 24) {
					blackListHolder.iv_live_hot_headgradeimage
							.setImageResource(R.drawable.grade_houjue_icon);
					blackListHolder.tv_live_hot_tag.setTextColor(Color
							.parseColor("#fd8049"));
				} else if ((mList.get(position).getGrade()) == 25
						|| (mList.get(position).getGrade()) == 26
						|| (mList.get(position).getGrade()) == 27
						|| (mList.get(position).getGrade()) == 28
						|| (mList.get(position).getGrade()) == 29) {
					blackListHolder.iv_live_hot_headgradeimage
							.setImageResource(R.drawable.grade_gongjue_icon);
					blackListHolder.tv_live_hot_tag.setTextColor(Color
							.parseColor("#fdd057"));
				} else {
					blackListHolder.iv_live_hot_headgradeimage
							.setImageResource(R.drawable.grade_guowang_icon);
					blackListHolder.tv_live_hot_tag.setTextColor(Color
							.parseColor("#FF516D"));
				}

				return convertView;
			}
		};
		// Dividers are drawn 10 pixels tall in a light colour.
		blackListLV.setDivider(new ColorDrawable(Color.parseColor("#EFF9FB")));
		blackListLV.setDividerHeight(10);
		blackListLV.setAdapter(mBlackList);
	}

}
