package ir.priraro.sdk;

import android.util.Pair;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * Standard ad banner sizes. The name gives width by height, and the Size map holds the same two
 * numbers.
 */
public enum MagnetMRectSize implements Mappable {
    SIZE_160_600,
    SIZE_300_250,
    SIZE_300_600,
    SIZE_728_90,
    SIZE_320_50,
    SIZE_468_60,
    SIZE_180_150;


    /**
     * Read-only lookup from each size to its (width, height) pair. Every constant has an entry.
     */
    public static final Map<MagnetMRectSize, Pair<Integer, Integer>> Size;
    static {
        Map<MagnetMRectSize, Pair<Integer, Integer>> sizes = new HashMap<MagnetMRectSize, Pair<Integer, Integer>>();
        sizes.put(SIZE_160_600, new Pair<Integer, Integer>(160, 600));
        sizes.put(SIZE_300_250, new Pair<Integer, Integer>(300, 250));
        sizes.put(SIZE_300_600, new Pair<Integer, Integer>(300, 600));
        sizes.put(SIZE_728_90, new Pair<Integer, Integer>(728, 90));
        sizes.put(SIZE_320_50, new Pair<Integer, Integer>(320, 50));
        sizes.put(SIZE_468_60, new Pair<Integer, Integer>(468, 60));
        sizes.put(SIZE_180_150, new Pair<Integer, Integer>(180, 150));
        Size = Collections.unmodifiableMap(sizes);
    }

}
