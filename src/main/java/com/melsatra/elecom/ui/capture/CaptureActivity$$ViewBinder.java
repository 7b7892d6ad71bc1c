/*
 * Connects CaptureActivity to its layout through ButterKnife. bind looks up each view by id under
 * source, casts it to the type of the matching field on the target and stores it there. For the
 * back, help, live-platform, shutter, YouTube-stop and live-info views it also installs a click
 * listener that calls a method on the target. unbind later clears every field that bind set. The
 * target's fields and click methods must therefore be reachable from this package, and the view
 * types declared on the fields must match the layout.
 */
package com.melsatra.elecom.ui.capture;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.melsatra.elecom.R;

/**
 * Binds CaptureActivity's views and clicks. Every view is required.
 */
public class CaptureActivity$$ViewBinder<T extends CaptureActivity> implements ButterKnife.ViewBinder<T> {

	/**
	 * Each find-then-cast pair must stay matched to one field. The text argument is the label
	 * ButterKnife puts in its exception if the id is missing or the view has the wrong type, so a
	 * layout change fails here with the field's name rather than later with a null.
	 */
	@Override
	public void bind(final ButterKnife.Finder finder, final T target, Object source) {
		// One local is reused for every lookup; it holds the found view long enough to attach a
		// listener to it.
		View view;
		// The lookup is required: if no view with this id exists under source, binding stops with
		// an exception rather than leaving the field null.
		view = finder.findRequiredView(source, R.id.capture_root, "field 'mCaptureRoot'");
		// The cast's type comes from the field's declared type through T, so changing a field's
		// type in CaptureActivity changes what is checked here.
		target.mCaptureRoot = finder.castView(view, R.id.capture_root, "field 'mCaptureRoot'");
		view = finder.findRequiredView(source, R.id.capture_last_frame, "field 'mCaptureLastFrame'");
		target.mCaptureLastFrame = finder.castView(view, R.id.capture_last_frame, "field 'mCaptureLastFrame'");
		view = finder.findRequiredView(source, R.id.capture_fragment_container, "field 'mCaptureFragmentContainer'");
		target.mCaptureFragmentContainer = finder.castView(view, R.id.capture_fragment_container, "field 'mCaptureFragmentContainer'");
		view = finder.findRequiredView(source, R.id.capture_window_area, "field 'mCaptureWindowArea'");
		target.mCaptureWindowArea = finder.castView(view, R.id.capture_window_area, "field 'mCaptureWindowArea'");
		view = finder.findRequiredView(source, R.id.capture_header_bar, "field 'mCaptureHeaderBar'");
		target.mCaptureHeaderBar = finder.castView(view, R.id.capture_header_bar, "field 'mCaptureHeaderBar'");
		// When a view also has a click method, the lookup's label names both the field and the
		// method, so a failure points at both.
		view = finder.findRequiredView(source, R.id.capture_back, "field 'mCaptureBack' and method 'onCaptureBackClicked'");
		target.mCaptureBack = finder.castView(view, R.id.capture_back, "field 'mCaptureBack'");
		// DebouncingOnClickListener shares one enabled flag across all such listeners and
		// re-enables it on the next main-loop pass. Two quick taps, even on two different bound
		// views, therefore run only the first handler.
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View v) {
				// target is captured as final, so the listener keeps calling the activity it was
				// bound to.
				target.onCaptureBackClicked();
			}
		});
		view = finder.findRequiredView(source, R.id.capture_logo, "field 'mCaptureLogo'");
		target.mCaptureLogo = finder.castView(view, R.id.capture_logo, "field 'mCaptureLogo'");
		view = finder.findRequiredView(source, R.id.capture_help, "field 'mCaptureHelp' and method 'onCaptureHelpClicked'");
		target.mCaptureHelp = finder.castView(view, R.id.capture_help, "field 'mCaptureHelp'");
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View v) {
				target.onCaptureHelpClicked();
			}
		});
		view = finder.findRequiredView(source, R.id.capture_control_header, "field 'mCaptureControlHeader'");
		target.mCaptureControlHeader = finder.castView(view, R.id.capture_control_header, "field 'mCaptureControlHeader'");
		view = finder.findRequiredView(source, R.id.capture_tv_resolution_bitrate, "field 'mCaptureTvResolutionBitrate'");
		target.mCaptureTvResolutionBitrate = finder.castView(view, R.id.capture_tv_resolution_bitrate, "field 'mCaptureTvResolutionBitrate'");
		view = finder.findRequiredView(source, R.id.capture_filter, "field 'mCaptureFilter'");
		target.mCaptureFilter = finder.castView(view, R.id.capture_filter, "field 'mCaptureFilter'");
		view = finder.findRequiredView(source, R.id.capture_anti_shake, "field 'mCaptureAntiShake'");
		target.mCaptureAntiShake = finder.castView(view, R.id.capture_anti_shake, "field 'mCaptureAntiShake'");
		view = finder.findRequiredView(source, R.id.capture_setting, "field 'mCaptureSetting'");
		target.mCaptureSetting = finder.castView(view, R.id.capture_setting, "field 'mCaptureSetting'");
		view = finder.findRequiredView(source, R.id.capture_live_setting, "field 'mCaptureLiveSetting'");
		target.mCaptureLiveSetting = finder.castView(view, R.id.capture_live_setting, "field 'mCaptureLiveSetting'");
		view = finder.findRequiredView(source, R.id.capture_live_platform, "field 'mCaptureLivePlatForm' and method 'onCaptureLivePlatformClick'");
		target.mCaptureLivePlatForm = finder.castView(view, R.id.capture_live_platform, "field 'mCaptureLivePlatForm'");
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View v) {
				// Only this handler receives the clicked view; the other click methods take no
				// argument.
				target.onCaptureLivePlatformClick(v);
			}
		});
		view = finder.findRequiredView(source, R.id.capture_control_panel, "field 'mCaptureControlPanel'");
		target.mCaptureControlPanel = finder.castView(view, R.id.capture_control_panel, "field 'mCaptureControlPanel'");
		view = finder.findRequiredView(source, R.id.capture_thumb, "field 'mCaptureThumb'");
		target.mCaptureThumb = finder.castView(view, R.id.capture_thumb, "field 'mCaptureThumb'");
		view = finder.findRequiredView(source, R.id.capture_shutter, "field 'mCaptureShutter' and method 'onCaptureShutterClicked'");
		target.mCaptureShutter = finder.castView(view, R.id.capture_shutter, "field 'mCaptureShutter'");
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View v) {
				target.onCaptureShutterClicked();
			}
		});
		view = finder.findRequiredView(source, R.id.capture_flash, "field 'mCaptureFlash'");
		target.mCaptureFlash = finder.castView(view, R.id.capture_flash, "field 'mCaptureFlash'");
		view = finder.findRequiredView(source, R.id.capture_time_counter_text, "field 'mCaptureTimeText'");
		target.mCaptureTimeText = finder.castView(view, R.id.capture_time_counter_text, "field 'mCaptureTimeText'");
		view = finder.findRequiredView(source, R.id.capture_time_counter_red_dot, "field 'mCaptureRedPoint'");
		target.mCaptureRedPoint = finder.castView(view, R.id.capture_time_counter_red_dot, "field 'mCaptureRedPoint'");
		view = finder.findRequiredView(source, R.id.capture_record_storage, "field 'mCaptureRecordStorage'");
		target.mCaptureRecordStorage = finder.castView(view, R.id.capture_record_storage, "field 'mCaptureRecordStorage'");
		view = finder.findRequiredView(source, R.id.capture_time_counter, "field 'mCaptureTimeCounter'");
		target.mCaptureTimeCounter = finder.castView(view, R.id.capture_time_counter, "field 'mCaptureTimeCounter'");
		view = finder.findRequiredView(source, R.id.capture_panorama_switch, "field 'mCapturePanoramaSwitch'");
		target.mCapturePanoramaSwitch = finder.castView(view, R.id.capture_panorama_switch, "field 'mCapturePanoramaSwitch'");
		view = finder.findRequiredView(source, R.id.capture_count_down_view, "field 'mCaptureCountDownView'");
		target.mCaptureCountDownView = finder.castView(view, R.id.capture_count_down_view, "field 'mCaptureCountDownView'");
		view = finder.findRequiredView(source, R.id.capture_tv_bitrate, "field 'mCaptureTvBitrate'");
		target.mCaptureTvBitrate = finder.castView(view, R.id.capture_tv_bitrate, "field 'mCaptureTvBitrate'");
		view = finder.findRequiredView(source, R.id.capture_tv_live_msg, "field 'mCaptureTvLiveMsg'");
		target.mCaptureTvLiveMsg = finder.castView(view, R.id.capture_tv_live_msg, "field 'mCaptureTvLiveMsg'");
		view = finder.findRequiredView(source, R.id.capture_yt_channel_title, "field 'mCaptureYtChannelTitle'");
		target.mCaptureYtChannelTitle = finder.castView(view, R.id.capture_yt_channel_title, "field 'mCaptureYtChannelTitle'");
		// This field is named liveStopYt and does not follow the mCapture prefix; its click calls
		// stopYtLive.
		view = finder.findRequiredView(source, R.id.stop_yt_live, "field 'liveStopYt' and method 'stopYtLive'");
		target.liveStopYt = finder.castView(view, R.id.stop_yt_live, "field 'liveStopYt'");
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View v) {
				target.stopYtLive();
			}
		});
		view = finder.findRequiredView(source, R.id.fl_live_dynamic_container, "field 'mFLLiveDynamicContainer'");
		target.mFLLiveDynamicContainer = finder.castView(view, R.id.fl_live_dynamic_container, "field 'mFLLiveDynamicContainer'");
		view = finder.findRequiredView(source, R.id.capture_circularProgress, "field 'mCaptureCircularProgress'");
		target.mCaptureCircularProgress = finder.castView(view, R.id.capture_circularProgress, "field 'mCaptureCircularProgress'");
		// Clicking the live-info view calls share on the target.
		view = finder.findRequiredView(source, R.id.capture_live_info, "field 'mCaptureLiveInfo' and method 'share'");
		target.mCaptureLiveInfo = finder.castView(view, R.id.capture_live_info, "field 'mCaptureLiveInfo'");
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View v) {
				target.share();
			}
		});
		// The field is typed from the target, but the id is capture_mode_panel, the same view that
		// BaseScene holds as mCaptureModePanel.
		view = finder.findRequiredView(source, R.id.capture_mode_panel, "field 'mCaptureModeRadioGroup'");
		target.mCaptureModeRadioGroup = finder.castView(view, R.id.capture_mode_panel, "field 'mCaptureModeRadioGroup'");
		view = finder.findRequiredView(source, R.id.capture_mode_capture, "field 'mCaptureModeCapture'");
		target.mCaptureModeCapture = finder.castView(view, R.id.capture_mode_capture, "field 'mCaptureModeCapture'");
	}

	/**
	 * Only the fields are set back to null; the click listeners set in bind stay on the views.
	 * Each field bound above must be cleared here as well, or the target keeps a reference to its
	 * old views.
	 */
	@Override
	public void unbind(T target) {
		// The fields are cleared in the same order they were bound, which makes it easy to check
		// that the two lists match.
		target.mCaptureRoot = null;
		target.mCaptureLastFrame = null;
		target.mCaptureFragmentContainer = null;
		target.mCaptureWindowArea = null;
		target.mCaptureHeaderBar = null;
		target.mCaptureBack = null;
		target.mCaptureLogo = null;
		target.mCaptureHelp = null;
		target.mCaptureControlHeader = null;
		target.mCaptureTvResolutionBitrate = null;
		target.mCaptureFilter = null;
		target.mCaptureAntiShake = null;
		target.mCaptureSetting = null;
		target.mCaptureLiveSetting = null;
		target.mCaptureLivePlatForm = null;
		target.mCaptureControlPanel = null;
		target.mCaptureThumb = null;
		target.mCaptureShutter = null;
		target.mCaptureFlash = null;
		target.mCaptureTimeText = null;
		target.mCaptureRedPoint = null;
		target.mCaptureRecordStorage = null;
		target.mCaptureTimeCounter = null;
		target.mCapturePanoramaSwitch = null;
		target.mCaptureCountDownView = null;
		target.mCaptureTvBitrate = null;
		target.mCaptureTvLiveMsg = null;
		target.mCaptureYtChannelTitle = null;
		target.liveStopYt = null;
		target.mFLLiveDynamicContainer = null;
		target.mCaptureCircularProgress = null;
		target.mCaptureLiveInfo = null;
		target.mCaptureModeRadioGroup = null;
		target.mCaptureModeCapture = null;
	}
}
