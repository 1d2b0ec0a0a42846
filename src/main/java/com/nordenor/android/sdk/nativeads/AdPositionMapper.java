package com.nordenor.android.sdk.nativeads;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.nordenor.android.sdk.util.AdClientLog;

import java.util.List;

/**
 * Handles keeping track of all the positions directly related to AdClient native ads.
 * <p/>
 * Keeps track of all the positions that should have ads inserted. Also keeps track of all the ads
 * that have been inserted in the original stream of items in order to easily do math to determine
 * the position of an item in the adjusted stream without ads and vice versa.
 */
class AdPositionMapper {
    /**
     * Pending slots are kept in insertionPositions in ascending order, with a parallel array of
     * original positions. Placed ads are kept in three parallel arrays sorted by original
     * position. All searches rely on ascending order within the first count entries.
     */
    private static final String LOG_TAG = "AdClientSDK";
    /**
     * Pending plus placed entries never exceed this. Construction caps pending at 200, insertAd
     * moves one pending entry to placed, and removal moves them back.
     */
    private static final int MAX_ITEMS = 200;

    /** List of pending insertion positions in the original stream. */
    @NonNull
    private final int[] originalInsertionPositions = new int[MAX_ITEMS];
    @NonNull
    private final int[] insertionPositions = new int[MAX_ITEMS];
    private int desiredCount = 0;

    /** List of actual placed ad positions in the original stream. */
    @NonNull
    private final int[] placedOriginalPositions = new int[MAX_ITEMS];
    @NonNull
    private final int[] placedAdjustedPositions = new int[MAX_ITEMS];
    @NonNull
    private final AdClientNativeAd[] placedAds = new AdClientNativeAd[MAX_ITEMS];
    private int placedCount = 0;

    /**
     * Constructor takes in list of pending insertion positions.
     *
     * @param desiredInsertionPositions The list of positions where ads should be placed in the
     * original stream.
     */
    private AdPositionMapper(@NonNull final int[] desiredInsertionPositions) {
        // Longer inputs are truncated to MAX_ITEMS.
        desiredCount = Math.min(desiredInsertionPositions.length, MAX_ITEMS);

        // Copy max number of elements.
        System.arraycopy(desiredInsertionPositions, 0, insertionPositions, 0, desiredCount);
        System.arraycopy(desiredInsertionPositions, 0, originalInsertionPositions, 0, desiredCount);
    }

    @NonNull
    static AdPositionMapper createFromPositioning(@NonNull final AdClientNativeAdPositioning.ClientPositioning clientPositioning) {
        final List<Integer> fixedPositions = clientPositioning.getFixedPositions();
        final int interval = clientPositioning.getRepeatingInterval();

        final int numAds;
        // Integer.MAX_VALUE means no repeating interval, so only the fixed positions are used.
        if (interval == Integer.MAX_VALUE) {
            numAds = fixedPositions.size();
        } else {
            // Repeating ads are limited to MAX_ITEMS.
            numAds = MAX_ITEMS;
        }

        final int[] desiredInsertionPositions = new int[numAds];

        int lastPos = 0;
        int i = 0;
        for (final int fixedPosition : fixedPositions) {
            // Fixed positions count earlier ads, but each stored slot is taken before earlier ads
            // are inserted, so the i-th one is lowered by i. Example: fixed [1, 4] with interval 3
            // stores [1, 3, 5, 7, ...], and after insertion the ads land at 1, 4, 7, 10.
            lastPos = fixedPosition - i;
            i++;
            desiredInsertionPositions[i - 1] = lastPos;
        }

        while (i < desiredInsertionPositions.length) {
            lastPos += interval;
            // Shift the added ad down one spot in the stream to account for an additional item.
            lastPos--;
            i++;
            desiredInsertionPositions[i - 1] = lastPos;
        }

        return new AdPositionMapper(desiredInsertionPositions);
    }

    @NonNull
    static AdPositionMapper createEmpty() {
        final int[] emptyPositionList = new int[0];
        return new AdPositionMapper(emptyPositionList);
    }

    /*
     * Pending Ad Position Functions
     */

    /**
     * Determines whether this is currently a pending ad insertion position.
     * Pending positions refer to positions in the ADJUSTED STREAM OF ITEMS.
     *
     * @param adjustedPosition The position to be checked.
     * @return Whether this is currently a pending ad insertion.
     */
    boolean isInsertionPending(final int adjustedPosition) {
        final int index = binarySearch(insertionPositions, 0, desiredCount, adjustedPosition);
        return index >= 0;
    }

    /**
     * Returns the next pending insertion position in the ADJUSTED STREAM OF ITEMS greater than
     * the passed in position.
     *
     * @param adjustedPosition The position to start looking from.
     * @return The next pending insertion position greater than the passed in
     * position. If none exist, will return -1.
     */
    int nextInsertionPosition(final int adjustedPosition) {
        // Gives the first pending slot strictly greater than the position, or -1 when there is
        // none.
        final int index = findLastIndex(insertionPositions, desiredCount, adjustedPosition);
        return index == desiredCount ? -1 : insertionPositions[index];
    }

    /*
     * Ad Insertion/Removal Functions
     */

    /**
     * Inserts an ad into the list of placed ads. Also removes the insertion position from the
     * list of pending insertions.
     *
     * @param adjustedPosition The position in the ADJUSTED STREAM OF ITEMS to insert at.
     * @param ad               The ad to insert.
     */
    void insertAd(final int adjustedPosition, final AdClientNativeAd ad) {
        // Find the position's index in the insertions array.
        final int desiredIndex = findInsertIndex(insertionPositions, desiredCount, adjustedPosition);

        // Validate this is a position for which we were expecting to insert an ad.
        if (desiredIndex == desiredCount || insertionPositions[desiredIndex] != adjustedPosition) {
            AdClientLog.w(LOG_TAG, "Attempted to insert an ad at an invalid position", null);
            return;
        }

        // Shift our data structures to process this change.
        final int originalPosition = originalInsertionPositions[desiredIndex];
        // The new ad goes after any placed ads with the same original position, which keeps the
        // placed arrays sorted.
        final int placedIndex = findLastIndex(placedOriginalPositions, placedCount, originalPosition);
        if (placedIndex < placedCount) {
            final int elementsToCopy = placedCount - placedIndex;
            System.arraycopy(placedOriginalPositions, placedIndex,
                    placedOriginalPositions, placedIndex + 1, elementsToCopy);
            System.arraycopy(placedAdjustedPositions, placedIndex,
                    placedAdjustedPositions, placedIndex + 1, elementsToCopy);
            System.arraycopy(placedAds, placedIndex, placedAds, placedIndex + 1, elementsToCopy);
        }

        placedOriginalPositions[placedIndex] = originalPosition;
        placedAdjustedPositions[placedIndex] = adjustedPosition;
        placedAds[placedIndex] = ad;
        placedCount++;

        // The filled slot leaves the pending arrays. Every later pending slot and every later
        // placed ad then sits one place further down because of the new ad.
        int elementsToCopy = desiredCount - desiredIndex - 1;
        System.arraycopy(insertionPositions, desiredIndex + 1,
                insertionPositions, desiredIndex, elementsToCopy);
        System.arraycopy(originalInsertionPositions, desiredIndex + 1,
                originalInsertionPositions, desiredIndex, elementsToCopy);
        desiredCount--;

        // Now add 1 to all indices in insertionPositions after the insertionPosition index
        for (int i = desiredIndex; i < desiredCount; i++) {
            insertionPositions[i]++;
        }

        // Now add 1 to all indices in adPositions after the position index +1
        for (int i = placedIndex + 1; i < placedCount; i++) {
            // Placed ads before placedIndex are ahead of the new ad and keep their positions.
            placedAdjustedPositions[i]++;
        }
    }

    /*
     * Ad Retrieval Functions
     */

    /**
     * Returns whether there is an ad at the specific position in the ADJUSTED STREAM OF ITEMS.
     *
     * @param position The position in the adjusted item stream to check for an ad.
     * @return Whether there is an ad at this position.
     */
    boolean isAdAt(final int position) {
        final int index = binarySearch(placedAdjustedPositions, 0, placedCount, position);
        return index >= 0;
    }

    /**
     * Returns the ad, if it exists, at the specified position in the ADJUSTED STREAM OF ITEMS.
     *
     * @param position The position in the adjusted item stream to get an ad from.
     * @return The ad at the position, or null if no ad exists.
     */
    @Nullable
    AdClientNativeAd getAdAt(final int position) {
        final int index = binarySearch(placedAdjustedPositions, 0, placedCount, position);
        return index < 0 ? null : placedAds[index];
    }

    /**
     * Returns all the positions at which ads are located in the ADJUSTED STREAM OF ITEMS.
     *
     * @return An array of returned positions, or an empty array when there are none.
     */
    @NonNull
    int[] getAdPositions() {
        // Returns a new array with no placed ads beyond placedCount.
        final int[] positions = new int[placedCount];
        System.arraycopy(placedAdjustedPositions, 0, positions, 0, placedCount);
        return positions;
    }

    /*
     * Adjusted/Original Item Stream Position Translation Functions
     */

    /**
     * Given a position in the ADJUSTED STREAM OF ITEMS, returns the position in the ORIGINAL STREAM OF ITEMS.
     *
     * @param adjustedPosition The position in the adjusted item stream.
     * @return The corresponding position in the original item stream. Will return -1 if this position
     * corresponds directly to an ad!
     */
    int toOriginalPosition(final int adjustedPosition) {
        final int index = binarySearch(placedAdjustedPositions, 0, placedCount, adjustedPosition);

        // ~index is the number of ads before this adjusted position. Example: with ads at adjusted
        // 1 and 4, position 5 maps to 5 - 2 = 3.
        if (index < 0) {
            // Did not translate to an ad position.
            return adjustedPosition - ~index;
        } else {
            // Translated to an ad position.
            return -1;
        }
    }

    /**
     * Given a position in the ORIGINAL STREAM OF ITEMS, returns the position in the ADJUSTED STREAM OF ITEMS.
     *
     * @param originalPosition The position in the original stream of items.
     * @return The corresponding position adjusted to consider ads.
     */
    int toAdjustedPosition(final int originalPosition) {
        // Every ad placed at or before this original position moves it down by one.
        final int lastIndex = findLastIndex(placedOriginalPositions, placedCount, originalPosition);

        // lastIndex counts placed ads whose original position is at or before this one. Example:
        // with ads at originals [1, 3], original 3 maps to 3 + 2 = 5.
        return originalPosition + lastIndex;
    }

    /**
     * Given a number of items in the ADJUSTED STREAM OF ITEMS, returns the number of items in the
     * ORIGINAL STREAM OF ITEMS.
     *
     * @param adjustedCount The number of items in the adjusted item stream.
     * @return The number of original items, 0 for a count of 0, or -1 if the last adjusted item
     * is an ad.
     */
    int toOriginalCount(final int adjustedCount) {
        // Takes an adjusted count and gives an original count. Example: with ads at adjusted [1,
        // 4], a count of 4 gives 3, and a count of 5 gives -1 because item 4 is an ad.
        if (adjustedCount == 0) {
            return 0;
        }

        final int adjustedEnd = adjustedCount - 1;
        final int originalIndex = toOriginalPosition(adjustedEnd);

        // The last item is an ad.
        if (originalIndex == -1) {
            return -1;
        }

        return originalIndex + 1;
    }

    /**
     * Given an original number of items in the ORIGINAL STREAM OF ITEMS, returns the number of items, accounting for ads, in
     * the ADJUSTED STREAM OF ITEMS. This is equivalent to calling {@code toAdjustedPosition} with
     * {@code originalCount - 1} and adding 1 to it.
     *
     * @param originalCount The original number of items in the original list of items.
     * @return The adjusted count, accounting for positions were ads have taken the place of items in the original list.
     */
    int toAdjustedCount(final int originalCount) {
        // A count of 0 returns early so toAdjustedPosition is never asked about -1. Example: with
        // ads at originals [1, 3], a count of 4 gives 5 + 1 = 6.
        if (originalCount == 0) {
            return 0;
        }

        final int originalEnd = originalCount - 1;
        final int adjustedEnd = toAdjustedPosition(originalEnd);

        return adjustedEnd + 1;
    }

    /*
     * Removal Functions
     */

    /**
     * Removes all the ads in a range and returns the number of removed ads.
     *
     * @param adjustedStartIndex  The start position (inclusive) in the ADJUSTED STREAM OF ITEMS to remove from.
     * @param adjustedEndPosition The end position (exclusive) in the ADJUSTED STREAM OF ITEMS
     *                            to remove from.
     * @return The number of ads removed.
     */
    int removeAdsInRange(final int adjustedStartIndex, final int adjustedEndPosition) {
        // Removed ads are destroyed and their slots become pending again. The placed arrays are
        // compacted in place in the same pass.
        int removedCount = 0;

        // These temporary arrays store the positions of the removed ads,
        // which get re-added as pending insertion positions.
        final int[] reAddedOriginalPositions = new int[placedCount];
        final int[] reAddedAdjustedPositions = new int[placedCount];

        // Process this range of adjusted positions.
        for (int i = 0; i < placedCount; i++) {
            // Need the original value since we operate on it and store it later.
            final int originalPosition = placedOriginalPositions[i];
            final int adjustedPosition = placedAdjustedPositions[i];

            final boolean positionInRange =
                    (adjustedStartIndex <= adjustedPosition) && (adjustedPosition < adjustedEndPosition);

            // This is an ad to be removed from the original and adjusted indices.
            // Store a decremented position for the indices that need to be added back in.
            if (positionInRange) {
                reAddedOriginalPositions[removedCount] = originalPosition;
                // Each re-added slot is lowered by the number of ads removed before it. Example:
                // removing ads at adjusted 2 and 5 re-adds slots 2 and 4.
                reAddedAdjustedPositions[removedCount] = adjustedPosition - removedCount;

                // Clean up this ad.
                placedAds[i].destroy();
                placedAds[i] = null;

                removedCount++;
            }
            // This is a normal item that needs to be decremented by the number of other removals.
            else if (removedCount > 0) {
                final int index = i - removedCount;
                placedOriginalPositions[index] = originalPosition;
                placedAdjustedPositions[index] = adjustedPosition - removedCount;
                placedAds[index] = placedAds[i];
            }
        }

        if (removedCount == 0) {
            return 0;
        }

        // Now we need to determine where in the pending insertion positions array
        // to push the removed positions.
        final int insertionStart = reAddedAdjustedPositions[0];
        final int desiredIndex = findInsertIndex(insertionPositions, desiredCount, insertionStart);
        for (int i = desiredCount - 1; i >= desiredIndex; i--) {
            originalInsertionPositions[i + removedCount] = originalInsertionPositions[i];
            insertionPositions[i + removedCount] = insertionPositions[i] - removedCount;
        }

        // Now populate both arrays at the same time.
        for (int i = 0; i < removedCount; i++) {
            originalInsertionPositions[desiredIndex + i] = reAddedOriginalPositions[i];
            insertionPositions[desiredIndex + i] = reAddedAdjustedPositions[i];
        }

        // Update counts.
        desiredCount += removedCount;
        placedCount -= removedCount;

        return removedCount;
    }

    /**
     * Removes all ads.
     */
    void clearAll() {
        if (placedCount != 0) {
            // The end bound is the last placed adjusted position plus one, so the range covers
            // every ad.
            removeAdsInRange(0, placedAdjustedPositions[placedCount - 1] + 1);
        }
    }

    /*
     * Shift Functions
     */

    /**
     * Convenience function for shifting arrays when a single item is inserted into the underlying
     * data set.
     *
     * @param insertPosition The position in the ORIGINAL STREAM OF ITEMS where the insertion
     *                       occured.
     */
    void shiftForInsert(final int insertPosition) {
        // Adjusting pending ads comes first so we immediately ignore the new insertion position in the
        // original data set stream.
        int increaseIndex = findInsertIndex(originalInsertionPositions, desiredCount, insertPosition);
        for (int i = increaseIndex; i < desiredCount; i++) {
            originalInsertionPositions[i]++;
            insertionPositions[i]++;
        }

        increaseIndex = findInsertIndex(placedOriginalPositions, placedCount, insertPosition);
        for (int i = increaseIndex; i < placedCount; i++) {
            placedOriginalPositions[i]++;
            placedAdjustedPositions[i]++;
        }
    }

    /**
     * Convenience function for shifting arrays when a single item is removed from the underlying
     * data set.
     *
     * @param removePosition The position in the ORIGINAL STREAM OF ITEMS where the removal occured.
     */
    void shiftForRemove(final int removePosition) {
        // Adjusting pending ads comes first so we immediately ignore the removed position.
        int decreaseIndex = findLastIndex(originalInsertionPositions, desiredCount, removePosition);
        for (int i = decreaseIndex; i < desiredCount; i++) {
            originalInsertionPositions[i]--;
            insertionPositions[i]--;
        }

        decreaseIndex = findLastIndex(placedOriginalPositions, placedCount, removePosition);
        for (int i = decreaseIndex; i < placedCount; i++) {
            placedOriginalPositions[i]--;
            placedAdjustedPositions[i]--;
        }
    }

    /**
     * Convenience function for shifting arrays when a single item is moved in the underlying
     * data set.
     *
     * @param oldPosition The current position of the item in the ORIGINAL STREAM OF ITEMS.
     * @param newPosition The expected new position in the data set once the move occurs.
     */
    void shiftForMove(final int oldPosition, final int newPosition) {
        // Removal is applied first, so newPosition is read against the list without the moved
        // item.
        shiftForRemove(oldPosition);
        shiftForInsert(newPosition);
    }

    /*
     * Index Search Functions
     */

    /**
     * Function that searches the list and finds the position in which you need to insert
     * the item to maintain ordering. Note that this also means inserting at the end of the list.
     *
     * @param pendingInsertionPositions The list of pending insertion positions.
     * @param size                      The number of elements that we care about in this array.
     * @param searchFor                 The element to find the position of.
     * @return The position in which you can insert {@code searchFor} to maintain ordering.
     */
    private static int findInsertIndex(final int[] pendingInsertionPositions, final int size, final int searchFor) {
        // Returns the first index whose value is at least searchFor. Example: [2, 4, 4, 7] with 4
        // gives 1.
        final int index = binarySearch(pendingInsertionPositions, 0, size, searchFor);
        if (index < 0) {
            return ~index;
        } else {
            // Found one, now move back as far as possible.
            final int startValue = pendingInsertionPositions[index];
            int finalIndex = index;
            while (finalIndex >= 0 && pendingInsertionPositions[finalIndex] == startValue) {
                finalIndex--;
            }

            return finalIndex + 1;
        }
    }

    /**
     * Function that searches the list and finds the position after the last one with {@code searchFor},
     * or the position where {@code searchFor} would be found.
     *
     * @param pendingInsertionPositions The list of pending insertion positions.
     * @param size                      The number of elements that we care about in this array.
     * @param searchFor                 The element to search for.
     * @return The position after the last {@code searchFor} in the list, or the position where it would go.
     */
    private static int findLastIndex(final int[] pendingInsertionPositions, final int size, final int searchFor) {
        // Returns the first index whose value exceeds searchFor, which is the count of values at
        // or below it. Example: [2, 4, 4, 7] with 4 gives 3.
        final int index = binarySearch(pendingInsertionPositions, 0, size, searchFor);
        if (index < 0) {
            return ~index;
        } else {
            final int startValue = pendingInsertionPositions[index];
            int finalIndex = index;
            while (finalIndex < size && pendingInsertionPositions[finalIndex] == startValue) {
                finalIndex++;
            }

            return finalIndex;
        }
    }

    /**
     * Implementation of binary search that returns the index into pendingInsertionPositions
     * of the element whose value is {@code searchFor}.
     *
     * @param pendingInsertionPositions The list of pending insertion positions.
     * @param startIndex                The element to start searching at.
     * @param endIndex                  The element to end the binary search at.
     * @param searchFor                 The element to locate.
     * @return The index of {@code searchFor} or the (-(insertion position) - 1}.
     */
    private static int binarySearch(final int[] pendingInsertionPositions, final int startIndex, final int endIndex, final int searchFor) {
        // Like Arrays.binarySearch, a match may be any of several equal entries, and a miss
        // returns ~insertionPoint. The range [startIndex, endIndex) must be ascending.
        int startLocationIndex = startIndex;
        int endLocationIndex = endIndex - 1;

        int m;
        while (startLocationIndex <= endLocationIndex) {
            // The unsigned shift keeps the midpoint right even if the sum overflows int.
            m = (startLocationIndex + endLocationIndex) >>> 1;

            final int currentValue = pendingInsertionPositions[m];

            if (currentValue < searchFor) {
                startLocationIndex = m + 1;
            } else if (currentValue > searchFor) {
                endLocationIndex = m - 1;
            } else {
                return m;
            }
        }

        return ~startLocationIndex;
    }
}
