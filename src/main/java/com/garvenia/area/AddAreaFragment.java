/*
 * Runs the screen where the user picks a city to add, either by typing a search or by tapping a
 * hot city or the location entry. Text typed into the search box loses its punctuation, is
 * lower-cased into the static mSearchKeys and then searched. The search runs against the local
 * city database when offline, or as a network request whose timeout message falls back to that
 * database. Adapters and the locating controller post messages to the shared handler, and a picked
 * city is either returned to the caller or saved as the current area before the activity finishes.
 * The hot-city layout, the result list and the empty view are switched as three alternative
 * states.
 */
package com.garvenia.area;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.ColorRes;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import com.dradenix.areamanagement.MJAreaManager;
import com.dradenix.areamanagement.db.LocalCityDBHelper;
import com.dradenix.areamanagement.entity.CityItemRecord;
import com.dradenix.base.MJFragment;
import com.dradenix.bus.Bus;
import com.dradenix.common.area.AreaInfo;
import com.dradenix.http.ugc.SearchCityNewRequest;
import com.dradenix.http.ugc.bean.CitySearchResultData;
import com.dradenix.http.ugc.bean.SearchCityResp;
import com.dradenix.requestcore.MJException;
import com.dradenix.requestcore.MJHttpCallback;
import com.dradenix.requestcore.RequestBuilder;
import com.dradenix.statistics.EVENT_TAG;
import com.dradenix.statistics.EVENT_TAG_MJB;
import com.dradenix.statistics.EventManager;
import com.dradenix.titlebar.MJTitleBar;
import com.dradenix.tool.AppDelegate;
import com.dradenix.tool.DeviceTool;
import com.dradenix.tool.ToastTool;
import com.dradenix.tool.Utils;
import com.dradenix.tool.log.MJLogger;
import com.dradenix.tool.permission.AfterPermissionGranted;
import com.dradenix.weatherprovider.data.Weather;
import com.garvenia.area.adapter.HotCityAdapter;
import com.garvenia.area.adapter.SearchCityResultAdapter;
import com.garvenia.area.controller.AutoLocatingController;
import com.garvenia.area.controller.LocatingCallback;
import com.garvenia.area.event.AddCityEvent;
import com.garvenia.area.view.EditTextCancelable;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.regex.Pattern;

import org.jetbrains.annotations.NotNull;
import org.json.JSONException;
import org.json.JSONObject;

public class AddAreaFragment extends MJFragment implements View.OnClickListener, LocatingCallback {
    /**
     * Latest non-empty search keys, or "" when there is none; the static value is written by the
     * watcher before each search and compared against when results arrive, so results for older
     * keys are dropped.
     */
    public static String mSearchKeys = "";
    private View emptyView;
    /**
     * Set from the "area_page" argument; stays -1 only when no arguments bundle exists, because
     * getInt falls back to 0 when the key is missing.
     */
    private int areaPage = -1;

    private LinearLayout hotCityLayout;
    private MJTitleBar titleBar;
    private ListView searchResultList;
    private ImageView emptyImage;
    private TextView emptyNoticeText1;
    private TextView emptyNoticeText2;
    private List<CitySearchResultData> searchResults = new ArrayList<>();
    private SearchCityResultAdapter searchResultAdapter;
    private LocalCityDBHelper localCityDbHelper;
    /**
     * City record picked most recently in addCityFromBundle; while it is null, returnSelectedArea
     * and saveSelectedAreaAndFinish still finish but put no area into the result.
     */
    private CityItemRecord mCurrentArrayList;
    public AtomicBoolean mIsLocationAreaSaved;
    private SearchCityNewRequest searchRequest;
    private FragmentActivity mActivity;
    /**
     * From the "request_from" argument, -1 when absent; 17 switches on the locate-entry behaviour,
     * and 17 or 18 sets the search adapter's flag.
     */
    private int requestFrom;
    private boolean isFirstRun = false;
    private AutoLocatingController locatingController;
    private EditTextCancelable searchEditText;
    /**
     * Shared by reference with both adapters, so every change must be followed by a notify; the
     * shown code only ever clears it and adds one area, so it holds zero or one entry.
     */
    public List<AreaInfo> mAddedAreas = new ArrayList<>();
    private List<CityItemRecord> hotCities = new ArrayList<>();
    private HotCityAdapter hotCityAdapter;
    /**
     * Receives city clicks from both adapters, locating results and timeouts from the controller,
     * and the search timeout posted by requestSearch.
     */
    private Handler handler = new AddCityHandler(this);

    /**
     * Hands the picked city back as RESULT_OK with an "area_info" extra instead of saving it; the
     * activity finishes even when nothing was picked.
     */
    private void returnSelectedArea() {
        Intent intent = new Intent();
        AreaInfo areaInfo = new AreaInfo();
        if (mCurrentArrayList != null) {
            areaInfo.isLocation = mCurrentArrayList.isLocation;
            areaInfo.cityId = mCurrentArrayList.cityID;
            areaInfo.cityName = mCurrentArrayList.cityName;
            intent.putExtra("area_info", areaInfo);
            getActivity().setResult(Activity.RESULT_OK, intent);
        }
        finishActivity();
    }

    // request_from 17: opened from the locate entry
    private boolean isFromLocateEntry() {
        return requestFrom == 17;
    }

    @Override
    protected String getPageTag() {
        return "city_add";
    }

    public int getPage() {
        return areaPage;
    }

    /**
     * Clears the controller's failure flag before a new attempt; also reached from
     * onLocPermGranted once location permission is granted.
     */
    @AfterPermissionGranted(128)
    public void onAddArea() {
        locatingController.mIsFailedLocated = false;
        startLocationAdd();
    }

    private void initSearchAdapter() {
        searchResultAdapter = new SearchCityResultAdapter(AppDelegate.getAppContext(), searchResults, mAddedAreas, handler, (requestFrom == 17 || requestFrom == 18));
        searchResultList.setAdapter(searchResultAdapter);
        // Hides the keyboard as soon as the list is dragged or flung, so it does not cover the
        // results; idle state changes are ignored.
        searchResultList.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL || scrollState == AbsListView.OnScrollListener.SCROLL_STATE_FLING) {
                    hideKeyboard();
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        });
    }

    private void hideKeyboard() {
        DeviceTool.hideKeyboard(searchEditText);
    }

    private void initView(View contentView) {
        titleBar = contentView.findViewById(R.id.mj_title_bar);
        titleBar.hideBackView();
        emptyView = contentView.findViewById(R.id.empty_view);
        emptyImage = contentView.findViewById(R.id.iv_search_empty_view_img);
        emptyNoticeText1 = contentView.findViewById(R.id.tv_search_empty_view_notice_1);
        emptyNoticeText2 = contentView.findViewById(R.id.tv_search_empty_view_notice_2);
        hotCityLayout = contentView.findViewById(R.id.llay_hot_city);
        searchResultList = contentView.findViewById(R.id.lv_add_city_list_result);
        GridView hotCityGrid = (CustomGridView) contentView.findViewById(R.id.grid_view_hot_city);
        // The hot-city adapter shares hotCities and mAddedAreas with this fragment and posts its
        // clicks to the handler.
        hotCityAdapter = new HotCityAdapter(getActivity(), handler, hotCities, mAddedAreas, requestFrom);
        hotCityGrid.setAdapter(hotCityAdapter);
        contentView.findViewById(R.id.tv_search_cancel).setOnClickListener(this);

        searchEditText = (EditTextCancelable) contentView.findViewById(R.id.et_search_area);
        searchEditText.setOnFocusChangeListener((v, hasFocus) -> {
            if (hasFocus)
                EventManager.getInstance().notifEvent(EVENT_TAG_MJB.UGMOOD_CITY_CITYSEARCH_SEARCH_CK);
        });
        // The watcher holds the fragment only weakly and checks for null before each use.
        searchEditText.addTextChangedListener(new AreaTextWatcher(new WeakReference<>(this)));
        searchEditText.setDrawableRightListener(vIsDeleteIcon -> clearSearch());
        // Starting state: the hot cities are shown and the results and empty view stay hidden
        // until a keyword is typed.
        emptyView.setVisibility(View.GONE);
        searchResultList.setVisibility(View.GONE);
        hotCityLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Removes punctuation from the input, including full-width characters, and starts a search
     * from afterTextChanged. Writing the cleaned text back with setText re-enters the watcher, so
     * textModified blocks the nested onTextChanged and suppressChange makes both afterTextChanged
     * calls of that edit return early. Example: typing "a!" turns the text into "a" and starts no
     * search; the next clean keystroke resets suppressChange and searches normally.
     */
    static class AreaTextWatcher implements TextWatcher {
        private WeakReference<AddAreaFragment> fragmentRef;
        private boolean textModified = false;
        private boolean suppressChange = false;

        public AreaTextWatcher(WeakReference<AddAreaFragment> fragmentRef) {
            this.fragmentRef = fragmentRef;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            String cleanedString = "";
            if (!textModified && fragmentRef.get() != null) {
                String inputString = fragmentRef.get().searchEditText.getText().toString();
                try {
                    cleanedString = Pattern.compile("[\\\\`~!@#$%^&*()+=|{}':;',\\[\\].<>/?~！@#￥%……&*（）——+|{}【】‘；：”“’。，、？～]").matcher(inputString).replaceAll("");
                } catch (Exception e) {
                    MJLogger.e("AddAreaFragment", e.getMessage());
                }

                // True whenever cleaning removed characters; it stays set until the next
                // onTextChanged that runs the cleaning.
                suppressChange = inputString.length() != cleanedString.length();

                if (!inputString.equals(cleanedString)) {
                    textModified = true;
                    fragmentRef.get().searchEditText.setText(cleanedString);
                }

                // Runs on every checked change, so the cursor always jumps to the end, even after
                // an edit in the middle.
                fragmentRef.get().searchEditText.setSelection(fragmentRef.get().searchEditText.length());
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Keys are lower-cased before being stored and searched; the input event is reported
            // for every change, including ones that are later suppressed.
            String keys = s.toString().toLowerCase();
            EventManager.getInstance().notifEvent(EVENT_TAG_MJB.UGMOOD_CITY_CITYSEARCH_SEARCH_IN);

            // Cleared here so the next keystroke runs the cleaning again after a nested setText.
            textModified = false;

            if (suppressChange) {
                return;
            }
            // mSearchKeys is updated before the search starts, so late results for older keys fail
            // the equality checks downstream.
            if (TextUtils.isEmpty(keys))
                mSearchKeys = "";
            else
                mSearchKeys = keys;

            if (fragmentRef.get() != null)
                fragmentRef.get().onSearchTextChanged(keys);

        }
    }

    /**
     * setText("") also reaches the watcher with empty keys; the lists and visibility are reset
     * here as well, so the hot cities return either way.
     */
    private void clearSearch() {
        if (null != searchEditText) {
            searchEditText.setText("");
        }
        searchResults.clear();
        notifySearchAdapterChanged();
        notifyHotCityDataSetChanged();
        emptyView.setVisibility(View.GONE);
        searchResultList.setVisibility(View.GONE);
        hotCityLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Makes the manager's current area the single added area; when there is no current area the
     * list keeps its earlier content. Both adapters are notified because they read the same list.
     */
    private void refreshAddedAreas() {
        AreaInfo currentArea = MJAreaManager.getCurrentArea();
        if (null != currentArea) {
            mAddedAreas.clear();
            mAddedAreas.add(currentArea);
        }
        notifySearchAdapterChanged();
        notifyHotCityDataSetChanged();
    }

    private void notifySearchAdapterChanged() {
        if (null != searchResultAdapter) {
            searchResultAdapter.notifyDataSetChanged();
        }
    }

    public void notifyHotCityDataSetChanged() {
        if (null != hotCityAdapter) {
            hotCityAdapter.notifyDataSetChanged();
        }
    }

    public float clamp(float value, float min, float max) {
        return Math.max(Math.min(value, max), min);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Cached on attach and cleared on detach; finishActivity, onClick and onLocationResult do
        // nothing with it while it is null.
        mActivity = getActivity();
    }

    @Override
    public void onClick(View v) {
        // Cancel leaves only once an area exists; with an empty list a toast asks for one city and
        // the screen stays.
        if (Utils.canClick() && mActivity != null && v.getId() == R.id.tv_search_cancel) {
            hideKeyboard();
            if (mAddedAreas.size() == 0) {
                ToastTool.showToast(R.string.toast_add_one_city);
            } else {
                finishActivity();
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mIsLocationAreaSaved = new AtomicBoolean(false);
        CityManager cityManager = CityManager.instance();
        // The hot-city list is filled from CityManager once per fragment instance, before any view
        // or adapter exists.
        hotCities.addAll(cityManager.getCities());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.fragment_add_area, container, false);
        locatingController = new AutoLocatingController(this, handler);
        Bundle bundle = getArguments();
        if (null != bundle) {
            isFirstRun = bundle.getBoolean("is_first_run");
            requestFrom = bundle.getInt("request_from", -1);
            areaPage = bundle.getInt("area_page");
        }
        localCityDbHelper = new LocalCityDBHelper(AppDelegate.getAppContext());
        // Runs before initView, so the adapters are built over an already filled list; the notify
        // calls inside are no-ops here because both adapters are still null.
        refreshAddedAreas();
        initView(contentView);
        initSearchAdapter();
        locatingController = new AutoLocatingController(this, handler);
        locatingController.setLocatingListener(this);
        // On first run the keyboard stays hidden, because onStart may start the location
        // permission check; otherwise the search box gets focus and the keyboard.
        if (isFirstRun) {
            searchEditText.clearFocus();
        } else {
            showKeyboardDelayed();
        }
        // fullScreen is true, so on API 23+ the status bar becomes transparent with dark icons and
        // the colour argument goes unused.
        setStatusBarStyle(getActivity(), true, true, R.color.white);

        return contentView;
    }

    private void showKeyboardDelayed() {
        searchEditText.setFocusable(true);
        searchEditText.setFocusableInTouchMode(true);
        searchEditText.requestFocus();
        // The keyboard is shown 700 ms later through the edit text's own message queue, after
        // focus has been requested.
        searchEditText.postDelayed(new Runnable() {
            @Override
            public void run() {
                DeviceTool.showKeyboard(searchEditText);
            }
        }, 700);
    }

    @Override
    public void onDestroy() {
        if (localCityDbHelper != null)
            localCityDbHelper.close();
        // Drops every pending message and runnable, including the search timeout and the delayed
        // location requests, and then cancels the last search so its callback does not touch the
        // views afterwards.
        handler.removeMessages(0);
        handler.removeCallbacksAndMessages(null);

        if (searchRequest != null) {
            searchRequest.cancelRequest();
        }
        super.onDestroy();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mActivity = null;
        // Closes the permission dialog so it does not outlive the activity.
        if (locatingController != null)
            locatingController.dismissLocPermDialog();
    }

    @Override
    public void onLocPermDenied(int requestCode, List<String> perms) {
        onPermissionsDenied(requestCode, perms);
    }

    @Override
    public void onLocPermGranted(int requestCode, List<String> perms) {
        // After the permission is recorded, onAddArea restarts the location add that was waiting
        // on it.
        onPermissionsGranted(requestCode, perms);
        onAddArea();
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        super.onPermissionsDenied(requestCode, perms);
        locatingController.doOnPermissionDenied(requestCode);
    }

    @Override
    public void onLocSuccess(Weather weather) {

    }

    @Override
    public void onLocFailed() {
        locatingController.showLocatingErrorByLocState();
    }

    /**
     * An empty area name or a detached fragment counts as failure; the failure toast is skipped
     * once the controller reports mIsSuccessExecute. On success, AddAreaActivity saves the picked
     * area, while any other host gets result code getPage() when it is positive and 200 otherwise;
     * for example area_page 3 gives 3 and area_page 0 gives 200.
     */
    private void onLocationResult(String areaName) {
        if (TextUtils.isEmpty(areaName) || mActivity == null) {
            locatingController.doLocatingFailed();
            if (!locatingController.mIsSuccessExecute.get()) {
                ToastTool.showToast(R.string.location_failure);
            }
            locatingController.mIsSucceedLocated = true;
            locatingController.dismissLocSuccessDialog();
        } else {
            locatingController.dismissLocSuccessDialog();
            if (mActivity instanceof AddAreaActivity) {
                saveSelectedAreaAndFinish();
            } else {
                mActivity.setResult(getPage() > 0 ? getPage() : 200);
                AreaManagePrefer.getInstance().saveIsHideAutoLocationAnimation(1);
                finishActivity();
            }
        }
    }

    protected void dismissLocateSuccessDialog() {
        if (null != locatingController) {
            locatingController.dismissLocSuccessDialog();
        }
    }

    /**
     * Empty keys return to the hot-city view; otherwise the search goes to the local database when
     * offline and to the network when connected.
     */
    private void onSearchTextChanged(String keyword) {
        emptyNoticeText1.setVisibility(View.GONE);
        if (TextUtils.isEmpty(keyword)) {
            if (null != searchResults && !searchResults.isEmpty()) {
                searchResults.clear();
                searchResultAdapter.notifyDataSetInvalidated();
            }
            emptyView.setVisibility(View.GONE);
            searchResultList.setVisibility(View.GONE);
            hotCityLayout.setVisibility(View.VISIBLE);
            return;
        }
        if (!DeviceTool.isConnected()) {
            showLocalSearchResult(keyword);
        } else {
            requestSearch(keyword);
        }
    }

    /**
     * The first-run activity receives areaPage as its result code and fades out; other hosts slide
     * out to the bottom. Nothing happens after detach.
     */
    private void finishActivity() {
        if (null == mActivity) {
            return;
        }
        hideKeyboard();
        if (mActivity instanceof AddAreaFirstRunActivity) {
            mActivity.setResult(this.areaPage);
            mActivity.finish();
            mActivity.overridePendingTransition(0, com.dradenix.novice.R.anim.alpha_out);
        } else {
            mActivity.finish();
            mActivity.overridePendingTransition(R.anim.anim_empty_instead, R.anim.close_activity_bottom_out);
        }
    }

    /**
     * Makes the picked city the single added area, saves it and marks the synced-area preferences.
     * The result is code 100 with "position" 0 even when no city was picked; AddAreaActivity
     * closes through its own finishWithAnimation(false).
     */
    private void saveSelectedAreaAndFinish() {
        AreaInfo test = new AreaInfo();
        if (mCurrentArrayList != null) {
            test.isLocation = mCurrentArrayList.isLocation;
            test.cityId = mCurrentArrayList.cityID;
            test.cityName = mCurrentArrayList.cityName;
            // Picking a non-location city clears the controller's user-selected-location flag.
            if (!test.isLocation) {
                locatingController.isUserSelectedLocation = false;
            }
            mAddedAreas.clear();
            mAddedAreas.add(test);
            searchResultAdapter.notifyDataSetChanged();
            saveAddedArea(test, test.cityName);
            AreaManagePrefer.getInstance().updateSyncAreas(test, false);
            AreaManagePrefer.getInstance().setHasSyncedAreas(true);
        }
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putInt("position", 0);
        intent.putExtras(bundle);
        getActivity().setResult(100, intent);
        if (getActivity() instanceof AddAreaActivity) {
            ((AddAreaActivity) getActivity()).finishWithAnimation(false);
        } else {
            finishActivity();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs on every start while this is a first run and no area exists; the permission check
        // is posted 500 ms later on the handler, so onDestroy can drop it.
        if (mAddedAreas.size() <= 0 && isFirstRun) {
            clearFocusAndHideKeyboard();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    locatingController.onStartLocPermCheck();
                }
            }, 500);
        }
    }

    private void clearFocusAndHideKeyboard() {
        searchEditText.clearFocus();
        hideKeyboard();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads the current area on each resume so both adapters mark the right city as added.
        refreshAddedAreas();
    }

    @Override
    public void onPause() {
        hideKeyboard();
        super.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
        // A locating timeout still queued after stop is dropped, so its toast and doTimeout do not
        // run in the background.
        handler.removeMessages(CityCons.MSG_LOCATING_TIME_OUT);
        locatingController.dismissLocatingDialog();
    }

    /**
     * Routes each message to the fragment method that handles it; unknown codes are ignored.
     */
    private static class AddCityHandler extends Handler {
        private AddAreaFragment fragment;

        private AddCityHandler(AddAreaFragment fragment) {
            this.fragment = new WeakReference<>(fragment).get();
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (null == fragment) {
                return;
            }
            switch (msg.what) {
                // locating result
                case CityCons.MSG_UPDATE_LOCATING_RESULT:
                    String areaName = (String) msg.obj;
                    fragment.onLocationResult(areaName);
                    break;
                // search request timed out
                case 3:
                    // The timeout acts only when no result has arrived yet: it cancels the network
                    // request and shows local matches for the current keys.
                    if (fragment.searchResults.isEmpty() && fragment.searchRequest != null) {
                        fragment.searchRequest.cancelRequest();
                        fragment.showLocalSearchResult(mSearchKeys);
                    }
                    break;
                // locating timed out
                case CityCons.MSG_LOCATING_TIME_OUT:
                    ToastTool.showToast(R.string.locating_timeout);
                    fragment.locatingController.doTimeout();
                    break;
                // city item clicked
                case CityCons.MSG_ADD_AREA:
                    // Adapters post a null object for a city that has already been added, which
                    // shows the same-city toast.
                    if (null != msg.obj) {
                        fragment.addCityFromBundle((Bundle) msg.obj);
                    } else {
                        ToastTool.showToast(R.string.msg_city_same_city);
                    }
                    break;
                // search input statistics
                case CityCons.MSG_ADD_SEARCH_AREA:
                    // arg1 carries the input count that is reported with the current text.
                    fragment.reportSearchInput(msg.arg1);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * The locate entry only returns the pick to the caller; every other entry saves it before
     * finishing.
     */
    private void finishAddingArea() {
        if (isFromLocateEntry()) {
            returnSelectedArea();
        } else {
            saveSelectedAreaAndFinish();
        }
    }

    /**
     * Checks run in order: full list, missing bundle, missing "city" record, then the reserved
     * slot. With MAX_AREA_NUM as N, a non-location city is refused once N-1 areas exist and no
     * location area does, which keeps the last slot for location. The locate entry skips only the
     * first check.
     */
    private void addCityFromBundle(Bundle bundle) {
        if (mAddedAreas.size() == MJAreaManager.MAX_AREA_NUM && !isFromLocateEntry()) {
            ToastTool.showToast(DeviceTool.getStringById(R.string.add_city_over_max, MJAreaManager.MAX_AREA_NUM));
            return;
        } else if (null == bundle) {
            ToastTool.showToast(R.string.no_data);
            return;
        }
        mCurrentArrayList = (CityItemRecord) bundle.get("city");
        if (null == mCurrentArrayList) {
            ToastTool.showToast(R.string.no_data);
            return;
        }
        if (!MJAreaManager.hasLocationArea() && mAddedAreas.size() >= MJAreaManager.MAX_AREA_NUM - 1 && !mCurrentArrayList.isLocation) {
            ToastTool.showToast(DeviceTool.getStringById(R.string.add_non_loc_city_over_max, MJAreaManager.MAX_AREA_NUM - 1));
            return;
        }

        // On API 23+ locating starts here only when checkLocPerm returns true; otherwise
        // onLocPermGranted later reaches startLocationAdd through onAddArea.
        if (mCurrentArrayList.isLocation) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (locatingController.checkLocPerm()) {
                    startLocationAdd();
                }
            } else {
                startLocationAdd();
            }
        } else {
            finishAddingArea();
        }
    }

    /**
     * From the locate entry the location item is returned at once without locating. Otherwise the
     * flag marks a user choice and requestLocWeather runs 500 ms later; onLocationResult handles
     * the MSG_UPDATE_LOCATING_RESULT message the handler receives.
     */
    private void startLocationAdd() {
        if (isFromLocateEntry()) {
            returnSelectedArea();
        } else {
            clearFocusAndHideKeyboard();
            locatingController.isUserSelectedLocation = true;
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    locatingController.requestLocWeather();
                }
            }, 500);
        }
    }

    /**
     * Sends the trimmed text as "property1" and the count as the event value; a JSON error is only
     * logged.
     */
    private void reportSearchInput(int inputCount) {
        try {
            JSONObject jo = new JSONObject();
            jo.put("property1", searchEditText.getText().toString().trim());
            EventManager.getInstance().notifEvent(EVENT_TAG.CITY_SEARCH_INPUT, inputCount + "", jo);
        } catch (JSONException e) {
            MJLogger.e("AddAreaFragment", e);
        }
    }

    /**
     * Without a current area the new one simply becomes current. When cityId or isLocation
     * differs, the new area becomes current and the old one is deleted unless it was a location
     * area. The same city of the same kind changes nothing in the manager, but the AddCityEvent is
     * still posted.
     */
    private void saveAddedArea(@NotNull AreaInfo areaInfo, String areaName) {
        AreaInfo areaInfoCurrent = MJAreaManager.getCurrentArea();
        if (null == areaInfoCurrent) {
            MJAreaManager.addAreaSetCurrent(areaInfo);
        } else if (null != areaInfoCurrent) {
            if (areaInfoCurrent.cityId != areaInfo.cityId || areaInfoCurrent.isLocation != areaInfo.isLocation) {
                MJAreaManager.addAreaSetCurrent(areaInfo);
                if (!areaInfoCurrent.isLocation) {
                    MJAreaManager.deleteArea(areaInfoCurrent);
                }
            }
        }

        // Location areas are also stored through the controller's content-provider save, using the
        // given name.
        if (areaInfo.isLocation) {
            locatingController.saveAreaByContentProvider(areaInfo, areaName);
        }
        Bus.getInstance().post(new AddCityEvent(0, areaInfo, areaName));
        AreaManagePrefer.getInstance().saveIsHideAutoLocationAnimation(1);
    }

    /**
     * Only acts for the latest non-empty keys. Example: after typing "be" and then "bei", a late
     * failure for "be" is ignored because mSearchKeys is already "bei".
     */
    private void showLocalSearchResult(String keys) {
        if (TextUtils.isEmpty(mSearchKeys)) {
            return;
        }
        if (!mSearchKeys.equals(keys)) {
            return;
        }
        searchLocalCities(keys);
        updateSearchResultVisibility();
    }

    private void setStatusBarStyle(Activity activity, boolean fullScreen, boolean isLightStatusBar, @ColorRes int statusBarColor) {
        Window window = activity.getWindow();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            View decorView = window.getDecorView();
            //全屏或设置状态栏背景色
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            decorView.setSystemUiVisibility((isLightStatusBar ? View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR : 0) | (fullScreen ? View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN : 0));
            window.setStatusBarColor(fullScreen ? Color.TRANSPARENT : ContextCompat.getColor(activity, statusBarColor));

        } else {
            // Below API 23 the window flags are not set, and the title bar's default mask colour
            // is used instead.
            titleBar.setStatusBarMaskDefaultBgColor();
        }
    }

    /**
     * Replaces the results with the database matches for keys.
     */
    private void searchLocalCities(String keys) {
        if (null != searchResults) {
            searchResults.clear();
            searchResults.addAll(localCityDbHelper.findSomeLocalCityByKey(keys));
            notifySearchAdapterChanged();
        }
    }

    /**
     * Clears the old results first, so the list only shows this search. The timeout message fires
     * after 1500 ms and falls back to local results if nothing has arrived. Only the latest
     * request is kept in searchRequest, which is the one onDestroy cancels; failures and
     * exceptions are logged.
     */
    private void requestSearch(String keys) {
        searchResults.clear();
        notifySearchAdapterChanged();
        try {
            searchRequest = new SearchCityNewRequest(keys);
            RequestBuilder requestBuilder = new RequestBuilder.Builder().connectTimeout(1).readTimeout(1).build();
            searchRequest.setRequestBuilder(requestBuilder);
            // 3: search timeout message, falls back to the local search
            handler.sendEmptyMessageDelayed(3, 1500L);
            searchRequest.execute(new MJHttpCallback<SearchCityResp>() {
                @Override
                public void onSuccess(SearchCityResp searchCityResp) {
                    handleSearchResponse(searchCityResp, keys);
                }

                @Override
                protected void onFailed(MJException e) {
                    // The timeout is removed first so the fallback does not run twice; local
                    // results are tried before the error, so the error view only appears when they
                    // are empty too.
                    handler.removeMessages(3);
                    if (null == searchResults || searchResults.isEmpty()) {
                        showLocalSearchResult(keys);
                    }
                    showSearchError(e.getCode());
                }
            });
        } catch (Exception e) {
            MJLogger.e("AddAreaFragment", e);
        }
    }

    /**
     * With no results the empty view shows the error: 1001 and 1002 show the network-unavailable
     * text, 600 to 602 switch to the error icon with the server-exception text, and any other code
     * gets the no-network icon with the network-exception text. Once results exist the error goes
     * to the controller instead, so the list stays visible.
     */
    private void showSearchError(int errorCode) {
        if (null == searchResults || searchResults.size() == 0) {
            int emptyImgRsrcID = R.drawable.view_icon_no_network;
            String noticeText;
            switch (errorCode) {
                case 1001:
                case 1002:
                    noticeText = DeviceTool.getStringById(R.string.network_unaviable);
                    break;
                case 600:
                case 601:
                case 602:
                    emptyImgRsrcID = R.drawable.view_icon_error;
                    noticeText = DeviceTool.getStringById(R.string.server_exception);
                    break;
                default:
                    noticeText = DeviceTool.getStringById(R.string.network_exception);
                    break;
            }
            emptyView.setVisibility(View.VISIBLE);
            emptyImage.setImageResource(emptyImgRsrcID);
            emptyNoticeText2.setText(noticeText);
            emptyNoticeText1.setVisibility(View.GONE);
        } else {
            locatingController.showError(errorCode);
        }
    }

    private void handleSearchResponse(SearchCityResp searchCityResp, String keys) {
        // Cancels the pending timeout before anything else, so the fallback cannot overwrite a
        // successful response.
        handler.removeMessages(3);
        if (getActivity() == null) {
            return;
        }
        // A null or empty city list is treated like no answer and falls back to the local
        // database.
        if (null == searchCityResp || null == searchCityResp.city_list || searchCityResp.city_list.isEmpty()) {
            showLocalSearchResult(keys);
            return;
        }
        // Merges the response into results that the timeout fallback may already have filled:
        // entries without a name are dropped, and an entry whose id matches an existing one
        // updates it in place and is removed from the response. Example: existing [1] and response
        // [1, 2, unnamed] give [1 (updated), 2]. The response list itself is changed.
        if (keys.equals(mSearchKeys)) {
            updateSearchResultVisibility();
            for (Iterator<CitySearchResultData> citySearchResultIterate = searchCityResp.city_list.iterator(); citySearchResultIterate.hasNext(); ) {
                CitySearchResultData citySearchResultData = citySearchResultIterate.next();
                if (TextUtils.isEmpty(citySearchResultData.name)) {
                    citySearchResultIterate.remove();
                    continue;
                }
                for (CitySearchResultData existsCitySearchResultData : searchResults) {
                    if (citySearchResultData.id == existsCitySearchResultData.id) {
                        existsCitySearchResultData.counname = citySearchResultData.counname;
                        existsCitySearchResultData.name = citySearchResultData.name;
                        existsCitySearchResultData.newId = citySearchResultData.newId;
                        existsCitySearchResultData.pname = citySearchResultData.pname;
                        citySearchResultIterate.remove();
                        break;
                    }
                }
            }
            searchResults.addAll(searchCityResp.city_list);
            notifySearchAdapterChanged();
            updateSearchResultVisibility();
        }
    }

    /**
     * Does nothing once the fragment is detached. Empty results hide both lists and show either
     * the offline notice or the no-result notice with its extra line; non-empty results show only
     * the list.
     */
    private void updateSearchResultVisibility() {
        if (!isAdded()) {
            return;
        }
        if (searchResults.isEmpty()) {
            hotCityLayout.setVisibility(View.GONE);
            searchResultList.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
            if (!DeviceTool.isConnected()) {
                emptyNoticeText1.setVisibility(View.GONE);
                emptyImage.setImageResource(R.drawable.view_icon_no_network);
                emptyNoticeText2.setText(DeviceTool.getStringById(R.string.network_unaviable));
            } else {
                emptyNoticeText1.setVisibility(View.VISIBLE);
                emptyImage.setImageResource(R.drawable.view_icon_empty_no_city);
                emptyNoticeText2.setText(DeviceTool.getStringById(R.string.city_search_no_result_text));
            }
        } else {
            hotCityLayout.setVisibility(View.GONE);
            emptyView.setVisibility(View.GONE);
            searchResultList.setVisibility(View.VISIBLE);
        }
    }
}
