package org.alvilix.mangahot.activities;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import org.alvilix.mangahot.R;

public class MangaVipDesk extends AppCompatActivity {
    private Button taimangavipbtn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_manga_vip_desk);
        taimangavipbtn = findViewById(R.id.taimangavip);
        taimangavipbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Fixed package id, so this button always opens that listing, not the running
                // app's own.
                launchMarketToInstallApp("org.alvilix.mangavip");
            }
        });
    }

    private void launchMarketToInstallApp(String packagename) {
        // The market scheme needs a store app to handle it; without one startActivity throws, and
        // the catch shows a toast instead of crashing.
        Uri marketUri = Uri.parse("market://details?id=" + packagename);
        Intent goToMarket = new Intent(Intent.ACTION_VIEW, marketUri);
        try {
            startActivity(goToMarket);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(this, "can not launch the market", Toast.LENGTH_LONG).show();
        }
    }
}
