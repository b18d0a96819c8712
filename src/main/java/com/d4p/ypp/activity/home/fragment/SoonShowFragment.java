/*
 * Shows a pull-to-refresh list of upcoming movies that is loaded from the server in pages of 20,
 * with a like toggle on each row and a web detail page on tap. onCreateView wires the listeners,
 * requests page 1 through initData, and then builds the adapter. Every response handled by
 * initData calls notifyDataSetChanged on mSoonAdapter, so the adapter must exist by the time a
 * response is handled. soonList is the single list that the adapter, the row binder and the item
 * click handler all read. index and mMHomes carry the paging state between pull gestures.
 */
package com.d4p.ypp.activity.home.fragment;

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
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.DorreFen.NetworkImageSet;
import com.alibaba.fastjson.JSON;
import com.d4p.ypp.R;
import com.d4p.ypp.activity.main.WebActivity;
import com.d4p.ypp.adpter.LazyAdapter;
import com.d4p.ypp.entity.Home;
import com.d4p.ypp.util.ClosePullRefresh;
import com.d4p.ypp.util.Helper;
import com.d4p.ypp.util.HttpURl;
import com.d4p.ypp.util.PublicMethod;
import com.hyphenate.easeui.utils.RequestListener;
import com.hyphenate.easeui.utils.SPFUtil;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 即上映
 */
public class SoonShowFragment extends Fragment {
    /**
     * Inner ListView taken from the pull-to-refresh widget; its item positions run one ahead of
     * soonList.
     */
    private ListView mLv_movie;
    private PullToRefreshListView mListview_soon_refresh;
    /**
     * Page number sent as pageIndex; starts at 1, is reset to 1 by pull-down and is incremented by
     * pull-up.
     */
    private int index = 1;
    /**
     * Most recent page parsed from a response, replaced on every success; null until the first
     * response arrives.
     */
    private ArrayList<Home> mMHomes;
    private LazyAdapter mSoonAdapter;
    /**
     * Backing list shared with mSoonAdapter; it is filled in place and never reassigned, so the
     * adapter keeps seeing the same list object.
     */
    private ArrayList<Home> soonList = new ArrayList<>();

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with a null parent, so layout parameters from the root of the layout file are
        // not applied against the container.
        View view = inflater.inflate(R.layout.fragment_soon_movie_layout, null);
        initView(view);
        // The request is sent before the adapter exists; getSoonMovieInfo must still run before a
        // response is handled, because the handler notifies mSoonAdapter.
        initData();
        getSoonMovieInfo();

        return view;
    }

    private void initView(View view) {
        mListview_soon_refresh = (PullToRefreshListView) view.findViewById(R.id.listview_soon_refresh);
        mLv_movie = mListview_soon_refresh.getRefreshableView();

        mListview_soon_refresh.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Resetting to 1 makes the response handler clear soonList rather than append a
                // second copy of the first page.
                index = 1;
                initData();
                new ClosePullRefresh(mListview_soon_refresh).execute();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // A page shorter than the page size is taken as the last one; 20 must match
                // pageSize in initData. For example, a last page of 13 items stops further
                // requests. With no page loaded yet there is nothing to follow either.
                if (mMHomes == null || mMHomes.size() < 20) {
                    Helper.showToast(getContext(), "没有更多数据");
                } else {
                    // For example, after two full pages index is 2, so this requests pageIndex 3,
                    // and its items are appended after the 40 already shown.
                    ++index;
                    initData();
                }
                // Runs on both branches, including when no request was started.
                new ClosePullRefresh(mListview_soon_refresh).execute();
            }
        });

        mLv_movie.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The extras are set inside the try block, so if encoding fails the activity is
                // still started, with no url extra.
                Intent intent = new Intent(getActivity(), WebActivity.class);
                try {
                    // List positions are one ahead of soonList, so position 1 maps to
                    // soonList.get(0). The movie name is URL-encoded as UTF-8 before being
                    // appended.
                    intent.putExtra("url", HttpURl.HOST + "indexMovieDetail.w?userId="
                            + PublicMethod.getUserId(getActivity()) + "&movieId=" +
                            soonList.get(position - 1).getMovieId()
                            + "&cityId=" + SPFUtil.getValue(getContext(), "D4P", "cityId", "")
                            + "&isWho=android" + "&movieName=" + URLEncoder.encode(soonList.get(position - 1).getMovieName(), "UTF-8"));
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                startActivity(intent);

            }
        });


    }

    private void initData() {
        // The page number is captured when the request is sent, because index can change before
        // the response arrives. For example, if the user pulls down while page 3 is pending, the
        // late page 3 response sees page 3 and appends to the list instead of clearing it.
        final int page = index;
        // pageSize=20 is the value the pull-up check compares against; isShow=2 is sent as it
        // stands.
        String params = "userId=" + PublicMethod.getUserId(getActivity()) + "&pageIndex=" + index + "&pageSize=20&isShow=2";
        Helper.postJsonRequest(getActivity(), HttpURl.API_HOST + "homepage/movieList.do", params, false, "", new RequestListener() {
            @Override
            public void onComplete(JSONObject result) {
                try {
                    // Reads data.movietList; if either key is missing, a JSONException is caught
                    // below and soonList stays as it was.
                    String json = result.getJSONObject("data").getJSONArray("movietList").toString();
                    // Overwritten on every page, so the pull-up check only looks at the size of
                    // the page received last.
                    mMHomes = (ArrayList<Home>) JSON.parseArray(json, Home.class);
                    // the first page replaces the list instead of appending to it
                    if (page == 1) {
                        soonList.clear();
                    }
                    soonList.addAll(mMHomes);

                    // Redraws the rows from the updated soonList.
                    mSoonAdapter.notifyDataSetChanged();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFail(String code) {

            }
        });
    }

    private void getSoonMovieInfo() {
        // Rows are bound from soonList by position; the list parameter passed to layoutView is not
        // read.
        mSoonAdapter = new LazyAdapter(getActivity(), soonList) {
            @Override
            public View layoutView(final ArrayList<?> list, final int position, View v) {
                SoonMovieHolder holder = null;
                // A new row gets its views looked up once and stored as a tag. A recycled row
                // reuses that holder, so the findViewById calls are skipped.
                if (v == null) {
                    holder = new SoonMovieHolder();

                    v = getActivity().getLayoutInflater().inflate(R.layout.listview_soon_movie_item, null);
                    holder.tv_soon_movie_name = (TextView) v.findViewById(R.id.tv_soon_movie_name);
                    holder.tv_soon_score = (TextView) v.findViewById(R.id.tv_soon_score);
                    holder.tv_soon_movie_zan = (TextView) v.findViewById(R.id.tv_soon_movie_zan);
                    holder.iv_soon_movie_pic = (ImageView) v.findViewById(R.id.iv_soon_movie_pic);
                    holder.ll_soon_zan = (LinearLayout) v.findViewById(R.id.ll_soon_zan);
                    holder.iv_soon_zan = (ImageView) v.findViewById(R.id.iv_soon_zan);

                    v.setTag(holder);
                } else {
                    holder = (SoonMovieHolder) v.getTag();
                }
                holder.iv_soon_movie_pic.setScaleType(ImageView.ScaleType.FIT_XY);
                NetworkImageSet.setNetworkImage(getContext(), soonList.get(position).getRectangleImage(), holder.iv_soon_movie_pic);
                holder.tv_soon_movie_name.setText(soonList.get(position).getMovieName());
                holder.tv_soon_score.setText(soonList.get(position).getScore());
                holder.tv_soon_movie_zan.setText(soonList.get(position).getLikes() + "");
                // An isLike value of "1" marks the movie as liked and shows the filled icon; any
                // other value, null included, shows the plain one.
                holder.iv_soon_zan.setImageResource("1".equals(soonList.get(position).getIsLike()) ? R.drawable.icon_hot_zan : R.drawable.icon_movie_zan);
                // A final copy is needed so the click listener can use this holder.
                final SoonMovieHolder holder1 = holder;
                // The listener is set again on every bind, so a recycled row always acts on its
                // current position rather than on the row it showed before.
                holder1.ll_soon_zan.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The model and the row are updated before the request is sent, and the
                        // server result is ignored. For example, an unliked movie with 5 likes
                        // shows 6 and isLike "1" at once.
                        if (!"1".equals(soonList.get(position).getIsLike())) {
                            holder1.iv_soon_zan.setImageResource(R.drawable.icon_hot_zan);
                            soonList.get(position).setLikes(soonList.get(position).getLikes() + 1);
                            soonList.get(position).setIsLike("1");
                            holder1.tv_soon_movie_zan.setText(String.valueOf((soonList.get(position).getLikes())));
                            String yesZan = "userId=" + PublicMethod.getUserId(getContext()) + "&movieId=" + soonList.get(position).getMovieId();
                            Helper.postJsonRequest(getActivity(), HttpURl.API_HOST + "likes/likeMovie.do", yesZan, false, "", new RequestListener() {
                                @Override
                                public void onComplete(JSONObject result) {

                                }

                                @Override
                                public void onFail(String code) {
                                }
                            });
                        } else {
                            holder1.iv_soon_zan.setImageResource(R.drawable.icon_movie_zan);
                            // Reverses the like in the same order: 6 likes drop back to 5, isLike
                            // becomes "0", and then the cancel request is posted.
                            soonList.get(position).setLikes(soonList.get(position).getLikes() - 1);
                            soonList.get(position).setIsLike("0");
                            holder1.tv_soon_movie_zan.setText(String.valueOf((soonList.get(position).getLikes())));
                            String noZan = "userId=" + PublicMethod.getUserId(getContext()) + "&movieId=" + soonList.get(position).getMovieId();
                            Helper.postJsonRequest(getActivity(), HttpURl.API_HOST + "likes/cancelLikeMovie.do?", noZan, false, "", new RequestListener() {
                                @Override
                                public void onComplete(JSONObject result) {

                                }

                                @Override
                                public void onFail(String code) {

                                }
                            });
                        }
                    }
                });

                return v;
            }
        };
        // Attaching the adapter here lets the first response's notifyDataSetChanged reach the
        // list.
        mLv_movie.setAdapter(mSoonAdapter);
        // A 0x10 alpha makes the divider a faint translucent black; the height of 20 is in pixels.
        mLv_movie.setDivider(new ColorDrawable(Color.parseColor("#10000000")));
        mLv_movie.setDividerHeight(20);

    }

    /**
     * Caches the views of one row so they are looked up only once per inflated row.
     */
    class SoonMovieHolder {
        TextView tv_soon_movie_name, tv_soon_score, tv_soon_movie_zan;
        ImageView iv_soon_movie_pic, iv_soon_zan;
        LinearLayout ll_soon_zan;
    }
}
