/*
 * Hosts four live tabs: a tab strip bound to a ViewPager whose adapter hands out one child
 * fragment per position. onCreateView finds the two views first, then initEvent installs the
 * adapter and binds the strip, so the views must exist before the adapter is set. Each page's
 * fragment is created the first time its position is requested and kept in a field, so later
 * requests for that position return the same instance.
 */
package com.d4p.ypp.activity.home.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.d4p.ypp.R;
import com.d4p.ypp.view.PagerSlidingTabStripExtends;

public class LiveFragment extends Fragment {

    private PagerSlidingTabStripExtends pst_fragment_live;
    private ViewPager vp_fragment_live;
    /**
     * These titles also fix the page count; only positions 0 to 3 have a case in getItem, so
     * adding a title needs a matching case or getItem returns null.
     */
    String[] live_title = {"热门","明星","最新","关注"};

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View inflate = inflater.inflate(R.layout.fragment_live, null);
        initView(inflate);
        initData();
        initEvent();
        return inflate;
    }

    /**
     * 初始化控件
     * @param inflate
     */
    private void initView(View inflate) {
        pst_fragment_live = (PagerSlidingTabStripExtends) inflate.findViewById(R.id.pst_fragment_tab);
        vp_fragment_live = (ViewPager) inflate.findViewById(R.id.vp_fragment_live);
    }

    private void initData() {

    }

    /**
     * 初始化事件
     */
    private void initEvent() {
        // The child fragment manager is used because the pages are nested inside this fragment,
        // and the adapter is set before the strip is bound to the pager.
        vp_fragment_live.setAdapter(new MyLivePagerAdapter(getChildFragmentManager(), live_title));
        pst_fragment_live.setViewPager(vp_fragment_live);
    }
    /**
     * Page instances filled lazily by getItem and reused on every later request for the same
     * position.
     */
    HotFragment hot;
    RecommendFragment star;
    NewFragment newest;
    AttentionFragment attention;
    //直播列表VP的适配器
    private class MyLivePagerAdapter extends FragmentStatePagerAdapter{
        String[] title;

        public MyLivePagerAdapter(FragmentManager fm,String[] title) {
            super(fm);
            this.title = title;
        }

        @Override
        public Fragment getItem(int position) {
            Fragment fragment  = null;
            switch (position){
                case 0:
                    if (hot == null) {
                        hot = new HotFragment();
                    }
                    fragment = hot;
                break;

                case 1:
                    if (star == null) {
                        star = new RecommendFragment();
                    }
                    fragment = star;
                break;

                case 2:
                    if (newest == null) {
                        newest = new NewFragment();
                    }
                    fragment = newest;
                break;

                case 3:
                    if (attention == null) {
                        attention = new AttentionFragment();
                    }
                    fragment = attention;
                break;

            }
            return fragment;
        }

        @Override
        public int getCount() {
            return title.length;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return title[position];
        }

        /**
         * Does not call the superclass, so a page leaving the offscreen range is neither removed
         * from the fragment manager nor state-saved by the adapter.
         */
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {

        }
    }
}
