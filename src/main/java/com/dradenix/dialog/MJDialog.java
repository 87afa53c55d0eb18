/*
 * Pairs a dialog with a control chosen by the runtime class of its builder. The constructor picks
 * the control and lets it build the dialog right away, so content and listeners are in place
 * before show is called. The control sets the content through setViewInternal, may register for
 * the show event through setOnShowListenerInternal, and is told in onStop when the dialog stops.
 * Callers get the builder back with its own type through getBuilder.
 */
package com.dradenix.dialog;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.dradenix.dialog.control.AbsDialogControl;
import com.dradenix.dialog.control.MJDialogAddressSelectionControl;
import com.dradenix.dialog.control.MJDialogConstellationControl;
import com.dradenix.dialog.control.MJDialogCustomControl;
import com.dradenix.dialog.control.MJDialogCustomFancyControl;
import com.dradenix.dialog.control.MJDialogDefaultControl;
import com.dradenix.dialog.control.MJDialogDoubleWheelControl;
import com.dradenix.dialog.control.MJDialogInputControl;
import com.dradenix.dialog.control.MJDialogListControl;
import com.dradenix.dialog.control.MJDialogLoadingControl;
import com.dradenix.dialog.control.MJDialogMultiButtonControl;
import com.dradenix.dialog.control.MJDialogPickAddressControl;
import com.dradenix.dialog.control.MJDialogPickTimeControl;
import com.dradenix.dialog.control.MJDialogSceneControl;
import com.dradenix.dialog.control.MJDialogSingleWheelControl;
import com.dradenix.widget.R;

/**
 * The app's dialog. Its builder says what it shows: the dialog makes the control that belongs to
 * the builder's class, and the control builds the view and handles the buttons.
 */
public class MJDialog<B extends MJDialogDefaultControl.Builder> extends Dialog {

    /**
     * Kept with its concrete type B so getBuilder needs no cast.
     */
    private final B mBuilder;
    private final AbsDialogControl mDialogControl;

    public MJDialog(@NonNull B builder) {
        // Without a theme the dialog uses the MJ_Dialog style.
        this(builder, R.style.MJ_Dialog);
    }

    public MJDialog(@NonNull B builder, int theme) {
        super(builder.context, theme);
        mBuilder = builder;
        // The field is set before buildDialog runs, so anything the build reaches through this
        // dialog, getDialogControl or the show listener, already sees the control.
        mDialogControl = createControl(builder);
        mDialogControl.buildDialog(this);
    }

    /**
     * Checks the builder against each known builder class in turn and wraps it in that class's
     * control; the first match wins, so the order decides if a builder extends more than one
     * listed class.
     */
    private static AbsDialogControl createControl(MJDialogDefaultControl.Builder builder) {
        if (builder instanceof MJDialogAddressSelectionControl.Builder) {
            return new MJDialogAddressSelectionControl((MJDialogAddressSelectionControl.Builder) builder);
        } else if (builder instanceof MJDialogConstellationControl.Builder) {
            return new MJDialogConstellationControl((MJDialogConstellationControl.Builder) builder);
        } else if (builder instanceof MJDialogCustomControl.Builder) {
            return new MJDialogCustomControl((MJDialogCustomControl.Builder) builder);
        } else if (builder instanceof MJDialogCustomFancyControl.Builder) {
            return new MJDialogCustomFancyControl((MJDialogCustomFancyControl.Builder) builder);
        } else if (builder instanceof MJDialogDoubleWheelControl.Builder) {
            return new MJDialogDoubleWheelControl((MJDialogDoubleWheelControl.Builder) builder);
        } else if (builder instanceof MJDialogInputControl.Builder) {
            return new MJDialogInputControl((MJDialogInputControl.Builder) builder);
        } else if (builder instanceof MJDialogListControl.Builder) {
            return new MJDialogListControl((MJDialogListControl.Builder) builder);
        } else if (builder instanceof MJDialogLoadingControl.Builder) {
            return new MJDialogLoadingControl((MJDialogLoadingControl.Builder) builder);
        } else if (builder instanceof MJDialogMultiButtonControl.Builder) {
            return new MJDialogMultiButtonControl((MJDialogMultiButtonControl.Builder) builder);
        } else if (builder instanceof MJDialogPickAddressControl.Builder) {
            return new MJDialogPickAddressControl((MJDialogPickAddressControl.Builder) builder);
        } else if (builder instanceof MJDialogPickTimeControl.Builder) {
            return new MJDialogPickTimeControl((MJDialogPickTimeControl.Builder) builder);
        } else if (builder instanceof MJDialogSceneControl.Builder) {
            return new MJDialogSceneControl((MJDialogSceneControl.Builder) builder);
        } else if (builder instanceof MJDialogSingleWheelControl.Builder) {
            return new MJDialogSingleWheelControl((MJDialogSingleWheelControl.Builder) builder);
        }
        // Any other builder, the plain default builder included, gets the default control.
        return new MJDialogDefaultControl(builder);
    }

    public B getBuilder() {
        return mBuilder;
    }

    public AbsDialogControl getDialogControl() {
        return mDialogControl;
    }

    /** Sets the view the control built as the dialog's content. */
    public void setViewInternal(View view) {
        setContentView(view);
    }

    public void setViewInternal(View view, ViewGroup.LayoutParams params) {
        setContentView(view, params);
    }

    /** Tells the control when the dialog shows. */
    public void setOnShowListenerInternal() {
        // The listener is set only when the control calls this, and it forwards each show to
        // onShowDialog.
        setOnShowListener(dialog -> mDialogControl.onShowDialog());
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Dialog.onStop runs when the dialog stops after being dismissed, so the control hears of
        // a dismissal here whichever way it came.
        mDialogControl.onDismissDialog(this);
    }
}
