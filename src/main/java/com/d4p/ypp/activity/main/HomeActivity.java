/*
 * Home screen with three swipeable pages. The tab strip is attached to the ViewPager and shows the
 * titles from home_title. The adapter creates each page's fragment on its first request and keeps
 * it in a field of the activity, so later requests for the same position return the same instance.
 * Only the recommend page is given a reference to this activity, through setValue.
 */
package com.d4p.ypp.activity.main;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;

import com.d4p.ypp.R;
import com.d4p.ypp.activity.home.fragment.LiveFragment;
import com.d4p.ypp.activity.home.fragment.MovieFragment;
import com.d4p.ypp.activity.home.fragment.RecommendFragment;
import com.d4p.ypp.view.PagerSlidingTabStripExtends;

/**
 * 首页：推荐、直播、电影三页
 */
public class HomeActivity extends FragmentActivity {

	/**
	 * The array length sets the page count, and its order must match the cases in getItem and the
	 * titles in getPageTitle.
	 */
	String[] home_title = {"推荐", "直播", "电影"};
	RecommendFragment mRecommendFragment;
	LiveFragment mLiveFragment;
	MovieFragment mMovieFragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_home);
		PagerSlidingTabStripExtends pst_home = (PagerSlidingTabStripExtends) findViewById(R.id.pst_home);
		ViewPager vp_home = (ViewPager) findViewById(R.id.vp_home);
		vp_home.setAdapter(new MyHomePagerAdapter(getSupportFragmentManager()));
		pst_home.setViewPager(vp_home);
	}

	private class MyHomePagerAdapter extends FragmentStatePagerAdapter {

		public MyHomePagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			Fragment fragment = null;
			switch (position) {
			case 0:
				// getCount limits positions to 0, 1 and 2, so the switch covers every position the
				// pager can ask for.
				if (mRecommendFragment == null) {
					mRecommendFragment = new RecommendFragment();
					mRecommendFragment.setValue(HomeActivity.this);
				}
				fragment = mRecommendFragment;
				break;
			case 1:
				if (mLiveFragment == null) {
					mLiveFragment = new LiveFragment();
				}
				fragment = mLiveFragment;
				break;
			case 2:
				if (mMovieFragment == null) {
					mMovieFragment = new MovieFragment();
				}
				fragment = mMovieFragment;
				break;
			}
			return fragment;
		}

		@Override
		public int getCount() {
			return home_title.length;
		}

		@Override
		public CharSequence getPageTitle(int position) {
			// Index into the same array that sets the count, so a title exists for every page.
			return home_title[position];
		}

		/**
		 * 空着：页面划走时不拆掉缓存的Fragment
		 */
		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
		}
	}
}
