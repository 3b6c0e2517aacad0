/*
 * Drives the notice admin endpoints over HTTP and checks the database with direct queries. One
 * test walks notices through save, list, list page, edit page, a failed save and a delete, each of
 * which relies on a context callback. The other loads the controller's own list page and the
 * generic list view. Rows share a title built from the current nano time, so prefix queries find
 * only this run's notices.
 */
package com.ixvovio.example.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ixvovio.support.model.dto.http.Response;

import java.util.List;
import java.util.Map;

import org.junit.Test;

/**
 * 15: 注解声明的CRUD动作与上下文回调（NoticeController）
 */
public class AnnotatedCrudTest extends WebTestSupport {

    @Test
    public void annotatedActionsWithCallbacks() throws Exception {
        String title = "notice-" + System.nanoTime();
        // The publishTime sent here is expected to be ignored; the assertion below checks for the
        // current year instead.
        Object urgent = data(post("/admin/notice/addOrEdit", "title", title, "level", "URGENT", "publishTime", "2000-01-01")).get("id");
        Object normal = data(post("/admin/notice/addOrEdit", "title", title + "-n", "level", "NORMAL")).get("id");
        // bind_save：发布时间不从请求绑定，由回调填当前时间
        committed(2, "select id from notice where title like ?", title + "%");
        Map<String, Object> row = query("select title, level, publishtime from notice where id = ?", urgent).get(0);
        assertEquals("URGENT", row.get("level"));
        // Compares only the year prefix of the stored timestamp, so the check doesn't depend on
        // the rest of the date.
        assertTrue(row.get("publishtime").toString().startsWith(String.valueOf(java.time.Year.now().getValue())));

        // bind_query：keyword按标题模糊查询；content不参与字段过滤
        Map<String, Object> list = data(get("/admin/notice/getList?__SELECT_FIELDS__=title,level&content=x&keyword=" + title));
        // Both notices have titles that start with the keyword, giving a total of 2.
        assertEquals(2, list.get("total"));
        // The response maps each value of the level enum to its display label.
        assertEquals("紧急", ((Map<?, ?>) ((Map<?, ?>) list.get("enumFieldAliasMaps")).get("level")).get("URGENT"));

        // toList：回调定制的列与搜索框
        String html = get("/admin/notice/toList?title=" + title).getContent();
        assertTrue(html, html.contains("<th>标题</th><th>级别</th><th>发布时间</th><th>操作</th>"));
        assertTrue(html, html.contains("<input type=\"text\" name=\"title\" value=\"" + title + "\">"));
        assertTrue(html, html.contains("<td>紧急</td>"));

        // load_return：回调给出的字段，发布时间只显示
        html = get("/admin/notice/toAddOrEdit?id=" + normal).getContent();
        assertTrue(html, html.contains("<input type=\"text\" name=\"title\" required value=\"" + title + "-n\">"));
        assertTrue(html, html.contains("<span class=\"publishTime\">20"));

        // bind_save校验失败
        Map<String, Object> invalid = json(post("/admin/notice/addOrEdit", "title", " ", "level", "NORMAL", "content", title));
        assertEquals(false, invalid.get("success"));
        assertEquals("标题不能为空", invalid.get("msg"));

        // parseId_delete：回调加的条件使紧急公告不被删除
        assertEquals(1, data(post("/admin/notice/delete", "ids", normal + "," + urgent)).get("count"));
        committed(1, "select id from notice where title like ? or content = ?", title + "%", title);
        assertEquals(urgent, query("select id from notice where title like ?", title + "%").get(0).get("id"));
        // Removed with plain SQL because the delete endpoint keeps urgent notices.
        query("delete from notice where id = ?", urgent);
    }

    /**
     * 不用自动视图时转到控制器自己的jsp；不经切面时AbstractController的自动列表视图
     */
    @Test
    public void ownAndPlainListViews() throws Exception {
        Response own = get("/admin/notice/toOwnList");
        assertEquals(200, own.getStatus());
        assertTrue(own.getContent(), own.getContent().contains("<h1>公告</h1>"));

        // A title that matches nothing gives an empty list, but the header row is still rendered.
        Response auto = get("/admin/notice/autoList?title=none-" + System.nanoTime());
        assertEquals(auto.getContent(), 200, auto.getStatus());
        assertTrue(auto.getContent(), auto.getContent().contains("<th>标题</th><th>操作</th>"));
    }
}
