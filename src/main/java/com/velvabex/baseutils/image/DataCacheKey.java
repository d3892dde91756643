package com.velvabex.baseutils.image;

import com.bumptech.glide.load.Key;

import java.security.MessageDigest;

/**
 * 包装数据来源 key 和 signature 的 {@link Key} 实现。
 */
public class DataCacheKey implements Key {
    private final Key sourceKey;
    private final Key signature;

    /**
     * 使用源 key 和 signature 创建缓存键。
     */
    public DataCacheKey(Key sourceKey, Key signature) {
        this.sourceKey = sourceKey;
        this.signature = signature;
    }

    /**
     * 返回原始来源 key。
     *
     * @return 原始的源 key
     */
    public Key getSourceKey() {
        return sourceKey;
    }

    /**
     * 将源 key 与 signature 的字节写入 digest，使缓存键包含两者特征。
     */
    @Override
    public void updateDiskCacheKey(MessageDigest messageDigest) {
        // Order matters: source then signature, so equal keys produce the same digest bytes.
        sourceKey.updateDiskCacheKey(messageDigest);
        signature.updateDiskCacheKey(messageDigest);
    }

    /**
     * 判断另一实例是否同时包含相同的 sourceKey 和 signature。
     */
    @Override
    public boolean equals(Object o) {
        if (o instanceof DataCacheKey) {
            DataCacheKey other = (DataCacheKey) o;
            // Both parts must be non-null; a null sourceKey or signature throws here and in
            // hashCode.
            return sourceKey.equals(other.sourceKey) && signature.equals(other.signature);
        }
        return false;
    }

    /**
     * 基于 sourceKey 与 signature 的哈希值生成复合 hash。
     */
    @Override
    public int hashCode() {
        // Combined as 31 times the source hash plus the signature hash, consistent with equals
        // comparing both.
        return sourceKey.hashCode() * 31 + signature.hashCode();
    }

    /**
     * 方便调试的实例表达字符串，展示 sourceKey 和 signature。
     */
    @Override
    public String toString() {
        return "DataCacheKey{"
                + "sourceKey=" + sourceKey
                + ", signature=" + signature
                + '}';
    }
}
