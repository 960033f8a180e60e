/*
 * Auto-rolling pager of banner images: createView builds one ImageView per Banner, loads its image
 * from NetConstant.HOST plus the banner path, and makes a tap open ProdDetailActivity with the
 * banner's product id. The views list is shared by the adapter and the roll task, so createView
 * must run before startRoll. startRoll reposts the roll task every ROLL_DELAY ms until stopRoll
 * removes it.
 */
package com.valsazo.xiaogangsale.widget;

import android.content.Context;
import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.valsazo.xiaogangsale.ProdDetailActivity;
import com.valsazo.xiaogangsale.manager.ImageLoadManager;
import com.valsazo.xiaogangsale.network.NetConstant;
import com.valsazo.xiaogangsale.network.bean.Banner;

import java.util.ArrayList;
import java.util.List;

/**
 * 自动轮播的广告图，点击打开对应商品
 *
 */
public class BannerViewPager extends ViewPager {

	private static final long ROLL_DELAY = 3000;

	/**
	 * Read at tap time; while false, banner taps do nothing.
	 */
	public boolean isClickable = true;

	private List<ImageView> views = new ArrayList<ImageView>();

	private Runnable roll = new Runnable() {
		@Override
		public void run() {
			// Wraps to the first page after the last: with 3 banners, page 2 becomes (2+1)%3 = 0.
			setCurrentItem((getCurrentItem() + 1) % views.size());
			postDelayed(this, ROLL_DELAY);
		}
	};

	public BannerViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void createView(List<? extends Banner> data) {
		views.clear();
		for (final Banner item : data) {
			ImageView iv = new ImageView(getContext());
			iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
			ImageLoadManager.getInstance(getContext()).displayImage(NetConstant.HOST + item.imgPath, iv);
			iv.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (isClickable) {
						Intent it = new Intent(getContext(), ProdDetailActivity.class);
						it.putExtra("id", item.productId);
						getContext().startActivity(it);
					}
				}
			});
			views.add(iv);
		}
		setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				return views.size();
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				return view == object;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				container.addView(views.get(position));
				return views.get(position);
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView((View) object);
			}
		});
	}

	public void startRoll() {
		// Clearing any pending post first keeps repeated calls from stacking several roll chains.
		stopRoll();
		// One banner has nowhere to roll to, so only two or more start the timer.
		if (views.size() > 1) {
			postDelayed(roll, ROLL_DELAY);
		}
	}

	public void stopRoll() {
		removeCallbacks(roll);
	}
}
