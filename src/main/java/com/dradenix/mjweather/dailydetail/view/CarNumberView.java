/*
 * Shows one or more number strings as a horizontal row of inflated item views. setText splits the
 * input on commas and inflates one item for each non-empty piece. When there are exactly two
 * pieces, it puts a grey 13dp connector label between them. Input with no comma becomes a single
 * item holding the whole string.
 */
package com.dradenix.mjweather.dailydetail.view;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dradenix.tool.DeviceTool;

import moji.com.mjweather.R;

public class CarNumberView extends LinearLayout {
    private Context context;
    private LayoutInflater inflater;

    public CarNumberView(Context context) {
        this(context, null);
    }

    public CarNumberView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CarNumberView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    /**
     * The item is inflated with no parent, so the root layout params of item_car_number are
     * dropped and this row's defaults apply. Each call appends after the children already present.
     */
    private void addNumberItem(String number) {
        View view = inflater.inflate(R.layout.item_car_number, null);
        TextView numberText = view.findViewById(R.id.tv_car_number);
        numberText.setText(number);
        this.addView(view);
    }

    /**
     * Returns null, not an array, when the text is empty or has no comma; setText treats that as
     * the single-item case. String.split drops trailing empty pieces, so "A," yields just ["A"].
     */
    private String[] splitNumbers(String numbers) {
        String[] list = null;
        if (!TextUtils.isEmpty(numbers) && numbers.contains(",")) {
            list = numbers.split(",");
        }
        return list;
    }

    public void setText(String numbers) {
        String[] list = splitNumbers(numbers);
        if (list != null && list.length > 0) {
            for (int i = 0; i < list.length; i++) {
                String number = list[i];
                if (!TextUtils.isEmpty(number)) {
                    addNumberItem(number);
                }

                // The connector follows the first piece only when there are exactly two pieces.
                // "A,B" gives A, connector, B, while "A,B,C" gives three items and no connector.
                // For ",B" the empty first piece is skipped but the connector still comes before
                // B.
                if (i == 0 && list.length == 2) {
                    LinearLayout.LayoutParams params = new LayoutParams(
                            LayoutParams.WRAP_CONTENT,
                            LayoutParams.WRAP_CONTENT);
                    params.gravity = Gravity.CENTER_VERTICAL;
                    params.setMargins(DeviceTool.dp2px(10), 0, 0, 0);
                    TextView decorator = new TextView(context);
                    decorator.setLayoutParams(params);
                    decorator.setTextColor(Color.parseColor("#999999"));
                    decorator.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
                    decorator.setText("和");
                    this.addView(decorator);
                }
            }
            invalidate();
        } else {
            addNumberItem(numbers);
            invalidate();
        }
    }

}
