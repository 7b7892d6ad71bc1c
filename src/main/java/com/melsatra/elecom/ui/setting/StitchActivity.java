/*
 * Calibrates the camera's stitching offset. With the preview open, it takes three captures two
 * seconds apart and feeds their paths and the camera's current offset to AutoStitcher. On success
 * it writes the returned offset to the camera and to the capture fragment's renderer. AirCamera
 * callbacks drive the flow: each preview start or finished capture schedules the next step on
 * mHandler. pathList collects capture paths in order; interruptStitch stops new captures,
 * isWriteCamera blocks leaving during the offset write, and mPaused with mPendingSuccess defers
 * the success screen until onResume. Dialogs report stitching, failure and success, and the
 * capture files are deleted on a background thread when a stitch dialog closes or the user leaves.
 */
package com.melsatra.elecom.ui.setting;

import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.OnClick;

import com.melsatra.elecom.R;
import com.melsatra.elecom.analytics.ARVAnalytics;
import com.melsatra.elecom.analytics.AnalyticsEvent;
import com.melsatra.elecom.camera.AirCamera;
import com.melsatra.elecom.camera.AirCameraInfo;
import com.melsatra.elecom.event.AirCameraStatusChangeEvent;
import com.melsatra.elecom.service.camera.setting.CameraStreamResolution;
import com.melsatra.elecom.service.work.LocalWorkStorage;
import com.melsatra.elecom.ui.base.BaseActivity;
import com.melsatra.elecom.ui.base.LayoutId;
import com.melsatra.elecom.ui.capture.components.CaptureFlash;
import com.melsatra.elecom.ui.fragment.CaptureFragment;
import com.melsatra.elecom.widget.dialog.StitchStateDialog;
import com.melsatra.insta360.arutils.stitcher.AutoStitcher;
import com.melsatra.insta360.arutils.vo.LENSTYPE;
import com.xiaoleilu.hutool.FileUtil;

import fr.castorflex.android.smoothprogressbar.SmoothProgressBar;

import java.io.IOException;
import java.util.ArrayList;

import org.greenrobot.eventbus.Subscribe;

@LayoutId(R.layout.activity_stitch)
public class StitchActivity extends BaseActivity implements AirCamera.IAirCameraCallback {

    private static final String TAG = "StitchActivity";

    @Bind(R.id.capture_fragment_container)
    FrameLayout mCaptureFragmentContainer;

    @Bind(R.id.captureFlash)
    CaptureFlash mCaptureFlash;

    @Bind(R.id.iv_back)
    ImageView mIvBack;

    @Bind(R.id.tv_back)
    TextView mTvBack;

    @Bind(R.id.pb_stitch)
    SmoothProgressBar mPbStitch;
    @Bind(R.id.iv_stitch_icon)
    ImageView mIvStitchIcon;
    @Bind(R.id.tv_stitch_result)
    TextView mTvStitchResult;
    @Bind(R.id.tv_stitching)
    TextView mTvStitching;
    @Bind(R.id.stitch_view)
    RelativeLayout mStitchView;
    /**
     * 拍摄的三张图片
     **/
    private ArrayList<String> pathList = new ArrayList<>();
    /**
     * 拼接dialog
     **/
    private StitchStateDialog mStitchingDialog;
    /**
     * 拼接错误dialog
     **/
    private StitchStateDialog mStitchErrorDialog;
    /**
     * 拼接成功dialog
     **/
    private StitchStateDialog mStitchSuccessDialog;
    /**
     * Created in initUI. Every delayed capture, stitch and post-write step is posted here.
     */
    private Handler mHandler;


    private CaptureFragment mCaptureFragment;
    /**
     * 拼接是否成功
     **/
    private boolean isStitchSucess = false;
    /**
     * Refreshed by each tryStartPreview. Its mOffset seeds the stitcher, and a null offset falls
     * back to a fixed default in startStitching.
     */
    private AirCameraInfo mAirCameraInfo;
    /**
     * 新的offset
     **/
    private String newOffset;
    /**
     * 是否正在写入相机
     **/
    private boolean isWriteCamera = false;
    private AutoStitcher mAutoStitcher;
    /**
     * Set on disconnect or when leaving, and cleared only when the camera reports READY. While it
     * is set, doTakePhoto does nothing, so the capture chain stops.
     */
    private boolean interruptStitch = false;
    /**
     * Mirrors onPause and onResume. If the success step fires while this is true, it parks itself
     * in mPendingSuccess instead of touching the UI.
     */
    private boolean mPaused = false;
    private Runnable mPendingSuccess;


    @Override
    protected void onResume() {
        super.onResume();
        setScreenAlwaysWaked(true);
        mPaused = false;
        // The deferred success step calls tryStartPreview itself, so exactly one of the two
        // branches reopens the preview.
        if (mPendingSuccess != null) {
            Runnable pending = mPendingSuccess;
            mPendingSuccess = null;
            pending.run();
        } else {
            tryStartPreview();
        }
    }

    @Override
    protected void onPause() {
        setScreenAlwaysWaked(false);
        mPaused = true;
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // The preview is closed on stop. onResume reopens it, and the preview start then queues
        // another capture unless a success is being shown.
        if (AirCamera.getInstance().isPreviewing()) {
            AirCamera.getInstance().closePreviewStream();
        }
    }

    @Override
    protected void onDestroy() {
        // Cleared before super so the AirCamera singleton no longer calls back into this finished
        // activity.
        AirCamera.getInstance().setAirCameraCallback(null);
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean flag;
        // Back is always consumed. While the new offset is being written it does nothing;
        // otherwise it stops the capture chain, deletes captured files and finishes. Unlike
        // onClick, it does not cancel a running stitch.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (!isWriteCamera) {
                interruptStitch = true;
                delFile();
                finish();
            }
            flag = true;
        } else {
            flag = super.onKeyDown(keyCode, event);
        }
        return flag;
    }

    @Override
    protected void initUI() {
        mHandler = new Handler();
        // Registers for the preview and capture callbacks that drive the whole capture flow;
        // onDestroy removes the registration.
        AirCamera.getInstance().setAirCameraCallback(this);

        mCaptureFragment = new CaptureFragment();
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.capture_fragment_container, mCaptureFragment)
                .commit();
        // isStitchSucess is still false here, so the screen starts in its taking-samples state.
        updateUI();
    }

    @Override
    protected void initData() {

    }


    /**
     * 相机状态变化
     **/
    @Override
    @Subscribe
    public void onAirCameraStatusChange(AirCameraStatusChangeEvent event) {
        super.onAirCameraStatusChange(event);
        // Switches on the singleton's current status rather than on the event's contents.
        switch (AirCamera.getInstance().getCameraStatus()) {
            case ABSENT:
                // A disconnect stops further captures and deletes the files taken so far. pathList
                // keeps its entries, so after a reconnect new captures are appended after them.
                if (mCaptureFragment != null) {
                    interruptStitch = true;
                    delFile();
                    toast(getString(R.string.usb_disconnect));
                }
                break;
            case READY:
                // A reconnect re-enables capturing and reopens the preview, whose start queues the
                // next capture.
                interruptStitch = false;
                tryStartPreview();
                break;
        }
    }

    @Override
    public void onAirCameraStatusChange() {
        // 预览状态变化
        AirCamera airCamera = AirCamera.getInstance();
        // When the preview status changed and the preview is now running, the fragment starts
        // playback and, unless a success result is awaiting display, the first capture is queued
        // two seconds later.
        if (airCamera.onPreviewStatusChanged()) {
            if (airCamera.isPreviewing()) {
                if (mCaptureFragment != null) {
                    mCaptureFragment.playSource();
                    if (!isStitchSucess) {
                        mHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (!(StitchActivity.this.isDestroyed() || StitchActivity.this.isFinishing())) {
                                    doTakePhoto();
                                }
                            }
                        }, 2000);
                    }
                }
            }
        }
        // 拍摄完成
        String photoPath = airCamera.getCapturePath();
        // A non-null capture path marks a finished capture. Timeline: preview start, +2 s capture
        // 1, +2 s capture 2, +2 s capture 3, then the preview is closed and stitching starts 3 s
        // later. The toast shows the running count, for example the take_photo text followed by 2.
        if (photoPath != null) {
            pathList.add(photoPath);
            Toast.makeText(this, getString(R.string.take_photo) + pathList.size(), Toast.LENGTH_SHORT).show();
            // Exactly three paths start stitching. A fourth or later path matches neither branch,
            // so nothing further is scheduled.
            if (pathList.size() == 3) {
                if (airCamera.isPreviewing()) {
                    airCamera.closePreviewStream();
                }
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (!(StitchActivity.this.isDestroyed() || StitchActivity.this.isFinishing())) {
                            // Images go to the stitcher in capture order, with the offset cached
                            // by the last tryStartPreview.
                            startStitching(pathList.get(0), pathList.get(1), pathList.get(2), mAirCameraInfo.mOffset);
                        }
                    }
                }, 3000);
            } else if (pathList.size() < 3) {
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (!(StitchActivity.this.isDestroyed() || StitchActivity.this.isFinishing())) {
                            doTakePhoto();
                        }
                    }
                }, 2000);
            }
        }
    }

    /**
     * 尝试开启预览
     **/
    private void tryStartPreview() {
        // Does nothing while no camera is attached; the preview then starts from the READY handler
        // instead.
        if (AirCamera.getInstance().getCameraStatus() != AirCamera.CameraStatus.ABSENT) {
            mAirCameraInfo = AirCamera.getInstance().getCameraInfo();
            AirCamera.getInstance().openPreviewStream(CameraStreamResolution.CAMERA_STREAM_960P);
        }
    }

    /**
     * 拍照
     **/
    private void doTakePhoto() {
        // Skipped once leaving or a disconnect has set interruptStitch. A reconnect resets
        // it.
        if (!interruptStitch) {
            // Each capture writes to a path from LocalWorkStorage, and the finished path comes
            // back through getCapturePath in the status callback.
            String out = LocalWorkStorage.getStitchPhotoPath();
            AirCamera.getInstance().takeCapture(out);
        }
    }

    /**
     * 开始拼接
     */
    private void startStitching(String outName1, String outName2, String outName3, String originalOffset) {
        final String offset;
        // A null camera offset falls back to this fixed calibration string, used unchanged.
        if (originalOffset == null) {
            offset = "2_736.744_764.261_760.257_0.000_0.000_90.000_738.790_2282.643_738.050_2.360_-1.200_90.080_3008_1504_1034";
        } else {
            offset = originalOffset;
        }
        // The progress dialog is shown before the stitcher starts, so either callback finds a
        // dialog to dismiss.
        showStitchingDialog();
        mAutoStitcher = new AutoStitcher.Builder().setOffset(offset).setLensType(LENSTYPE.AIR2)// 设置Offset和LensType，用于拼接参数
                .addImage(outName1).addImage(outName2).addImage(outName3)// 添加图片路径
                .build();
        mAutoStitcher.start(this, new AutoStitcher.Callback() {
                    @Override
                    public void onError(final String msg) {
                        // If the activity is finishing or destroyed, the error is dropped without
                        // any dialog change.
                        if (!(StitchActivity.this.isDestroyed() || StitchActivity.this.isFinishing())) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    dismissStitchingDialog();
                                    showErrorStitchdialog();
                                    Log.i(TAG, "force: error:---->" + msg);
                                }
                            });
                        }

                    }

                    @Override
                    public void onResult(final String offset, final double matcherTime, final float score) {// 回调的线程为子线程
                        if (!(StitchActivity.this.isDestroyed() || StitchActivity.this.isFinishing())) {
                            // Set at once so that a preview start during the write schedules no
                            // captures. It is cleared on the UI thread, after updateUI has used it
                            // or when the camera is absent.
                            isStitchSucess = true;
                            newOffset = offset;
                            Log.i(TAG, "force: success ----> offset:" + offset + " matcherTime:" + matcherTime + " score:" + score);
                            cancelStitching();

                            // Writing the offset needs the camera. If it is absent, the result is
                            // discarded and the error dialog is shown instead.
                            if (AirCamera.getInstance().getCameraStatus() != AirCamera.CameraStatus.ABSENT) {
                                // Blocks the back key and back buttons for the 3 s the write is
                                // given before the success screen appears.
                                isWriteCamera = true;
                                AirCamera.getInstance().updateOffset(newOffset);
                                mCaptureFragment.updateRendererOffset(newOffset);
                                mHandler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        isWriteCamera = false;
                                        runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                if (mPaused) {
                                                    // Here this is the inner Runnable, so onResume later
                                                    // reruns this same body with mPaused false.
                                                    mPendingSuccess = this;
                                                    return;
                                                }
                                                // Runs before isStitchSucess is cleared, so updateUI
                                                // takes its success branch: it hides the stitch
                                                // panel and swaps the back icon for the back text.
                                                updateUI();
                                                dismissStitchingDialog();
                                                showSuccessStitchdialog();
                                                tryStartPreview();
                                                isStitchSucess = false;
                                                AirCamera.getInstance().onCheckSuccess();
                                            }
                                        });
                                    }
                                }, 3000);
                            } else {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        isStitchSucess = false;
                                        dismissStitchingDialog();
                                        showErrorStitchdialog();
                                    }
                                });
                            }
                            // Counted whenever a result reaches a live activity, including the
                            // absent-camera case that shows the error dialog.
                            ARVAnalytics.count(application, AnalyticsEvent.SETTING_PAGE_CALIBRATION_SUCCESS);
                        }
                    }
                });
    }


    /**
     * 显示拼接中dialog
     */
    private void showStitchingDialog() {
        mStitchingDialog = new StitchStateDialog();
        mStitchingDialog.setStitchUI(getResources().getString(R.string.stitching), getResources().getString(R.string.cancel), null, R.mipmap.all_ic_check, true);
        mStitchingDialog.setStitchStateDialogListener(new StitchStateDialog.StitchStateDialogListener() {
            @Override
            public void onCcdConfirm() {
                // The confirm button, labelled with the cancel text, only cancels the stitcher; it
                // does not dismiss this dialog.
                cancelStitching();
            }

            @Override
            public void onCCdCancel() {
            }
        });
        mStitchingDialog.show(getSupportFragmentManager());
    }

    /**
     * 显示错误dialog
     */
    private void showErrorStitchdialog() {
        mStitchErrorDialog = new StitchStateDialog();
        mStitchErrorDialog.setStitchUI(getResources().getString(R.string.stitch_fail), getString(R.string.stitch_retry), getResources().getString(R.string.sure), R.mipmap.all_ic_check, false);
        mStitchErrorDialog.setStitchStateDialogListener(new StitchStateDialog.StitchStateDialogListener() {
            @Override
            public void onCcdConfirm() {
                // Retry: dismissal deletes the files from a snapshot, then pathList is emptied and
                // the preview reopened, whose start begins a fresh three-capture round.
                dismissStitchErrorDialog();
                pathList.clear();
                tryStartPreview();
            }

            @Override
            public void onCCdCancel() {
                dismissStitchErrorDialog();
                finish();
            }
        });
        mStitchErrorDialog.show(getSupportFragmentManager());
    }

    /**
     * 显示成功dialog
     */
    private void showSuccessStitchdialog() {
        mStitchSuccessDialog = new StitchStateDialog();
        mStitchSuccessDialog.setStitchUI(getResources().getString(R.string.stitch_success), getResources().getString(R.string.stitch_check), getString(R.string.stitch_finish), R.mipmap.all_ic_check, false);
        mStitchSuccessDialog.setStitchStateDialogListener(new StitchStateDialog.StitchStateDialogListener() {
            @Override
            public void onCcdConfirm() {
                // Confirm keeps the activity open with the preview already restarted by the
                // success step; cancel leaves the screen.
                dismissStitchSuccessDialog();
            }

            @Override
            public void onCCdCancel() {
                dismissStitchSuccessDialog();
                finish();
            }
        });
        mStitchSuccessDialog.show(getSupportFragmentManager());
    }

    /**
     * dismiss ErrorDialog
     */
    private void dismissStitchErrorDialog() {
        Log.i(TAG, "dismissStitchErrorDialog: ----->");
        delFile();
        if (mStitchErrorDialog != null) {
            mStitchErrorDialog.dismiss();
            mStitchErrorDialog = null;
        }
    }

    /**
     * dismiss success dialog
     */
    private void dismissStitchSuccessDialog() {
        delFile();
        if (mStitchSuccessDialog != null) {
            mStitchSuccessDialog.dismiss();
            mStitchSuccessDialog = null;
        }
    }

    /**
     * 隐藏StitchDialog
     **/
    private void dismissStitchingDialog() {
        // Each dismiss helper also deletes the capture files, even when its dialog is already
        // null, so closing any stitch dialog removes them.
        delFile();
        if (mStitchingDialog != null) {
            mStitchingDialog.dismiss();
            mStitchingDialog = null;
        }
    }

    /**
     * 取消拼接
     **/
    private void cancelStitching() {
        // Does nothing before the first startStitching.
        if (mAutoStitcher != null) {
            mAutoStitcher.cancel();
        }
    }

    /**
     * 删除掉拍摄的三张样片
     **/
    private void delFile() {
        // Runs on a new thread over a copy of pathList taken when it is called. Failed
        // deletions are only printed, and the list is not cleared.
        final ArrayList<String> paths = new ArrayList<>(pathList);
        // The snapshot matters because the retry path clears pathList right after this returns.
        new Thread(new Runnable() {
            @Override
            public void run() {
                for (int i = 0; i < paths.size(); i++) {
                    try {
                        FileUtil.del(paths.get(i));
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }).start();
    }


    private void updateUI() {
        // Resets to the taking-samples state: stitch panel, progress bar and status text are
        // shown, and the result icon and text are hidden.
        mStitchView.setVisibility(View.VISIBLE);
        mIvStitchIcon.setVisibility(View.GONE);
        mTvStitchResult.setVisibility(View.GONE);

        mPbStitch.setVisibility(View.VISIBLE);

        mTvStitching.setVisibility(View.VISIBLE);
        mTvStitching.setText(getResources().getString(R.string.stitch_take_sample));

        if (isStitchSucess) {
            mStitchView.setVisibility(View.GONE);
            mTvBack.setVisibility(View.VISIBLE);
            mIvBack.setVisibility(View.GONE);
        }
    }

    @OnClick({R.id.iv_back, R.id.tv_back})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
            case R.id.tv_back:
                // Same as the back key, but it also cancels a running stitch. It is ignored while
                // the offset is being written.
                if (!isWriteCamera) {
                    interruptStitch = true;
                    cancelStitching();
                    delFile();
                    finish();
                }
                break;
        }
    }
}
