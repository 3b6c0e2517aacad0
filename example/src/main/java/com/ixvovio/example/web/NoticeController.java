/*
 * Admin screens for notices, built from five annotated hooks plus one plain request method. Each
 * hook returns nothing and only sets flags or registers callbacks on the context it is given, so
 * the list, query, form, save and delete steps run elsewhere and call these callbacks back. The
 * form hook and the save hook work together on two fields. Publish time is never bound from the
 * request and is filled in only when empty. An urgent notice's level is shown but not editable,
 * and the delete filter keeps such notices from being removed.
 */
package com.ixvovio.example.web;

import com.ixvovio.example.entity.Notice;
import com.ixvovio.example.entity.NoticeLevel;
import com.ixvovio.support.model.annotation.crudcontro.AddOrEdit;
import com.ixvovio.support.model.annotation.crudcontro.Delete;
import com.ixvovio.support.model.annotation.crudcontro.GetList;
import com.ixvovio.support.model.annotation.crudcontro.ToAddOrEdit;
import com.ixvovio.support.model.annotation.crudcontro.ToList;
import com.ixvovio.support.model.dto.AutoAdminToListFeature;
import com.ixvovio.support.model.dto.jpa.expression.AttributeName;
import com.ixvovio.support.model.enums.jpa.Operator;
import com.ixvovio.support.service.DefaultService;
import com.ixvovio.support.util.ReflectionUtil;
import com.ixvovio.support.util.StringUtil;
import com.ixvovio.support.util.ValidatorUtil;
import com.ixvovio.support.util.component.crudcontro.AddOrEditContext;
import com.ixvovio.support.util.component.crudcontro.DeleteContext;
import com.ixvovio.support.util.component.crudcontro.GetListContext;
import com.ixvovio.support.util.component.crudcontro.ToAddOrEditContext;
import com.ixvovio.support.util.component.crudcontro.ToListContext;
import com.ixvovio.support.web.controller.AbstractCRUDController;

import java.util.Date;

import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.servlet.ModelAndView;

/**
 * 公告后台：五个动作由注解声明，AbstractCRUDControllerAdvices执行，方法体只通过上下文回调定制
 */
@Controller
@RequestMapping("/${app.admin.url.basePath}/notice")
public class NoticeController extends AbstractCRUDController<Notice, DefaultService<Notice>> {

    /**
     * 列表只显示标题、级别、发布时间，可按标题搜索
     */
    @ToList
    public void toList(ToListContext<Notice> context) {
        // The search field and the three table columns are chained onto the same feature object.
        // The names given to ReflectionUtil.getField must match Notice's attributes exactly, so
        // renaming an entity field means changing these strings too.
        context.getFeature().addSearchField("标题", "title", String.class)
                .addTableField(ReflectionUtil.getField(Notice.class, "title"))
                .addTableField(ReflectionUtil.getField(Notice.class, "level"))
                .addTableField(ReflectionUtil.getField(Notice.class, "publishTime"));
    }

    /**
     * 不用自动视图，转到自己的页面 admin/notice/toList.jsp
     */
    @ToList("toOwnList")
    public void toOwnList(ToListContext<Notice> context) {
        // Turning the automatic success view off is the whole customisation here; left on, the
        // generated list page would be used instead.
        context.setUsingSuccessAutoView(false);
    }

    /**
     * 不经过切面，直接用AbstractController的自动列表视图
     */
    @RequestMapping("autoList")
    public ModelAndView autoList() {
        // A single title column is requested, and the feature is built fresh on each call, so this
        // method shares nothing with the context hooks.
        return autoAdminToListView(new AutoAdminToListFeature().addTableField(ReflectionUtil.getField(Notice.class, "title")));
    }

    /**
     * 内容不参与按字段过滤；keyword按标题模糊查询
     */
    @GetList
    public void getList(GetListContext<Notice> context) {
        // Content is excluded from the per-field query, so a content request parameter does not
        // filter the list. The bind callback then adds the keyword condition to the same criterion
        // this hook receives.
        context.setQueryExcludes("content").setBind_query(() -> {
            String keyword = getParam("keyword");
            // A blank or missing keyword adds no condition and the list is not narrowed. A keyword
            // "abc" adds one LIKE condition on title.
            if (StringUtil.isNotBlank(keyword))
                context.getCriterion().filter(Operator.LIKE, AttributeName.Get("title"), keyword);
        });
    }

    /**
     * 紧急公告的级别不能再修改，发布时间只显示
     */
    @ToAddOrEdit
    public void toAddOrEdit(ToAddOrEditContext<Notice> context) {
        // The fields are built inside the load callback because editability depends on the loaded
        // row; data is null when a new notice is being added.
        context.setLoad_return(data -> {
            Notice notice = (Notice) data;
            // A new notice (null) or a non-urgent one gives true. An existing notice whose level
            // is URGENT gives false, so its level field is not editable.
            boolean levelEditable = notice == null || notice.getLevel() != NoticeLevel.URGENT;
            // The fourth argument is true for title and level and false for content. Publish time
            // also gets false as its fifth argument, which matches its display-only role.
            context.getFeature().addFields("标题", "title", String.class, true)
                    .addFields("内容", "content", String.class, false)
                    .addFields("级别", "level", NoticeLevel.class, true, levelEditable, null)
                    .addFields("发布时间", "publishTime", Date.class, false, false, null);
        });
    }

    /**
     * 发布时间不从请求绑定，新公告取当前时间；保存前校验
     */
    @AddOrEdit
    public void addOrEdit(AddOrEditContext<Notice> context) {
        // Because publishTime is excluded from binding, the request can never overwrite it, and
        // the save callback is the only place it is set.
        context.setBindExcludes("publishTime").setBind_save(data -> {
            // Only an empty publish time is filled, so a notice that already has one keeps it on
            // every later edit.
            if (data.getPublishTime() == null)
                data.setPublishTime(new Date());
            // Any validation failure sets this same title message, whichever constraint actually
            // failed.
            if (!ValidatorUtil.validate(data))
                context.setErrorMsg("标题不能为空");
        });
    }

    /**
     * 紧急公告不删除
     */
    @Delete
    public void delete(DeleteContext<Notice> context) {
        // The ids argument is left untouched. The extra condition level != URGENT is added to the
        // delete filters, so urgent notices among the ids stay while the others are removed.
        context.setParseId_delete((ids, filters) -> filters.filter(Operator.NOTEQ, AttributeName.Get("level"), NoticeLevel.URGENT));
    }
}
