package com.nordenor.android.sdk.nativeads;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Where a stream placer puts native ads in a list.
 */
public final class AdClientNativeAdPositioning {

    private AdClientNativeAdPositioning() {
    }

    /**
     * Fixed positions, then ads repeated every interval positions after the last fixed one.
     * Positions count the ads placed before them: fixed 1 and 4 with interval 3 put ads at 1, 4,
     * 7, 10 and so on.
     */
    public static final class ClientPositioning {

        /** The interval that means no repeated ads. */
        private static final int NO_REPEAT = Integer.MAX_VALUE;

        private final List<Integer> fixedPositions = new ArrayList<Integer>();
        private int repeatingInterval = NO_REPEAT;

        /** Adds an ad position; the positions are kept ascending, each once. */
        public ClientPositioning addFixedPosition(int position) {
            int index = Collections.binarySearch(fixedPositions, position);
            if (index < 0) {
                fixedPositions.add(~index, position);
            }
            return this;
        }

        /** Repeats ads every interval positions (an interval of 2 or more) after the fixed ones. */
        public ClientPositioning enableRepeatingPositions(int interval) {
            repeatingInterval = interval;
            return this;
        }

        List<Integer> getFixedPositions() {
            return fixedPositions;
        }

        int getRepeatingInterval() {
            return repeatingInterval;
        }
    }
}
