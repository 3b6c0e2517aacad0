/*
 * Checks the HTML that the pagination, form and select tags and the UtilEL functions produce on
 * the automatic admin pages. The test creates three categories and two notices through addOrEdit
 * and waits with committed until they are stored. It then matches exact HTML fragments and deletes
 * its rows through query at the end.
 */
package com.ixvovio.example.web;

import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * 22: form、select、pagination标签与UtilEL函数（自动后台视图）
 */
public class TagTest extends WebTestSupport {

    @Test
    public void tagsAndFunctions() throws Exception {
        // pagination：同名的三个分类每页一行，第二页
        String name = "tag-" + System.nanoTime();
        // Three rows share the name, with seq 0, 1 and 2, so with rows=1 the list has three pages.
        for (int i = 0; i < 3; i++)
            data(post("/admin/category/addOrEdit", "name", name, "seq", String.valueOf(i)));
        committed(3, "select id from category where name = ?", name);
        String html = get("/admin/category/toList?name=" + name + "&rows=1&page=2").getContent();
        // The list address without its page number; each expected link is this plus a page.
        String url = base + "/admin/category/toList?name=" + name + "&rows=1&page=";
        // On page 2 of 3, first and previous point to page 1 and next and last to page 3. The
        // current page is a plain span, and the counter reads 2/3.
        assertTrue(html, html.contains("<div><div><a href=\"" + url + "1\">首页</a><a href=\"" + url + "1\">上一页</a>"
                + "<a href=\"" + url + "1\" style=\"padding:0 5px;\">1</a><span>2</span><a href=\"" + url + "3\" style=\"padding:0 5px;\">3</a>"
                + "<a href=\"" + url + "3\">下一页</a><a href=\"" + url + "3\">尾页</a></div><span>2/3</span></div>"));

        // UtilEL：长标题截断并生成title属性，日期格式化
        String title = "a-long-notice-title-" + System.nanoTime();
        Object id = data(post("/admin/notice/addOrEdit", "title", title, "level", "NORMAL")).get("id");
        committed(1, "select id from notice where id = ?", id);
        html = get("/admin/notice/toList?title=" + title).getContent();
        // The title is the 20-character text a-long-notice-title- plus digits, so it is always
        // longer than 20. The cell shows the first 20 characters and ..., and it carries the full
        // title in its title attribute.
        assertTrue(html, html.contains("<td title=\"" + title + "\" >" + title.substring(0, 20) + "...</td>"));
        // Some date cell must read yyyy-MM-dd HH:mm:ss; (?s) lets .* cross line breaks.
        assertTrue(html, html.matches("(?s).*<td>\\d{4}-\\d{2}-\\d{2} \\d{2}:\\d{2}:\\d{2}</td>.*"));

        // form回填，select由枚举生成并选中当前值
        html = get("/admin/notice/toAddOrEdit?id=" + id).getContent();
        assertTrue(html, html.contains("<input type=\"hidden\" name=\"id\" value=\"" + id + "\">"));
        assertTrue(html, html.contains("<select name=\"level\"><option value=\"NORMAL\" selected>普通</option><option value=\"URGENT\">紧急</option></select>"));
        // 不可编辑的枚举字段：select标签加上无值的disabled属性
        Object urgent = data(post("/admin/notice/addOrEdit", "title", title + "-u", "level", "URGENT")).get("id");
        committed(1, "select id from notice where id = ?", urgent);
        html = get("/admin/notice/toAddOrEdit?id=" + urgent).getContent();
        // The URGENT notice gets a select with a bare disabled attribute, and URGENT is selected.
        assertTrue(html, html.contains("<select name=\"level\" disabled><option value=\"NORMAL\">普通</option><option value=\"URGENT\" selected>紧急</option></select>"));
        // 新增时没有bean，内容原样输出
        html = get("/admin/notice/toAddOrEdit").getContent();
        assertTrue(html, html.contains("<input type=\"hidden\" name=\"id\">"));

        // query also runs deletes; it returns an empty list because no result set comes back.
        query("delete from category where name = ?", name);
        query("delete from notice where id in (?, ?)", id, urgent);
    }
}
