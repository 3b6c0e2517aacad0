/*
 * JPA entity for article categories; name is required by Bean Validation, so saving a blank name
 * fails, as DemoController.addCategory shows, and both name and seq carry Solr field names.
 */
package com.ixvovio.example.entity;

import com.ixvovio.support.model.entity.BusinessEntity;
import com.ixvovio.support.solr.annotation.SolrField;

import java.util.List;

import javax.persistence.Entity;
import javax.persistence.OneToMany;
import javax.validation.constraints.NotBlank;

/**
 * 文章分类，使用ServiceDAOInitiator生成的DefaultService/DefaultDAO
 */
@Entity
public class Category extends BusinessEntity {

    @SolrField("name_s")
    @NotBlank
    private String name;

    @SolrField("seq_i")
    private Integer seq;

    /**
     * 该分类的文章，供集合运算符（ISEMPTY_COLLECTION/NOTEMPTY_COLLECTION）查询；不设getter/setter，不作为bean属性输出
     */
    @OneToMany(mappedBy = "category")
    private List<Article> articles;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Integer getSeq() {
        return seq;
    }

    public void setSeq(Integer seq) {
        this.seq = seq;
    }
}
