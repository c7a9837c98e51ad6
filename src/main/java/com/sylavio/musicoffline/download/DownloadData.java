/*
 * A Parcelable row, so download lists can be passed inside Intents and Bundles. type, name and url
 * are fixed at construction. status, percent and speed change as a download proceeds.
 */
package com.sylavio.musicoffline.download;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One file of a lesson to download (type 0 image, 1 audio, 2 video) and its row state: the
 * download status code, the percent done and the speed text.
 */
public class DownloadData implements Parcelable {
    private int type;
    private String name;
    private String url;
    private int status;
    private int percent;
    private String speed;

    /**
     * status and percent start at 0 and speed at null. The adapter shows status 0 as an empty
     * status text.
     */
    public DownloadData(int type, String name, String url) {
        this.type = type;
        this.name = name;
        this.url = url;
    }

    /**
     * Reads the six fields in exactly the order and types that writeToParcel writes them: int,
     * String, String, int, int, String. Any change to one side must be made to the other, or every
     * later field is misread.
     */
    protected DownloadData(Parcel in) {
        type = in.readInt();
        name = in.readString();
        url = in.readString();
        status = in.readInt();
        percent = in.readInt();
        speed = in.readString();
    }

    public static final Creator<DownloadData> CREATOR = new Creator<DownloadData>() {
        @Override
        public DownloadData createFromParcel(Parcel in) {
            return new DownloadData(in);
        }

        @Override
        public DownloadData[] newArray(int size) {
            return new DownloadData[size];
        }
    };

    @Override
    public int describeContents() {
        // 0 because no file descriptors are written into the parcel.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(type);
        dest.writeString(name);
        dest.writeString(url);
        dest.writeInt(status);
        dest.writeInt(percent);
        dest.writeString(speed);
    }

    public String getName() {
        return name;
    }

    public String getUrl() {
        return url;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getPercent() {
        return percent;
    }

    public void setPercent(int percent) {
        this.percent = percent;
    }

    public String getSpeed() {
        return speed;
    }

    public void setSpeed(String speed) {
        this.speed = speed;
    }
}
