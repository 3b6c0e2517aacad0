package com.ixvovio.example.web;

import com.ixvovio.example.entity.Category;
import com.ixvovio.support.service.DefaultService;
import com.ixvovio.support.web.controller.AbstractCRUDController;

import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;

/**
 * 分类后台：toList、getList、toAddOrEdit、addOrEdit、delete全部使用AbstractCRUDController的默认实现
 */
@Controller
@RequestMapping("/${app.admin.url.basePath}/category")
public class CategoryController extends AbstractCRUDController<Category, DefaultService<Category>> {
}
