package app.cache.store;

import java.io.File;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

import v0.a1_2;
import v0.b1_2;
import v0.e1_2;
import v0.k0_2;
import v0.m0_2;
import v0.n1_2;
import v0.n2;
import v0.s1_2;
import v0.v_2;
import v0.w2;
import v0.z0_2;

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
    a1_2 writer;

    /**
     * FitFileWriter 构造函数。
     *
     * @param fitFile 要写入的 FIT 文件
     */
    public FitFileWriter(File fitFile) {
        a1_2 dest = null;
        try {
            dest = new a1_2(fitFile);
        } catch (e1_2 exception) {
            // 无法创建编码器时 writer 保持为 null
        }
        this.writer = dest;
        this.segmentCount = 0;
        this.recordCount = 0;
    }

    /**
     * Degrees to semicircles, the inverse of the reader's conversion: 90.0 becomes 1073741824.
     */
    static int toSemicircles(double degree) {
        return (int) (degree * 2.147483648E09 / 180.0);
    }

    public void beginTrack(String dateStr) {

        b1_2 createdRecord;
        s1_2 infoRecord;

        this.track = new SampleStats(this);
        this.segment = new SampleStats(this);
        this.segmentAtStart = this.segmentCount;

        // take the session start time from the date string, otherwise use the current time
        if (dateStr.startsWith("20") && dateStr.length() >= 16) {
            String isoStr = dateStr.substring(0, 10) + "T" +
                    dateStr.substring(11, 13) + ":" + dateStr.substring(14, 16) + "Z";
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm'Z'");
            // Parsed in the default time zone despite the literal Z, matching how the reader
            // formatted it.
            sdf.setTimeZone(TimeZone.getDefault());
            Date parsed = sdf.parse(isoStr, new ParsePosition(0));
            if (parsed != null) {
                // Unix milliseconds to FIT seconds: subtract the 1989-12-31 offset, then divide by
                // 1000.
                this.track.startTime = (parsed.getTime() - 631065600000L) / 1000;
            }
        } else {
            this.track.startTime = (new Date().getTime() - 631065600000L) / 1000;
        }

        // write the header records
        long created = (new Date().getTime() - 631065600000L) / 1000;
        createdRecord = new b1_2();
        createdRecord.r();
        createdRecord.p(1, 1);
        createdRecord.p(2, 1836);
        createdRecord.p(3, 12345L);
        createdRecord.p(4, new v_2(created).b());
        // Throws if the constructor could not create the encoder, since writer is then null.
        this.writer.c(createdRecord);

        infoRecord = new z0_2();
        infoRecord.p(0, 1440);
        infoRecord.p(1, (short) 255);
        this.writer.c(infoRecord);

    }

    public void recordPoint(long timeMs /* UNIX */, double lat, double lon, float altitude,
                            float distance, float maxSpeed, int t, int heartrate, int dc, int cadence, int smode) {

        // Unix 毫秒时间转为 FIT 时间（自 1989-12-31 起的秒数）
        long time = (timeMs - 631065600000L) / 1000;
        // 时间不早于轨迹的开始时间
        if (this.track.count == 0) {
            time = this.track.startTime;
        } else {
            time = Math.max(time, this.track.startTime);
        }

        // 更新段和轨迹的统计数据
        this.segment.update(time, lat, lon, distance, maxSpeed, t, heartrate, dc, cadence);
        this.track.update(time, lat, lon, distance, maxSpeed, t, heartrate, dc, cadence);

        s1_2 writeRec = new n2();
        writeRec.p(253, new v_2(time).b());
        writeRec.p(1, toSemicircles(lat));
        writeRec.p(0, toSemicircles(lon));
        writeRec.p(2, altitude);
        writeRec.p(5, distance);
        writeRec.p(6, maxSpeed);
        writeRec.p(3, (short) heartrate);
        writeRec.p(7, dc);
        writeRec.p(4, (short) cadence);
        writeRec.p(13, (byte) smode);
        this.writer.c(writeRec);

    }

    public void recordPause(long millis) {

        k0_2 evStart;
        k0_2 evStop;

        // Pauses shorter than one second are truncated to 0 and add nothing.
        long seconds = millis / 1000;
        evStop = new k0_2();
        evStop.d(new v_2(this.segment.endTime));
        evStop.r();
        evStop.b(m0_2.STOP_ALL);
        evStop.p(4, (short) 0);

        evStart = new k0_2();
        evStart.d(new v_2(this.segment.endTime + seconds));
        evStart.r();
        evStart.b(m0_2.START);
        evStart.p(4, (short) 0);
        this.writer.c(evStop);
        this.writer.c(evStart);

        // Both segment and track carry the pause so their timeDelta values exclude it.
        this.segment.prevElapsed += seconds;
        this.track.prevElapsed += seconds;

    }

    /**
     * Writes the current segment's summary, then starts a fresh SampleStats so the next segment
     * counts from zero.
     */
    public void endLap() {

        n1_2 summary;
        SampleStats s = this.segment;

        summary = new n1_2();
        summary.p(254, 0);
        summary.p(2, new v_2(s.startTime).b());
        summary.d(new v_2(s.endTime));
        summary.p(3, toSemicircles(s.startLon));
        summary.p(4, toSemicircles(s.startLat));
        summary.p(5, toSemicircles(s.endLon));
        summary.p(6, toSemicircles(s.endLat));
        summary.p(8, (float) s.timeDelta);
        summary.p(7, (float) s.elapsed);
        summary.p(9, s.speed);
        summary.p(13, s.speedRatio);
        summary.p(14, s.maxSpeed);
        summary.p(15, (short) s.avgA);
        summary.p(16, (short) s.maxA);
        summary.p(17, (short) s.avgC);
        summary.p(18, (short) s.maxC);
        summary.p(19, (int) s.avgB);
        summary.p(20, (int) s.maxB);
        summary.p(21, s.lastT);
        summary.p(22, 0);
        summary.p(11, 0);
        summary.r();
        summary.b(m0_2.STOP);
        summary.s();
        summary.t();
        s.owner.writer.c(summary);

        s.owner.segment = new SampleStats(s.owner);
        s.owner.segmentCount++;
    }

    public void close() {

        long now = (new Date().getTime() - 631065600000L) / 1000;
        v0.b_2 closingRecord = new v0.b_2();
        closingRecord.d(new v_2(now));
        closingRecord.p(1, this.recordCount);
        closingRecord.p(0, (float) this.totalElapsed);
        closingRecord.s();
        closingRecord.r();
        closingRecord.b(m0_2.STOP);
        this.writer.c(closingRecord);
        // Called after the closing record; nothing can be written afterwards.
        this.writer.b();

    }

    public void writeSummary() {

        w2 summary;
        SampleStats t;

        // end the current segment and accumulate elapsed time
        endLap();
        t = this.track;
        // Only the track's timeDelta, which excludes pauses, is added to the total used by finish.
        this.totalElapsed += t.timeDelta;

        // write the session summary
        summary = new w2();
        summary.p(254, 0);
        summary.p(2, new v_2(t.startTime).b());
        summary.d(new v_2(t.endTime));
        summary.p(3, toSemicircles(t.startLon));
        summary.p(4, toSemicircles(t.startLat));
        summary.p(8, (float) t.timeDelta);
        summary.p(7, (float) t.elapsed);
        summary.p(9, t.speed);
        summary.p(14, t.speedRatio);
        summary.p(15, t.maxSpeed);
        summary.p(16, (short) t.avgA);
        summary.p(17, (short) t.maxA);
        summary.p(18, (short) t.avgC);
        summary.p(19, (short) t.maxC);
        summary.p(20, (int) t.avgB);
        summary.p(21, (int) t.maxB);
        summary.p(22, t.lastT);
        summary.p(23, 0);
        summary.p(11, 0);
        summary.p(26, t.owner.segmentCount - t.owner.segmentAtStart);
        summary.p(25, t.owner.segmentAtStart);
        summary.p(10, 5000L);
        summary.s();
        summary.t();
        summary.r();
        summary.b(m0_2.STOP);
        t.owner.writer.c(summary);
        this.recordCount++;

    }

}
