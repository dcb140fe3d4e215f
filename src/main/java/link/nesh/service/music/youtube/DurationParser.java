/*
 * Converts a duration string of the PT…H…M…S form into whole seconds by matching one regular
 * expression and giving each captured number to hours, minutes or seconds according to which unit
 * letters appear. Only the first match is used. Null input, text with no "PT" followed by digits
 * (a day part such as P1DT2H has no "PT" and so gives 0), or numbers too large for an int add
 * nothing to the result. When verbose logging is on, the input and each captured group are written
 * to the log.
 */
package link.nesh.service.music.youtube;

import android.util.Log;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import link.nesh.apps.channel.bc6pv3ba74djaaq.AppConfig;

public class DurationParser {
    private static boolean debugEnabled = AppConfig.verbose;
    private static boolean verboseEnabled = AppConfig.debug;
    /**
     * The tag is empty unless debugEnabled was set when the class loaded.
     */
    private static String TAG = debugEnabled ? DurationParser.class.getSimpleName() : "";

    // Converts a duration such as "PT1H2M3S" into seconds.
    public static int parseDuration(String input) {
        // -1 marks a unit not yet filled, so each unit takes at most one number and the sums below
        // skip units that never appeared.
        int hour = -1, minute = -1, second = -1, duration = 0;

        if (verboseEnabled) {
            logDebug("Duration: " + input);
        }

        if (input != null) {

            Pattern pattern = Pattern.compile("(PT)(\\d+)(H*)(\\d*)(M*)(\\d*)(S*)");

            if (pattern != null) {

                Matcher matcher = pattern.matcher(input);

                if (matcher != null) {

                    while (matcher.find()) {
                        if (matcher.groupCount() == 7) {

                            if (verboseEnabled) {
                                logDebug(matcher.group(2));
                                logDebug(matcher.group(3));
                                logDebug(matcher.group(4));
                                logDebug(matcher.group(5));
                                logDebug(matcher.group(6));
                                logDebug(matcher.group(7));
                            }

                            // A unit counts as present when its letter group matched at least one
                            // character; for PT4M13S group 3 is empty, so hourAlt is false and the
                            // first number, 4, goes to minutes.
                            boolean hourAlt = matcher.group(3).length() > 0;
                            boolean minuteAlt = matcher.group(5).length() > 0;
                            boolean secondAlt = matcher.group(7).length() > 0;

                            // Numbers sit in groups 2, 4 and 6; each is given to the next unit whose letter is present.
                            for (int i = 2; i <= 7; i += 2) {
                                int value;

                                // Groups 4 and 6 use \d* and may match nothing; those empty groups
                                // are skipped.
                                if (matcher.group(i).length() > 0) {
                                    try {
                                        value = Integer.parseInt(matcher.group(i));
                                        if (hour < 0 && hourAlt) {
                                            hour = value;
                                        } else if (minute < 0 && minuteAlt) {
                                            minute = value;
                                        } else if (second < 0 && secondAlt) {
                                            second = value;
                                        } else {
                                            // A number with no unfilled present unit left ends the
                                            // scan.
                                            break;
                                        }
                                    } catch (NumberFormatException e) {
                                        if (debugEnabled) {
                                            e.printStackTrace();
                                        }
                                    } catch (Exception e) {
                                        if (debugEnabled) {
                                            e.printStackTrace();
                                        }
                                    }
                                }
                            }
                            // Stops after the first match, so any later duration in the same
                            // string is ignored.
                            break;
                        }
                    }
                }
            }
        }

        // Traced for PT1H2M3S: 1*3600 + 2*60 + 3 = 3723; for PT4M13S: 4*60 + 13 = 253.
        if (hour > 0) {
            duration += hour * 3600;
        }
        if (minute > 0) {
            duration += minute * 60;
        }
        if (second > 0) {
            duration += second;
        }

        return duration;
    }

    private static void logDebug(String msg) {
        // Concatenating with "" turns a null message into the text "null", so Log.i never receives
        // null.
        Log.i(TAG, "" + msg);
    }
}
