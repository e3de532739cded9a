package ir.priraro.sdk;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Implementation of LRU cache for saving ImpressionDetail objects
 */
class LruImpressionCache extends LinkedHashMap<String, ImpressionDetail> {

    // It is never modified again after being initialized.
    private final int maxSize;

    LruImpressionCache(int maxSize) {
        this.maxSize = maxSize;
    }

    /**
     * @param eldest the eldest entry of the map.
     * @return  size of map is higher than threshold or not
     */
    @Override
    protected boolean removeEldestEntry(Map.Entry<String, ImpressionDetail> eldest) {
        // Runs after each put. With maxSize 3, a fourth put gives size 4, so the eldest entry is
        // dropped. With maxSize 0, each new entry is dropped at once.
        return size() > maxSize;
    }
}
