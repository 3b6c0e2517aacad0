/*
 * Mapped superclass that gives every subclass a Long primary key filled by the IDGenerator
 * strategy class named in the annotation. It also marks every entity as a QueryResult.
 */
package com.ixvovio.support.model.entity;

import com.ixvovio.support.model.dto.jpa.result.QueryResult;

import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.MappedSuperclass;

import org.hibernate.annotations.GenericGenerator;

/**
 * 实体基类，id由IDGenerator生成
 */
@MappedSuperclass
public abstract class BaseEntity implements QueryResult {

    /**
     * The generator name ties GeneratedValue to the GenericGenerator declared just below it. The
     * id stays null until it is set or generated.
     */
    @Id
    @GeneratedValue(generator = "idGenerator")
    @GenericGenerator(name = "idGenerator", strategy = "com.ixvovio.support.util.component.IDGenerator")
    private Long id;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }
}
