/*
 * Shows the offline layout in a window with a transparent background, so what lies behind stays
 * visible around the content. A dialog titled as an account sign-out closes this screen when its
 * button 0 is chosen.
 */
package com.ixnovik.homehelperm.business.activity;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.ixnovik.homehelperm.R;
import com.ixnovik.homehelperm.business.dialog.VersionDialog;

public class OfflineActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set before the content view, so the window background is transparent from its first
        // draw.
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setContentView(R.layout.activity_offline);
    }

    private void showLoginoutDialog() {
        VersionDialog confirmDialog = new VersionDialog(this, 2);
        confirmDialog.setTv_title("账号下线");
        confirmDialog.setStatusText("您的账号在另一台设备登录");
        confirmDialog.setOnPositiveClickListener(new VersionDialog.OnPositiveClickListener() {
            @Override
            public void onClick(int which) {
                // Only button 0 closes the screen; other buttons leave the dialog's default
                // handling.
                if (which == 0) {
                    finish();
                }
            }
        });
        confirmDialog.show();
    }
}
