/*
 * Shows a popup whose single close image dismisses the dialog when tapped.
 */
package com.fentatro.driveawake.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.fentatro.driveawake.R;

public class LocationPopup extends Dialog {

	private ImageView img;

	public LocationPopup(Context context) {
		super(context, R.style.Dialog);
		setContentView(R.layout.popup);
		// Back presses and outside touches cannot close it, so the user must tap the image to
		// leave.
		setCancelable(false);

		img = (ImageView) findViewById(R.id.img);
		img.setImageResource(R.drawable.btn_location_close);
		img.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
	}

}
