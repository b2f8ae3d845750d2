/*
 * Receives messages from the FIT decoder's broadcaster and passes them on to the owning
 * GpsFileReader through its callbacks. Each record with a nonzero latitude and longitude becomes
 * an Android Location and goes to onFix with a running sequence number, and the first such record
 * also sends its time as a date string. A lap message calls onSegmentStart, and a session message
 * calls onTrackEnd through endTrack. The reader's parse also calls endTrack once after decoding
 * when no session message ended the track.
 */
package app.cache.store;

import android.location.Location;

import java.text.SimpleDateFormat;
import java.util.TimeZone;

import com.garmin.fit.ActivityMesg;
import com.garmin.fit.ActivityMesgListener;
import com.garmin.fit.DeviceInfoMesg;
import com.garmin.fit.DeviceInfoMesgListener;
import com.garmin.fit.LapMesg;
import com.garmin.fit.LapMesgListener;
import com.garmin.fit.Mesg;
import com.garmin.fit.MesgListener;
import com.garmin.fit.RecordMesg;
import com.garmin.fit.RecordMesgListener;
import com.garmin.fit.SessionMesg;
import com.garmin.fit.SessionMesgListener;
import com.garmin.fit.UserProfileMesg;
import com.garmin.fit.UserProfileMesgListener;

/**
 * FitRecordListener 类实现 FIT 解码器的多个消息监听接口，用于处理 FIT 文件中的数据记录。
 * 该类监听不同类型的记录事件，并在接收到定位记录时将数据传递给 GpsFileReader。
 *
 */
final class FitRecordListener implements RecordMesgListener, SessionMesgListener, LapMesgListener,
        ActivityMesgListener, DeviceInfoMesgListener, UserProfileMesgListener, MesgListener {

    final GpsFileReader parser;
    /**
     * Number of fixes passed on so far; it is the sequence number of the next fix, and zero means
     * the next one is the first.
     */
    int fixCount;
    int segmentCount;
    /**
     * Counts endTrack calls; parse reads zero here as a file that had no session message.
     */
    int lapCount;

    FitRecordListener(GpsFileReader parser) {
        this.parser = parser;
    }

    @Override
    public void onMesg(ActivityMesg activity) {
        if (activity.getTimestamp() != null)
            activity.getTimestamp().getTimestamp();
        if (activity.getFieldFloatValue(0) != null)
            activity.getFieldFloatValue(0);
        if (activity.getFieldIntegerValue(1) != null)
            activity.getFieldIntegerValue(1);
    }

    @Override
    public void onMesg(DeviceInfoMesg deviceInfo) {
        deviceInfo.getTimestamp();
        if (deviceInfo.getFieldShortValue(11) != null)
            deviceInfo.getFieldShortValue(11);
    }

    @Override
    public void onMesg(Mesg mesg) {
    }

    @Override
    public void onMesg(SessionMesg session) {
        endTrack();
    }

    /**
     * Ends the track: at each session message, and at the end of a file without one.
     */
    void endTrack() {
        parser.onTrackEnd();
        lapCount++;
    }

    @Override
    public void onMesg(LapMesg lap) {
        segmentCount++;
        parser.onSegmentStart();
    }

    @Override
    public void onMesg(UserProfileMesg profile) {
        profile.getFieldStringValue(0);
        if (profile.getWeight() != null && profile.getWeight() != 0)
            profile.getWeight();
        profile.getFieldShortValue(2);
        profile.getFieldFloatValue(4);
    }

    @Override
    public void onMesg(RecordMesg fixRecord) {
        // 获取时间戳
        long seconds = 0;
        if (fixRecord.getTimestamp() != null)
            seconds = fixRecord.getTimestamp().getTimestamp();
        // FIT-epoch seconds plus the offset, times 1000, give Unix milliseconds; a record without
        // a timestamp keeps 0 seconds and lands on the FIT epoch itself.
        long millis = (seconds + 631065600) * 1000; // mkgmtime(1989, 12, 31, 0, 0, 0)
        // 获取纬度和经度
        double lat = 0;
        // Position fields hold semicircles as integers; a missing field leaves 0, which the check
        // below treats as no position.
        if (fixRecord.getFieldIntegerValue(0) != null)
            lat = fixRecord.getFieldIntegerValue(0);
        double lon = 0;
        if (fixRecord.getFieldIntegerValue(1) != null)
            lon = fixRecord.getFieldIntegerValue(1);
        // 获取高度
        double alt = 0;
        if (fixRecord.getFieldFloatValue(2) != null)
            alt = fixRecord.getFieldFloatValue(2);
        if (fixRecord.getFieldByteValue(13) != null)
            fixRecord.getFieldByteValue(13);
        if (fixRecord.getFieldFloatValue(5) != null)
            fixRecord.getFieldFloatValue(5);
        // 获取心率
        double hr = 0;
        if (fixRecord.getFieldShortValue(3) != null)
            hr = fixRecord.getFieldShortValue(3);
        if (fixRecord.getFieldShortValue(4) != null)
            fixRecord.getFieldShortValue(4);
        // 获取速度
        double spd = 0;
        if (fixRecord.getFieldFloatValue(6) != null)
            spd = fixRecord.getFieldFloatValue(6);
        // 获取功率
        float pwr = 0;
        if (fixRecord.getFieldIntegerValue(7) != null)
            pwr = fixRecord.getFieldIntegerValue(7);
        if (fixRecord.getFieldShortValue(31) != null)
            fixRecord.getFieldShortValue(31);
        // 如果位置信息有效，则添加定位点
        if (lon != 0 && lat != 0) {
            Location loc = new Location("fit");
            loc.setTime(millis);
            // Semicircles times 180/2^31 give degrees: 1073741824 becomes 90.0 and -536870912
            // becomes -45.0.
            loc.setLatitude(lat * (180.0 / ((1L << 31) * 1d)));
            loc.setLongitude(lon * (180.0 / ((1L << 31) * 1d)));
            loc.setAltitude((float) alt);
            loc.setSpeed((float) spd);
            // Only the first accepted fix sends a date, formatted in the default zone as
            // yyyy-MM-dd-HH-mm, the layout FitFileWriter.beginTrack parses.
            if (fixCount == 0) {
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd-HH-mm");
                sdf.setTimeZone(TimeZone.getDefault());
                String dateStr = sdf.format(millis);
                parser.onDateString(dateStr);
            }
            // Heartrate and the field 7 value are truncated to int; fixCount is incremented after
            // the call, so sequence numbers start at 0.
            parser.onFix(fixCount, loc, (int) hr, (int) pwr);
            fixCount++;
        }
    }

}
