/*
 * Shows the movie screen: a two-page pager of now-showing and coming-soon fragments under a tab
 * strip, a city label that opens the city picker, and a nearby item that opens WebActivity on a
 * cinema-list URL. onCreate calls initLoading, then initView, then initEvent. That order matters
 * because the loading thread started first depends on the handler that initView assigns. About two
 * seconds after start, the thread posts what=0 messages, and the handler dismisses the progress
 * dialog on the main thread. The pager's fragments are cached in activity fields, so getItem hands
 * back the same instances.
 */
package com.d4p.ypp.activity.main;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.d4p.ypp.R;
import com.d4p.ypp.activity.home.fragment.HotShowFragment;
import com.d4p.ypp.activity.home.fragment.SoonShowFragment;
import com.d4p.ypp.util.HttpURl;
import com.d4p.ypp.util.PublicMethod;
import com.hyphenate.easeui.utils.SPFUtil;
import com.d4p.ypp.view.PagerSlidingTabStripExtends;

/**
 * 电影主界面
 *
 */
public class MovieActivity extends FragmentActivity implements View.OnClickListener {


    private TextView mTv_city;
    private LinearLayout mTv_nearby;
    private PagerSlidingTabStripExtends mPagerSlidingTabStripExtends;
    private ViewPager mViewPager;
    /**
     * Array order fixes page order, with index 0 as now showing and index 1 as coming soon. Its
     * length is the page count.
     */
    String[] movie_title = {"正在热映","即将上映"};
    private Handler mMHandler;
    private ProgressDialog mProgressDialog;
    HotShowFragment mHotShowFragment;
    SoonShowFragment mSoonShowFragment;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_movie_layout);
        initLoading();
        initView();
        initEvent();
    }

    /**
     * 让进度条在后台显示一段时间
     * */
    private void initLoading(){
        // ProgressDialog.show builds and shows the dialog in one call. The reference is kept so
        // both the handler and onDestroy can dismiss it.
        mProgressDialog = ProgressDialog.show(this, "请稍后", "小葩，拼命加载中..."); //开启进度条
        new Thread(new Runnable() {
            @Override
            public void run() {
                //模拟耗时操作
                try {
                    // Runs off the main thread. mMHandler is read only after this sleep, and
                    // initView assigns it right after this thread is started.
                    Thread.sleep(2000);//进程睡死两秒钟
                    mMHandler.sendEmptyMessage(0);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                Message message = new Message();
                message.what = 0;
                mMHandler.sendMessage(message); //进程消息发送

            }
        }).start();
    }
    private void initView() {
        mTv_nearby = (LinearLayout) findViewById(R.id.tv_nearby);
        mTv_city = (TextView) findViewById(R.id.tv_city);

        mPagerSlidingTabStripExtends = (PagerSlidingTabStripExtends) findViewById(R.id.pst_tab);//导航title
        mViewPager = (ViewPager) findViewById(R.id.vp_movie);
        // The adapter keeps the title array, and getCount and getPageTitle both read from it.
        mViewPager.setAdapter(new MyMovieViewPager(getSupportFragmentManager(),movie_title));
        // The tab strip takes its tab labels from the pager's adapter, so the adapter has to be
        // set first.
        mPagerSlidingTabStripExtends.setViewPager(mViewPager);

        /**
         * 关闭进度条的handler，避免进度条一直在转
         */
        mMHandler = new Handler() {
            // The Handler is built on the main thread here, so handleMessage runs there, where the
            // dialog may be touched. Only what=0 is acted on, and any other code is ignored.
            public void handleMessage(android.os.Message m) {
                switch (m.what) {
                    case 0:
                        mProgressDialog.dismiss();

                        break;

                }
            }

            ;
        };
    }
    private void initEvent() {
        mTv_nearby.setOnClickListener(this);
        mTv_city.setOnClickListener(this);
    }

    /**
     * 关闭界面时收起进度条：两秒内关闭或旋转时窗口不泄漏，之后线程的消息只关一个已关的进度条
     */
    @Override
    protected void onDestroy() {
        mProgressDialog.dismiss();
        super.onDestroy();
    }
    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.tv_nearby:
                Intent intent = new Intent(this, WebActivity.class);
                // The coordinate string is split at its first comma: the text after it is sent as
                // longitude and the text before it as latitude. For "a,b", longitude=b and
                // latitude=a. With no comma, indexOf returns -1 and substring(0, -1) throws.
                intent.putExtra("url", HttpURl.HOST + "indexCinemaList.w?userId=" + PublicMethod.getUserId(this) + "&cityId="
                        + SPFUtil.getValue(this, "D4P", "cityId", "") + "&contextFlag=2&movieName=电影列表&longitude="
                        + PublicMethod.getLongitudeAndLatitude(this).substring(PublicMethod.getLongitudeAndLatitude(this).indexOf(",") + 1) + "&latitude="
                        + PublicMethod.getLongitudeAndLatitude(this).substring(0, PublicMethod.getLongitudeAndLatitude(this).indexOf(",")) + "&isWho=android");
                startActivity(intent);
                break;
            case R.id.tv_city:
                Intent tv_city = new Intent(this, MovieCitySelectActivity.class);
                startActivity(tv_city);
                break;
        }
    }

    /**
     * 电影的title页
     */
    private class MyMovieViewPager extends FragmentStatePagerAdapter {
        String[] _title;
        public MyMovieViewPager(FragmentManager fm,String [] movie_title) {
            super(fm);
            _title = movie_title;
        }

        @Override
        public CharSequence getPageTitle(int position) {

            // Position must be in the range 0 to _title.length - 1.
            return _title[position];
        }

        @Override
        public Fragment getItem(int position) {
            // Only positions 0 and 1 map to a fragment, and any other position returns null.
            // getCount keeps the pager at the two titles.
            Fragment fragment = null;
            switch (position) {
                case 0:
                    if(mHotShowFragment == null){
                        mHotShowFragment = new HotShowFragment();
                    }
                    fragment = mHotShowFragment;
                    break;
                case 1:
                    if(mSoonShowFragment == null){
                        mSoonShowFragment = new SoonShowFragment();
                    }
                    fragment = mSoonShowFragment;
                    break;
            }
            return fragment;
        }

        /**
         * The default removal is skipped, so a page scrolled out of range stays in the fragment
         * manager. Together with the cached fields, this means each tab keeps one fragment for the
         * activity's life.
         */
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
        }

        @Override
        public int getCount() {
            return _title.length;
        }

    }
}
