/*
 * Runs the lot-drawing screen. Lot JSON comes from a cached string and from the activity-scoped
 * DrawLotsViewModel, and is parsed into Lots, an id-keyed map and a list of nice-lot ids. A draw,
 * started by shaking or tapping the animation, is gated by a daily chance count kept in
 * DrawLotsPrefer; it picks a lot, spends a chance and, five seconds later, opens
 * DrawLotsResultActivity. The result code that activity returns decides whether to redraw and
 * which chance hint to show. Shake listening starts on create and resume, and stops after a draw
 * and when the view stops or is destroyed.
 */
package com.dradenix.fragment;

import android.animation.Animator;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import com.airbnb.lottie.LottieAnimationView;
import com.dradenix.DrawLotsResultActivity;
import com.dradenix.entity.DrawLotsPrefer;
import com.dradenix.entity.Lot;
import com.dradenix.entity.Lots;
import com.dradenix.entity.Types;
import com.dradenix.mjluck.R;
import com.dradenix.shake.ShakeSensorEventListener;
import com.dradenix.statistics.EVENT_TAG2;
import com.dradenix.statistics.EventManager;
import com.dradenix.tool.DateFormatTool;
import com.dradenix.tool.DeviceTool;
import com.dradenix.tool.MD5Util;
import com.dradenix.tool.ToastTool;
import com.dradenix.tool.Utils;
import com.dradenix.viewmodels.DrawLotsViewModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONObject;

public class DrawLotsFragment extends Fragment implements ShakeSensorEventListener.OnShakeListener {

    /**
     * Return code read from the last parsed lots JSON. It stays -1 until a parse reads one, and
     * validateDraw allows drawing only when it is 0.
     */
    private int drawCount = -1; //服务器返回码，0 为成功
    private View rootView;
    private LottieAnimationView cartoonView;
    private LottieAnimationView shakeTextView;
    private TextView countView;
    private TextView hintView;
    private TextView hintCountView;
    private long lastDrawTime;
    private ShakeSensorEventListener shakeListener;
    private DrawLotsViewModel viewModel;
    /**
     * The last drawn lot; its type decides which pool the next draw comes from.
     */
    private Lot currentLot;
    /**
     * A later lot with the same id replaces the earlier one here.
     */
    private Map<Integer, Lot> lotsById = new HashMap<>();
    /**
     * Ids whose type name contains the nice-lot key; pickPoorLot draws only from this list.
     */
    private List<Integer> niceLotIds = new ArrayList<>();
    /**
     * Counts every parsed lot entry, duplicates included; pickRandomLot only tests it against
     * zero.
     */
    private int lotCount;
    private Lots lots;

    /**
     * Rebuilds all lot state from JSON holding rc.c and a types array, where each type has
     * type_name, type_pic, summary strings and lots (article, explain, id). State is cleared
     * first, so an exception part way leaves only what was parsed before it, and lots.types may
     * stay null.
     */
    private void parseLots(String result) {
        try {
            lots = new Lots();
            lotCount = 0;
            lotsById.clear();
            niceLotIds.clear();
            JSONObject obj = new JSONObject(result);
            drawCount = obj.getJSONObject("rc").getInt("c");
            JSONArray typesInfo = obj.getJSONArray("types");
            List<Types> types = new ArrayList<>();
            for (int i = 0; i < typesInfo.length(); i++) {
                Types mType = new Types();
                JSONObject type = typesInfo.getJSONObject(i);
                JSONArray lotsInfo = type.getJSONArray("lots");
                List<Lot> lotsList = new ArrayList<>();
                String typeName = type.getString("type_name");
                mType.type_name = typeName;
                String typePic = type.getString("type_pic");
                mType.type_pic = typePic;

                //签概
                JSONArray summaryInfo = type.getJSONArray("summary");
                List<String> summaryList = new ArrayList<>();
                for (int j = 0; j < summaryInfo.length(); j++) {
                    String summary = (String) summaryInfo.get(j);
                    summaryList.add(summary);
                }
                mType.summary = summaryList;

                //签
                for (int k = 0; k < lotsInfo.length(); k++) {
                    JSONObject lotInfo = (JSONObject) lotsInfo.get(k);
                    Lot lot = new Lot();
                    lot.article = lotInfo.getString("article");
                    lot.explain = lotInfo.getString("explain");
                    lot.id = lotInfo.getInt("id");
                    lot.type_name = typeName;

                    if (typeName.contains(DeviceTool.getStringById(R.string.key_nice_lot))) {
                        niceLotIds.add(lot.id);
                    }
                    lot.type_pic = typePic;
                    // Each lot gets one summary chosen at random from its type's list. An empty
                    // summary array makes nextInt throw, which ends the whole parse through the
                    // catch below.
                    Random randomSugguested = new Random();
                    int pos = randomSugguested.nextInt(summaryInfo.length());
                    String summary = summaryList.get(pos);
                    lot.summary = summary;
                    lotsList.add(lot);
                    lotCount++;
                    lotsById.put(lot.id, lot);
                }
                mType.lots = lotsList;
                types.add(mType);
            }
            lots.types = types;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void observeLots() {
        viewModel = ViewModelProviders.of(getActivity()).get(DrawLotsViewModel.class);
        // Each non-null response replaces the lot data parsed from the cache.
        viewModel.getLiveDataLots().observe(getViewLifecycleOwner(), new Observer<String>() {
            @Override
            public void onChanged(String response) {
                if (response != null) {
                    DrawLotsFragment.this.parseLots(response);
                }
            }
        });
    }

    /**
     * Cached lots are parsed at once, so drawing works before the network answers. The request
     * carries the stored MD5, or the MD5 of "0" when no cache or MD5 exists. When offline with no
     * cache, it shows a toast and sends no request.
     */
    private void loadLots() {
        String cachedLots = DrawLotsPrefer.getInstance().getLots();
        String md5;
        if (TextUtils.isEmpty(cachedLots)) {
            if (!DeviceTool.isConnected()) {
                ToastTool.showToast(R.string.network_unaviable);
                return;
            }
            md5 = MD5Util.encryptToMD5("0");
        } else {
            parseLots(cachedLots);
            md5 = DrawLotsPrefer.getInstance().getLotsMd5();
            if (TextUtils.isEmpty(md5)) {
                md5 = MD5Util.encryptToMD5("0");
            }
        }
        requestLots(md5);
    }

    private void showNoChance() {
        countView.setVisibility(View.GONE);
        hintCountView.setVisibility(View.GONE);
        hintView.setText(R.string.no_chance);
    }

    private void showShareForChance() {
        countView.setVisibility(View.GONE);
        hintCountView.setVisibility(View.GONE);
        hintView.setText(R.string.share_get_chance);
    }

    /**
     * The lot is picked, the draw time recorded and one chance spent immediately, but the result
     * page opens only 5000 ms later. The cartoon is reset another 500 ms after that.
     */
    private void showDrawResult() {
        //如果上次抽的是差签，从好签中随机取一个
        if (currentLot != null) {
            if (currentLot.type_name.contains(DeviceTool.getStringById(R.string.key_poor_lot))) {
                currentLot = pickPoorLot();
            } else {
                currentLot = pickRandomLot();
            }
        } else {
            currentLot = pickRandomLot();
        }
        // A null pick (no lots at all, or an empty nice pool after a poor lot) aborts without
        // spending a chance or recording a time. Cancelling the animation also makes the cartoon
        // clickable again through its listener.
        if (currentLot == null) {
            ToastTool.showToast(R.string.draw_lots_failed);
            cartoonView.cancelAnimation();
            cartoonView.setProgress(0f);
            return;
        }
        DrawLotsPrefer.getInstance().setLastDrawLotsTime(System.currentTimeMillis());

        //抽签成功后减少count
        int count = DrawLotsPrefer.getInstance().getChanceCount();
        // The stored count never goes below zero.
        if (count > 0) {
            DrawLotsPrefer.getInstance().setChanceCount(--count);
        }

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                //打开结果页
                openResult();

                // Shake listening stays off here; onResume turns it back on when the fragment
                // returns from the result page.
                shakeListener.stopListeningShakeEvent();

                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        cartoonView.cancelAnimation();
                        cartoonView.setProgress(0f);
                    }
                }, 500);
            }
        }, 5000);
    }

    private void initView() {
        cartoonView = rootView.findViewById(R.id.lottie_shake_cartoon);
        shakeTextView = rootView.findViewById(R.id.lottie_shake_text);
        startTextAnimation();
        countView = rootView.findViewById(R.id.tv_count);
        hintView = rootView.findViewById(R.id.tv_draw_lot_hint);
        hintCountView = rootView.findViewById(R.id.tv_draw_lot_hint_count);
        cartoonView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps pass through Utils.canClick before drawing; the source "1" marks a tap for
                // validation and statistics.
                if (!Utils.canClick()) {
                    return;
                }
                performDraw("1");
            }
        });
    }

    private void playCartoonAnimation() {
        // The animation plays once. The listener re-enables clicks when it ends or is cancelled
        // and then removes itself, so listeners do not pile up across draws.
        cartoonView.loop(false);
        cartoonView.playAnimation();
        cartoonView.addAnimatorListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                cartoonView.removeAnimatorListener(this);
                cartoonView.setClickable(true);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                cartoonView.removeAnimatorListener(this);
                cartoonView.setClickable(true);
            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
    }

    private void openResult() {
        if (getActivity() == null) {
            return;
        }
        Intent intent = new Intent(getActivity(), DrawLotsResultActivity.class);
        // The lot goes in the "result" extra; the reply to request code 0 is handled in
        // onActivityResult.
        intent.putExtra("result", currentLot);
        startActivityForResult(intent, 0);
        getActivity().overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
    }

    private void startTextAnimation() {
        if (!shakeTextView.isAnimating()) {
            shakeTextView.loop(true);
            shakeTextView.playAnimation();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result code 1 redraws after 100 ms with an empty source, which skips validation and the
        // statistics event. Code 3 shows the share-gained hint only when exactly one chance
        // remains, and any other code shows the plain count or the no-chance hint.
        if (resultCode == 1) {
            if (shakeListener != null) {
                shakeListener.stopListeningShakeEvent();
            }
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    performDraw("");
                }
            }, 100);

            boolean hasShared = DrawLotsPrefer.getInstance().hasSharedGetChance();
            updateChanceView(hasShared);

        } else if (resultCode == 3) {
            int count = DrawLotsPrefer.getInstance().getChanceCount();
            updateChanceView(count == 1);
        } else {
            updateChanceView(false);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_draw_lots, container, false);
        initView();
        // resetChanceCount must follow initView because updateChanceView writes to the hint views.
        // observeLots must precede loadLots so that viewModel is set when requestLots uses it.
        resetChanceCount();
        initShakeListener();
        observeLots();
        loadLots();
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (shakeListener != null) {
            shakeListener.stopListeningShakeEvent();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (shakeListener != null) {
            shakeListener.startListeningShakeEvent();
        }
    }

    @Override
    public void onShake() {
        // "0" marks a shake, which is debounced in performDraw.
        performDraw("0");
    }

    @Override
    public void onStop() {
        super.onStop();
        if (shakeListener != null) {
            shakeListener.stopListeningShakeEvent();
        }
        if (cartoonView != null && cartoonView.isAnimating()) {
            cartoonView.cancelAnimation();
        }
    }

    /**
     * hasSharedGetChance 为 true 且只剩一次机会时，显示分享获得机会的提示
     */
    public void updateChanceView(boolean hasSharedGetChance) {
        int count = DrawLotsPrefer.getInstance().getChanceCount();
        if (count > 0) {  // 有抽签机会
            if (hasSharedGetChance && count == 1) {
                showShareChanceGained(count);
            } else {
                showChanceCount(count);
            }
        } else { // 没有机会
            boolean hasShared = DrawLotsPrefer.getInstance().hasSharedGetChance();//分享了过来的才显示"没有机会"
            if (hasShared) {
                showNoChance();
            } else {
                showShareForChance();
            }
        }
    }

    // 每天重置抽签和分享状态
    private void resetChanceCount() {
        long firstShareTime = DrawLotsPrefer.getInstance().getFirstShareTime();
        if (firstShareTime != 0 && !DateFormatTool.isToday(firstShareTime)) {
            DrawLotsPrefer.getInstance().setFirstShareTime(0);
        }
        long lastDrawLotTime = DrawLotsPrefer.getInstance().getLastDrawLotsTime();

        if (lastDrawLotTime != 0 && !DateFormatTool.isToday(lastDrawLotTime)) {
            DrawLotsPrefer.getInstance().setLastDrawLotsTime(0);
            DrawLotsPrefer.getInstance().setChanceCount(1);
        } else if (lastDrawLotTime == 0) {
            if (firstShareTime == 0 || DateFormatTool.isToday(firstShareTime)) {
                if (firstShareTime == 0) {
                    DrawLotsPrefer.getInstance().setChanceCount(1);
                }
            } else {
                DrawLotsPrefer.getInstance().setChanceCount(1);
            }
        }
        updateChanceView(false);
    }

    /**
     * Returns true when the draw must be blocked, and shows a toast saying why: no chances, lots
     * never parsed, or a nonzero return code or empty type list. The event is reported before any
     * check, so blocked attempts are counted too.
     */
    private boolean validateDraw(String where, int count) {
        //埋点:主界面-灵签掐指一算摇卦点击
        reportDrawEvent(where);
        if (count == 0) {
            boolean hasShared = DrawLotsPrefer.getInstance().hasSharedGetChance();
            if (hasShared) {
                ToastTool.showToast(R.string.no_chance);
            } else {
                ToastTool.showToast(R.string.share_get_chance);
            }
            return true;
        }
        if (lots == null) {
            if (!DeviceTool.isConnected()) {
                ToastTool.showToast(R.string.network_unaviable);
            } else {
                ToastTool.showToast(R.string.load_failed);
            }
            return true;
        }
        if (drawCount == 0 && (lots.types != null && lots.types.size() != 0)) {
            return false;
        }

        ToastTool.showToast(R.string.error_view_hint);
        return true;
    }

    private void showShareChanceGained(int count) {
        hintCountView.setVisibility(View.VISIBLE);
        hintView.setVisibility(View.VISIBLE);
        countView.setVisibility(View.VISIBLE);

        hintView.setText(R.string.hint_share_success_get_chance);
        countView.setText(count + "");
        hintCountView.setText(R.string.draw_lot_chance);
    }

    private void reportDrawEvent(String where) {
        if (!TextUtils.isEmpty(where)) {
            EventManager.getInstance().notifEvent(EVENT_TAG2.MAIN_WEATHER_FATE_FATETOPDRAW_CK, where);
        }
    }

    /**
     * Picks a uniformly random id from niceLotIds and returns its lot, or null when no nice lots
     * were parsed.
     */
    private Lot pickPoorLot() {
        Random randomNiceType = new Random();
        if (niceLotIds.size() != 0) {
            //随机取一个好签的pos
            int pos_niceType = randomNiceType.nextInt(niceLotIds.size());
            //随机取一个好签
            int pos_niceLotId = niceLotIds.get(pos_niceType);
            return lotsById.get(pos_niceLotId);
        }

        return null;
    }


    private void showChanceCount(int count) {
        hintCountView.setVisibility(View.VISIBLE);
        hintView.setVisibility(View.VISIBLE);
        countView.setVisibility(View.VISIBLE);
        countView.setText(count + "");
        hintView.setText(R.string.hint_draw_lot_chance);
    }

    private void requestLots(String md5) {
        viewModel.requestLots(md5);
    }

    /**
     * Picks a random lot from all parsed lots. With none parsed it returns null, which
     * showDrawResult treats as a failed draw.
     */
    private Lot pickRandomLot() {
        if (lotCount > 0) {
            Random random = new Random();
            // The index is bounded by the map's size, not lotCount, so duplicate ids cannot push
            // it out of range. The values are copied into a list because a HashMap has no index
            // access.
            int pos = random.nextInt(lotsById.size());
            return new ArrayList<>(lotsById.values()).get(pos);
        }
        return null;
    }

    // "0" 摇一摇，"1" 点击
    private void performDraw(String where) {
        int count = DrawLotsPrefer.getInstance().getChanceCount();
        if (where.equals("0")) {
            // Shakes within 3000 ms of the last accepted one are ignored. lastDrawTime is updated
            // before validation, so a blocked shake still starts a new window.
            if (System.currentTimeMillis() - lastDrawTime <= 3000) {
                return;
            }
            lastDrawTime = System.currentTimeMillis();
            if (validateDraw(where, count)) return;
        } else if (where.equals("1") && validateDraw(where, count))
            return;

        // Clicks stay disabled until the animation listener sees the animation end or get
        // cancelled.
        cartoonView.setClickable(false);
        playCartoonAnimation();

        showDrawResult();

        if (shakeListener != null) {
            shakeListener.stopListeningShakeEvent();
        }
    }

    private void initShakeListener() {
        shakeListener = new ShakeSensorEventListener(getContext());
        shakeListener.setOnShakeListener(this);
        shakeListener.startListeningShakeEvent();
    }
}
