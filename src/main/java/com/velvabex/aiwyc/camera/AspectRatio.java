/*
 * Represents a width:height ratio in lowest terms, keeping one shared instance per reduced pair so
 * that equal ratios are usually the same object. Every way of creating one (of, parse, reading
 * from a parcel, inverse) goes through of. That method divides both sides by their greatest common
 * divisor and looks the result up in a two-level cache. Instances are immutable, compare by
 * numeric ratio, and travel through a Parcel as two ints.
 */
package com.velvabex.aiwyc.camera;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.collection.SparseArrayCompat;

public class AspectRatio implements Comparable<AspectRatio>, Parcelable {

    // cache keyed by reduced width, then by reduced height
    private static final SparseArrayCompat<SparseArrayCompat<AspectRatio>> CACHE = new SparseArrayCompat<>(16);

    private final int width;
    private final int height;

    private AspectRatio(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public static final Parcelable.Creator<AspectRatio> CREATOR
            = new Parcelable.Creator<AspectRatio>() {
        @Override
        public AspectRatio createFromParcel(Parcel source) {
            // Reads width and then height, the order writeToParcel writes them. It goes through
            // of, so a rebuilt ratio comes back reduced and cached.
            return of(source.readInt(), source.readInt());
        }

        @Override
        public AspectRatio[] newArray(int size) {
            return new AspectRatio[size];
        }
    };

    /**
     * Reduces first, then finds or creates the cached instance. For example, of(1920, 1080)
     * divides by 120 and returns the same 16:9 instance as of(16, 9).
     */
    public static AspectRatio of(int width, int height) {
        int gcd = gcd(width, height);
        width /= gcd;
        height /= gcd;
        SparseArrayCompat<AspectRatio> ratios = CACHE.get(width);
        if (null == ratios) {
            AspectRatio ratio = new AspectRatio(width, height);
            ratios = new SparseArrayCompat<>();
            ratios.put(height, ratio);
            CACHE.put(width, ratios);
            return ratio;
        } else {
            AspectRatio ratio = ratios.get(height);
            if (null == ratio) {
                ratio = new AspectRatio(width, height);
                ratios.put(height, ratio);
            }
            return ratio;
        }
    }

    /**
     * Expects integers on both sides of a colon. "4:3" and "8:6" both yield 4:3. A missing colon
     * or a non-numeric side becomes an IllegalArgumentException, with the number error kept as its
     * cause.
     */
    public static AspectRatio parse(String aspectRatio) {
        int index = aspectRatio.indexOf(':');
        if (index == -1) {
            throw new IllegalArgumentException("Malformed aspect ratio: " + aspectRatio);
        }
        try {
            int width = Integer.parseInt(aspectRatio.substring(0, index));
            int height = Integer.parseInt(aspectRatio.substring(index + 1));
            return of(width, height);
        } catch (NumberFormatException e) {
            throw new IllegalArgumentException("Malformed aspect ratio: " + aspectRatio, e);
        }
    }

    /**
     * Euclid's algorithm. For gcd(1920, 1080) the pairs go 1080,840 then 840,240 then 240,120 then
     * 120,0, so it returns 120.
     */
    private static int gcd(int a, int b) {
        while (b != 0) {
            int c = a;
            a = b;
            b = c % b;
        }
        return a;
    }

    /**
     * Reduces the size the same way of does and compares both reduced sides. So 1280x720 matches
     * 16:9 but 720x1280 does not, because orientation counts.
     */
    public boolean matches(ImageSize target) {
        int gcd = gcd(target.getWidth(), target.getHeight());
        int x = target.getWidth() / gcd;
        int y = target.getHeight() / gcd;
        return (width == x && height == y);
    }

    public int getHeight() {
        return height;
    }

    public int getWidth() {
        return width;
    }

    public float getRatio() {
        return width / (float) height;
    }

    @Override
    public boolean equals(Object obj) {
        if(obj == null){
            return false;
        }else if(this == obj){
            return true;
        }else if(obj instanceof AspectRatio){
            AspectRatio aspectRatio = (AspectRatio) obj;
            return width == aspectRatio.width && height == aspectRatio.height;
        }
        return false;
    }

    @Override
    public int compareTo(AspectRatio another) {
        // Equal reduced pairs give 0. Otherwise the sign of the float difference decides.
        if(this.equals(another)){
            return 0;
        }else {
            float ratio = getRatio();
            float anotherRatio = another.getRatio();
            return ratio - anotherRatio > 0 ? 1 : -1;
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(width);
        dest.writeInt(height);
    }

    public AspectRatio inverse(){
        // Swaps the sides, so 16:9 becomes 9:16, and returns the cached instance for the swapped
        // pair.
        return of(height, width);
    }

    @Override
    public int hashCode(){
        // assuming most sizes are <2^16, doing a rotate will give us perfect hashing
        return height ^ ((width << (Integer.SIZE / 2)) | (width >>> (Integer.SIZE / 2)));
    }

    @Override
    public String toString(){
        // Same colon form that parse accepts, so parse(toString()) gives back an equal ratio.
        return width + ":" + height;
    }



}
