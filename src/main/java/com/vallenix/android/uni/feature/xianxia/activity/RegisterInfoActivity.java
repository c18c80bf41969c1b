/*
 * Loads and shows a lecture's registration details: shuttle bus number with its license number,
 * seat number and staff phone. An invalid lecture id is rejected in onCreate; otherwise
 * RegisterInfoApi is called once, asynchronously. Its success callback stores the result and fills
 * the views. A failure or a null result hides the detail containers and shows the error tip
 * instead.
 */
package com.vallenix.android.uni.feature.xianxia.activity;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.vallenix.android.base.activity.BaseActivity;
import com.vallenix.android.common.annotation.ViewId;
import com.vallenix.android.router.annotation.PathVariable;
import com.vallenix.android.router.annotation.Route;
import com.vallenix.android.uni.feature.xianxia.data.RegisterInfo;

import unnamed.ApiException;
import unnamed.RegisterInfoApi;

@Route("/{kePrefix}/lecture/{lectureId}/xianxia/car/info")
public class RegisterInfoActivity extends BaseActivity {
    @PathVariable
    private String kePrefix;
    @PathVariable
    private long lectureId;

    @ViewId(com.vallenix.android.it.R.id.instruction_title_container)
    private ViewGroup instructionTitleContainer;

    @ViewId(com.vallenix.android.it.R.id.instruction_item_container)
    private ViewGroup instructionItemContainer;

    @ViewId(com.vallenix.android.it.R.id.load_error_tip)
    private TextView loadErrorTipView;

    @ViewId(com.vallenix.android.it.R.id.bus_number)
    private TextView busNumberView;

    @ViewId(com.vallenix.android.it.R.id.seat_number)
    private TextView seatNumberView;

    @ViewId(com.vallenix.android.it.R.id.phone_number)
    private TextView phoneNumberView;

    private RegisterInfo registerInfo;

    @Override
    protected int getLayoutId() {
        return com.vallenix.android.it.R.layout.activity_register_info;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Ids of zero or below are rejected before any request is made.
        if(lectureId <= 0) {
            illegalCall();
            return;
        }
        loadRegisterInfo();
    }

    private void loadRegisterInfo() {
        // The request runs asynchronously; success is routed through handleRegisterInfo, which
        // stores the result before the views read it.
        new RegisterInfoApi(kePrefix, lectureId) {
            @Override
            protected void onSuccess(RegisterInfo result) {
                handleRegisterInfo(result);
            }

            protected void handleRegisterInfo(RegisterInfo result) {
                super.onSuccess(result);
                registerInfo = result;
                showRegisterInfo();
            }

            @Override
            protected void onFailed(ApiException ex) {
                super.onFailed(ex);
                showLoadError();
            }
        }.call(getActivity());
    }

    private void showRegisterInfo() {
        // A null result is treated the same as a failed request.
        if (registerInfo == null) {
            showLoadError();
        }
        else {
            loadErrorTipView.setVisibility(View.GONE);
            instructionTitleContainer.setVisibility(View.VISIBLE);
            instructionItemContainer.setVisibility(View.VISIBLE);
            // Bus number 3 with license L is shown as "3号车（L）".
            busNumberView.setText(registerInfo.getShuttleBusNumber() + "号车（" + registerInfo.getShuttleBusLicenseNumber() + "）");
            seatNumberView.setText(String.valueOf(registerInfo.getShuttleBusSeatNumber()));
            phoneNumberView.setText(String.valueOf(registerInfo.getAcademicStaffPhone()));
        }
    }

    /**
     * Used both for request failure and for a null result, and undoes the visibility set by the
     * success path.
     */
    private void showLoadError() {
        loadErrorTipView.setVisibility(View.VISIBLE);
        instructionTitleContainer.setVisibility(View.GONE);
        instructionItemContainer.setVisibility(View.GONE);
    }
}
