/*
 * Shows a home-page banner pager and a list of live channels, each filled from its own POST to
 * HttpURl.GET_HOME_INFO, told apart by the method parameter. onCreateView binds the views,
 * requests the banner pictures, wires the listeners, requests the channel rows, and then builds
 * the list adapter over startList. The channel callback in initData reads mStartAdapter, which
 * only getHomeStartInfo assigns, so the adapter has to exist before that answer is handled.
 * Pull-to-refresh waits one second, then sends both requests again. The banner and list callbacks
 * replace their lists' contents rather than appending.
 */
package com.d4p.ypp.activity.home.fragment;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.DorreFen.NetworkImageSet;
import com.alibaba.fastjson.JSON;
import com.d4p.ypp.R;
import com.d4p.ypp.activity.main.HomeActivity;
import com.d4p.ypp.adpter.LazyAdapter;
import com.d4p.ypp.entity.Home;
import com.d4p.ypp.entity.Info;
import com.d4p.ypp.util.GetJsValue;
import com.d4p.ypp.util.Helper;
import com.d4p.ypp.util.HttpURl;
import com.hyphenate.easeui.utils.RequestListener;
import com.d4p.ypp.view.ListViewMeasure;
import com.d4p.ypp.view.ViewPagerIndicator;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class RecommendFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener {
    /**
     * Host activity given through setValue; onCreateView never sets it, so it stays null unless a
     * caller passes one in.
     */
    private HomeActivity content;
    /**
     * 滚动视图
     */
    private ViewPagerIndicator vpi_recomment;
    /**
     * 正在热播的更多点击
     */
    private RelativeLayout rl_movietv_gengduo;
    /**
     * 下拉刷新控件
     */
    private SwipeRefreshLayout recomment_refresh;
    /**
     * 正在热播
     */
    private ScrollView mScrollView;
    /**
     * List of live channels, filled by mStartAdapter from startList.
     */
    private ListViewMeasure mLv_movie_tv;
    /**
     * Created in getHomeStartInfo and told to redraw by initData's callback once new rows are in
     * startList.
     */
    LazyAdapter mStartAdapter;
    /*
     * 热度最高
     */
    private ArrayList<Info> hotinfo;
    /**
     * Banner pictures handed to the pager. Each load's answer clears it before adding, so the
     * images never repeat.
     */
    private ArrayList<Info> mList=new ArrayList<>();

    /**
     * Is true while a delayed refresh is pending, so pulls made during that second start no second
     * reload.
     */
    private boolean isRefresh=false;
    /**
     * 获取首页开播信息集合
     */
    private ArrayList<Home> startList=new ArrayList<>();

    public void setValue(HomeActivity content) {
        this.content = content;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // Sets up the views before any request, because both request callbacks and the adapter
        // read fields that initView assigns.
        View view = View.inflate(getContext(), R.layout.fragment_recomment_layout, null);
        initView(view);
        initCycleView();
        initEvent();
        initData();
        // Runs after initData has sent its request, so it relies on that answer being handled only
        // after this method returns and mStartAdapter is set.
        getHomeStartInfo();
        return view;
    }

    //加载开播信息
    private void initData() {
        String params = "method=getStarChannel";
        Helper.postJsonRequest(getContext(), HttpURl.GET_HOME_INFO, params, false, "", new RequestListener() {
            @Override
            public void onComplete(JSONObject result) {
                try {
                    // If the answer has no "okArray", getJSONArray throws JSONException, which is
                    // caught below, and startList keeps its old rows.
                    String json = result.getJSONArray("okArray").toString();
                    ArrayList<Home> startinfo = (ArrayList) JSON.parseArray(json, Home.class);
                    // The answer replaces the rows here, beside the notify, so a refresh keeps
                    // showing them until it comes, and two pulls don't list them twice.
                    startList.clear();
                    startList.addAll(startinfo);
                    // The adapter reads startList itself, so after notifyDataSetChanged the list
                    // redraws from the new rows.
                    mStartAdapter.notifyDataSetChanged();
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onFail(String code) {
                // Shows a short failure toast; startList is left as it was.
                Toast.makeText(getActivity(), "获取数据失败", Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void initCycleView() {
        // Uses the same URL as initData, and only this method value picks the banner pictures.
        String params = "method=getPageHeadImage";
        Helper.postJsonRequest(getContext(), HttpURl.GET_HOME_INFO, params, false, "", new RequestListener() {
            @Override
            public void onComplete(JSONObject result) {
                try {
                    // If "PageHeadImageList" is missing, the banner keeps the pictures it had, none
                    // on the first load. A failed request has the same result, since onFail is empty.
                    String json = result.getJSONArray("PageHeadImageList").toString();
                    hotinfo = (ArrayList) JSON.parseArray(json, Info.class);
                    mList.clear();
                    // Copies only the image of each entry into a new Info, so the pager gets
                    // picture-only items in server order.
                    for(Info mHotinfo : hotinfo){
                        getHeadImageView(mHotinfo);
                    }
                    assert vpi_recomment != null;
                    vpi_recomment.setIndicators(R.drawable.home_indicator_color, R.drawable.home_indicator);
                    vpi_recomment.setDelay(3000);
                    vpi_recomment.setPictureData(mList,mImageCycleViewListener);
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
     * Wraps the picture of one banner entry in a fresh Info and appends it to mList.
     */
    private void getHeadImageView(Info info) {
        mList.add(new Info(info.getImage()));
    }

    /**
     * Click callback given to the pager. When the pager cycles, it moves the position back by one.
     */
    ViewPagerIndicator.ImageCycleViewListener mImageCycleViewListener = new ViewPagerIndicator.ImageCycleViewListener() {

        @Override
        public void onImageClick(Info info, int postion, View imageView) {
            if (vpi_recomment.isCycle()) {
                postion = postion - 1;

            }
        }

    };

    /**
     * Binds the layout's views to fields and sets the refresh spinner colours. The banner is made
     * focusable and asked for focus once the view is built.
     */
    private void initView(View view) {

        vpi_recomment = (ViewPagerIndicator) view.findViewById(R.id.vpi_recomment);
        rl_movietv_gengduo = (RelativeLayout) view.findViewById(R.id.rl_movietv_gengduo);
        recomment_refresh = (SwipeRefreshLayout) view.findViewById(R.id.recomment_refresh);
        mScrollView = (ScrollView) view.findViewById(R.id.scrollView);
        mLv_movie_tv = (ListViewMeasure) view.findViewById(R.id.lv_movie_tv);

//        进度条动画
        recomment_refresh.setColorSchemeResources(R.color.colorAccent, R.color.colorPrimary, R.color.colorOrigen);
        vpi_recomment.setFocusable(true);
        vpi_recomment.setFocusableInTouchMode(true);
        vpi_recomment.requestFocus();
    }

    /**
     * The header's click goes to onClick and the swipe gesture goes to onRefresh.
     */
    private void initEvent() {
        rl_movietv_gengduo.setOnClickListener(this);
        recomment_refresh.setOnRefreshListener(this);
    }

    /**
     * Builds a full-size, centre-cropped ImageView inside a RelativeLayout and starts loading the
     * picture at url into it.
     */
    public static View getImageView(Context context, String url) {
        RelativeLayout rl = new RelativeLayout(context);
        ImageView iv = new ImageView(context);
        RelativeLayout.LayoutParams ivParam = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
        iv.setLayoutParams(ivParam);
        NetworkImageSet.setNetworkImage(context, url, iv);
        rl.addView(iv);
        return rl;
    }

    private void getHomeStartInfo() {
        // The anonymous LazyAdapter reads startList directly by position instead of the list it is
        // handed. That is the same instance that initData clears and refills.
        mStartAdapter = new LazyAdapter(getActivity(), startList) {
            @Override
            public View layoutView(ArrayList<?> list, final int position, View convertView) {
                LiveStartHolder holder;
                // Standard view-holder reuse: a new row is inflated and its children are looked up
                // once, and a recycled row gets them back from its tag.
                if (convertView == null) {
                    holder = new LiveStartHolder();
                    convertView = getActivity().getLayoutInflater().inflate(R.layout.listview_item_start, null);
                    holder.rl_start = (RelativeLayout) convertView.findViewById(R.id.rl_start_width);
                    holder.tv_live_start_name = (TextView) convertView.findViewById(R.id.tv_live_start_username);
                    holder.tv_live_start_tag = (TextView) convertView.findViewById(R.id.tv_live_start_tag);
                    holder.tv_live_start_people = (TextView) convertView.findViewById(R.id.tv_live_start_people);
                    holder.tv_start_province = (TextView) convertView.findViewById(R.id.tv_start_province);
                    holder.iv_live_start = (ImageView) convertView.findViewById(R.id.iv_live_start);
                    holder.iv_live_start_headimage = (ImageView) convertView.findViewById(R.id.iv_live_start_headimage);
                    holder.iv_live_start_headgradeimage = (ImageView) convertView.findViewById(R.id.iv_live_start_headgradeimage);
                    convertView.setTag(holder);
                } else {
                    holder = (LiveStartHolder) convertView.getTag();
                }
                // The large picture and the small avatar both load from the same getHeadImage URL.
                NetworkImageSet.setNetworkImage(getContext(),startList.get(position).getHeadImage(),holder.iv_live_start);
                NetworkImageSet.setNetworkImage(getContext(),startList.get(position).getHeadImage(),holder.iv_live_start_headimage);
                holder.tv_live_start_people.setText(startList.get(position).getSl());
                holder.tv_live_start_name.setText(startList.get(position).getNikName());
                holder.tv_start_province.setText(startList.get(position).getProvince());
                // A missing title shows the fixed placeholder text instead of an empty tag.
                if (startList.get(position).getTitle() != null) {
                    holder.tv_live_start_tag.setText(startList.get(position).getTitle());
                } else {
                    holder.tv_live_start_tag.setText("暂无签名");
                }
                // Grades fall into bands that each pick a badge and a tag text colour: 1–4, 5–9,
                // 10–14, 15–19, 20–24, 25–29. For example, grade 12 matches the 10–14 branch and
                // gets grade_zijue_icon with #00d9c3. Each branch sets both the badge and the
                // colour, so a recycled row keeps nothing from the item it showed before.
                if (startList.get(position).getGrade() == 1 || startList.get(position).getGrade() == 2
                        || startList.get(position).getGrade() == 3 || startList.get(position).getGrade() == 4) {
                    holder.iv_live_start_headgradeimage.setImageResource(R.drawable.grade_qisi_icon);
                    holder.tv_live_start_tag.setTextColor(Color.parseColor("#b595fd"));
                } else if (startList.get(position).getGrade() == 5 || startList.get(position).getGrade() == 6
                        || startList.get(position).getGrade() == 7 || startList.get(position).getGrade() == 8
                        || startList.get(position).getGrade() == 9) {
                    holder.iv_live_start_headgradeimage.setImageResource(R.drawable.grade_nanjue_icon);
                    holder.tv_live_start_tag.setTextColor(Color.parseColor("#ffb343"));
                } else if (startList.get(position).getGrade() == 10 || startList.get(position).getGrade() == 11
                        || startList.get(position).getGrade() == 12 || startList.get(position).getGrade() == 13
                        || startList.get(position).getGrade() == 14) {
                    holder.iv_live_start_headgradeimage.setImageResource(R.drawable.grade_zijue_icon);
                    holder.tv_live_start_tag.setTextColor(Color.parseColor("#00d9c3"));
                } else if (startList.get(position).getGrade() == 15 || startList.get(position).getGrade() == 16
                        || startList.get(position).getGrade() == 17 || startList.get(position).getGrade() == 18
                        || startList.get(position).getGrade() == 19) {
                    holder.iv_live_start_headgradeimage.setImageResource(R.drawable.grade_bojue_icon);
                    holder.tv_live_start_tag.setTextColor(Color.parseColor("#45b0ed"));
                } else if (startList.get(position).getGrade() == 20 || startList.get(position).getGrade() == 21
                        || startList.get(position).getGrade() == 22 || startList.get(position).getGrade() == 23
                        || startList.get(position).getGrade() == 24) {
                    holder.iv_live_start_headgradeimage.setImageResource(R.drawable.grade_houjue_icon);
                    holder.tv_live_start_tag.setTextColor(Color.parseColor("#fd8049"));
                } else if (startList.get(position).getGrade() == 25 || startList.get(position).getGrade() == 26
                        || startList.get(position).getGrade() == 27 || startList.get(position).getGrade() == 28
                        || startList.get(position).getGrade() == 29) {
                    holder.iv_live_start_headgradeimage.setImageResource(R.drawable.grade_gongjue_icon);
                    holder.tv_live_start_tag.setTextColor(Color.parseColor("#fdd057"));
                } else {
                    holder.iv_live_start_headgradeimage.setImageResource(R.drawable.grade_guowang_icon);
                    holder.tv_live_start_tag.setTextColor(Color.parseColor("#FF516D"));
                }

//                自适应屏幕
                WindowManager manager = getActivity().getWindowManager();
                int width = manager.getDefaultDisplay().getWidth();
                ViewGroup.LayoutParams layoutParams = holder.rl_start.getLayoutParams();
                layoutParams.height =width;
                holder.rl_start.setLayoutParams(layoutParams);
                holder.iv_live_start.setMaxHeight(width);
                // With adjustViewBounds on, the picture keeps its aspect ratio inside the max
                // height set above.
                holder.iv_live_start.setAdjustViewBounds(true);

                return convertView;
            }
        };
        mLv_movie_tv.setAdapter(mStartAdapter);
        // A tap passes that row's getLivertmp and getGroupId values to GetJsValue.audience, taking
        // the row index i as the index into startList.
        mLv_movie_tv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                new GetJsValue(getActivity()).audience(startList.get(i).getLivertmp(),startList.get(i).getGroupId());

            }

        });
    }
    /**
     * Holds one row's child views and is stored as the row's tag, so findViewById runs only when a
     * row is first inflated.
     */
    static class LiveStartHolder {
        RelativeLayout rl_start;
        TextView tv_live_start_name;
        TextView tv_live_start_people;
        TextView tv_start_province;
        TextView tv_live_start_tag;
        ImageView iv_live_start;
        ImageView iv_live_start_headimage;
        ImageView iv_live_start_headgradeimage;
    }

    @Override
    public void onClick(View view) {

    }

    @Override
    public void onRefresh() {//下拉刷新监听

        // Skips the pull if a reload is already scheduled; the flag is cleared only inside the
        // delayed runnable.
        if (!isRefresh) {
            isRefresh = true;
            // The Handler is made on the thread that calls onRefresh, and after 1000 ms it stops
            // the spinner, then asks again for the banner and the channel rows.
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    recomment_refresh.setRefreshing(false);
                    initCycleView();
                    initData();
                    // The flag is cleared only after both requests are sent, so the next pull can
                    // schedule a new reload.
                    isRefresh=false;

                }
            }, 1000);

        }
    }
}
