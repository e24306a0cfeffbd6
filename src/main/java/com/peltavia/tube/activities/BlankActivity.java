/*
 * Activity with no screen of its own: onCreate runs the platform setup call and then finishes
 * right away, so launching it just returns.
 */
package com.peltavia.tube.activities;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

public final class BlankActivity extends AppCompatActivity {


    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        finish();
    }
}
