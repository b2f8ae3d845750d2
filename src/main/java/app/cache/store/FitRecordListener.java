package app.cache.store;

import android.location.Location;

import java.text.SimpleDateFormat;
import java.util.TimeZone;

import v0.c1_2;
import v0.d0_2;
import v0.e0_2;
import v0.k3;
import v0.l0_2;
import v0.l3;
import v0.n2;
import v0.o1_2;
import v0.o2;
import v0.s1_2;
import v0.x1;
import v0.x2;

/**
 * FitRecordListener 类实现 FIT 解码器的多个消息监听接口，用于处理 FIT 文件中的数据记录。
 * 该类监听不同类型的记录事件，并在接收到定位记录时将数据传递给 GpsFileReader。
 *
 */
final class FitRecordListener implements x1, l0_2, c1_2, l3, e0_2, o2, o1_2, x2, v0.c_2 {

    final GpsFileReader parser;
    int fixCount;
    int segmentCount;
    int lapCount;

    FitRecordListener(GpsFileReader parser) {
        this.parser = parser;
    }

    @Override
    public void a(v0.b_2 header) {
        if (header.e() != null)
            header.e().b();
        if (header.j(0) != null)
            header.j(0);
        if (header.k(1) != null)
            header.k(1);
    }

    @Override
    public void b(d0_2 trailer) {
        trailer.q(trailer.l());
        if (trailer.m(11) != null)
            trailer.m(11);
    }

    @Override
    public void g(s1_2 indexRecord) {
    }

    @Override
    public void c() {
        parser.onTrackEnd();
        lapCount++;
    }

    @Override
    public void d() {
        segmentCount++;
        parser.onSegmentStart();
    }

    @Override
    public void e(k3 settings) {
        settings.n(0);
        if (settings.r() != 0)
            settings.r();
        settings.m(2);
        settings.j(4);
    }

    @Override
    public void f(n2 fixRecord) {
        // 获取时间戳
        long seconds = 0;
        if (fixRecord.q(fixRecord.l()) != null)
            seconds = fixRecord.q(fixRecord.l()).b();
        // FIT timestamps count seconds from 1989-12-31 00:00 UTC; adding 631065600 moves them to
        // the Unix epoch, e.g. 1000000000 becomes 1631065600000 ms.
        long millis = (seconds + 631065600) * 1000; // mkgmtime(1989, 12, 31, 0, 0, 0)
        // 获取纬度和经度
        double lat = 0;
        if (fixRecord.k(0) != null)
            lat = fixRecord.k(0);
        double lon = 0;
        if (fixRecord.k(1) != null)
            lon = fixRecord.k(1);
        // 获取高度
        double alt = 0;
        if (fixRecord.j(2) != null)
            alt = fixRecord.j(2);
        if (fixRecord.i(13) != null)
            fixRecord.i(13);
        if (fixRecord.j(5) != null)
            fixRecord.j(5);
        // 获取心率
        double hr = 0;
        if (fixRecord.m(3) != null)
            hr = fixRecord.m(3);
        if (fixRecord.m(4) != null)
            fixRecord.m(4);
        // 获取速度
        double spd = 0;
        if (fixRecord.j(6) != null)
            spd = fixRecord.j(6);
        // 获取功率
        float pwr = 0;
        if (fixRecord.k(7) != null)
            pwr = fixRecord.k(7);
        if (fixRecord.m(31) != null)
            fixRecord.m(31);
        // 如果位置信息有效，则添加定位点
        if (lon != 0 && lat != 0) {
            Location loc = new Location("fit");
            loc.setTime(millis);
            // Semicircles to degrees: 2^31 semicircles equal 180 degrees, so 1073741824 maps to
            // 90.0.
            loc.setLatitude(lat * (180.0 / ((1L << 31) * 1d)));
            loc.setLongitude(lon * (180.0 / ((1L << 31) * 1d)));
            loc.setAltitude((float) alt);
            loc.setSpeed((float) spd);
            // Only the first accepted fix reports the date string, formatted in the device's
            // default time zone.
            if (fixCount == 0) {
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd-HH-mm");
                sdf.setTimeZone(TimeZone.getDefault());
                String dateStr = sdf.format(millis);
                parser.onDateString(dateStr);
            }
            // The sequence number counts only fixes with a position, so it stays gapless even when
            // records are skipped.
            parser.onFix(fixCount, loc, (int) hr, (int) pwr);
            fixCount++;
        }
    }

}
