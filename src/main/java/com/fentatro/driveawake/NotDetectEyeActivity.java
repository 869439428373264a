/*
 * Shows the not_detect_layout screen with two buttons. One button flips the root FrameLayout's
 * background between the night_off_bg drawable and plain white, and the other finishes the
 * activity. The isNight flag remembers which of the two backgrounds the last tap set, so every tap
 * switches to the other one.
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

public class NotDetectEyeActivity extends FragmentActivity {

    private ImageButton btnClose;
    private ImageButton btnSwapBg;
    private ImageView imgResult;
    private FrameLayout parentView;
    /**
     * Starts false, so the first tap on the swap button sets white and turns the flag true. The
     * second tap restores night_off_bg and turns it false again.
     */
    boolean isNight=false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.not_detect_layout);

        btnClose=(ImageButton) findViewById(R.id.btn_close);
        btnSwapBg=(ImageButton) findViewById(R.id.btn_swap);
        imgResult=(ImageView) findViewById(R.id.img_result);
        // These lookups only work after setContentView. If they ran earlier they would return
        // null, and the setOnClickListener calls below would throw.
        parentView=(FrameLayout) findViewById(R.id.parentview);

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
