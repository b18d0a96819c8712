/*
 * Hosts an EaseChatFragment either as a plain one-to-one or group chat, or as the chat layer over
 * a live room, with the role read from MyApp choosing the layout. In the streamer role ("1") it
 * starts camera streaming through Anchor; in the viewer role ("2") it starts video playback
 * through Audience. For both live roles, the first onResume binds the overlay views, subscribes on
 * a worker thread to a Redis channel named after the group id, and loads the member gallery. Redis
 * messages arrive on the main thread: they replace the member list, queue a counted gift into one
 * of two banner slots or a full-screen gift into a timed WebView queue, or draw a heart. onDestroy
 * reports leaving the room, deletes the local conversation and shuts down Redis and streaming.
 */
package com.d4p.ypp.activity.film_chat;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatDelegate;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.DorreFen.NetworkImageSet;
import com.alibaba.fastjson.JSON;
import com.d4p.ypp.R;
import com.d4p.ypp.activity.home.Audience;
import com.d4p.ypp.activity.main.MyApp;
import com.d4p.ypp.activity.release_live.Anchor;
import com.d4p.ypp.adpter.LazyAdapter;
import com.d4p.ypp.entity.Gift;
import com.d4p.ypp.entity.Users;
import com.d4p.ypp.util.Helper;
import com.d4p.ypp.util.HttpURl;
import com.d4p.ypp.util.JedisUtil;
import com.d4p.ypp.util.PublicMethod;
import com.hyphenate.easeui.utils.RequestListener;
import com.d4p.ypp.view.MyWebChromeClient;
import com.d4p.ypp.view.MyWebViewClient;
import com.d4p.ypp.view.RedisThread;
import com.hyphenate.chat.EMClient;
import com.hyphenate.easeui.EaseConstant;
import com.hyphenate.easeui.ui.EaseBaseActivity;
import com.hyphenate.easeui.ui.EaseChatFragment;
import com.hyphenate.easeui.utils.SPFUtil;
import com.hyphenate.easeui.widget.EaseTitleBar;
import com.pili.pldroid.streaming.CameraStreamingManager;

import java.io.IOException;
import java.util.ArrayList;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.json.JSONException;
import org.json.JSONObject;

import redis.clients.jedis.Jedis;

/**
 * Serves as the streaming state listener for the streamer role and as the click listener for every
 * overlay button; onClick tells the buttons apart by comparing view identity with the bound
 * fields.
 */
public class ChatActivity extends EaseBaseActivity implements CameraStreamingManager.StreamingStateListener, View.OnClickListener {
    private Button btn_send_message;// 发送消息
    /**
     * "1" hands the launching intent's extras to the fragment unchanged, "2" builds group-chat
     * arguments, and any other value gives the fragment no arguments.
     */
    private String tagChatType = "";//标记聊天类型（单聊，群聊）
    /**
     * Read from MyApp in onCreate and compared with "1", "2" and "3"; a null value becomes "", so
     * every check falls through to the plain chat layout.
     */
    private String tagAnchorOrAudienceOrNormal = "";//标记是（主播还是观众）
    //gallery
    private Gallery gallery = null;
    //公共变量
    public static final int[] gradeType2 = new int[]{//聊天列表等级类型
            R.drawable.icon_chat_grade1,
            R.drawable.icon_chat_grade2,
            R.drawable.icon_chat_grade3,
            R.drawable.icon_chat_grade4,
            R.drawable.icon_chat_grade5,
            R.drawable.icon_chat_grade6,
            R.drawable.icon_chat_grade7,};
    /**
     * Static, so it is shared by every instance; it is true between onResume and onPause.
     */
    public static boolean isForeground = false;
    /**
     * Its view must exist before the overlay buttons are looked up inside it, which is why that
     * lookup happens in onResume rather than onCreate.
     */
    public EaseChatFragment chatFragment;
    // 观众对象
    private Audience audience = null;

    /**
     * Its tag works as a busy flag for the full-screen gift: "1" means free and "2" means a gift
     * is showing, and showWLGIF only draws when it reads "1".
     */
    private RelativeLayout relative_gif = null;
    private Button btn_flip = null;
    private RelativeLayout animation_layout2 = null;
    private FrameLayout container = null;
    private RelativeLayout id_root_view = null;
    /**
     * Set in onDestroy; showWLGIF checks it before starting a gift's sound thread.
     */
    private boolean tagDestroy = false;

    private MessageReceiver mMessageReceiver;
    public static final String MESSAGE_RECEIVED_ACTION = "com.d4p.ypp.MESSAGE_RECEIVED_ACTION";
    public static final String KEY_TITLE = "title";
    public static final String KEY_MESSAGE = "message";
    public static final String KEY_EXTRAS = "extras";

    /**
     * Set in onCreate and cleared in onDestroy only while it still points at this instance.
     */
    public static ChatActivity activityInstance;
    /**
     * The EXTRA_USER_ID extra, which serves as the peer or group id for requests, as the Redis
     * channel name, and as the conversation deleted on exit.
     */
    public String toChatUsername;
    //红点主播部分
    private Button btn_beauty = null;
    /**
     * Its tag holds the Users object that selectUserInfo loaded, and the private-chat button reads
     * that tag.
     */
    public LinearLayout btn_anchor_det = null;
    public Button btn_anchor_det_close = null;
    /**
     * Its tag holds the room owner's user id from getGroupData; it stays null until that request
     * answers.
     */
    public ImageView ima_head = null;
    public ImageView iv_sex = null;
    public ImageView ima_grade = null;
    private ImageView ima_anchor_head = null;
    public TextView text_anchor_name = null;
    public TextView text_shadow_drill = null;
    public TextView text_anchor_det = null;
    public TextView tv_grade_number = null;
    private TextView text_friends = null;
    private TextView text_fans = null;
    private TextView text_gift = null;
    private TextView text_gifts = null;
    private Button btn_chat = null;
    private Button btn_add_friend = null;
    private TextView text_account = null;
    private TextView text_count_num = null;
    private Button btn_gift = null;
    private Button btn_close = null;
    // 动画部分
    private RelativeLayout animation_layout1 = null;
    private ImageView ima_animation1 = null;
    private TextView text_animation1 = null;
    private TextView text_user_name1 = null;
    private TextView text_gift_name1 = null;
    private ImageView ima_gift1 = null;
    //=========================2
    private ImageView ima_animation2 = null;
    private TextView text_animation2 = null;
    private TextView text_user_name2 = null;
    private TextView text_gift_name2 = null;
    private ImageView ima_gift2 = null;
    //========================
    ArrayList<Users> arrUser = new ArrayList<Users>();
    /**
     * Always the first entry of the member array; it is taken out of arrUser so that the list and
     * its count hold only the other members.
     */
    Users anchorInfo = new Users();
    /**
     * Created only in role "1"; the beauty and flip buttons call into it, and those buttons are
     * hidden for every other role.
     */
    Anchor anchor = null;//主播上传对象
    /**
     * Non-null only in role "1"; the lifecycle methods call it directly and catch the
     * NullPointerException that other roles raise.
     */
    private CameraStreamingManager mCameraStreamingManager;//七牛上传对象

    /**
     * Assigned on the subscriber thread and closed in onDestroy; it stays null if the connection
     * was never obtained.
     */
    private Jedis jedis = null;


    // 广播
    public class MessageReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (MESSAGE_RECEIVED_ACTION.equals(intent.getAction())) {
            }
        }
    }

    //==========================================================
    LazyAdapter adapter = null;
    /**
     * Icons for the member gallery, indexed with the same grade buckets that selectUserInfo uses
     * for gradeType2.
     */
    int[] gradeType1 = new int[]{//顶部列表等级类型
            R.drawable.icon_grade1,
            R.drawable.icon_grade2,
            R.drawable.icon_grade3,
            R.drawable.icon_grade4,
            R.drawable.icon_grade5,
            R.drawable.icon_grade6,
            R.drawable.icon_grade7};

    /**
     * Counted gifts in the order they arrived. Each banner slot holds an index into this list, so
     * entries are never removed one by one; the whole list is cleared only once both slots are
     * idle.
     */
    ArrayList<Gift> arrAnimationGift = new ArrayList<Gift>();
    /**
     * Index of the next entry that show will put into a free slot; it goes back to 0 whenever the
     * list is cleared.
     */
    int tagAnimationIndex = 0;
    /**
     * Busy flags for the two banner slots, [0] for animation_layout1 and [1] for
     * animation_layout2, where 0 means free and 1 means showing.
     */
    int[] tagIsShowAnimation = new int[]{
            0,
            0,
    };
    /**
     * FIFO queue of full-screen gifts: showWLGIF displays element 0 and removes it once that
     * gift's animation time has passed.
     */
    ArrayList<Gift> arrAnimationMaxGift = new ArrayList<Gift>();

    static {
        // Runs once when the class loads, before any layout is inflated, so vector drawables can
        // be used from resources on older platforms.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    //============================================================
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the screen on while this window is visible, for the live stream or playback.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        ((MyApp) getApplication()).arrActivity.add(this);
        tagAnchorOrAudienceOrNormal = ((MyApp) getApplication()).getTagAnchorOrAudienceOrNormal() == null ? "" : ((MyApp) getApplication()).getTagAnchorOrAudienceOrNormal();
        // getExtras() must be non-null here, because it is dereferenced without a check.
        toChatUsername = getIntent().getExtras().getString(EaseConstant.EXTRA_USER_ID);
        // The intent must carry this extra, because equals is called on it directly further down.
        tagChatType = getIntent().getExtras().getString("tagChatType");
        chatFragment = new EaseChatFragment();
        // Role "1" inflates the streamer layout and calls qnLive with the room title, which
        // returns the streaming manager. Streaming itself starts later, when onStateChanged
        // receives state 1.
        if (tagAnchorOrAudienceOrNormal.equals("1")) {//主播
            setContentView(R.layout.activity_anchor_chat);
            anchor = new Anchor(this);
            mCameraStreamingManager = anchor.qnLive(getIntent().getExtras().getString("title_text"));
        } else if (tagAnchorOrAudienceOrNormal.equals("2")) {//观众
            // Role "2" starts playing the videoPath extra for the room identified by
            // toChatUsername.
            setContentView(R.layout.activity_audience_chat);
            audience = new Audience(this);
            audience.audience(getIntent().getExtras().getString("videoPath"), toChatUsername);
        } else if (tagAnchorOrAudienceOrNormal.equals("3")) {//普通聊天
            setContentView(R.layout.activity_chat);
        } else {
            // Any unknown or empty role gets the same layout as "3".
            setContentView(R.layout.activity_chat);
        }
        initView();
        // Set after initView and before the fragment is added.
        activityInstance = this;
        Bundle args = new Bundle();
        // A one-to-one chat reuses all launching extras, including EXTRA_USER_ID; a group chat
        // gets a fresh Bundle that holds only the group chat type and the id.
        if (tagChatType.equals("1")) {//单聊
            chatFragment.setArguments(getIntent().getExtras());
        } else if (tagChatType.equals("2")) {//群聊
            args.putInt(EaseConstant.EXTRA_CHAT_TYPE, EaseConstant.CHATTYPE_GROUP);
            args.putString(EaseConstant.EXTRA_USER_ID, toChatUsername);
            chatFragment.setArguments(args);

        }
        // commit only schedules the add, so the fragment's views are not available here; onResume
        // looks them up instead.
        getSupportFragmentManager().beginTransaction().add(R.id.container, chatFragment).commit();
    }

    /**
     * Binds only the two counters that getGroupData and the Redis handler write; every other
     * overlay view is bound on the first onResume.
     */
    private void initView() {
        text_account = (TextView) findViewById(R.id.text_account);
        text_count_num = (TextView) findViewById(R.id.text_count_num);
    }

    /**
     * Posts the group id and reads the "member" array, whose first element is taken as the room
     * owner and the rest as viewers. With 5 members the counter shows 4. It relies on views bound
     * in onResume, which is where it is called from. On failure nothing changes.
     */
    private void getGroupData() {
        String params = "groupId=" + toChatUsername;
        Helper.postJsonRequest(this, HttpURl.GET_GROUP_USER, params, false, "", new RequestListener() {
            @Override
            public void onComplete(JSONObject result) {
                try {
                    String json = result.getJSONArray("member").toString();
                    // This replaces arrUser with a new list; showGroupData then wraps that same
                    // list in its adapter, and later Redis updates refill it in place.
                    arrUser = (ArrayList<Users>) JSON.parseArray(json, Users.class);
                    anchorInfo = arrUser.get(0);
                    arrUser.remove(0);
                    // The cached JSON still includes the owner, because it is saved from the raw
                    // array rather than from the trimmed list.
                    SPFUtil.putValue(ChatActivity.this, "D4P", "liveGroupUser", json);
                    text_shadow_drill.setText(anchorInfo.getBrilliant());
                    text_count_num.setText("直播Live\n" + arrUser.size());
                    text_account.setText("影号：" + anchorInfo.getUserId());
                    // Store the owner's id on the head view, for the head click and for the heart
                    // sent on a praise message.
                    ima_head.setTag(anchorInfo.getUserId());
                    NetworkImageSet.setNetworkImage(ChatActivity.this, anchorInfo.getSmallHeadImage(), ima_head);
                    showGroupData();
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
     * Refuses the current user's own id with a toast. Otherwise it posts the pair, and on success
     * it relabels the button; a failed request is ignored.
     */
    private void addFriend(String friendId) {
        if (PublicMethod.getUserId(ChatActivity.this).equals(friendId)) {
            Helper.showToast(ChatActivity.this, "不能添加自己");
        } else {
            String params = "userId=" + PublicMethod.getUserId(ChatActivity.this) + "&friendUserId=" + friendId;
            Helper.postJsonRequest(ChatActivity.this, HttpURl.ADD_FRIENDS, params, true, "", new RequestListener() {
                @Override
                public void onComplete(JSONObject result) {
                    Helper.showToast(ChatActivity.this, "添加成功");
                    btn_add_friend.setText("好友");
                }

                @Override
                public void onFail(String code) {
                }
            });
        }
    }

    /**
     * Blacklists the current chat peer and closes the screen once the server confirms.
     */
    private void addBlack() {
        String params = "userId=" + PublicMethod.getUserId(this) + "&friendUserId=" + toChatUsername;
        Helper.postJsonRequest(this, HttpURl.ADD_BLACK, params, false, "", new RequestListener() {

            @Override
            public void onComplete(JSONObject result) {
                Helper.showToast(ChatActivity.this, "成功添加黑名单");
                finish();
            }

            @Override
            public void onFail(String code) {
            }
        });
    }

    /**
     * Clears the card's and the add-friend button's tags before the request. A private-chat tap
     * before the reply arrives then finds no user, and onClick catches the resulting
     * NullPointerException; an add-friend tap does nothing.
     */
    private void selectUserInfo(String userId) {
        // The current user's id is sent as friendFlag; in the reply, a friendFlag of "0" makes the
        // button offer adding a friend.
        String params = "userId=" + userId + "&friendFlag=" + PublicMethod.getUserId(this);
        btn_anchor_det.setTag(null);
        btn_add_friend.setTag(null);
        Helper.postJsonRequest(this, HttpURl.GET_USER_INFO, params, false, "", new RequestListener() {
            @Override
            public void onComplete(JSONObject result) {
                try {
                    Users userInfo = JSON.parseObject(result.getJSONObject("result").toString(), Users.class);
                    // The card's tag is set before the views are filled, so the private-chat
                    // button works even if a later line throws.
                    btn_anchor_det.setTag(userInfo);
                    NetworkImageSet.setNetworkImage(ChatActivity.this, userInfo.getSmallHeadImage(), ima_anchor_head);
                    text_anchor_name.setText(userInfo.getNikName());
                    text_anchor_det.setText(userInfo.getSign());
                    // Any sex string that contains 男 shows the boy icon; every other value shows
                    // the girl icon.
                    iv_sex.setImageResource(userInfo.getSex().indexOf("男") >= 0 ? R.drawable.boy : R.drawable.girl);
                    text_friends.setText(userInfo.getMyFriendCount() + "\n好友");
                    text_fans.setText(userInfo.getMyFans() + "\n粉丝");
                    text_gift.setText(userInfo.getMyShouGift() + "\n礼物");
                    text_gifts.setText(userInfo.getMySongGift() + "\n送礼");
                    btn_add_friend.setTag(userInfo);
                    // "0" shows the add-friend label, and any other value shows the friend label;
                    // a null flag would throw here.
                    btn_add_friend.setText(userInfo.getFriendFlag().equals("0") ? "加好友" : "好友");
                    String gradeStr = userInfo.getGrade();
                    tv_grade_number.setText(gradeStr);
                    // Grade numbers map to icons out of array order: 1–4 → [5], 5–9 → [4], 10–14 →
                    // [6], 15–19 → [0], 20–24 → [3], 25–29 → [1], 30–31 → [2]. For example "22" →
                    // icon_chat_grade4. Any other string leaves the previous background in place.
                    if (gradeStr.equals("15") || gradeStr.equals("16") || gradeStr.equals("17") || gradeStr.equals("18") || gradeStr.equals("19")) {
                        ima_grade.setBackgroundResource(gradeType2[0]);
                    } else if (gradeStr.equals("25") || gradeStr.equals("26") || gradeStr.equals("27") || gradeStr.equals("28") || gradeStr.equals("29")) {
                        ima_grade.setBackgroundResource(gradeType2[1]);
                    } else if (gradeStr.equals("30") || gradeStr.equals("31")) {
                        ima_grade.setBackgroundResource(gradeType2[2]);
                    } else if (gradeStr.equals("20") || gradeStr.equals("21") || gradeStr.equals("22") || gradeStr.equals("23") || gradeStr.equals("24")) {
                        ima_grade.setBackgroundResource(gradeType2[3]);
                    } else if (gradeStr.equals("5") || gradeStr.equals("6") || gradeStr.equals("7") || gradeStr.equals("8") || gradeStr.equals("9")) {
                        ima_grade.setBackgroundResource(gradeType2[4]);
                    } else if (gradeStr.equals("1") || gradeStr.equals("2") || gradeStr.equals("3") || gradeStr.equals("4")) {
                        ima_grade.setBackgroundResource(gradeType2[5]);
                    } else if (gradeStr.equals("10") || gradeStr.equals("11") || gradeStr.equals("12") || gradeStr.equals("13") || gradeStr.equals("14")) {
                        ima_grade.setBackgroundResource(gradeType2[6]);
                    }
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
     * Builds a new adapter over the current arrUser each time it runs. Because Redis updates clear
     * and refill that same list object, notifyDataSetChanged is enough to refresh the gallery
     * afterwards.
     */
    private void showGroupData() {
        System.out.println("请求来了");

        adapter = new LazyAdapter(this, arrUser) {
            @Override
            public View layoutView(ArrayList<?> list, int position, View view) {
                // Reuses a recycled view when one is offered and inflates item_image only for new
                // positions.
                View vv = null;
                if (view == null) {
                    vv = getLayoutInflater().inflate(R.layout.item_image, null);
                } else {
                    vv = view;
                }
                ImageView iv_menu_bg = (ImageView) vv.findViewById(R.id.iv_menu_bg);
                ImageView ima_grade = (ImageView) vv.findViewById(R.id.ima_grade);
                // Same grade buckets as selectUserInfo, applied to gradeType1. A recycled view
                // whose grade matches no bucket keeps the icon of the item it showed before.
                if (arrUser.get(position).getGrade().equals("15") || arrUser.get(position).getGrade().equals("16") || arrUser.get(position).getGrade().equals("17") || arrUser.get(position).getGrade().equals("18") || arrUser.get(position).getGrade().equals("19")) {
                    ima_grade.setBackgroundResource(gradeType1[0]);
                } else if (arrUser.get(position).getGrade().equals("25") || arrUser.get(position).getGrade().equals("26") || arrUser.get(position).getGrade().equals("27") || arrUser.get(position).getGrade().equals("28") || arrUser.get(position).getGrade().equals("29")) {
                    ima_grade.setBackgroundResource(gradeType1[1]);
                } else if (arrUser.get(position).getGrade().equals("30") || arrUser.get(position).getGrade().equals("31")) {
                    ima_grade.setBackgroundResource(gradeType1[2]);
                } else if (arrUser.get(position).getGrade().equals("20") || arrUser.get(position).getGrade().equals("21") || arrUser.get(position).getGrade().equals("22") || arrUser.get(position).getGrade().equals("23") || arrUser.get(position).getGrade().equals("24")) {
                    ima_grade.setBackgroundResource(gradeType1[3]);
                } else if (arrUser.get(position).getGrade().equals("5") || arrUser.get(position).getGrade().equals("6") || arrUser.get(position).getGrade().equals("7") || arrUser.get(position).getGrade().equals("8") || arrUser.get(position).getGrade().equals("9")) {
                    ima_grade.setBackgroundResource(gradeType1[4]);
                } else if (arrUser.get(position).getGrade().equals("1") || arrUser.get(position).getGrade().equals("2") || arrUser.get(position).getGrade().equals("3") || arrUser.get(position).getGrade().equals("4")) {
                    ima_grade.setBackgroundResource(gradeType1[5]);
                } else if (arrUser.get(position).getGrade().equals("10") || arrUser.get(position).getGrade().equals("11") || arrUser.get(position).getGrade().equals("12") || arrUser.get(position).getGrade().equals("13") || arrUser.get(position).getGrade().equals("14")) {
                    ima_grade.setBackgroundResource(gradeType1[6]);
                }
                NetworkImageSet.setNetworkImage(ChatActivity.this, arrUser.get(position).getSmallHeadImage(), iv_menu_bg);
                // The click listener reads the member from this tag rather than from the position.
                vv.setTag(arrUser.get(position));
                return vv;
            }
        };
        gallery.setAdapter(adapter);
        gallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Opens the user card, starts loading that member's details, and removes any
                // full-screen gift view so the card is not covered.
                btn_anchor_det.setVisibility(View.VISIBLE);
                Users users = (Users) view.getTag();
                selectUserInfo(users.getUserId());
                try {
                    relative_gif.removeAllViews();
                } catch (Exception e) {
                }
            }
        });
    }

    //================================
    public void registerMessageReceiver() {
        // Created on the thread that calls this method, which is the main thread when called from
        // onResume, so every message that RedisThread forwards is handled there and may touch
        // views.
        final Handler han = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                System.out.println("请求测试Jedis值：" + msg.obj.toString());
                String messge = msg.obj.toString();
                try {
                    JSONObject jsonObject = new JSONObject(messge);
                    System.out.println("请求过来吧:" + jsonObject.toString());
                    // Both tags carry the full member list in "groupArr". The list is refilled in
                    // place and split the same way as in getGroupData: the first entry is the
                    // owner and the rest are counted.
                    if ("updataGroupAllUser".equals(jsonObject.getString("tag")) || "addGroupUser".equals(jsonObject.getString("tag"))) {
                        arrUser.clear();
                        String json = jsonObject.getJSONArray("groupArr").toString();
                        SPFUtil.putValue(ChatActivity.this, "D4P", "liveGroupUser", json);
                        arrUser.addAll((ArrayList<Users>) JSON.parseArray(json, Users.class));
                        anchorInfo = arrUser.get(0);
                        arrUser.remove(0);
                        try {
                            // The adapter is still null if the member request has not answered
                            // yet; the exception is swallowed, and the gallery picks up the list
                            // when showGroupData runs.
                            adapter.notifyDataSetChanged();
                        } catch (Exception e) {
                        }
                        text_shadow_drill.setText(anchorInfo.getBrilliant());
                        text_count_num.setText("直播Live\n" + arrUser.size());
                    } else if ("showGiftAnimation".equals(jsonObject.getString("tag"))) {
                        Gift gift = JSON.parseObject(jsonObject.getJSONObject("json").toString(), Gift.class);
                        text_shadow_drill.setText(gift.getBrilliant());
                        // A "1" gift with the same sender and gift name as an existing entry only
                        // adds to that entry's count, and the running counter keeps climbing to
                        // the new total. For example, an entry at 3 plus an incoming 2 counts on
                        // up to 5. An unmatched gift is appended and offered to a free slot.
                        if (gift.getRepeating().equals("1")) {
                            for (int i = 0; i < arrAnimationGift.size(); i++) {
                                if (gift.getName().equals(arrAnimationGift.get(i).getName()) && gift.getGiftName().equals(arrAnimationGift.get(i).getGiftName())) {
                                    arrAnimationGift.get(i).setCount(arrAnimationGift.get(i).getCount() + gift.getCount());
                                    return;
                                }
                            }
                            arrAnimationGift.add(gift);
                            //开始显示==============================
                            show();
                            //==================================
                        } else if (gift.getRepeating().equals("0")) {
                            // A "0" gift joins the full-screen queue; if one is already playing,
                            // it is shown when the current one ends.
                            arrAnimationMaxGift.add(gift);
                            showWLGIF();
                        }
                    } else if ("showChannelDotPraise".equals(jsonObject.getString("tag"))) {
                        // Passes the anchor's user id that getGroupData stores as the ima_head tag, null
                        // until it has answered; type 1 only draws the heart and does not use it.
                        PublicMethod.showLove(ChatActivity.this, id_root_view, toChatUsername, 1, String.valueOf(ima_head.getTag()));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        };
        // subscribe blocks for as long as the subscription lasts, so it runs on its own thread.
        // Any failure is swallowed, which leaves the room without live updates but otherwise
        // working.
        new Thread(new Runnable() {
            public void run() {
                try {
                    jedis = JedisUtil.getJedis();
                    RedisThread handler = new RedisThread(han);
                    System.out.println("请求群ID：" + toChatUsername);
                    jedis.subscribe(handler, toChatUsername);
                } catch (Exception e) {
                }
            }
        }).start();
    }

    //===========================
    private void show() {
        // Fills the first free slot with the entry at tagAnimationIndex and tags the layout 1 or 2
        // so giftNumAdd knows which flag to release. When both slots are busy nothing happens, and
        // the index stays on that entry for the next call.
        if (tagIsShowAnimation[0] == 0) {
            System.out.println("请求跟踪1111：：" + tagAnimationIndex + "  ,  " + arrAnimationGift.size());
            showAnimation(animation_layout1, text_animation1, ima_animation1, text_user_name1, text_gift_name1, ima_gift1, tagAnimationIndex);
            tagAnimationIndex++;
            tagIsShowAnimation[0] = 1;
            animation_layout1.setTag(1);
        } else if (tagIsShowAnimation[1] == 0) {
            System.out.println("请求跟踪22222：：" + tagAnimationIndex + "  ,  " + arrAnimationGift.size());
            showAnimation(animation_layout2, text_animation2, ima_animation2, text_user_name2, text_gift_name2, ima_gift2, tagAnimationIndex);
            tagAnimationIndex++;
            tagIsShowAnimation[1] = 1;
            animation_layout2.setTag(2);
        } else {
            System.out.println("请求跟踪3333：：" + tagAnimationIndex + "  ,  " + arrAnimationGift.size());
        }
    }

    /**
     * Plays the head of the full-screen queue when the area's tag is "1". It marks the area "2",
     * loads the animation and optional sound, and after the gift's animation time plus 500 ms
     * removes it and recurses while the queue is non-empty. A time of "3000" clears the gift after
     * 3500 ms.
     */
    private void showWLGIF() {
        if (relative_gif.getTag().toString().equals("1")) {
            try {
                relative_gif.removeAllViews();
            } catch (Exception e) {
            }
            View view = getLayoutInflater().inflate(R.layout.item_gif, null);
            WebView webView = (WebView) view.findViewById(R.id.webview);
            TextView text_name = (TextView) view.findViewById(R.id.text_gift_name);
            relative_gif.addView(view);
            relative_gif.setTag("2");
            MyWebViewClient webViewClient = new MyWebViewClient();
            MyWebChromeClient chromeClient = new MyWebChromeClient();
            WebSettings webSettings = webView.getSettings();
            webSettings.setAppCacheEnabled(true);
            webView.setBackgroundColor(Color.TRANSPARENT);
            webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
            webSettings.setSupportZoom(true);
            webSettings.setBuiltInZoomControls(true);
            webSettings.setSavePassword(false);
            webSettings.setDisplayZoomControls(false);
            webSettings.setJavaScriptEnabled(true);
            // This second call is the one that takes effect, so the app cache ends up disabled.
            webSettings.setAppCacheEnabled(false);
            webSettings.setSupportZoom(true);
            webSettings.setBuiltInZoomControls(true);
            webSettings.setUserAgentString("mac os");
            webSettings.setDefaultTextEncodingName("utf-8");
            webView.setWebViewClient(webViewClient);
            webView.setWebChromeClient(chromeClient);
            System.out.println("请求礼物的地址：" + arrAnimationMaxGift.get(0).getGiftAnimation());
            text_name.setText(arrAnimationMaxGift.get(0).getName() + "送一" + arrAnimationMaxGift.get(0).getGiftName());
            String giftAnimation = arrAnimationMaxGift.get(0).getGiftAnimation();
            // Only http and https addresses are loaded. Any other value leaves the view blank, but
            // the name text and the removal timer still run.
            if (isWebUrl(giftAnimation)) {
                webView.loadUrl(giftAnimation);
            }
            // Sound plays only for an address longer than 10 characters, and only while the
            // activity has not been destroyed.
            if (arrAnimationMaxGift.get(0).getGiftVoice() != null && arrAnimationMaxGift.get(0).getGiftVoice().length() > 10) {
                System.out.println("请求成功成功成功成功成功。");
                if (!tagDestroy) {
                    // prepare blocks while it fetches the source, so playback is set up off the
                    // main thread.
                    new Thread() {
                        public void run() {
                            MediaPlayer mp = new MediaPlayer();
                            try {
                                mp.setDataSource(arrAnimationMaxGift.get(0).getGiftVoice());
                                mp.prepare();
                                // The player is released once the voice has played, or at once when it
                                // cannot be prepared.
                                mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                                    @Override
                                    public void onCompletion(MediaPlayer player) {
                                        player.release();
                                    }
                                });
                                mp.start();
                            } catch (IOException ex) {
                                Logger.getLogger(ChatActivity.class.getName()).log(Level.SEVERE, null, ex);
                                mp.release();
                            } catch (IllegalArgumentException ex) {
                                Logger.getLogger(ChatActivity.class.getName()).log(Level.SEVERE, null, ex);
                                mp.release();
                            } catch (IllegalStateException ex) {
                                Logger.getLogger(ChatActivity.class.getName()).log(Level.SEVERE, null, ex);
                                mp.release();
                            }
                        }
                    }.start();
                }
            }
            // The Handler field is initialised when this Thread object is built on the calling
            // main thread, so removing the gift and starting the next one run on the main thread.
            new Thread() {
                Handler h = new Handler() {
                    @Override
                    public void handleMessage(Message msg) {
                        super.handleMessage(msg);
                        try {
                            // Resets the flag before the recursive call, because showWLGIF draws
                            // nothing while the tag is "2".
                            relative_gif.setTag("1");
                            relative_gif.removeAllViews();
                            arrAnimationMaxGift.remove(0);
                            System.out.println("请求次数次数次数次数次数=======" + arrAnimationMaxGift.size());
                            if (arrAnimationMaxGift.size() > 0) {
                                showWLGIF();
                            }
                        } catch (Exception e) {
                        }
                    }
                };

                @Override
                public void run() {
                    try {
                        // The animation time must be a decimal string of milliseconds; the extra
                        // 500 ms keeps the gift on screen slightly longer.
                        Thread.sleep(Integer.parseInt(arrAnimationMaxGift.get(0).getGiftAnimationTime()) + 500);
                        Message m = h.obtainMessage();
                        m.sendToTarget();
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }.start();
        }
    }

    private static boolean isWebUrl(String url) {
        if (url == null) {
            return false;
        }
        String scheme = Uri.parse(url.trim()).getScheme();
        return "http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme);
    }

    private void showleijia() {
    }

    /**
     * Slides the slot in from the left by its own width over 300 ms. Filling it at the start marks
     * the entry's status 1, and any lookup failure is swallowed. When the slide ends, the counter
     * starts. Before the layout has been measured its width is 0, so the slot just appears.
     */
    private void showAnimation(final RelativeLayout rl, final TextView tv, final ImageView ima_user, final TextView text_user_name, final TextView text_gift_name, final ImageView ima_gift, final int tagIndex) {
        rl.setVisibility(View.VISIBLE);
        TranslateAnimation translateAnimation = new TranslateAnimation(-rl.getWidth(), 0, 0, 0);
        translateAnimation.setDuration(300);
        translateAnimation.setFillAfter(true);
        translateAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                try {
                    arrAnimationGift.get(tagIndex).setTagShowStatus(1);
                    NetworkImageSet.setNetworkImage(ChatActivity.this, arrAnimationGift.get(tagIndex).getSmallHeadImage(), ima_user);
                    text_user_name.setText(arrAnimationGift.get(tagIndex).getName());
                    text_gift_name.setText("送一" + arrAnimationGift.get(tagIndex).getGiftName());
                    NetworkImageSet.setNetworkImage(ChatActivity.this, arrAnimationGift.get(tagIndex).getGiftImage(), ima_gift);
                } catch (Exception e) {
                }
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                rl.clearAnimation();
                giftNumAdd(tagIndex, rl, tv);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        rl.startAnimation(translateAnimation);
    }

    /**
     * Counts the gift up on screen. Every 800 ms it shows "X" and the entry's giftNum, then raises
     * giftNum by one until it equals count. From a giftNum of 1 and a count of 3, it shows X1, X2,
     * X3 about 800 ms apart and then stops. After 2 s more it either restarts, if the count grew,
     * or frees the slot.
     */
    private void giftNumAdd(final int tagIndex, final RelativeLayout rl, final TextView tv) {
        rl.setVisibility(View.VISIBLE);
        // A one-element array, so the nested anonymous threads can switch the pulses off and on
        // again.
        final boolean[] isShowAnimation = new boolean[]{true};
        new Thread() {
            // Built while giftNumAdd runs on the main thread, either from onAnimationEnd or from
            // runOnUiThread, so each pulse updates the text on the main thread.
            Handler oneHan = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    super.handleMessage(msg);
                    tv.setText("X" + arrAnimationGift.get(tagIndex).getGiftNum());
                    // Each pulse shows the number at 50sp, then the inner handler drops it to 25sp
                    // and plays a 150 ms shrink about its centre.
                    tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 50);
                    new Thread() {
                        Handler han = new Handler() {
                            @Override
                            public void handleMessage(Message msg) {
                                super.handleMessage(msg);
                                tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 25);
                                AnimationSet animationSet = new AnimationSet(true);
                                ScaleAnimation scaleAnimation = new ScaleAnimation(1.0f, 0.5f, 1.0f, 0.5f, Animation.RELATIVE_TO_SELF,
                                        0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                                scaleAnimation.setDuration(150);
                                animationSet.addAnimation(scaleAnimation);
                                tv.startAnimation(animationSet);
                            }
                        };

                        @Override
                        public void run() {
                            super.run();
                            try {
                                Message m = new Message();
                                han.sendMessage(m);
                                sleep(30);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }
                    }.start();
                }
            };

            @Override
            public void run() {
                super.run();
                // Runs until the count is reached; the flag belongs to the gift entry, so a
                // restart sets it again before starting a new counting thread.
                while (arrAnimationGift.get(tagIndex).getIsWhile()) {
                    try {
                        if (isShowAnimation[0]) {
                            Message m = new Message();
                            oneHan.sendMessage(m);
                        }
                        Thread.sleep(800);
                        final int currentGiftNum = arrAnimationGift.get(tagIndex).getGiftNum();
                        System.out.println("请求跟踪：" + arrAnimationGift.get(tagIndex).getCount() + "  ,  " + currentGiftNum);
                        // The target is reached: counting stops and pulses are paused while a 2 s
                        // grace thread checks whether more of this gift arrived.
                        if (currentGiftNum == arrAnimationGift.get(tagIndex).getCount()) {
                            arrAnimationGift.get(tagIndex).setIsWhile(false);
                            isShowAnimation[0] = false;
                            new Thread() {
                                @Override
                                public void run() {
                                    super.run();
                                    try {
                                        sleep(2000);
                                        if (arrAnimationGift.get(tagIndex).getCount() > currentGiftNum) {
                                            // The restart goes through the main thread so that the
                                            // new thread's Handler binds to the main looper.
                                            runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    // The flag is set before the new counting thread
                                                    // starts, which reads it at once.
                                                    arrAnimationGift.get(tagIndex).setIsWhile(true);
                                                    giftNumAdd(tagIndex, rl, tv);
                                                    isShowAnimation[0] = true;
                                                }
                                            });
                                        } else {
                                            // Nothing more arrived: the entry is reset and marked
                                            // status 2, and the slot flag chosen by the layout's
                                            // tag (1 or 2, set in show) is released.
                                            arrAnimationGift.get(tagIndex).setIsWhile(false);
                                            arrAnimationGift.get(tagIndex).setGiftNum(1);
                                            arrAnimationGift.get(tagIndex).setTagShowStatus(2);
                                            if (Integer.parseInt(rl.getTag().toString()) == 1) {
                                                tagIsShowAnimation[0] = 0;
                                            } else if (Integer.parseInt(rl.getTag().toString()) == 2) {
                                                tagIsShowAnimation[1] = 0;
                                            }
                                            System.out.println("请求回来" + tagIndex + "：  ,  " + arrAnimationGift.size());

                                            // Hides the slot, then offers it to the first entry
                                            // whose status is 3. If both slots are now free, the
                                            // list and the index are reset for the next run of
                                            // gifts.
                                            runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    rl.setVisibility(View.INVISIBLE);
                                                    System.out.print("请求数据的所有元素：");
                                                    for (int i = 0; i < arrAnimationGift.size(); i++) {
                                                        System.out.print(arrAnimationGift.get(i).getTagShowStatus() + "      ,     ");
                                                        if (arrAnimationGift.get(i).getTagShowStatus() == 3) {
                                                            show();
                                                            break;
                                                        }
                                                    }
                                                    if (tagIsShowAnimation[0] == 0 && tagIsShowAnimation[1] == 0) {
                                                        arrAnimationGift.clear();
                                                        tagAnimationIndex = 0;
                                                    }
                                                }
                                            });
                                        }
                                        // Pulses are switched back on in both outcomes, ready for
                                        // the restarted counter or for the slot's next gift.
                                        isShowAnimation[0] = true;
                                    } catch (InterruptedException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }.start();
                        } else {
                            // Each tick raises the shown number by exactly one, however large the
                            // pending count is.
                            arrAnimationGift.get(tagIndex).setGiftNum(currentGiftNum + 1);
                        }
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        }.start();

    }
    //==============================

    @Override
    protected void onDestroy() {
        // Every teardown step below sits in its own try block, so a missing object for the current
        // role does not stop the later steps.
        try {
            unregisterReceiver(mMessageReceiver);
        } catch (Exception e) {
        }
        super.onDestroy();
        // A screen reopened by onNewIntent has already taken the handle.
        if (activityInstance == this) {
            activityInstance = null;
        }
        try {
            // Only role "2" has an Audience; for other roles this throws and is ignored.
            audience.mVideoView.stopPlayback();
        } catch (Exception e) {
        }
        // Stops any later full-screen gift from starting its sound.
        tagDestroy = true;
        try {
            // A streamer reports the room offline with online=0; a viewer asks the server to drop
            // them from the group. Both then delete the local conversation for this group.
            if (tagAnchorOrAudienceOrNormal.equals("1")) {
                String params = "title=" + null + "&userId=" + PublicMethod.getUserId(this) + "&online=0";
                Helper.postJsonRequest(this, HttpURl.UPDATA_LIVE, params, false, "", new RequestListener() {
                    @Override
                    public void onComplete(JSONObject result) {

                    }

                    @Override
                    public void onFail(String code) {

                    }
                });
                EMClient.getInstance().chatManager().deleteConversation(toChatUsername, true);
            } else if (tagAnchorOrAudienceOrNormal.equals("2")) {
                String parameter = "userId=" + PublicMethod.getUserId(this) + "&groupId=" + toChatUsername;
                Helper.postJsonRequest(this, HttpURl.DELETE_GROUP_USER, parameter, false, "", new RequestListener() {
                    @Override
                    public void onComplete(JSONObject result) {

                    }

                    @Override
                    public void onFail(String code) {

                    }
                });
                EMClient.getInstance().chatManager().deleteConversation(toChatUsername, true);
            }
        } catch (Exception e) {
        }
        try {
            // Null when the subscriber thread never obtained a connection.
            jedis.close();
        } catch (NullPointerException e) {
        }
        try {
            mCameraStreamingManager.destroy();
        } catch (NullPointerException e) {
        }
    }

    /**
     * Makes the overlay setup in onResume run once per instance, on its first resume, when the
     * fragment's view already exists.
     */
    boolean isShow = false;

    @Override
    protected void onResume() {
        super.onResume();
        isForeground = true;
        try {
            // The role is saved before Audience is touched, so it is stored for every role; for
            // non-viewers the NullPointerException skips only the playback lines.
            SPFUtil.putValue(this, "D4P", "tagAnchorOrAudienceOrNormal", tagAnchorOrAudienceOrNormal);
            audience.mIsActivityPaused = false;
            audience.mVideoView.start();
        } catch (NullPointerException e) {
        }
        try {
            mCameraStreamingManager.resume();
        } catch (NullPointerException e) {
        }
        if (!isShow) {
            isShow = true;
            // Both live roles share the overlay and the Redis subscription; role "3" only
            // configures the title bar and the more menu.
            if (tagAnchorOrAudienceOrNormal.equals("1") || tagAnchorOrAudienceOrNormal.equals("2")) {//红点聊天
                registerMessageReceiver();
                gallery = (Gallery) findViewById(R.id.gallery);
                btn_beauty = (Button) chatFragment.getView().findViewById(R.id.btn_beauty);
                // Looked up only when unset, so an existing reference is kept.
                if (btn_gift == null) {
                    btn_gift = (Button) chatFragment.getView().findViewById(R.id.btn_gift);
                }
                btn_flip = (Button) chatFragment.getView().findViewById(R.id.btn_flip);
                text_shadow_drill = (TextView) findViewById(R.id.text_shadow_drill);
                animation_layout1 = (RelativeLayout) findViewById(R.id.animation_layout1);
                animation_layout2 = (RelativeLayout) findViewById(R.id.animation_layout2);
                ima_animation1 = (ImageView) findViewById(R.id.ima_animation1);
                ima_animation2 = (ImageView) findViewById(R.id.ima_animation2);
                text_animation1 = (TextView) findViewById(R.id.text_animation1);
                text_animation2 = (TextView) findViewById(R.id.text_animation2);
                relative_gif = (RelativeLayout) findViewById(R.id.relative_gif);
                // The subscription above already runs, but its messages are handled on this same
                // main thread, so none can arrive before these lookups and this free-area tag are
                // in place.
                relative_gif.setTag("1");
                text_user_name1 = (TextView) findViewById(R.id.text_user_name1);
                text_user_name2 = (TextView) findViewById(R.id.text_user_name2);
                text_gift_name1 = (TextView) findViewById(R.id.text_gift_name1);
                text_gift_name2 = (TextView) findViewById(R.id.text_gift_name2);
                ima_gift1 = (ImageView) findViewById(R.id.ima_gift1);
                ima_gift2 = (ImageView) findViewById(R.id.ima_gift2);
                container = (FrameLayout) findViewById(R.id.container);
                id_root_view = (RelativeLayout) findViewById(R.id.id_root_view);
                btn_close = (Button) chatFragment.getView().findViewById(R.id.btn_close);
                ima_head = (ImageView) findViewById(R.id.ima_head);
                btn_anchor_det = (LinearLayout) findViewById(R.id.btn_anchor_det);
                btn_anchor_det_close = (Button) findViewById(R.id.btn_anchor_det_close);
                ima_anchor_head = (ImageView) findViewById(R.id.ima_anchor_head);
                text_anchor_name = (TextView) findViewById(R.id.text_anchor_name);
                text_anchor_det = (TextView) findViewById(R.id.text_anchor_det);
                ima_grade = (ImageView) findViewById(R.id.ima_grade);
                iv_sex = (ImageView) findViewById(R.id.iv_sex);
                tv_grade_number = (TextView) findViewById(R.id.tv_grade_number);
                text_friends = (TextView) findViewById(R.id.text_friends);
                text_fans = (TextView) findViewById(R.id.text_fans);
                text_gift = (TextView) findViewById(R.id.text_gift);
                text_gifts = (TextView) findViewById(R.id.text_gifts);
                btn_chat = (Button) findViewById(R.id.btn_chat);
                btn_add_friend = (Button) findViewById(R.id.btn_add_friend);
                //单击监听=============================================
                btn_chat.setOnClickListener(this);
                btn_add_friend.setOnClickListener(this);
                btn_anchor_det_close.setOnClickListener(this);
                btn_anchor_det.setOnClickListener(this);
                ima_head.setOnClickListener(this);
                btn_close.setOnClickListener(this);
                btn_gift.setOnClickListener(this);
                btn_beauty.setOnClickListener(this);
                btn_flip.setOnClickListener(this);
                // The streamer loses the gift button; a viewer loses the beauty and camera-flip
                // buttons.
                if (tagAnchorOrAudienceOrNormal.equals("1")) {
                    btn_gift.setVisibility(View.GONE);
                } else {
                    btn_beauty.setVisibility(View.GONE);
                    btn_flip.setVisibility(View.GONE);
                }
                // Requested only after every view it writes has been bound above.
                getGroupData();
            } else if ("3".equals(tagAnchorOrAudienceOrNormal)) {//单聊
                // In a group chat the right-hand menu is hidden, although its icon and click
                // handler are still set up below.
                if (tagChatType.equals("2")) {//群聊
                    RelativeLayout right_layout = (RelativeLayout) chatFragment.getView().findViewById(R.id.right_layout);
                    right_layout.setVisibility(View.GONE);
                }
                ((EaseTitleBar) (chatFragment.getView().findViewById(R.id.title_bar))).setTitle(getIntent().getExtras().getString("nickname"));
                RelativeLayout right_btn = (RelativeLayout) chatFragment.getView().findViewById(R.id.right_layout);
                ((ImageView) chatFragment.getView().findViewById(R.id.right_image)).setImageResource(R.drawable.icon_more);
                // Opens a dialog whose only option blacklists the peer; tapping outside dismisses
                // it.
                right_btn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        final Dialog dialog = new Dialog(ChatActivity.this, R.style.MyDialog);// 创建自定义样式dialog
                        dialog.setContentView(R.layout.view_more);// 设置布局
                        TextView add_black_list = (TextView) dialog.findViewById(R.id.add_black_list);
                        add_black_list.setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                // The dialog closes first; addBlack then finishes the screen once
                                // the server confirms.
                                dialog.cancel();
                                addBlack();
                            }
                        });
                        dialog.setCanceledOnTouchOutside(true);
                        dialog.show();
                    }
                });
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Mirrors onResume: viewers pause playback and set their pause flag, the streamer pauses
        // streaming, and each step ignores the role it does not apply to.
        isForeground = false;
        try {
            audience.mToast = null;
            audience.mIsActivityPaused = true;
            audience.mVideoView.pause();
        } catch (NullPointerException e) {
        }
        try {
            mCameraStreamingManager.pause();
        } catch (NullPointerException e) {
        }
    }

    @Override
    public void onStateChanged(int state, Object extra) {
        // State 1 is the READY state in the comment below. startStreaming runs on a worker thread,
        // and the null check covers roles that never created a manager.
        switch (state) {
            case 1:
                // start streaming when READY
                new Thread(new Runnable() {
                    @Override
                    public void run() {

                        if (mCameraStreamingManager != null) {
                            mCameraStreamingManager.startStreaming();
                        }
                    }
                }).start();
                break;
            default:
                break;
        }

    }

    @Override
    public boolean onStateHandled(int state, Object extra) {
        // Reports every state as not handled by this activity.
        return false;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // An intent for the same chat id is passed on as usual. One for a different id closes this
        // screen and starts a new one with that intent; onDestroy then leaves activityInstance to
        // the new screen.
        String username = intent.getStringExtra(EaseConstant.EXTRA_USER_ID);
        if (toChatUsername.equals(username))
            super.onNewIntent(intent);
        else {
            finish();
            startActivity(intent);
        }

    }

    @Override
    public void onBackPressed() {
        // Back presses are handed to the fragment so it can handle them first.
        chatFragment.onBackPressed();
    }

    public String getToChatUsername() {
        return toChatUsername;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result code 2 triggers a reload of the current user's coin balance into the viewer's
        // money label; for other roles the Audience is null and the failure is swallowed.
        if (resultCode == 2) {
            String params = "userId=" + PublicMethod.getUserId(this);
            Helper.postJsonRequest(this, HttpURl.GET_USER_INFO, params, false, "", new RequestListener() {
                @Override
                public void onComplete(JSONObject result) {
                    try {
                        audience.text_money.setText(result.getJSONObject("result").getString("coin"));
                    } catch (Exception e) {
                    }
                }

                @Override
                public void onFail(String code) {

                }
            });
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first key-down of a back press acts. The streamer must confirm closing the live
        // room, while every other role closes at once; either way the event is consumed.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
            if (tagAnchorOrAudienceOrNormal.equals("1")) {
                Helper.showIsOkDialog(this, "确定", "取消", "", "确定要关闭直播吗？", new RequestListener() {
                    @Override
                    public void onComplete(JSONObject result) {
                        finish();
                    }

                    @Override
                    public void onFail(String code) {
                    }
                });
            } else {
                finish();
            }
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    public void onClick(View v) {
        // Beauty hides the first gift banner and posts an empty message to the Anchor's handler.
        if (v == btn_beauty) {//美颜
            animation_layout1.setVisibility(View.GONE);
            anchor.handler.sendMessage(new Message());
        } else if (v == btn_flip) {//翻转摄像头
            anchor.setCameraFlip();
        } else if (v == btn_close) {//关闭
            Helper.showIsOkDialog(this, "确定", "取消", "", "确定要关闭直播吗？", new RequestListener() {
                @Override
                public void onComplete(JSONObject result) {
                    finish();
                }

                @Override
                public void onFail(String code) {
                }
            });
        } else if (v == btn_anchor_det) {//全屏关闭
            btn_anchor_det.setVisibility(View.GONE);
        } else if (v == btn_anchor_det_close) {//全屏关闭
            btn_anchor_det.setVisibility(View.GONE);
        } else if (v == ima_head) {//主播头像单击
            // Only viewers open the card from the owner's head; this needs getGroupData to have
            // stored the id first.
            if ("2".equals(tagAnchorOrAudienceOrNormal)) {
                btn_anchor_det.setVisibility(View.VISIBLE);
                selectUserInfo(ima_head.getTag().toString());
            }
        } else if (v == btn_chat) {//私聊
            try {
                // Passes "3" as the role to both MyApp and the preferences before starting the
                // private chat, so a screen that reads the role opens as a plain chat.
                Users users = (Users) btn_anchor_det.getTag();
                if (PublicMethod.getUserId(ChatActivity.this).equals(users.getUserId())) {
                    Helper.showToast(ChatActivity.this, "不能私信自己");
                } else {
                    Intent intent = new Intent(ChatActivity.this, PrivateChatActivity.class);
                    intent.putExtra(EaseConstant.EXTRA_USER_ID, users.getUserId());
                    intent.putExtra("nickname", users.getNikName());
                    intent.putExtra("tagChatType", "1");
                    intent.putExtra("tagAnchorOrAudience", tagAnchorOrAudienceOrNormal);
                    ((MyApp) getApplication()).setTagAnchorOrAudienceOrNormal("3");
                    SPFUtil.putValue(ChatActivity.this, "D4P", "tagAnchorOrAudienceOrNormal", "3");
                    startActivity(intent);
                    btn_anchor_det.setVisibility(View.GONE);
                }
            } catch (NullPointerException e) {
                e.printStackTrace();
            }
        } else if (v == btn_add_friend) {//加好友
            Users users = (Users) btn_add_friend.getTag();
            // The user was stored on this button by selectUserInfo, null until it has answered.
            if (users != null) {
                addFriend(users.getUserId());
            }

        }
    }
}
