/*
 * Hosts the movie area as two tabs titled by movie_title, showing HotShowFragment and
 * SoonShowFragment in a ViewPager bound to a tab strip. initView finds both views, sets the
 * adapter on the pager and only then binds the strip to it. Each page fragment is created on first
 * request and cached in a field, so that position keeps returning the same instance.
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

public class MovieFragment extends Fragment {

    private PagerSlidingTabStripExtends mPagerSlidingTabStripExtends;//影视列表
    private ViewPager mViewPager;
    String[] movie_title = {"正在热映" ,"即将上映"};


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View inflate = View.inflate(getContext(), R.layout.fragment_movie_layout, null);
        initView(inflate);
        return inflate;
    }

    /**
     * 初始化控件
     * @param inflate
     */
    private void initView(View inflate) {
        mPagerSlidingTabStripExtends = (PagerSlidingTabStripExtends) inflate.findViewById(R.id.pst_tab);
        mViewPager = (ViewPager) inflate.findViewById(R.id.vp_movie);
        // The child fragment manager is used because the pages are nested inside this fragment;
        // movie_title's length sets the page count, and any position other than 0 or 1 would make
        // getItem return null.
        mViewPager.setAdapter(new MyMovieViewPager(getChildFragmentManager(),movie_title));
        mPagerSlidingTabStripExtends.setViewPager(mViewPager);
    }

    /**
     * Filled lazily by getItem and reused on later requests for the same position.
     */
    HotShowFragment mHotShowFragment;
    SoonShowFragment mSoonShowFragment;
    /**
     * 影视列表 VP的适配器
     */
    private class MyMovieViewPager extends FragmentStatePagerAdapter{
        public MyMovieViewPager(FragmentManager fm,String[] title) {
            super(fm);
            this._title = title;
        }
        String[] _title;
        @Override
        public Fragment getItem(int position) {
            Fragment fragment = null;
            switch (position){

                case 0:
                    if (mHotShowFragment == null) {
                        mHotShowFragment = new HotShowFragment();
                    }
                    fragment = mHotShowFragment;
                    break;

                case 1:
                    if (mSoonShowFragment == null) {
                        mSoonShowFragment = new SoonShowFragment();
                    }
                    fragment = mSoonShowFragment;
                    break;
            }
            return fragment;
        }

        @Override
        public int getCount() {
            return _title.length;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return _title[position];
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
