/*
 * Holds one entry that can nest child entries in sorts, forming a tree that equals and hashCode
 * compare recursively through the nested lists.
 */
package com.velvabex.aiwyc.requests.bean;

import java.util.List;
import java.util.Objects;

public class SortInfo {

    public String promptId;
    public List<CreaterInfo> creaters;

    public List<SortInfo> sorts;
    public int type;
    public String title;
    public String content;
    public String url;


    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        SortInfo sortInfo = (SortInfo) o;
        // Only type, sorts, title and content count here, matching the fields hashed below;
        // promptId, creaters and url are ignored, so two entries differing only in those are
        // equal.
        return type == sortInfo.type && Objects.equals(sorts, sortInfo.sorts) && Objects.equals(title, sortInfo.title) && Objects.equals(content, sortInfo.content);
    }

    @Override
    public int hashCode() {
        return Objects.hash(sorts, type, title, content);
    }
}
