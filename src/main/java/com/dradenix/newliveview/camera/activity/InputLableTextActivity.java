/*
 * Sets a layout with a title bar and a text box, and adds a done action. The action trims the
 * typed text and shows a toast when the result is empty. Otherwise it returns the text with
 * RESULT_OK and closes the screen.
 */
package com.dradenix.newliveview.camera.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.dradenix.newliveview.R;
import com.dradenix.newliveview.base.BaseLiveViewActivity;
import com.dradenix.titlebar.MJTitleBar;
import com.dradenix.tool.ToastTool;

/**
 * Takes the text of a new tag for a photo and returns it as "extra_data"; an empty text is refused.
 */
public class InputLableTextActivity extends BaseLiveViewActivity {

    private EditText inputView;

    @Override
    protected void initWindow() {
        setContentView(R.layout.activity_input_lable_text);
    }

    @Override
    protected void initView() {
        MJTitleBar titleBar = findViewById(R.id.title_layout);
        titleBar.setTitleText(R.string.edit_lable);
        inputView = findViewById(R.id.et_lable);
        titleBar.addAction(new MJTitleBar.ActionText(R.string.done) {
            @Override
            public void performAction(View view) {
                // The text is trimmed first, so text of only spaces counts as empty.
                String text = inputView.getText().toString().trim();
                if (TextUtils.isEmpty(text)) {
                    ToastTool.showToast(R.string.click_add_lable);
                    return;
                }
                // The caller reads the new tag under "extra_data".
                setResult(RESULT_OK, new Intent().putExtra("extra_data", text));
                finish();
            }
        });
    }

    @Override
    protected void initEvent() {
    }
}
