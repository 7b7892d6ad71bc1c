/*
 * Lets the user choose a target, a share type and its options for the work held by
 * SharePostManager, then runs the share as a chain driven by events. The chain is export, then
 * either an upload-key request followed by upload or a direct upload, then the target's share
 * call. Each step is started with mEventId, and each result handler acts only while mRunning is
 * set and the event carries that same id, so results from a stopped or earlier run are ignored.
 * Tapping another target first starts a login, matched by mLoginEventId, and the target switches
 * only when that login succeeds. The share-to row opens a Facebook or Weibo destination picker,
 * whose choices come back as an activity result or as EventBus posts.
 */
package com.melsatra.elecom.ui.share;

import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.melsatra.elecom.R;
import com.melsatra.elecom.app.AppValue;
import com.melsatra.elecom.event.AirLoginEvent;
import com.melsatra.elecom.event.AirShareCheckAliyunResultEvent;
import com.melsatra.elecom.event.AirShareRequestUploadKeyResultEvent;
import com.melsatra.elecom.event.AirShareTargetExportResultEvent;
import com.melsatra.elecom.event.AirShareTargetOverAllProgressEvent;
import com.melsatra.elecom.event.AirShareTargetShareResultEvent;
import com.melsatra.elecom.event.AirShareTargetUploadResultEvent;
import com.melsatra.elecom.model.fb.FbShareInfo;
import com.melsatra.elecom.model.fb.Page;
import com.melsatra.elecom.model.fb.TimeLine;
import com.melsatra.elecom.model.local.LocalWork;
import com.melsatra.elecom.model.share.ShareFileInfo;
import com.melsatra.elecom.service.AirExportManager;
import com.melsatra.elecom.service.AirShareManager;
import com.melsatra.elecom.service.share.ExportParams;
import com.melsatra.elecom.service.share.ExtraParam;
import com.melsatra.elecom.service.share.ShareEditExtra;
import com.melsatra.elecom.service.share.ShareEditType;
import com.melsatra.elecom.service.share.ShareParams;
import com.melsatra.elecom.service.share.SharePostManager;
import com.melsatra.elecom.service.share.ShareTemplateAnimation;
import com.melsatra.elecom.service.share.ShareType;
import com.melsatra.elecom.service.share.export.TemplateAnimation;
import com.melsatra.elecom.service.share.target.ShareTarget;
import com.melsatra.elecom.ui.base.BaseActivity;
import com.melsatra.elecom.ui.base.LayoutId;
import com.melsatra.elecom.ui.capture.ShareToActivity;
import com.melsatra.elecom.util.AppConstants;
import com.melsatra.insta360.export.exporter.ARComposerConfig;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.rajawali3d.math.Quaternion;

import java.util.ArrayList;
import java.util.List;

/**
 * Edits and runs the share of one work (SharePostManager's work and target): the share type tabs,
 * the target's extra rows, the upload/recommend choices and the target, then export → [upload key →
 * upload] → share, with progress. Ends with result 1000 and "share_result_toast".
 */
@LayoutId(R.layout.activity_share_edit)
public class ShareEditActivity extends BaseActivity {
    /**
     * Returned as the result code on success, in place of RESULT_OK, together with the toast text.
     */
    public static final int RESULT_SHARE_SUCCESS = 1000;
    /**
     * onActivityResult refreshes the share-to text when either of these two picker request codes
     * comes back.
     */
    public static final int REQUEST_SHARE_TO_WEIBO = 1007;
    public static final int REQUEST_SHARE_TO_FACEBOOK = 1008;

    private LocalWork mWork;
    private ShareTarget mTarget;
    private SharePostManager mSharePostManager;
    private List<ShareType> mShareTypes = new ArrayList<>();
    private ShareType mShareType;
    /**
     * Defaults to the first template; buildTemplateList marks the matching entry as selected.
     */
    private ShareTemplateAnimation mTemplateAnimation = ShareTemplateAnimation.values()[0];
    /**
     * The Facebook destination, kept across visits to the picker; buildShareParams hands this same
     * object to ShareParams.
     */
    private FbShareInfo mFbShareInfo = new FbShareInfo();

    /**
     * The target whose login is in progress; it is set between a target tap and the matching login
     * event.
     */
    private ShareTarget mLoginTarget;
    private int mLoginEventId;
    /**
     * The id of the current share run, used for every step of the chain and for stopping it.
     */
    private int mEventId;
    /**
     * True from startShare until success, failure or back. While it is set, a second start and
     * target changes are blocked.
     */
    private boolean mRunning;
    /**
     * The parameters of the running share; the result handlers add upload storage and item to it
     * before the next step.
     */
    private ShareParams mShareParams;

    private TextView mTitleView;
    private LinearLayout mTabs;
    private TextView mTypeDescription;
    private LinearLayout mTemplateRow;
    private LinearLayout mTemplateList;
    private View mDescriptionRow;
    private EditText mDescription;
    private TextView mShareTo;
    private CheckBox mUpload;
    private CheckBox mRecommend;
    private LinearLayout mTargets;
    private ProgressBar mProgress;
    private TextView mProgressText;
    private Button mConfirm;

    @Override
    protected void initUI() {
        mTitleView = findViewById(R.id.share_edit_title);
        mTabs = findViewById(R.id.share_edit_tabs);
        mTypeDescription = findViewById(R.id.share_edit_type_description);
        mTemplateRow = findViewById(R.id.share_edit_template_row);
        mTemplateList = findViewById(R.id.share_edit_template_list);
        mDescriptionRow = findViewById(R.id.share_edit_description_row);
        mDescription = findViewById(R.id.share_edit_description);
        mShareTo = findViewById(R.id.share_edit_share_to);
        mUpload = findViewById(R.id.share_edit_upload);
        mRecommend = findViewById(R.id.share_edit_recommend);
        mTargets = findViewById(R.id.share_edit_targets);
        mProgress = findViewById(R.id.share_edit_progress);
        mProgressText = findViewById(R.id.share_edit_progress_text);
        mConfirm = findViewById(R.id.share_edit_confirm);

        findViewById(R.id.share_edit_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        mShareTo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openShareTo();
            }
        });
        mConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startShare();
            }
        });
        ((TextView) findViewById(R.id.share_edit_template_title)).setText(ShareEditExtra.Animation.getTitle());
        ((TextView) findViewById(R.id.share_edit_description_title)).setText(ShareEditExtra.Description.getTitle());
        // Both check boxes restore the user's last choice, with upload defaulting to on and
        // recommend to off; startShare saves them again.
        mUpload.setChecked(AppValue.getAsBoolean(AppConstants.Key.UPLOAD_TO_SERVER_CHECKBOX, true));
        mRecommend.setChecked(AppValue.getAsBoolean(AppConstants.Key.RECOMMEND_CHECKBOX, false));
    }

    @Override
    protected void initData() {
        mSharePostManager = SharePostManager.getInstance();
        // Without a work from SharePostManager there is nothing to edit, so the screen closes at
        // once.
        if (mSharePostManager == null || mSharePostManager.getWork() == null) {
            finish();
            return;
        }
        mWork = mSharePostManager.getWork();
        // Falls back to the Local target when no target was chosen beforehand.
        mTarget = mSharePostManager.getShareTarget() != null ? mSharePostManager.getShareTarget()
                : AirShareManager.getInstance().getTargetForLocal();
        // The targets are built before selectTarget so that it can mark the matching row as
        // selected.
        buildTemplateList();
        buildTargetList();
        selectTarget(mTarget);
    }

    // ------------------------------------------------------------------ choices

    private boolean isLocal() {
        // Compared by identity with the manager's Local target.
        return mTarget == AirShareManager.getInstance().getTargetForLocal();
    }

    private void selectTarget(ShareTarget target) {
        mTarget = target;
        // The choice is also written back to SharePostManager.
        mSharePostManager.setShareTarget(target);
        mTitleView.setText(target.getName());
        for (int i = 0; i < mTargets.getChildCount(); i++) {
            View child = mTargets.getChildAt(i);
            // buildTargetList tags each child with its ShareTarget, so this identity match selects
            // only the chosen row.
            child.setSelected(child.getTag() == target);
        }
        // The available share types depend on the target and on whether the work is a photo, so
        // the tabs are rebuilt from them each time.
        mShareTypes = target.getShareTypeTypes(mWork.isPhoto());
        mTabs.removeAllViews();
        for (final ShareType type : mShareTypes) {
            TextView tab = (TextView) getLayoutInflater().inflate(R.layout.item_share_edit_tab, mTabs, false);
            tab.setText(getEditType(type).getTitle());
            tab.setTag(type);
            tab.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectShareType(type);
                }
            });
            mTabs.addView(tab);
        }
        // Keeps the current type if the new target offers it, otherwise takes the first offered
        // type. If none is offered it passes null, which disables confirm and hides every extra
        // row.
        selectShareType(mShareTypes.contains(mShareType) ? mShareType : (mShareTypes.isEmpty() ? null : mShareTypes.get(0)));
    }

    private void selectShareType(ShareType type) {
        mShareType = type;
        for (int i = 0; i < mTabs.getChildCount(); i++) {
            View tab = mTabs.getChildAt(i);
            tab.setSelected(tab.getTag() == type);
        }
        mConfirm.setEnabled(type != null);
        // The extra rows shown are the ones the target asks for with this type and kind of work.
        List<ExtraParam> extras = type == null ? new ArrayList<ExtraParam>()
                : mTarget.getExtraParamTypes(type, mWork.isPhoto());
        // The type's description and tip are joined with a line break.
        mTypeDescription.setText(type == null ? "" : getEditType(type).getDescription() + "\n" + getEditType(type).getTip());
        mTemplateRow.setVisibility(extras.contains(ExtraParam.TEMPLATE_ANIMATION) ? View.VISIBLE : View.GONE);
        mDescriptionRow.setVisibility(extras.contains(ExtraParam.DESCRIPTION) ? View.VISIBLE : View.GONE);
        mShareTo.setVisibility(extras.contains(ExtraParam.SHARE_TO) ? View.VISIBLE : View.GONE);
        // Refreshed here because the share-to text depends on whether the current target is
        // Facebook.
        updateShareToText();
        // Only the link way uploads to the server; the export-to-gallery never does.
        boolean link = type == ShareType.PANORAMA360 && !isLocal();
        mUpload.setVisibility(link ? View.VISIBLE : View.GONE);
        mRecommend.setVisibility(link ? View.VISIBLE : View.GONE);
        // Local shows the export label; every other target shows the share label.
        mConfirm.setText(isLocal() ? R.string.share_edit_export : R.string.share);
    }

    /**
     * The title of a share type for this work and target (the Local target has the export titles).
     */
    private ShareEditType getEditType(ShareType type) {
        boolean photo = mWork.isPhoto();
        boolean local = isLocal();
        switch (type) {
            case TEMPLATE_ANIMATION:
                // The template title is the same for photo, video and Local.
                return ShareEditType.TemplateImage;
            case PANORAMA360:
                if (photo) {
                    return local ? ShareEditType.PanoImageExport : ShareEditType.PanoImage;
                }
                return local ? ShareEditType.PanoVideoExport : ShareEditType.PanoVideo;
            // LITTLE_STAR and any other type land here; for a video the wide-angle titles are
            // used.
            case LITTLE_STAR:
            default:
                if (photo) {
                    return local ? ShareEditType.LittleStarImageExport : ShareEditType.LittleStarImage;
                }
                return local ? ShareEditType.WideAngleVideoExport : ShareEditType.WideAngleVideo;
        }
    }

    private void buildTemplateList() {
        mTemplateList.removeAllViews();
        // One entry per ShareTemplateAnimation value, each tagged with its value so the click
        // handler can reselect by identity.
        for (final ShareTemplateAnimation animation : ShareTemplateAnimation.values()) {
            TextView item = (TextView) getLayoutInflater().inflate(R.layout.item_share_edit_tab, mTemplateList, false);
            item.setText(animation.getTitle());
            item.setCompoundDrawablesWithIntrinsicBounds(0, animation.getIcon(), 0, 0);
            item.setTag(animation);
            item.setSelected(animation == mTemplateAnimation);
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only the field and the highlight change here; the choice is read when
                    // buildShareParams runs.
                    mTemplateAnimation = animation;
                    for (int i = 0; i < mTemplateList.getChildCount(); i++) {
                        mTemplateList.getChildAt(i).setSelected(mTemplateList.getChildAt(i).getTag() == animation);
                    }
                }
            });
            mTemplateList.addView(item);
        }
    }

    /**
     * The Local target first, then the installed platforms for this kind of work (once the share
     * targets are ready). Choosing one logs in to it first.
     */
    private void buildTargetList() {
        List<ShareTarget> targets = new ArrayList<>();
        // Local is always first and always present.
        targets.add(AirShareManager.getInstance().getTargetForLocal());
        if (AirShareManager.getInstance().isShareTargetsReady()) {
            List<ShareTarget> platforms = mWork.isPhoto() ? AirShareManager.getInstance().getTargetsForPhoto()
                    : AirShareManager.getInstance().getTargetsForVideo();
            for (ShareTarget target : platforms) {
                // Platforms already in the list are skipped, so no target appears twice.
                if (!targets.contains(target)) {
                    targets.add(target);
                }
            }
        }
        // The current target is appended if the list lacks it, so the selection has a row even
        // before the platform targets are ready.
        if (!targets.contains(mTarget)) {
            targets.add(mTarget);
        }
        mTargets.removeAllViews();
        for (final ShareTarget target : targets) {
            TextView item = (TextView) getLayoutInflater().inflate(R.layout.item_share_edit_tab, mTargets, false);
            item.setText(target.getName());
            item.setCompoundDrawablesWithIntrinsicBounds(0, target.getIconRes(), 0, 0);
            item.setTag(target);
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Ignored while a share runs or for the current target. Otherwise the target
                    // is remembered, its login starts, and the switch waits for onAirLoginEvent.
                    if (!mRunning && target != mTarget) {
                        mLoginTarget = target;
                        // Each tap takes a new id and overwrites mLoginTarget, so only the latest
                        // login attempt can switch the target.
                        mLoginEventId = application.getEventId();
                        target.login(mLoginEventId, ShareEditActivity.this);
                    }
                }
            });
            mTargets.addView(item);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAirLoginEvent(AirLoginEvent event) {
        // Events from older attempts are ignored, and so is any repeat after the first, because
        // mLoginTarget is cleared below.
        if (mLoginTarget == null || event.getEventId() != mLoginEventId) {
            return;
        }
        ShareTarget target = mLoginTarget;
        mLoginTarget = null;
        // On success the target is selected. Error code 2 is dropped silently, and any other code
        // shows a login tip naming the platform.
        if (event.getErrorCode() == 0) {
            selectTarget(target);
        } else if (event.getErrorCode() != 2) {
            toastTop(event.getErrorCode(), getString(R.string.login_tip, event.getPlatform()));
        }
    }

    private boolean isFacebook() {
        return ShareTarget.ID.facebook.equals(mTarget.getId());
    }

    private void openShareTo() {
        // Facebook opens ShareToActivity with the current destination filled in; every other
        // target opens the Weibo visibility picker.
        if (isFacebook()) {
            Intent intent = new Intent(this, ShareToActivity.class);
            intent.putExtra("isShare", true);
            intent.putExtra("shareTo", mFbShareInfo.getShareTo());
            intent.putExtra("privacy", mFbShareInfo.getTimeLine().getPrivacyId());
            // A null page id is sent when no page has been chosen.
            intent.putExtra("page", mFbShareInfo.getPage() == null ? null : mFbShareInfo.getPage().getId());
            startActivityForResult(intent, REQUEST_SHARE_TO_FACEBOOK);
        } else {
            startActivityForResult(new Intent(this, ShareToWeiboAcitivity.class), REQUEST_SHARE_TO_WEIBO);
        }
    }

    private void updateShareToText() {
        String choice;
        if (isFacebook()) {
            // Shows the page name only when share-to is 1 and a page is set; otherwise it shows
            // the timeline's name.
            choice = mFbShareInfo.getShareTo() == 1 && mFbShareInfo.getPage() != null ? mFbShareInfo.getPage().getName()
                    : mFbShareInfo.getTimeLine().getName();
        } else {
            // The stored Weibo visibility value chooses the text: 0, the default, shows the world
            // text, and any other value shows the self text.
            choice = getString(AppValue.getAsInt(AppConstants.Key.SHARE_WEIBO_STATUS_VISIBLE, 0) == 0 ? R.string.privacy_world : R.string.privacy_self);
        }
        // A null choice leaves just the title, with no colon.
        mShareTo.setText(ShareEditExtra.Accessibility.getTitle() + (choice == null ? "" : ": " + choice));
    }

    /**
     * Facebook's destination picker answers by EventBus: a timeline audience ...
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTimeLineChosen(TimeLine timeLine) {
        mFbShareInfo.setTimeLine(timeLine);
        updateShareToText();
    }

    /**
     * ... or a page.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPageChosen(Page page) {
        mFbShareInfo.setPage(page);
        updateShareToText();
    }

    // ------------------------------------------------------------------ the share pipeline

    /**
     * The share parameters of this work as chosen now.
     */
    ShareParams buildShareParams() {
        ShareParams p = new ShareParams();
        p.mShareType = mShareType;
        p.mIsPhoto = mWork.isPhoto();
        p.mFileSourcePath = mWork.getUrl();
        // Until the export is made, the file of the share is the work itself (export names derive
        // from it); startShare then points it at the export.
        p.mFilePath = mWork.getUrl();
        // A hidden description row gives an empty title, even if text was typed while another type
        // was shown.
        p.mTitle = mDescriptionRow.getVisibility() == View.VISIBLE ? mDescription.getText().toString() : "";
        // Recommend counts only when its box is visible, which is only for a panorama on a target
        // other than Local.
        p.isAllowUseAsRecommended = mRecommend.getVisibility() == View.VISIBLE && mRecommend.isChecked();
        p.mGps = mWork.getGps();
        // Bytes are turned into whole megabytes by truncating division; for example, 5,767,168
        // bytes is 5.5 MB and gives 5.
        p.mFileSize = (int) (mWork.getSize() / 1024 / 1024);
        p.mFileDuration = mWork.getDuration();
        // A new Rajawali Quaternion is the identity rotation.
        p.mQuaternion = new Quaternion();
        p.mFbShareInfo = mFbShareInfo;
        p.mWeiboSharePublish = AppValue.getAsInt(AppConstants.Key.SHARE_WEIBO_STATUS_VISIBLE, 0);
        // Little star uses a fixed fov of 135 and distance of 750; every other type gets -1 for
        // both.
        if (mShareType == ShareType.LITTLE_STAR) {
            p.mFov = 135;
            p.mDistance = 750;
        } else {
            p.mFov = -1;
            p.mDistance = -1;
        }
        if (mShareType == ShareType.TEMPLATE_ANIMATION) {
            // The enum constant is looked up by the animation's id, so that id must name a
            // TemplateAnimationType constant or valueOf throws.
            p.mTemplateAnimationType = TemplateAnimation.TemplateAnimationType.valueOf(mTemplateAnimation.getId());
        }
        return p;
    }

    /**
     * Export sizes per file: the main file at the target's height (2:1 panorama, square little
     * star, 16:9 template), thumbnails at the thumbnail size.
     */
    ExportParams buildExportParams(ShareParams p, ShareFileInfo info) {
        ExportParams e = new ExportParams();
        e.mShareType = p.mShareType;
        e.mSourcePath = p.mFileSourcePath;
        e.mFilePaths = info.mFilePaths;
        e.mFileTypes = info.mFileTypes;
        e.mExtraMatrixs = info.mMatrix4s;
        e.mFovs = info.mFovs;
        e.mDistances = info.mDistances;
        e.mFov = p.mFov;
        e.mDistance = p.mDistance;
        e.mTemplateAnimationType = p.mTemplateAnimationType;
        // The main file's height comes from the target for this work and type.
        int height = mTarget.getHeight(mWork, p.mShareType);
        // The aspect ratio per type is 2:1 for panorama, 1:1 for little star and 16:9 for
        // template. For example, a height of 1080 gives a width of 2160, 1080 and 1080*16/9 = 1920
        // respectively.
        int ratioWidth = p.mShareType == ShareType.PANORAMA360 ? 2 : (p.mShareType == ShareType.LITTLE_STAR ? 1 : 16);
        int ratioHeight = p.mShareType == ShareType.TEMPLATE_ANIMATION ? 9 : 1;
        int n = info.mFilePaths.length;
        e.mFileHeights = new int[n];
        e.mFileWidths = new int[n];
        for (int i = 0; i < n; i++) {
            // Index 0 is the main file and the rest are thumbnails.
            if (i == 0) {
                e.mFileHeights[i] = height;
                e.mFileWidths[i] = height * ratioWidth / ratioHeight;
            } else if (info.mFileTypes[i] == ARComposerConfig.TYPE_STITCH_IMAGE) {
                e.mFileHeights[i] = AirExportManager.EXPORT_DEFAULT_THUMBNAIL_HEIGHT;
                e.mFileWidths[i] = AirExportManager.EXPORT_DEFAULT_THUMBNAIL_WIDTH * 2;
            } else {
                e.mFileHeights[i] = AirExportManager.EXPORT_DEFAULT_THUMBNAIL_HEIGHT;
                e.mFileWidths[i] = AirExportManager.EXPORT_DEFAULT_THUMBNAIL_WIDTH;
            }
        }
        e.mBitrate = mTarget.getBitrate(mWork, p.mShareType, height, ratioWidth, ratioHeight);
        e.mFps = mTarget.getFps();
        e.mQuality = mTarget.getQuality(mWork, p.mShareType);
        e.mFileSize = p.mFileSize;
        e.mFileDuration = p.mFileDuration;
        // The main file's size is written back into the passed ShareParams, so this call changes p
        // as well as building the export parameters.
        p.mFileHeight = e.mFileHeights[0];
        p.mFileWidth = e.mFileWidths[0];
        return e;
    }

    private void startShare() {
        // Ignored while a run is active or when the target offers no share type.
        if (mRunning || mShareType == null) {
            return;
        }
        AppValue.setAsBoolean(AppConstants.Key.UPLOAD_TO_SERVER_CHECKBOX, mUpload.isChecked());
        AppValue.setAsBoolean(AppConstants.Key.RECOMMEND_CHECKBOX, mRecommend.isChecked());
        mSharePostManager.setUploadToServer(mUpload.isChecked());
        mSharePostManager.setDailySelect(mRecommend.isChecked());

        mShareParams = buildShareParams();
        ShareFileInfo info = mTarget.getShareFileInfo(mShareParams);
        mShareParams.mFilePath = info.mFilePaths[0];
        // Entry 0 of the target's file info is the main file, and entries 1 to n-1 become
        // thumbnails with their types; for example, three paths give one main file and two
        // thumbnails.
        int thumbnails = info.mFilePaths.length - 1;
        mShareParams.mThumbnailPaths = new String[thumbnails];
        mShareParams.mThumbnailTypes = new int[thumbnails];
        for (int i = 0; i < thumbnails; i++) {
            mShareParams.mThumbnailPaths[i] = info.mFilePaths[i + 1];
            mShareParams.mThumbnailTypes[i] = info.mFileTypes[i + 1];
        }
        // Only the main file's matrix is kept in ShareParams; the whole matrix list goes to the
        // export parameters.
        mShareParams.mExtraMatrix = info.mMatrix4s[0];
        ExportParams exportParams = buildExportParams(mShareParams, info);

        // Running is set before the export starts, so progress and result events for the new id
        // are accepted.
        setRunning(true);
        onProgress(0);
        // Each run takes a new id, so results from an earlier run no longer match.
        mEventId = application.getEventId();
        mTarget.startExport(mEventId, exportParams);
    }

    private void setRunning(boolean running) {
        mRunning = running;
        mConfirm.setEnabled(!running);
        mProgress.setVisibility(running ? View.VISIBLE : View.GONE);
        mProgressText.setVisibility(running ? View.VISIBLE : View.GONE);
    }

    private void onProgress(int progress) {
        mProgress.setProgress(progress);
        // The text always says exporting, including during the upload and share steps that report
        // through the same progress event.
        mProgressText.setText(getString(R.string.exporting) + " " + progress + "%");
    }

    /**
     * Ends a failed step: the code (and the platform's own code) is shown, and the screen stays.
     */
    private void fail(int errorCode, int error) {
        setRunning(false);
        // Cancels from the template export or from the third-party app end the run without a
        // toast.
        if (errorCode == AppConstants.ErrorCode.TEMPLATE_ANIMATION_EXPORT_CANCEL || errorCode == AppConstants.ErrorCode.SHARE_THIRD_PARTY_APP_CANCEL) {
            return;
        }
        // Both our code and the platform's own error are put into the message.
        toastTop(errorCode, getString(R.string.share_edit_failed, errorCode, error));
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onOverAllProgress(AirShareTargetOverAllProgressEvent event) {
        if (mRunning && event.getEventId() == mEventId) {
            onProgress(event.getProgress());
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onExportResult(AirShareTargetExportResultEvent event) {
        if (!mRunning || event.getEventId() != mEventId) {
            return;
        }
        if (event.getErrorCode() != 0) {
            fail(event.getErrorCode(), event.getError());
        } else if (mTarget.isShareNeedUploadToInstaServer(mShareParams)) {
            AirShareManager.getInstance().requestUploadKey(mEventId, mShareParams);
        } else {
            mTarget.startUpload(mEventId, this, mShareParams);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUploadKeyResult(AirShareRequestUploadKeyResultEvent event) {
        if (!mRunning || event.getEventId() != mEventId) {
            return;
        }
        if (event.getErrorCode() != 0) {
            fail(event.getErrorCode(), event.getError());
            return;
        }
        // The storage and item from the key answer are stored in ShareParams for the upload and
        // share steps.
        mShareParams.mUploadStorage = event.getUploadStorage();
        mShareParams.mUploadItem = event.getUploadItem();
        mTarget.startUpload(mEventId, this, mShareParams);
    }

    /**
     * With an upload item: the server already holds this work, so the upload is skipped.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAlreadyUploaded(AirShareCheckAliyunResultEvent event) {
        // An answer without an upload item is ignored, so the regular upload path carries on.
        if (!mRunning || event.getEventId() != mEventId || event.getUploadItem() == null) {
            return;
        }
        mShareParams.mUploadStorage = event.getUploadStorage();
        mShareParams.mUploadItem = event.getUploadItem();
        mTarget.share(mEventId, this, mShareParams);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUploadResult(AirShareTargetUploadResultEvent event) {
        if (!mRunning || event.getEventId() != mEventId) {
            return;
        }
        if (event.getErrorCode() != 0) {
            fail(event.getErrorCode(), event.getError());
        } else {
            // A successful upload leads to the target's share call with the same id.
            mTarget.share(mEventId, this, mShareParams);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onShareResult(AirShareTargetShareResultEvent event) {
        if (!mRunning || event.getEventId() != mEventId) {
            return;
        }
        if (event.getErrorCode() != 0) {
            fail(event.getErrorCode(), event.getError());
            return;
        }
        // Running is cleared before finishing, and the result tells the caller whether the work
        // was saved or shared.
        setRunning(false);
        Intent data = new Intent();
        data.putExtra(AppConstants.Key.SHARE_RESULT_TOAST, isLocal() ? getString(R.string.share_edit_saved)
                : getString(R.string.share_edit_shared, mTarget.getName()));
        setResult(RESULT_SHARE_SUCCESS, data);
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Coming back from either destination picker refreshes the share-to text, whatever the
        // result code.
        if (requestCode == REQUEST_SHARE_TO_WEIBO || requestCode == REQUEST_SHARE_TO_FACEBOOK) {
            updateShareToText();
        }
        // The result goes to the target being logged in to, if there is one, otherwise to the
        // current target; both its login and share handling receive it.
        ShareTarget target = mLoginTarget != null ? mLoginTarget : mTarget;
        if (target != null) {
            target.onLoginResult(requestCode, resultCode, data);
            target.onShareResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (mTarget != null) {
            // A share answer that arrives as a new intent is given to the current target with
            // request and result codes of 0.
            mTarget.onShareResult(0, 0, intent);
        }
    }

    @Override
    public void onBackPressed() {
        // While running, back stops this run's export and upload and stays on the screen. Clearing
        // mRunning drops later results, and a second back then leaves.
        if (mRunning) {
            mTarget.stopExport(mEventId);
            mTarget.stopUpload(mEventId);
            setRunning(false);
            return;
        }
        super.onBackPressed();
    }
}
