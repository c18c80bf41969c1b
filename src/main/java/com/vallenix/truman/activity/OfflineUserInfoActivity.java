/*
 * Collects a lecture attendee's name, gender, nation, phone and ID number, plus a ticket number
 * for template 2, and submits them for the lecture identified by kePrefix and lectureId. onCreate
 * checks the route parameters, wires the submit button and then starts loadNations. The nation
 * list must arrive before fillUserInfo can preselect a saved nation, so any prefill happens only
 * inside that callback. collectUserInfo copies the form into the shared lectureUserInfo field, and
 * both submitting and the back press read that field through isUserInfoValid. After a successful
 * submit, the updated info goes back to the caller as the "user_info" result extra.
 */
package com.vallenix.truman.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.BindView;

import com.blankj.utilcode.util.StringUtils;
import com.vallenix.android.base.activity.BaseActivity;
import com.vallenix.android.module.pay.api.NationListApi;
import com.vallenix.android.module.pay.data.LectureUserInfo;
import com.vallenix.android.module.pay.dialog.LackUserInfoDialog;
import com.vallenix.android.router.annotation.RequestParam;
import com.vallenix.android.router.annotation.Route;
import com.vallenix.android.uni.feature.xianxia.view.NationSpinner;

import java.util.ArrayList;
import java.util.List;

import unnamed.BroadcastConfig;
import unnamed.BroadcastIntentHelper;
import unnamed.EditTextUtils;
import unnamed.SubmitUserInfoApi;
import unnamed.ToastUtils2;
import unnamed.ApiException;

@Route("/lecture/offline/user/info")
public class OfflineUserInfoActivity extends BaseActivity {
    /**
     * Injected route parameters. kePrefix and a positive lectureId are required, lectureUserInfo
     * may be null when nothing was saved before, and a templateId of 2 adds the ticket field.
     */
    @RequestParam
    private String kePrefix;
    @RequestParam
    private long lectureId;
    @RequestParam
    private LectureUserInfo lectureUserInfo;
    @RequestParam
    private int templateId;

    /**
     * View fields are assigned from the layout ids by the generated
     * OfflineUserInfoActivity_ViewBinding class.
     */
    @BindView(com.vallenix.android.it.R.id.submit_view)
    TextView submitView;
    @BindView(com.vallenix.android.it.R.id.pay_user_name)
    EditText userNameView;
    @BindView(com.vallenix.android.it.R.id.pay_user_gender)
    RadioGroup genderGroupView;
    @BindView(com.vallenix.android.it.R.id.pay_user_gender_male)
    RadioButton genderMaleView;
    @BindView(com.vallenix.android.it.R.id.pay_user_gender_female)
    RadioButton genderFemaleView;
    @BindView(com.vallenix.android.it.R.id.pay_user_nation)
    NationSpinner nationSpinner;
    @BindView(com.vallenix.android.it.R.id.pay_user_phone)
    EditText userPhoneView;
    @BindView(com.vallenix.android.it.R.id.pay_user_ticket_contianer)
    ViewGroup tickerContainer;
    @BindView(com.vallenix.android.it.R.id.pay_user_ticket)
    EditText ticketView;
    @BindView(com.vallenix.android.it.R.id.pay_user_id_number)
    EditText idNumberView;

    /**
     * Starts as an empty list and is replaced wholesale by the list NationListApi returns.
     */
    private List<String> nationNames = new ArrayList<>();

    @Override
    protected int getLayoutId() {
        return com.vallenix.android.it.R.layout.activity_offline_user_info;
    }

    @Override
    protected int getStatusBarColorId() {
        return com.live.puzzle.R.color.white_default;
    }

    @Override
    protected void onCreate(@Nullable Bundle data) {
        super.onCreate(data);
        // Without a prefix or with a lectureId of zero or less nothing can be submitted, so the
        // screen toasts and closes before any listener is set or request is made.
        if (StringUtils.isEmpty(kePrefix) || lectureId <= 0) {
            ToastUtils2.toast(getString(com.live.puzzle.R.string.illegal_call));
            finish();
            return;
        }

        // Each of these fields uses 13sp text while empty and 16sp once it holds text.
        addTextSizeWatcher(userNameView);
        addTextSizeWatcher(userPhoneView);
        addTextSizeWatcher(idNumberView);
        addTextSizeWatcher(ticketView);

        // 模板 2 需要填写准考证号
        if (templateId == 2) {
            // For other templates the container keeps the layout's visibility, and collectUserInfo
            // then skips the ticket field.
            tickerContainer.setVisibility(View.VISIBLE);
        }

        submitView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // collectUserInfo writes the form into lectureUserInfo before validation, so the
                // object handed to SubmitUserInfoApi holds the current form values. Passing true
                // makes the first missing field show a toast.
                if (isUserInfoValid(collectUserInfo(), true)) {
                    new SubmitUserInfoApi(kePrefix, lectureId, lectureUserInfo) {
                        @Override
                        protected void onSuccess(Void data) {
                            super.onSuccess(data);
                            ToastUtils2.toast("个人信息信息保存成功");
                            Intent intent = new Intent();
                            // The caller receives the submitted object under "user_info" with
                            // RESULT_OK. On failure only a toast is shown and the screen stays
                            // open, so the user can retry.
                            intent.putExtra("user_info", lectureUserInfo);
                            setResult(Activity.RESULT_OK, intent);
                            finish();
                        }

                        @Override
                        public void onFailed(int errCode, String errMessage) {
                            super.onFailed(errCode, errMessage);
                            ToastUtils2.toast("上传个人信息失败：" + errMessage);
                        }
                    }.call(getActivity());
                }
            }

        });

        // Started last, after the listeners exist; a failed or null response closes the screen.
        loadNations();
    }

    @Override
    public void onBackPressed() {
        // Copies the form into lectureUserInfo even though nothing is submitted, then validates
        // without toasts. An incomplete form shows LackUserInfoDialog instead of leaving the
        // screen.
        collectUserInfo();
        if (!isUserInfoValid(lectureUserInfo, false)) {
            mContextDelegate.showDialog(LackUserInfoDialog.class);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public BroadcastConfig onCreateBroadcastConfig() {
        // Subscribes to "DIALOG_CANCELED" so that cancelling LackUserInfoDialog can close this
        // screen.
        return super.onCreateBroadcastConfig().register("DIALOG_CANCELED", this);
    }

    @Override
    public void onBroadcast(Intent intent) {
        if (intent.getAction().equals("DIALOG_CANCELED")) {
            BroadcastIntentHelper broadcastIntentHelper = new BroadcastIntentHelper(intent);
            // Finishes only when the helper matches this activity and LackUserInfoDialog; cancels
            // from other dialogs are ignored.
            if (broadcastIntentHelper.matches(this, LackUserInfoDialog.class)) {
                finish();
            }
        }
    }

    /**
     * Runs only after nationSpinner has its data, so setSelected can find the saved nation. Gender
     * 0 checks the male button and 1 the female one; any other value leaves both unchecked.
     */
    private void fillUserInfo() {
        userNameView.setText(lectureUserInfo.getName());
        userPhoneView.setText(lectureUserInfo.getPhone());
        idNumberView.setText(lectureUserInfo.getIdNumber());
        ticketView.setText(lectureUserInfo.getTicketNumber());
        if (lectureUserInfo.getGender() == 0) {
            genderMaleView.setChecked(true);
        } else if (lectureUserInfo.getGender() == 1) {
            genderFemaleView.setChecked(true);
        }
        nationSpinner.setSelected(lectureUserInfo.getNation());
    }

    private void loadNations() {
        // 请求民族信息
        new NationListApi() {
            @Override
            protected void onSuccess(NationListApi.ApiResult result) {
                super.onSuccess(result);
                // A null result is handled like a failed request: toast and close.
                if (result != null) {
                    nationNames = result.getDatas();
                    nationSpinner.setData(nationNames);
                    if (lectureUserInfo != null) {
                        fillUserInfo();
                    }
                } else {
                    ToastUtils2.toast(com.live.puzzle.R.string.load_data_fail);
                    finish();
                }
            }

            @Override
            protected void onFailed(ApiException ex) {
                super.onFailed(ex);
                ToastUtils2.toast(com.live.puzzle.R.string.load_data_fail);
                finish();
            }
        }.call(this);
    }

    /**
     * Checks the fields in a fixed order: name, gender, phone, ID number, ticket (template 2
     * only), then nation. Only the first missing field is reported, and only when needToast is
     * true. For example, a filled name with gender 1 and an empty phone toasts the phone prompt
     * and returns false. The parameter shadows the field of the same name.
     */
    private boolean isUserInfoValid(LectureUserInfo lectureUserInfo, boolean needToast) {
        if (lectureUserInfo == null) {
            return false;
        }
        if (StringUtils.isEmpty(lectureUserInfo.getName())) {
            if (needToast) {
                ToastUtils2.toast("请填写姓名");
            }
        } else if (lectureUserInfo.getGender() == 0 || lectureUserInfo.getGender() == 1) {
            if (StringUtils.isEmpty(lectureUserInfo.getPhone())) {
                if (needToast) {
                    ToastUtils2.toast("请输入手机号");
                }
            } else if (StringUtils.isEmpty(lectureUserInfo.getIdNumber())) {
                if (needToast) {
                    ToastUtils2.toast("请输入身份证号");
                }
            } else if (templateId == 2 && StringUtils.isEmpty(lectureUserInfo.getTicketNumber())) {
                if (needToast) {
                    ToastUtils2.toast("请输入准考证号");
                }
            } else if (StringUtils.isEmpty(lectureUserInfo.getNation())) {
                if (needToast) {
                    ToastUtils2.toast("请选择民族");
                }
            } else {
                return true;
            }
        } else {
            if (needToast) {
                ToastUtils2.toast("请选择性别");
            }
        }

        return false;
    }

    /**
     * Creates lectureUserInfo if it is null, then overwrites it from the views. It returns that
     * same field object, so callers and the field share one instance.
     */
    private LectureUserInfo collectUserInfo() {
        if (lectureUserInfo == null) {
            lectureUserInfo = new LectureUserInfo();
        }
        lectureUserInfo.setName(EditTextUtils.getText(userNameView));
        lectureUserInfo.setPhone(EditTextUtils.getText(userPhoneView));
        lectureUserInfo.setIdNumber(EditTextUtils.getText(idNumberView));
        // The ticket number is copied only for template 2; otherwise any value already on the
        // object is kept.
        if (templateId == 2) {
            lectureUserInfo.setTicketNumber(EditTextUtils.getText(ticketView));
        }
        lectureUserInfo.setNation(nationSpinner.getCurrSelected());
        // If neither radio button is checked, the gender already on the object is left as it was.
        if (genderMaleView.isChecked()) {
            lectureUserInfo.setGender(0);
        } else if (genderFemaleView.isChecked()) {
            lectureUserInfo.setGender(1);
        }
        return lectureUserInfo;
    }

    /**
     * Only onTextChanged does anything. Clearing the field shrinks it to 13sp, and typing the
     * first character grows it to 16sp.
     */
    private void addTextSizeWatcher(final EditText editText) {
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.length() == 0) {
                    editText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
                } else {
                    editText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }
}
