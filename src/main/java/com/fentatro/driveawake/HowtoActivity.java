/*
 * Shows a seven-page picture guide in a swipeable pager, with left and right arrow buttons that
 * step one page and a close button that finishes the activity. The adapter builds a fragment for
 * each position, and each fragment picks its picture from the index stored in its arguments. When
 * a swipe or step settles, the arrows are shown or hidden so the left one disappears on the first
 * page and the right one on the last.
 */
package com.fentatro.driveawake;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;

public class HowtoActivity extends FragmentActivity {

    /**
     * Must match the pictures handled in the fragment's switch, positions 0 to 6; it bounds both
     * arrow buttons and sets the adapter's page count.
     */
    private static final int NUM_PAGES = 7;
    private ViewPager mPager;
    private PagerAdapter mPagerAdapter;
    private ImageButton btnLeft, btnRight, btnClose;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.howto_layout);

        mPager = (ViewPager) findViewById(R.id.pager);

        btnLeft = (ImageButton) findViewById(R.id.btn_left);
        btnRight = (ImageButton) findViewById(R.id.btn_right);
        btnClose = (ImageButton) findViewById(R.id.btn_close);

        // Only the right arrow is set here, for page 0; the left arrow keeps its layout visibility
        // until the first scroll settles.
        btnRight.setVisibility(View.VISIBLE);
        btnLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Steps back one page; on page 0 the click does nothing.
                int pos = mPager.getCurrentItem() - 1;
                if(pos >= 0){
                    mPager.setCurrentItem(pos);
                }

            }
        });
        btnRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // On the last page, index 6, the click does nothing.
                int pos = mPager.getCurrentItem() + 1;
                if(pos < NUM_PAGES){
                    mPager.setCurrentItem(pos);
                }

            }
        });
        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes the guide by finishing the activity.
                finish();

            }
        });

        // FragmentStatePagerAdapter keeps only nearby pages alive and saves the state of the rest.
        mPagerAdapter = new ScreenSlidePagerAdapter(getSupportFragmentManager());
        mPager.setAdapter(mPagerAdapter);

        mPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Selection and scrolling go to the base class unchanged; only the settled state
                // below updates the arrows.
                super.onPageSelected(position);
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                super.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                super.onPageScrollStateChanged(state);

                // Waiting for the idle state updates the arrows once per settled page, whether it
                // was reached by a swipe or by an arrow click.
                if(state == ViewPager.SCROLL_STATE_IDLE){

                    int pos = mPager.getCurrentItem();
                    Log.d("pos", "pos : "+ pos);
                    if(pos == 0){
                        btnRight.setVisibility(View.VISIBLE);
                        btnLeft.setVisibility(View.GONE);
                    }else if(pos == NUM_PAGES -1){
                        btnRight.setVisibility(View.GONE);
                        btnLeft.setVisibility(View.VISIBLE);
                    }else{
                        btnRight.setVisibility(View.VISIBLE);
                        btnLeft.setVisibility(View.VISIBLE);
                    }
                }
            }
        });
    }











    /**
     * Static, with an empty constructor and the page index in its arguments, so the fragment
     * manager can recreate it after a rotation or process death.
     */
    public static class ScreenSlidePageFragment extends Fragment {

        /**
         * Filled from the arguments in onCreateView, so it is restored when the fragment is
         * rebuilt through the empty constructor.
         */
        private int position;

        /**
         * Used by the fragment manager when it rebuilds this page; the index then comes back from
         * the saved arguments.
         */
        public ScreenSlidePageFragment() {
        }

        public ScreenSlidePageFragment(int pos) {
            Bundle args = new Bundle();
            args.putInt("position", pos);
            setArguments(args);
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container,
                                 Bundle savedInstanceState) {
            // Reads the index from the arguments rather than from a constructor field.
            position = getArguments().getInt("position");
            ViewGroup rootView = (ViewGroup) inflater.inflate(
                    R.layout.howto_slide_screen, container, false);
            ImageView img = (ImageView) rootView.findViewById(R.id.img);
            // An index outside 0 to 6 leaves whatever image the layout sets.
            switch (position){
                case 0:
                    img.setImageResource(R.drawable.howto1);
                    break;
                case 1:
                    img.setImageResource(R.drawable.howto2);
                    break;
                case 2:
                    img.setImageResource(R.drawable.howto3);
                    break;
                case 3:
                    img.setImageResource(R.drawable.howto4);
                    break;
                case 4:
                    img.setImageResource(R.drawable.howto5);
                    break;
                case 5:
                    img.setImageResource(R.drawable.howto6);
                    break;
                case 6:
                    img.setImageResource(R.drawable.howto7);
                    break;

            }
            return rootView;
        }
    }

    private class ScreenSlidePagerAdapter extends FragmentStatePagerAdapter {
        public ScreenSlidePagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // A fresh fragment each time; the adapter calls this only when it has no fragment for
            // the position.
            return new ScreenSlidePageFragment(position);
        }

        @Override
        public int getCount() {
            // Bounds the pager to exactly the pages the fragment switch covers.
            return NUM_PAGES;
        }
    }




}
