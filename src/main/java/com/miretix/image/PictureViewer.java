package com.miretix.image;

import android.app.ActionBar;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.miretix.library.R;

public abstract class PictureViewer extends AppCompatActivity {

    private ViewPager vpImageViewer;
    private TextView tvIndicator;
    private PictureViewer mActivity;
    private ProgressBar pbLoad;
    protected String[] imgUrls;

    protected int imgIndex = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pic_viewer);
        mActivity = this;

        vpImageViewer = findViewById(R.id.vp_image_viewer);
        tvIndicator = findViewById(R.id.tv_indicator);
        pbLoad = findViewById(R.id.pb_load);

        //判空
        if (imgUrls == null) {
            tvIndicator.setVisibility(View.GONE);
        } else {
            tvIndicator.setText("1/" + imgUrls.length);
        }

        vpImageViewer.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return imgUrls == null ? 0 : imgUrls.length;
            }

            @Override
            public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
                return view == object;
            }

            @NonNull
            @Override
            public Object instantiateItem(@NonNull final ViewGroup container, final int position) {
                pbLoad.setVisibility(View.VISIBLE);

                final PictureLookView imageLookView = new PictureLookView(mActivity);
                imageLookView.setLayoutParams(new ViewGroup.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT));
                imageLookView.setOnDoubleTapListener(new GestureDetector.OnDoubleTapListener() {
                    @Override
                    public boolean onSingleTapConfirmed(MotionEvent e) {
                        onPageClickListener(imageLookView, position);
                        return false;
                    }

                    @Override
                    public boolean onDoubleTap(MotionEvent e) {
                        return false;
                    }

                    @Override
                    public boolean onDoubleTapEvent(MotionEvent e) {
                        return false;
                    }
                });

                RequestOptions requestOptions = new RequestOptions();
                requestOptions.diskCacheStrategy(DiskCacheStrategy.NONE);
                Glide.with(mActivity).asBitmap().load(imgUrls[position]).apply(requestOptions).into(new CustomTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                        imageLookView.setImageBitmap(resource);
                        pbLoad.setVisibility(View.GONE);
                    }

                    @Override
                    public void onLoadCleared(@Nullable Drawable placeholder) {
                        pbLoad.setVisibility(View.GONE);
                    }

                    @Override
                    public void onLoadFailed(@Nullable Drawable errorDrawable) {
                        pbLoad.setVisibility(View.GONE);
                    }
                });

                container.addView(imageLookView);
                return imageLookView;
            }

            @Override
            public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
                container.removeView((View) object);
            }
        });

        vpImageViewer.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                tvIndicator.setText((position + 1) + "/" + (imgUrls == null ? 0 : imgUrls.length));
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        vpImageViewer.setCurrentItem(imgIndex);
    }

    public abstract void onPageClickListener(View view, int position);
}
