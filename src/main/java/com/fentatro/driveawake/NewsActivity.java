/*
 * Full-screen pager of news images fetched from the server. onCreate configures the shared image
 * loader and, when a connection is available, calls parsingList. The success callback parses the
 * response into arrList and installs a new adapter whose pages each load one image URL. With no
 * connection, or when the request fails, a no-internet frame with retry and close replaces the
 * pager; retry repeats the connection check and the request. Pages read the loader and display
 * options from the hosting activity, so those fields must be set before any page view is created.
 */
package com.fentatro.driveawake;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.fentatro.driveawake.api.DriveAwakeApi;
import com.fentatro.driveawake.data.NewsInfo;
import com.fentatro.driveawake.parser.DriveAwakeParser;
import com.fentatro.driveawake.utils.Shared;

import java.util.ArrayList;

public class NewsActivity extends CoreActivity{
	private DisplayImageOptions options;
	private ImageLoaderConfiguration config;
	private ViewPager mPager;
	private PagerAdapter mPagerAdapter;
	private ArrayList<NewsInfo> arrList;
	private ImageLoader loader;
	private ImageButton btnClose,btnCloseNoNet;
	private ImageView imgRetry ;
	private FrameLayout normalFrame ,noInternetFrame;
	// Kept so that the answer is delivered: loopj holds it only weakly once the request ends.
	private AsyncHttpResponseHandler newsHandler;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.news_layout);

		// memoryCacheSize is in bytes, so 10*1024 is 10240, about 10 KB. The weak cache lets
		// bitmaps be reclaimed under memory pressure, and up to 20 threads fetch images in
		// first-in, first-out order.
		config = new ImageLoaderConfiguration.Builder(
				getApplicationContext())
				.threadPriority(Thread.MAX_PRIORITY)
				.memoryCacheSize(10*1024)
				.memoryCache(new WeakMemoryCache())
				.denyCacheImageMultipleSizesInMemory()
				.threadPoolSize(20)
				.tasksProcessingOrder(QueueProcessingType.FIFO)
				.build();
		// Each image is kept in memory and on disk after its first load, decoded at 4 bytes per
		// pixel (ARGB_8888).
		options = new DisplayImageOptions.Builder()
				.cacheInMemory(true)
				.bitmapConfig(Bitmap.Config.ARGB_8888)
				.cacheOnDisc(true)
				.build();

		arrList = new ArrayList<NewsInfo>();
		// ImageLoader is a process-wide singleton, and init must run before any page calls
		// displayImage.
		loader = ImageLoader.getInstance();
		loader.init(config);
		mPager = (ViewPager) findViewById(R.id.pager);
		btnClose = (ImageButton)findViewById(R.id.btn_close);
		btnCloseNoNet = (ImageButton)findViewById(R.id.btn_close_net);
		normalFrame = (FrameLayout)findViewById(R.id.normal_frame);
		noInternetFrame = (FrameLayout)findViewById(R.id.no_internet_frame);
		imgRetry = (ImageView)findViewById(R.id.retry);
		btnClose.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		btnCloseNoNet.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		imgRetry.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Retry checks the connection again and either restores the pager and reloads, or
				// keeps the no-internet frame.
				if(Shared.checkInternetConnection(NewsActivity.this)){
					normalFrame.setVisibility(View.VISIBLE);
					noInternetFrame.setVisibility(View.GONE);
					parsingList();
				}else{
					noInternetFrame.setVisibility(View.VISIBLE);
					normalFrame.setVisibility(View.GONE);
				}
			}
		});
		
		if(Shared.checkInternetConnection(NewsActivity.this)){
			normalFrame.setVisibility(View.VISIBLE);
			noInternetFrame.setVisibility(View.GONE);
			parsingList();
		}else{
			noInternetFrame.setVisibility(View.VISIBLE);
			normalFrame.setVisibility(View.GONE);
		}
		
	}

	@Override
	protected void initLayout() {
		
	}

	@Override
	protected void initValue() {
		
	}
	private void parsingList() {
		showProgressDialog("", "Loading...", false);
		DriveAwakeApi.getNews(this, newsHandler = new AsyncHttpResponseHandler(){
			@Override
			public void onSuccess(int statusCode, String data) {
				// The parsed list replaces arrList before the adapter is built, since the adapter
				// reads it for the page count and the page URLs.
				arrList = DriveAwakeParser.getNewsParser(data);

				// Each successful load creates a fresh adapter, so a retry rebuilds every page
				// from the new list.
				mPagerAdapter = new ScreenSlidePagerAdapter(getSupportFragmentManager());
				mPager.setAdapter(mPagerAdapter);

				mPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
					
					@Override
					public void onPageSelected(int position) {
					}
					@Override
					public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
					}
					@Override
					public void onPageScrollStateChanged(int state) {
						if (state == ViewPager.SCROLL_STATE_IDLE) {
							mPager.getCurrentItem();
						}
					}
				});
				dismissProgressDialog();
				super.onSuccess(statusCode, data);
			}
			@Override
			public void onFailure(Throwable error, String data) {
				// A failed request shows the same frame as a missing connection, so the user can
				// retry.
				noInternetFrame.setVisibility(View.VISIBLE);
				normalFrame.setVisibility(View.GONE);
				dismissProgressDialog();
				super.onFailure(error, data);
			}
		});

	}

	/**
	 * Builds pages on demand from arrList. FragmentStatePagerAdapter saves and destroys pages that
	 * move out of the kept window.
	 */
	private class ScreenSlidePagerAdapter extends FragmentStatePagerAdapter {
		public ScreenSlidePagerAdapter(FragmentManager fm) {
			super(fm);
		}
		@Override
		public Fragment getItem(int position) {
			return new ScreenSlidePageFragment(arrList.get(position).getUrl());
		}
		@Override
		public int getCount() {
			// A null list gives an empty pager rather than a NullPointerException.
			return arrList != null ? arrList.size() : 0;
		}
	}

	/**
	 * Static, with an empty constructor and its image address in its arguments, so the fragment
	 * manager can recreate it after a rotation or process death, before the list arrives again.
	 * It shows the image with the loader and options of the activity that holds it.
	 */
	public static class ScreenSlidePageFragment extends Fragment{
		public ScreenSlidePageFragment() {
		}
		public ScreenSlidePageFragment(String url) {
			Bundle args = new Bundle();
			args.putString("url", url);
			setArguments(args);
		}
		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container,
				Bundle savedInstanceState) {
			ViewGroup rootView = (ViewGroup) inflater.inflate(
					R.layout.news_slide_screen, container, false);

			ImageView img = (ImageView)rootView.findViewById(R.id.img);
			// Casts the host to NewsActivity, so this fragment works only inside it.
			NewsActivity activity = (NewsActivity) getActivity();
			String url = getArguments().getString("url");
			Log.d("img", "img  :"+url);
			activity.loader.displayImage(url, img, activity.options);
			return rootView;
		}
	}
	
	@Override
	protected void onDestroy() {
		// Clears the singleton's memory cache when the screen is destroyed, releasing the cached
		// bitmaps; the disc cache is not touched here.
		loader.clearMemoryCache();
		super.onDestroy();
	}

}
