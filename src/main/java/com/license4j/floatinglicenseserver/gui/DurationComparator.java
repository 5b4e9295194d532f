package com.license4j.floatinglicenseserver.gui;

import java.util.Comparator;

// Orders the "d:hh:mm:ss" durations of the license and client tables; an empty string is no time.
final class DurationComparator implements Comparator<String> {
    @Override
    public int compare(String first, String second) {
        return Long.compare(toSeconds(first), toSeconds(second));
    }

    private static long toSeconds(String duration) {
        // Null and empty count as zero seconds.
        if (duration == null || duration.isEmpty()) {
            return 0;
        }
        String[] parts = duration.split(":");
        // For example, "1:02:03:04" gives ((1*24+2)*60+3)*60+4 = 93784 seconds.
        return ((Long.parseLong(parts[0]) * 24 + Long.parseLong(parts[1])) * 60 + Long.parseLong(parts[2])) * 60 + Long.parseLong(parts[3]);
    }
}
