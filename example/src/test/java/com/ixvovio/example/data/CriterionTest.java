/*
 * Exercises the Criterion builder on two categories per test: full, holding five articles, and
 * empty, holding none, all named or titled with the per-test tag. Most checks go through views(),
 * which sorts by views and maps articles to their view counts, so each expected list is the views
 * of the rows that pass the filter. Further tests cover sorting with page beans, results of
 * selected columns, joins and subqueries, grouping with having, and the null-or-throw rules of the
 * single-result methods.
 */
package com.ixvovio.example.data;

import static org.junit.Assert.*;

import com.ixvovio.example.entity.Article;
import com.ixvovio.example.entity.Category;
import com.ixvovio.support.exception.DataQueryException;
import com.ixvovio.support.model.dto.Page;
import com.ixvovio.support.model.dto.PageBean;
import com.ixvovio.support.model.dto.PageObject;
import com.ixvovio.support.model.dto.jpa.Join;
import com.ixvovio.support.model.dto.jpa.criterion.Criterion;
import com.ixvovio.support.model.dto.jpa.criterion.Subquery;
import com.ixvovio.support.model.dto.jpa.expression.Aggregate;
import com.ixvovio.support.model.dto.jpa.expression.AttributeName;
import com.ixvovio.support.model.dto.jpa.filter.Filter;
import com.ixvovio.support.model.dto.jpa.filter.Filters;
import com.ixvovio.support.model.dto.jpa.result.IndexedRow;
import com.ixvovio.support.model.dto.jpa.result.NamedRow;
import com.ixvovio.support.model.enums.jpa.Operator;
import com.ixvovio.support.util.CriterionUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * 作业2-5：Criterion的各类运算符、排序与分页，选择列的结果形式，join与子查询，聚合的groupBy/having
 */
public class CriterionTest extends DataTestBase {


    /**
     * Both categories are recreated per test. empty exists so that collection-emptiness checks and
     * left-join counts have a category without articles.
     */
    private Category full;
    private Category empty;

    /** 分类full有5篇文章：a1..a5，views为1..5，price为10..50，只有a5有publishTime */
    @Before
    public void data() {
        full = category("full", 1);
        empty = category("empty", 2);
        for (int i = 1; i <= 5; i++) {
            // Tags are {t<i>, all} and scores {i, i*10}; for example, a3 has tags {t3, all} and
            // scores {3, 30}.
            Article a = article("a" + i, i * 10.0, i, full, new String[]{"t" + i, "all"}, new int[]{i, i * 10});
            if (i == 5) {
                a.setPublishTime(new Date());
                // article() has already saved the row, so the publish time set afterwards needs
                // this update to reach the database.
                articleService.update(a);
            }
        }
    }

    @After
    public void clean() {
        // Articles are deleted by title prefix before the categories, so no article still points
        // at full when it is removed.
        articleService.delete(Filters.Get(Operator.LIKE_START, TITLE, tag));
        categoryService().delete(full.getId());
        categoryService().delete(empty.getId());
    }

    /**
     * Builds an ArrayList so it compares equal to the list views() returns; called with no
     * arguments it gives the empty list.
     */
    private List<Integer> list(Integer... values) {
        List<Integer> list = new ArrayList<>();
        for (Integer v : values) list.add(v);
        return list;
    }

    @Test
    public void operators() {
        assertEquals(list(3), views(mine().filter(VIEWS, 3)));
        // All three conditions must hold: views 2..4 minus 3 leaves 2 and 4.
        assertEquals(list(2, 4), views(mine().filter(Operator.GT, VIEWS, 1).filter(Operator.LE, VIEWS, 4).filter(Operator.NOTEQ, VIEWS, 3)));
        assertEquals(list(1, 2), views(mine().filter(Operator.GE, VIEWS, 1).filter(Operator.LT, VIEWS, 3)));
        // BETWEEN includes both ends, so prices 20, 30 and 40 select a2..a4.
        assertEquals(list(2, 3, 4), views(mine().filter(Operator.BETWEEN, AttributeName.Get("price"), 20.0, 40.0)));
        // LIKE finds a2 inside the tagged title, as the result shows, while LIKE_END below matches
        // only at the end.
        assertEquals(list(2), views(mine().filter(Operator.LIKE, TITLE, "a2")));
        assertEquals(list(5), views(mine().filter(Operator.LIKE_END, TITLE, "a5")));
        assertEquals(list(1, 3, 4, 5), views(mine().filter(Operator.NOT_LIKE, TITLE, "a2")));
        assertEquals(list(1, 2, 3, 4), views(mine().filter(Operator.NOT_LIKE_END, TITLE, "a5")));
        // Every title starts with the tag, so the negated prefix match finds nothing.
        assertEquals(list(), views(mine().filter(Operator.NOT_LIKE_START, TITLE, tag)));
        assertEquals(list(5), views(mine().filter(Operator.NOTNULL, AttributeName.Get("publishTime"))));
        // Only a5 has a publish time, leaving four with null.
        assertEquals(4, articleService.get(mine().filter(Operator.ISNULL, AttributeName.Get("publishTime"))).size());
        assertEquals(list(1, 3, 5), views(mine().filter(Operator.IN, VIEWS, 1, 3, 5)));
        // IN accepts either separate values or one collection.
        assertEquals(list(2, 4), views(mine().filter(Operator.IN, VIEWS, list(2, 4))));
        // 集合运算符
        Criterion categories = Criterion.Get(Operator.LIKE_START, AttributeName.Get("name"), tag);
        // The name prefix alone matches both categories. The collection condition leaves exactly
        // one, so getUnique never sees two rows.
        assertEquals(empty.getId(), categoryService().getUnique(Criterion.Get(categories).filter(Operator.ISEMPTY_COLLECTION, AttributeName.Get("articles"))).getId());
        assertEquals(full.getId(), categoryService().getUnique(Criterion.Get(categories).filter(Operator.NOTEMPTY_COLLECTION, AttributeName.Get("articles"))).getId());
        // 正则与数组运算符
        assertEquals(list(1, 2), views(mine().filter(Operator.REGEX, TITLE, "a[12]$")));
        assertEquals(list(3, 4, 5), views(mine().filter(Operator.REGEX_NOT, TITLE, "a[12]$")));
        // The case-insensitive form lets uppercase A1 match a1.
        assertEquals(list(1), views(mine().filter(Operator.REGEX_IG_CASE, TITLE, "A1$")));
        assertEquals(list(2, 3, 4, 5), views(mine().filter(Operator.REGEX_IG_CASE_NOT, TITLE, "A1$")));
        // The cast to Object passes the array as one value instead of spreading it over the
        // varargs. Only a3's tags contain both t3 and all.
        assertEquals(list(3), views(mine().filter(Operator.ARRAY_CONTAIN, AttributeName.Get("tags"), (Object) new String[]{"t3", "all"})));
        // Contained means every score is in the given set. a1 {1,10} and a2 {2,20} fit; a3 {3,30}
        // fails on 3.
        assertEquals(list(1, 2), views(mine().filter(Operator.ARRAY_CONTAINED, AttributeName.Get("scores"), (Object) new int[]{1, 2, 10, 20, 30})));
        // Overlap needs just one shared element; x matches nothing.
        assertEquals(list(2, 4), views(mine().filter(Operator.ARRAY_OVERLAP, AttributeName.Get("tags"), (Object) new String[]{"t2", "t4", "x"})));
        // and/or/not分组
        assertEquals(list(1, 5), views(mine().or(Filter.Get(VIEWS, 1), Filter.Get(VIEWS, 5))));
        // Excluding views 3..4 leaves 1, 2 and 5.
        assertEquals(list(1, 2, 5), views(mine().not(Filter.Get(Operator.BETWEEN, VIEWS, 3, 4))));
    }

    @Test
    public void orderAndPageBean() {
        // Sorted descending, the pages are (5,4), (3,2) and (1), so page 2 starts with 3.
        PageBean<Article> page = articleService.getPageBean(Page.Get(2, 2), mine().desc(VIEWS));
        assertEquals(5, page.getTotal());
        assertEquals(3, page.getPages());
        assertEquals(2, page.getRows().size());
        assertEquals(Integer.valueOf(3), page.getRows().get(0).getViews());
        assertEquals(Integer.valueOf(2), page.getRows().get(1).getViews());
        // A page past the end returns no rows, while the total still counts all five matches.
        PageBean<Article> beyond = articleService.getPageBean(Page.Get(4, 2), mine());
        assertEquals(5, beyond.getTotal());
        assertTrue(beyond.getRows().isEmpty());
        assertEquals(0, articleService.getPageBean(Page.Get(1, 2), mine().filter(VIEWS, 99)).getTotal());
    }

    @Test
    public void selectedColumns() {
        List<NamedRow> named = articleService.getNamedRows(mine().select(TITLE, VIEWS).desc(VIEWS));
        assertEquals(5, named.size());
        assertEquals(tag + "a5", named.get(0).get("title"));
        // The views value comes back as an Integer, so it equals the boxed int 5.
        assertEquals(5, named.get(0).get("views"));
        IndexedRow row = articleService.getIndexedRow(mine().select(TITLE, VIEWS).filter(VIEWS, 2));
        assertEquals(tag + "a2", row.get(0));
        assertEquals(2, row.get(1));
        List<Object> titles = articleService.getValueList(mine().select(TITLE).asc(VIEWS));
        assertEquals(tag + "a1", titles.get(0));
        assertEquals(5, titles.size());
        // The sum comes back as a Long, so it is compared with Long 15.
        assertEquals(Long.valueOf(15), articleService.getValue(mine().select(Aggregate.sum(VIEWS))));
        // Only title is selected, so the returned entity is partly filled and views stays null.
        Article partial = articleService.getUnique(mine().select(TITLE).filter(VIEWS, 4));
        assertEquals(tag + "a4", partial.getTitle());
        assertNull(partial.getViews());
        PageObject<NamedRow> namedPage = articleService.getPageNamedRow(Page.Get(1, 3), mine().select(TITLE, VIEWS).asc(VIEWS));
        assertEquals(5, namedPage.getTotal());
        assertEquals(3, namedPage.getRows().size());
        assertEquals(tag + "a1", namedPage.getRows().get(0).get("title"));
        // Page 2 of size 3 over views 1..5 holds 4 and 5.
        PageObject<IndexedRow> indexedPage = articleService.getPageIndexRow(Page.Get(2, 3), mine().select(VIEWS).asc(VIEWS));
        assertEquals(5, indexedPage.getTotal());
        assertEquals(2, indexedPage.getRows().size());
        assertEquals(4, indexedPage.getRows().get(0).get(0));
        // 除去的属性不被选择
        NamedRow unselected = articleService.getNamedRow(mine().filter(VIEWS, 1).select(CriterionUtil.unselect(Article.class, AttributeName.Get("category"), AttributeName.Get("content"))));
        assertEquals(tag + "a1", unselected.get("title"));
        assertFalse(unselected.containsKey("content"));
        assertTrue(unselected.containsKey("price"));
        // 不带Criterion的分页选择所有bean属性
        PageObject<NamedRow> all = categoryService().getPageNamedRow(Page.Get(1, 2));
        assertEquals(categoryService().count(), all.getTotal());
        assertEquals(2, all.getRows().size());
        assertTrue(all.getRows().get(0).containsKey("name"));
        // Each indexed row holds one column per selected Category property, five here.
        assertEquals(5, categoryService().getPageIndexRow(Page.Get(1, 2)).getRows().get(0).size());
    }

    @Test
    public void joinAndSubquery() {
        Criterion joined = Criterion.Get();
        Join category = joined.join("category");
        // The join's attribute() serves both as the filter on category name and as the selected
        // column aliased categoryName.
        joined.filter(category.attribute("name"), tag + "full").filter(VIEWS, 1).select(TITLE, category.attribute("name").setAlias("categoryName"));
        NamedRow row = articleService.getNamedRow(joined);
        assertEquals(tag + "a1", row.get("title"));
        assertEquals(tag + "full", row.get("categoryName"));
        // 带“.”的别名放入下一层的Map
        NamedRow nested = articleService.getNamedRow(Criterion.Get(joined).select(category.attribute("seq").setAlias("category.seq")));
        assertEquals(1, ((Map) nested.get("category")).get("seq"));
        // 浏览量高于平均值的文章（子查询）
        Subquery avg = Subquery.Get(Article.class).select(Aggregate.avg(VIEWS)).filter(Operator.LIKE_START, TITLE, tag);
        assertEquals(list(4, 5), views(mine().filter(Operator.GT, VIEWS, avg)));
        // 有文章的分类（IN子查询）
        Subquery withArticles = Subquery.Get(Article.class).select(AttributeName.Get("id")).filter(Operator.LIKE_START, TITLE, tag);
        Criterion c = Criterion.Get(Operator.LIKE_START, AttributeName.Get("name"), tag);
        Join articles = c.join("articles");
        // The inner join gives one row per article of full (five) and none for empty, and
        // setDistinct collapses them to the single category.
        c.filter(Operator.IN, articles.attribute("id"), withArticles).setDistinct(true);
        assertEquals(1, categoryService().get(c).size());
    }

    @Test
    public void aggregateGroupByHaving() {
        Criterion c = Criterion.Get(Operator.LIKE_START, AttributeName.Get("name"), tag);
        // The left join keeps empty in the result even though it has no articles.
        Join articles = c.join("articles", javax.persistence.criteria.JoinType.LEFT);
        c.select(AttributeName.Get("name"), Aggregate.count(articles.attribute("id")).setAlias("n"), Aggregate.sum(articles.attribute("views")).setAlias("total"))
                .groupBy(AttributeName.Get("name")).asc(AttributeName.Get("name"));
        // Sorted by name, tag+empty comes before tag+full. Counts are Long: 0 for empty, and 5
        // with a views total of 15 for full.
        List<NamedRow> rows = categoryService().getNamedRows(c);
        assertEquals(2, rows.size());
        assertEquals(tag + "empty", rows.get(0).get("name"));
        assertEquals(0L, rows.get(0).get("n"));
        assertEquals(5L, rows.get(1).get("n"));
        assertEquals(15L, rows.get(1).get("total"));
        // having is added to the same criterion, so the second query reuses its join, selection
        // and grouping and drops the zero-count group.
        c.having(Operator.GT, Aggregate.count(articles.attribute("id")), 0L);
        rows = categoryService().getNamedRows(c);
        assertEquals(1, rows.size());
        assertEquals(tag + "full", rows.get(0).get("name"));
        // Counting a grouped criterion counts the groups left after having, here one.
        assertEquals(1, categoryService().count(c));
    }

    @Test
    public void uniqueRules() {
        // Without a leading true argument, no matching row gives null.
        assertNull(articleService.getUnique(mine().filter(VIEWS, 99)));
        assertNull(articleService.getValue(mine().select(TITLE).filter(VIEWS, 99)));
        assertTrue(articleService.getNamedRows(mine().select(TITLE).filter(VIEWS, 99)).isEmpty());
        try {
            // Passing true demands a row, so a query with no match throws.
            articleService.getUnique(true, mine().filter(VIEWS, 99));
            fail();
        } catch (RuntimeException e) {
            // 必须有一行
        }
        try {
            articleService.getValue(true, mine().select(TITLE).filter(VIEWS, 99));
            fail();
        } catch (RuntimeException e) {
            // 必须有一行
        }
        try {
            // Views below 3 matches two articles.
            articleService.getUnique(mine().filter(Operator.LT, VIEWS, 3));
            fail();
        } catch (DataQueryException e) {
            // 多于一行
        }
        try {
            // Two selected columns cannot form a value list.
            articleService.getValueList(mine().select(TITLE, VIEWS));
            fail();
        } catch (DataQueryException e) {
            // ValueList每行只能一列
        }
    }
}
