package com.calvedor;

import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.selvitec.bean.Util;

/**
 * The PSI screen: hosts PsiActivityFragment, with a menu item to the settings.
 */
public class PsiActivity extends AppCompatActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		boolean nightMode = PreferenceManager.getDefaultSharedPreferences(getApplicationContext())
				.getBoolean(Util.NIGHT_MODE, false);
		if (nightMode) {
			setTheme(R.style.AppThemeDark);
		} else {
			setTheme(R.style.AppThemeLight);
		}
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_psi);

		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		getSupportActionBar().setDisplayShowTitleEnabled(false);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		toolbar.setNavigationOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		TextView title = (TextView) findViewById(R.id.title);
		title.setText(R.string.action_psi);
		if (nightMode) {
			title.setTextColor(getResources().getColor(R.color.default_text_night));
			getSupportActionBar().setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_titlebar_night));
		} else {
			title.setTextColor(getResources().getColor(R.color.white));
			getSupportActionBar().setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_titlebar));
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu_psi, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == R.id.action_settings) {
			Intent intent = new Intent(this, SettingsActivity.class);
			intent.putExtra(Util.SETTING_PARENT, Util.PARENT_PSI);
			startActivity(intent);
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
}
