/*
 * Shows a form for a user's personal details tied to one lecture, reached by a route carrying
 * kePrefix and lectureId. When a SmallClassPersonalInfo arrives as a request parameter, the form
 * is shown read-only with the stored values. Otherwise nation and district options are fetched in
 * the background, the spinners are filled, and the submit button validates the fields before
 * opening ConfirmInfoDialog. Confirming in that dialog sends a cancel broadcast back here; that
 * broadcast rebuilds the record from the form and posts it with SubmitPersonalInfoApi, finishing
 * on success. Option lists live in static fields that every instance shares.
 */
package com.vallenix.truman.feature.smallclass.activity;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.widget.NestedScrollView;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.vallenix.android.base.activity.BaseActivity;
import com.vallenix.android.common.annotation.ViewId;
import com.vallenix.android.common.fragment.dialog.FbAlertDialogFragment;
import com.vallenix.android.it.R;
import com.vallenix.android.module.pay.api.NationListApi;
import com.vallenix.android.router.annotation.PathVariable;
import com.vallenix.android.router.annotation.RequestParam;
import com.vallenix.android.router.annotation.Route;
import com.vallenix.android.uni.feature.xianxia.view.NationSpinner;
import com.vallenix.truman.feature.smallclass.api.ApplicantDistrictListApi;
import com.vallenix.truman.feature.smallclass.data.SmallClassApplicantDistrict;
import com.vallenix.truman.feature.smallclass.data.SmallClassPersonalInfo;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

import java.util.ArrayList;
import java.util.List;

import unnamed.BroadcastConfig;
import unnamed.BroadcastIntentHelper;
import unnamed.EditTextUtils;
import unnamed.SpannableUtils;
import unnamed.ToastUtils2;
import unnamed.GsonHolder;
import unnamed.ApiException;
import unnamed.NetworkException;
import unnamed.Navigator;
import unnamed.SubmitPersonalInfoApi;
import unnamed.CollectionUtils;
import unnamed.StringUtils2;

/**
 * The router fills kePrefix and lectureId from this pattern; lectureId is also the content id the
 * record is saved against.
 */
@Route("/{kePrefix}/lecture/{lectureId}/smallclass/complete/info")
public class CompletePersonalInfoActivity extends BaseActivity {
    @ViewId(R.id.user_name)
    private EditText userNameView;
    @ViewId(R.id.user_sex)
    private NationSpinner userSexSpinner;
    @ViewId(R.id.filled_user_sex)
    private TextView filledUserSexView;
    @ViewId(R.id.user_nation)
    private NationSpinner userNationSpinner;
    @ViewId(R.id.filled_user_nation)
    private TextView filledUserNationView;
    @ViewId(R.id.user_phone_number)
    private EditText userPhoneNumberView;
    @ViewId(R.id.user_id_number)
    private EditText userIdNumberView;
    @ViewId(R.id.filled_user_applicant_district)
    private TextView filledUserApplicantDistrictView;
    @ViewId(R.id.user_applicant_district)
    private NationSpinner userApplicantDistrictSpinner;
    @ViewId(R.id.submit)
    private Button submitBtn;
    @ViewId(R.id.instruction)
    private TextView instructionView;
    @ViewId(R.id.scroll_view)
    private NestedScrollView scrollView;
    /**
     * Set only when details were already filled, and its presence switches initView to the
     * read-only display. buildPersonalInfo replaces it with a fresh record on each call.
     */
    @RequestParam
    private SmallClassPersonalInfo personalInfo;
    /**
     * Static, so the fetched nations and districts outlive this activity and are shared with any
     * later instance until the next load replaces them.
     */
    private static List<String> nationList = new ArrayList<>();
    private static List<SmallClassApplicantDistrict> districtList = new ArrayList<>();
    /**
     * These two labels are the strings the gender code compares against: the first maps to gender
     * 0 and the second to 1.
     */
    private static List<String> genderList = new ArrayList<>();
    static {
        genderList.add("男");
        genderList.add("女");
    }

    @PathVariable
    private String kePrefix;
    @PathVariable
    private long lectureId;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_small_class_complete_personal_info;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing or non-positive lecture id stops setup here through illegalCall, so neither
        // initView nor the network calls run.
        if (lectureId <= 0) {
            illegalCall();
        } else {
            initView();
        }
    }

    private void initView() {
        // Assembles the instruction text in pieces: a plain lead-in, a clickable protocol title,
        // more plain text, a red warning sentence and a closing note.
        SpannableStringBuilder s = new SpannableStringBuilder("填写说明：请笔试协议班学员认真填写如下个人信息，为保证");
        SpannableString protocolClause = new SpannableString("《青禾笔试协议班退费协议》");
        // The span covers the whole protocol title. Tapping it opens the protocol page for this
        // lecture through Navigator, and updateDrawState draws it in opaque 0xff0099ff with an
        // underline.
        protocolClause.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                Navigator.toProtocol(getActivity(), kePrefix, lectureId, false, 0);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setColor(0xff0099ff);
                ds.setUnderlineText(true);
            }
        }, 0, protocolClause.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        s.append(protocolClause);
        s.append("正常生效，");
        s.append(SpannableUtils.coloredText(getBaseContext(), "请输入你真实、有效的个人信息，并且与参加的目标考试信息一致，确认后不可修改。", com.live.puzzle.R.color.red_default));
        s.append("\n(说明：关于您的个人信息，将被严格保密，不会用于除青禾协议班之外的任何用途)");
        instructionView.setText(s, TextView.BufferType.SPANNABLE);
        // Without LinkMovementMethod a TextView does not pass touches to a ClickableSpan, so the
        // protocol link would not respond.
        instructionView.setMovementMethod(LinkMovementMethod.getInstance());
        if (personalInfo != null) {
            fillPersonalInfo();
        } else {
            loadOptions();
        }
    }

    private void loadOptions() {
        // Runs the two calls in order on a background thread, nations first and then districts. A
        // null or empty result or a failure of either call yields false, which shows a toast and
        // finishes the activity. Spinners are set up only after both lists are in place.
        new AsyncTask<Void, Void, Boolean>() {
            @Override
            protected Boolean doInBackground(Void... params) {
                try {
                    NationListApi.ApiResult result = new NationListApi().syncCall(getActivity());
                    if (result == null || CollectionUtils.isEmpty(result.getDatas())) {
                        return false;
                    }
                    // Nations are stored before districts are fetched, so a district failure still
                    // leaves the new nation list in the static field.
                    setNationList(result.getDatas());
                    ApplicantDistrictListApi.ApiResult districtResult = new ApplicantDistrictListApi(kePrefix, lectureId).syncCall(getActivity());
                    if (districtResult == null || CollectionUtils.isEmpty(districtResult.getDatas())) {
                        return false;
                    } else {
                        districtList = districtResult.getDatas();
                        if (CollectionUtils.isEmpty(getDistrictList())) {
                            return false;
                        }
                    }
                    return true;
                } catch (NetworkException e) {
                    ThrowableExtension.printStackTrace(e);
                } catch (ApiException e) {
                    ThrowableExtension.printStackTrace(e);
                }
                return false;
            }

            @Override
            protected void onPostExecute(Boolean result) {
                super.onPostExecute(result);
                if (result) {
                    setupSpinners();
                } else {
                    ToastUtils2.toast("网络问题，请稍后再试");
                    finish();
                }
            }
        }.execute();
    }

    /**
     * Read-only mode: each text input is filled from personalInfo, greyed and disabled, each
     * spinner is swapped for its plain text view, and the submit button is removed.
     */
    private void fillPersonalInfo() {
        // Passing true only sets the window's soft input mode to always hidden; see
        // setSoftInputVisible.
        setSoftInputVisible(true);
        userNameView.setText(personalInfo.getName());
        userNameView.setTextColor(getResources().getColor(com.live.puzzle.R.color.text_gray_light));
        userNameView.setEnabled(false);
        userSexSpinner.setVisibility(View.GONE);
        filledUserSexView.setVisibility(View.VISIBLE);
        // Gender 0 and 1 get the two labels; any other value, such as the -1 that
        // buildPersonalInfo stores when nothing was picked, leaves the text view unchanged.
        if (personalInfo.getGender() == 0) {
            filledUserSexView.setText("男");
        } else if (personalInfo.getGender() == 1) {
            filledUserSexView.setText("女");
        }
        userNationSpinner.setVisibility(View.GONE);
        filledUserNationView.setVisibility(View.VISIBLE);
        filledUserNationView.setText(personalInfo.getNation());
        userPhoneNumberView.setText(personalInfo.getPhone());
        userPhoneNumberView.setTextColor(getResources().getColor(com.live.puzzle.R.color.text_gray_light));
        userPhoneNumberView.setEnabled(false);
        userIdNumberView.setText(personalInfo.getIdNumber());
        userIdNumberView.setTextColor(getResources().getColor(com.live.puzzle.R.color.text_gray_light));
        userIdNumberView.setEnabled(false);
        userApplicantDistrictSpinner.setVisibility(View.GONE);
        filledUserApplicantDistrictView.setVisibility(View.VISIBLE);
        // The district travels as JSON in extraInfo, the form buildPersonalInfo writes through
        // writeJson, and only its position name is shown.
        String extra = personalInfo.getExtraInfo();
        SmallClassApplicantDistrict applicantDistrict = GsonHolder.getGson().fromJson(extra, SmallClassApplicantDistrict.class);
        filledUserApplicantDistrictView.setText(applicantDistrict.getPositionName());
        submitBtn.setVisibility(View.GONE);
    }

    /**
     * Spinner data comes from the static lists: a fixed gender list, and nations and districts as
     * loaded by loadOptions, with districts reduced to their position names in list order.
     */
    private void setupSpinners() {
        userSexSpinner.setHint("（请选择你的性别）");
        userSexSpinner.setData(genderList);
        userNationSpinner.setHint("（请选择你的民族）");
        userNationSpinner.setData(nationList);
        userApplicantDistrictSpinner.setHint("（选择报考省区，必选）");
        List<String> districts = new ArrayList<>();
        for (final SmallClassApplicantDistrict district : districtList) {
            districts.add(district.getPositionName());
        }
        userApplicantDistrictSpinner.setData(districts);

        // Opening any one of the three popups closes the other two, scrolls the form to the bottom
        // and hides the keyboard, so at most one list is open at a time; closing does nothing.
        userSexSpinner.setPopupWindowStatusListener(new NationSpinner.PopupWindowStatusListener() {
            @Override
            public void onPopupOpened() {
                userNationSpinner.hidePopup();
                userApplicantDistrictSpinner.hidePopup();
                scrollView.fullScroll(NestedScrollView.FOCUS_DOWN);
                hideKeyboard();
            }

            @Override
            public void onPopupClosed() {

            }
        });
        userNationSpinner.setPopupWindowStatusListener(new NationSpinner.PopupWindowStatusListener() {
            @Override
            public void onPopupOpened() {
                userSexSpinner.hidePopup();
                userApplicantDistrictSpinner.hidePopup();
                scrollView.fullScroll(NestedScrollView.FOCUS_DOWN);
                hideKeyboard();
            }

            @Override
            public void onPopupClosed() {

            }
        });
        userApplicantDistrictSpinner.setPopupWindowStatusListener(new NationSpinner.PopupWindowStatusListener() {
            @Override
            public void onPopupOpened() {
                userSexSpinner.hidePopup();
                userNationSpinner.hidePopup();
                scrollView.fullScroll(NestedScrollView.FOCUS_DOWN);
                hideKeyboard();
            }

            @Override
            public void onPopupClosed() {

            }
        });
        // Checks run in form order and stop at the first failure, which has already given its own
        // feedback. Only a fully valid form opens the confirmation dialog with a freshly built
        // record.
        submitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!EditTextUtils.checkName(userNameView)) {
                    return;
                }
                if (!checkSpinnerSelected(userSexSpinner, "请选择你的性别")) {
                    return;
                }
                if (!checkSpinnerSelected(userNationSpinner, "请选择你的民族")) {
                    return;
                }
                if (!EditTextUtils.checkPhone(userPhoneNumberView)) {
                    return;
                }
                if (!EditTextUtils.checkIdNumber(userIdNumberView)) {
                    return;
                }
                if (!checkSpinnerSelected(userApplicantDistrictSpinner, "请选择报考省区")) {
                    return;
                }
                Bundle bundle = new Bundle();
                bundle.putParcelable(ConfirmInfoDialog.PERSONAL_INFO, buildPersonalInfo());
                mContextDelegate.showDialog(ConfirmInfoDialog.class, bundle);
            }
        });
    }

    /**
     * Returns true when an item is picked. Otherwise it toasts the given message and moves focus
     * to the spinner so the user sees which field is missing.
     */
    private static boolean checkSpinnerSelected(NationSpinner nationSpinner, String errorMessage) {
        if (!nationSpinner.isSelected()) {
            ToastUtils2.toast(errorMessage);
            nationSpinner.requestFocus();
            return false;
        } else {
            return true;
        }
    }

    private void hideKeyboard() {
        setSoftInputVisible(false);
    }

    /**
     * With true, this sets the window's soft input mode to always hidden and returns. With false,
     * it asks InputMethodManager to hide the keyboard for the name field's window, but only when
     * the manager exists and reports itself active.
     */
    private void setSoftInputVisible(boolean visible) {
        if (visible) {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
            return;
        }
        InputMethodManager manager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (manager != null && manager.isActive()) {
            manager.hideSoftInputFromWindow(userNameView.getWindowToken(), 0);
        }
    }

    /**
     * Rebuilds the record from the current form rather than reusing the dialog's copy, then posts
     * it. Success closes the activity; failure toasts the server message and keeps the form open
     * for another try.
     */
    private void submitInfo() {
        new SubmitPersonalInfoApi(kePrefix, buildPersonalInfo()) {
            @Override
            protected void onSuccess(Boolean success) {
                super.onSuccess(success);
                finish();
            }

            @Override
            public void onFailed(int errCode, String msg) {
                super.onFailed(errCode, msg);
                ToastUtils2.toast(msg);
            }
        }.call(getActivity());
    }

    private SmallClassPersonalInfo buildPersonalInfo() {
        // A new object replaces the field on every call, so values from an earlier build or from
        // the request parameter never carry over into this one.
        personalInfo = new SmallClassPersonalInfo();
        personalInfo.setContentId(String.valueOf(lectureId));
        personalInfo.setContentType(1);
        personalInfo.setName(EditTextUtils.getText(userNameView));
        personalInfo.setIdNumber(EditTextUtils.getText(userIdNumberView));
        personalInfo.setPhone(EditTextUtils.getText(userPhoneNumberView));
        personalInfo.setNation(userNationSpinner.getCurrSelected());
        // No selection gives gender -1; a selection equal to the first gender label gives 0, and
        // any other gives 1. Example: picking the second entry yields 1.
        if (StringUtils2.isEmpty(userSexSpinner.getCurrSelected())) {
            personalInfo.setGender(-1);
        } else {
            personalInfo.setGender(userSexSpinner.getCurrSelected().equals("男") ? 0 : 1);
        }
        String applicantDistrictCurrSelected = userApplicantDistrictSpinner.getCurrSelected();
        SmallClassApplicantDistrict applicantDistrict = null;
        // Districts are matched by position name and the first match wins; with no match,
        // extraInfo is set to null.
        for (SmallClassApplicantDistrict district : districtList) {
            if (district.getPositionName().equals(applicantDistrictCurrSelected)) {
                applicantDistrict = district;
                break;
            }
        }
        personalInfo.setExtraInfo(applicantDistrict != null ? applicantDistrict.writeJson() : null);
        return personalInfo;
    }

    @Override
    public BroadcastConfig onCreateBroadcastConfig() {
        // Registers this activity for the dialog cancel broadcast, which onBroadcast turns into a
        // submit.
        return super.onCreateBroadcastConfig().addConfig("DIALOG_CANCELED", this);
    }

    @Override
    public void onBroadcast(Intent intent) {
        String action = intent.getAction();
        boolean handled = false;
        // The dialog's negative button is the confirm action, so its cancel broadcast triggers the submit
        if (action.equals("DIALOG_CANCELED")) {
            BroadcastIntentHelper helper = new BroadcastIntentHelper(intent);
            // This match ties the broadcast to this activity's ConfirmInfoDialog; cancel
            // broadcasts from other dialogs go on to the base class.
            if (helper.matchDialog(this, ConfirmInfoDialog.class)) {
                handled = true;
                submitInfo();
            }
        }
        if (!handled) {
            super.onBroadcast(intent);
        }
    }

    /**
     * Package-level accessors over the static lists; setNationList returns the same list it was
     * given.
     */
    static List getDistrictList() {
        return districtList;
    }

    static List setNationList(List nationList) {
        CompletePersonalInfoActivity.nationList = nationList;
        return nationList;
    }

    /**
     * Confirmation step: it receives the built record as a Parcelable argument under PERSONAL_INFO
     * and lists every field for a final check. Its negative button carries the confirm label and
     * its positive button the edit label.
     */
    public static class ConfirmInfoDialog extends FbAlertDialogFragment {

        public static final String PERSONAL_INFO = "personal.info.toConfirm";
        private SmallClassPersonalInfo personalInfo;

        @Override
        protected String getTitle() {
            return "填写信息确认";
        }

        @Override
        protected CharSequence getMessage() {
            return buildMessage();
        }

        @Override
        protected CharSequence getNegativeButtonLabel() {
            return getConfirmLabel();
        }

        @Override
        protected CharSequence getPositiveButtonLabel() {
            return getChangeLabel();
        }

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // Arguments are read here, so buildMessage works only after onCreate has run with
            // PERSONAL_INFO present in the arguments.
            personalInfo = getArguments().getParcelable(PERSONAL_INFO);
        }

        protected String buildMessage() {
            // Gender 0 prints as the first label and every other value, -1 included, as the
            // second; the district name comes from parsing extraInfo back from JSON.
            return String.format("\t\t\t\t请再次确认填写的个人信息真实、有效，且与参加的目标考试信息一致，确认后将不可修改。\n\n" +
                            "姓名：%s\n性别：%s\n民族：%s\n手机号码：%s\n身份证号：%s\n报考省区：%s",
                    personalInfo.getName(), personalInfo.getGender() == 0 ? "男" : "女", personalInfo.getNation(), personalInfo.getPhone(),
                    personalInfo.getIdNumber(), GsonHolder.getGson().fromJson(personalInfo.getExtraInfo(), SmallClassApplicantDistrict.class).getPositionName());
        }

        protected String getChangeLabel() {
            return "再次修改";
        }

        protected String getConfirmLabel() {
            return "确认提交";
        }
    }
}
