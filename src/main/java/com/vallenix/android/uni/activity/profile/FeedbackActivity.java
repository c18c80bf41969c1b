/*
 * Collects feedback text, an optional contact and attached images, and submits them through
 * FeedbackSubmitApi. Images are added from a picker result (request code 7) or a gallery result
 * (request code 8). UploadImageManager holds and uploads them, and its listener disables the
 * submit button while any upload runs. A local "network.status.change" broadcast with a true
 * status resumes uploads. Pressing back with text or images present opens
 * FeedbackExitWarningDialog, and a button broadcast from that dialog finishes the activity.
 */
package com.vallenix.android.uni.activity.profile;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vallenix.android.base.activity.BaseActivity;
import com.vallenix.android.common.annotation.ViewId;
import com.vallenix.android.common.fragment.dialog.FbAlertDialogFragment;
import com.vallenix.android.common.fragment.dialog.FbProgressDialogFragment;
import com.vallenix.android.common.ui.TouchScrollView;
import com.vallenix.android.it.R;
import com.vallenix.android.uni.activity.addon.ImageGalleryActivity;
import com.vallenix.android.uni.ui.image.UploadImageView;

import unnamed.AppConfig;
import unnamed.Analytics;
import unnamed.ApiException;
import unnamed.BroadcastConfig;
import unnamed.BroadcastIntentHelper;
import unnamed.DataParseException;
import unnamed.FeedbackSubmitApi;
import unnamed.GsonHolder;
import unnamed.Navigator;
import unnamed.StringUtils2;
import unnamed.TextFilterUtils;
import unnamed.ToastUtils2;
import unnamed.UploadImageManager;
import unnamed.UploadStorageHelper;

public class FeedbackActivity extends BaseActivity {
	@ViewId(R.id.view_touch_scroll)
	private TouchScrollView scrollView;
	@ViewId(R.id.edit_feedback)
	private EditText feedbackView;
	@ViewId(R.id.edit_contact)
	private EditText contactView;
	@ViewId(R.id.container_image)
	private LinearLayout imageContainer;
	private UploadImageManager imageManager;
	@ViewId(R.id.btn_select_photo)
	private TextView selectPhotoView;
	@ViewId(R.id.btn_feedback)
	private Button feedbackBtn;

	// Lets touches on the feedback input reach it instead of the scroll view
	private TouchScrollView.TouchFilter feedbackTouchFilter = new TouchScrollView.TouchFilter() {

		@Override
		public boolean isTouchOnTarget(MotionEvent ev) {
			// getLocationOnScreen gives screen coordinates, so they are compared with the raw
			// event coordinates, which are also screen-based. Example: view at (40, 300), 600 wide
			// and 200 high; a touch at raw (100, 450) is inside.
			feedbackView.getLocationOnScreen(feedbackLocation);
			return ev.getRawX() >= feedbackLocation[0]
					&& ev.getRawX() <= feedbackLocation[0] + feedbackView.getWidth()
					&& ev.getRawY() >= feedbackLocation[1]
					&& ev.getRawY() <= feedbackLocation[1] + feedbackView.getHeight();
		}
	};
	/**
	 * Written by each isTouchOnTarget call before it is read; it is reused, not allocated per
	 * touch.
	 */
	private int[] feedbackLocation = new int[2];
	/**
	 * Any change to the image list or to one image's upload state re-checks whether the submit
	 * button may be enabled.
	 */
	private UploadImageManager.UploadListener imageListener = new UploadImageManager.UploadListener() {

		@Override
		public void onImageListChanged() {
			refreshSubmitButton();
		}

		@Override
		public void onImageStateChanged() {
			refreshSubmitButton();
		}
	};
	private BroadcastReceiver networkStatusReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("network.status.change")) {
				// A missing extra counts as false, so uploads resume only on an explicit true
				// status.
				boolean netStatus = intent.getBooleanExtra("network_status", false);
				if (netStatus) {
					imageManager.resumeUploads();
				}
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		feedbackTouchFilter.attachTo(scrollView);
		// The manager needs imageContainer, so it is built after super.onCreate; the listener is
		// attached only after the manager exists.
		imageManager = new UploadImageManager(this, imageContainer, UploadStorageHelper.getDefault());
		imageListener.attach(imageManager);

		selectPhotoView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Analytics.getInstance().onEvent(getActivity(), "fb_my_problem_add_picture");
				// The limit is checked before opening the picker, so a full container never opens
				// it.
				if (canAddMoreImages()) {
					Navigator.toSelectImage(FeedbackActivity.this);
				}
			}
		});

		feedbackBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Analytics.getInstance().onEvent(getActivity(), "fb_my_problem_submit");
				String content = feedbackView.getText().toString();
				// Image ids are joined with commas, e.g. ids 11 and 12 give "11,12"; with no
				// images the string is empty.
				StringBuilder idList = new StringBuilder();
				for (int i = 0; i < imageManager.getImageCount(); ++i) {
					if (i != 0) {
						idList.append(",");
					}
					idList.append(imageManager.getImageView(i).getImageId());
				}
				String ids = idList.toString();
				String contact = contactView.getText().toString();

				// Checks run in this order: blank text, then trimmed length over 500, then the
				// text filter. Filtered text is dropped with no toast; e.g. 501 trimmed characters
				// only shows the too-long toast.
				if (StringUtils2.isBlank(content)) {
					ToastUtils2.show(com.live.puzzle.R.string.tip_feedback_empty);
				} else if (content.trim().length() > 500) {
					ToastUtils2.show(getString(R.string.tip_feedback_content_too_long, 500));
				} else if (TextFilterUtils.isFiltered(content)) {
					// filtered content is not submitted
				} else {

					int userId = AppConfig.getInstance().getUserId();
					String sessKey = AppConfig.getInstance().getSessKey();
					// Failure shows a toast and keeps the screen open so the user can retry;
					// success finishes the activity. SubmitFeedbackDialog is the loading dialog
					// shown during the call.
					FeedbackSubmitApi feedbackSubmit = new FeedbackSubmitApi(content,
							ids, contact, userId, sessKey) {
						@Override
						public void onFailed(ApiException ex) {
							ToastUtils2.show(com.live.puzzle.R.string.submit_failed);
						}

						@Override
						public void onSuccess(Void entity) {
							ToastUtils2.show(com.live.puzzle.R.string.tip_feedback_submit_done);
							finish();
						}

						@Override
						protected Class<? extends FbProgressDialogFragment> getLoadingDialogClass() {
							return SubmitFeedbackDialog.class;
						}
					};
					feedbackSubmit.call(getActivity());
				}
			}
		});

		registerNetworkReceiver();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Unregisters through the same LocalBroadcastManager used in registerNetworkReceiver,
		// pairing with the registration in onCreate.
		LocalBroadcastManager.getInstance(getBaseContext()).unregisterReceiver(networkStatusReceiver);
	}

	private void registerNetworkReceiver() {
		IntentFilter filter = new IntentFilter("network.status.change");
		LocalBroadcastManager.getInstance(getBaseContext()).registerReceiver(networkStatusReceiver, filter);
	}

	private boolean canAddMoreImages() {
		// Counts the views in the image container, so images from either source count toward the
		// limit of 4.
		boolean ok = imageContainer.getChildCount() < 4;
		if (!ok) {
			ToastUtils2.show(getString(R.string.tip_feedback_image_too_many,
					4));
		}
		return ok;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == RESULT_OK) {
			// Code 7 returns a single image URI whose upload starts at once. Code 8 returns
			// gallery JSON; a parse failure leaves the current images untouched.
			if (requestCode == 7) {
				UploadImageView view = createImageFromUri(data.getData());
				imageManager.uploadImage(view);

			} else if (requestCode == 8) {
				try {
					ImageGalleryActivity.ImageGalleryData imageData = GsonHolder.fromJson(
							data.getStringExtra("image_gallery_data"),
							ImageGalleryActivity.ImageGalleryData.class);
					addImagesFromGallery(imageData);
				} catch (DataParseException e) {
					// ignore invalid data
				}
			}
		}
		// Super runs for every result, including non-OK ones.
		super.onActivityResult(requestCode, resultCode, data);
	}

	private UploadImageView createImageFromUri(Uri uri) {
		int size = UploadImageManager.getImageSize();
		UploadImageView view = imageManager.createImageView(size, size);
		// Decodes at twice the displayed size, e.g. size 100 shows at 100x100 from a 200x200
		// decode.
		view.loadUri(uri.toString(), size * 2, size * 2);
		return view;
	}

	private void addImagesFromGallery(ImageGalleryActivity.ImageGalleryData data) {
		// A gallery result replaces all current images rather than adding to them.
		imageManager.removeAllImages();
		for (int i = 0; i < data.getCount(); ++i) {
			createImageFromGalleryItem(data.getItem(i));
		}
	}

	private UploadImageView createImageFromGalleryItem(ImageGalleryActivity.ImageGalleryItem item) {
		int size = UploadImageManager.getImageSize();
		UploadImageView view = imageManager.createImageView(size, size);
		view.bindItem(item, size, size);
		return view;
	}

	@Override
	public BroadcastConfig onCreateBroadcastConfig() {
		// Subscribes this activity to dialog button clicks so onBroadcast can react to the exit
		// warning.
		return super.onCreateBroadcastConfig()
				.addConfig("DIALOG_BUTTON_CLICKED", this);
	}

	@Override
	public void onBroadcast(Intent intent) {
		if (intent.getAction().equals("DIALOG_BUTTON_CLICKED")) {
			// Only clicks from FeedbackExitWarningDialog finish the screen; all other broadcasts
			// go on to super.
			if (new BroadcastIntentHelper(intent)
					.matchDialog(getActivity(), FeedbackExitWarningDialog.class)) {
				finish();
				return;
			}
		}
		super.onBroadcast(intent);
	}

	@Override
	public void onBackPressed() {
		// Text or at least one image counts as unsaved; the contact field alone does not.
		if (hasUnsavedFeedback()) {
			mContextDelegate.showDialog(FeedbackExitWarningDialog.class);
			return;
		}
		super.onBackPressed();
	}

	private boolean hasUnsavedFeedback() {
		return StringUtils2.isNotBlank(feedbackView.getText().toString())
				|| imageContainer.getChildCount() > 0;
	}

	@Override
	protected int getLayoutId() {
		return R.layout.profile_activity_feedback;
	}

	private void refreshSubmitButton() {
		// Enabled exactly when the manager reports no upload in progress.
		feedbackBtn.setEnabled(!imageManager.isUploading());
	}

	public static class SubmitFeedbackDialog extends FbProgressDialogFragment {
		@Override
		protected String getProgressMessage() {
			return getResources().getString(com.live.puzzle.R.string.submitting);
		}
	}

	/**
	 * Exit confirmation whose message and positive label are fixed strings: "not submit the
	 * feedback you worked hard on?" and "don't submit".
	 */
	public static class FeedbackExitWarningDialog extends FbAlertDialogFragment {

		@Override
		protected CharSequence getMessage() {
			return getDiscardMessage();
		}

		@Override
		protected CharSequence getPositiveButtonLabel() {
			return getDiscardButtonLabel();
		}

		protected String getDiscardMessage() {
			return "辛苦写的反馈不提交？";
		}

		protected String getDiscardButtonLabel() {
			return "不提交";
		}
	}
}
