/*
 * Lets the user pick background music from a fixed list of bundled tracks and returns the chosen
 * index to the caller. The incoming "music" extra sets the starting row. Each row tap updates
 * mPosition and the adapter's highlight, then startPlay loops that track from an asset as a
 * preview. The confirm view, the header back button or title, and the hardware back key each call
 * setBackResult, stopPlay, release and finish in that order. onDestroy calls stopPlay and release
 * again, and their null checks allow the repeat.
 */
package com.melsatra.elecom.ui.share;

import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.media.MediaPlayer;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.melsatra.elecom.R;
import com.melsatra.elecom.model.MusicInfo;
import com.melsatra.elecom.ui.adapter.MusicAdapter;
import com.melsatra.elecom.ui.base.BaseActivity;
import com.melsatra.elecom.ui.base.LayoutId;
import com.melsatra.elecom.util.AppConstants;

import java.util.ArrayList;

@LayoutId(R.layout.activity_music)
public class MusicActivity extends BaseActivity {
    /**
     * Index 0 is the "none" entry; the other entries double as asset file names for playback.
     */
    private String[] mMusicNames;
    @Bind(R.id.lv_music)
    ListView mLvMusic;
    /**
     * Built in the same order as mMusicNames, so a list row's position is also its index in
     * mMusicNames.
     */
    ArrayList<MusicInfo> mMusicInfos = new ArrayList<>();
    @Bind(R.id.tv_music_sure)
    TextView mTvMusicSure;
    /**
     * Selected index, where 0 means no music; it is returned as the "music" extra.
     */
    private int mPosition;
    private MusicAdapter mMusicAdapter;
    /**
     * One player is created with the activity and reused for every preview through reset. release
     * sets it to null.
     */
    private MediaPlayer mMediaPlayer = new MediaPlayer();

    @Override
    protected void initUI() {
        initView();
    }

    @Override
    protected void initData() {
    }

    private void initView() {
        // A name plus ".mp3" is the asset path, so position 3 loads "Sound Lighter.mp3". Both
        // arrays must have the same length; the "none" entry has an empty style.
        mMusicNames = new String[]{getString(R.string.none), "Sight Seeing With You",
                "Slow Walk Down The Lane",
                "Sound Lighter", "Sunny Day", "Sweet Moments"};
        String[] musicStyle = new String[]{"", getString(R.string.dynamic),
                getString(R.string.cheerful),
                getString(R.string.blues), getString(R.string.romantic), getString(R.string.popular)};
        // Falls back to 0, the "none" row, when the caller passes no extra.
        mPosition = getIntent().getIntExtra("music", 0);
        for (int i = 0; i < mMusicNames.length; i++) {
            MusicInfo musicInfo = new MusicInfo(mMusicNames[i], musicStyle[i]);
            mMusicInfos.add(musicInfo);
        }
        mMusicAdapter = new MusicAdapter(mMusicInfos, this);
        mMusicAdapter.setSelectPosition(mPosition);
        mLvMusic.setAdapter(mMusicAdapter);

        mTvMusicSure.setText(R.string.sure);
        mTvMusicSure.setEnabled(true);
        mTvMusicSure.setClickable(true);
        mLvMusic.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                mMusicAdapter.setSelectPosition(position);
                mPosition = position;
                mMusicAdapter.notifyDataSetChanged();
                startPlay(position);

            }
        });

    }


    private void startPlay(int position) {
        // Choosing "none" only stops the current track. Any other row resets the player and loads
        // the track from the APK asset, using the descriptor's offset and length within the
        // package file.
        if (position == 0) {
            stopPlay();
        } else {
            try {
                String musicName = mMusicNames[position];
                AssetManager assetManager = getAssets();
                AssetFileDescriptor fileDescriptor = assetManager.openFd(musicName + ".mp3");
                try {
                    mMediaPlayer.reset();
                    mMediaPlayer.setDataSource(fileDescriptor.getFileDescriptor(), fileDescriptor.getStartOffset(), fileDescriptor.getLength());
                } finally {
                    fileDescriptor.close();
                }
                // prepare blocks until the track is ready, and looping keeps the preview playing
                // until it is stopped or released.
                mMediaPlayer.prepare();
                mMediaPlayer.setLooping(true);
                mMediaPlayer.start();
            } catch (Exception e) {
            }
        }
    }

    private void release() {
        // Nulling the field lets later stopPlay and release calls skip the freed player, which
        // matters because exit paths and onDestroy both call them.
        if (mMediaPlayer != null) {
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
    }

    private void stopPlay() {
        try {
            if (mMediaPlayer != null && mMediaPlayer.isPlaying()) {
                mMediaPlayer.stop();
            }
        } catch (Exception e) {
        }
    }

    @OnClick(R.id.tv_music_sure)
    public void onSureClick() {
        setBackResult();
        stopPlay();
        release();
        finish();
    }

    @OnClick({R.id.headerBar_backBtn, R.id.headerBar_title})
    public void onBackClick() {
        setBackResult();
        stopPlay();
        release();
        finish();

    }

    @Override
    protected void onDestroy() {
        stopPlay();
        release();
        super.onDestroy();
    }

    /**
     * Returns the last tapped row even when the user leaves by the back button without confirming,
     * because every exit path calls this method.
     */
    public void setBackResult() {
        Intent intent = new Intent();
        intent.putExtra("music", mPosition);
        setResult(AppConstants.ResultCode.MUSIC, intent);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes the back key, so default back handling does not run on top of
        // this exit path.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            setBackResult();
            stopPlay();
            release();
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
