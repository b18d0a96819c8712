/*
 * Shows a pull-to-refresh list of movie meet-up invitations fetched from the server. onCreateView
 * looks up the list and refresh views, posts a request carrying the user id, and installs a
 * LazyAdapter over chatList. The response callback refills that same list and notifies the
 * adapter, so the request path and the row binding share chatList and mRecommentChat. Each row
 * shows an avatar, a poster, profile fields, a mode icon, a grade icon and a relative start time
 * from getTimeDisplay, and its sign-up icon opens a WebActivity. A pull gesture waits one second,
 * then resends the request.
 */
package com.d4p.ypp.activity.find.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.DorreFen.NetworkImageSet;
import com.alibaba.fastjson.JSON;
import com.d4p.ypp.R;
import com.d4p.ypp.activity.main.WebActivity;
import com.d4p.ypp.adpter.LazyAdapter;
import com.d4p.ypp.entity.Home;
import com.d4p.ypp.util.Helper;
import com.d4p.ypp.util.HttpURl;
import com.d4p.ypp.util.PublicMethod;
import com.hyphenate.easeui.utils.RequestListener;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the click and refresh listener interfaces itself, so each row's like area and the
 * SwipeRefreshLayout call back into this fragment.
 */
public class MovieFilmFragment extends Fragment implements View.OnClickListener,SwipeRefreshLayout.OnRefreshListener{
	private ListView mLv_moviefilm;
	private SwipeRefreshLayout hot_refresh;
	 @Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		 View view= View.inflate(getContext(), R.layout.fragment_film_layout, null);
		 // Must run before getRecommentChat, because the adapter is attached to the list view that
		 // initView looks up.
		 initView(view);
		 initChat();
		 // The callback from initChat notifies mRecommentChat, which is only assigned here, so it
		 // relies on the answer arriving after this call.
		 getRecommentChat();
		 return view;
	}
	 private void initView(View view) {
	  mLv_moviefilm = (ListView)view.findViewById(R.id.lv_moviefilm);
	  hot_refresh = (SwipeRefreshLayout)view.findViewById(R.id.hot_refresh);
	  hot_refresh.setOnRefreshListener(this);
	  // These three colours cycle in the refresh spinner while a pull is in progress.
	  hot_refresh.setColorSchemeResources(R.color.colorAccent, R.color.colorPrimary,
			       R.color.colorOrigen);
	}
	/*** 热委界面推荐聊天数据初始化 **/
		private void initChat() {
			// 加载推荐约聊数据
			String chat = "userId=" + PublicMethod.getUserId(getContext());
			// 异步请求推荐的约聊信息
			String url = HttpURl.API_HOST + "movie/movietogeTher.do";
			// The request body is a form-style string carrying only the current user's id.
			Helper.postJsonRequest(getContext(), url, chat, false, "", new RequestListener() {
				@Override
				public void onComplete(JSONObject response) {
					try {
						// A missing "data" key throws JSONException, which is caught below, so the
						// rows on screen stay unchanged.
						JSONArray data = response.getJSONArray("data");
						String json = data.toString();
						mHomeRecommentChat = (ArrayList<Home>) JSON.parseArray(
								json, Home.class);
						// The list the adapter already holds is emptied and refilled here, beside
						// the notify, so that list object is never replaced and a refresh keeps
						// showing the old rows until its answer comes.
						chatList.clear();
						chatList.addAll(mHomeRecommentChat);
						mRecommentChat.notifyDataSetChanged();
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}

				// Failures are ignored: no message is shown and chatList keeps its previous rows.
				@Override
				public void onFail(String errorCode) {
				}
			});
		}
		/**
		 * Holds the latest parsed answer, which is only copied into chatList and never handed to
		 * the adapter itself.
		 */
		private ArrayList<Home> mHomeRecommentChat;
		/**
		 * Caches a row's child views in the row's tag, so a recycled row skips the findViewById
		 * lookups.
		 */
		static class RecommentChatHolder {
			LinearLayout ll_chat_zan;
			ImageView iv_chat_headview;
			ImageView iv_chat_movie_view;
			ImageView iv_tag;
			ImageView iv_sex;
			ImageView iv_chat_headgradeimage;
			ImageView iv_chat_zan;
			TextView tv_username;
			TextView tv_marknote;
			TextView tv_age;
			TextView tv_movie_time;
			TextView tv_movie_name;
			TextView tv_movie_position;
			TextView tv_message_time;
			TextView tv_chat_zan;
			ImageView iv_signup;
		}
		private LazyAdapter mRecommentChat;
		/**
		 * The one list the adapter was built with; it is only cleared and refilled, never
		 * reassigned.
		 */
		private ArrayList<Home> chatList = new ArrayList<Home>();

		private void getRecommentChat() {

			// layoutView either builds a new row or reuses a recycled one, then fills it from
			// chatList at the given position.
			mRecommentChat = new LazyAdapter(getActivity(), chatList) {
				@Override
				public View layoutView(ArrayList<?> list, final int position,
						View view) {
					RecommentChatHolder recommentChatHolder;
					// A null view means there is no row to recycle, so one is inflated and its
					// holder stored as the tag; otherwise the tag from an earlier call is read
					// back.
					if (view == null) {
						recommentChatHolder = new RecommentChatHolder();
						view = getActivity().getLayoutInflater().inflate(
								R.layout.recomment_chat_item, null);

						recommentChatHolder.ll_chat_zan = (LinearLayout) view
								.findViewById(R.id.ll_chat_zan);

						// 用户头像
						recommentChatHolder.iv_chat_headview = (ImageView) view
								.findViewById(R.id.iv_chat_headview);
						//  电影海报图
						recommentChatHolder.iv_chat_movie_view = (ImageView) view
								.findViewById(R.id.iv_chat_movie_view);
						//  分类图标
						recommentChatHolder.iv_tag = (ImageView) view
								.findViewById(R.id.iv_tag);
						//  性别
						recommentChatHolder.iv_sex = (ImageView) view
								.findViewById(R.id.iv_sex);
						//  等级
						recommentChatHolder.iv_chat_headgradeimage = (ImageView) view
								.findViewById(R.id.iv_chat_headgradeimage);
						//  赞
						recommentChatHolder.iv_chat_zan = (ImageView) view
								.findViewById(R.id.iv_chat_zan);
						//  呢称
						recommentChatHolder.tv_username = (TextView) view
								.findViewById(R.id.tv_username);
						//  签名
						recommentChatHolder.tv_marknote = (TextView) view
								.findViewById(R.id.tv_marknote);
						//  年龄
						recommentChatHolder.tv_age = (TextView) view
								.findViewById(R.id.tv_age);
						//  电影时间
						recommentChatHolder.tv_movie_time = (TextView) view
								.findViewById(R.id.tv_movie_time);
						//  电影名
						recommentChatHolder.tv_movie_name = (TextView) view
								.findViewById(R.id.tv_movie_name);
						//  电影院
						recommentChatHolder.tv_movie_position = (TextView) view
								.findViewById(R.id.tv_movie_position);
						//  发起时间
						recommentChatHolder.tv_message_time = (TextView) view
								.findViewById(R.id.tv_message_time);
						//  赞人数信息
						recommentChatHolder.tv_chat_zan = (TextView) view
								.findViewById(R.id.tv_chat_zan);
						//  报名图标
						recommentChatHolder.iv_signup = (ImageView) view
								.findViewById(R.id.iv_signup);
						view.setTag(recommentChatHolder);
					} else {
						recommentChatHolder = (RecommentChatHolder) view.getTag();
					}
					// With an empty chatList, the row is returned without any data bound to it.
					if (chatList.size() > 0) {
						NetworkImageSet.setNetworkImage(getContext(),chatList.get(position).getUserImage(),recommentChatHolder.iv_chat_headview);
						NetworkImageSet.setNetworkImage(getContext(),chatList.get(position).getMovieImage(),recommentChatHolder.iv_chat_movie_view);
						recommentChatHolder.tv_username.setText(chatList.get(position).getUserName());
						recommentChatHolder.tv_age.setText(chatList.get(position).getUserAge());
						recommentChatHolder.tv_movie_time.setText(chatList.get(position).getJhDate());
						recommentChatHolder.tv_movie_name.setText(chatList.get(position).getMovieName());
						recommentChatHolder.tv_movie_position.setText(chatList.get(position).getCinemaName());
						recommentChatHolder.tv_marknote.setText(chatList.get(position).getMarkNote());
						// A sex string containing 男 gets the boy icon; any other value, including
						// an empty string, gets the girl icon.
						if (chatList.get(position).getUserSex().indexOf("男") >= 0) {
							recommentChatHolder.iv_sex
									.setImageResource(R.drawable.boy);
						} else {
							recommentChatHolder.iv_sex
									.setImageResource(R.drawable.girl);
						}
						// Modes 0 and 1 each have their own tag icon, and every other mode value
						// shares the group icon.
						if (chatList.get(position).getMode() == 0) {
							recommentChatHolder.iv_tag
									.setImageResource(R.drawable.recomment_plase);
						} else if (chatList.get(position).getMode() == 1) {
							recommentChatHolder.iv_tag
									.setImageResource(R.drawable.recomment_qiuqingk);
						} else {
							recommentChatHolder.iv_tag
									.setImageResource(R.drawable.recomment_group);
						}
						// Grades are matched as exact strings in bands 1–4, 5–9, 10–14, 15–19,
						// 20–24 and 25–29, each band with its own icon. Any other value, such as
						// "0", "30" or "05", falls through to the last icon.
						if ("1".equals(chatList.get(position).getUserGrade())
								|| "2".equals(chatList.get(position).getUserGrade())
								|| "3".equals(chatList.get(position).getUserGrade())
								|| "4".equals(chatList.get(position).getUserGrade())) {
							recommentChatHolder.iv_chat_headgradeimage
									.setImageResource(R.drawable.grade_qisi_icon);
						} else if ("5".equals(chatList.get(position).getUserGrade())
								|| "6".equals(chatList.get(position).getUserGrade())
								|| "7".equals(chatList.get(position).getUserGrade())
								|| "8".equals(chatList.get(position).getUserGrade())
								|| "9".equals(chatList.get(position).getUserGrade())) {
							recommentChatHolder.iv_chat_headgradeimage
									.setImageResource(R.drawable.grade_nanjue_icon);
						} else if ("10".equals(chatList.get(position).getUserGrade())
								|| "11".equals(chatList.get(position).getUserGrade())
								|| "12".equals(chatList.get(position).getUserGrade())
								|| "13".equals(chatList.get(position).getUserGrade())
								|| "14".equals(chatList.get(position).getUserGrade())) {
							recommentChatHolder.iv_chat_headgradeimage
									.setImageResource(R.drawable.grade_zijue_icon);
						} else if ("15".equals(chatList.get(position).getUserGrade())
								|| "16".equals(chatList.get(position).getUserGrade())
								|| "17".equals(chatList.get(position).getUserGrade())
								|| "18".equals(chatList.get(position).getUserGrade())
								|| "19".equals(chatList.get(position).getUserGrade())) {
							recommentChatHolder.iv_chat_headgradeimage
									.setImageResource(R.drawable.grade_bojue_icon);
						} else if ("20".equals(chatList.get(position).getUserGrade())
								|| "21".equals(chatList.get(position).getUserGrade())
								|| "22".equals(chatList.get(position).getUserGrade())
								|| "23".equals(chatList.get(position).getUserGrade())
								|| "24".equals(chatList.get(position).getUserGrade())) {
							recommentChatHolder.iv_chat_headgradeimage
									.setImageResource(R.drawable.grade_houjue_icon);
						} else if ("25".equals(chatList.get(position).getUserGrade())
								|| "26".equals(chatList.get(position).getUserGrade())
								|| "27".equals(chatList.get(position).getUserGrade())
								|| "28".equals(chatList.get(position).getUserGrade())
								|| "29".equals(chatList.get(position).getUserGrade())) {
							recommentChatHolder.iv_chat_headgradeimage
									.setImageResource(R.drawable.grade_gongjue_icon);
						} else {
							recommentChatHolder.iv_chat_headgradeimage
									.setImageResource(R.drawable.grade_guowang_icon);
						}
						// Handlers are set on every bind, so a recycled row's sign-up click is
						// rebound to the position it now shows.
						showChatTime(recommentChatHolder, position);
						initChatEvent(recommentChatHolder, position);
					}
					// Applied on every call, including to rows left unbound when the list is
					// empty.
					recommentChatHolder.iv_chat_movie_view.setScaleType(ImageView.ScaleType.FIT_XY);
					return view;
				}
			};
			mLv_moviefilm.setAdapter(mRecommentChat);
			mLv_moviefilm.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
										int position, long id) {
				}
			});
		}

		private void showChatTime(RecommentChatHolder recommentChatHolder, int position) {
			// Replaces the first space in fqDate with T and appends a fixed +0800 offset, so a
			// value shaped like yyyy-MM-dd HH:mm:ss becomes the yyyy-MM-dd'T'HH:mm:ssZ form that
			// getTimeDisplay parses when timeZone is true. fqDate must contain a space: without
			// one, indexOf gives -1 and substring throws.
			String time = chatList.get(position).getFqDate()
					.substring(0, chatList.get(position).getFqDate().indexOf(" "))
					+ "T"
					+ chatList.get(position).getFqDate()
					.substring(
							chatList.get(position).getFqDate().indexOf(" ") + 1)
					+ "+0800";
			String timeNow = getTimeDisplay(time, getContext(), true);
			recommentChatHolder.tv_message_time.setText(timeNow);

		}

		private void initChatEvent(RecommentChatHolder recommentChatHolder, final int position) {
			// Taps on the like area go to this fragment's onClick(View), which every row shares.
			recommentChatHolder.ll_chat_zan.setOnClickListener(this);
			recommentChatHolder.iv_signup.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(getActivity(),
							WebActivity.class);
					// The page URL carries the current user id, the ID of the invitation at this
					// position, and isWho=android.
					intent.putExtra(
							"url",
							HttpURl.HOST
									+ "indexYueYingDetail.w?userId="
									+ PublicMethod.getUserId(getContext())
									+ "&yaoyueId="
									+ chatList.get(position).getID()
									+ "&isWho=android");
					startActivity(intent);
				}
			});
		}
	@Override
	public void onClick(View v) {

	}
	/**
	 * Blocks a second pull from scheduling another delayed reload while one is still pending.
	 */
	private boolean isRefresh = false;
	@Override
	public void onRefresh() {
		// 下拉刷新调用
		mLv_moviefilm.setEnabled(false);
		if (!isRefresh) {
			isRefresh = true;
			// 下拉刷新
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					hot_refresh.setRefreshing(false);
					initChat();
					isRefresh = false;
					mLv_moviefilm.setEnabled(true);
				}
			}, 1000);
		}
	}
	/**
	 * These are millisecond spans. month is taken as 31 days, so year is 12 × 31 = 372 days.
	 */
	private static final long minute = 60 * 1000;// 1分钟
	private static final long hour = 60 * minute;// 1小时
	private static final long day = 24 * hour;// 1天
	private static final long month = 31 * day;// 月
	private static final long year = 12 * month;// 年

	/**
	 * 返回文字描述的日期
	 */
	public static String getTimeDisplay(String getDateString, Context context,
			boolean timeZone) {
		Date getDate;
		try {
			// With timeZone true, the string must carry a numeric zone such as +0800. Otherwise a
			// compact date with no separators and no zone is expected, which is read in the
			// device's default zone.
			if (timeZone) {
				getDate = getFormat("yyyy-MM-dd'T'HH:mm:ssZ").parse(
						getDateString);
			} else {
				getDate = getFormat("yyyyMMdd'T'HH:mm:ss").parse(getDateString);
			}
		} catch (ParseException e) {
			// An unparseable string is treated as the current time, so it shows as 1 minute ago.
			getDate = new Date();
		}
		long getTime = getDate.getTime();
		long currTime = System.currentTimeMillis();
		Date formatSysDate = new Date(currTime);
		int sysMonth = formatSysDate.getMonth() + 1;
		int sysYear = formatSysDate.getYear();

		String timeDisplay;
		// diff is reduced to whole seconds, then to minutes, hours and days by truncating integer
		// division. For example, 5,400,000 ms gives 5,400 s, m = 90, h = 1 and d = 0, so the text
		// is 1 followed by the hours-ago string.
		long diff = currTime - getTime;
		long months ;
		diff = diff / 1000;
		long m = diff / 60;
		long h = m / 60;
		long d = h / 24;
		// sysMonth is getMonth()+1, always 1 to 12, so the day count is never zero and this
		// division cannot throw. months and y only matter when d is already positive.
		months = d / (calculationDaysOfMonth(sysYear,sysMonth));
		long y = months / 12;
		// Anything a day old or more shows as an absolute "yyyy-MM-dd HH:mm" timestamp in the
		// default time zone, not as a relative time.
		if (y > 0 || months > 0 || d > 0) {
			SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
			timeDisplay = format.format(getDate);
		} else {
			if (h > 0) {
				timeDisplay = h + context.getString(R.string.str_hoursago);
			} else {
				// Times under an hour show whole minutes. Times under a minute, and future times
				// where diff is zero or negative, still show 1 minute ago.
				if (m > 0) {
					timeDisplay = m + context.getString(R.string.str_minsago);
				} else if (diff > 0) {
					timeDisplay = 1 + context.getString(R.string.str_minsago);
				} else {
					timeDisplay = 1 + context.getString(R.string.str_minsago);
				}
			}
		}
		return timeDisplay;
	}

	/**
	 * Creates a new SimpleDateFormat on each call, using the default locale and time zone.
	 */
	public static SimpleDateFormat getFormat(String partten) {
		return new SimpleDateFormat(partten);
	}

	/**
	 * Returns the number of days in a month from 1 to 12 for the given year, and 0 for any other
	 * month. February follows the Gregorian rule: a year divisible by 400 has 29 days, one
	 * divisible by 100 but not by 400 has 28, and for any other year divisibility by 4 decides.
	 */
	private static int calculationDaysOfMonth(int year, int month) {
		int days = 0;
		switch (month) {
		case 1:
			days = 31;
			break;
		case 2:
			if (year % 100 == 0) {
				if (year % 400 == 0)
					days = 29;
				else
					days = 28;
			} else {
				if (year % 4 == 0)
					days = 29;
				else
					days = 28;
			}
			break;
		case 3:
			days = 31;
			break;
		case 4:
			days = 30;
			break;
		case 5:
			days = 31;
			break;
		case 6:
			days = 30;
			break;
		case 7:
			days = 31;
			break;
		case 8:
			days = 31;
			break;
		case 9:
			days = 30;
			break;
		case 10:
			days = 31;
			break;
		case 11:
			days = 30;
			break;
		case 12:
			days = 31;
			break;
		}
		return days;
	}
}
