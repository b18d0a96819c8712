/*
 * Shows the signed-in user's profile and account rows. onCreate binds the views, shows the app
 * version, builds the picture dialog, wires the click handlers and fetches the user record that
 * fills the texts and icons. Changing the avatar runs as a chain. The picture dialog returns a
 * bitmap, and getToken uploads its PNG bytes. getToken then calls itself again for a scaled JPEG,
 * and updateImage sends both stored names to the server and reloads the screen. Logout calls the
 * server first, then the chat client, then finishes each activity tracked in MyApp, which this
 * activity joins in onCreate and leaves in onDestroy.
 */
package com.d4p.ypp.activity.main;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.DorreFen.NetworkImageSet;
import com.alibaba.fastjson.JSON;
import com.d4p.ypp.R;
import com.d4p.ypp.activity.home.RechargeActivity;
import com.d4p.ypp.activity.my.AttestationActivity;
import com.d4p.ypp.activity.my.UserInfoActivity;
import com.d4p.ypp.entity.Users;
import com.d4p.ypp.util.BitmapUtil;
import com.d4p.ypp.util.Helper;
import com.d4p.ypp.util.HttpURl;
import com.d4p.ypp.util.PictureDialog;
import com.d4p.ypp.util.PublicMethod;
import com.hyphenate.easeui.utils.RequestListener;
import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMClient;
import com.hyphenate.easeui.utils.SPFUtil;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UploadManager;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as the single click listener for the avatar, edit icon, account rows and logout, and as
 * the swipe-to-refresh listener.
 */
public class MyActivity extends Activity implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener {
    /****
     * 个人资料页面
     *****/

    private ImageView iv_write, iv_sex, iv_icon, iv_grade;// 编辑资料，性别，用户头像，等级图标
    private RelativeLayout ll_me_money, ll_me_jewel, ll_me_grade, ll_me_movie, ll_me_fit, btn_logout, mLl_me_attestation, ll_me_offer, ll_me_play;// 用户余额，我的钻石，我的等级，我的看/用户剧，设置，退出，实名认证，TA的贡献，回放
    private TextView tv_fans, tv_follow, tv_jewel, mTv_usermessage, text_version, tv_play; // 粉丝，关注，钻石，个人签名，版本号，回放
    private TextView mTv_grade_number, tv_grade, tv_howmoney;//用户等级，用户等级，用户余额
    private TextView tv_number, tv_username;// 用户号，用户名

    private ProgressDialog mProgressDialog;
    /**
     * Recreated each time initView runs. It also receives every onActivityResult call and has its
     * picture deleted in onDestroy.
     */
    private PictureDialog mPictureDialog;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private String serverImagePath = "";
    private Users userInfo = null;
    /**
     * Set while a delayed reload is pending, so repeated swipes within that second do not queue
     * extra reloads.
     */
    private boolean isRefresh = false;
    /**
     * Index 0 receives the name of the uploaded original image and index 1 the name of the scaled
     * copy; updateImage sends both once the second upload succeeds.
     */
    String[] imageNames = {"", ""};// 上传后的原图名和压缩图名


    /**
     * onClick builds its web rows from HttpURl.HOST plus one of these paths plus
     * "?userId=<id>&isWho=android&", and passes the result to WebActivity as the "url" extra.
     */
    public static final String USERMONEY = "indexmyInfoYb.w";  //用户余额
    public static final String USERJEWEL = "indexmyInfoShouYi.w";//用户钻石
    public static final String USERGRADE = "indexgrade.w";//用户等级
    public static final String USERMOVIE = "indexmyInfoCinema.w";//用户 我的看/用跟我剧
    public static final String USERPLAY = "indexmyInfoPlayBack.w";//用户 回放 查询接口

    public static final String USEROFFER = "indexmyInfoContribution.w";//TA的贡献
    public static final String USERFIT = "indexsetting.w"; //用户设置;
    public static final String USERWRITE = "indexmyInfoChange.w";//用户资料

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my);
        ((MyApp) getApplication()).arrActivity.add(this);

        iv_write = (ImageView) findViewById(R.id.iv_write);
        iv_sex = (ImageView) findViewById(R.id.iv_sex);
        iv_icon = (ImageView) findViewById(R.id.civ_icon);
        iv_grade = (ImageView) findViewById(R.id.iv_grade);
        tv_number = (TextView) findViewById(R.id.tv_number);
        tv_username = (TextView) findViewById(R.id.tv_username);
        tv_howmoney = (TextView) findViewById(R.id.tv_howmoney);

        text_version = (TextView) findViewById(R.id.text_version);
        PackageManager pm = getPackageManager();
        try {
            // Flags 0 request the basic package info, which is enough for versionName.
            PackageInfo packageInfo = pm.getPackageInfo(getPackageName(), 0);
            String versionName = packageInfo.versionName;
            /**更新后不用改  都获得**/
            text_version.setText("版本号:" + versionName);
        } catch (PackageManager.NameNotFoundException e) {
            // If the package lookup fails, the version text keeps whatever the layout defines.
            e.printStackTrace();
        }

        tv_fans = (TextView) findViewById(R.id.tv_fans);
        tv_follow = (TextView) findViewById(R.id.tv_follow);
        tv_jewel = (TextView) findViewById(R.id.tv_jewel);
        mTv_usermessage = (TextView) findViewById(R.id.tv_usermessage);
        mTv_grade_number = (TextView) findViewById(R.id.tv_grade_number);
        ll_me_money = (RelativeLayout) findViewById(R.id.ll_me_money);
        ll_me_jewel = (RelativeLayout) findViewById(R.id.ll_me_jewel);
        ll_me_grade = (RelativeLayout) findViewById(R.id.ll_me_grade);
        ll_me_movie = (RelativeLayout) findViewById(R.id.ll_me_movie);
        ll_me_fit = (RelativeLayout) findViewById(R.id.ll_me_fit);
        mLl_me_attestation = (RelativeLayout) findViewById(R.id.ll_me_attestation);//用户实名认证
        btn_logout = (RelativeLayout) findViewById(R.id.btn_logout);
        mSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh);
        // Swipes call onRefresh below, which reloads through initData.
        mSwipeRefreshLayout.setOnRefreshListener(this);
        mSwipeRefreshLayout.setColorSchemeResources(R.color.colorAccent, R.color.colorPrimary, R.color.colorOrigen);

        // Every view field is bound above before this point, because the initData callback writes
        // straight into those views.
        initView();
        initEvent();
        initData();
    }

    private void initData() {
        // The request body is a form-style string carrying only the current user id.
        String str = "userId=" + PublicMethod.getUserId(this);
        Helper.postJsonRequest(this, HttpURl.GET_USER_INFO, str, false, "", new RequestListener() {
            @Override
            public void onComplete(JSONObject result) {
                try {
                    // The user object is expected under "result". A JSONException is printed and
                    // leaves the screen unchanged.
                    String json = result.getJSONObject("result").toString();
                    Users userInfo = JSON.parseObject(json, Users.class);

                    //本地缓存一下  小头像
                    SPFUtil.putValue(MyActivity.this, "D4P", "smallHeadImage", userInfo.getSmallHeadImage());

                    // Caching the small head image before filling the views lets other screens
                    // read it even if getUsersInfo throws.
                    getUsersInfo(userInfo);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFail(String code) {

            }
        });
    }

    private void getUsersInfo(Users userInfo) {
        // The avatar is loaded from the full-size headImage, not the small copy.
        NetworkImageSet.setNetworkImage(this, userInfo.getHeadImage(), iv_icon);
        tv_number.setText(userInfo.getUserId());
        tv_username.setText(userInfo.getNikName());
        tv_howmoney.setText(userInfo.getCoin());
        tv_fans.setText(userInfo.getMyFans());
        tv_follow.setText(userInfo.getMyMark());
        tv_jewel.setText(userInfo.getBrilliant());
        mTv_usermessage.setText(userInfo.getSign());

        // tv_grade is looked up here rather than in onCreate, so it is only bound once user data
        // has arrived.
        tv_grade = (TextView) findViewById(R.id.tv_grade);//等级数字

        //性别的显示
        if (userInfo.getSex().indexOf("男") >= 0) {
            // Any sex string containing that character selects the boy icon. Every other value,
            // including an empty one, selects the girl icon.
            iv_sex.setImageResource(R.drawable.boy);
        } else {
            iv_sex.setImageResource(R.drawable.girl);
        }
        //等级
        mTv_grade_number.setText(userInfo.getGrade());
        // Grades are compared as strings and grouped into bands: 1–4, 5–9, 10–14, 15–19, 20–24,
        // 25–29 and 30–31, each with its own icon. For example "12" falls into the third band. A
        // value outside "1".."31", such as "0" or "32", matches no branch and leaves tv_grade and
        // iv_grade as they were.
        if (userInfo.getGrade().equals("1") || userInfo.getGrade().equals("2") || userInfo.getGrade().equals("3") || userInfo.getGrade().equals("4")) {
            tv_grade.setText(userInfo.getGrade());
            iv_grade.setImageResource(R.drawable.grade_qisi);
        } else if (userInfo.getGrade().equals("5") || userInfo.getGrade().equals("6") || userInfo.getGrade().equals("7") || userInfo.getGrade().equals("8") || userInfo.getGrade().equals("9")) {
            tv_grade.setText(userInfo.getGrade());
            iv_grade.setImageResource(R.drawable.grade_nanjue2);
        } else if (userInfo.getGrade().equals("10") || userInfo.getGrade().equals("11") || userInfo.getGrade().equals("12") || userInfo.getGrade().equals("13") || userInfo.getGrade().equals("14")) {
            tv_grade.setText(userInfo.getGrade());
            iv_grade.setImageResource(R.drawable.grade_zijue);
        } else if (userInfo.getGrade().equals("15") || userInfo.getGrade().equals("16") || userInfo.getGrade().equals("17") || userInfo.getGrade().equals("18") || userInfo.getGrade().equals("19")) {
            tv_grade.setText(userInfo.getGrade());
            iv_grade.setImageResource(R.drawable.grade_bojue);
        } else if (userInfo.getGrade().equals("20") || userInfo.getGrade().equals("21") || userInfo.getGrade().equals("22") || userInfo.getGrade().equals("23") || userInfo.getGrade().equals("24")) {
            tv_grade.setText(userInfo.getGrade());
            iv_grade.setImageResource(R.drawable.grade_houjue);
        } else if (userInfo.getGrade().equals("25") || userInfo.getGrade().equals("26") || userInfo.getGrade().equals("27") || userInfo.getGrade().equals("28") || userInfo.getGrade().equals("29")) {
            tv_grade.setText(userInfo.getGrade());
            iv_grade.setImageResource(R.drawable.grade_gongjue);
        } else if (userInfo.getGrade().equals("30") || userInfo.getGrade().equals("31")) {
            tv_grade.setText(userInfo.getGrade());
            iv_grade.setImageResource(R.drawable.grade_guowang);
        }
    }

    private void initEvent() {
        // Every listener goes to this activity's onClick, which dispatches on the view id.
        iv_icon.setOnClickListener(this);
        ll_me_money.setOnClickListener(this);
        ll_me_jewel.setOnClickListener(this);
        ll_me_grade.setOnClickListener(this);
        ll_me_movie.setOnClickListener(this);
        ll_me_fit.setOnClickListener(this);
        mLl_me_attestation.setOnClickListener(this);
        iv_write.setOnClickListener(this);
        btn_logout.setOnClickListener(this);
    }

    private void initView() {
        // Running initView again, as updateImage does, replaces both dialogs with new instances.
        mProgressDialog = new ProgressDialog(this);

        mPictureDialog = new PictureDialog(this);
        // Docks the picture chooser at the bottom of the window.
        mPictureDialog.getWindow().setGravity(Gravity.BOTTOM);
        // The dialog needs the activity, presumably so it can start the gallery or camera from it.
        // Results come back through onActivityResult below.
        mPictureDialog.setActivity(this);
    }

    /**
     * 展示dialog框供选择是 图库 还是 相机
     *
     * @param key 请求标识
     */
    public void showPictureDialog(final String key) {
        // The key is only printed and plays no further part in the upload.
        System.out.println("请求key:" + key);
        // Runs on the UI thread so showPictureDialog can be called from any thread.
        runOnUiThread(new Runnable() {//放在主线程
            @Override
            public void run() {
                mPictureDialog.setListener(new PictureDialog.ReturnBitmapPath() {
                    @Override
                    public void returnBitmapPath(String path, Bitmap bitmaps) {

                        ByteArrayOutputStream out = new ByteArrayOutputStream();
                        // PNG is lossless, so Android ignores the quality value of 80 here and the
                        // full bitmap is encoded.
                        bitmaps.compress(Bitmap.CompressFormat.PNG, 80, out);
                        // 本地图片上传七牛
                        getToken(out.toByteArray(), PublicMethod.getUserId(MyActivity.this), bitmaps, 1);
                    }
                });
                mPictureDialog.show();
            }
        });
    }

    /**
     * 获取七牛云token
     *
     * @param imageBytes
     * @param bitmapss            原始本地图
     * @param tagCompressImage（1原始，2压缩後图 ）
     */
    public void getToken(final byte[] imageBytes, final String key, final Bitmap bitmapss, final int tagCompressImage) {
        // Every call, including the second one for the scaled image, fetches a new upload token.
        String str = "userId=" + PublicMethod.getUserId(this);
        Helper.postJsonRequest(this, HttpURl.GET_QINIU_TOKEN, str, false, "", new RequestListener() {
            @Override
            public void onComplete(JSONObject result) {
                try {
                    // The token is read from the "token" field of the response. If it is missing,
                    // the catch below shows the failure toast.
                    UploadManager uploadManager = new UploadManager();

                    // The stored name is the user id followed directly by the current time in
                    // milliseconds, with no separator. For example, id "42" at 1500 ms gives
                    // "421500".
                    final String file_name = PublicMethod.getUserId(MyActivity.this) + new Date().getTime();//用图片userid和时间来拼字符串
                    uploadManager.put(imageBytes, file_name, result.getString("token"), new UpCompletionHandler() {
                        @Override
                        public void complete(String key, ResponseInfo info, JSONObject res) {
                            //res包含hash、key等信息，具体字段取决于上传策略的设置
                            if (info.isOK()) {
                                System.out.println("请求七牛上传成功");
                                // Tag 2 is the second stage. Its name goes into imageNames[1] and
                                // both names are posted to the server.
                                if (tagCompressImage == 2) {//压缩图片的
                                    imageNames[1] = file_name;
                                    updateImage(PublicMethod.getUserId(MyActivity.this));   //获取图片成功后提交到服务器  用于展示
                                } else if (tagCompressImage == 1) {//原始图片的
                                    // Tag 1 is the first stage. The original is stored in
                                    // imageNames[0] and the bitmap is scaled and re-uploaded with
                                    // tag 2 and a null bitmap. The null is safe because tag 2
                                    // never reads the bitmap.
                                    imageNames[0] = file_name;
                                    getToken(ys(bitmapss).toByteArray(), PublicMethod.getUserId(MyActivity.this), null, 2);//继续请求压缩图片
                                }
                            } else {
                                // A failed upload at either stage ends the chain, so updateImage
                                // is never called.
                                System.out.println("请求七牛上传失败" + res);
                            }

                        }
                    }, null);
                    System.out.println("请求进来了2222");
                } catch (JSONException e) {
                    e.printStackTrace();
                    // A missing token ends the chain before any upload starts.
                    Helper.showToast(MyActivity.this, "上传失败");
                }
            }

            @Override
            public void onFail(String code) {

            }
        });
    }

    /**
     * 改变本地图片后的压缩图
     *
     * @param bit
     * @return
     */
    private ByteArrayOutputStream ys(Bitmap bit) {
        // Passes 100 and 100 to BitmapUtil.getBitmap and encodes the returned bitmap as JPEG
        // through CompressionIMG.
        Bitmap bitmap = BitmapUtil.getBitmap(bit, 100, 100);

        return CompressionIMG(bitmap);
    }

    /**
     * The JPEG quality starts at 30. CompressionIMG lowers this field when an encoding is over 100
     * KB.
     */
    int QUALITY = 30;

    /**
     * 压缩大小大于100kb
     *
     * @param bitmap
     * @return
     */
    private ByteArrayOutputStream CompressionIMG(Bitmap bitmap) {
        // The first encoding at the current QUALITY is kept whenever it is 100 KB or smaller.
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        //这行代码是质量压缩的代码,可以调用此段代码，质量压缩完以后自动为out赋值，一般压缩到图片传输不卡顿。
        bitmap.compress(Bitmap.CompressFormat.JPEG, QUALITY, out);

        int first = out.toByteArray().length;//原始大小
        System.out.println("请求first=" + first);
        // The check uses integer division. For example, 102,399 bytes gives 99 and is not
        // recompressed, while 103,424 bytes gives 101 and is.
        if (first / 1024 > 100) {//如果图片大于100k就执行定向压缩
            out.reset();
            // The size at quality 99 is measured only to get a byte difference, which serves as
            // the step for the quality reduction below.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 99, out);
            int last = out.toByteArray().length;
            int difference = first - last;
            System.out.println("请求difference=" + difference);
            out.reset();

            // Trace: first = 153,600 and last = 113,600 give difference = 40,000. Then (153,600 −
            // 102,400) / 40,000 = 1, plus 5 = 6, so QUALITY goes from 30 to 24.
            int result = ((first - (100 * 1024)) / difference) + 5;//差值大了多少就前进了多少k
            System.out.println("请求result大小=" + result);
            QUALITY = QUALITY - result;
            // Clamps the result so compress always gets a quality of at least 1.
            if (QUALITY <= 0) {
                QUALITY = 1;//如果降到0了,直接按照1
            }
            bitmap.compress(Bitmap.CompressFormat.JPEG, QUALITY, out);

            System.out.println("请求out大小=" + out.toByteArray().length);
        }
        return out;
    }

    /**
     * 根据七牛云返回的 name  进行上传网络
     */
    private void updateImage(String fileName) {
        // The fileName argument is not used. The request is built only from the user id and the
        // two names in imageNames.
        String str = "userId=" + PublicMethod.getUserId(this) + "&" + "headImage=" + imageNames[0] + "&smallHeadImage=" + imageNames[1];
        // This request posts both names from imageNames, so it must only run after both uploads
        // have filled them.
        Helper.postJsonRequest(this, HttpURl.UPLOAD_IMAGE_NAME, str, true, "", new RequestListener() {
            @Override
            public void onComplete(JSONObject result) {
                Helper.showToast(MyActivity.this, "上传成功");
                //本地缓存一下  小头像
                SPFUtil.putValue(MyActivity.this, "D4P", "smallHeadImage", imageNames[1]);
                // Rebuilds the dialogs and reloads the user record, so the new avatar and
                // small-head cache show up at once.
                initView();
                initData();  //我的  重新刷一遍
            }

            @Override
            public void onFail(String code) {
                Helper.showToast(MyActivity.this, "上传失败");
            }
        });
    }


    private void UPImg() {

    }


    /**
     * 登出
     */
    private void logout() {
        // The server logout comes first. The chat-client logout in getLogout only runs if it
        // succeeds, and a failure here does nothing.
        String parameter = "userId=" + PublicMethod.getUserId(this);
        Helper.postJsonRequest(this, HttpURl.LOGOUT, parameter, true, "", new RequestListener() {
            @Override
            public void onComplete(JSONObject result) {
                // Only a successful server response moves on to the chat-client logout.
                getLogout();
            }

            @Override
            public void onFail(String code) {

            }
        });
    }

    public void getLogout() {
        // Activities are closed only from onSuccess below. If the chat logout fails, only a line
        // is printed and the user stays on this screen.
        EMClient.getInstance().logout(false, new EMCallBack() {
            @Override
            public void onSuccess() {
                System.out.println("请求登出登录成功···");
                //关闭所有的Activity  然后返回到欢迎页
                ArrayList<Activity> arrActivity = ((MyApp) getApplication()).arrActivity;
                // finish only schedules each activity to close, so onDestroy does not remove
                // entries from this list while the loop is running.
                for (Activity a : arrActivity) {
                    a.finish();
                }
                // The welcome screen is started before this activity finishes, so the app has
                // something to show after every tracked activity closes.
                startActivity(new Intent(MyActivity.this, WelcomeActivity.class));
                MyActivity.this.finish();
            }

            @Override
            public void onProgress(int progress, String status) {

            }

            @Override
            public void onError(int code, String error) {
                // On error nothing is closed and no message reaches the user.
                System.out.println("请求登出登录失败···");
            }
        });
    }


    @Override
    protected void onActivityResult(int requestCode, final int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result is first passed to the picture dialog, so camera and gallery results reach
        // it whatever the request code.
        mPictureDialog.setActivityResult(requestCode, resultCode, data);
        // Result code 2 re-fetches the user record but updates only the balance text. Any
        // exception, including a missing "coin" field, is silently swallowed.
        if (resultCode == 2) {
            String str = "userId=" + PublicMethod.getUserId(this);
            Helper.postJsonRequest(this, HttpURl.GET_USER_INFO, str, false, "", new RequestListener() {
                @Override
                public void onComplete(JSONObject result) {
                    try {
                        tv_howmoney.setText(result.getJSONObject("result").getString("coin"));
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
    protected void onDestroy() {
        super.onDestroy();
        ((MyApp) getApplication()).arrActivity.remove(this);
        // Lets the picture dialog delete its picture when the activity is destroyed.
        mPictureDialog.deletePicture();
    }

    @Override
    public void onClick(View v) {
        // The cases are the ids registered in initEvent. Any other id falls through to default and
        // does nothing.
        switch (v.getId()) {
            case R.id.iv_write://资料编辑
                Intent write = new Intent(this, UserInfoActivity.class);
                startActivity(write);
                break;
            case R.id.civ_icon://修改头像
                // Opens the gallery-or-camera chooser. The "2" key is only printed.
                showPictureDialog("2");
                break;
            case R.id.ll_me_money://我的余额
                Intent intent = new Intent(this, RechargeActivity.class);
                // Passes the balance exactly as displayed, so the recharge screen sees the layout
                // default if user data has not loaded yet.
                intent.putExtra("money", tv_howmoney.getText().toString());
                // Started with request code 1. onActivityResult refreshes the balance only for
                // result code 2.
                startActivityForResult(intent, 1);
                break;
            case R.id.ll_me_jewel://我的钻石
                Intent jewel = new Intent(this, WebActivity.class);
                // For example, user id 42 gives HOST +
                // "indexmyInfoShouYi.w?userId=42&isWho=android&".
                jewel.putExtra("url", HttpURl.HOST + USERJEWEL + "?userId=" + PublicMethod.getUserId(this) + "&isWho=android&");
                startActivity(jewel);
                break;
            case R.id.ll_me_grade://我的等级
                Intent grade = new Intent(this, WebActivity.class);
                grade.putExtra("url", HttpURl.HOST + USERGRADE + "?userId=" + PublicMethod.getUserId(this) + "&isWho=android&");
                startActivity(grade);
                break;
            case R.id.ll_me_movie://我的看/用跟我剧
                Intent movie = new Intent(this, WebActivity.class);
                movie.putExtra("url", HttpURl.HOST + USERMOVIE + "?userId=" + PublicMethod.getUserId(this) + "&isWho=android&");
                startActivity(movie);
                break;
            case R.id.ll_me_attestation://实名认证
                Intent attestation = new Intent(this, AttestationActivity.class);
                startActivity(attestation);
                break;
            case R.id.ll_me_fit://用户设置
                Intent fit = new Intent(this, WebActivity.class);
                fit.putExtra("url", HttpURl.HOST + USERFIT + "?userId=" + PublicMethod.getUserId(this) + "&isWho=android&");
                startActivity(fit);


                break;
            case R.id.btn_logout://退出登录
                logout();
                break;
            default:
                break;
        }
    }

    @Override
    public void onRefresh() {
        // A swipe during the one-second wait is ignored because isRefresh is still true.
        if (!isRefresh) {
            isRefresh = true;
            // The Handler is bound to the main looper, so the reload and the spinner reset run on
            // the UI thread one second later.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    mSwipeRefreshLayout.setRefreshing(false);
                    initData();
                    isRefresh = false;
                }
            }, 1000);
        }
    }
}
