/*
 * Base controller for the library's dialogs: buildDialog inflates the layout a subclass names in
 * layoutId(), fills the shared title, content and up to two action buttons from the builder, and
 * hands the view to the MJDialog. It then lets the subclass wire its own widgets in
 * setCustomDialogView and sets the window size. dialog, dialogView and the button fields stay null
 * until buildDialog has run, so getDialog, getView and getActionButton depend on that call. Button
 * taps come back through onClick, which reads the ETypeAction tag to pick the builder callback and
 * then dismisses the dialog if autoDismiss is set.
 */
package com.dradenix.dialog.control;

import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;

import com.dradenix.dialog.MJDialog;
import com.dradenix.dialog.type.ETypeAction;
import com.dradenix.tool.DeviceTool;
import com.dradenix.tool.Utils;
import com.dradenix.widget.R;

/**
 * 自定义的dialog控制者基类
 */
public abstract class AbsDialogControl<B extends MJDialogDefaultControl.Builder> implements View.OnClickListener {

    /**
     * Both the dialog and its root view are assigned only in buildDialog.
     */
    private MJDialog dialog;
    private View dialogView;
    private TextView titleView, contentView;

    private View bottomLayout;
    private View centerLine;
    /**
     * Protected so subclasses read their own builder settings and callbacks; getBuilder returns
     * the same object.
     */
    protected B mBuilder;
    private TextView positiveButton, negativeButton;
    // 标题框
    private LinearLayout titleFrame;


    public AbsDialogControl(@NonNull B builder) {
        this.mBuilder = builder;
    }

    /**
     * 获取dialog的布局资源文件id
     * @return 给custom的dialog添加的布局id
     */
    @LayoutRes
    public abstract int layoutId();

    /**
     * 显示dialog
     */
    public void onShowDialog(){

    }

    /**
     * 确定按钮点击后的回调
     */
    public void onPositiveButtonClick(){


    }

    /**
     * Forwards the dismiss to the builder's dismissCallback only when one was supplied.
     */
    public void onDismissDialog(MJDialog dialog){
        if(mBuilder.dismissCallback != null){
            mBuilder.dismissCallback.onDismiss(dialog);
        }
    }

    public void buildDialog(MJDialog dialog){
        this.dialog = dialog;
        // Inflating with a null root means the root view is not measured against a parent, so its
        // XML layout params are not applied here; sizing comes from the window attributes set
        // below.
        dialogView = LayoutInflater.from(mBuilder.context).inflate(layoutId(), null);
        // needBg picks the library's bk_dialog background; otherwise the background is cleared.
        if(mBuilder.needBg){
            dialogView.setBackgroundResource(R.drawable.bk_dialog);
        }else{
            DeviceTool.setBackgroundDrawable(dialogView, null);
        }
        dialog.setCancelable(mBuilder.cancelable);
        dialog.setCanceledOnTouchOutside(mBuilder.canceledOnTouchOutside);
        // Title, content and buttons are filled before the view goes to the dialog, so the dialog
        // receives a fully populated view.
        initTitleAndContent(dialogView);
        initButtons(dialog, dialogView);
        // Builder layoutParams are passed on only when set; otherwise the dialog receives the view
        // alone.
        if(getBuilder().layoutParams != null){
            dialog.setViewInternal(getView(),getBuilder().layoutParams);
        }  else{
            dialog.setViewInternal(getView());
        }
        dialog.setOnShowListenerInternal();
        // The subclass hook runs after setViewInternal, so it works on a view that is already
        // attached to the dialog.
        setCustomDialogView(dialog, dialogView);
        Window window = dialog.getWindow();
        if(window != null){
            // Width is written after setCustomDialogView, so it replaces any width the hook wrote
            // into the same attributes; height is always reset to WRAP_CONTENT.
            WindowManager.LayoutParams param = window.getAttributes();
            param.width = dialog.getDialogControl().getDialogWidth();
            param.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setAttributes(param);
        }
    }


    /**
     * Each view is optional in the layout and is touched only if found. A null title hides the
     * whole title frame, while any non-null title, even an empty one, makes it visible. Null
     * content hides the content view.
     */
    private void initTitleAndContent(View dialogView){
        titleView = (TextView) dialogView.findViewById(R.id.title);
        titleFrame = (LinearLayout) dialogView.findViewById(R.id.title_frame);
        contentView = (TextView)dialogView.findViewById(R.id.content);
        if(titleView != null){
            if(mBuilder.title == null){
                if(titleFrame != null){
                    titleFrame.setVisibility(View.GONE);
                }
            }else{
                titleView.setText(mBuilder.title);
                if(titleFrame != null){
                    titleFrame.setVisibility(View.VISIBLE);
                }
            }
        }
        if(contentView != null){
            // LinkMovementMethod makes ClickableSpans in the content respond to taps.
            contentView.setMovementMethod(new LinkMovementMethod());
            if(getBuilder().content != null){
                contentView.setText(getBuilder().content);
                contentView.setVisibility(View.VISIBLE);
                if(getBuilder().contentClickable){
                    contentView.setTextIsSelectable(true);
                }
                // A contentGravity of 0 keeps the gravity from the layout.
                if(getBuilder().contentGravity != 0){
                    contentView.setGravity(getBuilder().contentGravity);
                }
            }else{
                contentView.setVisibility(View.GONE);
            }
        }
    }


    /**
     * 获取dialog宽度
     * @return
     */
    public int getDialogWidth(){
        return (int)DeviceTool.getDeminVal(R.dimen.x269);
    }

    public B getBuilder(){
        return mBuilder;
    }

    public MJDialog getDialog(){
        return dialog;
    }

    /**
     * 获取dialog的布局view对象
     * @return
     */
    public View getView(){
        return dialogView;
    }

    /**
     * Both buttons must exist, or the method returns without setting labels or listeners. Each
     * button is shown only when its text is non-null. Example: positiveText "OK" and negativeText
     * null show only the positive button, hide the centre line, keep the bottom bar, and give the
     * positive button the single-button background. With both texts null the bottom bar is hidden.
     */
    private void initButtons(MJDialog dialog, View dialogView){
        positiveButton = (TextView) dialogView.findViewById(R.id.buttonDefaultPositive);
        centerLine = dialogView.findViewById(R.id.view_center_line);
        negativeButton = (TextView) dialogView.findViewById(R.id.buttonDefaultNegative);
        bottomLayout = dialogView.findViewById(R.id.ll_dialog_bottom);
        if(positiveButton == null || negativeButton == null){
            return;
        }
        positiveButton.setText(mBuilder.positiveText);
        // -1 is the "no colour set" marker, which leaves the layout's text colour.
        if(mBuilder.positiveColor != -1){
            positiveButton.setTextColor(mBuilder.positiveColor);
        }
        // The tag is what onClick switches on to tell the two buttons apart.
        positiveButton.setTag(ETypeAction.POSITIVE);
        positiveButton.setOnClickListener(this);
        positiveButton.setVisibility(mBuilder.positiveText != null
                ? View.VISIBLE : View.GONE);
        negativeButton.setText(mBuilder.negativeText);
        if(mBuilder.negativeColor != -1){
            negativeButton.setTextColor( mBuilder.negativeColor);
        }
        negativeButton.setTag(ETypeAction.NEGATIVE);
        negativeButton.setOnClickListener(this);
        negativeButton.setVisibility(mBuilder.negativeText != null
                ? View.VISIBLE : View.GONE);

        boolean doubleButton = false;
        if(negativeButton.getVisibility() == View.VISIBLE && positiveButton.getVisibility() == View.VISIBLE){
            doubleButton = true;
        }
        centerLine.setVisibility(doubleButton ? View.VISIBLE : View.GONE);
        boolean showBottomButton = false;
        if(positiveButton.getVisibility() == View.VISIBLE || negativeButton.getVisibility() == View.VISIBLE){
            showBottomButton = true;
        }
        bottomLayout.setVisibility(showBottomButton ? View.VISIBLE : View.GONE);
        if(showBottomButton && !doubleButton){
            if(positiveButton.getVisibility() == View.VISIBLE){
                positiveButton.setBackgroundResource(R.drawable.action_single_button_selector);
            }
            if(negativeButton.getVisibility() == View.VISIBLE){
                negativeButton.setBackgroundResource(R.drawable.action_single_button_selector);
            }
        }

    }

    /**
     * 设置自定义dialog
     */
    protected abstract void setCustomDialogView(MJDialog dialog, View dialogView);


    @Override
    public void onClick(View v) {
        // When Utils.canClick() returns false the tap is dropped, with no callback and no dismiss.
        if(!Utils.canClick()){
            return;
        }
        // Only the two action buttons register this listener, and each carries an ETypeAction tag.
        ETypeAction which = (ETypeAction)v.getTag();
        switch (which){
            // Order is builder callback, then the onPositiveButtonClick hook, then auto-dismiss.
            // The negative branch has no hook.
            case POSITIVE:{
                if(mBuilder.onPositiveCallback != null){
                    mBuilder.onPositiveCallback.onClick(dialog, which);
                }
                onPositiveButtonClick();
                if(mBuilder.autoDismiss){
                    dialog.dismiss();
                }
                break;
            }
            case NEGATIVE:{
                if(mBuilder.onNegativeCallback != null){
                    mBuilder.onNegativeCallback.onClick(dialog, which);
                }
                if(mBuilder.autoDismiss){
                    dialog.dismiss();
                }
                break;
            }
            default:
                break;
        }

    }

    /**
     * Any value other than NEGATIVE returns the positive button. The result is null before
     * buildDialog or when the layout lacks the button.
     */
    protected final TextView getActionButton(@NonNull ETypeAction which) {
        switch (which) {
            case NEGATIVE:
                return negativeButton;
            case POSITIVE:
            default:
                return positiveButton;
        }
    }

}
