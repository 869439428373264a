/*
 * Home screen that sends its buttons to other screens and keeps the stored list of pins current.
 * On first launch, while the "first" preference is still true, it writes the bundled raw branch
 * list to the "pin" preference, starts a silent refresh and shows a notice. The OK and close
 * buttons both clear that flag. The map button runs the same refresh and then opens the map screen
 * whether the request succeeds or fails, so the map works from whatever list is stored.
 */
package com.fentatro.driveawake;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.fentatro.driveawake.api.DriveAwakeApi;
import com.fentatro.driveawake.data.MyItem;
import com.fentatro.driveawake.utils.MyItemReader;
import com.fentatro.driveawake.utils.SharedPrefs;

import java.io.InputStream;
import java.util.List;
import java.util.Scanner;

import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends CoreActivity {
	private ImageButton btnHowto,btnTerm, btnPreSet,btnAmazonMap,btnNews,btnActivate ,btnImgActivate ,
	btnCloseNotice,btnOKNotice;
	private FrameLayout frameNotice , frameWhite;
	// loopj holds a response handler only weakly once its request ends, so the activity keeps it
	// until the answer is delivered.
	private AsyncHttpResponseHandler pinHandler;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		initActivity();
	}

	@Override
	protected void initLayout() {
		btnHowto = (ImageButton)findViewById(R.id.btn_howto);
		btnTerm = (ImageButton)findViewById(R.id.btn_term);
		btnPreSet = (ImageButton)findViewById(R.id.btn_preset);
		btnAmazonMap = (ImageButton)findViewById(R.id.btn_map);
		btnNews = (ImageButton)findViewById(R.id.btn_news);
		btnActivate = (ImageButton)findViewById(R.id.btn_activate);
		btnImgActivate = (ImageButton)findViewById(R.id.btn_img_activate);
		frameNotice = (FrameLayout)findViewById(R.id.frame_notice);
		btnCloseNotice = (ImageButton)findViewById(R.id.btn_close_notice);
		btnOKNotice = (ImageButton)findViewById(R.id.btn_ok);
		frameWhite = (FrameLayout)findViewById(R.id.white_frame);
		btnNews.setVisibility(View.GONE);
		
		if(SharedPrefs.getPreferenceBoolean(this, "first", true)){
			// The default list must be stored before updatePin reads it, so the count sent is the
			// number of bundled pins rather than zero.
			setDefaultPin();
			updatePin(false);
			
			frameNotice.setVisibility(View.VISIBLE);
		}else{
			frameNotice.setVisibility(View.GONE);
		}

		btnOKNotice.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Both notice buttons clear the flag. If the user leaves without pressing either,
				// the default list is written again, the refresh runs and the notice returns on
				// the next start.
				SharedPrefs.setPreference(MainActivity.this, "first", false);
				frameNotice.setVisibility(View.GONE);
			}
		});
		
		btnCloseNotice.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				SharedPrefs.setPreference(MainActivity.this, "first", false);
				frameNotice.setVisibility(View.GONE);
			}
		});
		
		btnTerm.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(MainActivity.this, TermConditionActivity.class);
				intent.putExtra("show_button", false);
				startActivity(intent);
			}
		});
		
		btnNews.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				startActivity(new Intent(MainActivity.this,NewsActivity.class));
			}
		});
		
		btnHowto.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				startActivity(new Intent(MainActivity.this,HowtoActivity.class));
			}
		});
		
		btnPreSet.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(MainActivity.this, FdActivity.class);
				// Here FdActivity opens with is_activate false, while the two activate buttons
				// below open it with true.
				intent.putExtra("is_activate", false);
				startActivity(intent);
			}
		});
		
		btnAmazonMap.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				updatePin(true);
			}
		});
		
		btnActivate.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(MainActivity.this, FdActivity.class);
				intent.putExtra("is_activate", true);
				startActivity(intent);
			}
		});
		
		btnImgActivate.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(MainActivity.this, FdActivity.class);
				intent.putExtra("is_activate", true);
				startActivity(intent);
			}
		});
	}

	@Override
	protected void initValue() {
	}
	/**
	 * Shows a blocking progress dialog, sends the number of pins currently stored, and lets the
	 * response decide whether to replace the list. The dialog is dismissed in both the success and
	 * the failure callbacks.
	 */
	private void updatePin(final boolean isStartAct){
		showProgressDialog("", "Loading...", false);
		
		// This stays 0 when nothing is stored or when the stored string fails to parse, so 0 is
		// sent in those cases.
		int numPin = 0;
		String pinList = SharedPrefs.getPreferenceString(MainActivity.this, "pin", null);
		if(pinList != null){
			try {
				List<MyItem>  items = new MyItemReader().readFromString(pinList);
				numPin = items.size();
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		DriveAwakeApi.getPins(this, numPin, pinHandler = new AsyncHttpResponseHandler(){
			@Override
			public void onSuccess(int statusCode, String response) {
				Log.d("getPin", "response : "+ response);
				try {
					JSONObject jsonObj  = new JSONObject(response);
					// Only an answer whose update is 1 replaces the stored list. Any other value,
					// or a missing field (JSONException), keeps the old one. Example:
					// {"update":1,"branch":"[...]"} stores the branch string as the new pin list.
					if(jsonObj.getInt("update") == 1){
						String  pinList = jsonObj.getString("branch");
						SharedPrefs.setPreference(MainActivity.this, "pin", pinList);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// The map opens only after the stored list has been written, and the failure path
				// below opens it too.
				if(isStartAct){
					startActivity(new Intent(MainActivity.this,AmazonMapActivity.class));
				}
				dismissProgressDialog();
				super.onSuccess(statusCode, response);
			}
			@Override
			public void onFailure(Throwable error, String content) {
				if(isStartAct){
					startActivity(new Intent(MainActivity.this,AmazonMapActivity.class));
				}
				dismissProgressDialog();
				super.onFailure(error, content);
			}
		});
		
		
	}
	private void setDefaultPin() {
		InputStream inputStream = getResources().openRawResource(R.raw.branch);
        Scanner scanner = new Scanner(inputStream);
        // The \A delimiter matches only the start of input, so next() returns the whole resource
        // as one token.
        String json = scanner.useDelimiter("\\A").next();
        scanner.close();
        SharedPrefs.setPreference(this, "pin", json);
	}

}
