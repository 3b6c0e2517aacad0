/*
 * Article lifecycle states, each with a display alias through @EnumAlias; Article stores them by
 * constant name.
 */
package com.ixvovio.example.entity;

import com.ixvovio.support.model.annotation.EnumAlias;

/**
 * 文章状态
 */
public enum ArticleStatus {
    @EnumAlias("草稿")
    DRAFT,
    @EnumAlias("已发布")
    PUBLISHED
}
