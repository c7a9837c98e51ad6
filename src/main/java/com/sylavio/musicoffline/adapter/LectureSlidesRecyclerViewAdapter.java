/*
 * Shows a lesson's slides as thumbnails and highlights the selected one. Each thumbnail is loaded
 * with Glide from a file in the app download folder, inside a subfolder named by the lesson id; a
 * slide without a capture has its image cleared. The selected index lives in currentSelected, and
 * setCurrentSelected redraws only the old and new rows. A null slide list shows no rows until
 * setSlideList supplies one and the adapter is notified.
 */
package com.sylavio.musicoffline.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.honeycomb.appconfig.AppConfig;
import com.sylavio.musicoffline.R;
import com.sylavio.musicoffline.db.Slide;
import com.sylavio.musicoffline.tramsform.GlideRoundTransformCenterCrop;
import com.sylavio.musicoffline.util.FileUtils;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.List;

public class LectureSlidesRecyclerViewAdapter extends RecyclerView.Adapter<LectureSlidesRecyclerViewAdapter.SlideItemHolder> {

    private WeakReference<Context> contextWeakReference;
    private List<Slide> slideList;
    /**
     * Starts at 0, so the first slide is highlighted before any selection is made.
     */
    private int currentSelected = 0;
    private String lessonId;

    public LectureSlidesRecyclerViewAdapter(Context context, List<Slide> slideList, String lessonId) {
        this.contextWeakReference = new WeakReference<>(context);
        this.slideList = slideList;
        this.lessonId = lessonId;
    }


    public List<Slide> getSlideList() {
        return slideList;
    }

    /**
     * Does not notify the adapter; the caller must call a notify method for the new list to
     * appear.
     */
    public void setSlideList(List<Slide> slideList) {
        this.slideList = slideList;
    }

    public int getCurrentSelected() {
        return currentSelected;
    }

    /**
     * The old row is notified before the index changes so its highlight is removed, then the new
     * row is notified. Example: going from 2 to 5 redraws rows 2 and 5; setting 5 again does
     * nothing.
     */
    public void setCurrentSelected(int currentSelected) {
        if (currentSelected != this.currentSelected) {
            notifyItemChanged(this.currentSelected);
            this.currentSelected = currentSelected;
            notifyItemChanged(this.currentSelected);
        }
    }


    @Override
    public SlideItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Context context = contextWeakReference.get();
        return new SlideItemHolder(LayoutInflater.from(context)
                                   .inflate(R.layout.recycler_slide_list_item, parent, false));
    }

    @Override
    public void onBindViewHolder(final SlideItemHolder holder, int position) {

        if (slideList == null)
            return;

        Context context = contextWeakReference.get();

        Slide slide = slideList.get(position);

        // The check uses getCapture while the file name comes from getWebpCapture; only the file
        // name part of that path is kept and joined onto the download folder and lesson id.
        if (!TextUtils.isEmpty(slide.getCapture())) {

            RequestOptions options = new RequestOptions()
                    .transform(new GlideRoundTransformCenterCrop(0));

            String path = AppConfig.get().PATH_APP_DOWNLOAD + File.separator + lessonId
                    + File.separator + FileUtils.getFilename(slide.getWebpCapture());

            File slideFile = new File(path);
            Glide.with(context)
                    .load(slideFile)
                    .apply(options)
                    .into(holder.slideImage);
        } else {
            // A recycled row drops the image of the slide it showed before.
            Glide.with(context).clear(holder.slideImage);
        }

        // Both branches set the same 5-pixel padding so highlighted and plain rows keep one size;
        // only the background differs, and setting it in both branches resets a recycled row.
        if (position == currentSelected) {
            holder.slideLayout.setPadding(5, 5, 5, 5);
            holder.slideLayout.setBackground(context.getResources().getDrawable(R.drawable.background_rounded_slide));
        } else {
            holder.slideLayout.setPadding(5, 5, 5, 5);
            holder.slideLayout.setBackgroundColor(context.getResources().getColor(R.color.transparent));
        }
    }

    @Override
    public int getItemCount() {
        return slideList == null ? 0 : slideList.size();
    }



    public static class SlideItemHolder extends RecyclerView.ViewHolder {

        public View view;
        public LinearLayout slideLayout;
        public ImageView slideImage;

        public SlideItemHolder(View view) {
            super(view);

            this.view = view;
            this.slideLayout = view.findViewById(R.id.slide_layout);
            this.slideImage = view.findViewById(R.id.slide_image);
        }
    }
}
