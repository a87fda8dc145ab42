package common;

/** Searches in sorted arrays. */
public final class SortedArrays {
    private SortedArrays() {
    }

    /** The first index whose value is above key (or equal to it, if inclusive); the length if none. */
    public static int ceilIndex(long[] array, long key, boolean inclusive) {
        int low = 0;
        int high = array.length;
        while (low < high) {
            int mid = (low + high) >>> 1;
            if (array[mid] < key || (!inclusive && array[mid] == key)) {
                low = mid + 1;
            } else {
                high = mid;
            }
        }
        return low;
    }
}
