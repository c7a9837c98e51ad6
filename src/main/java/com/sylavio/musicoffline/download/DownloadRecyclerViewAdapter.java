/*
 * Rows bind in two ways. A full bind sets the name and then calls bindState with the item's own
 * status. A payload bind skips the name and calls bindState with the status taken from the last
 * payload. Either way, statusName turns the code into text through the weakly held context, and
 * the single view type, a layout resource id, tells onCreateViewHolder what to inflate.
 */
package com.sylavio.musicoffline.download;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.sylavio.musicoffline.R;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * Shows one row per file to download: name, progress bar, percent, speed and status. The list is
 * held by reference; the download screen changes its items and notifies with the status code as
 * payload.
 */
public class DownloadRecyclerViewAdapter extends RecyclerView.Adapter<DownloadRecyclerViewAdapter.DownloadViewHolder> {

    /**
     * Only statusName reads the context, to look up status strings; the weak reference does not
     * keep it alive.
     */
    private WeakReference<Context> contextWeakReference;
    private List<DownloadData> downloadList;

    public DownloadRecyclerViewAdapter(Context context, List<DownloadData> downloadList) {
        this.contextWeakReference = new WeakReference<>(context);
        // The caller's list is kept, not copied, so changes made there appear once the caller
        // notifies.
        this.downloadList = downloadList;
        setHasStableIds(false);
    }

    @Override
    public void onBindViewHolder(final DownloadViewHolder holder, int position) {
        DownloadData data = downloadList.get(position);

        holder.nameText.setText(data.getName());
        // With no payload the status comes from the item itself.
        bindState(holder, data, data.getStatus());
    }

    /**
     * A payload is the status code as a string; only the changing views are set, from the last
     * payload when several arrive before a redraw.
     */
    @Override
    public void onBindViewHolder(final DownloadViewHolder holder, int position, List<Object> payloads) {
        // An empty payload list asks for a full redraw, so the name is set as well.
        if (payloads.isEmpty()) {
            onBindViewHolder(holder, position);
            return;
        }
        // Each payload must be a String holding an integer, or the cast or parse throws; for
        // payloads "16" then "17", status is 17 and the row reads complete.
        int status = Integer.parseInt((String) payloads.get(payloads.size() - 1));
        bindState(holder, downloadList.get(position), status);
    }

    private void bindState(DownloadViewHolder holder, DownloadData data, int status) {
        // One percent value sets both the bar and the text, e.g. 42 gives the bar 42 and the text
        // "42%".
        holder.progressBar.setProgress(data.getPercent());
        holder.percentText.setText(data.getPercent() + "%");
        holder.speedText.setText(data.getSpeed());
        holder.statusText.setText(statusName(status));
    }

    // Status codes as DownloaderService reports them; 0 is a row that has not started yet.
    private String statusName(int status) {
        // Holds a string resource id; an unknown code such as 0 returns an empty string before the
        // context is read.
        int name;
        switch (status) {
            case 6:
                name = R.string.download_status_start;
                break;
            case 7:
                name = R.string.download_status_pause;
                break;
            case 9:
                name = R.string.download_status_waiting;
                break;
            case 16:
                name = R.string.download_status_downloading;
                break;
            case 17:
                name = R.string.download_status_complete;
                break;
            case 18:
                name = R.string.download_status_error;
                break;
            case 19:
                name = R.string.download_status_deleted;
                break;
            default:
                return "";
        }
        return contextWeakReference.get().getString(name);
    }

    @Override
    public DownloadViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The view type is itself a layout resource id, so it is inflated directly.
        View itemView = LayoutInflater.from(parent.getContext()).inflate(viewType, parent, false);
        return new DownloadViewHolder(itemView, viewType);
    }

    @Override
    public int getItemCount() {
        return downloadList.size();
    }

    @Override
    public int getItemViewType(int position) {
        // There is only one row type, and its layout id serves as the view type.
        return R.layout.recycler_download_item;
    }


    public static class DownloadViewHolder extends RecyclerView.ViewHolder {

        View        view;
        int         viewType;
        TextView    nameText;
        ProgressBar progressBar;
        TextView    percentText;
        TextView    speedText;
        TextView    statusText;

        /**
         * The five child views are found once here, so binding does not search the row again.
         */
        public DownloadViewHolder(View view, int viewType) {
            super(view);
            this.view = view;
            this.viewType = viewType;

            this.nameText = view.findViewById(R.id.name_text);
            this.progressBar = view.findViewById(R.id.progress_bar);
            this.percentText = view.findViewById(R.id.percent_text);
            this.speedText = view.findViewById(R.id.speed_text);
            this.statusText = view.findViewById(R.id.status_text);
        }
    }
}
