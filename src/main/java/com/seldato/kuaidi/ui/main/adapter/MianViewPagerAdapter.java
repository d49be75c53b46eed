/*
 * Pager adapter that shows one stretched image per Banner and opens that banner's link in
 * WebUrlActivity when tapped. Images load through a BitmapUtils instance obtained from
 * BitmapUtilHelp with the logo drawable.
 */
package com.seldato.kuaidi.ui.main.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import com.seldato.kuaidi.R;
import com.seldato.kuaidi.bitmap.BitmapUtilHelp;
import com.seldato.kuaidi.ui.WebUrlActivity;
import com.seldato.kuaidi.ui.main.bean.Banner;
import com.lidroid.xutils.BitmapUtils;

import java.util.List;

public class MianViewPagerAdapter extends PagerAdapter {

    private BitmapUtils utils;
    private Context context;
    private List<Banner> list;

    public MianViewPagerAdapter(List<Banner> list, Context context) {
        this.context = context;
        utils = BitmapUtilHelp.getInstance(context, R.drawable.logo);
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the ImageView itself as the page key, so an identity comparison
        // is enough.
        return view == object;
    }

    @Override
    public void destroyItem(View container, int position, Object object) {
        ((ViewPager) container).removeView((View) object);
    }

    @Override
    public Object instantiateItem(View container, final int position) {
        System.out.println("aaaaaaaaa");
        // A new ImageView is made for every page, and destroyItem removes it again when the pager
        // drops that page.
        ImageView imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        ((ViewPager) container).addView(imageView);
        utils.display(imageView, list.get(position).getSrc());
        // The position is captured final, so each page's click opens the url of the banner it was
        // built for, passed as the url extra.
        imageView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, WebUrlActivity.class);
                System.out.println("url" + list.get(position).getUrl());
                intent.putExtra("url", list.get(position).getUrl());
                context.startActivity(intent);
            }
        });
        return imageView;
    }
}
