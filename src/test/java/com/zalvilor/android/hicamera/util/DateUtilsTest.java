package com.zalvilor.android.hicamera.util;

import org.junit.Test;

import java.text.SimpleDateFormat;
import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class DateUtilsTest {

    @Test
    public void splashEndTimeIsStoredAsMillisAndUnreadableAsZero() throws Exception {
        long expected = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).parse("2030-01-02 03:04:05").getTime();

        assertEquals(String.valueOf(expected), DateUtils.toMillisString("2030-01-02 03:04:05"));
        assertEquals("0", DateUtils.toMillisString("next week"));
    }

    @Test
    public void userTypeCountsWholeGmtDaysSinceTheFirstDay() {
        long firstUse = 1700000000000L; // 2023-11-14 22:13 GMT
        String firstDay = DateUtils.formatGmtMillis(firstUse);
        String laterDay = DateUtils.formatGmtMillis(firstUse + 3 * 24 * 3600 * 1000L + 5 * 3600 * 1000L);

        assertEquals("2023-11-14", firstDay);
        assertEquals(4, DateUtils.daysBetween(DateUtils.parseDateOrNow(firstDay), DateUtils.parseDateOrNow(laterDay)));
        long now = System.currentTimeMillis();
        assertTrue(Math.abs(DateUtils.parseDateOrNow("").getTime() - now) < 60000);
    }
}
