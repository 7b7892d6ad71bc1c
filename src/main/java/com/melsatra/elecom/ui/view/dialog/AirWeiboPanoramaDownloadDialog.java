/*
 * Downloads the panorama image linked from a Weibo URL, passed in the arguments, in two
 * asynchronous steps connected by EventBus. onCreateView asks AirNetworkManager for a download URL
 * under a fresh event id. onAirGetWeiboPanoramaUrlEvent handles that reply and, when it holds a
 * URL, starts a file download under a second event id. onAirDownloadDailyResultEvent then
 * refreshes the gallery and shows success, or either step ends in the failure state. mEventId is
 * the shared key between the steps, and each handler drops events that carry another id. The
 * dialog registers with EventBus in show and unregisters in dismiss, so it has to be opened
 * through show to get results.
 */
package com.melsatra.elecom.ui.view.dialog;

import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melsatra.elecom.R;
import com.melsatra.elecom.analytics.ARVAnalytics;
import com.melsatra.elecom.analytics.AnalyticsEvent;
import com.melsatra.elecom.app.AirApplication;
import com.melsatra.elecom.event.AirDownloadDailyResultEvent;
import com.melsatra.elecom.event.AirGetWeiboPanoramaUrlEvent;
import com.melsatra.elecom.event.RefreshGalleryEvent;
import com.melsatra.elecom.log.Logger;
import com.melsatra.elecom.service.AirDownloadManager;
import com.melsatra.elecom.service.AirNetworkManager;
import com.melsatra.elecom.service.DownloadDailyParams;
import com.melsatra.elecom.service.work.LocalWorkStorage;
import com.melsatra.elecom.ui.view.CircularProgress;
import com.melsatra.elecom.util.AppConstants;
import com.melsatra.elecom.util.StrKit;
import com.melsatra.elecom.util.SystemUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class AirWeiboPanoramaDownloadDialog extends AirBaseDialog {
    private static final Logger sLogger = Logger.getLogger(AirWeiboPanoramaDownloadDialog.class);

    private LinearLayout mDialogContent;
    private ImageView mImageViewIcon;
    private TextView mTextViewTitle;
    private TextView mTextViewDescription;
    private CircularProgress mCircularProgress;
    private Button mButtonConfirm;

    private Status mStatus;
    /**
     * Id of the request whose result is awaited. It is replaced when the URL lookup hands over to
     * the file download.
     */
    private int mEventId;
    /**
     * Shown in the failure title. It is set to the event's code, which is 0 on success.
     */
    private int mErrorCode;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Get view
        mDialogContent = (LinearLayout) inflater.inflate(R.layout.dialog_weibo_panorama_download, container, false);
        mImageViewIcon = mDialogContent.findViewById(R.id.dialog_weibo_panorama_download_icon);
        mTextViewTitle = mDialogContent.findViewById(R.id.dialog_weibo_panorama_download_title);
        mTextViewDescription = mDialogContent.findViewById(R.id.dialog_weibo_panorama_download_description);
        mCircularProgress = mDialogContent.findViewById(R.id.dialog_weibo_panorama_download_loading);
        mButtonConfirm = mDialogContent.findViewById(R.id.dialog_weibo_panorama_download_confirm);
        // The single button's meaning depends on the state: cancel the download, close after a
        // failure, or close both dialog and activity after success.
        mButtonConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (mStatus) {
                    case DOWNLOADING:
                        // Until the URL reply arrives, mEventId still holds the lookup's id, so
                        // that id is the one passed here. dismiss then unregisters, so later
                        // results are no longer delivered.
                        AirDownloadManager.getInstance().stopDownloadDaily(mEventId);
                        dismiss();
                        break;

                    case DOWNLOAD_FAIL:
                        dismiss();
                        break;

                    case DOWNLOAD_SUCCESS:
                        // On success, the button closes the dialog and the host activity.
                        dismiss();
                        getActivity().finish();
                        break;
                }
            }
        });

        // Start download
        startDownload();

        // Init UI
        setCancelable(false);
        // The dialog is made non-cancelable just above, so the button is the only way to close it.
        mStatus = Status.DOWNLOADING;
        updateUI();

        return mDialogContent;
    }

    /**
     * Needs arguments holding the WEIBO_URL_FOR_PANORAMA_DOWNLOAD key. The event id fetched here
     * tags the request, so its reply can be matched in onAirGetWeiboPanoramaUrlEvent.
     */
    private void startDownload() {
        // Start get url
        mEventId = AirApplication.getInstance().getEventId();
        AirNetworkManager.getInstance().getWeiboPanoramaDownloadUrlByWeiboUrl(
                mEventId,
                getArguments().getString(AppConstants.Key.WEIBO_URL_FOR_PANORAMA_DOWNLOAD));
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        // The guard avoids registering twice, which EventBus rejects with an exception.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // Registration happens before the dialog is shown, so the subscriber is in place before
        // onCreateView sends the URL request.
        super.show(manager, tag);
    }

    @Override
    public void dismiss() {
        super.dismiss();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    private void updateUI() {
        switch (mStatus) {
            case DOWNLOADING: {
                mImageViewIcon.setImageResource(R.mipmap.ic_com);
                mTextViewTitle.setText(R.string.weibo_panorama_dialog_title_downloading);
                mTextViewDescription.setText("");
                mTextViewDescription.setVisibility(View.GONE);
                mCircularProgress.setVisibility(View.VISIBLE);
                mButtonConfirm.setText(R.string.weibo_panorama_dialog_button_cancel);
                break;
            }

            case DOWNLOAD_FAIL: {
                mImageViewIcon.setImageResource(R.mipmap.all_ic_error);
                // -10041: the download url was returned as null
                if (mErrorCode == AppConstants.ErrorCode.GET_WEIBO_PANORAMA_URL_BY_WEIBO_URL_SUCCESS_BUT_NULL) {
                    mTextViewTitle.setText(
                            StrKit.getString(R.string.weibo_panorama_dialog_title_download_fail_for_download_url_null));
                } else {
                    mTextViewTitle.setText(
                            StrKit.getString(R.string.weibo_panorama_dialog_title_download_fail) +
                                    "(" + mErrorCode + ")");
                }
                mTextViewDescription.setText("");
                mTextViewDescription.setVisibility(View.GONE);
                mCircularProgress.setVisibility(View.GONE);
                mButtonConfirm.setText(R.string.weibo_panorama_dialog_button_confirm);
                break;
            }

            case DOWNLOAD_SUCCESS: {
                mImageViewIcon.setImageResource(R.mipmap.all_ic_success);
                mTextViewTitle.setText(R.string.weibo_panorama_dialog_title_download_success);
                mTextViewDescription.setText(R.string.weibo_panorama_dialog_description_download_success);
                mTextViewDescription.setVisibility(View.VISIBLE);
                mCircularProgress.setVisibility(View.GONE);
                mButtonConfirm.setText(R.string.weibo_panorama_dialog_button_view);
                // Counted only when updateUI runs in the success state, which happens once per
                // successful download.
                ARVAnalytics.count(AirApplication.getInstance(),
                        AnalyticsEvent.ALBUM_PAGE_CLICK_DOWNLOAD_WEIBO_PANO_PHOTO_SUCCESS);
                break;
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAirGetWeiboPanoramaUrlEvent(final AirGetWeiboPanoramaUrlEvent event) {
        // Replies tagged with any other id, including ones from earlier requests, are ignored.
        if (mEventId != event.getEventId()) {
            return;
        }

        // Handle get result
        if (event.getErrorCode() == 0) {
            String url = event.getWeiboPanoramaUrl();
            if (url == null) {
                // Update UI
                sLogger.d("get weibo panorama image download link success, but link is null");
                // A reply with code 0 but no URL is treated as a failure. The special error code
                // lets updateUI pick its dedicated message.
                mStatus = Status.DOWNLOAD_FAIL;
                mErrorCode = AppConstants.ErrorCode.GET_WEIBO_PANORAMA_URL_BY_WEIBO_URL_SUCCESS_BUT_NULL;
                updateUI();
            } else {
                // Start download weibo panorama image
                sLogger.d("get weibo panorama image download link success, link is " + event.getWeiboPanoramaUrl());
                DownloadDailyParams downloadDailyParams = new DownloadDailyParams();
                downloadDailyParams.mUris = new Uri[] { Uri.parse(event.getWeiboPanoramaUrl()) };
                // The target is the current storage path plus the gallery directory plus
                // "SINA_IMG_", a timestamp string and ".jpg". It is the only entry, matching the
                // single URI above.
                downloadDailyParams.mFilePaths = new String[] {
                        SystemUtils.getCurrentStoragePath() + AppConstants.Constants.DIR_MAIN_GALLERY +
                                "SINA_IMG_" + LocalWorkStorage.getTimestampFormatStr() +
                                ".jpg"
                };

                // A new id tags the download. From now on, late replies still carrying the lookup
                // id fail the check in both handlers. The status stays DOWNLOADING.
                mEventId = AirApplication.getInstance().getEventId();
                AirDownloadManager.getInstance().startDownloadDaily(mEventId, downloadDailyParams);
            }

        } else {
            // Update UI
            sLogger.d("get weibo panorama image download link fail");
            mStatus = Status.DOWNLOAD_FAIL;
            mErrorCode = event.getErrorCode();
            updateUI();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAirDownloadDailyResultEvent(final AirDownloadDailyResultEvent event) {
        // Matched against the id set when the download was started in
        // onAirGetWeiboPanoramaUrlEvent.
        if (mEventId != event.getEventId()) {
            return;
        }

        // Handle download result
        if (event.getErrorCode() == 0) {
            // Update UI
            sLogger.d("download weibo panorama image success");
            // The gallery is told to refresh, and the saved file is handed to the media scanner.
            // The file is picked by the event's item index from the paths array built for this
            // download.
            EventBus.getDefault().post(new RefreshGalleryEvent());
            SystemUtils.mediaCenterScanFile(event.getDownloadDailyParams().mFilePaths[event.getItemIndex()]);
            mStatus = Status.DOWNLOAD_SUCCESS;
            mErrorCode = event.getErrorCode();
            updateUI();
        } else {
            // Update UI
            sLogger.d("download weibo panorama image fail");
            // A failed download uses the same failure layout as a failed URL lookup, with the
            // download's error code in the title.
            mStatus = Status.DOWNLOAD_FAIL;
            mErrorCode = event.getErrorCode();
            updateUI();
        }
    }

    private enum Status {DOWNLOADING, DOWNLOAD_SUCCESS, DOWNLOAD_FAIL}
}
