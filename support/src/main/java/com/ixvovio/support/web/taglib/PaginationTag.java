/*
 * JSP tag that renders a pagination bar from the page, pages and url attributes, using HTML
 * templates with ${...} placeholders. doEndTag works out how many page buttons to show on each
 * side of the current page, optionally moving unused slots to the other side. It then joins the
 * home, previous, before-buttons, current, after-buttons, next and end pieces and substitutes them
 * into tagWrap. Every link comes from getLink, which either rewrites the page parameter in url or
 * fills the js template. The tag ignores its body, and all output happens in doEndTag.
 */
package com.ixvovio.support.web.taglib;

import java.io.IOException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.TagSupport;

/**标签属性：
 *   page="1" 							<-- 当前页
 *   pages="10"   						<-- 总页数
 *   url="http://www.site.example"   	<-- 链接URL，url中原有的page参数会被替换，没有时添加到尾部
 *   beforeNum="4"						<-- 当前页之前显示页数的数量，默认4个
 *   afterNum="5"						<-- 当前页之后显示页数的数量，默认5个
 *   supplement="true"					<-- 当前页之前或之后可显示的页数不足beforeNum,afterNum时，是否把不足的数目补充到另一侧，
 *   										最多显示beforeNum+afterNum+1页（含当前页）
 *   pageParam="page"					<-- 分页参数名称
 *   homeFlow="<span>...</span>"		<-- 前面还有未显示的页时的html
 *   endFlow="<span>...</span>"			<-- 后面还有未显示的页时的html
 *   tagWrap="<div><div>${body}</div><span>${page}/${pages}</span></div>"   				<-- 包裹标签 
 *   tagButton="<a class='..' href='${link}'>${body}</a>"  			 							<-- 页面按钮
 *   tagCurrent="<span class='..'>${body}</span>"												<-- 当前页按钮
 *   tagHome="<a href=\"${link}\">xxx</a>"														<-- 首页链接
 *   tagEnd="<a href=\"${link}\">xxx</a>"														<-- 尾页链接
 *   tagPrevious="<a href=\"${link}\">xxx</a>"													<-- 上一页按钮
 *   tagNext="<a href=\"${link}\">xxx</a>"														<-- 下一页按钮
 *   tagWrapNone="<div>None Page<div>"															<-- 总页数为0时的html标签
 *   tagHomeNone="<span>xxx</span>"																<-- 为首页时首页的html标签（为null时不输出）
 *   tagEndNone="<span>xxx</span>"																<-- 为尾页时尾页的html标签（为null时不输出）
 *   tagPreviousNone="<span>xxx</span>"															<-- 上一页没有超链接时的html（为null时不输出）
 *   tagNextNone="<span>xxx</span>"																<-- 下一页没有超链接时的html（为null时不输出）
 *   useUrl="false"																				<-- 为false时使用Javascript函数
 *   js="javascript:topage(${page});"															<-- javascript分页函数，仅当useUrl=false时生效
 *             
 * 占位符：${link}代替相关链接（上一页，下一页等），${body}代替显示的给定页数，${page}替代当前页数，${pages}代替总页数。
 */
public class PaginationTag extends TagSupport {
	private static final long serialVersionUID = -7143348430897762609L;
	private String tagWrap = "<div><div>${body}</div><span>${page}/${pages}</span></div>";
	private String tagButton =  "<a href=\"${link}\" style=\"padding:0 5px;\">${body}</a>";
	private String tagCurrent = "<span>${body}</span>";
	private String tagHome = "<a href=\"${link}\">首页</a>";
	private String tagEnd = "<a href=\"${link}\">尾页</a>";
	private String tagPrevious = "<a href=\"${link}\">上一页</a>";
	private String tagNext = "<a href=\"${link}\">下一页</a>";
	private String homeFlow = "<span>...</span>";
	private String endFlow = "<span>...</span>";
	/**
	 * These null defaults mean nothing is printed where the matching link does not apply. With
	 * tagWrapNone null, nothing at all is printed when pages is 0.
	 */
	private String tagWrapNone;
	private String tagHomeNone;
	private String tagEndNone;
	private String tagPreviousNone;
	private String tagNextNone;

	
	private int beforeNum = 4;
	private int afterNum = 5;
	private boolean supplement = true;
	private String pageParam = "page";
	
	/**
	 * page is 1-based and neither page nor pages has a default. url must be non-null when useUrl
	 * is true, since getLink runs a regex matcher over it.
	 */
	private int page;
	private int pages;
	private String url;
	
	private String js = "javascript:topage(${page})";
	private boolean useUrl = true;


	public int doStartTag() throws JspException {
		return SKIP_BODY;
	}
	
	public int doEndTag() throws JspException {
		// With no pages, only tagWrapNone is printed, if it is set, and no counts or links are
		// computed.
		if(pages == 0) {
			if(tagWrapNone != null) 
				print(tagWrapNone);
			return EVAL_PAGE;
		}
		// Example with the defaults beforeNum 4 and afterNum 5, at page 2 of 20: countBefore gives
		// 1 and countAfter gives 5.
		int beforeCount = countBefore();
		int afterCount = countAfter();
		
		if(supplement) {//补充某一侧不足的数目到另一侧
			// Continuing the example, 7 of 10 slots are used. Nothing precedes page 2 beyond the
			// one shown, so beforeCount stays 1. fixAfterCount then finds 13 spare pages and 3
			// free slots, making afterCount 8, so pages 1 to 10 appear. fixAfterCount sees the
			// already adjusted beforeCount, so free slots are never handed to both sides.
			beforeCount = fixBeforeCount(beforeCount, afterCount);
			afterCount = fixAfterCount(beforeCount, afterCount);
		}
		
		StringBuilder sb = new StringBuilder();
		sb.append(tagHome());
		sb.append(tagPrevious());
		sb.append(beforeTagButton(beforeCount));
		sb.append(tagCurrent());
		sb.append(afterTagButton(afterCount));
		sb.append(tagNext());
		sb.append(tagEnd());
		
		String body = sb.toString();
		// Placeholders are replaced in the order pages, page, body, so any placeholder text inside
		// the inserted body is left as it is.
		String content = templateOne(tagWrap, "pages", pages);
		content = templateOne(content, "page", page);
		content = templateOne(content, "body", body);
		print(content);
		
		return EVAL_PAGE;
	}
	
	private void print(String str) throws JspException {
		try {
			pageContext.getOut().write(str);
		} catch (IOException e) {
			throw new JspException(e);
		}
	}
	
	/**
	 * Counts the pages before the current one, capped at beforeNum. Page 3 gives 2, while page 10
	 * gives 4.
	 */
	private int countBefore() {
		int beforeCount = 0;
		if(page - 1 > beforeNum) {
			beforeCount = beforeNum;
		} else {
			beforeCount = page - 1;
		}
		return beforeCount;
	}
	
	/**
	 * Counts the pages after the current one, capped at afterNum. Page 18 of 20 gives 2.
	 */
	private int countAfter() {
		int afterCount = 0;
		if(pages - page > afterNum) {
			afterCount = afterNum;
		} else {
			afterCount = pages - page;
		}
		return afterCount;
	}
	
	/**
	 * When slots are free, adds the smaller of the free slot count and the pages still hidden
	 * before the current page.
	 */
	private int fixBeforeCount(int beforeCount, int afterCount) {
		int totalNum = beforeNum + afterNum + 1;
		int useNum = beforeCount + afterCount + 1;
		if(useNum < totalNum) {
			int befores = page - 1;
			int margin = befores - beforeCount;
			if(margin > 0) {
				int needNum = totalNum - useNum;
				beforeCount = beforeCount + (margin > needNum ? needNum : margin);
			}
		}
		return beforeCount;
	}
	
	private int fixAfterCount(int beforeCount, int afterCount) {
		int totalNum = beforeNum + afterNum + 1;
		int useNum = beforeCount + afterCount + 1;
		if(useNum < totalNum) {
			int afters = pages - page;
			int margin = afters - afterCount;
			if(margin > 0) {
				int needNum = totalNum - useNum;
				afterCount = afterCount + (margin > needNum ? needNum : margin);
			}
		}
		return afterCount;
	}
	
	/**
	 * A null template drops the piece entirely. On page 1 the optional None variant is printed in
	 * place of a link.
	 */
	private String tagHome() {
		if(tagHome == null)
			return "";
		StringBuilder sb = new StringBuilder();
		String link = getLink(1);
		if(page > 1) {
			sb.append(template(tagHome, link, null));
		} else {
			if(tagHomeNone == null)
				return "";
			sb.append(tagHomeNone);
		}
		return sb.toString();
	}
	
	private String tagEnd() {
		if(tagEnd == null)
			return "";
		StringBuilder sb = new StringBuilder();
		String link = getLink(pages);
		if(page < pages) {
			sb.append(template(tagEnd, link, null));
		} else {
			if(tagEndNone == null)
				return "";
			sb.append(tagEndNone);
		}
		return sb.toString();
	}
	
	private String tagPrevious() {
		if(tagPrevious == null)
			return "";
		StringBuilder sb = new StringBuilder();
		// The link for page - 1 is built even on page 1, but it is used only when page > 1.
		String link = getLink(page-1);
		if(page > 1) {
			sb.append(template(tagPrevious, link, null));
		} else {
			if(tagPreviousNone == null)
				return "";
			sb.append(tagPreviousNone);
		}
		return sb.toString();
	}
	
	private String tagNext() {
		if(tagNext == null)
			return "";
		StringBuilder sb = new StringBuilder();
		String link = getLink(page+1);
		if(page < pages) {
			sb.append(template(tagNext, link, null));
		} else {
			if(tagNextNone == null)
				return "";
			sb.append(tagNextNone);
		}
		return sb.toString();
	}
	
	private String beforeTagButton(int beforeCount) {
		StringBuilder sb = new StringBuilder();
		// beginIndex is the first numbered button, and homeFlow is printed only when pages before
		// it are hidden. For example, page 10 with beforeCount 4 begins at 6 and shows the marker.
		int beginIndex = page - beforeCount < 0 ? 1 : page - beforeCount;
		if(homeFlow != null) {
			if(beginIndex > 1) {
				sb.append(homeFlow);
			}
		}
		for(int i = beginIndex; i < page; ++i) {
			sb.append(template(tagButton, getLink(i), String.valueOf(i)));
		}
		return sb.toString();
	}
	
	private String afterTagButton(int afterCount) {
		StringBuilder sb = new StringBuilder();
		// The end is clamped to pages, and endFlow follows the buttons only when pages beyond
		// endIndex exist. Page 2 of 20 with afterCount 8 ends at 10 and appends it.
		int endIndex = page + afterCount > pages ? pages : page + afterCount;
		for(int i = page + 1; i <= endIndex; ++i) {
			sb.append(template(tagButton, getLink(i), String.valueOf(i)));
		}
		if(endFlow != null) {
			if(endIndex < pages) {
				sb.append(endFlow);
			}
		}
		return sb.toString();
	}
	
	private String tagCurrent() {
		// The current page's template also receives a link, so it can use ${link} as well as
		// ${body}.
		return template(tagCurrent, getLink(page), String.valueOf(page));
	}
	
	private String getLink(int index) {
		if(!useUrl)
			return templateOne(js, "page", index);
		// Group 1 keeps the text from ? up to the existing parameter and group 3 keeps whatever
		// follows its value. For index 7, /list?a=1&page=3&b=2 becomes /list?a=1&page=7&b=2.
		Pattern pattern = Pattern.compile("(\\?.*?&|\\?)" + pageParam + "=(.*?)(&.*$|$)");
		Matcher matcher = pattern.matcher(url);
		if(matcher.find()) {
			return matcher.replaceAll("$1" + pageParam + "=" + index + "$3");
		}
		StringBuilder sb = new StringBuilder(url);
		// When no page parameter exists, it is appended after & if the url already has a ?, or
		// after ? otherwise. For index 7, /list becomes /list?page=7.
		if(url.lastIndexOf("?") != -1)
			sb.append("&");
		else
			sb.append("?");
		sb.append(pageParam).append("=").append(index);
		return sb.toString();
	}
	
	private String template(String template, String link, String body) {
		// A null link or body leaves that placeholder untouched in the returned text.
		if(link != null)
			template = templateOne(template, "link", link);
		if(body != null)
			template = templateOne(template, "body", body);
		return template;
	}
	
	private String templateOne(String template, String placeholder, Object replacement) {
		// Replaces every occurrence of the placeholder, allowing spaces inside the braces.
		// quoteReplacement keeps any $ or backslash in the value literal instead of reading it as
		// a group reference.
		return template.replaceAll("\\$\\{\\s*" + placeholder + "\\s*\\}", Matcher.quoteReplacement(String.valueOf(replacement)));
	}

	public void setTagWrap(String tagWrap) {
		this.tagWrap = tagWrap;
	}

	public void setTagButton(String tagButton) {
		this.tagButton = tagButton;
	}

	public void setTagCurrent(String tagCurrent) {
		this.tagCurrent = tagCurrent;
	}

	public void setTagHome(String tagHome) {
		this.tagHome = tagHome;
	}

	public void setTagEnd(String tagEnd) {
		this.tagEnd = tagEnd;
	}

	public void setTagPrevious(String tagPrevious) {
		this.tagPrevious = tagPrevious;
	}

	public void setTagNext(String tagNext) {
		this.tagNext = tagNext;
	}

	public void setTagWrapNone(String tagWrapNone) {
		this.tagWrapNone = tagWrapNone;
	}

	public void setTagHomeNone(String tagHomeNone) {
		this.tagHomeNone = tagHomeNone;
	}

	public void setTagEndNone(String tagEndNone) {
		this.tagEndNone = tagEndNone;
	}

	public void setTagPreviousNone(String tagPreviousNone) {
		this.tagPreviousNone = tagPreviousNone;
	}

	public void setTagNextNone(String tagNextNone) {
		this.tagNextNone = tagNextNone;
	}

	public void setBeforeNum(int beforeNum) {
		this.beforeNum = beforeNum;
	}

	public void setAfterNum(int afterNum) {
		this.afterNum = afterNum;
	}

	public void setSupplement(boolean supplement) {
		this.supplement = supplement;
	}

	public void setPageParam(String pageParam) {
		this.pageParam = pageParam;
	}

	public void setPage(int page) {
		this.page = page;
	}

	public void setPages(int pages) {
		this.pages = pages;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public void setJs(String js) {
		this.js = js;
	}

	public void setUseUrl(boolean useUrl) {
		this.useUrl = useUrl;
	}

	public void setHomeFlow(String homeFlow) {
		this.homeFlow = homeFlow;
	}


	public void setEndFlow(String endFlow) {
		this.endFlow = endFlow;
	}
	
	
}
