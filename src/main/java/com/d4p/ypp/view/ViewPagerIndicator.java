/*
 * An auto-scrolling image banner: a ViewPager with a row of dots in a FrameLayout. With n > 1
 * images the adapter has n + 2 pages. Page 0 repeats the last image, page n + 1 repeats the first,
 * and pages 1..n hold the real images. index() maps a page to its image. When a scroll settles on
 * a repeat page, the pager jumps without animation to the real page with the same image. The turn
 * Runnable moves one page on every delay ms. It is scheduled on attach and in setPictureData, and
 * cancelled on detach and before new data.
 */
package com.d4p.ypp.view;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.DorreFen.NetworkImageSet;
import com.d4p.ypp.entity.Info;

import java.util.ArrayList;

/**
 * 轮播图：图片页加底部圆点，每隔delay毫秒翻页。多于一张时首尾各加一页，循环翻页（isCycle），
 * 此时点击回调的位置从1开始。
 */
public class ViewPagerIndicator extends FrameLayout {

	public interface ImageCycleViewListener {
		void onImageClick(Info info, int position, View imageView);
	}

	private ViewPager pager;
	private LinearLayout dots;
	private ArrayList<Info> infos = new ArrayList<>();
	private ImageCycleViewListener listener;
	/**
	 * Drawable resource ids for the dots. setIndicators must come before setPictureData, because
	 * showDot applies them right away.
	 */
	private int selectedDot, normalDot;
	/**
	 * Milliseconds between turns. A new value applies from the next post.
	 */
	private int delay = 3000;
	private boolean cycle;

	private final Runnable turn = new Runnable() {
		@Override
		public void run() {
			int item = pager.getCurrentItem();
			// Past n means the pager sits on the trailing repeat page before the idle jump
			// happened. Example with n = 3: page 4 is reset to 1, then animated to 2.
			if (item > infos.size()) {
				item = 1;
				pager.setCurrentItem(item, false);
			}
			// From page n this lands on repeat page n + 1, and the idle listener turns that into
			// page 1.
			pager.setCurrentItem(item + 1);
			// Reposts itself. removeCallbacks before every fresh post keeps a single chain
			// running.
			postDelayed(this, delay);
		}
	};

	public ViewPagerIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		pager = new ViewPager(context);
		addView(pager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		dots = new LinearLayout(context);
		LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
		lp.bottomMargin = 10;
		addView(dots, lp);
		pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				showDot(position);
			}

			@Override
			public void onPageScrollStateChanged(int state) {
				// 停在首尾的附加页时，无动画跳到对应的真实页
				if (state == ViewPager.SCROLL_STATE_IDLE && cycle) {
					// Example with n = 3: page 0 shows image 3 and jumps to page 3; page 4 shows
					// image 1 and jumps to page 1.
					if (pager.getCurrentItem() == 0) {
						pager.setCurrentItem(infos.size(), false);
					} else if (pager.getCurrentItem() == infos.size() + 1) {
						pager.setCurrentItem(1, false);
					}
				}
			}
		});
	}

	public void setIndicators(int selected, int normal) {
		selectedDot = selected;
		normalDot = normal;
	}

	public void setDelay(int delay) {
		this.delay = delay;
	}

	public boolean isCycle() {
		return cycle;
	}

	public void setPictureData(ArrayList<Info> list, ImageCycleViewListener listener) {
		// A copy, so later changes to the caller's list do not reach the pages.
		infos = new ArrayList<>(list);
		this.listener = listener;
		cycle = infos.size() > 1;
		// Cancels any running chain before a new one may start.
		removeCallbacks(turn);
		pager.setAdapter(new PictureAdapter());
		dots.removeAllViews();
		for (int i = 0; i < infos.size(); i++) {
			ImageView dot = new ImageView(getContext());
			dot.setPadding(6, 0, 6, 0);
			dots.addView(dot);
		}
		// In cycle mode the first real image is page 1.
		pager.setCurrentItem(cycle ? 1 : 0, false);
		showDot(pager.getCurrentItem());
		if (cycle) {
			postDelayed(turn, delay);
		}
	}

	private int index(int position) {
		// Example with n = 3: page 0 gives (0 + 2) % 3 = 2, the last image; page 1 gives 0; page 4
		// gives 0. Without cycling the page is the index.
		return cycle ? (position + infos.size() - 1) % infos.size() : position;
	}

	private void showDot(int position) {
		for (int i = 0; i < dots.getChildCount(); i++) {
			((ImageView) dots.getChildAt(i)).setImageResource(i == index(position) ? selectedDot : normalDot);
		}
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		removeCallbacks(turn);
		if (cycle) {
			postDelayed(turn, delay);
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		removeCallbacks(turn);
		super.onDetachedFromWindow();
	}

	private class PictureAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			// n + 2 pages in cycle mode. One image gives a single page, and no images give none.
			return cycle ? infos.size() + 2 : infos.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			final int index = index(position);
			ImageView iv = new ImageView(getContext());
			iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
			NetworkImageSet.setNetworkImage(getContext(), infos.get(index).getImage(), iv);
			iv.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Uses the listener given to setPictureData. The position passed is the image
					// index plus 1 in cycle mode and the plain index otherwise.
					listener.onImageClick(infos.get(index), cycle ? index + 1 : index, v);
				}
			});
			container.addView(iv);
			// The ImageView itself is the page key that isViewFromObject compares.
			return iv;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}
	}
}
