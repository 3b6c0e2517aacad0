/*
 * Exercises ResultIterator and the SQL inspector against five articles that are created before
 * each test and removed by title prefix after it. The iterator test reads the same rows as
 * entities, indexed rows, named rows and value lists, using different offsets and batch sizes, and
 * checks both the order by views and how many rows come back. The inspector test checks that a
 * rewrite hook changes only the statement it is attached to. It also checks that a distinct count
 * still works when the select holds a subquery.
 */
package com.ixvovio.example.data;

import static org.junit.Assert.*;

import com.ixvovio.example.entity.Article;
import com.ixvovio.support.model.dto.jpa.criterion.CriterionCommand;
import com.ixvovio.support.model.dto.jpa.criterion.Subquery;
import com.ixvovio.support.model.dto.jpa.expression.Aggregate;
import com.ixvovio.support.model.dto.jpa.filter.Filters;
import com.ixvovio.support.model.dto.jpa.result.IndexedRow;
import com.ixvovio.support.model.dto.jpa.result.NamedRow;
import com.ixvovio.support.model.dto.jpa.result.ResultIterator;
import com.ixvovio.support.model.dto.jpa.result.ValueList;
import com.ixvovio.support.model.enums.jpa.Operator;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * 作业9、10：ResultIterator分批读取，SQLInspector改写下一条语句
 */
public class IteratorInspectorTest extends DataTestBase {


    @Before
    public void data() {
        // The i-th article gets views i, so ascending views yields 1 to 5 and their sum is 15.
        for (int i = 1; i <= 5; i++) {
            article("i" + i, i, i, null, null, null);
        }
    }

    @After
    public void clean() {
        articleService.delete(Filters.Get(Operator.LIKE_START, TITLE, tag));
    }

    @Test
    public void iterateInBatches() {
        // 在事务之外迭代：每批次由迭代器自己开启事务
        ResultIterator<Article> entities = articleService.iterator(mine().asc(VIEWS), Article.class, 0, 2);
        // A batch size of 2 over five rows gives batches of 2, 2 and 1, hence three batches and a
        // final offset of 5.
        int views = 0;
        while (entities.hasNext()) {
            assertEquals(Integer.valueOf(++views), entities.next().getViews());
        }
        assertEquals(5, views);
        assertEquals(3, entities.getCurrentBatch());
        assertEquals(5, entities.getOffset());
        CriterionCommand sql = CriterionCommand.SQL("select title, views from article where title like ? order by views").addParam(tag + "%");
        // Starting at offset 1 skips the row with views 1. The first row's column 1 (views) is
        // therefore 2, and four rows are read in all.
        ResultIterator<IndexedRow> rows = articleService.iterator(sql, IndexedRow.class, 1, 3);
        assertEquals(2, rows.next().get(1));
        int n = 1;
        while (rows.hasNext()) {
            rows.next();
            n++;
        }
        assertEquals(4, n);
        // Offset 4 leaves only the fifth row, so the iterator is empty after one next().
        ResultIterator<NamedRow> named = articleService.iterator(sql, NamedRow.class, 4, 2);
        assertEquals(tag + "i5", named.next().get("title"));
        assertFalse(named.hasNext());
        ResultIterator<ValueList> values = articleService.iterator(mine().select(VIEWS).asc(VIEWS), ValueList.class, 0, 2);
        int sum = 0;
        while (values.hasNext()) {
            ValueList value = values.next();
            sum += (Integer) value.get(0);
        }
        assertEquals(15, sum);
    }

    @Test
    public void inspectorRewritesNextStatementOnly() {
        // The inspector appends a limit to this query only; the plain query after it still sees
        // all five rows.
        assertEquals(1, articleService.get(mine().setSQLInspector(sql -> sql + " limit 1")).size());
        assertEquals(5, articleService.get(mine()).size());
        Article a = articleService.get(mine().asc(VIEWS)).get(0);
        // The rewrite relies on the generated SQL containing the literal text id=?; altering it
        // makes the lookup find nothing, so the result is null.
        assertNull(articleService.get(a.getId(), sql -> sql.replace("id=?", "id=-?")));
        assertEquals(a.getId(), articleService.get(a.getId()).getId());
        // distinct的count用inspector把查询包成count子查询；select里的子查询不能丢掉这个inspector
        Subquery max = Subquery.Get(Article.class).select(Aggregate.max(VIEWS));
        // Views 1 to 5 give five distinct values, whether or not the max subquery is also
        // selected.
        assertEquals(5, articleService.count(mine().select(VIEWS, max).setDistinct(true)));
        assertEquals(5, articleService.count(mine().select(VIEWS).setDistinct(true)));
    }
}
