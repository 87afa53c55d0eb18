/*
 * Binds a scene dialog from its Builder: setCustomDialogView reads the builder's icons, texts and
 * callback and puts them on the views of the mj_dialog_scene layout. Each optional part whose
 * builder value is unset (resource id 0 or null text) is hidden rather than left empty. Taps on
 * the agree and refuse buttons go to the one callback with the dialog, and these listeners don't
 * dismiss it themselves; only the close icon dismisses directly.
 */
package com.dradenix.dialog.control;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;

import com.dradenix.dialog.MJDialog;
import com.dradenix.dialog.type.ETypeDialog;
import com.dradenix.widget.R;

/**
 * A dialog for a situation: a picture, a title and a text, a button to go on (agreeOpen) and one
 * to decline (onRefuse); the close icon just closes it.
 */
public class MJDialogSceneControl extends AbsDialogControl<MJDialogSceneControl.Builder> {

    public MJDialogSceneControl(Builder builder) {
        super(builder);
    }

    @Override
    public int layoutId() {
        return R.layout.mj_dialog_scene;
    }

    @Override
    protected void setCustomDialogView(final MJDialog dialog, View view) {
        ImageView icon = view.findViewById(R.id.iv_scene_icon);
        TextView title = view.findViewById(R.id.tv_scene_title);
        TextView content = view.findViewById(R.id.tv_scene_content);
        TextView agree = view.findViewById(R.id.tv_scene_agree);
        TextView refuse = view.findViewById(R.id.tv_scene_refuse);
        ImageView close = view.findViewById(R.id.iv_scene_close);
        // 0 is the unset value of a drawable id, so without setWarnIcon the picture is removed
        // from the layout (GONE) instead of showing as an empty frame.
        if (mBuilder.warnIcon != 0) {
            icon.setImageResource(mBuilder.warnIcon);
        } else {
            icon.setVisibility(View.GONE);
        }
        setTextOrHide(title, mBuilder.warnTitle);
        setTextOrHide(content, mBuilder.warnContent);
        setTextOrHide(agree, mBuilder.agreeText);
        setTextOrHide(refuse, mBuilder.refuseText);
        // The close icon is only shown and clickable when setCloseWarnIcon gave it a drawable;
        // otherwise the dialog has no close icon of its own.
        if (mBuilder.closeIcon != 0) {
            close.setImageResource(mBuilder.closeIcon);
            close.setOnClickListener(v -> dialog.dismiss());
        } else {
            close.setVisibility(View.GONE);
        }
        // With no callback set, a tap on agree does nothing and the dialog stays open; the same
        // holds for refuse below.
        agree.setOnClickListener(v -> {
            if (mBuilder.callback != null) {
                mBuilder.callback.agreeOpen(dialog);
            }
        });
        refuse.setOnClickListener(v -> {
            if (mBuilder.callback != null) {
                mBuilder.callback.onRefuse(dialog);
            }
        });
    }

    /**
     * Only null hides the view; any non-null text keeps it visible.
     */
    private static void setTextOrHide(TextView view, CharSequence text) {
        if (text == null) {
            view.setVisibility(View.GONE);
        } else {
            view.setText(text);
        }
    }

    /**
     * The fields are package-private so the control reads them straight from mBuilder; each setter
     * returns this so calls can be chained.
     */
    public static class Builder extends MJDialogDefaultControl.Builder {
        int warnIcon;
        int closeIcon;
        CharSequence warnTitle;
        CharSequence warnContent;
        CharSequence agreeText;
        CharSequence refuseText;
        SceneVipOpenCallback callback;

        public Builder(@NonNull Context context) {
            // ETypeDialog.SCENE is passed to the parent builder as this dialog's type.
            super(context, ETypeDialog.SCENE);
        }

        public Builder setWarnIcon(@DrawableRes int icon) {
            this.warnIcon = icon;
            return this;
        }

        public Builder setCloseWarnIcon(@DrawableRes int icon) {
            this.closeIcon = icon;
            return this;
        }

        public Builder setWarnTitle(CharSequence title) {
            this.warnTitle = title;
            return this;
        }

        public Builder setWarnContent(CharSequence content) {
            this.warnContent = content;
            return this;
        }

        public Builder setPositiveText(CharSequence text) {
            this.agreeText = text;
            return this;
        }

        public Builder setnegativeText(CharSequence text) {
            this.refuseText = text;
            return this;
        }

        /**
         * One callback receives both buttons: agreeOpen for the positive text, onRefuse for the
         * negative one.
         */
        public Builder setAgreeListener(SceneVipOpenCallback callback) {
            this.callback = callback;
            return this;
        }
    }

    /**
     * Both methods get the shown dialog, so the caller decides whether and when to dismiss it.
     */
    public interface SceneVipOpenCallback {
        void agreeOpen(@NonNull MJDialog mjDialog);

        void onRefuse(@NonNull MJDialog mjDialog);
    }
}
