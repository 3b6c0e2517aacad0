/*
 * JPA entity for notices; each field carries a @FieldShowName display label, title must not be
 * blank, level is stored by enum name and publishTime as a timestamp.
 */
package com.ixvovio.example.entity;

import com.ixvovio.support.model.annotation.FieldShowName;
import com.ixvovio.support.model.entity.BusinessEntity;

import java.util.Date;

import javax.persistence.Entity;
import javax.persistence.EnumType;
import javax.persistence.Enumerated;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;
import javax.validation.constraints.NotBlank;

/**
 * 公告，使用生成的DefaultService，由NoticeController通过注解与上下文回调管理
 */
@Entity
public class Notice extends BusinessEntity {

    /**
     * Bean Validation rejects a null, empty or whitespace-only title.
     */
    @NotBlank
    @FieldShowName("标题")
    private String title;

    @FieldShowName("内容")
    private String content;

    /**
     * Stored as NORMAL or URGENT by name, so reordering NoticeLevel keeps stored rows valid.
     */
    @Enumerated(EnumType.STRING)
    @FieldShowName("级别")
    private NoticeLevel level;

    @Temporal(TemporalType.TIMESTAMP)
    @FieldShowName("发布时间")
    private Date publishTime;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public NoticeLevel getLevel() {
        return level;
    }

    public void setLevel(NoticeLevel level) {
        this.level = level;
    }

    public Date getPublishTime() {
        return publishTime;
    }

    public void setPublishTime(Date publishTime) {
        this.publishTime = publishTime;
    }
}
