/*
 * Single callback that hands its implementer a count of indicator dots.
 */
package com.zennoza.library_room.impl;

/**
 * 视频分页数变化时刷新指示点
 */
public interface PageDotListener {
    void notifyAddDot(int count);
}
