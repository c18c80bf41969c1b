/*
 * Lets the user pick a position for a jam enrollment, either by typing a position code (mode 2) or
 * by walking through cascading spinners (mode 3), then enrolls and hands the outcome back to the
 * caller. onCreate validates the launch extras in parseIntent, and only then does setupViews wire
 * labels and buttons and loadPositions fetch data. loadPositions restores the previous selection
 * chain in the background. onPositionSelected and searchPosition update the shared
 * selectedPosition that enroll later reads. enroll sends the enrollment request (skipped when only
 * adding a position), then the position update, and on success sets the result intent and
 * finishes.
 */
package com.vallenix.android.uni.feature.mkds.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.vallenix.android.base.activity.BaseActivity;
import com.vallenix.android.common.annotation.ViewId;
import com.vallenix.android.common.fragment.dialog.FbAlertDialogFragment;
import com.vallenix.android.common.fragment.dialog.FbProgressDialogFragment;
import com.vallenix.android.it.R;
import com.vallenix.android.uni.BasePositionSelectActivity;
import com.vallenix.android.uni.feature.mkds.data.JamEnrollPosition;
import com.vallenix.android.uni.feature.mkds.data.JamEnrollPositionMeta;
import com.vallenix.android.uni.feature.mkds.view.MkdsPositionSpinner;

import java.util.ArrayList;
import java.util.List;

import unnamed.BroadcastConfig;
import unnamed.BroadcastIntentHelper;
import unnamed.ToastUtils2;
import unnamed.ApiException;
import unnamed.ApiStatusException;
import unnamed.NetworkException;
import unnamed.EnrollRequest2;
import unnamed.PositionListRequest;
import unnamed.EnrollPositionUpdateRequest;
import unnamed.JamEnrollPositionManager;
import unnamed.EnrollStateManager;

/**
 * 选择报名职位
 */

public class MkdsPositionSelectActivity extends BasePositionSelectActivity {

    private String jamSubject;
    private int jamId;
    private int enrollStatus;
    private int enrollMode;
    /**
     * Only 1 or 2 survive parseIntent; 2 makes the skip button ask for confirmation first.
     */
    private int type;
    /**
     * Previously chosen position chain, one entry per level from root downward; taken from the
     * intent, or fetched in loadPositions when null or empty.
     */
    private List<JamEnrollPositionMeta> lastPositionInfo;
    /**
     * Holds only the code-search task, so cancelSearch can stop an earlier search before a new one
     * starts.
     */
    private AsyncTask loadTask;
    private String from;
    /**
     * Set for enrollStatus 11 or 12; enroll then skips the enrollment request and uses the
     * add-position dialog, and skipping just closes the screen.
     */
    private boolean isAddPosition = false;

    @ViewId(value = R.id.skip)
    private TextView skip;
    @ViewId(value = R.id.position_info_desc)
    private TextView positionInfoDesc;
    @ViewId(value = R.id.position_type)
    private TextView enrollPositionType;

    @Override
    public BroadcastConfig onCreateBroadcastConfig() {
        // Registering DIALOG_CANCELED lets cancellation of the skip confirmation dialog reach
        // onBroadcast.
        return super.onCreateBroadcastConfig().register("DIALOG_CANCELED", this);
    }

    @Override
    public void onBroadcast(Intent intent) {
        super.onBroadcast(intent);
        if (intent.getAction().equals("DIALOG_CANCELED")) {
            // Only a cancel coming from SkipConfirmDialog runs onSkip; cancels from any other
            // dialog are left to the superclass.
            if (new BroadcastIntentHelper(intent).isFrom(this, SkipConfirmDialog.class)) {
                onSkip();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The extras are checked after super.onCreate, so an invalid launch finishes without
        // starting any load.
        super.onCreate(savedInstanceState);
        if (parseIntent()) {
            initData();
        }
    }

    private void initData() {
        setupViews();
        loadPositions();
    }

    public boolean parseIntent() {
        Intent intent = getIntent();
        // The fields are assigned inside the condition, so short-circuiting leaves later fields at
        // 0 once an earlier check fails. Example: id 5, status 1, mode 3, type 3 passes the first
        // three checks and fails on type, so the activity toasts and finishes.
        if ((jamId = intent.getIntExtra("mkds.jam.id", 0)) == 0
                || (enrollStatus = intent.getIntExtra(
                        "mkds.enroll.status", 0)) == 0
                || (enrollMode = intent.getIntExtra(
                        "mkds.enroll.mode", 0)) == 0
                || ((type = intent.getIntExtra("type", 0)) != 1 && type != 2)) {
            ToastUtils2.show(getString(R.string.interview_training_get_calendar_fail));
            finish();
            return false;
        } else {
            // These extras are optional and may be null; a null or empty position list is fetched
            // later instead.
            jamSubject = intent.getStringExtra("mkds.jam.subject");
            lastPositionInfo = intent
                    .getParcelableArrayListExtra("mkds.enroll.last.position.info");
            from = intent.getStringExtra("from");
            return true;
        }
    }

    private void setupViews() {
        // 11、12: 添加职位
        if (enrollStatus == 11
                || enrollStatus == 12) {
            isAddPosition = true;
            // In add-position mode the skip button reads as cancel, and onSkip then finishes
            // without setting a result.
            skip.setText(getString(com.live.puzzle.R.string.cancel));
            btnFinish.setText(getString(R.string.mkds_add_position_confirm));
        }

        // 2: 输入职位代码, 3: 逐级选择职位
        if (enrollMode == 2) {
            positionInfoDesc.setText(getResources().getString(
                    R.string.mkds_position_info_desc_detail));
            enrollPositionType.setText(getResources().getString(
                    R.string.mkds_enroll_position_detail));
            showDetailLayout();
        } else if (enrollMode == 3) {
            positionInfoDesc.setText(getResources().getString(
                    R.string.mkds_position_info_desc_category));
            enrollPositionType.setText(getResources().getString(
                    R.string.mkds_enroll_position_select));
            showCategoryLayout();
        }
        // Input setup is kept apart from the label block; any mode other than 2 or 3 gets neither
        // labels nor an input.
        if (enrollMode == 2) {
            initDetailInput();
        } else if (enrollMode == 3) {
            initCategorySelect();
        }

        btnFinish.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                submit();
            }
        });
        skip.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // Type 2 asks for confirmation through SkipConfirmDialog, whose cancel broadcast
                // runs onSkip; type 1 skips at once.
                if(type == 2){
                    mContextDelegate.showDialog(SkipConfirmDialog.class);
                }else{
                    onSkip();
                }

            }
        });

        // Detail input starts only after both click listeners are attached.
        if (enrollMode == 2) {
            startDetailInput();
        }
    }

    /**
     * Shows the loading dialog, then fetches in the background. In mode 3 with a saved chain,
     * positionList[0] is the root list and positionList[i+1] holds the children of
     * lastPositionInfo[i]. A chain of two entries therefore makes three list requests.
     */
    private void loadPositions() {
        mContextDelegate.showDialog(BaseActivity.LoadingDataDialog.class);
        new AsyncTask<Void, Void, Boolean>() {
            List<JamEnrollPositionMeta> rootPositions;
            List<List<JamEnrollPositionMeta>> positionList = new ArrayList<List<JamEnrollPositionMeta>>();

            @Override
            protected Boolean doInBackground(Void... params) {
                try {
                    if (lastPositionInfo == null || lastPositionInfo.size() == 0) {
                        // Runs for both modes, so mode 2 can prefill the code field from the
                        // stored position.
                        lastPositionInfo = JamEnrollPositionManager.getInstance().getEnrollPositions(jamId);
                    }
                    if (enrollMode == 3) {
                        // 再分散录入时，要显示多级的菜单，所以每级数据单独加载
                        if (lastPositionInfo != null && lastPositionInfo.size() > 0) {
                            positionList.add(new PositionListRequest(jamId).syncCall(getActivity()));

                            for (JamEnrollPositionMeta meta : lastPositionInfo) {
                                positionList.add(new PositionListRequest(jamId, meta
                                        .getPositionId()).syncCall(getActivity()));
                            }
                        } else {
                            rootPositions = new PositionListRequest(jamId)
                                    .syncCall(getActivity());
                        }
                    }
                    return rootPositions != null || positionList != null;
                } catch (ApiException e) {
                    e.printStackTrace();
                } catch (NetworkException e) {
                    e.printStackTrace();
                }
                // API or network failures end here, and onPostExecute reports them with a toast.
                return false;
            }

            @Override
            protected void onPostExecute(Boolean success) {
                // On failure the loading dialog is closed and no spinners or prefilled code are
                // shown.
                if (!success) {
                    mContextDelegate.dismissDialog(BaseActivity.LoadingDataDialog.class);
                    ToastUtils2.show(getString(R.string.interview_training_get_calendar_fail));
                } else {
                    if (enrollMode == 2) {
                        if (lastPositionInfo == null || lastPositionInfo.size() == 0) {
                            setFinishEnabled(false);
                        } else {
                            // Mode 2 prefills the code field with the first stored position and
                            // enables finishing right away.
                            selectedPosition = lastPositionInfo.get(0);
                            editText.setText(selectedPosition.getPositionIdStr());
                            setFinishEnabled(true);
                        }
                    } else if (enrollMode == 3) {
                        if (lastPositionInfo != null && lastPositionInfo.size() > 0) {

                            int size = positionList.size();
                            // Rebuilds one spinner per level while the stored id is found in that
                            // level's list. Example: chain [A,B] gives lists [root, children(A),
                            // children(B)]. i=0 finds A in root and i=1 finds B in children(A). At
                            // i=2 the chain has no entry, so temp stays null and the loop breaks,
                            // leaving two spinners and selectedPosition B.
                            for (int i = 0; i < size; i++) {
                                List<JamEnrollPositionMeta> positions = positionList.get(i);
                                JamEnrollPositionMeta temp = null;
                                if (lastPositionInfo.size() > i) {
                                    for (JamEnrollPositionMeta p : positions) {
                                        if (p.getPositionId() == lastPositionInfo.get(i)
                                                .getPositionId()) {
                                            temp = p;
                                            break;
                                        }
                                    }
                                }

                                if (temp == null) {
                                    break;
                                }
                                // 显示多级下拉菜单
                                MkdsPositionSpinner spinner = createSpinner(i);
                                spinner.setData(positions);
                                spinner.setSelectedPosition(temp.getPositionId());
                                selectedPosition = temp;
                                spinners.add(spinner);
                                selectContainer.addView(spinner);

                            }

                            // No level matched, so the root list (positionList[0]) is shown fresh
                            // and finishing stays disabled.
                            if (selectedPosition == null) {
                                setFinishEnabled(false);
                                showLevel(0, positionList.get(0));
                            } else {
                                // Finishing is allowed only when the deepest restored position has
                                // no further level.
                                setFinishEnabled(!selectedPosition.isHasMore());
                            }
                        } else {
                            setFinishEnabled(false);
                            showLevel(0, rootPositions);
                        }
                    }
                    // Dismissed here only on success; the failure branch dismisses it itself.
                    mContextDelegate.dismissDialog(BaseActivity.LoadingDataDialog.class);
                }
            };

        }.execute();
    }

    private void submit() {
        switch (enrollMode) {
            case 2:
                // Makes a successful search enroll straight away instead of only showing the found
                // position.
                enrollAfterSearch = true;
                // Only a 13-character code is looked up; any other length is reported as not found
                // without a request.
                if (positionCode.length() == 13) {
                    searchPosition();
                } else {
                    showPositionNotFound();
                }
                break;
            case 3:
                // Mode 3 enrolls with whatever selectedPosition the spinners last set.
                enroll(false);
                break;
            default:
                break;
        }
    }

    private void onSkip() {
        if (isAddPosition) {
            finish();
        } else {
            // Skipping still enrolls; isSkip only suppresses the position update and the position
            // extras in the result.
            enroll(true);
        }

    }

    @Override
    protected void onPositionSelected(final int level, final JamEnrollPositionMeta meta) {
        // selectedPosition changes at once, before any child level has loaded, so enroll would use
        // this meta even if it has more levels.
        selectedPosition = meta;
        if (meta.isHasMore()) {
            // Children already attached to the meta are shown synchronously; otherwise they are
            // fetched for this position id.
            if (meta.getChildren() == null) {
                // 获取下一级菜单
                new AsyncTask<Void, Void, Boolean>() {
                    List<JamEnrollPositionMeta> children;

                    @Override
                    protected Boolean doInBackground(Void... params) {
                        try {
                            children = new PositionListRequest(jamId, meta.getPositionId())
                                    .syncCall(getActivity());
                        } catch (ApiException e) {
                            e.printStackTrace();
                        } catch (NetworkException e) {
                            e.printStackTrace();
                        }
                        return children != null;
                    }

                    @Override
                    protected void onPostExecute(Boolean success) {
                        // A failed fetch shows nothing new, leaving the existing levels as they
                        // were.
                        if (success) {
                            showLevel(level + 1, children);
                            setFinishEnabled(false);
                        }
                    }

                }.execute();
            } else {
                showLevel(level + 1, meta.getChildren());
                setFinishEnabled(false);
            }
        } else {
            // 没有下一级
            clearLevelsAfter(level);
            setFinishEnabled(true);
        }
        // Runs right after the fetch starts, not after the next level is shown.
        onLevelChanged(level + 1);
    }

    @Override
    protected void searchPosition() {
        // 按职位代码查询职位
        cancelSearch();
        // Both a failed request and an unknown code give null, and both are shown as not found.
        loadTask = new AsyncTask<Void, Void, JamEnrollPositionMeta>() {

            @Override
            protected JamEnrollPositionMeta doInBackground(Void... params) {
                try {
                    return JamEnrollPositionManager.getInstance().getPosition(jamId, positionCode);
                } catch (ApiException e) {
                    e.printStackTrace();
                } catch (NetworkException e) {
                    e.printStackTrace();
                }
                return null;
            }

            protected void onPostExecute(JamEnrollPositionMeta result) {

                selectedPosition = result;
                if (selectedPosition == null) {
                    showPositionNotFound();
                } else {
                    showPositionFound();
                    if (enrollAfterSearch) {
                        enroll(false);
                    }
                }
            }
        }.execute();
    }

    @Override
    protected void cancelSearch() {
        if (loadTask != null) {
            // cancel(true) may interrupt the running request, and a cancelled AsyncTask gets no
            // onPostExecute call, so a stale result never overwrites selectedPosition.
            loadTask.cancel(true);
        }
    }

    /**
     * Shows a progress dialog matching the mode. In the background it enrolls first, unless only
     * adding a position. If not skipping and the position id is non-zero, it then updates the
     * position. The returned success covers only the enrollment step; the update outcome is kept
     * in enrollPositionUpdateSuccess.
     */
    private void enroll(final boolean isSkip) {
        if (isAddPosition) {
            mContextDelegate.showDialog(AddPositionDialog.class);
        } else {
            mContextDelegate.showDialog(EnrollDialog.class);
        }
        new AsyncTask<Void, Void, Boolean>() {

            int errorCode = 0;
            boolean enrollPositionUpdateSuccess = false;

            @Override
            protected Boolean doInBackground(Void... params) {
                boolean success = false;
                if (!isAddPosition) {
                    try {
                        new EnrollRequest2(jamId).syncCall(getActivity());
                        success = true;
                    } catch (ApiStatusException e) {
                        // The HTTP-style status is kept for the toast choice; any other exception
                        // leaves errorCode at 0, which maps to the generic failure message.
                        errorCode = e.getStatusCode();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    success = true;
                }
                if (success && !isSkip) {
                    long positionId = selectedPosition.getPositionId();
                    // Id 0 means no real position is chosen, so no update request is sent.
                    if (positionId != 0) {
                        try {
                            EnrollPositionUpdateRequest request = new EnrollPositionUpdateRequest(
                                    jamId, positionId);
                            request.syncCall(getActivity());
                            enrollPositionUpdateSuccess = true;
                        } catch (ApiStatusException e) {
                            e.printStackTrace();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
                return success;
            }

            @Override
            protected void onPostExecute(Boolean result) {
                if (isAddPosition) {
                    mContextDelegate.dismissDialog(AddPositionDialog.class);
                } else {
                    mContextDelegate.dismissDialog(EnrollDialog.class);
                }

                if (!result) {
                    // 403 maps to the expired message, 404 to the not-exists message, and anything
                    // else, including 0, to the general failure.
                    if (errorCode == 403) {
                        Toast.makeText(
                                getBaseContext(),
                                getString(R.string.mkds_enroll_fail_expired), Toast.LENGTH_SHORT)
                                .show();
                    } else if (errorCode == 404) {
                        Toast.makeText(
                                getBaseContext(),
                                getString(R.string.mkds_enroll_fail_not_exists),
                                Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(getBaseContext(),
                                getString(R.string.mkds_enroll_fail), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    // The enrollment worked but the position update did not, so the user is warned
                    // while the screen still returns a successful result.
                    if (!enrollPositionUpdateSuccess && !isSkip
                            && selectedPosition.getPositionId() != 0) {
                        Toast.makeText(
                                getBaseContext(),
                                getString(R.string.mkds_enroll_position_update_failed),
                                Toast.LENGTH_SHORT).show();
                    }

                    EnrollStateManager.getInstance().invalidate();

                    // The result always has enroll_result 1 and jam_id; position details are added
                    // only when not skipping.
                    Intent intent = new Intent();
                    intent.putExtra("enroll_result", 1);
                    intent.putExtra("jam_id", jamId);
                    if (!isSkip) {
                        if (enrollMode == 2) {
                            intent.putExtra("position_id", selectedPosition.getPositionId());
                            intent.putExtra("position_id_str",
                                    selectedPosition.getPositionId() == 0 ? "" : selectedPosition.getPositionIdStr());
                            intent.putExtra("position_name",
                                    selectedPosition.getPositionId() == 0 ? "" : selectedPosition.getPositionName());
                        } else if (enrollMode == 3) {
                            JamEnrollPosition meta = new JamEnrollPosition();
                            List<JamEnrollPositionMeta> metas = new ArrayList<JamEnrollPositionMeta>();
                            JamEnrollPositionMeta selected;
                            JamEnrollPositionMeta temp;
                            // Copies only id and name from each spinner's current choice, in level
                            // order, and leaves out spinners with nothing selected.
                            for (MkdsPositionSpinner spinner : spinners) {
                                temp = new JamEnrollPositionMeta();
                                selected = spinner.getSelectedPosition();
                                if (selected != null) {
                                    temp.setPositionId(selected.getPositionId());
                                    temp.setPositionName(selected.getPositionName());
                                    metas.add(temp);
                                }
                            }
                            meta.setMetas(metas);
                            intent.putExtra("position_meta", meta);
                        }
                    }

                    // Reached only on success; on failure the screen stays open so the user can
                    // try again.
                    setResult(RESULT_OK, intent);

                    finish();
                }
            }

        }.execute();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_mkds_position_select;
    }

    /**
     * Progress dialog shown while the normal enrollment runs.
     */
    public static class EnrollDialog extends FbProgressDialogFragment {
        @Override
        protected String getMessage() {
            return getString(R.string.mkds_dialog_enroll);
        }
    }

    /**
     * Progress dialog shown while a position is added to an existing enrollment.
     */
    public static class AddPositionDialog extends FbProgressDialogFragment {
        @Override
        protected String getMessage() {
            return getString(R.string.mkds_dialog_add_position);
        }
    }

    /**
     * Confirms a skip for type 2 launches; the negative button carries the skip label, and the
     * positive button only defers to the superclass.
     */
    public static class SkipConfirmDialog extends FbAlertDialogFragment {
        @Override
        protected CharSequence getNegativeButtonLabel() {
            return getNegativeText();
        }

        @Override
        protected CharSequence getPositiveButtonLabel() {
            return getPositiveText();
        }

        @Override
        protected String getTitle() {
            return getString(R.string.forecast_skip_tip);
        }

        protected String getPositiveText() {
            return getString(R.string.forecast_skip_cancel);
        }

        @Override
        protected void onPositiveButtonClick() {
            super.onPositiveButtonClick();
        }

        protected String getNegativeText() {
            return getString(R.string.mkds_skip);
        }
    }
}
