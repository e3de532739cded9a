/*
 * Map of impressions by key that keeps at most ten entries, evicting the oldest inserted one when
 * an eleventh arrives.
 */
package ir.priraro.sdk;

import java.util.LinkedHashMap;
import java.util.Map;

final class ImpressionCache extends LinkedHashMap<String, ImpressionDetail>
{
    private final int maxSize = 10;

    @Override
    protected boolean removeEldestEntry(Map.Entry<String, ImpressionDetail> eldest)
    {
        if (size() > maxSize)
            return true;
        else
            return false;
    }
}
