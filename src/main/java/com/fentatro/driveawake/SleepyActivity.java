/*
 * Shows the sleepy_layout screen with the same two controls. A swap button alternates the root
 * FrameLayout's background between night_off_bg and white, and a close button ends the activity.
 * Each tap of the swap button reads isNight to choose the next background and then inverts the
 * flag, so the flag and the background change together.
 */
package com.fentatro.driveawake;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;

public class SleepyActivity extends FragmentActivity {

    private ImageButton btnClose;
    private ImageButton btnSwapBg;
    private ImageView imgResult;
    private FrameLayout parentView;
    /**
     * False means the next tap paints white. True means the next tap brings back night_off_bg.
     */
    boolean isNight=false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.sleepy_layout);

        btnClose=(ImageButton) findViewById(R.id.btn_close);
        btnSwapBg=(ImageButton) findViewById(R.id.btn_swap);
        imgResult=(ImageView) findViewById(R.id.img_result);
        parentView=(FrameLayout) findViewById(R.id.parentview);

        // The branch tests the flag first and only then updates it, so each tap always applies the
        // background the previous tap did not set.
        btnSwapBg.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(isNight)
                {
                    parentView.setBackgroundResource(R.drawable.night_off_bg);
                    isNight=false;
                }else
                {
                    parentView.setBackgroundColor(Color.WHITE);
                    isNight=true;
                }
            }
        });

        btnClose.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

}
