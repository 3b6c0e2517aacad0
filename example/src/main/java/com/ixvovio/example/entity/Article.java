/*
 * JPA entity for articles that also carries Solr indexing metadata. tags and scores map to
 * PostgreSQL text[] and integer[] columns through the hibernate-types array types registered here
 * as string-array and int-array. Each @SolrField gives a Solr document name; scores is listed in
 * @SolrExclude at class level, and category is indexed under the category_ prefix. Articles are
 * saved through ArticleService and bound from request parameters in DemoController.
 */
package com.ixvovio.example.entity;

import com.ixvovio.support.model.entity.BusinessEntity;
import com.ixvovio.support.solr.annotation.SolrExclude;
import com.ixvovio.support.solr.annotation.SolrField;
import com.ixvovio.support.solr.annotation.SolrFieldHandle;
import com.ixvovio.support.solr.annotation.SolrTemporal;
import com.ixvovio.support.solr.enums.SolrFieldHandleType;
import com.ixvovio.support.solr.enums.SolrTemporalEnum;
import com.vladmihalcea.hibernate.type.array.IntArrayType;
import com.vladmihalcea.hibernate.type.array.StringArrayType;

import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.EnumType;
import javax.persistence.Enumerated;
import javax.persistence.ManyToOne;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;

import org.hibernate.annotations.Type;
import org.hibernate.annotations.TypeDef;
import org.hibernate.annotations.TypeDefs;

/**
 * 文章，使用手写的ArticleService/ArticleDAO
 * solr索引：分类作为嵌套实体以"category_"为前缀，scores不进索引
 */
@Entity
@SolrExclude("scores_is")
@TypeDefs({@TypeDef(name = "string-array", typeClass = StringArrayType.class),
        @TypeDef(name = "int-array", typeClass = IntArrayType.class)})
public class Article extends BusinessEntity {

    @SolrField("title_t")
    private String title;

    @SolrField("content_t")
    @Column(columnDefinition = "text")
    private String content;

    @SolrField("price_d")
    private Double price;

    @SolrField("views_i")
    private Integer views;

    // Stored as the constant name (DRAFT or PUBLISHED) rather than the ordinal, so reordering
    // ArticleStatus does not change what existing rows mean.
    @SolrField("status_s")
    @Enumerated(EnumType.STRING)
    private ArticleStatus status;

    // Kept as a timestamp column in the database, while @SolrTemporal(LONG) marks it to be written
    // as a long value under publishTime_l.
    @SolrField("publishTime_l")
    @SolrTemporal(SolrTemporalEnum.LONG)
    @Temporal(TemporalType.TIMESTAMP)
    private Date publishTime;

    // A PostgreSQL text[] column; for Solr the array is marked JOIN_SPLIT and indexed under
    // tags_s.
    @SolrField("tags_s")
    @SolrFieldHandle(SolrFieldHandleType.JOIN_SPLIT)
    @Type(type = "string-array")
    @Column(columnDefinition = "text[]")
    private String[] tags;

    // Although it has a Solr name, scores_is is excluded at class level, so this field stays out
    // of the index while still being stored as integer[].
    @SolrField("scores_is")
    @Type(type = "int-array")
    @Column(columnDefinition = "integer[]")
    private int[] scores;

    // Holds the foreign key to Category; Category.articles is mapped by this field, so this side
    // owns the relationship.
    @SolrField("category_")
    @ManyToOne
    private Category category;

    // Overridden only to put @SolrField("id") on the identifier inherited from BusinessEntity.
    @Override
    @SolrField("id")
    public Long getId() {
        return super.getId();
    }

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

    public Double getPrice() {
        return price;
    }

    public void setPrice(Double price) {
        this.price = price;
    }

    public Integer getViews() {
        return views;
    }

    public void setViews(Integer views) {
        this.views = views;
    }

    public ArticleStatus getStatus() {
        return status;
    }

    public void setStatus(ArticleStatus status) {
        this.status = status;
    }

    public Date getPublishTime() {
        return publishTime;
    }

    public void setPublishTime(Date publishTime) {
        this.publishTime = publishTime;
    }

    public String[] getTags() {
        return tags;
    }

    public void setTags(String[] tags) {
        this.tags = tags;
    }

    public int[] getScores() {
        return scores;
    }

    public void setScores(int[] scores) {
        this.scores = scores;
    }

    public Category getCategory() {
        return category;
    }

    public void setCategory(Category category) {
        this.category = category;
    }
}
