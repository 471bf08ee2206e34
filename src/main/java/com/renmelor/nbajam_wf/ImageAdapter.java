/*
 * Supplies an endlessly scrolling row of thirty team images to an adapter-backed view. It reports
 * Integer.MAX_VALUE items and maps every position back into the fixed drawable array with position
 * modulo the array length, so the images repeat in order. getItem, getItemId, getView and the
 * overridden base-class queries all apply the same reduction.
 */
package com.renmelor.nbajam_wf;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

public class ImageAdapter extends BaseAdapter {
    private int mGalleryItemBackground;
    private Context mContext;

    /**
     * Thirty drawable ids in display order; position 31 reduces to 31 % 30 = 1 and shows team_1.
     */
    private final Integer[] mImage = {
        R.drawable.team_0,  R.drawable.team_1,  R.drawable.team_2,  R.drawable.team_3,
        R.drawable.team_4,  R.drawable.team_5,  R.drawable.team_6,  R.drawable.team_7,
        R.drawable.team_8,  R.drawable.team_9,  R.drawable.team_10, R.drawable.team_11,
        R.drawable.team_12, R.drawable.team_13, R.drawable.team_14, R.drawable.team_15,
        R.drawable.team_16, R.drawable.team_17, R.drawable.team_18, R.drawable.team_19,
        R.drawable.team_20, R.drawable.team_21, R.drawable.team_22, R.drawable.team_23,
        R.drawable.team_24, R.drawable.team_25, R.drawable.team_26, R.drawable.team_27,
        R.drawable.team_28, R.drawable.team_29
    };

    public ImageAdapter(Context context) {
        mContext = context;
    }
    
    public int getRealCount(){
        return mImage.length;
    }

    // Reports an effectively endless list so the images wrap around
    public int getCount() {
        return Integer.MAX_VALUE;
    }

    @Override
    public Object getItem(int position) {
        // Position must be non-negative, since a negative remainder would index outside the array
        // and throw.
        return mImage[position % getRealCount()];
    }

    @Override
    public long getItemId(int position) {
        // The id is the drawable resource id itself, widened to long, so positions thirty apart
        // report the same id.
        return mImage[position % getRealCount()];
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ImageView imageView = new ImageView(mContext);
        imageView.setImageResource(mImage[position % getRealCount()]);

        imageView.setPadding(0, 0, 0, 0);
        imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);

        return imageView;
    }  

    @Override
    public int getItemViewType(int position) {
        return super.getItemViewType(position % getRealCount());
    }

    @Override
    public boolean isEnabled(int position) {
        return super.isEnabled(position % getRealCount());
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        // BaseAdapter's version delegates to getView, so the dropdown shows the same image as the
        // main view.
        return super.getDropDownView(position % getRealCount(), convertView, parent);
    }
}
