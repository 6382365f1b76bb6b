/*
 * Static helpers that turn millisecond spans into text, parse dates from loose text or from build
 * properties, and step or trim Date values with GregorianCalendar in the default time zone.
 * formatDuration hands a span to formatElapsed, and chooseFormat can pick which of the three
 * FORMAT_* codes to pass. formatRemaining uses the same layouts but derives its span from
 * progress. Most date helpers catch failures and return null or -1, while parseTime falls back to
 * the current time. No state is shared between calls.
 */
package com.lf.commons.support;

import java.beans.Beans;
import java.text.DecimalFormat;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.Properties;
import java.util.StringTokenizer;

public class DateTimeUtils {

    /**
     * Layout codes: bare seconds, mm:ss or hh:mm:ss; any other value makes the formatters return
     * null.
     */
    public static final int FORMAT_SECONDS = 1;
    public static final int FORMAT_MINUTES = 2;
    public static final int FORMAT_HOURS = 3;

    /**
     * Always throws outside a bean design tool, so only the static members are used.
     */
    public DateTimeUtils() throws InstantiationException {
        if (!Beans.isDesignTime()) {
            throw new InstantiationException("Do not use this constructor!");
        }
    }

    public static String formatDuration(Date start, Date end, int format) {
        String duration = formatElapsed(end.getTime() - start.getTime(), format);
        return duration;
    }

    /**
     * Format elapsed time
     */
    public static String formatElapsed(long millis, int format) {
        StringBuilder escBuf = new StringBuilder(0);
        // A negative span or an unknown format code leaves the buffer empty, and the method then
        // returns null rather than an empty string.
        if (millis >= 0) {
            // Dividing by 1000.0 and casting drops the fraction, so 1999 ms counts as 1 second.
            final long elapsedSecs = (long) (millis / 1000.0);
            long secs = 0;
            long mins = 0;
            DecimalFormat decFormat = new DecimalFormat("00");
            // Worked example for 12345678 ms: elapsedSecs is 12345. The seconds layout gives
            // "12345" without padding. The minutes layout gives "205:45", because "00" pads but
            // never cuts digits. The hours layout gives "03:25:45": 3 hours, then 1545 s left,
            // which is 25 minutes and 45 seconds.
            if (format == FORMAT_SECONDS) {
                escBuf.append(elapsedSecs);
            } else if (format == FORMAT_MINUTES) {
                // +Minutes
                mins = (long) (elapsedSecs / 60.0);
                escBuf.append(decFormat.format(mins));
                // +Seconds
                secs = (long) (elapsedSecs % 60.0);
                escBuf.append(':');
                escBuf.append(decFormat.format(secs));
            } else if (format == FORMAT_HOURS) {
                // +Hours
                long hrs = (long) (elapsedSecs / 3600.0);
                escBuf.append(decFormat.format(hrs));
                // +Minutes
                mins = (long) (elapsedSecs % 3600.0);
                escBuf.append(':');
                escBuf.append(decFormat.format((long) (mins / 60.0)));
                // +Seconds
                secs = (long) (mins % 60.0);
                escBuf.append(':');
                escBuf.append(decFormat.format(secs));
            }
        }
        return escBuf.length() > 0 ? escBuf.toString() : null;
    }

    /**
     * Choose appropriate format for the given elapsed milliseconds
     */
    public static int chooseFormat(long millis, int... exclude) {
        // The default is the largest unit reached at least once. For example, 90000 ms is 90 s, so
        // hrs is 0, mins is 1 and FORMAT_MINUTES is chosen.
        int format = FORMAT_SECONDS;
        final long elapsedSecs = (long) (millis / 1000.0);
        long hrs = (long) (elapsedSecs / 3600.0);
        long mins = (long) (elapsedSecs % 3600.0 / 60.0);
        // Init default format
        if (hrs >= 1) {
            format = FORMAT_HOURS;
        } else if (mins >= 1) {
            format = FORMAT_MINUTES;
        } else {
            format = FORMAT_SECONDS;
        }
        // Move to another format if the chosen one is not in the given list
        if (exclude.length >= 1) {
            if (format == FORMAT_HOURS && !CommonUtils.arrayContains(FORMAT_HOURS, exclude)) {
                format = FORMAT_MINUTES;
            }
            if (format == FORMAT_MINUTES && !CommonUtils.arrayContains(FORMAT_MINUTES, exclude)) {
                format = FORMAT_SECONDS;
            }
            if (format == FORMAT_SECONDS && !CommonUtils.arrayContains(FORMAT_SECONDS, exclude)) {
                format = FORMAT_MINUTES;
            }
            if (format == FORMAT_MINUTES && !CommonUtils.arrayContains(FORMAT_MINUTES, exclude)) {
                format = FORMAT_HOURS;
            }
        }
        return format;
    }

    public static String formatRemaining(Date start, Date current, float progress, int format) {
        StringBuilder escBuf = new StringBuilder(0);
        long elapsedMillis = current.getTime() - start.getTime();
        // Progress is a percentage and must lie in (0, 100]; that, or a current date before start,
        // otherwise yields null.
        if (elapsedMillis >= 0 && progress > 0.0f && progress <= 100.0f) {
            // Calc remaining seconds
            long remainingSecs = Math.round((double) (100.0f - progress) * elapsedMillis / progress / 1000.0);
            long secs = 0;
            long mins = 0;
            DecimalFormat decFormat = new DecimalFormat("00");
            if (format == FORMAT_SECONDS) {
                escBuf.append(decFormat.format(remainingSecs));
            } else if (format == FORMAT_MINUTES) {
                // +Minutes
                mins = (long) (remainingSecs / 60.0);
                escBuf.append(decFormat.format(mins));
                // +Seconds
                secs = (long) (remainingSecs % 60.0);
                escBuf.append(':');
                escBuf.append(decFormat.format(secs));
            } else if (format == FORMAT_HOURS) {
                // +Hours
                long hrs = (long) (remainingSecs / 3600.0);
                escBuf.append(decFormat.format(hrs));
                // +Minutes
                mins = (long) (remainingSecs % 3600.0);
                escBuf.append(':');
                escBuf.append(decFormat.format((long) (mins / 60.0)));
                // +Seconds
                secs = (long) (mins % 60.0);
                escBuf.append(':');
                escBuf.append(decFormat.format(secs));
            }
        }
        return escBuf.length() > 0 ? escBuf.toString() : null;
    }

    /**
     * Parse a time from the tokens following the first one: year, month, day, hour, minute, second.
     * Falls back to the current time if the text is missing or invalid.
     */
    public static Date parseTime(String dateString) {
        Date date = null;

        if (dateString != null) {
            int year = 0;
            int month = 0;
            int day = 0;
            int hour = 0;
            int minute = 0;
            int second = 0;

            // Parse String and store parts
            StringTokenizer t = new StringTokenizer(dateString, ". $/:");
            // The variable state counts the tokens consumed. Token 0 is skipped, tokens 1 to 6
            // fill year through second, and further tokens are consumed by the default branch but
            // still counted.
            int state = 0;
            boolean error = false;
            while (t.hasMoreTokens()) {
                switch (state) {
                    case 1:// Year
                        try {
                            year = Integer.parseInt(t.nextToken());
                        } catch (Exception ex) {
                            error = true;
                        }
                        break;
                    case 2:// Month
                        try {
                            month = Integer.parseInt(t.nextToken());
                        } catch (Exception ex) {
                            error = true;
                        }
                        break;
                    case 3:// Day
                        try {
                            day = Integer.parseInt(t.nextToken());
                        } catch (Exception ex) {
                            error = true;
                        }
                        break;
                    case 4:// Hour
                        try {
                            hour = Integer.parseInt(t.nextToken());
                        } catch (Exception ex) {
                            error = true;
                        }
                        break;
                    case 5:// Minute
                        try {
                            minute = Integer.parseInt(t.nextToken());
                        } catch (Exception ex) {
                            error = true;
                        }
                        break;
                    case 6:// Second
                        try {
                            second = Integer.parseInt(t.nextToken());
                        } catch (Exception ex) {
                            error = true;
                        }
                        break;
                    default:
                        t.nextToken();
                        break;
                }
                state++;
            }

            // Exactly seven tokens with six valid integers are required; a missing or extra token,
            // or a non-numeric field, ends in the current time.
            if (state == 7 && !error) {
                // The month is 1-based in the text but 0-based in Calendar. The lenient default
                // calendar rolls out-of-range fields over instead of failing.
                date = new GregorianCalendar(year, month - 1, day, hour, minute, second).getTime();
            }
        }

        if (date == null) {
            date = new Date();
        }

        return date;

    }

    /**
     * Parse date from build properties
     */
    public static Date parseDateFromProperties(Properties properties) {
        // A missing DATE, DATE_PATTERN or DATE_LOCALE key makes parseDate return null.
        return parseDate(properties.getProperty("DATE"), properties.getProperty("DATE_PATTERN"), properties.getProperty("DATE_LOCALE"));
    }

    public static Date parseDate(String dateText, String pattern, String locale) {
        Date date = null;
        try {
            // Parsing with a ParsePosition returns null for non-matching text; exceptions from a
            // null or malformed pattern, a null locale or null text are swallowed, so null is the
            // single failure result.
            date = new SimpleDateFormat(pattern, new Locale(locale)).parse(dateText, new ParsePosition(0));
        } catch (Exception ignore) {
        }
        return date;
    }

    /**
     * Calculate days between given dates
     */
    public static int daysBetween(Date d1, Date d2) {
        // -1 marks failure, for example a null date, since real results are never negative.
        int between = -1;
        try {
            GregorianCalendar calc1 = new GregorianCalendar();
            calc1.clear();
            // Formatting to yyyyMMdd and parsing back drops the time of day, leaving local
            // midnight.
            String formattedDate1 = new SimpleDateFormat("yyyyMMdd").format(d1);
            Date parsedDate1 = new SimpleDateFormat("yyyyMMdd").parse(formattedDate1);
            calc1.setTime(parsedDate1);
            GregorianCalendar calc2 = new GregorianCalendar();
            calc2.clear();
            String formattedDate2 = new SimpleDateFormat("yyyyMMdd").format(d2);
            Date parsedDate2 = new SimpleDateFormat("yyyyMMdd").parse(formattedDate2);
            calc2.setTime(parsedDate2);
            long t1 = calc1.getTimeInMillis();
            long t2 = calc2.getTimeInMillis();
            // Rounding to whole days absorbs a 23- or 25-hour day at a daylight-saving change. The
            // absolute value makes argument order irrelevant, so a morning and the next day's
            // evening give 1 either way.
            double daysBetween = Math.round((t1 - t2) / 86400000.0);
            between = Math.abs((int) daysBetween);
        } catch (Exception ex) {
        }
        return between;
    }

    public static Date nextDay(Date date) {
        if (date == null) {
            throw new NullPointerException();
        }
        Date nextDate = null;
        try {
            GregorianCalendar calc = new GregorianCalendar();
            calc.clear();
            calc.setTime(date);
            // Adding a calendar day keeps the wall-clock time across a daylight-saving change,
            // which adding 86400000 ms would not.
            calc.add(Calendar.DATE, 1);
            nextDate = calc.getTime();
        } catch (Exception ex) {
        }
        return nextDate;
    }

    public static Date nextWeek(Date date) {
        if (date == null) {
            throw new NullPointerException();
        }
        Date nextDate = null;
        try {
            GregorianCalendar calc = new GregorianCalendar();
            calc.clear();
            calc.setTime(date);
            calc.add(Calendar.WEEK_OF_YEAR, 1);
            nextDate = calc.getTime();
        } catch (Exception ex) {
        }
        return nextDate;
    }

    public static Date nextMonth(Date date) {
        if (date == null) {
            throw new NullPointerException();
        }
        Date nextDate = null;
        try {
            GregorianCalendar calc = new GregorianCalendar();
            calc.clear();
            calc.setTime(date);
            // Calendar clamps the day to the new month's length, so the 31st followed by a 30-day
            // month lands on the 30th.
            calc.add(Calendar.MONTH, 1);
            nextDate = calc.getTime();
        } catch (Exception ex) {
        }
        return nextDate;
    }

    public static Date truncateToDay(Date date) {
        Date parsedDate = null;
        try {
            // This uses the same round trip as daysBetween: the result is local midnight of that
            // day, or null on any failure such as a null input.
            String formattedDate = new SimpleDateFormat("yyyyMMdd").format(date);
            parsedDate = new SimpleDateFormat("yyyyMMdd").parse(formattedDate);
        } catch (Exception ex) {
        }
        return parsedDate;

    }

    public static Date copyTime(Date target, Date source) {
        Date dt = null;
        try {
            GregorianCalendar calcSource = new GregorianCalendar();
            calcSource.clear();
            calcSource.setTime(source);
            GregorianCalendar calcTarget = new GregorianCalendar();
            calcTarget.clear();
            calcTarget.setTime(target);
            // The result keeps target's year, month and day with source's hour, minute, second and
            // millisecond; a null for either date ends in null.
            calcTarget.set(GregorianCalendar.HOUR_OF_DAY, calcSource.get(GregorianCalendar.HOUR_OF_DAY));
            calcTarget.set(GregorianCalendar.MINUTE, calcSource.get(GregorianCalendar.MINUTE));
            calcTarget.set(GregorianCalendar.SECOND, calcSource.get(GregorianCalendar.SECOND));
            calcTarget.set(GregorianCalendar.MILLISECOND, calcSource.get(GregorianCalendar.MILLISECOND));
            dt = calcTarget.getTime();
        } catch (Exception ex) {
        }
        return dt;
    }

    /**
     * Truncate to second resolution only
     */
    public static long roundToSecond(long input) {
        // The last three decimal digits are replaced with zeros, so 1234567 becomes 1234000 and
        // -1234 becomes -1000. A value with fewer than three digits, such as 99, is returned
        // unchanged, while 999 becomes 0.
        return Long.parseLong(String.valueOf(input).replaceFirst("([0-9]{3}$)", "000"));
    }

    public static void main(String[] args) {
        Date from = new Date();
        Date to = new Date(from.getTime() + 12345678L);
        System.out.println("[" + formatDuration(from, to, FORMAT_SECONDS) + "]");
        System.out.println("[" + formatDuration(from, to, FORMAT_MINUTES) + "]");
        System.out.println("[" + formatDuration(from, to, FORMAT_HOURS) + "]");
    }
}
