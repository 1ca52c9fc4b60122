/*
 * Shows one news portal's category screen. The theme is chosen from the night-mode preference
 * before the layout is inflated. The toolbar gets a back arrow. The portal id is read from the
 * launching intent, and that portal's name from NewsFactory's shared portal collection is shown as
 * the title, with the title colour and bar background matched to the theme.
 */
package com.calvedor;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import com.selvitec.bean.NewsFactory;
import com.selvitec.bean.Util;

/**
 * News category interface
 */
public class CategoryActivity extends AppCompatActivity {

	/**
	 * Portal id from the "com.calvedor.NEWS_SOURCE_ID" intent extra; it is 0 when the extra is
	 * absent.
	 */
	private int sourceId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		// check theme
		SharedPreferences defaultSharedPreferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
		Boolean isNightMode = defaultSharedPreferences.getBoolean(Util.NIGHT_MODE, false);
		if (isNightMode) {
			// setTheme runs before super.onCreate and setContentView so that the views are
			// inflated with the chosen theme.
			this.setTheme(R.style.AppThemeDark);
		} else {
			this.setTheme(R.style.AppThemeLight);
		}

		// activity
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_category);

		// toolbar
		final Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setDisplayShowHomeEnabled(true);
		toolbar.setNavigationOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The navigation arrow runs the normal back behaviour instead of opening a parent
				// screen.
				onBackPressed();
			}
		});

		// news source Id
		sourceId = getIntent().getIntExtra("com.calvedor.NEWS_SOURCE_ID", 0);

		// title
		TextView viewTitle = (TextView) findViewById(R.id.title);
		if (viewTitle != null) {
			// When no portal is stored for the id, the title is set to an empty string.
			if (NewsFactory.getInstance().getNewsPortals().get(sourceId) != null) {
				viewTitle.setText(NewsFactory.getInstance().getNewsPortals().get(sourceId).getPortalName());
			} else {
				viewTitle.setText("");
			}
			// theme
			if (isNightMode) {
				// Night mode uses the night text colour and night bar background; otherwise white
				// text on the regular bar.
				viewTitle.setTextColor(getResources().getColor(R.color.default_text_night));
				getSupportActionBar().setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_titlebar_night));
			} else {
				viewTitle.setTextColor(getResources().getColor(R.color.white));
				getSupportActionBar().setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_titlebar));
			}
		}
	}
}
