/*
 * Buckets camera sizes by AspectRatio.of(width, height) in a map of TreeSets, then answers which
 * sizes fit a requested ratio, falling back to the nearest ratio present.
 */
package com.velvabex.aiwyc.camera;

import java.util.HashMap;
import java.util.Map;
import java.util.SortedSet;
import java.util.TreeSet;

/**
 * The preview or picture sizes a camera offers, grouped by aspect ratio; each group is ordered
 * from the smallest to the largest area.
 */
public class SortedSizes {

    /**
     * Sizes with equal AspectRatio keys share one set; a size that compares equal to one already
     * there is dropped by the TreeSet.
     */
    private final Map<AspectRatio, SortedSet<ImageSize>> ratios = new HashMap<>();

    public void clear() {
        ratios.clear();
    }

    public void add(ImageSize size) {
        AspectRatio ratio = AspectRatio.of(size.getWidth(), size.getHeight());
        SortedSet<ImageSize> sizes = ratios.get(ratio);
        if (sizes == null) {
            sizes = new TreeSet<>();
            ratios.put(ratio, sizes);
        }
        sizes.add(size);
    }

    /**
     * The sizes of this ratio. Screens rarely have a ratio the camera offers exactly, so without
     * an exact match the sizes of the closest ratio are returned; the set is empty only when no
     * size was added.
     */
    public SortedSet<ImageSize> sizesFor(AspectRatio ratio) {
        SortedSet<ImageSize> sizes = ratios.get(ratio);
        if (sizes != null) {
            // The stored set itself is returned, not a copy.
            return sizes;
        }
        AspectRatio closest = null;
        for (AspectRatio candidate : ratios.keySet()) {
            // Only a strictly smaller difference replaces the pick, so on a tie the first key in
            // HashMap order wins. With keys of ratio 1.5 and 2.0 and a request of 1.8, the
            // differences 0.3 and 0.2 pick 2.0.
            if (closest == null || Math.abs(candidate.getRatio() - ratio.getRatio()) < Math.abs(closest.getRatio() - ratio.getRatio())) {
                closest = candidate;
            }
        }
        return closest == null ? new TreeSet<>() : ratios.get(closest);
    }
}
