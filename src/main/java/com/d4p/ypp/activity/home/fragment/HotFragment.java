/*
 * Shows the home hot tab: a picture carousel, added as a list header, above a pull-to-refresh list
 * of live rooms. onCreateView builds the views first, then sends two requests to the same
 * home-info address with different method parameters, one for carousel images and one for hot
 * channels. Their callbacks fill the carousel and replace the list adapter. Pulling down repeats
 * both requests, and pulling up only shows a toast. Tapping a row turns its list position back
 * into an index in hotinfo and passes that room's values to GetJsValue.
 */
package com.d4p.ypp.activity.home.fragment;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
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
import com.hyphenate.easeui.utils.RequestListener;
import com.d4p.ypp.view.CircleImageView;
import com.d4p.ypp.view.ViewPagerIndicator;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 主页直播界面
 *
 */
public class HotFragment extends Fragment implements AdapterView.OnItemClickListener {

    private ArrayList<Home> mList = new ArrayList<Home>();
    /**
     * Carousel items, rebuilt from hotViewPager on each carousel response and holding at most four
     * image entries.
     */
    private ArrayList<Info> mhotVpList = new ArrayList<Info>();

    private PullToRefreshListView mRefreshListView;

    /**
     * Full parsed carousel list from the latest response, before the cap is applied.
     */
    private ArrayList<Info> hotViewPager;
    /**
     * Parsed live rooms from the latest hot-channel response; both the adapter and onItemClick
     * read rooms from it by index.
     */
    private ArrayList<Home> hotinfo;
    
    private ViewPagerIndicator mVpi_hot_recomment;

    /**
     * Null until the first hot-channel response arrives; each later response replaces it with a
     * new adapter.
     */
    private LazyAdapter mAdapter;

    private ListView lv_hot;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflated with no parent, so the container argument is not used for layout params.
        View view = View.inflate(getContext(), R.layout.frament_hot_layout, null);
        // initView must run before the two requests, because their callbacks use
        // mVpi_hot_recomment and lv_hot, which it assigns.
        initView(view);
        initCycleView();
        initData();

        return view;
    }


    /**
     * 初始化 热门tab轮播
     */
    private void initCycleView() {
           /* 热门 tab 轮播图片 */
        String methodInit = "method=getPageHeadImage";
        Helper.postJsonRequest(getContext(), HttpURl.GET_HOME_INFO, methodInit, false,
                "", new RequestListener() {

                    @Override
                    public void onComplete(JSONObject jsonObject) {
                        try {
                            // If the key is missing, JSONException skips the rest of this block,
                            // so mhotVpList is not cleared and the carousel keeps its earlier
                            // pictures.
                            JSONArray jsonArray = jsonObject.getJSONArray("PageHeadImageList");
                            String response = jsonArray.toString();
                            hotViewPager = (ArrayList<Info>) JSON.parseArray(response, Info.class);
                            // Cleared before refilling so a pull-down refresh replaces the
                            // pictures instead of adding to them.
                            mhotVpList.clear();
                            for (Info allInfo : hotViewPager) {
                                getHeadImageView(allInfo);
                            }
                            assert mVpi_hot_recomment != null;
                            mVpi_hot_recomment.setIndicators(R.drawable.home_indicator_color, R.drawable.home_indicator);
                            mVpi_hot_recomment.setDelay(3000);
                            // The carousel receives the capped mhotVpList, not the full
                            // hotViewPager list.
                            mVpi_hot_recomment.setPictureData(mhotVpList, mImageCycleViewListener);

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }


                    }

                    @Override
                    public void onFail(String result) {

                    }
                });
    }

    /**
     * 获取轮播ImageView
     */
    public static View getImageView(Context context,String url){
        //创建一个RelativeLayout.LayoutParams 对象参数是布局的宽高
        RelativeLayout rl = new RelativeLayout(context);
        // The image fills its RelativeLayout wrapper and is center-cropped, so pictures of any
        // shape cover the whole slide.
        ImageView imageView = new ImageView(context);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        imageView.setLayoutParams(layoutParams);
        NetworkImageSet.setNetworkImage(context,url,imageView);
        rl.addView(imageView);
        return rl;
    }

    /**
     * 加载图片
     */
    private void getHeadImageView(Info allInfo) {
        // Images are added only while the list holds 3 or fewer, so the carousel stops at 4.
        if (mhotVpList.size() > 3) {
            System.out.print(mhotVpList.size());
        } else {
            mhotVpList.add(new Info(allInfo.getImage()));// 图片
        }
    }

    /**
     * 轮播图点击监听
     */
    ViewPagerIndicator.ImageCycleViewListener mImageCycleViewListener = new ViewPagerIndicator.ImageCycleViewListener() {

        @Override
        public void onImageClick(Info info, int position, View imageView) {
            // When the indicator reports that it is cycling, the position given here is lowered by
            // one before anything else happens.
            if (mVpi_hot_recomment.isCycle()) {
                position = position - 1;
            }
        }
    };


    /**
     * 热门直播请求
     */
    private void initData() {
        String method = "method=getHotChannel";
        Helper.postJsonRequest(getContext(), HttpURl.GET_HOME_INFO, method, false,
                "", new RequestListener() {

                    @Override
                    public void onComplete(JSONObject jsonObject) {
                        try {
                            // A missing "okArray" key throws before getHomeLiveInfo runs, so the
                            // list keeps the previous adapter and data.
                            JSONArray jsonArray = jsonObject.getJSONArray("okArray");
                            String response = jsonArray.toString();
                            hotinfo = (ArrayList<Home>) JSON.parseArray(response, Home.class);
                            /* 热门直播显示 */
                            getHomeLiveInfo(hotinfo);
                            // getHomeLiveInfo has already assigned mAdapter, so this line is never
                            // reached while it is still null.
                            mAdapter.notifyDataSetChanged();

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
     * 初始化布局
     */
    private void initView(View view) {

        // The carousel header has its own layout, inflated with no parent. It is attached to the
        // list only at the end of this method.
        View vpIndicator = View.inflate(getContext(), R.layout.fragment_listview_top_layout, null);
        mVpi_hot_recomment = (ViewPagerIndicator) vpIndicator.findViewById(R.id.vpi_hot_recomment);


        // 热门直播
        mRefreshListView = (PullToRefreshListView) view.findViewById(R.id.listview_refresh);
        // Rows and header views live in this inner ListView; the PullToRefreshListView wraps it.
        lv_hot = mRefreshListView.getRefreshableView();
        mRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            // 下拉刷新
            public void onPullDownToRefresh(
                    PullToRefreshBase<ListView> refreshView) {
                // A pull-down reloads both the carousel and the live list. Both requests are only
                // started here, and their callbacks update the views later.
                initCycleView();/*轮播显示*/
                initData();/*直播数据显示*/
                //刷新
                new ClosePullRefresh(mRefreshListView).execute();
            }

            // 上拉加载更多
            public void onPullUpToRefresh(
                    PullToRefreshBase<ListView> refreshView) {
                // The list has no paging, so a pull-up only shows a toast and ends the refresh.
                Helper.showToast(getContext(),"没有更多数据");
                new ClosePullRefresh(mRefreshListView).execute();
            }
        });
        /**
         * 添加顶部轮播图
         */
        lv_hot.addHeaderView(vpIndicator);
    }


    /**
     * Caches each row's child views on the row's tag, so recycled rows skip the findViewById
     * calls.
     */
    static class LiveHotHolder {

        TextView tv_live_hot_name;
        CircleImageView iv_live_hot_headimage;
        ImageView iv_live_hot_headgradeimage;
        TextView tv_live_hot_people;
        TextView tv_hot_province;
        TextView tv_live_hot_tag;
        ImageView iv_live_hot;
        RelativeLayout rl_width;
    }

    /**
     * Builds a new adapter around the given list. Each row looks up its room in that list with the
     * position the ListView passes in.
     */
    private void getHomeLiveInfo(final ArrayList<Home> hotinfo) {
        mAdapter = new LazyAdapter(getActivity(), hotinfo) {
            @Override
            public View layoutView(ArrayList<?> objs, int position, View convertView) {
                LiveHotHolder holder;
                View view = null;
                // A recycled row is reused only if it carries a holder tag; otherwise a new row is
                // inflated and tagged.
                if (convertView != null && convertView.getTag() != null) {
                    view = convertView;
                    holder = (LiveHotHolder) convertView.getTag();
                } else {
                    holder = new LiveHotHolder();
                    // 热门直播
                    view = getActivity().getLayoutInflater().inflate(R.layout.listview_item_hot, null);
                    holder.rl_width = (RelativeLayout) view.findViewById(R.id.rl_width);
                    holder.tv_live_hot_name = (TextView) view.findViewById(R.id.tv_live_hot_username);
                    holder.tv_live_hot_people = (TextView) view.findViewById(R.id.tv_live_hot_people);
                    holder.tv_live_hot_tag = (TextView) view.findViewById(R.id.tv_live_hot_tag);
                    holder.tv_hot_province = (TextView) view.findViewById(R.id.tv_hot_province);
                    holder.iv_live_hot = (ImageView) view.findViewById(R.id.iv_live_hot);
                    holder.iv_live_hot_headimage = (CircleImageView) view.findViewById(R.id.iv_live_hot_headimage);
                    holder.iv_live_hot_headgradeimage = (ImageView) view.findViewById(R.id.iv_live_hot_headgradeimage);
                    view.setTag(holder);
                }
                /*不同等级的主播显示对应的图标颜色*/
                //直播室标签
                if (hotinfo.get(position).getTitle() != null) {
                    // Every text, image and color below is set on each call, so a recycled row
                    // shows none of the values from its earlier room.
                    holder.tv_live_hot_tag.setText(hotinfo.get(position).getTitle());
                } else {
                    holder.tv_live_hot_tag.setText("暂无签名");
                }
                //主播图片
                holder.iv_live_hot.setScaleType(ImageView.ScaleType.FIT_CENTER);
                NetworkImageSet.setNetworkImage(getContext(), hotinfo.get(position).getHeadImage(), holder.iv_live_hot);
                //用户头像
                NetworkImageSet.setNetworkImage(getContext(), hotinfo.get(position).getHeadImage(), holder.iv_live_hot_headimage);
                //观看人数
                holder.tv_live_hot_people.setText(hotinfo.get(position).getSl());
                //名称
                holder.tv_live_hot_name.setText(hotinfo.get(position).getNikName());
                //用户省份
                holder.tv_hot_province.setText(hotinfo.get(position).getProvince());

                // Grade picks the badge icon and tag color in steps: 1–4, 5–9, 10–14, 15–19, 20–24
                // and 25–29. For example, grade 12 matches the third branch, which gives the zijue
                // icon and color #00d9c3. Any other value, including 0 or 30 and above, falls to
                // the last branch.
                if (hotinfo.get(position).getGrade() == 1 || hotinfo.get(position).getGrade() == 2
                        || hotinfo.get(position).getGrade() == 3 || hotinfo.get(position).getGrade() == 4) {
                    // 一级到四级
                    holder.iv_live_hot_headgradeimage.setImageResource(R.drawable.grade_qisi_icon);
                    holder.tv_live_hot_tag.setTextColor(Color.parseColor("#b595fd"));
                } else if (hotinfo.get(position).getGrade() == 5 || hotinfo.get(position).getGrade() == 6
                        || hotinfo.get(position).getGrade() == 7 || hotinfo.get(position).getGrade() == 8
                        || hotinfo.get(position).getGrade() == 9) {
                    // 五级到九级
                    holder.iv_live_hot_headgradeimage.setImageResource(R.drawable.grade_nanjue_icon);
                    holder.tv_live_hot_tag.setTextColor(Color.parseColor("#ffb343"));
                } else if (hotinfo.get(position).getGrade() == 10 || hotinfo.get(position).getGrade() == 11
                        || hotinfo.get(position).getGrade() == 12 || hotinfo.get(position).getGrade() == 13
                        || hotinfo.get(position).getGrade() == 14) {
                    //十级到十四级颜色
                    holder.iv_live_hot_headgradeimage.setImageResource(R.drawable.grade_zijue_icon);
                    holder.tv_live_hot_tag.setTextColor(Color.parseColor("#00d9c3"));
                } else if (hotinfo.get(position).getGrade() == 15 || hotinfo.get(position).getGrade() == 16
                        || hotinfo.get(position).getGrade() == 17 || hotinfo.get(position).getGrade() == 18
                        || hotinfo.get(position).getGrade() == 19) {
                    //十五级到十九级颜色
                    holder.iv_live_hot_headgradeimage.setImageResource(R.drawable.grade_bojue_icon);
                    holder.tv_live_hot_tag.setTextColor(Color.parseColor("#45b0ed"));
                } else if (hotinfo.get(position).getGrade() == 20 || hotinfo.get(position).getGrade() == 21
                        || hotinfo.get(position).getGrade() == 22 || hotinfo.get(position).getGrade() == 23
                        || hotinfo.get(position).getGrade() == 24) {
                    //二十级到二十四级
                    holder.iv_live_hot_headgradeimage.setImageResource(R.drawable.grade_houjue_icon);
                    holder.tv_live_hot_tag.setTextColor(Color.parseColor("#fd8049"));
                } else if (hotinfo.get(position).getGrade() == 25 || hotinfo.get(position).getGrade() == 26
                        || hotinfo.get(position).getGrade() == 27 || hotinfo.get(position).getGrade() == 28
                        || hotinfo.get(position).getGrade() == 29) {
                    //二十五级到二十九级
                    holder.iv_live_hot_headgradeimage.setImageResource(R.drawable.grade_gongjue_icon);
                    holder.tv_live_hot_tag.setTextColor(Color.parseColor("#fdd057"));
                } else {
                    //其他等级（三十级及以上）
                    holder.iv_live_hot_headgradeimage.setImageResource(R.drawable.grade_guowang_icon);
                    holder.tv_live_hot_tag.setTextColor(Color.parseColor("#FF516D"));
                }
                /* 高度与屏幕宽度一致 */
                WindowManager wm = getActivity().getWindowManager();
                //获取屏幕的宽度
                int width = wm.getDefaultDisplay().getWidth();
                // The row's picture area gets a height equal to the screen width, so it is square.
                // On a 1080-pixel-wide screen, rl_width becomes 1080 tall and the image's maximum
                // height is 1080.
                ViewGroup.LayoutParams linearParams = holder.rl_width.getLayoutParams();
                linearParams.height = width;
                holder.rl_width.setLayoutParams(linearParams);
                holder.iv_live_hot.setMaxHeight(width);
                // With adjusted view bounds, the FIT_CENTER image can size itself to its aspect
                // ratio, up to the square limit set above.
                holder.iv_live_hot.setAdjustViewBounds(true);
                return view;
            }

            @Override
            public int getCount() {
                // Counts the list passed to getHomeLiveInfo, which is the same list object as the
                // hotinfo field.
                return hotinfo.size();
            }
        };
        lv_hot.setAdapter(mAdapter);
        // The fragment itself handles clicks; it reads rooms from the hotinfo field.
        lv_hot.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // ListView positions also count header rows, such as the carousel header, so 2 is
        // subtracted to get the index in hotinfo. Position 2 opens hotinfo[0].
        new GetJsValue(getActivity()).audience(hotinfo.get(position - 2).getLivertmp(), hotinfo.get(position - 2).getGroupId());
    }
}
