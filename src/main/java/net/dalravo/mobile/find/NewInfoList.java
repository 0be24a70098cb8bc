/*
 * Holds one page of NewInfo items; getData returns the list as a raw List, so callers must cast
 * its elements.
 */
package net.dalravo.mobile.find;

import java.util.List;

import net.dalravo.mobile.ui.bean.NewInfo;

/**
 * GetNewListByCate 返回的一页资讯
 */
public class NewInfoList {

    private List<NewInfo> data;

    @SuppressWarnings("rawtypes")
    public List getData() {
        return data;
    }
}
