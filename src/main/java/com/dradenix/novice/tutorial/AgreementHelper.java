/*
 * Builds the web addresses of the service and privacy agreement pages and opens either one in the
 * in-app BrowserActivity, passing the address and a localized title as intent extras. Each builder
 * returns its fixed page address followed by a single "?appshare=0" query. AgreementSpan is a base
 * for clickable text spans: subclasses supply the click action, and the base sets the link colour
 * and underline.
 */
package com.dradenix.novice.tutorial;

import android.app.Activity;
import android.content.Intent;
import android.text.TextPaint;
import android.text.style.ClickableSpan;

import com.dradenix.novice.R;
import com.dradenix.preferences.units.SettingCenter;
import com.dradenix.tool.DeviceTool;
import com.dradenix.webview.BrowserActivity;

public final class AgreementHelper {
    public static final long CURRENT_AGREEMENT_VERSION = 1L;

    private AgreementHelper() {
        // Throwing here means even a reflective call cannot create an instance, so the class only
        // offers static helpers.
        throw new AssertionError("No instance.");
    }

    public static String getServiceAgreementUrl(boolean isChinese) {
        SettingCenter.getInstance().getCurrentLanguage();
        StringBuilder builder = new StringBuilder("https://html5.weather.example/tpd/service/index.html");
        // The result is the base address plus exactly one query parameter; any further parameters
        // would have to be added with "&".
        builder.append("?appshare=0");
        return builder.toString();
    }

    public static void openServiceAgreementPage(Activity activity) {
        startBrowser(activity, DeviceTool.getStringById(R.string.moji_user_agree_title_service), getServiceAgreementUrl(true));
    }

    public static String getPrivacyAgreementUrl(boolean isChinese) {
        SettingCenter.getInstance().getCurrentLanguage();
        StringBuilder builder = new StringBuilder("https://html5.weather.example/tpd/agreement/privacy.html");
        builder.append("?appshare=0");
        return builder.toString();
    }

    public static void openPrivacyAgreementPage(Activity activity) {
        startBrowser(activity, DeviceTool.getStringById(R.string.moji_user_agree_title_privacy), getPrivacyAgreementUrl(true));
    }

    private static void startBrowser(Activity activity, String title, String target) {
        Intent intent = new Intent(activity, BrowserActivity.class);
        // The browser receives the page address under "target_url" and the title under "title".
        intent.putExtra("target_url", target);
        intent.putExtra("title", title);
        // Started from the caller's Activity, so no FLAG_ACTIVITY_NEW_TASK is needed.
        activity.startActivity(intent);
    }

    /**
     * Abstract because ClickableSpan leaves onClick to subclasses; this base only controls how the
     * span is drawn.
     */
    public abstract static class AgreementSpan extends ClickableSpan {
        final Integer color;
        final boolean underline;

        public AgreementSpan(Integer color, boolean underline) {
            this.color = color;
            this.underline = underline;
        }

        @Override
        public void updateDrawState(TextPaint textPaint) {
            // A null colour falls back to the paint's linkColor, which is the TextView's theme
            // link colour.
            if (color == null) textPaint.setColor(textPaint.linkColor);
            else textPaint.setColor(color);
            // Applied for both colour cases, so underline=false removes the underline
            // ClickableSpan would otherwise draw.
            textPaint.setUnderlineText(underline);
        }
    }
}
