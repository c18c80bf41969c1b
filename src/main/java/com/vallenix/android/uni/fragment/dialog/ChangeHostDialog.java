/*
 * Developer dialog that repoints the two backend hosts held by TikuHostConfig and ApiHostConfig.
 * Both text inputs feed resolveHost on every edit. It expands short aliases, echoes the result in
 * hostView, and stores it in apeHost or trumanHost. The test and online buttons switch both
 * configs at once, while confirm applies the typed hosts and falls back to the app config hosts.
 * Each switching path first calls logoutAndRestart, so the user is logged out and sent to a fresh
 * login screen before the new hosts are set.
 */
package com.vallenix.android.uni.fragment.dialog;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.vallenix.android.common.annotation.ViewId;
import com.vallenix.android.common.fragment.dialog.FbDialogFragment;
import com.vallenix.android.it.R;
import com.vallenix.android.ui.RichInputCell;

import java.util.HashMap;
import java.util.Map;

import unnamed.AccountManager;
import unnamed.ApiHostConfig;
import unnamed.AppConfigManager;
import unnamed.CacheCleaner;
import unnamed.Router;
import unnamed.TikuHostConfig;
import unnamed.ToastUtils2;

public class ChangeHostDialog extends FbDialogFragment {
    /**
     * Short names a user may type instead of a full host; lookup is an exact, case-sensitive match
     * on the whole input.
     */
    private static final Map<String, String> HOST_ALIASES = new HashMap<>();

    static {
        HOST_ALIASES.put("ws", "test.server.example");
        HOST_ALIASES.put("online", "online.server.example");
    }

    @ViewId(R.id.text_host)
    private TextView hostView;

    @ViewId(R.id.input_ape)
    private RichInputCell apeInputCell;

    @ViewId(R.id.input_truman)
    private RichInputCell trumanInputCell;

    @ViewId(R.id.text_confirm)
    private View confirmView;

    @ViewId(R.id.test_server)
    private Button testServerButton;

    @ViewId(R.id.online_server)
    private Button onlineServerButton;

    /**
     * Latest resolved text for each field; empty until the user types, and empty again if the
     * field is cleared.
     */
    private String apeHost = "";
    private String trumanHost = "";

    @Override
    protected Dialog innerCreateDialog(Bundle savedInstanceState) {
        final Dialog dialog = new Dialog(getFbActivity(), com.live.puzzle.R.style.Fb_Dialog);
        dialog.setContentView(LayoutInflater.from(getFbActivity()).inflate(R.layout.dialog_change_host, null));
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        return dialog;
    }

    @Override
    protected void afterViewsInflate(final Dialog dialog) {
        super.afterViewsInflate(dialog);
        apeInputCell.getInputView().addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Runs after each edit, so apeHost tracks the current field text; typing "ws"
                // stores "test.server.example".
                apeHost = resolveHost(s);
            }
        });
        trumanInputCell.getInputView().addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                trumanHost = resolveHost(s);
            }
        });
        testServerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                logoutAndRestart();
                TikuHostConfig.switchToTest();
                ApiHostConfig.switchToTest();
                dialog.dismiss();
            }
        });
        onlineServerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                logoutAndRestart();
                TikuHostConfig.switchToOnline();
                ApiHostConfig.switchToOnline();
                dialog.dismiss();
            }
        });
        confirmView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only when both fields are empty does it stop here, without logging out or
                // touching either config.
                if (apeHost.isEmpty() && trumanHost.isEmpty()) {
                    ToastUtils2.show("Either host is empty.");
                    dialog.dismiss();
                    return;
                }
                // Defaults are read before logoutAndRestart runs and fill in for a field left
                // empty; if the default is also empty, that config keeps its current host. For
                // example, ape left blank and truman set to "online" points the API host at
                // "online.server.example" and the Tiku host at the configured ape host.
                String apeDefaultHost = AppConfigManager.getInstance().getAppConfig().getApeHost();
                String trumanDefaultHost = AppConfigManager.getInstance().getAppConfig().getTrumanHost();
                logoutAndRestart();
                if (!apeHost.isEmpty()) {
                    TikuHostConfig.setHost(apeHost);
                } else if (!apeDefaultHost.isEmpty()) {
                    TikuHostConfig.setHost(apeDefaultHost);
                }
                if (!trumanHost.isEmpty()) {
                    ApiHostConfig.setHost(trumanHost);
                } else if (!trumanDefaultHost.isEmpty()) {
                    ApiHostConfig.setHost(trumanDefaultHost);
                }
                dialog.dismiss();
            }
        });
    }

    /**
     * Swaps an alias for its host, passes any other text through unchanged, and shows the outcome
     * in hostView so the user sees which host will be applied.
     */
    private String resolveHost(Editable s) {
        String hostResult = s.toString();
        if (HOST_ALIASES.containsKey(hostResult)) {
            hostResult = HOST_ALIASES.get(hostResult);
        }
        hostView.setText(hostResult);
        return hostResult;
    }

    /**
     * Logs out, opens the login route as the root of a new task, finishes the current activity,
     * then runs CacheCleaner.clean on a background thread so the click handler is not blocked;
     * callers set hosts right after this returns, while cleaning may still be in progress.
     */
    private void logoutAndRestart() {
        AccountManager.getInstance().logout();
        Router.getInstance().open(getActivity(), "/login", 0, Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        getActivity().finish();
        new Thread(new Runnable() {
            @Override
            public void run() {
                CacheCleaner.clean();
            }
        }).start();
    }
}
