/*
 * Shows a themed screen titled with the privacy policy string, with a toolbar whose up arrow goes
 * back. The night-mode preference picks the theme, set before super.onCreate, and the title and
 * bar colours.
 */
package com.calvedor;

import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;
import com.selvitec.bean.Util;

public class WebViewActivity extends AppCompatActivity
{
    public static final String WEB_URL = "WEB_URL";

    @Override protected void onCreate(Bundle savedInstanceState) {
        //Read Preference settings
        Boolean bNightMode = PreferenceManager.getDefaultSharedPreferences(getApplicationContext())
                .getBoolean(Util.NIGHT_MODE, false); //Default set to false (Off)
        if (bNightMode)
            setTheme(R.style.AppThemeDark);
        else
            setTheme(R.style.AppThemeLight);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_view);

        // The toolbar's up arrow calls onBackPressed.
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        this.setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        TextView title = (TextView)findViewById(R.id.title);
        // The title is always the privacy policy string, whatever started the activity.
        title.setText(getString(R.string.setting_privacy_policy));

        // Same night and day colour choice as the title bar in SubCategoryActivity.
        if (bNightMode)
        {
            title.setTextColor(getResources().getColor(R.color.default_text_night));
            getSupportActionBar().setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_titlebar_night));
        }
        else
        {
            title.setTextColor(getResources().getColor(R.color.white));
            getSupportActionBar().setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_titlebar));
        }
    }
}
