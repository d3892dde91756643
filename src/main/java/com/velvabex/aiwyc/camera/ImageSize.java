/*
 * Immutable width-by-height pair used for preview and picture sizes. It is ordered by pixel area
 * and equal to another size only when both sides match.
 */
package com.velvabex.aiwyc.camera;

/**
 * 预览图像的尺寸
 */

public class ImageSize implements Comparable<ImageSize>{

    private final int width;

    private final int height;

    public ImageSize(int width, int height){
        this.width = width;
        this.height = height;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    @Override
    public int compareTo(ImageSize another) {
        // Orders by area. For example, 1280x720 (921600 pixels) sorts before 1920x1080 (2073600
        // pixels).
        return width * height - another.width * another.height;
    }

    @Override
    public boolean equals(Object o) {
        if(o == null){
            return false;
        }else if(this == o){
            return true;
        }else if(o instanceof ImageSize){
            ImageSize size = (ImageSize) o;
            return width == size.width && height == size.height;
        }
        return false;
    }

    @Override
    public int hashCode(){
        // assuming most sizes are <2^16, doing a rotate will give us perfect hashing
        return height ^ ((width << (Integer.SIZE / 2)) | (width >>> (Integer.SIZE / 2)));
    }

    @Override
    public String toString(){
        // Prints as width, "x", height; for example, 1920x1080.
        return width + "x" + height;
    }
}
