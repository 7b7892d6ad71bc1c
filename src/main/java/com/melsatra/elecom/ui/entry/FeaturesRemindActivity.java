/*
 * Shows a one-page features introduction in a ViewPager; the start button records that it has been
 * seen and moves on to MainActivity, finishing this activity. The page view is inflated once in
 * initData and kept in a list that the inner adapter serves from.
 */
package com.melsatra.elecom.ui.entry;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import butterknife.Bind;
import butterknife.OnClick;

import com.melsatra.elecom.R;
import com.melsatra.elecom.app.AppValue;
import com.melsatra.elecom.ui.base.BaseActivity;
import com.melsatra.elecom.ui.base.LayoutId;
import com.melsatra.elecom.ui.home.MainActivity;

import java.util.ArrayList;

@LayoutId(R.layout.activity_features_remind)
public class FeaturesRemindActivity extends BaseActivity {
    @Bind(R.id.viewpager)
    ViewPager mViewPager;
    @Bind(R.id.start)
    Button mStart;

    /**
     * Prebuilt page views; the adapter's count is this list's size, here one.
     */
    private ArrayList<View> mViewContainter;

    @Override
    protected void initUI() {
    }

    @Override
    protected void initData() {
        View view = LayoutInflater.from(this).inflate(R.layout.page_features_remind, null);
        ImageView imageView = view.findViewById(R.id.imageId);
        imageView.setImageResource(R.mipmap.features_remind);
        mViewContainter = new ArrayList<>();
        mViewContainter.add(view);

        RemindPageAdapter remindPageAdapter = new RemindPageAdapter();
        mViewPager.setAdapter(remindPageAdapter);
    }

    private void entranceApp(){
        // SplashActivity checks this flag, so once it is set this screen is not shown again.
        AppValue.setAsBoolean(AppValue.KEY.FEATURES_REMINDED, true);
        quickStartActivityThenFinish(MainActivity.class);
    }

    @OnClick(R.id.start)
    public void onClick() {
        entranceApp();
    }

    class RemindPageAdapter extends PagerAdapter{

        @Override
        public int getCount() {
            return mViewContainter.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        /**
         * The view itself is the page key, which is why isViewFromObject compares by identity;
         * destroyItem removes it so the same view can be added again without already having a
         * parent.
         */
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View view = mViewContainter.get(position);
            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView(mViewContainter.get(position));
        }
    }
}
