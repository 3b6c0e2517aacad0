/*
 * Response-caching demo: each action marked with @CacheResponse has its output kept and replayed
 * for matching requests, while delete clears entries through CacheResUtil by controller class and
 * action name. count and page share countCategories, which loads every category whose name equals
 * the parameter and returns how many there are.
 */
package com.ixvovio.example.web;

import com.ixvovio.example.entity.Category;
import com.ixvovio.support.model.annotation.CacheResponse;
import com.ixvovio.support.model.dto.JsonResult;
import com.ixvovio.support.model.dto.jpa.criterion.Criterion;
import com.ixvovio.support.model.dto.jpa.expression.AttributeName;
import com.ixvovio.support.model.enums.CacheResMethod;
import com.ixvovio.support.model.enums.CacheResPolicy;
import com.ixvovio.support.model.enums.CacheResRepository;
import com.ixvovio.support.service.DefaultService;
import com.ixvovio.support.util.CacheResUtil;
import com.ixvovio.support.web.controller.AbstractBaseController;

import javax.servlet.http.HttpServletRequest;

import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.servlet.ModelAndView;

/**
 * 响应缓存示例：按分类名统计分类数，结果缓存到ehcache或文件，由delete动作清除
 */
@Controller
@RequestMapping("/cache")
public class CacheController extends AbstractBaseController {

    private int countCategories(String name) {
        // Loads all matching categories and counts the list instead of issuing a count query.
        return DefaultService.get(Category.class).get(Criterion.Get(AttributeName.Get("name"), name)).size();
    }

    /**
     * 按参数name分别缓存JSON，存于ehcache
     */
    @CacheResponse(method = CacheResMethod.PARAMS, paramNames = "name", policy = CacheResPolicy.MULTI)
    @GetMapping("/count")
    @ResponseBody
    public JsonResult count(String name) {
        return JsonResult.Get("count", countCategories(name));
    }

    /**
     * 整个页面按URI与查询串缓存到文件
     */
    @CacheResponse(method = CacheResMethod.URIQS, policy = CacheResPolicy.MULTI, repository = CacheResRepository.FILE)
    @GetMapping("/page")
    public ModelAndView page(String name) {
        model().put("name", name);
        // cache/page resolves to /WEB-INF/jsp/cache/page.jsp, which renders these two model
        // values.
        model().put("count", countCategories(name));
        return view("cache/page");
    }

    /**
     * 只保留一个响应（默认的FOREVER、SINGLE、ehcache）
     */
    @CacheResponse
    @GetMapping("/total")
    @ResponseBody
    public JsonResult total() {
        // count() is DefaultService's total number of categories, unlike countCategories, which
        // filters by name.
        return JsonResult.Get("total", DefaultService.get(Category.class).count());
    }

    /**
     * 没有action时清除本控制器的全部缓存；有action无name时清除该动作的缓存；都有时只清除该name的缓存
     */
    @PostMapping("/delete")
    @ResponseBody
    public JsonResult delete(String action, String name, HttpServletRequest request) {
        if (action == null) {
            CacheResUtil.delete(CacheController.class);
        } else if (name == null) {
            CacheResUtil.delete(CacheController.class, action);
        } else {
            // The key is rebuilt by getCacheKey from this delete request, so the request must
            // carry the same parameters that formed the key when the response was cached, for
            // example name=a to clear the count entry for a; name itself only selects this branch.
            CacheResUtil.delete(CacheController.class, action, CacheResUtil.getCacheKey(CacheController.class, action, request));
        }
        return JsonResult.Get();
    }
}
