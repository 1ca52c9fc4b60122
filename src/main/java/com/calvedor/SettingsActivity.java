/*
 * Presents a settings screen that reads and writes flags, a font size and alert options in the
 * app's default SharedPreferences, rebuilding itself when the night mode choice changes. onCreate
 * reads the night mode flag before choosing the theme and layout. initView then wires each
 * checkbox, row and dialog to its preference key, and initData sets the toolbar title. When the
 * application ID contains a given substring, extra rows appear whose update frequency and alert
 * level are stored through PsiSetting; setAlarm schedules a repeating broadcast to TopNewsReceiver
 * and cancelAlarm removes it. onBackPressed starts one of two parent activities depending on an
 * intent extra.
 */
package com.calvedor;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.selvitec.bean.DiskCacheUtil;
import com.selvitec.bean.Util;
import com.calvedor.bean.PsiSetting;
import com.calvedor.tool.TopNewsReceiver;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class SettingsActivity extends AppCompatActivity {

	CheckBox cbNightMode;
	CheckBox cbPushNews;
    TextView title;

	/**
	 * Read once in onCreate. Every theme, layout, color and dialog-theme choice below branches on
	 * it, so a new value only takes effect when the activity is created again.
	 */
	Boolean bNightMode;
	private SharedPreferences mPrefs;
	/**
	 * One editor, taken in onCreate, is shared by every listener. Each change is written with
	 * commit(), so the value is stored synchronously before the listener returns.
	 */
	private SharedPreferences.Editor prefsEditor;

	/**
	 * Built in initView after the font size row's click listener is attached. That listener only
	 * runs on a click, by which time this field and fontSizeRadios are set.
	 */
	private Dialog dialogFontSize;
	private RadioGroup fontSizeRadios;

	/**
	 * The font size is kept as a JSON string of an integer, so gson both writes it (-1 becomes
	 * "-1") and parses it back into an Integer.
	 */
	private Gson gson;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The preferences are read before super.onCreate because the theme must be set before the
		// activity creates its views.
		mPrefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
		gson = new Gson();
		prefsEditor = mPrefs.edit();

		bNightMode = mPrefs.getBoolean(Util.NIGHT_MODE , false);

		// setTheme has to come before super.onCreate and setContentView so that the chosen theme
		// applies to the views inflated from the layout.
		if(bNightMode)
			setTheme(R.style.AppThemeDark);
		else
			setTheme(R.style.AppThemeLight);

		super.onCreate(savedInstanceState);
		if (bNightMode)
			setContentView(R.layout.settings_night);
		else
			setContentView(R.layout.settings);

		// initView must run first, because initData writes to the title view that initView looks
		// up.
		initView();
		initData();
	}

	private void initView()
	{
		Toolbar mToolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(mToolbar);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setDisplayShowHomeEnabled(true);

		mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The toolbar arrow goes through onBackPressed, so it gets the same slide
				// animation and parent activity launch as the back key.
				onBackPressed();
			}
		});

		title = (TextView) findViewById(R.id.title);
		if(bNightMode) {
			title.setTextColor(getResources().getColor(R.color.default_text_night));
			getSupportActionBar().setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_titlebar_night));
		}
		else {
			title.setTextColor(getResources().getColor(R.color.white));
			getSupportActionBar().setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_titlebar));
		}

		/*--------------Night Mode--------------------*/
		cbNightMode = (CheckBox) findViewById(R.id.checkbox_night_mode);

		if(bNightMode)
			cbNightMode.setChecked(true);
		else
			cbNightMode.setChecked(false);

		cbNightMode.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
								         boolean isChecked) {
				// The new value is committed before the rebuild, so the onCreate of the next
				// instance reads it and picks the matching theme and layout.
				if(isChecked)
					prefsEditor.putBoolean(Util.NIGHT_MODE, true);
				else
					prefsEditor.putBoolean(Util.NIGHT_MODE, false);

				prefsEditor.commit();

				// Above Ice Cream Sandwich, recreate() rebuilds the activity in place. Otherwise a
				// fresh intent to this activity is started and the current one finished, with the
				// transition suppressed by overridePendingTransition(0, 0) and
				// FLAG_ACTIVITY_NO_ANIMATION.
				if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ICE_CREAM_SANDWICH)
					recreate();
				else
				{
					Intent intent = new Intent(SettingsActivity.this, SettingsActivity.class);
					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					//previous Activity is cleared
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					overridePendingTransition(0, 0);
					intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
					finish();

					overridePendingTransition(0, 0);
					startActivity(intent);
				}
			}
		});

		/*------------Load Image Setting-----------------*/
		DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
			// Has an empty body and is shared by every dialog's OK button, so pressing OK only
			// closes the dialog. Each choice has already been saved by the radio or picker
			// listener as it changed.
			@Override
			public void onClick(DialogInterface dialog, int which) {

			}
		};
		CheckBox cbLoadImage = (CheckBox) findViewById(R.id.checkbox_load_image);
		// A checked box means image loading is disabled. The box mirrors DISABLE_IMAGE_LOADING
		// directly, and a missing key reads as false.
		if(mPrefs.getBoolean(Util.DISABLE_IMAGE_LOADING, false))
			cbLoadImage.setChecked(true);
		else
			cbLoadImage.setChecked(false);

		cbLoadImage.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if(isChecked)
					prefsEditor.putBoolean(Util.DISABLE_IMAGE_LOADING, true);
				else
					prefsEditor.putBoolean(Util.DISABLE_IMAGE_LOADING, false);

				prefsEditor.commit();
			}
		});

		/*-------------Font Size------------------------ */
		LinearLayout btnFontSize = (LinearLayout) findViewById(R.id.setting_font_size);
		btnFontSize.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// A missing key defaults to "0", which parses to 0 and selects the normal size.
				// Stored -1, 1 and 2 map to small, large and largest, and any other number also
				// falls to normal; for example "2" checks the largest radio.
				String data = mPrefs.getString(Util.FONT_SIZE,
						"0");
				int fontSize = gson.fromJson(data, Integer.class);

				// Calling check() with a different id fires FontSizeOnCheckedChangeListener, which
				// writes the mapped value back to the preference.
				if(fontSize == -1)
					fontSizeRadios.check(R.id.font_size_small);
				else if(fontSize == 1)
					fontSizeRadios.check(R.id.font_size_large);
				else if(fontSize == 2)
					fontSizeRadios.check(R.id.font_size_largest);
				else
					fontSizeRadios.check(R.id.font_size_normal);

				dialogFontSize.show();
			}
		});



		/*------------Clear Cache------------------------ */
		LinearLayout btnClearCacheLayout = (LinearLayout) findViewById(R.id.clear);
        final TextView tvCacheSize = (TextView)btnClearCacheLayout.findViewById(R.id.cache_size);
        // Creates the disk cache if it is missing, so size() below is not called on null.
        if(DiskCacheUtil.getCacheUtil().getDiskCache() == null)
        	DiskCacheUtil.getCacheUtil().createDiskCache(getApplicationContext());
        // The first division is integer division if size() returns an integer type, so any
        // remainder is dropped before the float divide. For example, 5767168 / 1024 = 5632, and
        // 5632 / 1024.0f = 5.5.
        float sizeInMB = DiskCacheUtil.getCacheUtil().getDiskCache().size()/1024/1024.0f;
        // "#.00" always prints two decimals and no leading zero, so 5.5 shows as "5.50" and 0
        // shows as ".00".
        final DecimalFormat df = new DecimalFormat("#.00");
        tvCacheSize.setText(df.format(sizeInMB) + "MB");
        btnClearCacheLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // After tearDown the size is read again. If getDiskCache now returns null, the
                // label shows the zero default instead.
                DiskCacheUtil.getCacheUtil().tearDown();

                float sizeInMB= 0;
                if(DiskCacheUtil.getCacheUtil().getDiskCache() != null)
                    sizeInMB = DiskCacheUtil.getCacheUtil().getDiskCache().size() / 1024 / 1024.0f;
                String size = df.format(sizeInMB);
                tvCacheSize.setText(size + "MB");
            }
        });

		/*------------Font Size Pop UP------------------- */
        View popup = getLayoutInflater().inflate(R.layout.popup_font_size, null);
        // Above Ice Cream Sandwich, the dialog gets the Holo dark or light theme matching night
        // mode. Older releases use the builder's default theme.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            if(bNightMode)
                dialogFontSize = new AlertDialog.Builder(this, AlertDialog.THEME_HOLO_DARK)
                        .setTitle(R.string.font_size_setting)
                        .setView(popup)
                        .setPositiveButton("OK", dialogClickListener)
                        .create();
            else
                dialogFontSize = new AlertDialog.Builder(this, AlertDialog.THEME_HOLO_LIGHT)
                        .setTitle(R.string.font_size_setting)
                        .setView(popup)
                        .setPositiveButton("OK", dialogClickListener)
                        .create();
        }
        else
        {
            dialogFontSize = new AlertDialog.Builder(this)
                    .setTitle(R.string.font_size_setting)
                    .setView(popup)
                    .setPositiveButton("OK", dialogClickListener)
                    .create();
        }

        // The radio listener is attached once here. Each later check() from the font size row, or
        // tap by the user, saves the mapped size immediately.
        fontSizeRadios = (RadioGroup)popup.findViewById(R.id.radioGroup_fontSize);
        fontSizeRadios.setOnCheckedChangeListener(new FontSizeOnCheckedChangeListener());

		 /*------------Notification Service------------------- */
		 cbPushNews = (CheckBox) findViewById(R.id.checkbox_notification);
         // Unlike the other flags, PUSH_NEWS defaults to true, so the box starts checked when the
         // key is absent.
         if (mPrefs.getBoolean(Util.PUSH_NEWS, true))
            cbPushNews.setChecked(true);
         else
            cbPushNews.setChecked(false);

         cbPushNews.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked)
                    prefsEditor.putBoolean(Util.PUSH_NEWS, true);
                else
                    prefsEditor.putBoolean(Util.PUSH_NEWS, false);

                prefsEditor.commit();
            }
        });

		/*------------About (Version Release Info)------------------- */
        try {
            // Shows "Ver " followed by the installed package's version name.
            String versionName = getPackageManager()
                    .getPackageInfo(getPackageName(), 0).versionName;
            TextView releaseInfo = (TextView)findViewById(R.id.release_info);
            releaseInfo.setText("Ver "+ versionName);
        }
        catch (PackageManager.NameNotFoundException e) {
            // If the lookup fails, only the error is logged and the release info keeps its layout
            // text.
            Log.e("Text", e.getMessage());
        }

        /*------------Privacy Policy------------------- */
		LinearLayout btnPrivacy = (LinearLayout) findViewById(R.id.privacy_policy);
		btnPrivacy.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent webClient = new Intent(SettingsActivity.this, WebViewActivity.class);
                String policyWebLink = "http://static.newsportal.example/privacypolicy/privacypolicy.htm";
				// WebViewActivity receives the page address under its WEB_URL extra.
				webClient.putExtra(WebViewActivity.WEB_URL,policyWebLink);
				startActivity(webClient);
			}
		});

		/*-----------PSI Settings-----------------*/
        if(BuildConfig.APPLICATION_ID.contains("topnewssg"))
        {
            TextView psiTitle = (TextView)findViewById(R.id.psi_setting_title);
            psiTitle.setVisibility(View.VISIBLE);

            /*------------Update Frequency------------------- */
            RelativeLayout vUpdateFreq = (RelativeLayout) findViewById(R.id.notify_update);
            vUpdateFreq.setVisibility(View.VISIBLE);
            View updateFreqPopUp = getLayoutInflater().inflate(R.layout.popup_update_freq, null);
            AlertDialog.Builder builderUpdateFreq;

            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ICE_CREAM_SANDWICH)
                if(bNightMode)
                    builderUpdateFreq = new AlertDialog.Builder(this, AlertDialog.THEME_HOLO_DARK);
                else
                    builderUpdateFreq = new AlertDialog.Builder(this, AlertDialog.THEME_HOLO_LIGHT);
            else
                builderUpdateFreq = new AlertDialog.Builder(this);

            final AlertDialog updateFreqDialog = builderUpdateFreq
                    .setTitle(R.string.setting_update_freq)
                    .setView(updateFreqPopUp)
                    .setPositiveButton("OK", dialogClickListener)
                    .create();

            // Seven labels at indexes 0 to 6, matching the switch cases 0 to 6 in setAlarm that
            // turn each index into an interval.
            final String[] updateFreqString = new String[] {
                    "15 mins",
                    "30 mins",
                    "1 hour",
                    "2 hours",
                    "4 hours",
                    "Half day",
                    "Every day"
            };

            final NumberPicker npUpdateFreq = (NumberPicker) updateFreqPopUp.findViewById(R.id.update_freq_picker);
            npUpdateFreq.setMinValue(0);
            npUpdateFreq.setMaxValue(updateFreqString.length - 1);
            npUpdateFreq.setDisplayedValues(updateFreqString);
            // The stored index serves both as the picker value and as the index into
            // updateFreqString, so it must lie between 0 and 6.
            npUpdateFreq.setValue(PsiSetting.getUpdateFreq(getApplicationContext()));

            tvFreqTitle = (TextView)findViewById(R.id.update_title);
            tvFreq = (TextView)findViewById(R.id.update_subtitle);
            tvFreq.setText(updateFreqString[PsiSetting.getUpdateFreq(getApplicationContext())]);
            // Each step of the picker saves the index, reschedules the alarm and updates the
            // subtitle. For example, newVal 2 stores 2, shows "1 hour" and schedules
            // INTERVAL_HOUR.
            npUpdateFreq.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
                @Override
                public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                    PsiSetting.setUpdateFreq(getApplicationContext(), newVal);
                    setAlarm(newVal);
                    tvFreq.setText(updateFreqString[newVal]);
                }
            });

            // Kept in a variable so the alert checkbox can detach and reattach the same listener.
            View.OnClickListener updateListener= new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    updateFreqDialog.show();
                }
            };

            if(vUpdateFreq!= null)
                vUpdateFreq.setOnClickListener(updateListener);

            /*------------Alert level------------------- */
            RelativeLayout vAlertLvl = (RelativeLayout) findViewById(R.id.alert_level);
            vAlertLvl.setVisibility(View.VISIBLE);
            View alertLevelPopUp = getLayoutInflater().inflate(R.layout.popup_alert_level, null);
            AlertDialog.Builder builderAlertLvl;

            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ICE_CREAM_SANDWICH)
                if(bNightMode)
                    builderAlertLvl = new AlertDialog.Builder(this, AlertDialog.THEME_HOLO_DARK);
                else
                    builderAlertLvl = new AlertDialog.Builder(this, AlertDialog.THEME_HOLO_LIGHT);
            else
                builderAlertLvl = new AlertDialog.Builder(this);

            final AlertDialog alertLevelDialog = builderAlertLvl
                    .setTitle(R.string.setting_alert_level)
                    .setView(alertLevelPopUp)
                    .setPositiveButton("OK", dialogClickListener)
                    .create();

            // 31 labels from 0 to 300 in steps of 10, so picker index i stands for level i * 10.
            List<String> list = new ArrayList<>();
            for(int i = 0; i <=30; i++)
                list.add(String.valueOf(i*10));

            final NumberPicker npAlertLvl = (NumberPicker) alertLevelPopUp.findViewById(R.id.alert_level_picker);
            npAlertLvl.setMinValue(0);
            npAlertLvl.setMaxValue(list.size() - 1);
            npAlertLvl.setDisplayedValues(list.toArray(new String[list.size()]));
            // The stored level is divided by 10 to get the picker index; for example, 150 gives
            // index 15. A level that is not a multiple of 10, such as 155, also lands on index 15,
            // while the subtitle below shows the raw 155.
            npAlertLvl.setValue(PsiSetting.getAlertLevel(getApplicationContext())/10);

            tvAlertTitle = (TextView)findViewById(R.id.alert_level_title);
            tvAlertLvl = (TextView)findViewById(R.id.alert_level_subtitle);
            tvAlertLvl.setText(PsiSetting.getAlertLevel(getApplicationContext()) + getString(R.string.and_above));
            npAlertLvl.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
                @Override
                public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                    // The picker index is turned back into a level: index 15 stores 150 and shows
                    // "150" followed by the and_above text.
                    PsiSetting.setAlertLevel(getApplicationContext(), newVal * 10);
                    tvAlertLvl.setText((newVal*10) + getString(R.string.and_above));
                }
            });

            View.OnClickListener alertLvlListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    alertLevelDialog.show();
                }
            };

            if(vAlertLvl!= null)
                vAlertLvl.setOnClickListener(alertLvlListener);

            // PSI Alert
            RelativeLayout rlNotificationSetting = (RelativeLayout)findViewById(R.id.notify_setting);
            rlNotificationSetting.setVisibility(View.VISIBLE);

            CheckBox cbAlert = (CheckBox) findViewById(R.id.checkbox_notify);
            // The rows start dimmed or in normal color according to the saved alert flag.
            if (PsiSetting.isAlertOn(getApplicationContext())){
                cbAlert.setChecked(true);
                setTextColor(true);
            }
            else {
                cbAlert.setChecked(false);
                setTextColor(false);
            }

            cbAlert.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // The flag is saved first, then setAlarm schedules the broadcast for the
                    // stored frequency index and stores the PendingIntent that cancelAlarm uses.
                    PsiSetting.setAlert(getApplicationContext(), isChecked);

                    setAlarm(PsiSetting.getUpdateFreq(getApplicationContext()));

                    // When unchecked, cancelAlarm cancels the PendingIntent just stored by
                    // setAlarm, the rows are dimmed and their click listeners removed so the
                    // dialogs cannot open. Checking the box restores the colors and the listeners.
                    if(!isChecked) {
                        cancelAlarm();
                        setTextColor(false);
                        if(vUpdateFreq!= null)
                            vUpdateFreq.setOnClickListener(null);
                        if(vAlertLvl!= null)
                            vAlertLvl.setOnClickListener(null);
                    } else {
                        setTextColor(true);
                        if(vUpdateFreq!= null)
                            vUpdateFreq.setOnClickListener(updateListener);
                        if(vAlertLvl!= null)
                            vAlertLvl.setOnClickListener(alertLvlListener);
                    }
                }
            });
        }
	}

	/**
	 * These are assigned only in initView's conditional block, and setTextColor relies on all four
	 * being set.
	 */
	private TextView tvFreqTitle, tvFreq, tvAlertTitle, tvAlertLvl;
	/**
	 * Colors the four frequency and alert views together. Off uses gray, or setting_subtitle_night
	 * in night mode; on uses default_text, or default_text_night.
	 */
	private void setTextColor(boolean isOn)
    {
        if(!isOn)
        {
            if(bNightMode){
                tvFreqTitle.setTextColor(getResources().getColor(R.color.setting_subtitle_night));
                tvFreq.setTextColor(getResources().getColor(R.color.setting_subtitle_night));
                tvAlertTitle.setTextColor(getResources().getColor(R.color.setting_subtitle_night));
                tvAlertLvl.setTextColor(getResources().getColor(R.color.setting_subtitle_night));
            } else {
                tvFreqTitle.setTextColor(getResources().getColor(R.color.gray));
                tvFreq.setTextColor(getResources().getColor(R.color.gray));
                tvAlertTitle.setTextColor(getResources().getColor(R.color.gray));
                tvAlertLvl.setTextColor(getResources().getColor(R.color.gray));
            }
        }
        else
        {
            if(bNightMode) {
                tvFreqTitle.setTextColor(getResources().getColor(R.color.default_text_night));
                tvFreq.setTextColor(getResources().getColor(R.color.default_text_night));
                tvAlertTitle.setTextColor(getResources().getColor(R.color.default_text_night));
                tvAlertLvl.setTextColor(getResources().getColor(R.color.default_text_night));
            } else {
                tvFreqTitle.setTextColor(getResources().getColor(R.color.default_text));
                tvFreq.setTextColor(getResources().getColor(R.color.default_text));
                tvAlertTitle.setTextColor(getResources().getColor(R.color.default_text));
                tvAlertLvl.setTextColor(getResources().getColor(R.color.default_text));
            }
        }
    }

	@Override
	public void onBackPressed() {
		// super.onBackPressed finishes this activity, and the slide animation is applied to that
		// exit. A parent activity is then started with CLEAR_TOP and NEW_TASK, so an existing
		// instance of it in the task is brought to the front.
		super.onBackPressed();
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);

        String parentId = getIntent().getStringExtra(Util.SETTING_PARENT);
        // isEmpty guards the equals call against a null extra. PsiActivity is chosen only when the
        // build flavor contains the substring and the extra equals PARENT_PSI; every other case
        // goes to NewsPortalActivity.
        if(BuildConfig.FLAVOR.contains("topnewssg") && !TextUtils.isEmpty(parentId) && parentId.equals(Util.PARENT_PSI)) {
            /* menu > PSI > Setting */
            Intent psiIntent = new Intent(this, PsiActivity.class);
            psiIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            psiIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(psiIntent);
        } else {
            /* menu > Setting */
            Intent intent = new Intent(this, NewsPortalActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        }
    }

	/*------FONT SIZE------*/
	private class FontSizeOnCheckedChangeListener implements RadioGroup.OnCheckedChangeListener {

		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
		    int fontSize=0;

			if (checkedId == R.id.font_size_large) {
                fontSize=1;
			} else if (checkedId == R.id.font_size_largest) {
                fontSize=2;
			} else if (checkedId == R.id.font_size_small) {
                fontSize=-1;
			}
            String fontSizeData = gson.toJson(fontSize);
            prefsEditor.putString(Util.FONT_SIZE, fontSizeData);
            prefsEditor.commit();
		}
	}

    private PendingIntent pendingIntent;
    /**
     * Turns a frequency index into a repeating interval; any index outside 0 to 6 keeps the
     * half-day default. For example, position 3 gives INTERVAL_HOUR * 2, which is 7,200,000 ms.
     * The first broadcast fires one interval after the current elapsed time, and
     * ELAPSED_REALTIME_WAKEUP wakes the device for it.
     */
    public void setAlarm(int position)
    {
        Intent alarmIntent = new Intent(this, TopNewsReceiver.class);
        // Request code 0 and an identical intent yield an equal PendingIntent on each call, so
        // each setRepeating replaces the alarm scheduled before it instead of adding a second one.
        pendingIntent = PendingIntent.getBroadcast(this, 0, alarmIntent, 0);
        AlarmManager manager = (AlarmManager)getSystemService(ALARM_SERVICE);

        long interval = AlarmManager.INTERVAL_HALF_DAY;

        switch(position) {
            case 0:
                interval = AlarmManager.INTERVAL_FIFTEEN_MINUTES;
                break;
            case 1:
                interval = AlarmManager.INTERVAL_HALF_HOUR;
                break;
            case 2:
                interval = AlarmManager.INTERVAL_HOUR;
                break;
            case 3:
                interval = AlarmManager.INTERVAL_HOUR*2;
                break;
            case 4:
                interval = AlarmManager.INTERVAL_HOUR*4;
                break;
            case 5:
                interval = AlarmManager.INTERVAL_HALF_DAY;
                break;
            case 6:
                interval = AlarmManager.INTERVAL_DAY;
                break;
            default:
        }

        manager.setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime() + interval, interval, pendingIntent);
    }

    /**
     * Returns without doing anything if setAlarm has not run in this activity instance, since only
     * setAlarm assigns pendingIntent.
     */
    public void cancelAlarm()
    {
        if(pendingIntent == null) {
            return;
        }

        AlarmManager alarmManager = (AlarmManager)getSystemService(Context.ALARM_SERVICE);
        try {
            alarmManager.cancel(pendingIntent);
        } catch (Exception e) {

            // A failure to cancel is only logged, so the checkbox handler continues and dims the
            // rows.
            Log.e("Alarm", "AlarmManager update was not canceled. " + e.toString());
        }
    }

	/**
	 * Sets the toolbar title text; it relies on initView having already found the title view.
	 */
	private void initData()
	{
        title.setText(getString(R.string.action_settings));
	}
}
