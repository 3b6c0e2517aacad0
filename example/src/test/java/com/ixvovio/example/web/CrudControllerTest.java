package com.ixvovio.example.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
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
        Object id = data(post("/admin/category/addOrEdit", "name", name, "sort", "5")).get("id");
        assertEquals(name, committed(1, "select name from category where id = ?", id).get(0).get("name"));

        Map<String, Object> list = data(get("/admin/category/getList?__SELECT_FIELDS__=name,sort&name=" + name));
        assertEquals(1, list.get("total"));
        Map<?, ?> row = (Map<?, ?>) ((List<?>) list.get("rows")).get(0);
        assertEquals(id, row.get("id"));
        assertEquals(5, row.get("sort"));

        String html = get("/admin/category/toList?name=" + name).getContent();
        assertTrue(html, html.contains("<th>name</th><th>sort</th>"));
        assertTrue(html, html.contains("<td>" + name + "</td>"));
        assertTrue(html, html.contains("href=\"delete?ids=" + id + "\""));

        html = get("/admin/category/toAddOrEdit?id=" + id).getContent();
        assertTrue(html, html.contains("<input type=\"text\" name=\"name\" value=\"" + name + "\">"));
        assertTrue(html, html.contains("<input type=\"hidden\" name=\"id\" value=\"" + id + "\">"));

        assertEquals(id, data(post("/admin/category/addOrEdit", "id", id, "name", name + "-2", "sort", "")).get("id"));
        Map<String, Object> saved = committed(1, "select name, sort from category where id = ? and name = ?", id, name + "-2").get(0);
        assertEquals(name + "-2", saved.get("name"));
        assertEquals(null, saved.get("sort"));

        assertEquals(1, data(post("/admin/category/delete", "ids", id)).get("count"));
        committed(0, "select id from category where id = ?", id);
    }

    @Test
    public void errorPaths() throws Exception {
        assertEquals(404, get("/admin/category/nope").getStatus());

        // name为@NotBlank：不能回报成功，也不能留下行
        int sort = (int) (System.nanoTime() % 1000000000);
        Response response = post("/admin/category/addOrEdit", "name", " ", "sort", String.valueOf(sort));
        assertFalse(response.getContent(), response.getContent().contains("\"success\":true"));
        Thread.sleep(500);
        assertTrue(query("select id from category where sort = ?", sort).isEmpty());

        Map<String, Object> json = json(post("/admin/category/delete", "ids", " , "));
        assertEquals(false, json.get("success"));
        assertEquals("请选择要删除的数据", json.get("msg"));
    }
}
