/*
 * Shows the image paths from the "imgList" extra as a swipeable full-screen gallery that opens on
 * the index in the "position" extra. A PagerAdapter builds one ImageView for each page when the
 * pager asks for it and loads the image with Glide. A page-change listener and a direct call after
 * setup keep the "current/total" counter in step with the page on screen.
 */
package com.zalvafen.daqsoft.agritainment.ui;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zalvafen.daqsoft.agritainment.R;
import com.zalvafen.daqsoft.agritainment.common.BaseActivity;

import java.io.File;
import java.util.ArrayList;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 查看大图："imgList" 中的图片，从 "position" 那张开始，左右滑动切换。
 */
@ContentView(R.layout.activity_picture)
public class PictureActivity extends BaseActivity {
    @ViewInject(R.id.viewpager)
    private ViewPager viewPager;
    @ViewInject(R.id.tv_index)
    private TextView tv_index;
    private ArrayList<String> imgList;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        isToolBar(0);
        setTitle("查看大图");
        // A missing extra becomes an empty list, so getCount and showIndex never see null; with no
        // images the pager stays empty.
        imgList = getIntent().getStringArrayListExtra("imgList");
        if (imgList == null) {
            imgList = new ArrayList<>();
        }
        viewPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return imgList.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                // Each page is keyed by its own ImageView, because instantiateItem returns the
                // same view it adds to the container.
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                ImageView imageView = new ImageView(PictureActivity.this);
                String img = imgList.get(position);
                if (img.startsWith("file://")) {
                    Glide.with(PictureActivity.this).load(new File(img.substring(7))).error(R.mipmap.default_list).into(imageView);
                } else {
                    Glide.with(PictureActivity.this).load(img).error(R.mipmap.default_list).into(imageView);
                }
                container.addView(imageView);
                return imageView;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                // Removes the view that instantiateItem added, once the pager drops the page.
                container.removeView((View) object);
            }
        });
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showIndex(position);
            }
        });
        // The counter is also set directly here, because selecting the page that is already
        // current reports no change to the listener.
        int position = getIntent().getIntExtra("position", 0);
        viewPager.setCurrentItem(position);
        showIndex(position);
    }

    private void showIndex(int position) {
        // Positions are zero-based, so page 0 of five images reads "1/5".
        tv_index.setText((position + 1) + "/" + imgList.size());
    }
}
