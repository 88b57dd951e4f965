/*
 * Checks DateUtils' time-left strings and adding an ISO 8601 duration to a date.
 */
package com.fentazo.auctions.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import java.util.Date;
import java.util.GregorianCalendar;

public class DateUtilsTest {
    private static final long MINUTE = 60000;

    @Test
    public void timeLeftUntilADate() {
        long now = System.currentTimeMillis();
        // 1445 minutes plus 30 s is 1 d 0 h 5 m 30 s; the extra 30 s keeps the minute at 5 while
        // the test runs.
        assertEquals("01d 00h 05m", DateUtils.convertDateToTimeLeftString(new Date(now + 1445 * MINUTE + 30000)));
        assertEquals("", DateUtils.convertDateToTimeLeftString(new Date(now - MINUTE)));
    }

    @Test
    public void timeLeftFromMilliseconds() {
        // 90061000 ms is 1 d 1 h 1 m 1 s, and 330000 ms is 5 m 30 s.
        assertEquals("1d 1h 1m", DateUtils.convertDateToTimeLeftString(90061000L));
        assertEquals("5m 30s", DateUtils.convertDateToTimeLeftString(330000L));
    }

    @Test
    public void dateWithDuration() {
        Date start = new GregorianCalendar(2027, 0, 10, 8, 0).getTime();
        // Month 0 is January, so 08:00 on the 10th plus P1DT2H30M is 10:30 on the 11th.
        assertEquals(new GregorianCalendar(2027, 0, 11, 10, 30).getTime(),
                DateUtils.getDateWithDuration(start, "P1DT2H30M"));
    }
}
