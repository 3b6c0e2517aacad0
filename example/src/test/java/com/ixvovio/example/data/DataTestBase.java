/*
 * Supplies the Spring test context, the article service, and helpers that create categories and
 * articles whose names or titles begin with a per-test tag. mine() and views() then query only
 * rows carrying that tag, so tests sharing one database do not see each other's data. Each
 * subclass deletes its rows by the same prefix.
 */
package com.ixvovio.example.data;

import com.ixvovio.example.config.ExampleConfig;
import com.ixvovio.example.entity.Article;
import com.ixvovio.example.entity.ArticleStatus;
import com.ixvovio.example.entity.Category;
import com.ixvovio.example.service.ArticleService;
import com.ixvovio.support.model.dto.jpa.criterion.Criterion;
import com.ixvovio.support.model.dto.jpa.expression.AttributeName;
import com.ixvovio.support.model.enums.jpa.Operator;
import com.ixvovio.support.service.DefaultService;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.junit.runner.RunWith;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.test.context.ContextConfiguration;
import org.springframework.test.context.junit4.SpringJUnit4ClassRunner;

/**
 * 数据测试的公共部分：启动示例的ExampleConfig，每个测试用唯一的标记区分自己的数据
 */
@RunWith(SpringJUnit4ClassRunner.class)
@ContextConfiguration(classes = ExampleConfig.class)
public abstract class DataTestBase {

    protected static final AttributeName TITLE = AttributeName.Get("title");
    protected static final AttributeName VIEWS = AttributeName.Get("views");

    @Autowired
    protected ArticleService articleService;

    /** 本次运行唯一的标记，写入title/name，查询都按它过滤 */
    protected final String tag = "t" + UUID.randomUUID().toString().replace("-", "").substring(0, 12);

    /** 本测试数据范围内的Criterion */
    protected Criterion mine() {
        // LIKE_START matches titles that begin with the tag; categories are filtered by name
        // separately.
        return Criterion.Get(Operator.LIKE_START, TITLE, tag);
    }

    protected List<Integer> views(Criterion criterion) {
        List<Integer> list = new ArrayList<>();
        // asc(VIEWS) sorts the results, so callers always get views in ascending order whatever
        // criterion they pass.
        for (Article a : articleService.get(criterion.asc(VIEWS))) {
            list.add(a.getViews());
        }
        return list;
    }

    protected DefaultService<Category> categoryService() {
        return DefaultService.get(Category.class);
    }

    protected Category category(String name, int seq) {
        Category c = new Category();
        c.setName(tag + name);
        c.setSeq(seq);
        // Callers read c's id afterwards, so they rely on add to fill it in.
        categoryService().add(c);
        return c;
    }

    protected Article article(String title, double price, int views, Category category, String[] tags, int[] scores) {
        Article a = new Article();
        // Only the title is tagged; content uses the untagged title.
        a.setTitle(tag + title);
        a.setContent("content of " + title);
        a.setPrice(price);
        a.setViews(views);
        // Views above 0 marks the article published; 0 or less marks it a draft.
        a.setStatus(views > 0 ? ArticleStatus.PUBLISHED : ArticleStatus.DRAFT);
        a.setCategory(category);
        a.setTags(tags);
        a.setScores(scores);
        articleService.add(a);
        return a;
    }
}
