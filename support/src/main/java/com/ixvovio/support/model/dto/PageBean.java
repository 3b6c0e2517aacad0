/*
 * Paged result holder restricted to BaseEntity subclasses; both constructors only delegate to
 * PageObject.
 */
package com.ixvovio.support.model.dto;

import com.ixvovio.support.model.entity.BaseEntity;

import java.util.List;

public class PageBean<T extends BaseEntity> extends PageObject<T> {
	public PageBean() {
		super();
	}

	public PageBean(int total, int page, int pageSize, List<T> rows) {
		super(total, page, pageSize, rows);
	}
}
