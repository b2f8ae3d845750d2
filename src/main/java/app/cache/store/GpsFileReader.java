package app.cache.store;

import android.location.Location;

import java.io.FileInputStream;

import com.garmin.fit.ActivityMesgListener;
import com.garmin.fit.Decode;
import com.garmin.fit.DeviceInfoMesgListener;
import com.garmin.fit.LapMesgListener;
import com.garmin.fit.MesgBroadcaster;
import com.garmin.fit.MesgListener;
import com.garmin.fit.RecordMesgListener;
import com.garmin.fit.SessionMesgListener;
import com.garmin.fit.UserProfileMesgListener;

/**
 * 抽象类{@code GpsFileReader}用于解析 FIT 文件。
 * 解析出的数据通过抽象回调方法交给子类处理。
 */
public abstract class GpsFileReader {

    /**
     * 指定的GPS文件路径。
     */
    String path = null;

    /**
     * 记录任何发生的错误。
     */
    String error = null;

    /**
     * 构造函数。
     *
     * @param path 要解析的 FIT 文件路径
     */
    public GpsFileReader(String path) {
        this.path = path;
    }

    /**
     * 解析时发生的错误
     *
     * @return 错误提示，没有错误时为 null
     */
    public final String getError() {
        return this.error;
    }

    /**
     * 调用此方法以开始解析指定的GPS文件
     */
    public final void parse() {

        Decode decode;
        FitRecordListener listener;
        MesgBroadcaster broadcaster;
        FileInputStream inputStream;

        decode = new Decode();
        listener = new FitRecordListener(this);
        broadcaster = new MesgBroadcaster(decode);

        broadcaster.addListener((RecordMesgListener) listener);
        broadcaster.addListener((SessionMesgListener) listener);
        broadcaster.addListener((LapMesgListener) listener);
        broadcaster.addListener((ActivityMesgListener) listener);
        broadcaster.addListener((DeviceInfoMesgListener) listener);
        broadcaster.addListener((UserProfileMesgListener) listener);
        broadcaster.addListener((MesgListener) listener);

        try {
            // If decoding fails the stream is not closed here, and callbacks already delivered
            // before the failure are not undone.
            inputStream = new FileInputStream(this.path);
            broadcaster.run(inputStream);
            // A file without a session still ends its track.
            if (listener.lapCount == 0)
                listener.endTrack();
            inputStream.close();
        } catch (Exception exception) {
            // 设置并存储异常信息以供后续使用或记录
            this.error = exception.toString();
        }

    }

    /**
     * 开始一个新的数据段时调用。
     */
    public abstract void onSegmentStart();

    /**
     * 收到第一个定位点时调用，传入该点的时间。
     *
     * @param date 格式为 yyyy-MM-dd-HH-mm 的日期时间
     */
    public abstract void onDateString(String date);

    /**
     * 一个数据段结束时调用。
     */
    public abstract void onTrackEnd();

    /**
     * 收到一个有效的定位点时调用。
     *
     * @param sequenceNum 此 Fix 的顺序号（从 0 开始）。
     * @param geo         包含 FIX 数据的 Android 位置对象。
     * @param hr          心率，没有数据时为 0。
     * @param dc          记录中的附加数值，没有数据时为 0。
     */

    public abstract void onFix(int sequenceNum, Location geo, int hr, int dc);

}
