/*
 * JSP body tag that fills the form controls in its body with property values read from a bean,
 * then prints the rewritten HTML to the enclosing writer. doAfterBody wraps the body in a div with
 * a random id and parses it with Jsoup. groupInputs then collects the controls to fill, keeping
 * same-name radios together. Each group's path is looked up on the bean through ReflectionUtil,
 * and the value, checked or selected state is set to match. Setter-configured attribute names and
 * flags decide which controls are skipped, which attributes give paths and date formats, and
 * whether those marker attributes stay in the output.
 */
package com.ixvovio.support.web.taglib;

import com.ixvovio.support.exception.ApplicationException;
import com.ixvovio.support.util.Convert;
import com.ixvovio.support.util.DateUtil;
import com.ixvovio.support.util.MathUtil;
import com.ixvovio.support.util.ReflectionUtil;
import com.ixvovio.support.util.StringUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.BodyTagSupport;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class FormTag extends BodyTagSupport {
	/**
	 * Supplies the values. When it is null and required is false, the body is printed unchanged.
	 */
	private Object bean;
	private String dateFormat = "yyyy-MM-dd HH:mm:ss";
	private String pathAttrName = "form-path";
	private boolean keepFormAttr = false;
	private String absentAttrName = "form-absent";
	private String dateFormatAttrName = "form-dateFormat";
	private boolean haveToAllField = true;					//当字段在bean中找不到时，是否需要抛出异常
	private boolean skipHaveValueAttr = true;				//跳过拥有值属性的input标签（如单选按钮，复选框）
	private String notSkipAttrName = "form-notSkip";
	private boolean required = true;						//当bean不为空时，不需要用到该值

	@Override
	public int doAfterBody() throws JspException {
		String body = super.getBodyContent().getString();
		// This branch bypasses parsing and groupInputs entirely, so marker attributes such as
		// form-path or form-absent remain in the printed body.
		if (bean == null && !required) {
			try {
				super.getPreviousOut().print(body);
			} catch (IOException e) {
				throw new ApplicationException(e);
			}
			return SKIP_BODY;
		}
		// The random id lets the wrapper be found again after parsing, so only its inner HTML is
		// printed and not the html and body elements that Jsoup adds.
		String wrapId = "formTagWrapDiv-" + MathUtil.random(100000, 999999);
		Document doc = Jsoup.parse("<div id=\""+wrapId+"\">" + body + "</div>");
		doc.outputSettings().prettyPrint(false);
		Elements inputs = doc.select("input,select,textarea");
		List<InputGroup> inputGroups = groupInputs(inputs);
		for (InputGroup inputGroup : inputGroups) {
			Object beanValue = null;
			try {
				// If the lookup fails, the exception propagates when haveToAllField is true.
				// Otherwise only this group is dropped and its control keeps the markup it was
				// written with.
				beanValue = ReflectionUtil.getPropertyValue(bean, inputGroup.realPath);
			} catch (Exception e) {
				if (haveToAllField) {
					throw e;
				} else {
					continue;
				}
			}
			String beanStrValue = null;
			if (beanValue instanceof Date) {
				// A control's own form-dateFormat attribute wins, then the tag's dateFormat.
				// Convert.toString is used only when both are blank. With the defaults, a Date
				// renders as yyyy-MM-dd HH:mm:ss.
				String pattern = inputGroup.elemnt.attr(dateFormatAttrName);
				if (StringUtil.isBlank(pattern))
					pattern = dateFormat;
				if (StringUtil.isBlank(pattern)) {
					beanStrValue = Convert.toString(beanValue);
				} else {
					beanStrValue = DateUtil.format((Date) beanValue, pattern);
				}
			} else {
				beanStrValue = Convert.toString(beanValue);
			}

			switch (inputGroup.type) {
			case checkbox:
				// The group is checked only when the bean value converts to true, with false
				// passed to Convert.toBooleanValue as the fallback.
				boolean c = Convert.toBooleanValue(beanValue, false);
				if (c) {
					inputGroup.elemnt.attr("checked", "checked");
				} else {
					inputGroup.elemnt.removeAttr("checked");
				}
				break;
			case input:
				// A null property becomes an empty string, so the control's value is cleared
				// rather than left as written.
				if (beanStrValue == null)
					beanStrValue = "";
				inputGroup.elemnt.val(beanStrValue);
				break;
			case radio:
				// Every radio sharing the name is visited: those whose value equals the bean
				// string are checked and all others are unchecked.
				for (Element r : inputGroup.elements) {
					if (StringUtil.equals(r.val(), beanStrValue)) {
						r.attr("checked", "checked");
					} else {
						r.removeAttr("checked");
					}
				}
				break;
			case select:
				Elements options = inputGroup.elemnt.select("option");
				for (Element o : options) {
					// A blank bean value also selects options whose value is blank. This includes
					// options with no value attribute, because Jsoup's val() returns that
					// attribute and so gives an empty string.
					if (StringUtil.equals(o.val(), beanStrValue) || (StringUtil.isBlank(beanStrValue) && StringUtil.isBlank(o.val()))) {
						o.attr("selected", "selected");
					} else {
						o.removeAttr("selected");
					}
				}
				break;
			case textarea:
				if (beanStrValue == null)
					beanStrValue = "";
				inputGroup.elemnt.val(beanStrValue);
				break;
			default:
				break;
			}
		}
		try {
			// Only the wrapper's inner HTML is written out, dropping the document skeleton and the
			// wrapper div added before parsing.
			super.getPreviousOut().print(doc.getElementById(wrapId).html());
		} catch (IOException e) {
			throw new ApplicationException(e);
		}
		return SKIP_BODY;
	}

	/**
	 * Builds the fill targets in document order. A control with the absent attribute is excluded,
	 * and for a radio its name is also barred for later radios. The path comes from the path
	 * attribute, or else the name, and a control with neither is ignored. With skipHaveValueAttr
	 * on, a control is left alone if it already carries a value, unless it has the notSkip
	 * attribute. That means a checked radio or checkbox, a select with a selected option, a
	 * non-blank textarea, or an input with a value attribute.
	 */
	private List<InputGroup> groupInputs(Elements inputs) {
		List<InputGroup> inputGroups = new ArrayList<InputGroup>();
		List<String> absentRadioNames = new ArrayList<String>();//不在bean中的单选按钮名称
		Map<String, InputGroup> sameNameRadioMap = new HashMap<String, InputGroup>();
		for (int i = 0; i < inputs.size(); i++) {
			Element input = inputs.get(i);
			String name = input.attr("name");
			InputType type = getInputType(input);
			if (input.hasAttr(absentAttrName)) {
				if (!keepFormAttr)
					input.removeAttr(absentAttrName);
				if (type == InputType.radio && StringUtil.isNotBlank(name)) {
					absentRadioNames.add(name);
				}
				continue;
			}
			String path = input.attr(pathAttrName);
			if (StringUtil.isBlank(path)) {
				path = name;
				if (StringUtil.isBlank(path)) {
					continue;
				}
			} else {
				if (!keepFormAttr)
					input.removeAttr(pathAttrName);
			}
			// Names join absentRadioNames only when such a radio is reached, so same-name radios
			// earlier in the body may already have been grouped and still get filled.
			if (type == InputType.radio && absentRadioNames.contains(name)) {
				continue;
			}
			boolean notSkip = input.hasAttr(notSkipAttrName);
			if (!skipHaveValueAttr || notSkip) {
				//不跳过
			} else if (type == InputType.radio && input.hasAttr("checked")) {
				// A prechecked radio marks its whole name as hand-set, so later radios of that
				// name are skipped as well.
				absentRadioNames.add(name);
				continue;
			} else if (type == InputType.checkbox && input.hasAttr("checked")) {
				continue;
			} else if (type == InputType.select) {
				Elements options = input.select("option");
				boolean flag = false;
				for (Element o : options) {
					if (o.hasAttr("selected")) {
						flag = true;
						break;
					}
				}
				if (flag) {
					continue;
				}
			} else if (type == InputType.textarea && StringUtil.isNotBlank(input.val())) {
				continue;
			} else if (type == InputType.input && input.hasAttr("value")) {
				continue;
			}
			// Radios are grouped by name, and the group keeps the path of the first radio with
			// that name. Every other control gets a group of its own.
			if (type == InputType.radio) {
				InputGroup ig = sameNameRadioMap.get(name);
				if (ig != null) {
					ig.elements.add(input);
				} else {
					ig = new InputGroup();
					ig.type = type;
					ig.realPath = path;
					ig.name = name;
					ig.elements = new ArrayList<Element>();
					ig.elements.add(input);
					sameNameRadioMap.put(name, ig);
					inputGroups.add(ig);
				}
			} else {
				InputGroup ig = new InputGroup();
				ig.type = type;
				ig.realPath = path;
				ig.name = name;
				ig.elemnt = input;
				inputGroups.add(ig);
			}
		}
		return inputGroups;
	}

	/**
	 * The selector only yields input, select or textarea, and Jsoup's HTML parser lower-cases tag
	 * names, so valueOf finds a constant. An input becomes radio or checkbox by its type
	 * attribute, ignoring case. Any other input type, or a missing one, maps to plain input.
	 */
	private InputType getInputType(Element input) {
		String tagName = input.tagName();
		String type;
		if ("input".equalsIgnoreCase(tagName)) {
			type = input.attr("type");
			if ("radio".equalsIgnoreCase(type) || "checkbox".equalsIgnoreCase(type)) {
				type = type.toLowerCase(Locale.ENGLISH);
			} else {
				type = "input";
			}
		} else {
			type = tagName;
		}
		return InputType.valueOf(type);
	}

	enum InputType {
		input, radio, checkbox, select, textarea
	}

	/**
	 * One fill target. For non-radio types only elemnt is set, holding the single control. For
	 * radios only elements is set, holding every radio with that name.
	 */
	class InputGroup {
		public InputType type;
		public String realPath;
		public String name;
		public Element elemnt;
		public List<Element> elements;
	}

	public void setBean(Object bean) {
		this.bean = bean;
	}

	public void setDateFormat(String dateFormat) {
		this.dateFormat = dateFormat;
	}

	public void setPathAttrName(String pathAttrName) {
		this.pathAttrName = pathAttrName;
	}

	public void setKeepFormAttr(boolean keepFormAttr) {
		this.keepFormAttr = keepFormAttr;
	}

	public void setDateFormatAttrName(String dateFormatAttrName) {
		this.dateFormatAttrName = dateFormatAttrName;
	}

	public void setAbsentAttrName(String absentAttrName) {
		this.absentAttrName = absentAttrName;
	}

	public void setHaveToAllField(boolean haveToAllField) {
		this.haveToAllField = haveToAllField;
	}

	public void setSkipHaveValueAttr(boolean skipHaveValueAttr) {
		this.skipHaveValueAttr = skipHaveValueAttr;
	}

	public void setNotSkipAttrName(String notSkipAttrName) {
		this.notSkipAttrName = notSkipAttrName;
	}

	public void setRequired(boolean required) {
		this.required = required;
	}

}
