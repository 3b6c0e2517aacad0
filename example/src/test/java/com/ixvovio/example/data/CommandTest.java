/*
 * Runs raw SQL and HQL through CriterionCommand against five articles that are created before each
 * test and removed after it. It checks single values, entities, indexed and named rows, value
 * lists, bulk updates, and SQL counting and paging. SQL takes plain ? or :name placeholders, while
 * HQL positional placeholders are written ?0; addParam is chained in placeholder order. The
 * single-result methods must return null when no row matches and throw DataQueryException on more
 * than one.
 */
package com.ixvovio.example.data;

import static org.junit.Assert.*;

import com.ixvovio.example.entity.Article;
import com.ixvovio.example.entity.Category;
import com.ixvovio.support.dao.SimpleDAO;
import com.ixvovio.support.exception.DataQueryException;
import com.ixvovio.support.model.dto.Page;
import com.ixvovio.support.model.dto.PageObject;
import com.ixvovio.support.model.dto.jpa.criterion.CriterionCommand;
import com.ixvovio.support.model.dto.jpa.result.IndexedRow;
import com.ixvovio.support.model.dto.jpa.result.NamedRow;
import com.ixvovio.support.util.TransactionHandler;

import java.util.List;

import javax.persistence.Query;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * 作业8：CriterionCommand的SQL与HQL，位置参数与命名参数，SQL的count（JSqlParser改写）
 */
public class CommandTest extends DataTestBase {

    /**
     * Recreated by the before hook for each test, so the after hook can delete it by id.
     */
    private Category category;

    @Before
    public void data() {
        category = category("cmd", 1);
        // Titles are tag+cmd1..cmd5, with views i and price i*10. Views therefore sum to 15 and
        // the highest price is 50.0; no tags or scores are set.
        for (int i = 1; i <= 5; i++) {
            article("cmd" + i, i * 10.0, i, category, null, null);
        }
    }

    @After
    public void clean() {
        // Articles are deleted first, matched by the tag prefix, so no article still points at the
        // category when it is removed next.
        articleService.execute(CriterionCommand.SQL("delete from article where title like ?").addParam(tag + "%"));
        categoryService().delete(category.getId());
    }

    @Test
    public void sqlAndHqlWithParameters() {
        // SQL位置参数与命名参数
        Number sum = articleService.getValue(CriterionCommand.SQL("select sum(views) from article where title like ?").addParam(tag + "%"));
        // 1+2+3+4+5 = 15.
        assertEquals(15, sum.intValue());
        Number count = articleService.getValue(CriterionCommand.SQL("select count(*) from article where title like :t and views > :v")
                .addParam("t", tag + "%").addParam("v", 3));
        // Views greater than 3 leaves cmd4 and cmd5, so 2.
        assertEquals(2, count.intValue());
        // HQL位置参数与命名参数
        Double max = articleService.getValue(CriterionCommand.HQL("select max(a.price) from Article a where a.title like ?0").addParam(tag + "%"));
        // The highest price is cmd5's 5 * 10.0.
        assertEquals(50.0, max, 0);
        Article a = articleService.getEntity(CriterionCommand.HQL("from Article a where a.title = :t").addParam("t", tag + "cmd2"));
        // cmd2 was created with views 2.
        assertEquals(Integer.valueOf(2), a.getViews());
        // 行与值列表
        IndexedRow row = articleService.getIndexedRow(CriterionCommand.SQL("select title, views from article where title = ?").addParam(tag + "cmd3"));
        assertEquals(tag + "cmd3", row.get(0));
        assertEquals(3, ((Number) row.get(1)).intValue());
        NamedRow named = articleService.getNamedRow(CriterionCommand.SQL("select title, views from article where title = :t").addParam("t", tag + "cmd4"));
        assertEquals(tag + "cmd4", named.get("title"));
        List<Object> titles = articleService.getValueList(CriterionCommand.HQL("select a.title from Article a where a.title like ?0 order by a.views desc").addParam(tag + "%"));
        // Sorted by views descending, cmd5 with views 5 comes first.
        assertEquals(tag + "cmd5", titles.get(0));
        assertEquals(5, titles.size());
        // 更新语句
        assertEquals(2, articleService.execute(CriterionCommand.HQL("update Article a set a.views = 0 where a.title like :t and a.views <= 2").addParam("t", tag + "%")));
        // After the update only cmd3..cmd5 keep positive views, which shows the HQL update reached
        // the rows the SQL query reads.
        assertEquals(3, articleService.getEntities(CriterionCommand.SQL("select * from article where title like ? and views > 0").addParam(tag + "%")).size());
    }

    @Test
    public void sqlCount() {
        String sql = "select title, views from article where title like ? order by views";
        // The count query is derived from this select, and the order by must not change the result
        // of 5.
        assertEquals(5, articleService.count(CriterionCommand.SQL(sql).addParam(tag + "%")));
        // group by 与 distinct 的两种改写
        assertEquals(1, articleService.count(CriterionCommand.SQL("select category_id, count(*) from article where title like ? group by category_id").addParam(tag + "%")));
        // distinct likewise collapses to one category id.
        assertEquals(1, articleService.count(CriterionCommand.SQL("select distinct category_id from article where title like ?").addParam(tag + "%")));
        // 无匹配行时为0
        assertEquals(0, articleService.count(CriterionCommand.SQL(sql).addParam(tag + "none%")));
        // Page 2 of size 2 over views 1..5 holds 3 and 4, and 5 rows make ceil(5/2) = 3 pages.
        PageObject<NamedRow> page = articleService.getPageNamedRow(Page.Get(2, 2), CriterionCommand.SQL(sql).addParam(tag + "%"));
        assertEquals(5, page.getTotal());
        assertEquals(3, page.getPages());
        assertEquals(2, page.getRows().size());
        assertEquals(3, ((Number) page.getRows().get(0).get("views")).intValue());
        // Page 3 holds only views 5, while the total still counts all 5 rows.
        PageObject<IndexedRow> last = articleService.getPageIndexRow(Page.Get(3, 2), CriterionCommand.SQL(sql).addParam(tag + "%"));
        assertEquals(1, last.getRows().size());
        assertEquals(5, last.getTotal());
    }

    @Test
    public void singleResultRules() {
        CriterionCommand none = CriterionCommand.SQL("select views from article where title = ?").addParam(tag + "none");
        // With no matching row, the single-row methods return null and the list method returns an
        // empty list rather than throwing.
        assertNull(articleService.getValue(none));
        assertNull(articleService.getIndexedRow(none));
        assertNull(articleService.getNamedRow(none));
        assertTrue(articleService.getValueList(none).isEmpty());
        // Views below 3 matches cmd1 and cmd2, two rows, so getValue must throw.
        CriterionCommand two = CriterionCommand.HQL("select a.views from Article a where a.title like ?0 and a.views < 3").addParam(tag + "%");
        try {
            articleService.getValue(two);
            fail();
        } catch (DataQueryException e) {
            // 多于一行
        }
        try {
            // Here the prefix matches all five rows.
            articleService.getIndexedRow(CriterionCommand.SQL("select views from article where title like ?").addParam(tag + "%"));
            fail();
        } catch (DataQueryException e) {
            // 多于一行
        }
        try {
            articleService.getNamedRow(CriterionCommand.HQL("select a.views from Article a"));
            fail();
        } catch (DataQueryException e) {
            // NamedRow只支持SQL
        }
        // 参数数组为null时不绑定，原样返回查询
        TransactionHandler tx = TransactionHandler.Begin();
        try {
            // The session is taken inside the transaction begun just above, and rollback in
            // finally ends it because nothing is written.
            Query q = SimpleDAO.Get().getSession().createNativeQuery("select 1");
            // The cast makes null the whole parameter array, not a single null element of a
            // varargs call.
            assertSame(q, SimpleDAO.Get().setParameter(q, (Object[]) null));
        } finally {
            tx.rollback();
        }
    }
}
