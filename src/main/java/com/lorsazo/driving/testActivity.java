/*
 * Opens FoodWaitActivity right after creation without setting a layout or finishing, so this
 * activity stays below it in the back stack.
 */
package com.lorsazo.driving;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.lorsazo.driving.Activities.WaitActivities.FoodWaitActivity;

@Deprecated
public class testActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        startActivity(new Intent(this, FoodWaitActivity.class));
    }
}
