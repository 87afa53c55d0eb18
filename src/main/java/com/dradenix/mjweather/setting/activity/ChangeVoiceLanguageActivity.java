/*
 * Lists every VOICE_LANGUAGE value in a single-choice list with the current voice language
 * checked, and stores the tapped choice through SettingCenter before closing. A choice is accepted
 * only when the avatar id, read once in the constructor, is 8 or 2, or when the app language is CN
 * and the choice is the default or CN voice. Otherwise a toast is shown and the earlier check is
 * restored. Every tap, accepted or not, calls WeatherUpdater.updateAllWeather and sends an event
 * with the 1-based row position.
 */
package com.dradenix.mjweather.setting.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.dradenix.base.MJActivity;
import com.dradenix.preferences.DefaultPrefer;
import com.dradenix.preferences.ProcessPrefer;
import com.dradenix.preferences.units.ELanguage;
import com.dradenix.preferences.units.SettingCenter;
import com.dradenix.preferences.units.VOICE_LANGUAGE;
import com.dradenix.statistics.EVENT_TAG;
import com.dradenix.statistics.EventManager;
import com.dradenix.titlebar.MJTitleBar;
import com.dradenix.tool.toast.PatchedToast;
import com.dradenix.weatherprovider.update.WeatherUpdater;

import moji.com.mjweather.R;

public class ChangeVoiceLanguageActivity extends MJActivity implements OnItemClickListener {

	private ListView listView;
	/**
	 * Row index of the checked language; rows are ordered by VOICE_LANGUAGE ordinal, so this
	 * equals an ordinal.
	 */
	private int selectedVoiceIndex = 0;
	private int languageCount = 0;
	private int avatarId;

	protected MJTitleBar mTitleBar;
	public static final String DEFAULT_VOICE = "DEFAULT_VOICE";//默认语言

	/**
	 * The avatar id is read once, so a change made while this screen is open is not seen by
	 * isSpecialAvatar.
	 */
	public ChangeVoiceLanguageActivity() {
		avatarId = new DefaultPrefer().getAvatarId();
	}

	private boolean isSpecialAvatar() {
		return avatarId == 8 || avatarId == 2;
	}

	/**
	 * Both parts must hold: with app language CN, tapping the CN row is allowed; with any other
	 * app language this returns false for every row.
	 */
	private boolean isVoiceLanguageAllowed(int position){
		return SettingCenter.getInstance().getCurrentLanguage() == ELanguage.CN && (position == VOICE_LANGUAGE.DEFAULT_VOICE.ordinal() || position == VOICE_LANGUAGE.CN.ordinal());
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		initWindow();
		initActionBar();

		languageCount = VOICE_LANGUAGE.values().length;
		String[] languages = new String[languageCount];
		for (VOICE_LANGUAGE language : VOICE_LANGUAGE.values()) {
			// Each label is placed at its enum ordinal, so row position matches ordinal and
			// onItemClick can map a position back with values()[position].
			languages[language.ordinal()] = getString(language.getDescId());
		}

		selectedVoiceIndex = SettingCenter.getInstance().getVoicetLanguage().ordinal();

		// When the stored voice setting is the string "DEFAULT_VOICE" (also the fallback when
		// nothing is stored) and the app language is CN, the default row is checked.
		if ("DEFAULT_VOICE".equals(new ProcessPrefer().getString(ProcessPrefer.KeyConstant.KEY_SETTING_VOICE_LANGUAGE, "DEFAULT_VOICE")) && SettingCenter.getInstance().getCurrentLanguage() == ELanguage.CN) {//CN
			selectedVoiceIndex = VOICE_LANGUAGE.DEFAULT_VOICE.ordinal();
		}
		LanguageAdapter adapter = new LanguageAdapter(this, 0, 0, languages);
		getListView().setAdapter(adapter);
		getListView().setItemsCanFocus(false);
		getListView().setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		getListView().setItemChecked(selectedVoiceIndex, true);
		getListView().setSelector(R.drawable.owner_white_rl_click);
		getListView().setOnItemClickListener(this);// 对ListView的条目设置点击事件

		//统计一下语音播报的国际化语言
		EventManager.getInstance().notifEvent(EVENT_TAG.SET_VOICE_PLAY_LANGUAGE);
	}

	@Override
	public void onItemClick(AdapterView<?> adapter, View view, int position, long ln) {
		// Positions outside the list skip the save but still reach the weather update and event
		// below.
		if (position >= 0 && position < languageCount) {
			if (isSpecialAvatar() || isVoiceLanguageAllowed(position)) {
				SettingCenter.getInstance().setVoiceLanguage(VOICE_LANGUAGE.values()[position]);
				finish();
			} else {
				PatchedToast.makeText(this, R.string.only_xmm_ormona, Toast.LENGTH_SHORT).show();
				// Single-choice mode has already checked the tapped row, so the earlier selection
				// is checked again.
				getListView().setItemChecked(selectedVoiceIndex, true);
			}
		}

		// Runs after any tap, including a rejected choice.
		WeatherUpdater.updateAllWeather(true, true, null);

		//这里给每个语言都增加一个统计
		//每个语言都增加了一个数字，这个是根据VOICE_LANGUAGE的顺序来的，可以参考那个文件
		EventManager.getInstance().notifEvent(EVENT_TAG.SET_VOICE_PLAY_LANGUAGE_RESULT, "" + (position + 1));
	}

	/**
	 * Looks up the list view on first use and reuses it after that.
	 */
	private ListView getListView() {
		if (listView == null) {
			listView = (ListView) findViewById(android.R.id.list);
		}
		return listView;
	}

	private class LanguageAdapter extends ArrayAdapter<String> {

		public LanguageAdapter(Context cxt, int res, int res1, String[] arData) {
			super(cxt, res, res1, arData);
		}

		/**
		 * A new row view is inflated for each call and convertView is not reused; the title shows
		 * the label at this position.
		 */
		private View createItemView(final int position, final ViewGroup parent, final int type) {
			final LayoutInflater mInflater = getLayoutInflater();
			final View view = mInflater.inflate(R.layout.layout_item_change_voice_language, parent, false);

			final TextView title = (TextView) view.findViewById(android.R.id.title);
			title.setText(getItem(position));
			return view;
		}

		@Override
		public View getView(final int position, final View convertView, final ViewGroup parent) {
			return createItemView(position, parent, 0);
		}

		@Override
		public View getDropDownView(final int position, final View convertView, final ViewGroup parent) {
			return createItemView(position, parent, 0);
		}

	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			finish();
		}
		// Returns true for every menu item, including ones other than home.
		return true;
	}

	private void initActionBar() {
		mTitleBar = (MJTitleBar) findViewById(R.id.title_changevoice);
		mTitleBar.setTitleText(R.string.setting_personality_function_voice_shop_language);
	}

	private void initWindow() {
		setContentView(R.layout.activity_change_language);
	}
}
