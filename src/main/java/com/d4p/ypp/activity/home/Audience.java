/*
 * Runs the viewer side of a live room inside ChatActivity: it joins the chat group, plays the
 * stream in a PLVideoView, and drives the gift panel, follow, report and recharge buttons.
 * audience() is the entry point, and it calls initView() only once the join request answers, so
 * every button field stays null and unwired until then. initView() then fetches the gift list, and
 * the first opening of the panel builds the grid adapter over arrGift. Gift selection lives in
 * each Gift's isClickBtn flag (1 selected, 2 not), and btn_send's tag picks single or continuous
 * sending.
 */
package com.d4p.ypp.activity.home;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.DorreFen.NetworkImageSet;
import com.alibaba.fastjson.JSON;
import com.d4p.ypp.R;
import com.d4p.ypp.activity.film_chat.ChatActivity;
import com.d4p.ypp.adpter.LazyAdapter;
import com.d4p.ypp.entity.Gift;
import com.d4p.ypp.entity.Users;
import com.d4p.ypp.util.Helper;
import com.d4p.ypp.util.HttpURl;
import com.d4p.ypp.util.PublicMethod;
import com.hyphenate.easeui.utils.RequestListener;
import com.pili.pldroid.player.AVOptions;
import com.pili.pldroid.player.PLMediaPlayer;
import com.pili.pldroid.player.widget.PLVideoView;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class Audience implements View.OnClickListener,View.OnTouchListener{

	private static final String TAG = PLVideoViewActivity.class.getSimpleName();
	public ImageView btn_continuity_send_gift;
	private Button btn_follows;
	private GridView grid_gift;
	/**
	 * Replaced as a whole by each gift-list response; the adapter and every loop read this field,
	 * so they see the latest list.
	 */
	private ArrayList<com.d4p.ypp.entity.Gift> arrGift=new  ArrayList<Gift>();
	private LazyAdapter adapter=null;
	private Button btn_send,btn_gift;
	private TextView btn_report;
	private LinearLayout layout_gift,btn_recharge,btn_close_layout_gift;
	/**
	 * followState holds the server's "follow" value, "1" or "0", and onClick parses it to choose
	 * between follow and unfollow.
	 */
	private String anchorUserId="",followState="";
	public Toast mToast = null;
	private String mVideoPath = null;
	private int mDisplayAspectRatio = 1;
	public boolean mIsActivityPaused = true;
	/**
	 * 0 until the gift panel is first opened; showGiftData() builds the adapter only while it is
	 * 0, so the adapter and item listener are set up once.
	 */
	int tagIsShow=0;
	private RelativeLayout id_root_view;
	public String toChatUsername;
	public TextView text_money, text_num;
	public PLVideoView mVideoView;
	private ChatActivity context;
	public Audience(ChatActivity context) {
		super();
		this.context=context;
	}

	/**
	 * Sends the group join and sets up the player at once, without waiting; only the view binding
	 * and follow or coin display wait for the response.
	 */
	public void audience(String path,String toChatUsername){
		this.toChatUsername = toChatUsername;
		
		String parameter="groupId="+toChatUsername+"&userId="+PublicMethod.getUserId(context);
		Helper.postJsonRequest(context, HttpURl.ADD_TO_GROUP, parameter, true, "", new RequestListener() {
			@Override
			public void onComplete(JSONObject response) {
				try {
					followState = response.getString("follow");
					// Views are bound here, inside the callback, so they exist before the follow
					// button text and coin label below are set.
					initView();
					
					btn_follows.setText(followState.equals("1") ? "已关注" : "关注");
					
					ArrayList<Users> arr = (ArrayList<Users>)JSON.parseArray(response.getJSONArray("groupArr").toString(),Users.class);	
					
					// Walks the member list from the end, so the last entry for the current user
					// sets the coin label; with three members it checks indices 2, 1, 0 and stops
					// at the first match.
					for(int i=arr.size();i>0;i--){
						if(arr.get(i-1).getUserId().equals(PublicMethod.getUserId(context))){
							text_money.setText(arr.get(i-1).getCoin());
							break;
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			
			@Override
			public void onFail(String msg) {
			}
		});
		
		mVideoView = (PLVideoView) context.findViewById(R.id.VideoView);
		// Set the loading view
		View loadingView = context.findViewById(R.id.LoadingView);
		mVideoView.setBufferingIndicator(loadingView);
		System.out.println("请求："+path);
		mVideoPath = path;
		// Set Option
		AVOptions options = new AVOptions();
		      
		// the unit of timeout is ms
		int isLiveStreaming = context.getIntent().getIntExtra("liveStreaming", 1);
		options.setInteger("timeout", 10 * 1000);
		options.setInteger("get-av-frame-timeout", 10 * 1000);
		
			options.setInteger("live-streaming", isLiveStreaming);
		// Delay optimisation is turned on only for live streams.
		if (isLiveStreaming == 1) {
			options.setInteger("delay-optimization", 1);
		}
		
		// 1 -> hw codec enable, 0 -> disable
		int codec = context.getIntent().getIntExtra("mediaCodec", 0);
		options.setInteger("mediacodec", codec);
		
		// With start-on-prepared at 0, the player does not begin playback by itself once prepared.
		options.setInteger("start-on-prepared", 0);
		
		mVideoView.setAVOptions(options);
		
		// Set some listeners
		mVideoView.setOnInfoListener(mOnInfoListener);
		mVideoView.setOnVideoSizeChangedListener(mOnVideoSizeChangedListener);
		mVideoView.setOnBufferingUpdateListener(mOnBufferingUpdateListener);
		mVideoView.setOnCompletionListener(mOnCompletionListener);
		mVideoView.setOnSeekCompleteListener(mOnSeekCompleteListener);
		mVideoView.setOnErrorListener(mOnErrorListener);

		// The options and listeners are set before the path, so they are in place when the stream
		// is opened.
		mVideoView.setVideoPath(mVideoPath);
		
		mVideoView.setDisplayAspectRatio(2);
	}

	public void initView() {
		btn_gift = (Button) context.findViewById(R.id.btn_gift);
		btn_recharge = (LinearLayout)context.findViewById(R.id.btn_recharge);
		layout_gift = (LinearLayout) context.findViewById(R.id.layout_gift);
		btn_close_layout_gift = (LinearLayout) context.findViewById(R.id.btn_close_layout_gift);
		grid_gift = (GridView) context.findViewById(R.id.grid_gift);
		btn_send=(Button) context.findViewById(R.id.btn_send);
		btn_follows = (Button) context.findViewById(R.id.btn_follows);
		btn_continuity_send_gift = (ImageView) context.findViewById(R.id.btn_continuity_send_gift);
		text_num = (TextView) context.findViewById(R.id.text_num);
		text_money = (TextView) context.findViewById(R.id.text_money);
		btn_report = (TextView)context.findViewById(R.id.btn_report);

		FrameLayout container = (FrameLayout) context.findViewById(R.id.container);
		id_root_view = (RelativeLayout) context.findViewById(R.id.id_root_view);

		container.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The anchor id is read from the tag on the activity's head image each time, not
				// cached from an earlier tap.
				anchorUserId = context.ima_head.getTag().toString();
				PublicMethod.showLove(context, id_root_view, toChatUsername,2,anchorUserId);
				context.chatFragment.layout_anchor_btn.setVisibility(View.VISIBLE);
				context.chatFragment.inputMenu.setVisibility(View.INVISIBLE);
				//隐藏键盘
				InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
			}
		});
		// The continuous-send button takes raw touches, not clicks; onTouch sends a gift when the
		// finger lifts.
		btn_continuity_send_gift.setOnTouchListener(this);
		// Until a gift is picked, the send button is in continuous mode ("1"); a grid selection
		// sets it to "1" or "2".
		btn_send.setTag("1");

		btn_recharge.setOnClickListener(this);
		btn_send.setOnClickListener(this);
		// A missing btn_gift view only throws here, and the exception is swallowed so the other
		// buttons still get wired.
		try {
			btn_gift.setOnClickListener(this);
		} catch (NullPointerException e) {
		}
		btn_close_layout_gift.setOnClickListener(this);
		layout_gift.setOnClickListener(this);
		btn_follows.setOnClickListener(this);
		btn_report.setOnClickListener(this);
		// The gift list is requested as soon as the views are bound, before the user opens the
		// panel.
		getGiftData();
	}

	private void getGiftData() {
		Helper.postJsonRequest(context, HttpURl.GET_GIFT_LIST, "", false, "",
				new RequestListener() {
					@Override
					public void onComplete(JSONObject response) {
						try {
							arrGift=(ArrayList<Gift>) JSON.parseArray(response.getJSONArray("giftList").toString(),Gift.class);
							try {
								// The adapter is null until the panel has been opened once; the
								// NullPointerException that causes is ignored, and the list is
								// shown when showGiftData() builds the adapter.
								adapter.notifyDataSetChanged();
							} catch (NullPointerException e) {
							}

							// More than eight gifts give the grid a fixed height; for a 1080 px
							// wide window it is 1080/2 + 1080/4/5 = 540 + 54 = 594 px, with
							// integer division.
							if(arrGift.size()>8){
								LinearLayout.LayoutParams layoutParams=(LinearLayout.LayoutParams) grid_gift.getLayoutParams();
								layoutParams.height=PublicMethod.getWindowsWidth(context)/2+PublicMethod.getWindowsWidth(context)/4/5;
								grid_gift.setLayoutParams(layoutParams);
							}
						} catch (JSONException e) {		
							e.printStackTrace();
						}
					}
					@Override
					public void onFail(String msg) {
					}
				});
	}

	/**
	 * tag "y" closes the gift panel when the send succeeds, and any other tag leaves it open for
	 * further sends.
	 */
	private void sendGift(final String tag) {
		String giftId = "";
		// The last entry with isClickBtn 1 gives the gift id; with none selected the id stays
		// empty and is still sent.
		for (int i = 0; i < arrGift.size(); i++) {
			if (arrGift.get(i).getIsClickBtn()==1) {
				giftId = arrGift.get(i).getGiftId();
			}
		}
		String params="&GID="+context.toChatUsername+"&userId="+PublicMethod.getUserId(context)
				+"&count=1"+"&giftId="+giftId;
		Helper.postJsonRequest(context, HttpURl.SEND_GIFT, params, false, "",new RequestListener() {
			@Override
			public void onComplete(JSONObject response) {
				if(tag.equals("y")){
					context.chatFragment.getView().setVisibility(View.VISIBLE);
					layout_gift.setVisibility(View.GONE);
					context.chatFragment.getView().findViewById(R.id.layout_anchor_btn).setVisibility(View.VISIBLE);
				}
				try {
					// The coin label takes the balance from the response's gift.json.coin field;
					// if that path is missing the label keeps its old value.
					text_money.setText(response.getJSONObject("gift").getJSONObject("json").getString("coin"));
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFail(String msg) {
			}
		});
	}

	private void report(){
		String params="reportId="+context.toChatUsername+"&userId="+PublicMethod.getUserId(context)+"&reason=看主播不爽";
		Helper.postJsonRequest(context, HttpURl.REPORT, params, false, "",new RequestListener() {
			@Override
			public void onComplete(JSONObject response) {
				Helper.showToast(context, "举报成功");
				// A successful report hides the activity's anchor detail button.
				context.btn_anchor_det.setVisibility(View.GONE);
			}

			@Override
			public void onFail(String msg) {
			}
		});
	}

	/**
	 * tag 0 calls the add-attention endpoint, and any other value calls the delete one; onClick
	 * passes the parsed followState, so "0" follows and "1" unfollows.
	 */
	private void follow(final int tag){
		
		try {
			// A null head image or tag throws here and is swallowed, so no request is sent.
			anchorUserId = context.ima_head.getTag().toString();			
			String params="zuserId="+anchorUserId+"&guserId="+PublicMethod.getUserId(context);				
			Helper.postJsonRequest(context, HttpURl.FOLLOW+(tag==0?"addChannellistAttention.do":"deleteChannellistAttention.do"), params, false, "", new RequestListener() {
				@Override
				public void onComplete(JSONObject response) {
					// The button text and followState change only after the server answers, so the
					// next click takes the opposite action.
					if(tag==0){
						btn_follows.setText("已关注");	
						followState="1";
					}else{
						btn_follows.setText("关注");	
						followState="0";
					}		
				}				
				@Override
				public void onFail(String msg) {			
				}
			});
		} catch (NullPointerException e) {
		}

	}

	private void showGiftData() {
		if (tagIsShow==0) {
			adapter = new LazyAdapter(context, arrGift) {
				@Override
				public View layoutView(ArrayList<?> data, int positios,
						View item) {
					if (item == null) {
						item = Audience.this.context.getLayoutInflater().inflate(R.layout.item_gift, null);
					}
					ImageView ima_head = (ImageView) item.findViewById(R.id.ima_head);
					ImageView btn_select_gift = (ImageView) item.findViewById(R.id.btn_select_gift);
					TextView text_money = (TextView) item.findViewById(R.id.text_money);
					// Each bind redraws the select icon from the entry's isClickBtn flag, so
					// recycled grid views show the current choice.
					btn_select_gift.setBackgroundResource(arrGift.get(positios).getIsClickBtn()==1 ? R.drawable.icon_gift_select:R.drawable.icon_gift_on_select);
					// A "lock" entry shows only its image, with no price or select icon; any other
					// entry shows them again, as its view may be a recycled lock tile.
					if (arrGift.get(positios).getGiftId().equals("lock")) {
						btn_select_gift.setVisibility(View.GONE);
						text_money.setVisibility(View.GONE);
						item.findViewById(R.id.btn_icon_money).setVisibility(View.GONE);
					} else {
						btn_select_gift.setVisibility(View.VISIBLE);
						text_money.setVisibility(View.VISIBLE);
						item.findViewById(R.id.btn_icon_money).setVisibility(View.VISIBLE);
					}
					text_money.setText(arrGift.get(positios).getCoin());				
					NetworkImageSet.setNetworkImage(Audience.this.context, arrGift.get(positios).getGiftImage(),ima_head);
					return item;
				}
			};
			grid_gift.setAdapter(adapter);
			grid_gift.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					// Lock entries cannot be selected; a tap on one changes nothing.
					if (!"lock".equals(arrGift.get(position).getGiftId())) {
						// Repeating "1" gives tag "1", the continuous mode, and anything else gives
						// "2", a single send.
						btn_send.setTag(arrGift.get(position).getRepeating().equals("1") ? "1" : "2");
						// Clearing every flag to 2 before setting the tapped one to 1 keeps a
						// single gift selected.
						for (int i = 0; i < arrGift.size(); i++) {
							arrGift.get(i).setIsClickBtn(2);
						}
						arrGift.get(position).setIsClickBtn(1);
						adapter.notifyDataSetChanged();
						btn_send.setBackgroundResource(R.drawable.bg_send_btn);
					}		
				}
			});
		}
	}

	private void showToastTips(final String tips) {
		// Tips are dropped while the activity is paused.
		if (mIsActivityPaused) {
			return;
		}

		context.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// The previous toast is cancelled so that quick errors do not queue up.
				if (mToast != null) {
					mToast.cancel();
				}
				mToast = Toast.makeText(context, tips, Toast.LENGTH_SHORT);
				mToast.show();
			}
		});
	}
	private PLMediaPlayer.OnInfoListener mOnInfoListener = new PLMediaPlayer.OnInfoListener() {
		@Override
		public boolean onInfo(PLMediaPlayer plMediaPlayer, int what, int extra) {
			Log.d(TAG, "onInfo: " + what + ", " + extra);
			// Returning false leaves info events to the player's default handling.
			return false;
		}
	};
	private PLMediaPlayer.OnErrorListener mOnErrorListener = new PLMediaPlayer.OnErrorListener() {
		@Override
		public boolean onError(PLMediaPlayer plMediaPlayer, int errorCode) {
			Log.e(TAG, "Error happened, errorCode = " + errorCode);
			// Every listed code gets a fixed English tip; codes not listed fall to the default
			// tip.
			switch (errorCode) {
			case -2:
				showToastTips("Invalid URL !");
				break;
			case -875574520:
				showToastTips("404 resource not found !");
				break;
			case -111:
				showToastTips("Connection refused !");
				break;
			case -110:
				showToastTips("Connection timeout !");
				break;
			case -541478725:
				showToastTips("Empty playlist !");
				break;
			case -11:
				showToastTips("Stream disconnected !");
				break;
			case -5:
				showToastTips("Network IO Error !");
				break;
			case -825242872:
				showToastTips("Unauthorized Error !");
				break;
			case -2001:
			case -2002:
				// For -2001 and -2002 a dialog offers a choice: one callback closes the activity,
				// and the other reloads the same path and starts playing again.
				Helper.showIsOkDialog(context, "确定","等待", "", "主播可能已结束，或重新进入！",new RequestListener() {
					@Override
					public void onComplete(JSONObject response) {
						context.finish();
					}			
					@Override
					public void onFail(String msg) {
						mVideoView.setVideoPath(mVideoPath);
						mVideoView.start();
					}
				});
				break;
			default:
				showToastTips("unknown error !");
				break;
			}
			// Return true means the error has been handled
			return true;
		}
	};

	private PLMediaPlayer.OnCompletionListener mOnCompletionListener = new PLMediaPlayer.OnCompletionListener() {
		@Override
		public void onCompletion(PLMediaPlayer plMediaPlayer) {
			Log.d(TAG, "Play Completed !");
			showToastTips("Play Completed !");
			// A finished stream closes the whole activity; the tip just before is shown only if
			// the activity is not paused.
			context.finish();
		}
	};
	private PLMediaPlayer.OnBufferingUpdateListener mOnBufferingUpdateListener = new PLMediaPlayer.OnBufferingUpdateListener() {
		@Override
		public void onBufferingUpdate(PLMediaPlayer plMediaPlayer, int precent) {
			Log.d(TAG, "onBufferingUpdate: " + precent);
		}
	};

	private PLMediaPlayer.OnSeekCompleteListener mOnSeekCompleteListener = new PLMediaPlayer.OnSeekCompleteListener() {
		@Override
		public void onSeekComplete(PLMediaPlayer plMediaPlayer) {
			Log.d(TAG, "onSeekComplete !");
		}
	};
	private PLMediaPlayer.OnVideoSizeChangedListener mOnVideoSizeChangedListener = new PLMediaPlayer.OnVideoSizeChangedListener() {
		@Override
		public void onVideoSizeChanged(PLMediaPlayer plMediaPlayer, int width, int height) {
			Log.d(TAG, "onVideoSizeChanged: " + width + "," + height);
		}

	};

	/**
	 * Follow and report are checked first; any other click made while the gift panel is hidden
	 * opens the panel, so the close, send and recharge branches run only while the panel is
	 * visible.
	 */
	@Override
	public void onClick(View v) {
		if (v==btn_follows) {
			follow(Integer.parseInt(followState));
		}else if(v==btn_report){
			report();
		} else if(View.GONE==layout_gift.getVisibility()){
			// Opening the panel hides the chat fragment and its anchor buttons, and closing it
			// shows them again.
			context.chatFragment.getView().setVisibility(View.GONE);
			showGiftData();
			tagIsShow=1;
			layout_gift.setVisibility(View.VISIBLE);
			context.chatFragment.getView().findViewById(R.id.layout_anchor_btn).setVisibility(View.GONE);
		} else if(v==btn_close_layout_gift){
			context.chatFragment.getView().setVisibility(View.VISIBLE);
			layout_gift.setVisibility(View.GONE);
			context.chatFragment.getView().findViewById(R.id.layout_anchor_btn).setVisibility(View.VISIBLE);
		} else if(v==btn_send){
			String giftId = "";
			for (int i = 0; i < arrGift.size(); i++) {
				if (arrGift.get(i).getIsClickBtn()==1) {
					giftId = arrGift.get(i).getGiftId();
				}
			}
			// Sending needs a selected gift; with none selected, only a toast appears.
			if (giftId.trim().length()==0) {
				Helper.showToast(context, "请选择礼物");
			}else{
				// Tag "2" sends one gift and closes the panel; otherwise the send button is hidden
				// and the counter and continuous button are shown in its place.
				if (btn_send.getTag().toString().equals("2")) {
					sendGift("y");
				}else{
					btn_send.setVisibility(View.GONE);
					text_num.setVisibility(View.VISIBLE);
					btn_continuity_send_gift.setVisibility(View.VISIBLE);
					btn_continuity_send_gift.setTag("1");
					PublicMethod.show(context, text_num,btn_continuity_send_gift,btn_send);
				}
			}
		} else if(v==btn_recharge){
			Intent intent=new Intent(context, RechargeActivity.class);
			intent.putExtra("money", text_money.getText().toString());
			intent.putExtra("tag", "chat_activity");
			// The current coin text is passed to RechargeActivity, started for a result with
			// request code 1.
			context.startActivityForResult(intent,1);
		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (v==btn_continuity_send_gift) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:

				break;
			// Each lift of the finger resets the counter to "30" and sends one gift, leaving the
			// panel open.
			case MotionEvent.ACTION_UP:
				text_num.setText("30");
				sendGift("");
				break;
			}
			// Every touch on the continuous button is consumed, so it never produces a click.
			return true;
		}else{
			return false;
		}
	}
}
