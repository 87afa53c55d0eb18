package com.dradenix.mjweather.me.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.dradenix.base.MJActivity;
import com.dradenix.bus.event.BusEventCommon;
import com.dradenix.tool.toast.PatchedToast;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import moji.com.mjweather.R;

/**
 * The account steps (bind a phone or an email, codes, passwords) share one plain form: a title,
 * up to two fields, and a button that checks the fields and takes the next step. No request is
 * sent for these steps: the form hands its values on as the NavigationManager methods that open
 * these screens imply, and the last step closes with them.
 * A step still open when the user has signed in, or bound a phone, closes.
 */
public abstract class BaseAccountInputActivity extends MJActivity {
    /** NavigationManager's keys: the kind of flow the step belongs to, and whether binding ends it. */
    static final String EXTRA_DATA_TYPE = "extra_data_type";
    static final String CLOSE_AFTER_BIND = "close_after_bind";

    protected EditText firstField;
    protected EditText secondField;

    protected abstract int titleRes();

    /** Hint of the first field, 0 for none. */
    protected abstract int firstHint();

    /** Hint of the second field, 0 for none. */
    protected int secondHint() {
        return 0;
    }

    /** Takes the next step with the checked values. */
    protected abstract void submit(String first, String second);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account_form);
        String title = getIntent().getStringExtra("titleName");
        ((TextView) findViewById(R.id.account_form_title)).setText(TextUtils.isEmpty(title) ? getString(titleRes()) : title);
        firstField = setUpField(R.id.account_form_first, firstHint());
        secondField = setUpField(R.id.account_form_second, secondHint());
        Button submit = findViewById(R.id.account_form_submit);
        submit.setOnClickListener(v -> {
            String first = firstField.getText().toString().trim();
            String second = secondField.getText().toString().trim();
            if ((firstHint() != 0 && first.isEmpty()) || (secondHint() != 0 && second.isEmpty())) {
                PatchedToast.makeText(this, R.string.account_form_empty, android.widget.Toast.LENGTH_SHORT).show();
                return;
            }
            submit(first, second);
        });
    }

    private EditText setUpField(int id, int hint) {
        EditText field = findViewById(id);
        if (hint == 0) {
            field.setVisibility(View.GONE);
        } else {
            field.setHint(hint);
            if (hint == R.string.account_form_password) {
                field.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            }
        }
        return field;
    }

    /** The last step: closes with what was entered and what this screen was handed. */
    protected void finishWith(String first, String second) {
        Intent result = new Intent(getIntent()).putExtra("first", first).putExtra("second", second);
        setResult(RESULT_OK, result);
        finish();
    }

    /** Opens the next step with the flow's kind and the given key, value pairs. */
    protected void open(Class<?> next, String... extras) {
        Intent intent = new Intent(this, next).putExtra(EXTRA_DATA_TYPE, dataType()).putExtra(CLOSE_AFTER_BIND, true);
        for (int i = 0; i + 1 < extras.length; i += 2) {
            intent.putExtra(extras[i], extras[i + 1]);
        }
        startActivity(intent);
    }

    protected int dataType() {
        return getIntent().getIntExtra(EXTRA_DATA_TYPE, 0);
    }

    @Override
    protected boolean useEventBus() {
        return true;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void eventLoginSuccess(BusEventCommon.LoginSuccessEvent event) {
        finish();
    }

    @Subscribe
    public void eventUpdateBindPhoneSuccess(BusEventCommon.BindPhoneSuccessEvent event) {
        finish();
    }
}
