/*
 * Builds the settings screen: night mode, article font size, breaking-news push, cache clearing
 * and the version label, plus PSI alert settings in builds whose application id contains
 * "topnewssg". onCreateView reads the default SharedPreferences and picks the day or night layout.
 * onViewCreated then wires each control, and each control writes its choice back through the
 * shared editor and commits at once. The picker dialogs are built up front and only shown on tap.
 * Changing the update frequency or the alert switch reschedules a repeating broadcast to
 * TopNewsReceiver through setAlarm, and cancelAlarm cancels the PendingIntent that setAlarm last
 * stored.
 */
package com.calvedor.fragment;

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
import android.support.v4.app.ListFragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import com.calvedor.NewsPortalActivity;
import com.calvedor.BuildConfig;
import com.calvedor.R;
import com.calvedor.bean.PsiSetting;
import com.calvedor.tool.TopNewsReceiver;

import java.util.ArrayList;
import java.util.List;

public class SettingFragment extends ListFragment {
	TextView back, title;
	private View rootView;
	CheckBox cbNightMode, cbPushNews;
	private TextView tvFreq;
	private TextView tvFreqTitle;
	private TextView tvAlertTitle;
	private TextView tvAlertLvl;
	/**
	 * Default preferences of the application context, shared by every listener below; prefsEditor
	 * writes to the same store.
	 */
	private SharedPreferences mPrefs;
	private SharedPreferences.Editor prefsEditor;
	private Gson gson;
	/**
	 * Read once in onCreateView and used for both the layout and the dialog themes, so a change
	 * shows only after the screen is rebuilt.
	 */
	Boolean bNightMode;
	/**
	 * Null until setAlarm runs; cancelAlarm does nothing while it is null.
	 */
	private PendingIntent pendingIntent;
	private Dialog dialogFontSize;
	private RadioGroup fontSizeRadios;
	
	@Override
	public View onCreateView(LayoutInflater inflater, final ViewGroup container,
			Bundle savedInstanceState) {
		// The application context is used so the preferences do not depend on this fragment's
		// activity instance.
		mPrefs = PreferenceManager.getDefaultSharedPreferences(getActivity()
				.getApplicationContext());
		prefsEditor = mPrefs.edit();
		gson = new Gson();
		prefsEditor = mPrefs.edit();
		// Defaults to false, so the day layout is used until the user turns night mode on.
		bNightMode = mPrefs.getBoolean(Util.NIGHT_MODE, false);
		if (bNightMode) {
			rootView = inflater.inflate(R.layout.settings_night, container,
					false);
		} else {
			rootView = inflater.inflate(R.layout.settings, container, false);
		}

		return rootView;
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// Night Mode
		cbNightMode = (CheckBox) rootView.findViewById(R.id.checkbox_night_mode);
		if (bNightMode) {
			cbNightMode.setChecked(true);
		} else {
			cbNightMode.setChecked(false);
		}
		cbNightMode.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				// Any toggle rewrites the flag and then rebuilds the activity, so onCreateView
				// runs again and inflates the other layout.
				if (isChecked) {
					// user interaction: mark as "render in night mode" in the
					// prefrences
					prefsEditor.putBoolean(Util.NIGHT_MODE, true);
				} else {
					// user interaction: mark as "render in day mode" in the
					// prefrences
					prefsEditor.putBoolean(Util.NIGHT_MODE, false);
				}
				// commit writes synchronously, so the new value is already stored when the rebuilt
				// fragment reads it.
				prefsEditor.commit(); // applies changes
				// Above ICE_CREAM_SANDWICH the activity is simply recreated; older versions take
				// the restart path below.
				if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
					getActivity().recreate();
				} else {
					// Restarts NewsPortalActivity as a fresh top task with transitions suppressed,
					// so the theme swap happens without an animation.
					Intent i = new Intent(getActivity(),
							NewsPortalActivity.class);
					i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					getActivity().overridePendingTransition(0, 0);
					i.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
					getActivity().finish();
					getActivity().overridePendingTransition(0, 0);
					startActivity(i);
				}
			}
		});
		
		// The positive button only closes the dialog; each picker's own listener has already saved
		// the value as the user changed it.
		final DialogInterface.OnClickListener okListener = new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
			}
		};

		// Font size
		View layoutFontSize = getActivity().getLayoutInflater().inflate(R.layout.popup_font_size, null);
		// Dark or light Holo theme follows the night-mode flag; older versions get the default
		// dialog theme.
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
			if (bNightMode) {
				dialogFontSize = new AlertDialog.Builder(getActivity(), AlertDialog.THEME_HOLO_DARK)
					.setTitle(R.string.font_size_setting)
					.setView(layoutFontSize)
					.setPositiveButton("OK", okListener).create();
			} else {
				dialogFontSize = new AlertDialog.Builder(getActivity(), AlertDialog.THEME_HOLO_LIGHT)
					.setTitle(R.string.font_size_setting)
					.setView(layoutFontSize)
					.setPositiveButton("OK", okListener).create();
			}
		} else {
			dialogFontSize = new AlertDialog.Builder(getActivity())
			.setTitle(R.string.font_size_setting)
			.setView(layoutFontSize)
			.setPositiveButton("OK", okListener).create();
		}
		// The listener saves on every check, including the programmatic check made just before the
		// dialog is shown, which rewrites the value already stored.
		fontSizeRadios = (RadioGroup) layoutFontSize.findViewById(R.id.radioGroup_fontSize);
		fontSizeRadios.setOnCheckedChangeListener(new FontSizeOnCheckedChangeListener());
		
		// Notification: Push breaking news
		cbPushNews = (CheckBox) rootView.findViewById(R.id.checkbox_notification);
		// Defaults to true, so push stays on unless the user has switched it off.
		if (mPrefs.getBoolean(Util.PUSH_NEWS,true)) {
			cbPushNews.setChecked(true);
		} else {
			cbPushNews.setChecked(false);
		}		
		cbPushNews.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if (isChecked) {
					prefsEditor.putBoolean(Util.PUSH_NEWS, true);
				} else {
					prefsEditor.putBoolean(Util.PUSH_NEWS, false);
				}
				prefsEditor.commit();
			}
		});
		
		LinearLayout btnFontSize = (LinearLayout) rootView.findViewById(R.id.setting_font_size);
		btnFontSize.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// select the radio button matching the stored font size
				String fontSizeJson = mPrefs.getString(Util.FONT_SIZE, "0");
		    	// The preference holds a JSON number; the fallback "0" parses to 0, which selects
		    	// the normal button. Any value other than -1, 1 or 2 also selects normal.
		    	Integer fontSize = gson.fromJson(fontSizeJson, Integer.class);
		    	if (fontSize == -1)
		    		fontSizeRadios.check(R.id.font_size_small);
		    	else if (fontSize == 1)
		    		fontSizeRadios.check(R.id.font_size_large);
		    	else if (fontSize == 2)
		    		fontSizeRadios.check(R.id.font_size_largest);
		    	else
		    		fontSizeRadios.check(R.id.font_size_normal);
		    	
				dialogFontSize.show();
			}
		});
		
		LinearLayout clear = (LinearLayout) rootView
				.findViewById(R.id.clear);
		final TextView tvCacheSize = (TextView) clear
				.findViewById(R.id.cache_size);
		// check if disk cache was created
		if (DiskCacheUtil.getCacheUtil().getDiskCache() == null) {
			// Creates the disk cache on first use so the size read below has a cache to measure.
			DiskCacheUtil.getCacheUtil().createDiskCache(getActivity().getApplicationContext());
		}
		// Bytes are divided by 1024 twice to show megabytes; for example 5,242,880 bytes shows as
		// 5.0MB.
		float cacheSize = DiskCacheUtil.getCacheUtil().getDiskCache().size() / 1024 / 1024;
		tvCacheSize.setText(String.valueOf(cacheSize) + "MB");
		clear.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				DiskCacheUtil.getCacheUtil().tearDown();
				// The size is read again after tearDown so the label reflects the cache as it is
				// now.
				long size = DiskCacheUtil.getCacheUtil().getDiskCache().size() / 1024 / 1024;
				tvCacheSize.setText(String.valueOf(size) + "MB");
			}
		});
		// set release version to view
		String versionName;
		try {
			// If the package lookup fails, the exception is logged and the release label keeps its
			// layout text.
			versionName = getActivity().getPackageManager().getPackageInfo(
					getActivity().getPackageName(), 0).versionName;
			((TextView) rootView.findViewById(R.id.release_info))
					.setText("Ver " + versionName);
		} catch (PackageManager.NameNotFoundException e) {
			Log.e("Text", e.getMessage());
		}
		
		// PSI settings, only shown in the SG build
		String curBuild = BuildConfig.APPLICATION_ID;
		if (curBuild.contains("topnewssg")) {
			((TextView) rootView.findViewById(R.id.psi_setting_title)).setVisibility(View.VISIBLE);
			// PSI: update frequency
			((RelativeLayout) rootView.findViewById(R.id.notify_update)).setVisibility(View.VISIBLE);
			final View layout = getActivity().getLayoutInflater().inflate(R.layout.popup_update_freq, null);

			AlertDialog updateFreqDialog = null;
			if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
				if (bNightMode) {
					updateFreqDialog = new AlertDialog.Builder(getActivity(), AlertDialog.THEME_HOLO_DARK)
						.setTitle(R.string.setting_update_freq)
						.setView(layout)
						.setPositiveButton("OK", okListener).create();
				} else {
					updateFreqDialog = new AlertDialog.Builder(getActivity(), AlertDialog.THEME_HOLO_LIGHT)
						.setTitle(R.string.setting_update_freq)
						.setView(layout)
						.setPositiveButton("OK", okListener).create();
				}
			} else {
				updateFreqDialog = new AlertDialog.Builder(getActivity())
				.setTitle(R.string.setting_update_freq)
				.setView(layout)
				.setPositiveButton("OK", okListener).create();
			}
			// The label index is the frequency index: position 0 to 6 here matches cases 0 to 6 in
			// setAlarm.
			final String[] updateFreqLabels = {"15 mins", "30 mins", "1 hour", "2 hours", "4 hours", "Half day", "Every day" };
			final NumberPicker freqPicker = (NumberPicker) layout.findViewById(R.id.update_freq_picker);
			freqPicker.setMinValue(0);
			freqPicker.setMaxValue(updateFreqLabels.length - 1);
			freqPicker.setDisplayedValues(updateFreqLabels);
			// The stored index must lie in 0 to 6, since it is also used to index the labels array
			// below.
			freqPicker.setValue(PsiSetting.getUpdateFreq(getActivity().getApplicationContext()));
			// get text view
			tvFreqTitle = (TextView) rootView.findViewById(R.id.update_title);
			tvFreq = (TextView) rootView.findViewById(R.id.update_subtitle);
			tvFreq.setText(updateFreqLabels[PsiSetting.getUpdateFreq(getActivity().getApplicationContext())]);
			freqPicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {

				@Override
				public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
					// Each step of the picker saves and reschedules at once; for example, moving
					// to 2 stores 2, sets the alarm to repeat every 3,600,000 ms and shows "1
					// hour".
					PsiSetting.setUpdateFreq(getActivity().getApplicationContext(), newVal);
					setAlarm(newVal);
					tvFreq.setText(updateFreqLabels[newVal]);
				}
			});

			final RelativeLayout vUpdateFreq = (RelativeLayout) rootView.findViewById(R.id.notify_update);

			// A final copy is needed so the anonymous click listener can capture the dialog.
			final AlertDialog updateFreqDialog1 = updateFreqDialog;
			final View.OnClickListener updateListener = new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					updateFreqDialog1.show();
				}
			};
			// The null check keeps a layout without this row from causing a crash.
			if (vUpdateFreq != null) {
				vUpdateFreq.setOnClickListener(updateListener);
			}

			// PSI: alert level
			((RelativeLayout) rootView.findViewById(R.id.alert_level))
					.setVisibility(View.VISIBLE);
			final View layoutAlertLvl = getActivity().getLayoutInflater().inflate(R.layout.popup_alert_level, null);
			AlertDialog alertLvlDialog = null;
			if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
				if (bNightMode) {
					alertLvlDialog = new AlertDialog.Builder(getActivity(), AlertDialog.THEME_HOLO_DARK)
						.setTitle(R.string.setting_alert_level)
						.setView(layoutAlertLvl)
						.setPositiveButton("OK", okListener).create();
				} else {
					alertLvlDialog = new AlertDialog.Builder(getActivity(), AlertDialog.THEME_HOLO_LIGHT)
						.setTitle(R.string.setting_alert_level)
						.setView(layoutAlertLvl)
						.setPositiveButton("OK", okListener).create();
				}
			} else {
				alertLvlDialog = new AlertDialog.Builder(getActivity())
				.setTitle(R.string.setting_alert_level)
				.setView(layoutAlertLvl)
				.setPositiveButton("OK", okListener).create();
			}
			// Builds 31 labels, "0" to "300" in steps of 10, so the picker position times 10 is
			// the level.
			final List<String> alertLevel = new ArrayList<String>();
			for (int i = 0; i <= 30; i++) {
				alertLevel.add(String.valueOf(i * 10));
			}
			final NumberPicker alertLvlPicker = (NumberPicker) layoutAlertLvl
					.findViewById(R.id.alert_level_picker);
			alertLvlPicker.setMinValue(0);
			alertLvlPicker.setMaxValue(alertLevel.size() - 1);
			alertLvlPicker.setDisplayedValues(alertLevel
					.toArray(new String[alertLevel.size()]));
			// A stored level is divided by 10 to find its position; for example, 70 selects
			// position 7.
			alertLvlPicker.setValue(PsiSetting.getAlertLevel(getActivity()
					.getApplicationContext()) / 10);
			// get text view
			tvAlertTitle = (TextView) rootView.findViewById(R.id.alert_level_title);
			tvAlertLvl = (TextView) rootView.findViewById(R.id.alert_level_subtitle);
			tvAlertLvl.setText(String.valueOf(PsiSetting.getAlertLevel(getActivity()
					.getApplicationContext()) + getString(R.string.and_above)));
			alertLvlPicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {

				@Override
				public void onValueChange(NumberPicker picker, int oldVal,
						int newVal) {
					// The position is stored as a level, so position 12 saves 120 and the label
					// shows 120 followed by the "and above" text.
					PsiSetting.setAlertLevel(
							getActivity().getApplicationContext(), newVal * 10);
					tvAlertLvl.setText(String.valueOf(newVal * 10)
							+ getString(R.string.and_above));
				}
			});

			final RelativeLayout vAlertLvl = (RelativeLayout) rootView.findViewById(R.id.alert_level);

			final AlertDialog alertLvlDialog1 = alertLvlDialog;
			final View.OnClickListener alertLvlListener = new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					alertLvlDialog1.show();
				}
			};
			if (vAlertLvl != null) {
				vAlertLvl.setOnClickListener(alertLvlListener);
			}

			// PSI: Alert checkbox
			((RelativeLayout) rootView.findViewById(R.id.notify_setting))
					.setVisibility(View.VISIBLE);
			CheckBox cbNotify = (CheckBox) rootView
					.findViewById(R.id.checkbox_notify);
			// setTextColor relies on the four text views assigned above, so it can only run after
			// them.
			if (PsiSetting.isAlertOn(getActivity().getApplicationContext())) {
				cbNotify.setChecked(true);
				setTextColor(true);
			} else {
				cbNotify.setChecked(false);
				setTextColor(false);
			}
			cbNotify.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

				@Override
				public void onCheckedChanged(CompoundButton buttonView,
						boolean isChecked) {
					// setAlarm runs first and stores pendingIntent, so when the box is unchecked
					// cancelAlarm has that intent to cancel.
					PsiSetting.setAlert(
							getActivity().getApplicationContext(), isChecked);
					setAlarm(PsiSetting.getUpdateFreq(getActivity()
							.getApplicationContext()));
					// When off, the rows are dimmed and lose their click listeners so their
					// dialogs cannot open; when on, the saved listeners are attached again.
					if (!isChecked) {
						cancelAlarm();
						setTextColor(false);
						if (vUpdateFreq != null) {
							vUpdateFreq.setOnClickListener(null);
						}
						if (vAlertLvl != null) {
							vAlertLvl.setOnClickListener(null);
						}
					} else {
						setTextColor(true);
						if (vUpdateFreq != null) {
							vUpdateFreq.setOnClickListener(updateListener);
						}
						if (vAlertLvl != null) {
							vAlertLvl.setOnClickListener(alertLvlListener);
						}
					}

				}
			});
		}
	}
	
	private void initData() {
		title.setText(getString(R.string.action_settings));
	}
	
	/**
	 * Dims the four PSI labels when alerts are off and restores the default text colour when on,
	 * using the night-mode colours when that mode is active. It is called only inside the PSI
	 * branch, where those views are assigned.
	 */
	private void setTextColor(boolean isOn) {
		if (!isOn) {
			if (bNightMode) {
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
		} else {
			if (bNightMode) {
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
	
	/**
	 * Request code 0 and flags 0 give an equal PendingIntent on every call, so setRepeating
	 * replaces the earlier schedule rather than adding a second one.
	 */
	public void setAlarm(int freqIndex) {
		Intent intent = new Intent(getActivity(), TopNewsReceiver.class);
		pendingIntent = PendingIntent.getBroadcast(
				getActivity(), 0, intent, 0);
		AlarmManager am = (AlarmManager) getActivity().getSystemService(
				Context.ALARM_SERVICE);
		long updateFrequency;
		// Maps a picker index to milliseconds; an index outside 0 to 6 falls back to twelve hours.
		switch (freqIndex) {
		case 0:
			updateFrequency = 15 * 60 * 1000;
			break;
		case 1:
			updateFrequency = 30 * 60 * 1000;
			break;
		case 2:
			updateFrequency = 60 * 60 * 1000;
			break;
		case 3:
			// For example, index 3 gives 2 × 60 × 60 × 1000 = 7,200,000 ms.
			updateFrequency = 2 * 60 * 60 * 1000;
			break;
		case 4:
			updateFrequency = 4 * 60 * 60 * 1000;
			break;
		case 5:
			updateFrequency = 12 * 60 * 60 * 1000;
			break;
		case 6:
			updateFrequency = 24 * 60 * 60 * 1000;
			break;
		default:
			updateFrequency = 12 * 60 * 60 * 1000;
		}
		// The first broadcast fires one interval from now on the elapsed-time clock, which keeps
		// running while the device sleeps, and it wakes the device.
		am.setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP,
				SystemClock.elapsedRealtime() + updateFrequency, updateFrequency,
				pendingIntent);
	}

	/**
	 * Cancels only the PendingIntent created by setAlarm on this fragment instance.
	 */
	public void cancelAlarm() {
		if (pendingIntent == null) {
			return;
		} else {
			AlarmManager alarmManager = (AlarmManager) getActivity()
					.getSystemService(Context.ALARM_SERVICE);
			// A failed cancel is logged rather than thrown, so the checkbox handler still finishes
			// updating the UI.
			try {
				alarmManager.cancel(pendingIntent);
			} catch (Exception e) {
				android.util.Log.e("Alarm",
						"AlarmManager update was not canceled. " + e.toString());
			}
		}
	}
	
	/**
	 * Saves the chosen font size as -1, 0, 1 or 2, the same scale the font-size row reads when it
	 * opens the dialog.
	 */
	private class FontSizeOnCheckedChangeListener implements
			RadioGroup.OnCheckedChangeListener {

		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			// Stays 0, meaning normal, for the normal button and for any id not listed.
			int preferenceValue = 0;
			switch (checkedId) {
			case R.id.font_size_small:
				preferenceValue = -1;
				break;
			case R.id.font_size_large:
				preferenceValue = 1;
				break;
			case R.id.font_size_largest:
				preferenceValue = 2;
				break;
			}
			
			// Save changes
			String fontSizeJson = gson.toJson(preferenceValue);
			prefsEditor.putString(Util.FONT_SIZE, fontSizeJson);
			prefsEditor.commit();
		}

	}
}
