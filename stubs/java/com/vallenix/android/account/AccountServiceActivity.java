/*
 * Stand-in for the account service's screens, which are not part of this project: plain forms that
 * change the signed-in account through the app server's account endpoints and record the changed
 * user through AccountManager. One subclass a route: the nickname (/account/nick/edit), the
 * password (/account/password/reset), the check before a new phone number (/account/phone/verification,
 * /account/password/verification: the account's password, then the page of "href", by default
 * /account/phone/change) and the new phone number (/account/phone/change).
 */
package com.vallenix.android.account;

import android.app.Activity;
import android.os.Bundle;
import android.text.InputType;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.vallenix.android.business.common.model.User;
import com.vallenix.android.router.annotation.Route;

import unnamed.AccountManager;
import unnamed.ApiUrls;
import unnamed.GsonHolder;
import unnamed.RequestParams;
import unnamed.Router;
import unnamed.RxApi;

public abstract class AccountServiceActivity extends Activity {
    private final String title;
    private final String endpoint;
    /** The form's fields: parameter name, then hint, in pairs. */
    private final String[] fields;
    private EditText[] inputs;
    private TextView messageView;

    AccountServiceActivity(String title, String endpoint, String... fields) {
        this.title = title;
        this.endpoint = endpoint;
        this.fields = fields;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setPadding(48, 96, 48, 48);
        TextView titleView = new TextView(this);
        titleView.setText(title);
        titleView.setTextSize(24);
        layout.addView(titleView);
        inputs = new EditText[fields.length / 2];
        for (int i = 0; i < inputs.length; i++) {
            inputs[i] = new EditText(this);
            inputs[i].setHint(fields[2 * i + 1]);
            if (fields[2 * i].toLowerCase().contains("password")) {
                inputs[i].setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            }
            layout.addView(inputs[i]);
        }
        Button button = new Button(this);
        button.setText("确定");
        button.setOnClickListener(v -> submit());
        messageView = new TextView(this);
        layout.addView(button);
        layout.addView(messageView);
        setContentView(layout);
    }

    private void submit() {
        RequestParams form = new RequestParams();
        for (int i = 0; i < inputs.length; i++) {
            form.addParam(fields[2 * i], inputs[i].getText().toString());
        }
        messageView.setText("正在提交…");
        new Thread(() -> {
            try {
                JsonObject body = RxApi.request(ApiUrls.build(endpoint), form, JsonObject.class, true);
                runOnUiThread(() -> {
                    if (body.has("user")) {
                        AccountManager.getInstance().setUser(GsonHolder.getGson().fromJson(body.get("user"), User.class));
                    }
                    done();
                });
            } catch (Exception e) {
                runOnUiThread(() -> messageView.setText(e.getMessage()));
            }
        }).start();
    }

    /** The change is made: the screen closes with RESULT_OK. */
    protected void done() {
        setResult(RESULT_OK);
        finish();
    }

    @Route("/account/nick/edit")
    public static class NickEdit extends AccountServiceActivity {
        public NickEdit() {
            super("修改昵称", "/account/nick", "nickname", "新昵称");
        }
    }

    @Route("/account/password/reset")
    public static class PasswordReset extends AccountServiceActivity {
        public PasswordReset() {
            super("修改密码", "/account/password/reset", "oldPassword", "原密码", "password", "新密码（至少6位）");
        }
    }

    @Route({"/account/phone/verification", "/account/password/verification"})
    public static class Verification extends AccountServiceActivity {
        public Verification() {
            super("验证身份", "/account/password/verify", "password", "登录密码");
        }

        @Override
        protected void done() {
            String href = getIntent().getStringExtra("href");
            Router.getInstance().open(this, href != null ? href : "/account/phone/change");
            super.done();
        }
    }

    @Route("/account/phone/change")
    public static class PhoneChange extends AccountServiceActivity {
        public PhoneChange() {
            super("更换手机号", "/account/phone", "phone", "新手机号");
        }
    }
}
