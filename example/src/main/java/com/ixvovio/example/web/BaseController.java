/*
 * Demonstration endpoints under /base, each returning what an AbstractBaseController helper
 * produced so its behaviour can be inspected in the response.
 */
package com.ixvovio.example.web;

import com.ixvovio.example.entity.Category;
import com.ixvovio.support.model.dto.JsonResult;
import com.ixvovio.support.model.dto.Page;
import com.ixvovio.support.model.dto.jpa.Order;
import com.ixvovio.support.web.controller.AbstractBaseController;

import java.io.IOException;
import java.nio.charset.StandardCharsets;

import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.servlet.ModelAndView;

/**
 * AbstractBaseController的帮助方法：参数与绑定、分页排序、json/html/跳转视图、下载头、客户端IP
 */
@Controller
@RequestMapping("/base")
public class BaseController extends AbstractBaseController {

    /**
     * 请求参数绑定到分类（id除外，空白为null），连同类型转换后的参数以json返回
     */
    @RequestMapping("bind")
    public ModelAndView bind() {
        Category category = new Category();
        // With id excluded, a request such as name=Books&seq=3&id=9 sets name to Books and seq to
        // 3, while id is not taken from the request.
        bindParameterToBean(category, true, "id");
        return jsonView(JsonResult.Get("name", category.getName()).put("seq", category.getSeq()).put("id", category.getId())
                .put("seqParam", getParamInteger("seq")).put("flag", getParamBooleanValue("flag")));
    }

    @RequestMapping("page")
    public ModelAndView page() {
        Page page = getParamPage();
        Order order = getParamOrder();
        // sort and asc are null when no sort or order parameter was parsed.
        return jsonView(JsonResult.Get("page", page.getPage()).put("rows", page.getRows())
                .put("sort", getParamSort() == null ? null : getParamSort().toString())
                .put("asc", order == null ? null : order.isAscending()));
    }

    @RequestMapping("html")
    public ModelAndView html() {
        return htmlView("<p>" + getParam("text") + "</p>");
    }

    @RequestMapping("redirect")
    public ModelAndView redirect() {
        model().put("dropped", "1");
        // Redirects to the html action, which renders <p>redirected</p>.
        return redirect("/base/html?text=redirected");
    }

    @RequestMapping("download")
    public void download() throws IOException {
        byte[] content = "a,b\n1,2\n".getBytes(StandardCharsets.UTF_8);
        // content.length is the UTF-8 byte count, 8 for this text, and is passed as the length for
        // the download header.
        putDownloadHeader(getResponse(), "text/csv", "报表 1.csv", content.length);
        getResponse().getOutputStream().write(content);
    }

    @RequestMapping("ip")
    public ModelAndView ip() {
        // url is read from the model entry URL, which this action does not set itself.
        return jsonView(JsonResult.Get("ip", getClientIP()).put("uri", getRequestURI()).put("url", model().get("URL")));
    }
}
