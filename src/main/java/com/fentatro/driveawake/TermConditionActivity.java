/*
 * Shows the term_layout screen in one of two modes, chosen by the "show_button" boolean extra on
 * the launching Intent. In one mode an accept button opens MainActivity and closes this screen. In
 * the other only a close button is visible, and it just finishes.
 */
package com.fentatro.driveawake;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageButton;

public class TermConditionActivity extends FragmentActivity {

    private ImageButton btnAccept;
    private ImageButton btnClose;
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.term_layout);
        btnClose=(ImageButton) findViewById(R.id.btn_close);
        btnAccept = (ImageButton)findViewById(R.id.btn_accept);
        // getExtras() is dereferenced directly, so the caller must attach extras. A missing
        // "show_button" key reads as false and selects the close-only mode.
        boolean isShowButtonAccept = getIntent().getExtras().getBoolean("show_button");
        if(isShowButtonAccept) {
            btnAccept.setVisibility(View.VISIBLE);
            btnClose.setVisibility(View.GONE);
        }
        else {
            // Accept is hidden with INVISIBLE, so it keeps its layout space. Close is hidden with
            // GONE and takes no space.
            btnAccept.setVisibility(View.INVISIBLE);
            btnClose.setVisibility(View.VISIBLE);
        }

        btnAccept.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {

                startActivity(new Intent(TermConditionActivity.this, MainActivity.class));

                // Finishing after the launch removes this screen from the back stack, so pressing
                // Back in MainActivity does not return to the terms.
                finish();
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
