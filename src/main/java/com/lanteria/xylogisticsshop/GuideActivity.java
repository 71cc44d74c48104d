/*
 * Shows a first-run guide as a swipeable ViewPager of full-size images, one per drawable in
 * mImageIds. onCreate binds the views in initUI, builds the page list in initData, then attaches
 * GuideAdapter, which adds and removes those same prebuilt ImageViews as pages come and go. The
 * page-change listener shows btn_start only on the last page and makes tapping that last image
 * open WebViewActivity and close the guide. The click on btn_start itself just stores the
 * isFirstUse flag as true.
 */
package com.lanteria.xylogisticsshop;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.lanteria.xylogisticsshop.base.BaseActivity;
import com.lanteria.xylogisticsshop.utils.SpUtils;
import com.lanteria.xylogisticsshop.utils.UiStartUtil;

import java.util.ArrayList;

public class GuideActivity extends BaseActivity {
	private ViewPager mVp_pager;
	private ArrayList<ImageView> mImageView;
	private ImageView mXhdian;
	private int mPointDis;
	private LinearLayout ll_xx;
	private Button btn_start;
	//开机指引图片
	private int[] mImageIds = new int[]{
			R.drawable.icon_guide1,
			R.drawable.icon_guide2,
			R.drawable.icon_guide3,
	};
	public static final int SDK_PERMISSION_REQUEST = 127;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_guide);
		//状态栏设为白色
		setStatusBarColor(this,Color.parseColor("#ffffff"));
		addActivity(this);
		//初始化
		initUI();
		//处理数据

		initData();
		//设置适配器
		mVp_pager.setAdapter(new GuideAdapter());
		mVp_pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}

			//滑动到那个条目
			@Override
			public void onPageSelected(int position) {
				// With three images the last index is 2. A new click listener is set on that image
				// each time the page is selected, replacing the previous one. The listener is
				// attached after setAdapter, so it only runs once the page changes, and the
				// button's state before the first swipe comes from the layout.
				if (position == mImageView.size()-1){
					//最后条目,点击进入主页
					btn_start.setVisibility(View.VISIBLE);
					mImageView.get(position).setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							UiStartUtil.getInstance().startToActivity(getApplication(), WebViewActivity.class,null);
							// finish removes the guide, so Back from WebViewActivity does not
							// return to it.
							finish();
						}
					});
				}else {
					//不是最后隐藏
					btn_start.setVisibility(View.INVISIBLE);
				}
			}

			//滑动状态改变
			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});
	}

	/**
	 * Must run after initUI, since it sets a listener on btn_start, and before setAdapter, since
	 * getCount reads mImageView. It builds one ImageView per entry of mImageIds, so there are
	 * three pages.
	 */
	private void initData() {
		//准备数据
		mImageView = new ArrayList<>();
		for (int i=0; i<mImageIds.length; i++){
			ImageView imageView = new ImageView(this);
			imageView.setBackgroundResource(mImageIds[i]);
			mImageView.add(imageView);
		}

		btn_start.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				SpUtils.setBoolean(GuideActivity.this, "isFirstUse", true);
			}
		});
	}


	//初始化布局
	private void initUI() {
		mVp_pager = findViewById(R.id.vp_pager);
		mXhdian = findViewById(R.id.iv_xh);
		ll_xx = findViewById(R.id.ll_xx);
		btn_start = findViewById(R.id.btn_start);
	}

	//适配器
	class GuideAdapter extends PagerAdapter{

		@Override
		public int getCount() {
			return mImageView.size();
		}
		@Override
		public boolean isViewFromObject(View view, Object object) {
			// instantiateItem returns the page view itself as its key, so identity is the match.
			return view == object;
		}
		//初始化某个条目
		@Override
		public Object instantiateItem(ViewGroup container, final int position) {
			View view = mImageView.get(position);
			container.addView(view);
			return view;
		}


		//销毁
		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// The views are reused, not recreated, so each must be detached here.
			// ViewGroup.addView throws if the same view is added while it still has a parent.
			container.removeView((View)object);
		}
	}
}
