/*
 * A query panel where the user picks a year, then a typhoon, from wheel dialogs, and keeps up to
 * three queried typhoons as removable labels. Lists come from the host: when a list is empty, a
 * click asks the OnTyphoonQueryView listener to load it, and the host's call to setYearList or
 * setTyphoonList opens the wheel. Picking a new year clears the typhoon choice and list, so the
 * next typhoon click requests a fresh list for that year. The query button adds the chosen typhoon
 * as a label and reports its code, and label clicks and deletions are reported too. An
 * ExpandableLayout holds the pickers, and its status drives the toggle text and arrow.
 */
package com.dradenix.mjweather.typhoon.newversion;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dradenix.LabelLayout;
import com.dradenix.dialog.MJDialog;
import com.dradenix.dialog.control.MJDialogDefaultControl;
import com.dradenix.dialog.control.MJDialogSingleWheelControl;
import com.dradenix.dialog.type.ETypeAction;
import com.dradenix.http.show.entity.TyphoonCondition;
import com.dradenix.mjweather.typhoon.R;
import com.dradenix.statistics.EVENT_TAG2;
import com.dradenix.statistics.EventManager;
import com.dradenix.tool.toast.ToastUtils;

import java.util.ArrayList;
import java.util.List;

public class TyphoonQueryView extends LinearLayout implements View.OnClickListener {
    private TextView yearText,typhoonNumberText,queryButton;
    private ImageView expandToggleIcon;
    private TextView expandToggleText;
    private List<String> yearList;
    /**
     * Kept in the same order as typhoonNameList, so a wheel index picks the matching entry here.
     */
    private List<TyphoonCondition.CodeAndNames> typhoonList;
    /**
     * Typhoons already queried, newest first, mirrored one to one by the views in labelLayout;
     * onClick keeps it to three.
     */
    private List<TyphoonCondition.CodeAndNames> selectedTyphoons;
    private List<String> typhoonNameList;
    private ExpandableLayout expandLayout;
    private LabelLayout labelLayout;
    private String selectedYear;
    /**
     * Entry chosen in the typhoon wheel, used by the query button.
     */
    private TyphoonCondition.CodeAndNames selectedTyphoon;
    private String selectedTyphoonName;
    private OnTyphoonQueryView listener;
    private Context context;
    private MJDialog yearDialog;
    private MJDialog typhoonDialog;

    public TyphoonQueryView(Context context) {
        this(context, null);
    }

    public TyphoonQueryView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        // Inflated with this view as parent and attached, so rootView is this view.
        View rootView = LayoutInflater.from(context).inflate(R.layout.view_typhoon_query, this, true);
        initLists();
        initViews(rootView);
    }
    private void initLists(){
        yearList = new ArrayList<>();
        typhoonList = new ArrayList<>();
        selectedTyphoons = new ArrayList<>();
        typhoonNameList = new ArrayList<>();
    }
    private void initViews(View rootView){
        expandLayout = (ExpandableLayout) rootView.findViewById(R.id.v_expand_layout);
        yearText = (TextView) rootView.findViewById(R.id.tv_year);
        typhoonNumberText = (TextView) rootView.findViewById(R.id.tv_typhoon_number);
        queryButton = (TextView) rootView.findViewById(R.id.tv_query);
        // Stays disabled until a non-empty typhoon name is picked.
        queryButton.setEnabled(false);
        rootView.findViewById(R.id.v_expand_toggle).setOnClickListener(this);
        rootView.findViewById(R.id.layout_select_year).setOnClickListener(this);
        rootView.findViewById(R.id.layout_select_typhoon_number).setOnClickListener(this);
        queryButton.setOnClickListener(this);
        expandToggleText = (TextView) rootView.findViewById(R.id.tv_expand_toggle);
        expandToggleIcon = (ImageView) rootView.findViewById(R.id.iv_expand_toggle);
        expandLayout.setOnStatusChangedListener(new ExpandableLayout.OnStatusChangedListener() {
            @Override
            public void onStatusChanged(int status) {
                // Keeps the toggle label and arrow in step with the layout's final state after
                // each animation.
                if (status == ExpandableLayout.CLOSE) {
                    expandToggleText.setText("展开");
                    expandToggleIcon.setImageResource(R.drawable.ic_arrow_down);
                } else {
                    expandToggleText.setText("收起");
                    expandToggleIcon.setImageResource(R.drawable.ic_arrow_up);
                }
            }
        });
        labelLayout = (LabelLayout) rootView.findViewById(R.id.view_labellayout);
        labelLayout.setVisibility(GONE);
    }
    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.v_expand_toggle) {
            EventManager.getInstance().notifEvent(EVENT_TAG2.MAIN_TYPHOON_HISTORYTRACK_EXPAND_CK);
            expandLayout.toggle();
        } else if (id == R.id.layout_select_year) {
            // With no years loaded the host is asked to fetch them; the wheel opens only when
            // setYearList delivers a non-empty list.
            if(yearList == null || yearList.isEmpty()){
                if(listener != null){
                    listener.onClickYearWheel();
                }
            } else {
                showYearWheel();
            }
        } else if (id == R.id.layout_select_typhoon_number) {
            // A typhoon can only be picked after a year, since the host request needs the year.
            if(TextUtils.isEmpty(selectedYear)){
                ToastUtils.showToast(getContext(),"请先选择一个年份",0);
                return;
            }
            if(typhoonNameList == null || typhoonNameList.isEmpty()){
                if(listener !=null){
                    listener.onClickTyphoonWheel(selectedYear);
                }
            } else {
                showTyphoonWheel();
            }
        } else if (id == R.id.tv_query) {
            // The panel collapses on every query press, even when the typhoon is refused below.
            expandLayout.close();
            EventManager.getInstance().notifEvent(EVENT_TAG2.MAIN_TYPHOON_HISTORYTRACK_COMFIRM_CK);
            // contains uses CodeAndNames.equals; a typhoon already listed is not added again, but
            // its code is still reported to the listener.
            if(selectedTyphoons.contains(selectedTyphoon)){
                ToastUtils.showToast(getContext(), "该台风已在您的查询列表中", 0);
                if (listener != null) {
                    listener.onQueryBtn(selectedTyphoon.typhoon_code);
                }
            } else if (selectedTyphoons.size() >= 3) {
                ToastUtils.showToast(getContext(),"您最多只能选择3个台风哦~请删除部分已选择的台风~",0);
            } else {
                addSelectedTyphoon(selectedTyphoon);
                if (listener != null) {
                    listener.onQueryBtn(selectedTyphoon.typhoon_code);
                }
            }
        }
    }
    /**
     * Clears every list and choice and restores the initial texts. It starts the expand animation
     * and empties the label row.
     */
    public void resetView(){
        yearList.clear();
        typhoonList.clear();
        selectedTyphoons.clear();
        typhoonNameList.clear();
        selectedYear = "";
        selectedTyphoonName = "";
        yearText.setText("年份");
        typhoonNumberText.setText("台风编号");
        expandToggleText.setText("收起");
        expandToggleIcon.setImageResource(R.drawable.ic_arrow_up);
        expandLayout.expand();
        queryButton.setEnabled(false);
        labelLayout.removeAllViews();
        labelLayout.setVisibility(GONE);
    }
    public void setOnTyphoonQueryView(OnTyphoonQueryView listener){
        this.listener = listener;
    }
    /**
     * Null or empty input only shows a toast and keeps the previous lists. Otherwise names are
     * rebuilt in the same order as the entries and the wheel opens.
     */
    public void setTyphoonList(List<TyphoonCondition.CodeAndNames> typhoonList){
        if(typhoonList == null || typhoonList.size() <=0){
            ToastUtils.showToast(getContext(),"台风编号请求失败，请点击重试", 0);
            return;
        }
        // The passed list is stored as is, so the clear on a later year change empties the
        // caller's list too.
        this.typhoonList = typhoonList;
        typhoonNameList.clear();
        for(TyphoonCondition.CodeAndNames name:typhoonList){
            typhoonNameList.add(name.getCodeAndName());
        }
        showTyphoonWheel();
    }
    public void setYearList(List<String> yearList){
        if(yearList == null || yearList.size() <=0){
            ToastUtils.showToast(getContext(), "年份请求失败，请点击重试", 0);
            return;
        }
        // The passed list is stored as is and the year wheel opens right away.
        this.yearList = yearList;
        showYearWheel();
    }
    /**
     * The wheel preselects the last chosen name; on confirm the chosen name and index update the
     * selection.
     */
    public void showTyphoonWheel(){
        typhoonDialog = new MJDialogSingleWheelControl.Builder(context)
                .pickData(typhoonNameList)
                .defauteSelect(selectedTyphoonName)
                .title("台风编号")
                .negativeText(R.string.cancel)
                .positiveText(R.string.ok)
                .onPositive(new MJDialogDefaultControl.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MJDialog dialog, @NonNull ETypeAction which) {
                        MJDialogSingleWheelControl singleWheelControl = (MJDialogSingleWheelControl) dialog.getDialogControl();
                        selectedTyphoonName = singleWheelControl.getSelected();
                        // The wheel index is used on typhoonList, which relies on typhoonNameList
                        // having been built from it in order.
                        selectedTyphoon = typhoonList.get(singleWheelControl.getSelectedIndex());
                        // An empty pick keeps the query button disabled and leaves the displayed
                        // number unchanged.
                        if(TextUtils.isEmpty(selectedTyphoonName)){
                            queryButton.setEnabled(false);
                        } else {
                            typhoonNumberText.setText(selectedTyphoonName);
                            queryButton.setEnabled(true);
                        }
                    }
                })
                .build();
        typhoonDialog.show();
    }

    private void showYearWheel(){
        yearDialog = new MJDialogSingleWheelControl.Builder(context)
                .pickData(yearList)
                .defauteSelect(selectedYear)
                .negativeText(R.string.cancel)
                .positiveText(R.string.ok)
                .title("年份")
                .onPositive(new MJDialogDefaultControl.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MJDialog dialog, @NonNull ETypeAction which) {
                        MJDialogSingleWheelControl singleWheelControl = (MJDialogSingleWheelControl) dialog.getDialogControl();
                        if(selectedYear == singleWheelControl.getSelected()){
                            return;
                        }
                        // A new year invalidates the typhoon pick, and emptying both typhoon lists
                        // makes the next typhoon click ask the host for that year's list.
                        selectedYear = singleWheelControl.getSelected();
                        yearText.setText(selectedYear);
                        typhoonNumberText.setText("台风编号");
                        selectedTyphoonName = "";
                        queryButton.setEnabled(false);
                        typhoonList.clear();
                        typhoonNameList.clear();
                    }
                })
                .build();
        yearDialog.show();
    }
    /**
     * Host callbacks: two load requests for empty wheels, the query, and a label's delete or
     * click, each carrying a typhoon code where one applies.
     */
    public interface OnTyphoonQueryView {
        void onClickYearWheel();
        void onClickTyphoonWheel(String year);
        void onQueryBtn(String typhoonCode);
        void onTyphoonTabDel(String typhoonCode);
        void onTyphoonTabClick(String typhoonCode);
    }
    /**
     * Adds a label for the typhoon unless it is already listed. Both the list and the label row
     * insert at index 0, so they stay in the same newest-first order.
     */
    private void addSelectedTyphoon(final TyphoonCondition.CodeAndNames typhoon) {
        boolean isContain = selectedTyphoons.contains(typhoon);
        if(isContain){
            return;
        }
        // The row is hidden while empty, so it is shown when the first label arrives.
        if(labelLayout.getChildCount()==0){
            labelLayout.setVisibility(VISIBLE);
        }
        selectedTyphoons.add(0, typhoon);
        final View typhoonView = View.inflate(context,R.layout.view_typhoon_yearname,null);
        TextView tvTyphoonYearName=(TextView)typhoonView.findViewById(R.id.tv_typhoon_yearname);
        ImageView ivDelTyphoon=(ImageView)typhoonView.findViewById(R.id.iv_delete_typhoon);
        tvTyphoonYearName.setText(typhoon.getCodeAndName());
        labelLayout.addView(typhoonView,0);

        // Tapping a label's text reports that typhoon's code without changing the list.
        tvTyphoonYearName.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                EventManager.getInstance().notifEvent(EVENT_TAG2.MAIN_TYPHOON_HISTORYTRACK_TOGGLEPAGES_CK);
                if(listener!=null){
                    listener.onTyphoonTabClick(typhoon.typhoon_code);
                }
            }
        });
        ivDelTyphoon.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Deleting removes the typhoon from the list and its label from the row, and hides
                // the row when it is empty. The code is reported afterwards.
                selectedTyphoons.remove(typhoon);
                labelLayout.removeView(typhoonView);
                if(labelLayout.getChildCount()==0){
                    labelLayout.setVisibility(GONE);
                }
                if(listener!=null){
                    listener.onTyphoonTabDel(typhoon.typhoon_code);
                }
            }
        });
    }
}
