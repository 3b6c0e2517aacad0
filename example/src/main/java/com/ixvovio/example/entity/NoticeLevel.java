/*
 * Notice severity levels, each with a display alias through @EnumAlias; Notice stores them by
 * constant name.
 */
package com.ixvovio.example.entity;

import com.ixvovio.support.model.annotation.EnumAlias;

/**
 * 公告级别
 */
public enum NoticeLevel {
    @EnumAlias("普通")
    NORMAL,
    @EnumAlias("紧急")
    URGENT
}
