/*
 * Drives the category admin actions over HTTP against the running example server and checks the
 * table directly. defaultActions creates two categories with the same seq, lists and sorts them as
 * JSON, renders the list and edit pages, updates one and deletes both. errorPaths checks an
 * unknown action, a blank name and an id list with no ids. Table reads go through committed,
 * because the JSON answer can arrive before the save is committed.
 */
package com.ixvovio.example.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ixvovio.support.model.dto.http.Response;

import java.util.List;
import java.util.Map;

import org.junit.Test;

/**
 * 14: AbstractCRUDController的默认动作（CategoryController）
 */
public class CrudControllerTest extends WebTestSupport {

    @Test
    public void defaultActions() throws Exception {
        String name = "cat-" + System.nanoTime();
        // nanoTime modulo 1,000,000,000 stays below that bound, so it fits an int as
        // Integer.valueOf at the row check needs. Both categories share this seq, so a filter on
        // it matches exactly these two.
        String seq = String.valueOf(System.nanoTime() % 1000000000);
        Object id = data(post("/admin/category/addOrEdit", "name", name, "seq", seq)).get("id");
        Object id2 = data(post("/admin/category/addOrEdit", "name", name + "-b", "seq", seq)).get("id");
        assertEquals(name, committed(1, "select name from category where id = ?", id).get(0).get("name"));

        // __SELECT_FIELDS__ asks for name and seq only, yet the row still carries id, as the next
        // check shows.
        Map<String, Object> list = data(get("/admin/category/getList?__SELECT_FIELDS__=name,seq&name=" + name));
        assertEquals(1, list.get("total"));
        Map<?, ?> row = (Map<?, ?>) ((List<?>) list.get("rows")).get(0);
        assertEquals(id, row.get("id"));
        assertEquals(Integer.valueOf(seq), row.get("seq"));

        // 分页参数sort/order排序，不作为实体属性过滤
        List<?> ordered = (List<?>) data(get("/admin/category/getList?__SELECT_FIELDS__=name&seq=" + seq + "&sort=name&order=desc")).get("rows");
        // The seq filter selects just the two categories made above.
        assertEquals(2, ordered.size());
        // name is a prefix of name-b, so name-b sorts after it ascending and comes first with
        // order=desc.
        assertEquals(name + "-b", ((Map<?, ?>) ordered.get(0)).get("name"));
        assertEquals(name, ((Map<?, ?>) ordered.get(1)).get("name"));

        String html = get("/admin/category/toList?name=" + name).getContent();
        assertTrue(html, html.contains("<th>name</th><th>seq</th>"));
        assertTrue(html, html.contains("<td>" + name + "</td>"));
        assertTrue(html, html.contains("href=\"delete?ids=" + id + "\""));

        html = get("/admin/category/toAddOrEdit?id=" + id).getContent();
        assertTrue(html, html.contains("<input type=\"text\" name=\"name\" value=\"" + name + "\">"));
        assertTrue(html, html.contains("<input type=\"hidden\" name=\"id\" value=\"" + id + "\">"));

        // Sending an empty seq clears the column: the row read back has seq null, while the id
        // stays the same.
        assertEquals(id, data(post("/admin/category/addOrEdit", "id", id, "name", name + "-2", "seq", "")).get("id"));
        Map<String, Object> saved = committed(1, "select name, seq from category where id = ? and name = ?", id, name + "-2").get(0);
        assertEquals(name + "-2", saved.get("name"));
        assertEquals(null, saved.get("seq"));

        // Both ids go in one comma-joined value. committed(0, ...) then waits until neither row is
        // left.
        assertEquals(2, data(post("/admin/category/delete", "ids", id + "," + id2)).get("count"));
        committed(0, "select id from category where id in (?, ?)", id, id2);
    }

    @Test
    public void errorPaths() throws Exception {
        Response nope = get("/admin/category/nope");
        // An unknown action still answers 200, with the exception shown on the error page.
        assertTrue(nope.getContent(), nope.getStatus() == 200 && nope.getContent().contains("<p id=\"error\">ApplicationException: illegal path</p>"));

        // name为@NotBlank：提示信息页显示字段与消息，不留下行
        int seq = (int) (System.nanoTime() % 1000000000);
        Response response = post("/admin/category/addOrEdit", "name", " ", "seq", String.valueOf(seq));
        assertEquals(200, response.getStatus());
        assertTrue(response.getContent(), response.getContent().contains("<p id=\"msg\">name:must not be blank</p>"));
        // Polling with committed(0, ...) would pass at once when no row is there, so a fixed wait
        // gives a late commit time to show up first.
        Thread.sleep(500);
        assertTrue(query("select id from category where seq = ?", seq).isEmpty());

        // A value holding only a comma and spaces names no record, and the action refuses with
        // success false.
        Map<String, Object> json = json(post("/admin/category/delete", "ids", " , "));
        assertEquals(false, json.get("success"));
        assertEquals("请选择要删除的数据", json.get("msg"));
    }
}
