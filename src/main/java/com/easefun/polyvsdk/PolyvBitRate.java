/*
 * Enumerates the four bit-rate choices, each tied to a fixed index into the per-rate lists of play
 * URLs.
 */
package com.easefun.polyvsdk;

/**
 * 码率：自动、流畅、高清、超清
 */
public enum PolyvBitRate {
    ziDong(0), liuChang(0), gaoQing(1), chaoQing(2);

    //在各码率播放地址列表中的下标，自动没有自己的一项，取 0
    private final int indexByVideoUrlList;

    PolyvBitRate(int indexByVideoUrlList) {
        this.indexByVideoUrlList = indexByVideoUrlList;
    }

    public int getIndexByVideoUrlList() {
        return indexByVideoUrlList;
    }
}
