/*
 * Lists saved favorite news under a toolbar themed by the night-mode preference, which is read
 * before super.onCreate so inflated views use the chosen theme. It creates the shared disk cache
 * if absent, wires the up arrow to back navigation, and colors the title and bar for night or day.
 * Going back plays a slide transition.
 */
package com.calvedor;

import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import com.selvitec.bean.DiskCacheUtil;
import com.selvitec.bean.Util;

public class FavoriteNewsActivity extends AppCompatActivity{
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
		Boolean nightMode = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getBoolean(Util.NIGHT_MODE, false);
		if (nightMode) {
		setTheme(R.style.AppThemeDark);
		} else {
		setTheme(R.style.AppThemeLight);
		}
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_favorite);
        
        if(DiskCacheUtil.getCacheUtil().getDiskCache() == null){
	        DiskCacheUtil.getCacheUtil().createDiskCache(getApplicationContext());
        }
        
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	onBackPressed();
                }
            });
        
        TextView title = (TextView) findViewById(R.id.title);
        
        // Night mode uses the night text color and dark title bar background; day mode uses white
        // text on the standard background.
        if (nightMode) {
			title.setTextColor(getResources().getColor(R.color.default_text_night));
			getSupportActionBar().setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_titlebar_night));
		} else {
			title.setTextColor(getResources().getColor(R.color.white));
			getSupportActionBar().setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_titlebar));
		}
    }
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// Must follow super.onBackPressed, so the slide animation applies to the transition the
		// activity just started.
		overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
	}
    
}
