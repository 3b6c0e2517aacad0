/*
 * Spring service for Article with no members of its own; AbstractService supplies the operations
 * and is bound to ArticleDAO for persistence.
 */
package com.ixvovio.example.service;

import com.ixvovio.example.dao.ArticleDAO;
import com.ixvovio.example.entity.Article;
import com.ixvovio.support.service.AbstractService;

import org.springframework.stereotype.Service;

@Service
public class ArticleService extends AbstractService<Article, ArticleDAO> {
}
