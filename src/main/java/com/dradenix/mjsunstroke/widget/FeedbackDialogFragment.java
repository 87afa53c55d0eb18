/*
 * Full-screen feedback dialog with two groups of FeedBackItems, environment and people. Within
 * each group at most one item is selected at a time, and a second tap on the selected item clears
 * it. Confirm is dimmed until some item is selected. With a network connection and at least one
 * selection, it passes both choices to ChooseDetailListener and closes. Tapping outside the card
 * or the close view dismisses without reporting.
 */
package com.dradenix.mjsunstroke.widget;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextPaint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.dradenix.mjsunstroke.R;
import com.dradenix.tool.AppDelegate;
import com.dradenix.tool.DeviceTool;
import com.dradenix.tool.ToastTool;
import com.dradenix.tool.toast.MJTipHelper;

import java.util.ArrayList;
import java.util.List;

public class FeedbackDialogFragment extends DialogFragment implements View.OnClickListener {
    private ChooseDetailListener listener;
    private List<FeedBackItem> environmentItems = new ArrayList<>();
    private List<FeedBackItem> peopleItems=new ArrayList<>();
    private TextView confirmButton;
    /**
     * Labels are matched to items by index; each array must be as long as its item list filled in
     * onViewCreated.
     */
    private int[] environmentLabels = new int[]{R.string.in_room,R.string.out_room};
    private int[] peopleLabels = new int[]{R.string.adult_text, R.string.child_text,R.string.outer_text,R.string.pet_text};
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.sunstorke_main_feed_dialog, container, false);
        // The window is made untitled, transparent and full-screen, so only the inflated layout is
        // visible.
        Window window = getDialog().getWindow();
        if (window != null) {
            window.requestFeature(Window.FEATURE_NO_TITLE);
            ViewGroup content = (ViewGroup) window.getDecorView();
            content.setClipChildren(false);
            content.setClipToPadding(false);
            Drawable background = new ColorDrawable(Color.TRANSPARENT);
            window.setBackgroundDrawable(background);
            window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        }
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        makeTextBold(view, R.id.sunstroke_feedback_environment);
        makeTextBold(view, R.id.sunstroke_feedback_people);
        confirmButton = view.findViewById(R.id.btn_sunstork_feed_back);
        // The dimmed alpha is only visual; the click handler below still runs and checks selection
        // itself.
        confirmButton.setAlpha(0.4f);
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (DeviceTool.isConnected()) {
                    // With no selection in either group, a toast is shown and the dialog stays
                    // open.
                    if (!hasSelection(environmentItems) && !hasSelection(peopleItems)) {
                        ToastTool.showToast(R.string.feedback_detail_warn);
                        return;
                    }
                    // listener must be set through setChooseListener before confirm is tapped.
                    listener.chooseDetail(getSelectedEnvironment(),getSelectedPeople());
                    getDialog().dismiss();
                } else {
                    MJTipHelper.showFailTip(AppDelegate.getAppContext(), R.string.sunstroke_feed_failed);
                }
            }
        });
        // The order of adds sets the indexes that getSelectedEnvironment and getSelectedPeople
        // report.
        environmentItems.add(view.findViewById(R.id.in_room));
        environmentItems.add(view.findViewById(R.id.out_room));
        peopleItems.add(view.findViewById(R.id.adult_item));
        peopleItems.add(view.findViewById(R.id.oldandchildren));
        peopleItems.add(view.findViewById(R.id.out_worker));
        peopleItems.add(view.findViewById(R.id.pet));
        view.findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getDialog().dismiss();
            }
        });
        for (int i = 0; i < environmentItems.size(); i++) {
            FeedBackItem item = environmentItems.get(i);
            item.setOnClickListener(this);
            item.setText(environmentLabels[i]);
        }
        for (int i = 0; i < peopleItems.size(); i++) {
            FeedBackItem item = peopleItems.get(i);
            item.setOnClickListener(this);
            item.setText(peopleLabels[i]);
        }
        // A tap on the root, which fills the screen, dismisses the dialog.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getDialog().dismiss();
            }
        });
        // The empty listener consumes taps on the card, so they do not reach the root and close
        // the dialog.
        view.findViewById(R.id.dialog_view).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
    }

    public void setChooseListener(ChooseDetailListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        // Any view not in the environment list is handled as a people item.
        int group = getGroupIndex(v);
        if (group == 0) {
            selectExclusive(v, environmentItems);
        } else {
            selectExclusive(v, peopleItems);
        }
        updateConfirmButton();
    }

    /**
     * Returns the 0-based index of the selected people item, or 10 when none is selected.
     */
    private int getSelectedPeople() {
        for (int i = 0; i < peopleItems.size(); i++) {
            if (peopleItems.get(i).isSelected()) {
                return i;
            }
        }
        return 10;
    }

    private void updateConfirmButton() {
        boolean enableFeedButton = hasSelection(environmentItems) || hasSelection(peopleItems);
        if (enableFeedButton) {
            confirmButton.setAlpha(1);
        } else {
            confirmButton.setAlpha(0.4f);
        }
    }

    private void makeTextBold(View view,int id){
        TextView tv = view.findViewById(id);
        TextPaint tp = tv.getPaint();
        tp.setFakeBoldText(true);
    }

    private boolean hasSelection(List<FeedBackItem> items) {
        for (FeedBackItem checkBox : items) {
            if (checkBox.isSelected()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Toggles the tapped item and clears the others in the same group. Example: with item 1
     * selected, tapping item 0 selects 0 and clears 1; tapping 0 again leaves none selected.
     */
    private void selectExclusive(View clickBox, List<FeedBackItem> items) {
        for (FeedBackItem checkbox : items) {
            if (checkbox == clickBox) {
                clickBox.setSelected(!clickBox.isSelected());
            } else {
                checkbox.setSelected(false);
            }
        }
    }

    private int getGroupIndex(View view) {
       int envIndex = environmentItems.indexOf(view);
       return envIndex== -1 ? 1 :0;
    }

    /**
     * Returns the selected environment item as a 1-based index (indoor gives 1, outdoor gives 2),
     * or 10 when none is selected.
     */
    private int getSelectedEnvironment() {
        for (int i = 0; i < environmentItems.size(); i++) {
            if (environmentItems.get(i).isSelected()) {
                return i+1;
            }
        }
        return 10;
    }


    public interface ChooseDetailListener {
        /**
         * Receives the environment value first and the people value second.
         */
        void chooseDetail(int position,int detail);
    }
}
