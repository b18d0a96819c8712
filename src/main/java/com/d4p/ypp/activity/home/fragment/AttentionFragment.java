/*
 * Shows a followed-live-rooms screen: a pull-to-refresh list whose first header row is an image
 * carousel, and whose data rows are rooms the current user follows. onCreateView builds the views
 * and then starts two posted requests, one for the carousel images and one for the followed rooms,
 * and finally binds the adapter. Both request callbacks refill lists that the views already hold,
 * mhotVpList for the carousel and attentionList for the adapter, so clearing and refilling them in
 * place is how new data reaches the screen. Pulling down repeats both requests. Tapping a row
 * opens that room through GetJsValue.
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

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AttentionFragment extends Fragment {
    private ListView attention_listview;
    private PullToRefreshListView mRefreshListView;
    private LazyAdapter mAttentionAdapter;
    private ViewPagerIndicator mVpi_hot_recomment;
    /**
     * Last parsed followed-room response; its entries are copied into attentionList, which is the
     * list the adapter reads.
     */
    private ArrayList<Home> mAttentioninfo;
    /**
     * Carousel items built from the header-image response; cleared and refilled on each answer, so
     * it holds at most 4 entries.
     */
    private ArrayList<Info> mhotVpList = new ArrayList<Info>();
   ArrayList<Info> viewPager;
   /**
    * Backing list shared with mAttentionAdapter; it is filled in place, never replaced, so the
    * adapter keeps seeing the same object.
    */
   ArrayList<Home> attentionList= new ArrayList<Home>();

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Order matters below: initView must add the header before getHomeAttentionInfo calls
        // setAdapter, and the two requests only fill lists that already exist.
        View attention = inflater.inflate(R.layout.frament_attention_layout, null);
        initView(attention);
        initCycleView();
        initData();
        getHomeAttentionInfo();
        return attention;
    }

    private void initView(View attention) {
        // The carousel lives in its own inflated layout that becomes the list's header row, so it
        // scrolls away with the rooms.
        View view = View.inflate(getContext(), R.layout.fragment_listview_top_layout, null);
        mVpi_hot_recomment = (ViewPagerIndicator) view.findViewById(R.id.vpi_hot_recomment);
        mRefreshListView = (PullToRefreshListView) attention.findViewById(R.id.listview_refresh);
        attention_listview = mRefreshListView.getRefreshableView();
        mRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // A pull-down re-sends both requests; ClosePullRefresh then ends the spinner
                // without waiting for either answer.
                initCycleView();
                initData();
                new ClosePullRefresh(mRefreshListView).execute();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // The list has no paging, so pulling up only shows a no-more-data toast and closes
                // the refresh.
                Helper.showToast(getContext(), "没有更多数据");
                new ClosePullRefresh(mRefreshListView).execute();
            }
        });
        // Adding the header here makes the item click positions count it, which is why the click
        // handler subtracts from position.
        attention_listview.addHeaderView(view);
    }

    /**
     * 列表头部的轮播图
     */
    private void initCycleView() {
        String method = "method=getPageHeadImage";
        Helper.postJsonRequest(getContext(), HttpURl.GET_HOME_INFO, method, false, "", new RequestListener() {

            @Override
            public void onFail(String code) {

            }

            @Override
            public void onComplete(JSONObject jsonObject) {
                try {
                    JSONArray array = jsonObject.getJSONArray("PageHeadImageList");
                    // The array is turned back into a string so fastjson can map each object to an
                    // Info.
                    String s = array.toString();
                    viewPager = (ArrayList<Info>) JSON.parseArray(s, Info.class);
                    // Cleared before refilling so a pull-down replaces the carousel images instead
                    // of appending to them; getHeadImageView then keeps at most 4.
                    mhotVpList.clear();
                    for (Info vpInfo : viewPager) {
                        getHeadImageView(vpInfo);
                    }
                    assert mVpi_hot_recomment != null;
                    // The indicator is configured on each answer, after mhotVpList is complete,
                    // with a delay of 3000 between slides.
                    mVpi_hot_recomment.setIndicators(R.drawable.home_indicator_color, R.drawable.home_indicator);
                    mVpi_hot_recomment.setDelay(3000);
                    mVpi_hot_recomment.setPictureData(mhotVpList, mImageCycleViewListener);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

    }

    /**
     * Builds a RelativeLayout holding one full-size, center-cropped image loaded from imageUrl; it
     * reads no fragment state, hence static.
     */
    public static View getImageView(final Context context, String imageUrl) {
        RelativeLayout rl = new RelativeLayout(context);
        ImageView imageView = new ImageView(context);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        imageView.setLayoutParams(layoutParams);
        NetworkImageSet.setNetworkImage(context, imageUrl, imageView);
        rl.addView(imageView);
        return rl;
    }

    /**
     * Adds only while mhotVpList holds 3 or fewer items, so it never grows past 4. With 6 images,
     * the first 4 are kept.
     */
    private void getHeadImageView(Info vpInfo) {
        if (mhotVpList.size() > 3) {
            System.out.print("000000000000000000->" + mhotVpList.size());
        } else {
            mhotVpList.add(new Info(vpInfo.getImage()));
        }
    }

    ViewPagerIndicator.ImageCycleViewListener mImageCycleViewListener = new ViewPagerIndicator.ImageCycleViewListener() {

        @SuppressWarnings("unused")
        @Override
        public void onImageClick(Info info, int position, View imageView) {
            if (mVpi_hot_recomment.isCycle()) {
                position = position - 1;
            }
        }
    };

    /**
     * Asks for the current user's followed rooms and replaces attentionList with the "okArray"
     * entries. On a JSONException the list is left unchanged.
     */
    private void initData() {
        // The request body is a form-style pair carrying the current user's id.
        final String method = "guserId=" + PublicMethod.getUserId(getContext());
        Helper.postJsonRequest(getContext(), HttpURl.ATTENTION_LIVE, method, false, "", new RequestListener() {
            @Override
            public void onComplete(JSONObject jsonObject) {
                try {
                     // A response without "okArray" throws JSONException, which is caught below
                     // and leaves the rows as they were.
                     JSONArray array = jsonObject.getJSONArray("okArray");
                    String s = array.toString();
                    mAttentioninfo = (ArrayList<Home>) JSON.parseArray(s, Home.class);
                    // The rows are replaced only here, beside the notify, so a refresh keeps
                    // showing them until its answer comes.
                    attentionList.clear();
                    attentionList.addAll(mAttentioninfo);
                    mAttentionAdapter.notifyDataSetChanged();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFail(String code) {
                // A failed request shows a toast and keeps the previous rows on screen.
                Toast.makeText(getActivity(), "获取数据失败", Toast.LENGTH_SHORT).show();
            }
        });
    }


    /**
     * 加载我的关注界面的直播数据
     */
    private void getHomeAttentionInfo() {
        // The adapter is built over attentionList itself, so initData's clear and addAll followed
        // by notifyDataSetChanged is enough to redraw it.
        mAttentionAdapter = new LazyAdapter(getActivity(), attentionList) {
            @Override
            public View layoutView(ArrayList<?> list, int position, View convertView) {
                LiveAttentionHolder holder = null;
                // Row views are recycled: a new row inflates the layout and caches its child views
                // in a holder, and a reused row takes the holder back from its tag.
                if (convertView == null) {
                    holder = new LiveAttentionHolder();
                    convertView = AttentionFragment.this.getActivity().getLayoutInflater().inflate(R.layout.listview_item_attention, null);

                    holder.rl_attention_width = (RelativeLayout) convertView.findViewById(R.id.rl_attention_width);
                    holder.tv_live_attention_name = (TextView) convertView.findViewById(R.id.tv_live_attention_username);
                    holder.tv_live_attention_people = (TextView) convertView.findViewById(R.id.tv_live_attention_people);
                    holder.iv_live_attention = (ImageView) convertView.findViewById(R.id.iv_live_attention);
                    holder.iv_live_attention_headimage = (ImageView) convertView.findViewById(R.id.iv_live_attention_headimage);
                    holder.iv_live_attention_headgradeimage = (ImageView) convertView.findViewById(R.id.iv_live_attention_headgradeimage);
                    holder.tv_attention_province = (TextView) convertView.findViewById(R.id.tv_attention_province);
                    holder.tv_live_attention_tag = (TextView) convertView.findViewById(R.id.tv_live_attention_tag);

                    convertView.setTag(holder);
                } else {
                    holder = (LiveAttentionHolder) convertView.getTag();
                }
                // The same head image URL is loaded into both the large room picture and the small
                // avatar.
                NetworkImageSet.setNetworkImage(AttentionFragment.this.getContext(), attentionList.get(position).getHeadImage(), holder.iv_live_attention);
                NetworkImageSet.setNetworkImage(AttentionFragment.this.getContext(), attentionList.get(position).getHeadImage(), holder.iv_live_attention_headimage);
                holder.tv_live_attention_people.setText(attentionList.get(position).getSl());
                holder.tv_live_attention_name.setText(attentionList.get(position).getNikName());
                holder.tv_attention_province.setText(attentionList.get(position).getProvince());

                // A null title falls back to a placeholder text; an empty title is shown as is.
                if (attentionList.get(position).getTitle() != null) {
                    holder.tv_live_attention_tag.setText(attentionList.get(position).getTitle());
                } else {
                    holder.tv_live_attention_tag.setText("暂无签名");
                }

                // Grade picks the badge icon and the tag text colour in bands: 1 to 4, 5 to 9, 10
                // to 14, 15 to 19, 20 to 24 and 25 to 29 each have their own pair. Any other
                // value, such as 0, a negative number or 30 and above, goes to the final else. For
                // example, grade 12 gets grade_zijue_icon with colour #00d9c3.
                if (attentionList.get(position).getGrade() == 1 || attentionList.get(position).getGrade() == 2 || attentionList.get(position).getGrade() == 3 || attentionList.get(position).getGrade() == 4) {
                    holder.iv_live_attention_headgradeimage.setImageResource(R.drawable.grade_qisi_icon);
                    holder.tv_live_attention_tag.setTextColor(Color.parseColor("#b595fd"));
                } else if (attentionList.get(position).getGrade() == 5 || attentionList.get(position).getGrade() == 6 || attentionList.get(position).getGrade() == 7 || attentionList.get(position).getGrade() == 8 || attentionList.get(position).getGrade() == 9) {
                    holder.iv_live_attention_headgradeimage.setImageResource(R.drawable.grade_nanjue_icon);
                    holder.tv_live_attention_tag.setTextColor(Color.parseColor("#ffb343"));
                } else if (attentionList.get(position).getGrade() == 10 || attentionList.get(position).getGrade() == 11 || attentionList.get(position).getGrade() == 12 || attentionList.get(position).getGrade() == 13 || attentionList.get(position).getGrade() == 14) {
                    holder.iv_live_attention_headgradeimage.setImageResource(R.drawable.grade_zijue_icon);
                    holder.tv_live_attention_tag.setTextColor(Color.parseColor("#00d9c3"));
                } else if (attentionList.get(position).getGrade() == 15 || attentionList.get(position).getGrade() == 16 || attentionList.get(position).getGrade() == 17 || attentionList.get(position).getGrade() == 18 || attentionList.get(position).getGrade() == 19) {
                    holder.iv_live_attention_headgradeimage.setImageResource(R.drawable.grade_bojue_icon);
                    holder.tv_live_attention_tag.setTextColor(Color.parseColor("#45b0ed"));
                } else if (attentionList.get(position).getGrade() == 20 || attentionList.get(position).getGrade() == 21 || attentionList.get(position).getGrade() == 22 || attentionList.get(position).getGrade() == 23 || attentionList.get(position).getGrade() == 24) {
                    holder.iv_live_attention_headgradeimage.setImageResource(R.drawable.grade_houjue_icon);
                    holder.tv_live_attention_tag.setTextColor(Color.parseColor("#fd8049"));
                } else if (attentionList.get(position).getGrade() == 25 || attentionList.get(position).getGrade() == 26 || attentionList.get(position).getGrade() == 27 || attentionList.get(position).getGrade() == 28 || attentionList.get(position).getGrade() == 29) {
                    holder.iv_live_attention_headgradeimage.setImageResource(R.drawable.grade_gongjue_icon);
                    holder.tv_live_attention_tag.setTextColor(Color.parseColor("#fdd057"));
                } else {
                    holder.iv_live_attention_headgradeimage.setImageResource(R.drawable.grade_guowang_icon);
                    holder.tv_live_attention_tag.setTextColor(Color.parseColor("#FF516D"));
                }
                // The container's height is set to the screen width so each room picture is
                // square. For example, on a 1080-pixel-wide display the container is 1080 tall and
                // the image may grow to 1080.
                WindowManager wm1 = AttentionFragment.this.getActivity().getWindowManager();
                int width1 = wm1.getDefaultDisplay().getWidth();
                ViewGroup.LayoutParams params = holder.rl_attention_width.getLayoutParams();
                params.height = width1;
                holder.rl_attention_width.setLayoutParams(params);
                // With adjustViewBounds on, the image keeps its aspect ratio while the max height
                // caps it at the screen width.
                holder.iv_live_attention.setMaxHeight(width1);
                holder.iv_live_attention.setAdjustViewBounds(true);
                return convertView;
            }
        };
        attention_listview.setAdapter(mAttentionAdapter);
        // Click positions count two rows before the data, one of them the carousel header added in
        // initView, so position 2 is the first room at index 0.
        attention_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The room's livertmp and groupId are handed to GetJsValue.audience to open it as
                // a viewer.
                new GetJsValue(getActivity()).audience(attentionList.get(position-2).getLivertmp(),attentionList.get(position-2).getGroupId());
            }
        });
    }


    /**
     * Caches the child views of one inflated row so a recycled row skips the findViewById calls;
     * it is stored as the row view's tag.
     */
    static class LiveAttentionHolder {
        RelativeLayout rl_attention_width;
        ImageView iv_live_attention;
        ImageView iv_live_attention_headimage;
        TextView tv_live_attention_name;
        TextView tv_live_attention_people;
        TextView tv_live_attention_tag;
        TextView tv_attention_province;
        ImageView iv_live_attention_headgradeimage;
    }

}
