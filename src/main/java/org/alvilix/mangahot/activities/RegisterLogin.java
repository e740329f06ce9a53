/*
 * Screen whose login and register buttons never sign anyone in: after a delay, each shows either a
 * fixed maintenance notice or a no-connection notice in the status text. The close button goes
 * back to MainActivity with an "Exit me" extra and finishes this screen, and the back button does
 * nothing. On creation, the connection text is filled in once if UpdateCheck.isInternetAvailable
 * returns false.
 */
package org.alvilix.mangahot.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import org.alvilix.mangahot.R;
import org.alvilix.mangahot.utils.UpdateCheck;

public class RegisterLogin extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register_login);
        Button mybuttonLogin = findViewById(R.id.mybuttonLogin);
        Button mybuttonRegister = findViewById(R.id.mybuttonRegister);
        // Declared final so the anonymous click listeners below can capture it.
        final TextView mytextServerStatus = findViewById(R.id.mytextServerStatus);
        TextView mycheckconnection1 = findViewById(R.id.mycheckconnection1);
        Button mbtnclose = findViewById(R.id.btnclose);

        mybuttonLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showServerStatus(mytextServerStatus, "Server đang bảo trì, sẽ sớm hoạt động trở lại. \nVui lòng lên fanpage (Manga Hot - truyện tranh chất) đọc bài ghim 30s xem hướng dẫn là vào được ngay\nServer is busy now. Server is being maintained. Coming soon");
            }
        });

        mybuttonRegister.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showServerStatus(mytextServerStatus, "Server đang bảo trì, sẽ sớm hoạt động trở lại. \nVui lòng lên fanpage đọc bài ghim 30s xem hướng dẫn là vào được ngay.\nServer is busy now. Server is being maintained. Coming soon");
            }
        });

        mbtnclose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(RegisterLogin.this, MainActivity.class);
                // With CLEAR_TOP, if MainActivity is already in the task, the activities above it
                // are finished and that instance receives this intent.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra("Exit me", true);
                startActivity(intent);
                // Finishes this screen so it does not stay in the back stack once MainActivity is
                // shown.
                finish();
            }
        });
        // Warn when there is no internet connection
        if (!UpdateCheck.isInternetAvailable()) {
            mycheckconnection1.setText("No connection! Không có kết nối mạng Internet. Hãy bật kết nối internet, thoát hoặc kill app, rồi mở lại ứng dụng. Bạn hãy thử lại vài lần nhé ");
        }

    }

    /**
     * Waits 4000 ms and checks the connection on a worker thread, so the screen stays responsive,
     * then shows on the UI thread either the no-connection message or the given maintenance one.
     */
    private void showServerStatus(final TextView status, final String maintenance) {
        // Each tap starts a separate thread, so quick repeated taps queue several updates, and the
        // one that finishes last sets the text.
        new Thread(new Runnable() {
            @Override
            public void run() {
                SystemClock.sleep(4000);
                // Held in a final local so that the UI-thread runnable sees the value computed on
                // the worker.
                final boolean online = UpdateCheck.isInternetAvailable();
                // A view may only be changed on the UI thread, so setting the text is posted
                // there.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (!online) {
                            status.setText("No internet connection. Không có kết nối internet");
                        } else {
                            status.setText(maintenance);
                        }
                    }
                });
            }
        }).start();
    }

    /**
     * Leaving this screen is left to the close button, which finishes it explicitly.
     */
    @Override
    public void onBackPressed() {
        // Disable going back
    }

}
