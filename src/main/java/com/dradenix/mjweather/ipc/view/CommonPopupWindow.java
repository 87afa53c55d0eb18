/*
 * Builds a drop-down menu popup with one TextView row per text passed to setItems, and reports
 * showing, hiding and row clicks through PopWindowActionListener. The fluent setters only store
 * values in fields. createMenu reads gravity, size and padding when setItems runs, so those
 * setters must come first. Colors are applied by refreshTextColors and by
 * showWindowCenterHorizontal. Either show method empties the container inflated in initView,
 * rebuilds the rows with thin separators and calls showAsDropDown; a row click reports the text
 * and index, then dismisses.
 */
package com.dradenix.mjweather.ipc.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.DrawableRes;

import com.dradenix.mjweather.ipc.R;
import com.dradenix.preferences.ProcessPrefer;
import com.dradenix.tool.DeviceTool;

import java.util.ArrayList;

public class CommonPopupWindow extends PopupWindow {
    private Context context;
    private LinearLayout layoutContainer;
    /**
     * Created only by setItems, so setItems must be called with at least one text before either
     * show method iterates it.
     */
    private ArrayList<Menu> menus;
    private Menu selectedMenu;
    private PopWindowActionListener listener;
    /**
     * Both colors stay 0, which as an ARGB int is fully transparent, until their setters are
     * called.
     */
    private int textNormalColor;
    private int textSelectedColor;

    /**
     * Like the size and padding fields below, read only in createMenu, so a change affects only
     * rows made by a later setItems call.
     */
    private int itemGravity = Gravity.CENTER;

    private int textSizeUnit = TypedValue.COMPLEX_UNIT_DIP;
    private int itemHeight = DeviceTool.dp2px(50);
    private float textSize = 16;

    private int itemPaddingLeft = 0;
    private int itemPaddingTop = 0;
    private int itemPaddingRight = 0;
    private int itemPaddingBottom = 0;

    private ProcessPrefer processPrefer;


    public CommonPopupWindow(Context context) {
        super(context);
        this.context = context;
        initView();
    }

    @Override
    public void dismiss() {
        // The listener hears isShowing(false) for every call to dismiss, including the one each
        // row click makes.
        super.dismiss();
        if (listener != null) {
            listener.isShowing(false);
        }
    }

    public CommonPopupWindow setBackgroundResource(@DrawableRes int resId) {
        layoutContainer.setBackgroundResource(resId);
        return this;
    }

    public CommonPopupWindow setCustomAnimationStyle(int animationStyle) {
        this.setAnimationStyle(animationStyle);
        return this;
    }

    /**
     * 设置整个popupWindow的宽度
     *
     * @param width
     * @return
     */
    public CommonPopupWindow setCustomWidth(int width) {
        // Edits the existing params object in place; if the container has none, the width is left
        // unchanged.
        ViewGroup.LayoutParams params = layoutContainer.getLayoutParams();
        if (params != null) {
            params.width = width;
        }
        return this;
    }

    /**
     * 设置文字局中还是居左
     *
     * @param itemGravity
     * @return
     */
    public CommonPopupWindow setItemGravity(int itemGravity) {
        this.itemGravity = itemGravity;
        return this;
    }

    /**
     * 设置itemheight
     *
     * @param itemHeight
     * @return
     */
    public CommonPopupWindow setItemHeight(int itemHeight) {
        this.itemHeight = itemHeight;
        return this;
    }

    public CommonPopupWindow setItemPadding(int itemPaddingLeft, int itemPaddingTop, int itemPaddingRight, int itemPaddingBottom) {
        this.itemPaddingLeft = itemPaddingLeft;
        this.itemPaddingTop = itemPaddingTop;
        this.itemPaddingRight = itemPaddingRight;
        this.itemPaddingBottom = itemPaddingBottom;
        return this;
    }

    public CommonPopupWindow setItems(String... menuTexts) {
        // An empty call returns early and keeps the previous rows rather than clearing them.
        if (menuTexts.length < 1)
            return this;
        if (this.menus == null)
            this.menus = new ArrayList<Menu>();
        this.menus.clear();
        // Menu keeps identity equality, so duplicate texts still make distinct rows, and indexOf
        // returns each row's own position.
        for (String menuText : menuTexts) {
            Menu menu = createMenu(menuText);
            this.menus.add(menu);
        }
        if (this.menus.size() > 0) {
            // The first row starts highlighted, using whichever colors were set before this call.
            refreshTextColors(this.menus.get(0));
        }
        return this;
    }

    public CommonPopupWindow setPopWindowActionListener(PopWindowActionListener listener) {
        this.listener = listener;
        return this;
    }

    public CommonPopupWindow setTextNormalColor(int textNormalColor) {
        this.textNormalColor = textNormalColor;
        return this;
    }

    public CommonPopupWindow setTextSeletedColor(int textSelectedColor) {
        this.textSelectedColor = textSelectedColor;
        return this;
    }

    public CommonPopupWindow setTextSize(int unit, float textSize) {
        this.textSizeUnit = unit;
        this.textSize = textSize;
        return this;
    }

    public void showWindow(final View anchor, int xOffset, int yOffset) {
        if (this.listener != null) {
            listener.isShowing(true);
        }
        // Without this, re-adding the same TextViews on a second show would fail, because addView
        // rejects a view that already has a parent.
        layoutContainer.removeAllViews();
        for (final Menu menu : menus) {
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, itemHeight);
            // The row whose text equals the collection string resource is wrapped in a horizontal
            // layout, so that a badge can sit beside its text.
            if (menu.text.equals(DeviceTool.getStringById(R.string.collection))) {
                LinearLayout linearLayout = new LinearLayout(context);
                linearLayout.setOrientation(LinearLayout.HORIZONTAL);
                linearLayout.setGravity(Gravity.CENTER);
                // removeAllViews detached only the old wrapper, not the TextView inside it, so the
                // TextView is freed here before it is added to the new wrapper.
                detachFromParent(menu.textView);
                linearLayout.addView(menu.textView);
                // The wrapper gets its own handler, which reports the same text and index and then
                // dismisses.
                linearLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) {
                            listener.onMenuItemClick(menu.text, menus.indexOf(menu));
                        }
                        dismiss();
                    }
                });

                if (null == processPrefer) {
                    processPrefer = new ProcessPrefer();
                }
                // The NEW badge appears only while the stored flag is false, and the flag is set
                // to true at once, so later shows omit the badge.
                if (!processPrefer.getBoolean(ProcessPrefer.KeyConstant.COLLECTION_PIC_NEW, false)) {
                    processPrefer.setBoolean(ProcessPrefer.KeyConstant.COLLECTION_PIC_NEW, true);
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    layoutParams.leftMargin = DeviceTool.dp2px(5);
                    TextView textView = new TextView(context);
                    textView.setLayoutParams(layoutParams);
                    textView.setPadding(DeviceTool.dp2px(4), 0,
                            DeviceTool.dp2px(4), 0);
                    textView.setText("NEW");
                    textView.setTextColor(Color.parseColor("#FFFFFF"));
                    textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11);
                    textView.setBackgroundResource(R.drawable.half_circle_red_bg);
                    linearLayout.addView(textView);
                }

                layoutContainer.addView(linearLayout, params);
            } else {
                layoutContainer.addView(menu.textView, params);
            }

            // Adds a separator after every row except the last, so three rows get two lines; each
            // line is 1dp tall, inset 15dp on each side and colored black at alpha 0x0A.
            if (menus.indexOf(menu) < menus.size() - 1) {
                View view = new View(context);
                LinearLayout.LayoutParams paramsLine = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DeviceTool.dp2px(1));
                paramsLine.leftMargin = DeviceTool.dp2px(15);
                paramsLine.rightMargin = DeviceTool.dp2px(15);
                view.setBackgroundColor(0x0A000000);
                layoutContainer.addView(view, paramsLine);
            }
        }
        showAsDropDown(anchor, xOffset, yOffset);
    }

    /**
     * Rows here are fixed at 50dp instead of itemHeight, and no collection wrapper is built. The
     * row at selectPosition is highlighted, and an out-of-range position leaves every row normal.
     * The x offset from the anchor's left edge is (screen width minus dp2px(175)) / 2; for
     * example, (1080 - 525) / 2 = 277 when dp2px(175) is 525.
     */
    public void showWindowCenterHorizontal(final View anchor, int yOffset, int selectPosition) {
        if (this.listener != null) {
            listener.isShowing(true);
        }
        layoutContainer.removeAllViews();
        for (int i = 0; i < menus.size(); i++) {
            Menu menu = menus.get(i);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DeviceTool.dp2px(50));
            // Needed because the TextView may still sit inside a collection wrapper that
            // showWindow built.
            detachFromParent(menu.textView);
            layoutContainer.addView(menu.textView, params);

            if (selectPosition == i) {
                menu.textView.setTextColor(textSelectedColor);
            } else {
                menu.textView.setTextColor(textNormalColor);
            }
            if (menus.indexOf(menu) < menus.size() - 1) {
                View view = new View(context);
                LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DeviceTool.dp2px(1));
                params1.leftMargin = DeviceTool.dp2px(15);
                params1.rightMargin = DeviceTool.dp2px(15);
                view.setBackgroundColor(0x0A000000);
                layoutContainer.addView(view, params1);
            }
        }
        //居中显示
        showAsDropDown(anchor, (DeviceTool.getScreenWidth() - DeviceTool.dp2px(175)) / 2, yOffset);
    }

    private void initView() {
        // Inflated without a root; the popup then sizes itself to wrap its content in both
        // directions.
        View v = View.inflate(context, R.layout.common_popup_window, null);
        layoutContainer = (LinearLayout) v.findViewById(R.id.ll_menu_container);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // A non-null background together with the outside-touchable and focusable settings lets a
        // tap outside the window, or the back key, close it.
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        setOutsideTouchable(true);
        setFocusable(true);
        setContentView(v);
    }

    private void detachFromParent(View view) {
        // A view with no parent is left alone.
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
    }

    private Menu createMenu(String menuText) {
        Menu menu = new Menu();
        menu.text = menuText;
        menu.textView = new TextView(context);
        menu.textView.setTextSize(textSizeUnit, textSize);
        menu.textView.setGravity(itemGravity);

        // Limiting each row to one line with an end ellipsis keeps long texts from growing the row
        // height.
        menu.textView.setMaxLines(1);
        menu.textView.setEllipsize(TextUtils.TruncateAt.END);
        menu.textView.setPadding(itemPaddingLeft, itemPaddingTop, itemPaddingRight, itemPaddingBottom);

        menu.textView.setText(menuText);
        menu.textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The Menu is read from the view's tag, set below, so this one listener body
                // serves any row.
                Menu selectedMenu = (Menu) v.getTag();
                refreshTextColors(selectedMenu);
                CommonPopupWindow.this.selectedMenu = selectedMenu;
                if (CommonPopupWindow.this.listener != null) {
                    listener.onMenuItemClick(selectedMenu.text, CommonPopupWindow.this.menus.indexOf(selectedMenu));
                }
                dismiss();
            }
        });
        menu.textView.setTag(menu);

        return menu;
    }

    /**
     * Compares by reference: only the given menu gets the selected color and all others get the
     * normal color, so null leaves every row normal.
     */
    private void refreshTextColors(Menu selectedMenu) {
        for (Menu menu : menus) {
            if (menu == selectedMenu) {
                menu.textView.setTextColor(textSelectedColor);
            } else {
                menu.textView.setTextColor(textNormalColor);
            }
        }
    }

    public interface PopWindowActionListener {
        /**
         * Receives true at the start of each show method and false from dismiss.
         */
        void isShowing(boolean isShowing);

        void onMenuItemClick(String menuText, int selection);
    }

    class Menu {
        public String text;
        public TextView textView;
    }
}
