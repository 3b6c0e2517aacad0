/*
 * A Hibernate identifier generator that keeps an id already set on the entity. Otherwise it builds
 * one from a shared counter seeded with the startup milliseconds, followed by a three-digit random
 * suffix.
 */
package com.ixvovio.support.util.component;

import com.ixvovio.support.model.entity.BaseEntity;

import java.io.Serializable;
import java.util.concurrent.atomic.AtomicLong;

import jodd.util.MathUtil;

import org.hibernate.engine.spi.SharedSessionContractImplementor;
import org.hibernate.id.IdentityGenerator;

/**
 * 使用原子操作和随机数实现大并发下的id生成
 */
public class IDGenerator extends IdentityGenerator {

    private static final AtomicLong atiomicLong=new AtomicLong(System.currentTimeMillis());

    @Override
    public Serializable generate(SharedSessionContractImplementor session, Object obj){
        // Assumes every entity using this generator extends BaseEntity.
        Long id = ((BaseEntity)obj).getId();
        if (id != null) {
            return id;
        } else {
            return getID();
        }
    }


    public static long getID(){
        StringBuilder sb = new StringBuilder();
        sb.append(MathUtil.randomInt(0, 999));
        // Pads the random number to three digits. For example, counter 1700000000001 and random 7
        // give "007" and then 1700000000001007.
        if(sb.length() == 2){
            sb.insert(0,"0");
        } else if(sb.length() == 1) {
            sb.insert(0,"00");
        }
        // incrementAndGet gives each call a distinct counter prefix within this class loader.
        String v = sb.insert(0,atiomicLong.incrementAndGet()).toString();
        return Long.valueOf(v);
    }
}
