/*
 * Demo endpoints for error handling, XSS filtering and argument binding. errorJson and errorPage
 * throw the same ShowMessageException, one from a @ResponseBody handler and one from a view
 * handler, so the two outcomes of the ExceptionResolver from WebConfig can be compared. Articles
 * are saved through ArticleService and categories through the generic DefaultService.
 */
package com.ixvovio.example.web;

import com.ixvovio.example.entity.Article;
import com.ixvovio.example.entity.Category;
import com.ixvovio.example.service.ArticleService;
import com.ixvovio.support.exception.ShowMessageException;
import com.ixvovio.support.model.annotation.SplitToArray;
import com.ixvovio.support.model.annotation.TrimNull;
import com.ixvovio.support.model.annotation.XSSFilter;
import com.ixvovio.support.model.dto.JsonResult;
import com.ixvovio.support.service.DefaultService;
import com.ixvovio.support.util.component.CustomStringEditor;
import com.ixvovio.support.web.controller.AbstractBaseController;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.WebDataBinder;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.InitBinder;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.servlet.ModelAndView;

/**
 * 异常处理、XSS过滤、参数解析与绑定的示例
 */
@Controller
@RequestMapping("/demo")
public class DemoController extends AbstractBaseController {

    @Autowired
    private ArticleService articleService;

    /**
     * 日期由父类的CustomDateTimeEditor绑定，字符串由CustomStringEditor把空白转为null
     */
    @Override
    @InitBinder
    protected void initBinder(WebDataBinder binder) {
        // Calling super first keeps the parent's editors; the String editor registered after it
        // then applies to every String value this binder converts.
        super.initBinder(binder);
        binder.registerCustomEditor(String.class, new CustomStringEditor());
    }

    // ---- ExceptionResolver ----

    @GetMapping("/error/json")
    @ResponseBody
    public JsonResult errorJson(String msg) {
        // The handler returns nothing itself; the response comes entirely from the exception
        // resolver.
        throw new ShowMessageException(msg);
    }

    @GetMapping("/error/page")
    public ModelAndView errorPage(String msg) {
        // Same exception as errorJson, but from a handler without @ResponseBody.
        throw new ShowMessageException(msg);
    }

    /**
     * 分类名为空时保存失败（@NotBlank），异常经ExceptionResolver以JSON返回
     */
    @PostMapping("/category/add")
    @ResponseBody
    public JsonResult addCategory(String name) {
        Category category = new Category();
        category.setName(name);
        // A blank name has already become null through CustomStringEditor, and @NotBlank rejects
        // it when add saves the category.
        DefaultService.get(Category.class).add(category);
        return JsonResult.Get("id", category.getId());
    }

    // ---- XSS ----

    /**
     * title按XSSUtil.process转义，content为富文本只做cleanHTML，raw不过滤
     */
    @XSSFilter(excludesName = "raw", fulltextName = "content")
    @PostMapping("/xss/article")
    @ResponseBody
    public JsonResult xssArticle(String title, String content, String raw) {
        Article article = new Article();
        article.setTitle(title);
        article.setContent(content);
        // The article is saved with the filtered title and content; raw is echoed back, so the
        // response shows the unfiltered input next to the new id.
        articleService.add(article);
        return JsonResult.Get("id", article.getId()).put("raw", raw);
    }

    @PostMapping("/plain/article")
    @ResponseBody
    public JsonResult plainArticle(String title, String content) {
        // Reuses xssArticle by a plain method call, while this handler carries no @XSSFilter, so
        // the same save path can be compared with and without the annotation.
        return xssArticle(title, content, null);
    }

    // ---- 参数解析与绑定 ----

    @GetMapping("/bind/trim")
    @ResponseBody
    public JsonResult trim(@TrimNull String name) {
        // isNull reports whether the value arrived as null rather than as a string.
        return JsonResult.Get("name", name).put("isNull", name == null);
    }

    /**
     * ids形如"1,,2"，空白项被丢弃
     */
    @PostMapping("/bind/delete")
    @ResponseBody
    public JsonResult deleteCategories(@SplitToArray Long[] ids) {
        // For ids "1,,2" the parsed array is [1, 2], and the response carries whatever
        // DefaultService.delete returns for it.
        return JsonResult.Get("deleted", DefaultService.get(Category.class).delete(ids));
    }

    @PostMapping("/bind/article")
    @ResponseBody
    public JsonResult bindArticle(Article article) {
        // Article properties are filled from same-named request parameters using the editors from
        // initBinder, so publishTime goes through the parent's date editor and blank strings
        // become null.
        articleService.add(article);
        return JsonResult.Get("id", article.getId());
    }
}
