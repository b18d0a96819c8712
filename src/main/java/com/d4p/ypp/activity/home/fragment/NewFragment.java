/*
 * Shows a home tab of newest live channels: a pull-to-refresh list whose header holds an image
 * carousel. Two POST requests to the same home-info endpoint fill it. onCreateView builds the
 * views, then initCycleView fetches the carousel images and initData fetches the channel rows
 * using the device's coordinates; pulling down repeats both requests. Channel rows are kept in the
 * shared hotLive list, which getHomeNewInfo wraps in a fresh adapter each time a response arrives,
 * and item clicks map list positions back into that list. initView must run before either
 * request's callback, since both callbacks use views it looks up.
 */
package com.d4p.ypp.activity.home.fragment;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.DorreFen.NetworkImageSet;
import com.alibaba.fastjson.JSON;
import com.d4p.ypp.R;
import com.d4p.ypp.adpter.LazyAdapter;
import com.d4p.ypp.entity.Home;
import com.d4p.ypp.entity.Info;
import com.d4p.ypp.util.ClosePullRefresh;
import com.d4p.ypp.util.GetJsValue;
import com.d4p.ypp.util.Helper;
import com.d4p.ypp.util.HttpURl;
import com.d4p.ypp.util.PublicMethod;
import com.hyphenate.easeui.utils.RequestListener;
import com.d4p.ypp.view.ViewPagerIndicator;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class NewFragment extends Fragment {
    /**
     * Null until the first successful channel response; initData's callback creates it through
     * getHomeNewInfo before notifying it.
     */
    private LazyAdapter mNewAdapter;
    private ListView new_listview;

    private ViewPagerIndicator mVpi_hot_recomment;
    private PullToRefreshListView mRefreshListView;
    /**
     * Backing list for every adapter built in getHomeNewInfo. Its contents are swapped in place on
     * each channel response, and row binding and item clicks index into it directly.
     */
    ArrayList<Home> hotLive = new ArrayList<>();
    /**
     * Latest parsed channel array; its items are copied into hotLive.
     */
    private ArrayList<Home> mStartinfo;//开播
    ArrayList<Info> viewPager;
    /**
     * Carousel entries handed to the indicator. getHeadImageView keeps it to at most four items,
     * and initCycleView clears it before each refill.
     */
    private ArrayList<Info> mhotVpList = new ArrayList();

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent; the fragment host attaches the returned view.
        View news = inflater.inflate(R.layout.frament_new_layout, null);
        // initView runs first so that the list, its header and the indicator exist before either
        // request's callback uses them.
        initView(news);
        initCycleView();

        initData();
        return news;
    }

    private void initView(View news) {
        // The carousel lives in this separate layout, which becomes the list's header view below.
        View view = View.inflate(getContext(), R.layout.fragment_listview_top_layout, null);
        mVpi_hot_recomment = (ViewPagerIndicator) view.findViewById(R.id.vpi_hot_recomment);

        //下拉刷新
        mRefreshListView = (PullToRefreshListView) news.findViewById(R.id.listview_refresh);
        // The inner ListView takes the header and the adapter; the wrapper only handles the pull
        // gestures.
        new_listview = mRefreshListView.getRefreshableView();

        mRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Pulling down re-sends both requests. Closing the refresh indicator is started
                // right after they are issued, not from their callbacks.
                initCycleView();
                initData();
                //关闭刷新
                new ClosePullRefresh(mRefreshListView).execute();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Pull-up has no paging, so it only shows a no-more-data toast and closes the
                // indicator.
                Helper.showToast(getContext(), "没有更多数据");
                new ClosePullRefresh(mRefreshListView).execute();
            }
        });
        // This header sits ahead of the data rows and shifts their list positions, which the click
        // handler's offset must account for.
        new_listview.addHeaderView(view);
    }


    private void initCycleView() {

        // Form-style request body, sent to the same endpoint as the channel list.
        String get_cycle = "method=getPageHeadImage";
        //获取轮播图信息
        Helper.postJsonRequest(getContext(), HttpURl.GET_HOME_INFO, get_cycle, false, "", new RequestListener() {
            @Override
            public void onComplete(JSONObject result) {


                try {
                    // A missing PageHeadImageList key throws JSONException, which is caught below
                    // and leaves the carousel as it was.
                    String PageHeadImageList = result.getJSONArray("PageHeadImageList").toString();
                    viewPager = (ArrayList<Info>) JSON.parseArray(PageHeadImageList, Info.class);
                    // Cleared before refilling so a refresh replaces the old images instead of
                    // appending to them.
                    mhotVpList.clear();

                    for (Info hotInfo : viewPager) {
                        //获取广告轮播图
                        getHeadImageView(hotInfo);
                    }
                    assert mVpi_hot_recomment != null;
                    // Indicator styling and delay are reapplied on every response, then the new
                    // picture list and the click listener are set.
                    mVpi_hot_recomment.setIndicators(R.drawable.home_indicator_color, R.drawable.home_indicator);
                    mVpi_hot_recomment.setDelay(3000);
                    mVpi_hot_recomment.setPictureData(mhotVpList, mImageCycleViewListener);

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            // Failures of the carousel request are ignored, so the previous images stay.
            @Override
            public void onFail(String code) {

            }
        });
    }


    /**
     * Copies only the image of each entry into a new Info. The size check runs before adding, so
     * entries are added while the size is 0, 1, 2 or 3. With seven entries, the first four are
     * kept and the other three only print the current size.
     */
    private void getHeadImageView(Info hotInfo) {
        if (mhotVpList.size() > 3) {
            System.out.print("000000000000000000->" + mhotVpList.size());
        } else {
            Info info = new Info(hotInfo.getImage());
            mhotVpList.add(info);
        }
    }

    /**
     * Passed to the indicator together with the picture list in initCycleView.
     */
    ViewPagerIndicator.ImageCycleViewListener mImageCycleViewListener = new ViewPagerIndicator.ImageCycleViewListener() {


        @Override
        public void onImageClick(Info info, int postion, View imageView) {

            //判断是手动还是自动切换图片
            if (mVpi_hot_recomment.isCycle()) {
                postion = postion - 1;
            }
        }
    };

    /**
     * Builds a full-size, center-cropped image inside a RelativeLayout wrapper and starts loading
     * the URL into it; it needs only a Context, so it is static.
     */
    public static View getImageView(Context context, String url) {
        RelativeLayout rl = new RelativeLayout(context);
        ImageView img = new ImageView(context);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        img.setScaleType(ImageView.ScaleType.CENTER_CROP);
        img.setLayoutParams(params);
        NetworkImageSet.setNetworkImage(context, url, img);
        rl.addView(img);
        return rl;
    }

    /**
     * Sends the device's coordinates with the newest-channel request. The text from
     * getLongitudeAndLatitude is split at its comma: for "30.5,114.3", the part after the comma,
     * 114.3, goes out as longitude, and the part before it, 30.5, as latitude. If the text has no
     * comma, indexOf returns -1, and substring(0, -1) throws StringIndexOutOfBoundsException.
     */
    private void initData() {

        //获取经纬度
        String get_home_info = "method=getNewestChannel&longitude=" + PublicMethod.getLongitudeAndLatitude(getContext()).substring(PublicMethod.getLongitudeAndLatitude(getContext()).indexOf(",") + 1)
                + "&latitude=" + PublicMethod.getLongitudeAndLatitude(getContext()).substring(0, PublicMethod.getLongitudeAndLatitude(getContext()).indexOf(","));

        // The callback replaces the rows in hotLive only on success; a JSON error keeps the
        // current rows.
        Helper.postJsonRequest(getContext(), HttpURl.GET_HOME_INFO, get_home_info, false, "", new RequestListener() {
            @Override
            public void onComplete(JSONObject result) {


                try {
                    // okArray holds the channel items; fastjson maps each one to Home.
                    String okArray = result.getJSONArray("okArray").toString();
                    mStartinfo = (ArrayList<Home>) JSON.parseArray(okArray, Home.class);
                    // getHomeNewInfo must run before notifyDataSetChanged, because mNewAdapter is
                    // null until it is first built there. Each response builds and sets a new
                    // adapter over the same hotLive list. The rows are replaced only here, so a
                    // refresh keeps showing them until its answer comes.
                    hotLive.clear();
                    hotLive.addAll(mStartinfo);
                    getHomeNewInfo();
                    mNewAdapter.notifyDataSetChanged();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFail(String code) {
                // Shows a fetch-failed toast; hotLive and the adapter are left unchanged.
                Toast.makeText(getActivity(), "获取数据失败", Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void getHomeNewInfo() {
        // Rows are read from hotLive by position rather than from the listData argument.
        mNewAdapter = new LazyAdapter(getActivity(), hotLive) {


            @Override
            public View layoutView(ArrayList<?> listData, final int postion, View convertView) {
                LiveNewHolder holder;
                // Inflates the row and looks up its child views only for a new row; a recycled row
                // reuses the holder stored in its tag.
                if (convertView == null) {
                    holder = new LiveNewHolder();
                    convertView = getActivity().getLayoutInflater().inflate(R.layout.listview_item_new, null);
                    holder.rl_new_width = (RelativeLayout) convertView.findViewById(R.id.rl_new_width);
                    holder.tv_live_new_name = (TextView) convertView.findViewById(R.id.tv_live_new_username);
                    holder.tv_live_new_people = (TextView) convertView.findViewById(R.id.tv_live_new_people);
                    holder.tv_new_province = (TextView) convertView.findViewById(R.id.tv_new_province);
                    holder.iv_live_new = (ImageView) convertView.findViewById(R.id.iv_live_new);
                    holder.iv_live_new_headimage = (ImageView) convertView.findViewById(R.id.iv_live_new_headimage);
                    holder.iv_live_new_headgradeimage = (ImageView) convertView.findViewById(R.id.iv_live_new_headgradeimage);
                    holder.tv_live_new_tag = (TextView) convertView.findViewById(R.id.tv_live_new_tag);
                    convertView.setTag(holder);
                } else {
                    holder = (LiveNewHolder) convertView.getTag();
                }

                // Both images load the same headImage URL, one as the large cover and one as the
                // avatar.
                holder.iv_live_new.setScaleType(ImageView.ScaleType.FIT_XY);
                NetworkImageSet.setNetworkImage(getContext(), hotLive.get(postion).getHeadImage(), holder.iv_live_new);
                NetworkImageSet.setNetworkImage(getContext(), hotLive.get(postion).getHeadImage(), holder.iv_live_new_headimage);

                holder.tv_live_new_people.setText(hotLive.get(postion).getSl());
                holder.tv_live_new_name.setText(hotLive.get(postion).getNikName());
                holder.tv_new_province.setText(hotLive.get(postion).getProvince());
                // A null title shows a placeholder signature text instead.
                if (hotLive.get(postion).getTitle() != null) {
                    holder.tv_live_new_tag.setText(hotLive.get(postion).getTitle());
                } else {
                    holder.tv_live_new_tag.setText("暂无签名");
                }

                //各种等级设置
                if (hotLive.get(postion).getGrade() == 1 || hotLive.get(postion).getGrade() == 2 || hotLive.get(postion).getGrade() == 3 || hotLive.get(postion).getGrade() == 4) {
                    // Grades map in bands to a badge and a tag color: 1–4 here, then 5–9, 10–14,
                    // 15–19, 20–24 and 25–29. Anything else, including 0 or 30 and above, falls to
                    // the last branch. Grade 12, for instance, gets the zijue badge with #00d9c3.
                    // Every branch sets both the icon and the color, so a recycled row never keeps
                    // the previous row's style.
                    holder.iv_live_new_headgradeimage.setImageResource(R.drawable.grade_qisi_icon);
                    holder.tv_live_new_tag.setTextColor(Color.parseColor("#b595fd"));
                } else if (hotLive.get(postion).getGrade() == 5 || hotLive.get(postion).getGrade() == 6 || hotLive.get(postion).getGrade() == 7 || hotLive.get(postion).getGrade() == 8 || hotLive.get(postion).getGrade() == 9) {
                    holder.iv_live_new_headgradeimage.setImageResource(R.drawable.grade_nanjue_icon);
                    holder.tv_live_new_tag.setTextColor(Color.parseColor("#ffb343"));
                } else if (hotLive.get(postion).getGrade() == 10 || hotLive.get(postion).getGrade() == 11 || hotLive.get(postion).getGrade() == 12 || hotLive.get(postion).getGrade() == 13 || hotLive.get(postion).getGrade() == 14) {
                    holder.iv_live_new_headgradeimage.setImageResource(R.drawable.grade_zijue_icon);
                    holder.tv_live_new_tag.setTextColor(Color.parseColor("#00d9c3"));
                } else if (hotLive.get(postion).getGrade() == 15 || hotLive.get(postion).getGrade() == 16 || hotLive.get(postion).getGrade() == 17 || hotLive.get(postion).getGrade() == 18 || hotLive.get(postion).getGrade() == 19) {
                    holder.iv_live_new_headgradeimage.setImageResource(R.drawable.grade_bojue_icon);
                    holder.tv_live_new_tag.setTextColor(Color.parseColor("#45b0ed"));
                } else if (hotLive.get(postion).getGrade() == 20 || hotLive.get(postion).getGrade() == 21 || hotLive.get(postion).getGrade() == 22 || hotLive.get(postion).getGrade() == 23 || hotLive.get(postion).getGrade() == 24) {
                    holder.iv_live_new_headgradeimage.setImageResource(R.drawable.grade_houjue_icon);
                    holder.tv_live_new_tag.setTextColor(Color.parseColor("#fd8049"));
                } else if (hotLive.get(postion).getGrade() == 25 || hotLive.get(postion).getGrade() == 26 || hotLive.get(postion).getGrade() == 27 || hotLive.get(postion).getGrade() == 28 || hotLive.get(postion).getGrade() == 29) {
                    holder.iv_live_new_headgradeimage.setImageResource(R.drawable.grade_gongjue_icon);
                    holder.tv_live_new_tag.setTextColor(Color.parseColor("#fdd057"));
                } else {
                    holder.iv_live_new_headgradeimage.setImageResource(R.drawable.grade_guowang_icon);
                    holder.tv_live_new_tag.setTextColor(Color.parseColor("#FF516D"));
                }


                // The cover area is made square: its height is set to the screen width in pixels,
                // which is read again on every bind.
                WindowManager wm = getActivity().getWindowManager();
                int width = wm.getDefaultDisplay().getWidth();
                ViewGroup.LayoutParams params = holder.rl_new_width.getLayoutParams();
                params.height = width;
                holder.rl_new_width.setLayoutParams(params);
                holder.iv_live_new.setMaxHeight(width);
                holder.iv_live_new.setAdjustViewBounds(true);
                return convertView;
            }
        };
        // Each response installs the new adapter and listener, replacing the earlier ones.
        new_listview.setAdapter(mNewAdapter);
        new_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, android.view.View view, int position, long id) {
                // position includes the header rows ahead of the data, and the code treats the
                // data as starting at position 2, so position 2 opens hotLive.get(0). That
                // channel's livertmp and groupId are passed to GetJsValue.audience.
                new GetJsValue(getActivity()).audience(hotLive.get(position - 2).getLivertmp(), hotLive.get(position - 2).getGroupId());
            }
        });
    }

    /**
     * Caches one row's child views in the row's tag so findViewById runs only once per inflated
     * row.
     */
    static class LiveNewHolder {
        ImageView iv_live_new;
        ImageView iv_live_new_headimage;
        RelativeLayout rl_new_width;
        TextView tv_live_new_name;
        TextView tv_live_new_people;
        TextView tv_new_province;
        TextView tv_live_new_tag;
        ImageView iv_live_new_headgradeimage;//获取头像等级
    }
}
