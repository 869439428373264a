/*
 * Detection screen with a close button and a swap button that toggles the background between the
 * night image and plain white.
 */
package com.fentatro.driveawake;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;

public class DetectEyeActivity extends FragmentActivity{
	private ImageButton btnClose, btnSwapBg;
	private ImageView imgResult;
	private FrameLayout parentView;
	/**
	 * True while the background is white; it starts false, so the first tap switches to white, and
	 * each tap flips the flag together with the background.
	 */
	boolean isNight = false;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.detect_layout);
		btnClose = (ImageButton) findViewById(R.id.btn_close);
		btnSwapBg = (ImageButton) findViewById(R.id.btn_swap);
		imgResult = (ImageView) findViewById(R.id.img_result);
		parentView = (FrameLayout) findViewById(R.id.parentview);
		btnSwapBg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(isNight){
					parentView.setBackgroundResource(R.drawable.night_off_bg);
					isNight = false;
				}else {
					parentView.setBackgroundColor(Color.WHITE);
					isNight = true;
				}
			}
		});
		
		btnClose.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
