/*
 * Screen that only inflates the activity_huong_dan_su_dung layout when created; it has no other
 * logic, state or listeners.
 */
package org.alvilix.mangahot.activities;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import org.alvilix.mangahot.R;

public class HuongDanSuDung extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_huong_dan_su_dung);
    }

}
