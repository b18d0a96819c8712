/*
 * Shows a pull-to-refresh movie list with an image carousel in its header, both loaded from the
 * server. onCreateView builds the views, fetches the carousel, installs the adapter and only then
 * requests page 1, since the list response handler calls notifyDataSetChanged on that adapter.
 * Pulling down reloads the carousel and page 1; pulling up asks for the next page of 20, and every
 * page's items land in mHomes, the list the adapter reads. Row taps and the start-with link open
 * WebActivity with a built URL, and the like control toggles a row's like state locally while
 * posting it to the server.
 */
package com.d4p.ypp.activity.home.fragment;

import android.content.Context;
import android.content.Intent;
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.DorreFen.NetworkImageSet;
import com.alibaba.fastjson.JSON;
import com.d4p.ypp.R;
import com.d4p.ypp.activity.main.WebActivity;
import com.d4p.ypp.adpter.LazyAdapter;
import com.d4p.ypp.entity.Home;
import com.d4p.ypp.entity.Info;
import com.d4p.ypp.util.ClosePullRefresh;
import com.d4p.ypp.util.Helper;
import com.d4p.ypp.util.HttpURl;
import com.d4p.ypp.util.PublicMethod;
import com.hyphenate.easeui.utils.RequestListener;
import com.hyphenate.easeui.utils.SPFUtil;
import com.d4p.ypp.view.ViewPagerIndicator;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class HotShowFragment extends Fragment {


    private ViewPagerIndicator mMVpi_hot_recomment; //轮播
    private PullToRefreshListView mRefreshListView;//刷新控件
    private ListView mLv_movie;//listview
    /**
     * Page number of the latest list request: starts at 1, goes back to 1 on pull-down and rises
     * by one on each pull-up that finds a full last page.
     */
    private int index = 1;//默认页面
    private LazyAdapter mMovieAdapter;//listview 适配器
    /**
     * Same list object handed to the adapter, so clearing or adding here followed by
     * notifyDataSetChanged is how the list view updates.
     */
    private ArrayList<Home> mHomes = new ArrayList<Home>();//影视列表
    private ArrayList<Info> hotViewPager;//轮播图
    /**
     * Holds only the latest response's page; pull-up reads its size to decide whether more pages
     * exist, and it stays null until the first list response.
     */
    private ArrayList<Home> mMHomess;//最近一次加载的一页影视
    /**
     * Cleared and refilled on every carousel response, keeping at most four entries built from the
     * image URLs.
     */
    private ArrayList<Info> mhotMovieVpList = new ArrayList<Info>();//轮播图中的的图片集合

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View inflate = inflater.inflate(R.layout.fragment_hot_movie_layout, null);
        // initView must run first, since the next three calls use the carousel and list view
        // fields it sets; getMovieInfo must also precede getMovieListData so the adapter exists
        // when the list response is handled.
        initView(inflate);
        initCycleView();//轮播图
        getMovieInfo();//影视信息
        getMovieListData();
        return inflate;
    }

    private void initView(View inflate) {

        // The carousel sits in a separately inflated header layout rather than in the fragment
        // layout, so it scrolls away with the list.
        View movie = View.inflate(getContext(), R.layout.fragment_listview_top_layout, null);
        mMVpi_hot_recomment = (ViewPagerIndicator) movie.findViewById(R.id.vpi_hot_recomment);

        mRefreshListView = (PullToRefreshListView) inflate.findViewById(R.id.listview_refresh);
        // Item listeners and the header are attached to the inner ListView returned here, not to
        // the refresh wrapper.
        mLv_movie = mRefreshListView.getRefreshableView();
        mRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Page 1 is requested; its answer replaces the list instead of being appended to it.
                index = 1;
                initCycleView();
                getMovieListData();
                new ClosePullRefresh(mRefreshListView).execute();
            }
            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // A page shorter than the requested page size of 20 is taken as the last one; e.g.
                // page 2 returning 7 items makes the next pull-up show the toast instead of
                // requesting page 3. Before any response mMHomess is null and the toast shows too.
                if (mMHomess != null && mMHomess.size() >= 20) {
                    index = index + 1;
                     getMovieListData();
                } else {
                    Helper.showToast(getContext(), "没有更多数据");
                }
                // Runs after either branch, including the no-more-data case.
                new ClosePullRefresh(mRefreshListView).execute();
            }
        });
        /**
         * listview的监听
         */
        mLv_movie.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(getActivity(), WebActivity.class);
                try {
                    // position counts the header rows above the data, so the offset 2 must equal
                    // that count; the carousel header added below is one of them. The movie name
                    // is URL-encoded as UTF-8 before being appended.
                    intent.putExtra("url", HttpURl.HOST + "indexMovieDetail.w?userId="
                            + PublicMethod.getUserId(getActivity()) + "&movieId="
                            + mHomes.get(position - 2).getMovieId()
                            + "&cityId=" + SPFUtil.getValue(getActivity(), "D4P", "cityId", "") + "&isWho=android"
                            + "&movieName=" + URLEncoder.encode(mHomes.get(position - 2).getMovieName(), "UTF-8"));
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                // UTF-8 support is required of every Java platform, so the catch is not reached in
                // practice; the activity is started either way.
                startActivity(intent);
            }
        });
        //添加头部布局
        mLv_movie.addHeaderView(movie);
    }

    /**
     * 获取轮播图的路径
     */
    private  void  initCycleView(){
        String body = "method=getPageHeadImage";
        Helper.postJsonRequest(getContext(), HttpURl.GET_HOME_INFO, body, false,"",new RequestListener() {
            @Override
            public void onComplete(JSONObject jsonObject) {
                try {
                    // If the response lacks PageHeadImageList, the JSONException is printed and
                    // the carousel keeps its previous images, because the clear below is never
                    // reached.
                    String viewPagerImagsUrl = jsonObject.getJSONArray("PageHeadImageList").toString();
                    hotViewPager = (ArrayList<Info>) JSON.parseArray(viewPagerImagsUrl, Info.class);
                    // Cleared before refilling so a pull-down refresh replaces the images instead
                    // of adding to them.
                    mhotMovieVpList.clear();
                    for (Info vpInfo : hotViewPager) {
                        // Each server entry is copied into a new Info holding only its image;
                        // entries past the fourth are dropped, so e.g. six entries give four
                        // slides.
                        getHeadImageView(vpInfo);
                    }
                    assert mMVpi_hot_recomment != null;
                    // Indicators, delay and data are set again on every response, including those
                    // triggered by pull-down.
                    mMVpi_hot_recomment.setIndicators(R.drawable.home_indicator_color,R.drawable.home_indicator);
                    mMVpi_hot_recomment.setDelay(3000);
                    mMVpi_hot_recomment.setPictureData(mhotMovieVpList, mImageCycleViewListener);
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
     * 轮播图的点击事件
     */
    ViewPagerIndicator.ImageCycleViewListener mImageCycleViewListener = new ViewPagerIndicator.ImageCycleViewListener() {
        @Override
        public void onImageClick(Info info, int position, View imageView) {
            if (mMVpi_hot_recomment.isCycle()) {
                position = position - 1;
            }
        }
    };


    /**
     * 创建轮播图
     */
    public static View getImageView(Context context, String imageUrl) {
        // Static helper that wraps a full-size, center-cropped network image in a RelativeLayout
        // and returns the wrapper rather than the ImageView.
        RelativeLayout rl = new RelativeLayout(context);
        final ImageView imageView = new ImageView(context);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        imageView.setLayoutParams(params);
        NetworkImageSet.setNetworkImage(context, imageUrl, imageView);
        rl.addView(imageView);
        return rl;
    }

    /**
     * 获取轮播图上的图片
     */
    private void getHeadImageView(Info Pager) {
        // Adds only while the list holds 3 or fewer images, so the carousel never exceeds 4.
        if (mhotMovieVpList.size() > 3) {
            // Images beyond the limit are only reported to standard output along with the current
            // count.
            System.out.print("000000000000000000->" + mhotMovieVpList.size());
        } else {
            mhotMovieVpList.add(new Info(Pager.getImage()));
        }
    }

    /**
     * 获取listvew的数据
     */
    private void getMovieListData() {
        // Copies the page number at request time so the callback tests the page it asked for, even
        // if index has changed before the response comes back.
        final int page = index;
        // pageSize=20 here is the same 20 that onPullUpToRefresh compares against to decide
        // whether another page exists.
        String body = "userId=" + PublicMethod.getUserId(getActivity()) + "&pageIndex=" + index + "&pageSize=20&isShow=1"
                + "&cityId=" + SPFUtil.getValue(getContext(), "D4P", "cityId", "");
        Helper.postJsonRequest(getActivity(), HttpURl.API_HOST + "homepage/movieList.do", body, false,"",new RequestListener() {
            @Override
            public void onComplete(JSONObject jsonObject) {
                try {
                    // Reads data.movietList; a missing key throws JSONException, which is printed
                    // and leaves both mHomes and mMHomess unchanged.
                    String moveInfoJsonObj = jsonObject.getJSONObject("data").getJSONArray("movietList").toString();
                    mMHomess = (ArrayList<Home>) JSON.parseArray(moveInfoJsonObj, Home.class);
                    // Page 1 replaces the list, here beside the notify; later pages append.
                    if (page == 1) {
                        mHomes.clear();
                    }
                    mHomes.addAll(mMHomess);
                    // The adapter reads mHomes directly, so this single notify covers both the
                    // replace and the append case.
                    mMovieAdapter.notifyDataSetChanged();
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
     * 影视列表信息的加载
     */
    private void getMovieInfo() {
        // The adapter is given mHomes itself, and rows below are bound from mHomes by position
        // rather than from the data argument.
        mMovieAdapter = new LazyAdapter(getActivity(), mHomes) {
            @Override
            public View layoutView(final ArrayList<?> data, final int position, View convertView) {
                final MovieHolder holder;
                // A recycled view without a holder tag is treated like no view at all, and a fresh
                // row is inflated.
                if (convertView == null || convertView.getTag() == null) {
                    holder = new MovieHolder();
                    convertView = getActivity().getLayoutInflater().inflate(R.layout.listview_movie_item, null);
                    //获取控件
                    holder.tv_movie_name = (TextView) convertView.findViewById(R.id.tv_movie_name);
                    holder.tv_movie_zan = (TextView) convertView.findViewById(R.id.tv_movie_zan);
                    holder.tv_score = (TextView) convertView.findViewById(R.id.tv_score);
                    holder.iv_movie_pic = (ImageView) convertView.findViewById(R.id.iv_movie_pic);
                    holder.iv_hot_zan = (ImageView) convertView.findViewById(R.id.iv_hot_zan);
                    holder.tv_startwith = (TextView) convertView.findViewById(R.id.tv_startwith);
                    holder.ll_movie_zan = (LinearLayout) convertView.findViewById(R.id.ll_movie_zan);
                    convertView.setTag(holder);
                } else {
                    holder = (MovieHolder) convertView.getTag();
                }
                //赋值
                holder.iv_movie_pic.setScaleType(ImageView.ScaleType.FIT_XY);
                NetworkImageSet.setNetworkImage(getContext(), mHomes.get(position).getRectangleImage(), holder.iv_movie_pic);
                holder.tv_movie_name.setText(mHomes.get(position).getMovieName());
                holder.tv_score.setText(mHomes.get(position).getScore());
                holder.tv_movie_zan.setText(String.valueOf(mHomes.get(position).getLikes()));
                // An isLike of exactly "1" means liked and picks the hot icon; any other value,
                // including null, shows the plain icon.
                holder.iv_hot_zan.setImageResource("1".equals(mHomes.get(position).getIsLike()) ? R.drawable.icon_hot_zan : R.drawable.icon_movie_zan);
                //给ll_movie_zan添加点击事件
                holder.ll_movie_zan.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Toggles on the stored flag: e.g. likes 5 and not liked becomes 6 with
                        // isLike "1" and a likeMovie request; a second tap goes back to 5 with "0"
                        // and a cancelLikeMovie request. Neither request's reply changes the row.
                        if (!"1".equals(mHomes.get(position).getIsLike())) {
                            holder.iv_hot_zan.setImageResource(R.drawable.icon_hot_zan);
                            String body = "userId=" + PublicMethod.getUserId(getContext()) + "&movieId=" + mHomes.get(position).getMovieId();
                            Helper.postJsonRequest(getActivity(), HttpURl.API_HOST + "likes/likeMovie.do", body, false,"", new RequestListener() {
                                @Override
                                public void onComplete(JSONObject jsonObject) {
                                }

                                @Override
                                public void onFail(String msg) {
                                }
                            });
                            // The row's stored likes take the like at once, without waiting for the server.
                            mHomes.get(position).setLikes(mHomes.get(position).getLikes() + 1);
                            mHomes.get(position).setIsLike("1");
                            holder.tv_movie_zan.setText(String.valueOf(mHomes.get(position).getLikes()));
                        } else {
                            holder.iv_hot_zan.setImageResource(R.drawable.icon_movie_zan);
                            String body = "userId=" + PublicMethod.getUserId(getContext()) + "&movieId=" + mHomes.get(position).getMovieId();
                            Helper.postJsonRequest(getActivity(), HttpURl.API_HOST + "likes/cancelLikeMovie.do?", body, false,"", new RequestListener() {
                                @Override
                                public void onComplete(JSONObject jsonObject) {
                                }

                                @Override
                                public void onFail(String msg) {
                                }
                            });
                            mHomes.get(position).setLikes(mHomes.get(position).getLikes() - 1);
                            mHomes.get(position).setIsLike("0");
                            holder.tv_movie_zan.setText(String.valueOf(mHomes.get(position).getLikes()));
                        }
                    }
                });
                holder.tv_startwith.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Opens WebActivity on the indexYueYing.w page, adding contextFlag=1 and
                        // the rectangle image URL beside the ids, city and encoded name.
                        Intent startWith = new Intent(getActivity(), WebActivity.class);
                        try {
                            startWith.putExtra("url", HttpURl.HOST + "indexYueYing.w?userId="
                                    + PublicMethod.getUserId(getActivity())
                                    + "&movieId=" + mHomes.get(position).getMovieId()
                                    + "&cityId=" + SPFUtil.getValue(getActivity(), "D4P", "cityId", "")
                                    + "&contextFlag=1"
                                    + "&isWho=android"
                                    + "&movieName=" + URLEncoder.encode(mHomes.get(position).getMovieName(), "UTF-8")
                                    + "&movieImage=" + mHomes.get(position).getRectangleImage());
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }
                        startActivity(startWith);
                    }
                });
                return convertView;
            }
        };
        //设置适配器
        mLv_movie.setAdapter(mMovieAdapter);
    }
      /**
       * Caches a row's child views in its tag so findViewById runs only when a row is inflated.
       */
      class  MovieHolder{
        TextView tv_movie_zan;
        TextView tv_movie_name;
        TextView tv_score;
        TextView tv_startwith;
        ImageView iv_movie_pic;
        ImageView iv_hot_zan;
        LinearLayout ll_movie_zan;
    }
}
