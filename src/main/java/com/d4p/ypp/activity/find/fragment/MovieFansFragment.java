/*
 * Loads the nearby "movie fans" list from the server and shows each fan's name, distance, avatar,
 * sex, relative update time and friend status. onCreateView fetches the data and sets up
 * pull-to-refresh; each successful response replaces mMovieFansList and builds a new adapter over
 * it. Tapping a fan who is already a friend opens a chat; tapping anyone else asks for
 * confirmation, sends a friend request, marks the row and fetches the list again. getTimeDisplay
 * and calculationDaysOfMonth turn a server timestamp into a relative label.
 */
package com.d4p.ypp.activity.find.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.DorreFen.NetworkImageSet;
import com.alibaba.fastjson.JSON;
import com.d4p.ypp.R;
import com.d4p.ypp.activity.film_chat.ChatActivity;
import com.d4p.ypp.activity.main.MyApp;
import com.d4p.ypp.adpter.LazyAdapter;
import com.d4p.ypp.entity.Movie;
import com.d4p.ypp.util.ClosePullRefresh;
import com.d4p.ypp.util.Helper;
import com.d4p.ypp.util.HttpURl;
import com.d4p.ypp.util.PublicMethod;
import com.hyphenate.easeui.utils.RequestListener;
import com.hyphenate.easeui.utils.SPFUtil;
import com.d4p.ypp.view.CircleImageView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class MovieFansFragment extends Fragment implements AdapterView.OnItemClickListener {

    private PullToRefreshListView mListview_refresh;
    private ListView movieFansLv;
    /**
     * Replaced on every successful load; onItemClick and showChatTime read whatever list was
     * loaded last.
     */
    private ArrayList<Movie> mMovieFansList;
    /**
     * Shared holder field, reassigned for each row as it is bound.
     */
    MovieFansHolder movieFansHolder;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View inflate = View.inflate(getContext(), R.layout.fragment_fans_layout, null);
        mListview_refresh = (PullToRefreshListView) inflate.findViewById(R.id.listview_refresh);
        // The inner ListView that actually holds the rows; adapter and click listener go on it,
        // not on the refresh wrapper.
        movieFansLv = mListview_refresh.getRefreshableView();
        initData();
        initEvent();
        return inflate;
    }

    private void initEvent() {
        mListview_refresh.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Pulling down fetches the whole list again; pulling up only reports that there is
                // no more data.
                initData();
                new ClosePullRefresh(mListview_refresh).execute();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                Helper.showToast(getContext(), "没有更多数据");
                new ClosePullRefresh(mListview_refresh).execute();
            }
        });


    }


    private void initData() {
        // The stored location must contain a comma: the text after the first comma is sent as
        // longitude and the text before it as latitude.
        String params = "userId=" + PublicMethod.getUserId(getContext()) + "&longitude=" +
                PublicMethod.getLongitudeAndLatitude(getContext()).substring(PublicMethod.getLongitudeAndLatitude(getContext()).indexOf(",") + 1)
                + "&latitude=" +
                PublicMethod.getLongitudeAndLatitude(getContext()).substring(0, PublicMethod.getLongitudeAndLatitude(getContext()).indexOf(","));

        Helper.postJsonRequest(getContext(), HttpURl.MOVIE_FANS, params, false, "", new RequestListener() {
            @Override
            public void onComplete(JSONObject result) {
                try {
                    // Rows come from the response's "sucessArray" field; a response without it is
                    // only logged, and the current list stays as it is.
                    String json = result.getJSONArray("sucessArray").toString();
                    mMovieFansList = (ArrayList<Movie>) JSON.parseArray(json, Movie.class);
                    getMovieFans(mMovieFansList);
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
     * 获取电影迷列表
     *
     * @param mMovieFansList
     */
    private void getMovieFans(final ArrayList<Movie> mMovieFansList) {

        // Built anew on every load; each row reuses a recycled view only if that view carries a
        // holder tag.
        LazyAdapter mAdapter = new LazyAdapter(getActivity(), mMovieFansList) {

            @Override
            public View layoutView(ArrayList<?> list, int position, View view) {
                if (view == null || view.getTag() == null) {
                    movieFansHolder = new MovieFansHolder();
                    view = getActivity().getLayoutInflater().inflate(R.layout.activity_moviefans_item, null);

                    movieFansHolder.tv_username = (TextView) view.findViewById(R.id.tv_username);
                    movieFansHolder.tv_userage = (TextView) view.findViewById(R.id.tv_userage);
                    movieFansHolder.iv_distance = (TextView) view.findViewById(R.id.iv_distance);
                    movieFansHolder.tv_time = (TextView) view.findViewById(R.id.tv_time);


                    movieFansHolder.iv_usersex = (ImageView) view.findViewById(R.id.iv_usersex);
                    movieFansHolder.iv_chat_headview = (CircleImageView) view.findViewById(R.id.iv_chat_headview);
                    movieFansHolder.iv_friends = (ImageView) view.findViewById(R.id.iv_friends);


                    view.setTag(movieFansHolder);
                } else {
                    movieFansHolder = (MovieFansHolder) view.getTag();
                }
                movieFansHolder.tv_username.setText(mMovieFansList.get(position).getNikName());
                movieFansHolder.iv_distance.setText(String.valueOf(mMovieFansList.get(position).getDistance()));
                // This raw value is shown briefly; showChatTime below replaces it with a relative
                // label.
                movieFansHolder.tv_time.setText(mMovieFansList.get(position).getUpdateTime());

                //头像图片
                NetworkImageSet.setNetworkImage(getContext(), mMovieFansList.get(position).getHeadImage(),
                        movieFansHolder.iv_chat_headview);

                //性别
                if (mMovieFansList.get(position).getSex().indexOf("男") >= 0) {
                    movieFansHolder.iv_usersex.setImageResource(R.drawable.boy);
                } else {
                    movieFansHolder.iv_usersex.setImageResource(R.drawable.girl);
                }

                //聊天时间
                showChatTime(movieFansHolder, position);

                //是否好友
                if (mMovieFansList.get(position).getFriendFlag().equals("1")) {
                    movieFansHolder.iv_friends.setImageResource(R.drawable.icon_haoyou);
                } else {
                    movieFansHolder.iv_friends.setImageResource(R.drawable.icon_jiahaoyou);
                }


                return view;
            }

        };


        // Rows are separated by 12-pixel light-blue gaps instead of a line.
        movieFansLv.setDivider(new ColorDrawable(Color.parseColor("#EFF9FB")));
        movieFansLv.setDividerHeight(12);
        movieFansLv.setAdapter(mAdapter);
        movieFansLv.setOnItemClickListener(this);


    }


    private void showChatTime(MovieFansHolder movieFansHolder, int position) {


        // Rewrites "yyyy-MM-dd HH:mm:ss" as "yyyy-MM-ddTHH:mm:ss+0800" so it parses with the zoned
        // pattern in getTimeDisplay; the value must contain a space.
        String time = mMovieFansList.get(position).getUpdateTime()
                .substring(0, mMovieFansList.get(position).getUpdateTime().indexOf(" "))
                + "T" +
                mMovieFansList.get(position).getUpdateTime().substring(mMovieFansList.get(position).getUpdateTime().indexOf(" ") + 1)
                + "+0800";

        String timeNow = getTimeDisplay(time, getContext(), true);
        movieFansHolder.tv_time.setText(timeNow);

    }


    static class MovieFansHolder {
        TextView tv_username;
        TextView tv_userage;
        TextView iv_distance;
        TextView tv_time;
        ImageView iv_usersex;
        CircleImageView iv_chat_headview;

        ImageView iv_friends;
    }

    /**
     * Parses the timestamp with the zoned or the compact pattern; a value that fails to parse
     * counts as now. The time since that moment is cut into seconds, minutes, hours and days.
     * Anything a day or more old shows as "yyyy-MM-dd HH:mm", otherwise the largest unit is used:
     * 5400 s gives 90 min, so 1 h and "1" plus the hours-ago text. Anything under a minute, future
     * times included, shows "1" plus the minutes-ago text.
     */
    public static String getTimeDisplay(String getDateString, Context context, boolean timeZone) {
        Date getDate;

        try {
            if (timeZone)
                getDate = getFormat("yyyy-MM-dd'T'HH:mm:ssZ").parse(getDateString);
            else
                getDate = getFormat("yyyyMMdd'T'HH:mm:ss").parse(getDateString);

        } catch (ParseException e) {
            getDate = new Date();
        }
        long getTime = getDate.getTime();
        long currTime = System.currentTimeMillis();
        Date formatSysDate = new Date(currTime);
        int sysMonth = formatSysDate.getMonth() + 1;
        int sysYear = formatSysDate.getYear();
        long seconds = (currTime - getTime) / 1000;
        long minute = seconds / 60;
        long hours = minute / 60;
        long day = hours / 24;
        // Divides the days by the length of the current month as given by calculationDaysOfMonth.
        long month = day / calculationDaysOfMonth(sysYear, sysMonth);
        long year = month / 12;
        String displayText;
        // Any day count above zero already takes this branch, so the month and year values never
        // change the result.
        if (year > 0 || month > 0 || day > 0) {
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
            displayText = simpleDateFormat.format(getDate);

        } else if (hours > 0) {
            displayText = hours + context.getString(R.string.str_hoursago);
        } else if (minute > 0) {
            displayText = minute + context.getString(R.string.str_minsago);
        } else if (seconds > 0) {
            displayText = "1" + context.getString(R.string.str_minsago);
        } else
            displayText = "1" + context.getString(R.string.str_minsago);

        return displayText;

    }

    public static SimpleDateFormat getFormat(String partten) {
        return new SimpleDateFormat(partten);
    }

    /**
     * Returns 31, 30, or 28/29 days for months 1–12. A year divisible by 100 is a leap year only
     * if it is also divisible by 400, and other years only if divisible by 4. Any month outside
     * 1–12 gives 0.
     */
    private static int calculationDaysOfMonth(int year, int month) {
        int day = 0;
        switch (month) {
            case 1:
            case 3:
            case 5:
            case 7:
            case 8:
            case 10:
            case 12:
                day = 31;
                break;

            case 2:
                if (year % 100 == 0) {
                    if (year % 400 == 0)
                        day = 29;
                    else
                        day = 28;
                } else if (year % 4 == 0)
                    day = 29;
                else
                    day = 28;
                break;

            case 4:
            case 6:
            case 9:
            case 11:
                day = 30;
                break;
        }
        return day;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The click position counts one leading row ahead of the data, so the list index is
        // position - 1.
        if (mMovieFansList.get(position - 1).getFriendFlag().equals("1")) {
            Intent intent = new Intent(getContext(), ChatActivity.class);// 跳转到具体聊天界面

            intent.putExtra("userId", mMovieFansList.get(position - 1).getUserId());
            intent.putExtra("nickname", mMovieFansList.get(position - 1).getNikName());
            intent.putExtra("tagChatType", "1");

            ((MyApp) getActivity().getApplication()).setTagAnchorOrAudienceOrNormal("3");
            SPFUtil.putValue(getActivity(), "D4P", "tagAnchorOrAudienceOrNormal", "3");
            startActivity(intent);
        } else {
            // The friend request is sent only when the dialog reports completion, meaning the user
            // confirmed.
            Helper.showIsOkDialog(getContext(), "添加", "取消", "添加好友", "是否添加为好友？", new RequestListener() {
                @Override
                public void onComplete(JSONObject result) {
                    String params = "userId=" + PublicMethod.getUserId(getContext()) + "&friendUserId=" + mMovieFansList.get(position - 1).getUserId();
                    Helper.postJsonRequest(getContext(), HttpURl.ADD_FRIENDS, params, true, "", new RequestListener() {
                        @Override
                        public void onComplete(JSONObject result) {
                            ((MovieFansHolder) view.getTag()).iv_friends.setImageResource(R.drawable.icon_haoyou);
                            Helper.showToast(getContext(), "添加好友成功");
                            // Fetches the list again so friendFlag comes from the server and later
                            // taps open the chat.
                            initData();
                        }

                        @Override
                        public void onFail(String code) {

                        }
                    });


                }

                @Override
                public void onFail(String code) {

                }
            });


        }


    }
}
