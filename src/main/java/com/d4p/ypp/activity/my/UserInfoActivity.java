/*
 * Profile screen that loads the current user's details, lets each row edit one value, and saves
 * them all at once. initData posts the userId to GET_USER_INFO and fills six TextViews from the
 * parsed Users object. After that, those TextViews are the only copy of the edited values: the
 * dialogs, the date picker and onActivityResult write into them, and tv_ok reads them back for the
 * update request. The name and city rows open other activities whose results return through
 * onActivityResult.
 */
package com.d4p.ypp.activity.my;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sharesdk.framework.ShareSDK;

import com.alibaba.fastjson.JSON;
import com.d4p.ypp.R;
import com.d4p.ypp.activity.home.CitySelectActivity;
import com.d4p.ypp.entity.Users;
import com.d4p.ypp.util.Helper;
import com.d4p.ypp.util.HttpURl;
import com.d4p.ypp.util.PublicMethod;
import com.hyphenate.easeui.utils.RequestListener;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Calendar;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 个人信息页面
 */
public class UserInfoActivity extends Activity implements
		View.OnClickListener {

	private RelativeLayout mRl_userinfo_back;
	private RelativeLayout mRl_my_qrcode;
	private RelativeLayout mRl_my_name;
	private TextView mTv_name;
	private RelativeLayout mRl_my_number;
	private TextView mTv_number;
	private RelativeLayout mRl_my_age;
	private TextView mTv_age;
	private RelativeLayout mRl_my_sex;
	private TextView mTv_sex;
	private TextView mTv_address;
	private RelativeLayout mRl_my_address;
	private RelativeLayout mRl_my_sign;
	private TextView mTv_sign;
	private TextView mTv_ok;
	private Button mBtn;
	private Button mBtn2;
	private static final int SHARE_COMPLETE = 1;
	private static final int SHARE_CANCAEL = 2;
	// 回调函数的处理结果
	private static final int MSG_USERID_FOUND = 1;
	private static final int MSG_LOGIN = 2;
	private static final int MSG_AUTH_CANCEL = 3;
	private static final int MSG_AUTH_ERROR = 4;
	private static final int MSG_AUTH_COMPLETE = 5;

	/**
	 * Receives the same y-M-d string that the date picker writes into mTv_age.
	 */
	private String mDate = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_info);
		ShareSDK.initSDK(this, "YOUR_SHARESDK_APP_KEY");
		// initView must run first, because initEvent attaches listeners to the fields it fills and
		// the initData callback writes into its TextViews.
		initView();
		initEvent();
		initData();
	}

	private void initView() {
		mRl_userinfo_back = (RelativeLayout) findViewById(R.id.rl_userinfo_back);

		mRl_my_name = (RelativeLayout) findViewById(R.id.rl_my_name);
		mRl_my_number = (RelativeLayout) findViewById(R.id.rl_my_number);
		mRl_my_age = (RelativeLayout) findViewById(R.id.rl_my_age);
		mRl_my_sex = (RelativeLayout) findViewById(R.id.rl_my_sex);
		mRl_my_address = (RelativeLayout) findViewById(R.id.rl_my_address);
		mRl_my_sign = (RelativeLayout) findViewById(R.id.rl_my_sign);
		mTv_name = (TextView) findViewById(R.id.tv_name);
		mTv_number = (TextView) findViewById(R.id.tv_number);
		mTv_age = (TextView) findViewById(R.id.tv_age);
		mTv_sex = (TextView) findViewById(R.id.tv_sex);
		mTv_ok = (TextView) findViewById(R.id.tv_ok);
		mTv_address = (TextView) findViewById(R.id.tv_address);
		mTv_sign = (TextView) findViewById(R.id.tv_sign);
	}

	private void initEvent() {
		mRl_userinfo_back.setOnClickListener(this);
		mRl_my_name.setOnClickListener(this);
		mRl_my_number.setOnClickListener(this);
		mRl_my_age.setOnClickListener(this);
		mRl_my_sex.setOnClickListener(this);
		mRl_my_address.setOnClickListener(this);
		mRl_my_sign.setOnClickListener(this);
		mTv_ok.setOnClickListener(this);
	}

	/**
	 * 向服务器请求个人具体信息
	 */
	private void initData() {
		String parameter = "userId=" + PublicMethod.getUserId(this);
		Helper.postJsonRequest(this, HttpURl.GET_USER_INFO, parameter, false,
				"", new RequestListener() {

					@Override
					public void onComplete(JSONObject result) {
						try {
							// getJSONObject throws JSONException when the response has no "result"
							// object, and that path is routed to onFail so it behaves like a
							// failed request.
							String userRus = result.getJSONObject("result")
									.toString();
							Users users = JSON.parseObject(userRus, Users.class);
							getUsersInfo(users);
						} catch (JSONException e) {
							e.printStackTrace();
							onFail(null);
						}
					}

					// 没取到资料就关闭，免得把空白资料提交覆盖服务器上的
					@Override
					public void onFail(String code) {
						Helper.showToast(UserInfoActivity.this, "获取资料失败");
						UserInfoActivity.this.finish();
					}
				});
	}

	private void getUsersInfo(Users users) {
		mTv_name.setText(users.getNikName());
		// The number row shows the locally stored userId rather than a field from the server
		// response.
		mTv_number.setText(PublicMethod.getUserId(this));
		mTv_age.setText(users.getNewAge());
		mTv_sex.setText(users.getSex());
		mTv_address.setText(users.getCity());
		mTv_sign.setText(users.getSign());
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_userinfo_back:
			finish();
			break;
		case R.id.tv_ok:
			// Every value is taken from what the screen currently displays, so the request also
			// resends unchanged fields; personInfo stays null only if the UTF-8 encoding throws.
			String personInfo = null;
			// 提交个人修改信息
			try {
				personInfo = "userId=" + PublicMethod.getUserId(this)
						+ "&nikName="
						+ URLEncoder.encode(mTv_name.getText().toString(), "utf-8")
						+ "&newAge="
						+ URLEncoder.encode(mTv_age.getText().toString(), "utf-8")
						+ "&sex="
						+ URLEncoder.encode(mTv_sex.getText().toString(), "utf-8")
						+ "&city="
						+ URLEncoder.encode(mTv_address.getText().toString(), "utf-8")
						+ "&sign="
						+ URLEncoder.encode(mTv_sign.getText().toString(), "utf-8");
			} catch (UnsupportedEncodingException e1) {
				e1.printStackTrace();
			}
			// The update endpoint is built from API_HOST plus a path, unlike the fetch, which uses
			// a HttpURl constant.
			Helper.postJsonRequest(this, HttpURl.API_HOST
					+ "userInfos/updateUserDetails.do", personInfo, false, "",
					new RequestListener() {

						@Override
						public void onComplete(JSONObject result) {
							UserInfoActivity.this.finish();
						}

						// 保存失败时留在本页，修改不丢
						@Override
						public void onFail(String code) {
							Helper.showToast(UserInfoActivity.this, "保存失败");
						}
					});
			break;
		case R.id.rl_my_name:
			// 昵称
			Intent intentName = new Intent(this, UserNameActivity.class);
			// Request code 1 is used for the name and 0 for the city, but onActivityResult ignores
			// request codes and tells the two apart by result code.
			startActivityForResult(intentName, 1);
			break;
		case R.id.rl_my_age:// 点击显示日期选择框

			showUserAge();
			break;
		case R.id.rl_my_sex:
			// 点击输入框选择性别
			new AlertDialog.Builder(this)
					.setTitle("选择性别")
					.setIcon(android.R.drawable.ic_dialog_info)
					.setSingleChoiceItems(new String[] { "男生", "女生" }, 0,
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.dismiss();
									if(which == 0) {
										mTv_sex.setText("男生");
									} else {
										mTv_sex.setText("女生");
									}
								}
							}).setNegativeButton("取消", null).show();
			break;
		case R.id.rl_my_address:
			// 选择城市
			Intent address = new Intent(this, CitySelectActivity.class);
			startActivityForResult(address, 0);
			break;
		case R.id.rl_my_sign:
			// Declared final so the positive-button listener can read it; a new, empty EditText is
			// made on every tap, so it is not prefilled with the current signature.
			final EditText sign = new EditText(this);
			new AlertDialog.Builder(this)
					.setTitle("请输入")
					.setIcon(android.R.drawable.ic_dialog_info)
					.setView(sign)
					.setPositiveButton("确定",
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.dismiss();
									mTv_sign.setText(sign.getText().toString());
								}
							}).setNegativeButton("取消", null).show();
			break;

		default:
			break;
		}
	}

	// 得到Activity数据的返回结果，并做出相应的处理
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The branch is picked by resultCode: RESULT_OK (-1) is read as a city result and 1 as a
		// name result. Any other code, such as RESULT_CANCELED (0) after a back press, falls to
		// default and never touches data, which may be null.
		switch (resultCode) {
		case RESULT_OK:
			String city = data.getStringExtra("city");
			mTv_address.setText(city);
			break;
		case 1:
			String username = data.getStringExtra("username");
			mTv_name.setText(username);
			break;
		default:
			break;
		}
	}

	/**
	 * 显示日期选择框
	 */
	private void showUserAge() {

		// The picker opens on today's date. Calendar.MONTH and monthOfYear are both zero-based, so
		// picking 5 March 2001 gives monthOfYear 2 and the text "2001-3-5", with no zero padding.
		Calendar c = Calendar.getInstance();
		DatePickerDialog dateDlg = new DatePickerDialog(this,
				new DatePickerDialog.OnDateSetListener() {
					@Override
					public void onDateSet(DatePicker view, int year,
							int monthOfYear, int dayOfMonth) {
						// monthOfYear 从 0 开始
						mTv_age.setText(year + "-" + (monthOfYear + 1) + "-"
								+ dayOfMonth);
						mDate = year + "-" + (monthOfYear + 1) + "-" + dayOfMonth;
					}
				}, c.get(Calendar.YEAR), // 传入年份
				c.get(Calendar.MONTH), // 传入月份
				c.get(Calendar.DAY_OF_MONTH) // 传入天数
				);
		dateDlg.show();// 显示DatePickerDialog组件
	}

}
