/*
 * Adds creation and modification timestamps to the id inherited from BaseEntity. Both are mapped
 * fields tagged with the CreateTime and ModifyTime annotations and exposed through plain getters
 * and setters.
 */
package com.ixvovio.support.model.entity;

import com.ixvovio.support.model.annotation.CreateTime;
import com.ixvovio.support.model.annotation.ModifyTime;

import java.util.Date;

import javax.persistence.MappedSuperclass;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;

/**
 * 业务实体基类，带添加时间与更新时间
 */
@MappedSuperclass
public abstract class BusinessEntity extends BaseEntity {

    @CreateTime
    @Temporal(TemporalType.TIMESTAMP)
    private Date createTime;

    @ModifyTime
    @Temporal(TemporalType.TIMESTAMP)
    private Date modifyTime;

    public Date getCreateTime() {
        return createTime;
    }

    public void setCreateTime(Date createTime) {
        this.createTime = createTime;
    }

    public Date getModifyTime() {
        return modifyTime;
    }

    public void setModifyTime(Date modifyTime) {
        this.modifyTime = modifyTime;
    }
}
