/*
 * Hibernate DAO for Article with no members of its own; all behaviour comes from AbstractDAO typed
 * to Article.
 */
package com.ixvovio.example.dao;

import com.ixvovio.example.entity.Article;
import com.ixvovio.support.dao.AbstractDAO;

import org.springframework.stereotype.Repository;

@Repository
public class ArticleDAO extends AbstractDAO<Article> {
}
