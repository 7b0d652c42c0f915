/*
 * Activity that adds nothing of its own: onCreate only passes the saved state on to
 * NewsFragmentActivity.
 */
package pv.evacuum;

import android.annotation.SuppressLint;
import android.os.Bundle;

import pv.evacuum.news.NewsFragmentActivity;

@SuppressLint("NewApi")
public class HomeActivity extends NewsFragmentActivity { 
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
    
}
