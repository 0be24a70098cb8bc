package net.dalravo.mobile.find;

import java.util.List;

import net.dalravo.mobile.ui.bean.NewInfo;

/**
 * GetNewListByCate 返回的一页资讯
 */
public class NewInfoList {

    private List<NewInfo> data;

    public List<NewInfo> getData() {
        return data;
    }
}
