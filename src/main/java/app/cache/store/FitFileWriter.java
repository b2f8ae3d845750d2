/*
 * Encodes a cycling activity into a FIT file through one FileEncoder opened in the constructor. A
 * caller starts a track with beginTrack, which writes the file id and creator records and creates
 * fresh track and segment statistics. recordPoint then feeds each sample into both SampleStats
 * objects and writes a record message. recordPause writes a timer stop/start pair and moves paused
 * time out of the moving time, and endLap writes the current segment as a lap. writeSummary closes
 * the last lap and writes the session, and close writes the activity record from counters gathered
 * across sessions and closes the encoder, so it belongs at the end.
 */
package app.cache.store;

import java.io.File;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

import com.garmin.fit.Activity;
import com.garmin.fit.ActivityMesg;
import com.garmin.fit.DateTime;
import com.garmin.fit.Event;
import com.garmin.fit.EventMesg;
import com.garmin.fit.EventType;
import com.garmin.fit.FileCreatorMesg;
import com.garmin.fit.FileEncoder;
import com.garmin.fit.FileIdMesg;
import com.garmin.fit.Fit;
import com.garmin.fit.FitRuntimeException;
import com.garmin.fit.LapMesg;
import com.garmin.fit.LapTrigger;
import com.garmin.fit.RecordMesg;
import com.garmin.fit.SessionMesg;
import com.garmin.fit.SessionTrigger;
import com.garmin.fit.Sport;

/**
 * FitFileWriter 类用于将 GPS 数据写入 FIT 文件。
 * FIT 文件责任包括：
 * 1) 开始会话并写入头部记录；
 * 2) 记录点/位置；
 * 3) 记录暂停时长；
 * 4) 结束段；
 * 5) 写入会话汇总并结束文件；
 * 该类在内部维护与记录总计和平均值相关的统计数据，并在写入汇总记录时使用它们。
 */
public final class FitFileWriter {

    /**
     * 已写入的会话汇总数量。
     */
    int recordCount;

    /**
     * 整条轨迹的统计数据。
     */
    SampleStats track;

    /**
     * 已写入的段数量。
     */
    int segmentCount;

    /**
     * 累计的计时时长（以秒为单位）。
     */
    long totalElapsed;

    /**
     * 会话开始时的段数量。
     */
    int segmentAtStart;

    /**
     * 当前段的统计数据。
     */
    SampleStats segment;

    /**
     * FIT 文件编码器，无法创建时为 null。
     */
    FileEncoder writer;

    /**
     * FitFileWriter 构造函数。
     *
     * @param fitFile 要写入的 FIT 文件
     */
    public FitFileWriter(File fitFile) {
        FileEncoder dest = null;
        try {
            dest = new FileEncoder(fitFile, Fit.ProtocolVersion.V2_0);
        } catch (FitRuntimeException exception) {
            // 无法创建编码器时 writer 保持为 null
        }
        // If the encoder cannot be created, the exception is swallowed and writer stays null.
        // track and segment also stay null until beginTrack, so beginTrack has to run before any
        // other writing method.
        this.writer = dest;
        this.segmentCount = 0;
        this.recordCount = 0;
    }

    /**
     * Converts degrees to semicircles by scaling with 2^31/180 and truncating toward zero: 90.0
     * gives 1073741824 and -45.0 gives -536870912. 180.0 gives 2^31, which the int cast clamps to
     * Integer.MAX_VALUE.
     */
    static int toSemicircles(double degree) {
        return (int) (degree * 2.147483648E09 / 180.0);
    }

    public void beginTrack(String dateStr) {

        FileIdMesg createdRecord;
        FileCreatorMesg infoRecord;

        this.track = new SampleStats(this);
        this.segment = new SampleStats(this);
        // Remembers how many laps earlier sessions wrote, so writeSummary can report only the laps
        // of this session.
        this.segmentAtStart = this.segmentCount;

        // take the session start time from the date string, otherwise use the current time
        if (dateStr.startsWith("20") && dateStr.length() >= 16) {
            String isoStr = dateStr.substring(0, 10) + "T" +
                    dateStr.substring(11, 13) + ":" + dateStr.substring(14, 16) + "Z";
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm'Z'");
            // The Z is a literal in the pattern, so the time is read in the default time zone, the
            // same zone and layout FitRecordListener uses when it formats the first fix's date.
            sdf.setTimeZone(TimeZone.getDefault());
            // With a ParsePosition, parse returns null instead of throwing on bad input, and
            // startTime then keeps its default of 0.
            Date parsed = sdf.parse(isoStr, new ParsePosition(0));
            if (parsed != null) {
                // Unix milliseconds minus the FIT epoch offset, divided by 1000, give whole
                // FIT-epoch seconds; the division drops any sub-second part.
                this.track.startTime = (parsed.getTime() - 631065600000L) / 1000;
            }
        } else {
            this.track.startTime = (new Date().getTime() - 631065600000L) / 1000;
        }

        // write the header records
        long created = (new Date().getTime() - 631065600000L) / 1000;
        // The file id record marks the file as an activity and carries the creation time in FIT
        // seconds, ahead of the records that follow.
        createdRecord = new FileIdMesg();
        createdRecord.setType(com.garmin.fit.File.ACTIVITY);
        createdRecord.setFieldValue(1, 1);
        createdRecord.setFieldValue(2, 1836);
        createdRecord.setFieldValue(3, 12345L);
        createdRecord.setFieldValue(4, new DateTime(created).getTimestamp());
        this.writer.write(createdRecord);

        infoRecord = new FileCreatorMesg();
        infoRecord.setFieldValue(0, 1440);
        infoRecord.setFieldValue(1, (short) 255);
        this.writer.write(infoRecord);

    }

    public void recordPoint(long timeMs /* UNIX */, double lat, double lon, float altitude,
                            float distance, float maxSpeed, int t, int heartrate, int dc, int cadence, int smode) {

        // Unix 毫秒时间转为 FIT 时间（自 1989-12-31 起的秒数）
        long time = (timeMs - 631065600000L) / 1000;
        // 时间不早于轨迹的开始时间
        if (this.track.count == 0) {
            // The first point is pinned to the track start, and later points are not moved earlier
            // than it. With a start of 1000, a first point at 1005 is stored as 1000, and a later
            // point at 990 also becomes 1000.
            time = this.track.startTime;
        } else {
            time = Math.max(time, this.track.startTime);
        }

        // 更新段和轨迹的统计数据
        this.segment.update(time, lat, lon, distance, maxSpeed, t, heartrate, dc, cadence);
        // Both statistics get the same clamped time; the segment starts again from zero after each
        // endLap, while the track keeps accumulating across laps.
        this.track.update(time, lat, lon, distance, maxSpeed, t, heartrate, dc, cadence);

        RecordMesg writeRec = new RecordMesg();
        // Latitude and longitude go in as semicircles; heartrate and cadence are cast to short and
        // smode to byte, so values outside those ranges wrap.
        writeRec.setFieldValue(253, new DateTime(time).getTimestamp());
        writeRec.setFieldValue(1, toSemicircles(lat));
        writeRec.setFieldValue(0, toSemicircles(lon));
        writeRec.setFieldValue(2, altitude);
        writeRec.setFieldValue(5, distance);
        writeRec.setFieldValue(6, maxSpeed);
        writeRec.setFieldValue(3, (short) heartrate);
        writeRec.setFieldValue(7, dc);
        writeRec.setFieldValue(4, (short) cadence);
        writeRec.setFieldValue(13, (byte) smode);
        this.writer.write(writeRec);

    }

    public void recordPause(long millis) {

        EventMesg evStart;
        EventMesg evStop;

        // Pauses are counted in whole seconds, so 1500 ms counts as 1.
        long seconds = millis / 1000;
        evStop = new EventMesg();
        // The stop event sits at the last recorded point of the current segment, and the start
        // event comes that many seconds later.
        evStop.setTimestamp(new DateTime(this.segment.endTime));
        evStop.setEvent(Event.TIMER);
        evStop.setEventType(EventType.STOP_ALL);
        evStop.setFieldValue(4, (short) 0);

        evStart = new EventMesg();
        evStart.setTimestamp(new DateTime(this.segment.endTime + seconds));
        evStart.setEvent(Event.TIMER);
        evStart.setEventType(EventType.START);
        evStart.setFieldValue(4, (short) 0);
        this.writer.write(evStop);
        this.writer.write(evStart);

        // Adding the pause to prevElapsed on both statistics makes the next update subtract it.
        // After a 60000 ms pause, a point 300 s after the start gives a timeDelta of 240.
        this.segment.prevElapsed += seconds;
        this.track.prevElapsed += seconds;

    }

    public void endLap() {

        LapMesg summary;
        // Reads the current segment statistics; start and end positions are written as
        // semicircles, and elapsed and timeDelta as floats.
        SampleStats s = this.segment;

        summary = new LapMesg();
        summary.setFieldValue(254, 0);
        summary.setFieldValue(2, new DateTime(s.startTime).getTimestamp());
        summary.setTimestamp(new DateTime(s.endTime));
        summary.setFieldValue(3, toSemicircles(s.startLon));
        summary.setFieldValue(4, toSemicircles(s.startLat));
        summary.setFieldValue(5, toSemicircles(s.endLon));
        summary.setFieldValue(6, toSemicircles(s.endLat));
        summary.setFieldValue(8, (float) s.timeDelta);
        summary.setFieldValue(7, (float) s.elapsed);
        summary.setFieldValue(9, s.speed);
        summary.setFieldValue(13, s.speedRatio);
        summary.setFieldValue(14, s.maxSpeed);
        summary.setFieldValue(15, (short) s.avgA);
        summary.setFieldValue(16, (short) s.maxA);
        summary.setFieldValue(17, (short) s.avgC);
        summary.setFieldValue(18, (short) s.maxC);
        summary.setFieldValue(19, (int) s.avgB);
        summary.setFieldValue(20, (int) s.maxB);
        summary.setFieldValue(21, s.lastT);
        summary.setFieldValue(22, 0);
        summary.setFieldValue(11, 0);
        summary.setEvent(Event.LAP);
        summary.setEventType(EventType.STOP);
        summary.setLapTrigger(LapTrigger.MANUAL);
        summary.setSport(Sport.CYCLING);
        s.owner.writer.write(summary);

        // s.owner is this writer. Replacing the segment starts the next lap with zero counts and
        // its own start values, and counting the lap lets writeSummary compute the laps per
        // session.
        s.owner.segment = new SampleStats(s.owner);
        s.owner.segmentCount++;
    }

    public void close() {

        // The activity timestamp is the closing time, not a time taken from the track.
        long now = (new Date().getTime() - 631065600000L) / 1000;
        ActivityMesg closingRecord = new ActivityMesg();
        closingRecord.setTimestamp(new DateTime(now));
        // recordCount counts sessions written by writeSummary, and totalElapsed sums their
        // timeDelta values, so close reports only sessions summarized before it; the encoder is
        // closed right after this last write.
        closingRecord.setFieldValue(1, this.recordCount);
        closingRecord.setFieldValue(0, (float) this.totalElapsed);
        closingRecord.setType(Activity.MANUAL);
        closingRecord.setEvent(Event.ACTIVITY);
        closingRecord.setEventType(EventType.STOP);
        this.writer.write(closingRecord);
        this.writer.close();

    }

    public void writeSummary() {

        SessionMesg summary;
        SampleStats t;

        // end the current segment and accumulate elapsed time
        endLap();
        t = this.track;
        // Only moving time is summed, because timeDelta already excludes pauses added through
        // recordPause.
        this.totalElapsed += t.timeDelta;

        // write the session summary
        summary = new SessionMesg();
        summary.setFieldValue(254, 0);
        summary.setFieldValue(2, new DateTime(t.startTime).getTimestamp());
        summary.setTimestamp(new DateTime(t.endTime));
        summary.setFieldValue(3, toSemicircles(t.startLon));
        summary.setFieldValue(4, toSemicircles(t.startLat));
        summary.setFieldValue(8, (float) t.timeDelta);
        summary.setFieldValue(7, (float) t.elapsed);
        summary.setFieldValue(9, t.speed);
        summary.setFieldValue(14, t.speedRatio);
        summary.setFieldValue(15, t.maxSpeed);
        summary.setFieldValue(16, (short) t.avgA);
        summary.setFieldValue(17, (short) t.maxA);
        summary.setFieldValue(18, (short) t.avgC);
        summary.setFieldValue(19, (short) t.maxC);
        summary.setFieldValue(20, (int) t.avgB);
        summary.setFieldValue(21, (int) t.maxB);
        summary.setFieldValue(22, t.lastT);
        summary.setFieldValue(23, 0);
        summary.setFieldValue(11, 0);
        // Laps in this session are those written since beginTrack: with segmentAtStart 2 and
        // segmentCount 5 this gives 3, and field 25 gets 2, the number of laps that came before.
        summary.setFieldValue(26, t.owner.segmentCount - t.owner.segmentAtStart);
        summary.setFieldValue(25, t.owner.segmentAtStart);
        summary.setFieldValue(10, 5000L);
        summary.setSport(Sport.CYCLING);
        summary.setTrigger(SessionTrigger.ACTIVITY_END);
        summary.setEvent(Event.SESSION);
        summary.setEventType(EventType.STOP);
        t.owner.writer.write(summary);
        // Counted after the session is written; close reports this count in the activity record.
        this.recordCount++;

    }

}
