/*
 * Displays the activity_local_notification layout when created and holds no notification logic of
 * its own.
 */
package com.belsatec.unity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

public class LocalNotificationActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_local_notification);
    }
}
