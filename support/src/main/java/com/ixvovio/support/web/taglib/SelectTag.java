/*
 * Custom JSP tag that writes HTML for a drop-down list in one of two modes, picked by the select
 * flag. In select mode it renders the tag body, parses it with Jsoup inside a wrapper div and
 * marks the first option whose value equals the selected value. In generate mode it turns the
 * generate value (an enum, an enum class or class name, a map, a collection or an object array)
 * into value/text pairs. It merges those pairs with any options in the body and the extra options,
 * then adds the configured style and attributes. Option matching always compares the string form
 * of the selected value with each option's value attribute.
 */
package com.ixvovio.support.web.taglib;

import com.ixvovio.support.exception.ApplicationException;
import com.ixvovio.support.util.Convert;
import com.ixvovio.support.util.EnumUtil;
import com.ixvovio.support.util.MathUtil;
import com.ixvovio.support.util.ReflectionUtil;
import com.ixvovio.support.util.StringUtil;

import java.io.IOException;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.JspFragment;
import javax.servlet.jsp.tagext.SimpleTagSupport;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.parser.Tag;
import org.jsoup.select.Elements;

public class SelectTag extends SimpleTagSupport{
	
	/** true select options, false generate options */
	private boolean select;
	
	/** select value */
	private Object selectValue;
	
	/** generate value */
	private Object generateValue;
	
	/** property key is option's value */
	private boolean keyAsValue = true;

	/** property value is option's value */
	private String valueProperty;
	
	/** property text is option's text */
	private String textProperty;
	
	/** only options */
	private boolean onlyOptions = false;
	
	/** select attr string <br/>
	 * format: [name](:[value])?,...<br/>
	 * [name]:[value] OR [name]<br/>
	 * example: id:id1,disabled
	 */
	private String selectAttr;
	
	/** option attr string, the same as selectAttr */
	private String optionAttr;
	
	/** select css */
	private String selectCSS;
	
	/**
	 * Style text appended to each option's existing style attribute.
	 */
	private String optionCSS;
	
	/** append options */
	private String otherOptions;
	
	/** append options location index */
	private int otherOptionsIndex = 0;
	
	/**
	 * String form of the selected value, filled by setSelectValue; every option comparison reads
	 * this rather than the raw object.
	 */
	private String selectStrValue;
	
	/**
	 * When set through setSelectAttrMap it replaces parsing of selectAttr, but selectAttr must
	 * still be non-blank for any attribute to be applied.
	 */
	private Map<String, String> selectAttrMap;
	
	/**
	 * Same rule as selectAttrMap, paired with optionAttr.
	 */
	private Map<String, String> optionAttrMap;
	
	@Override
	public void doTag() throws JspException, IOException {
		String html;
		if (select) {
			html = select();
		} else {
			html = generate();
		}
		// The whole result is built first and written to the page writer in one call.
		super.getJspContext().getOut().write(html);
	}
	
	/**
	 * Needs a non-blank body. Example: body with options valued 1 and 2 and a selected value of 2
	 * returns the same markup with selected="selected" on the second option; the loop stops at the
	 * first match.
	 */
	private String select() throws JspException, IOException {
		String body = getBody();
		if (StringUtil.isBlank(body)) {
			throw new ApplicationException("选择option时，标签内容不能为空");
		}
		
		// The random suffix gives the wrapper an id, so it can be found again after Jsoup wraps
		// the fragment in html and body elements.
		String wrapId = "tagWrapDiv-" + MathUtil.random(100000, 999999);
		
		Document doc = Jsoup.parse("<div id=\"" + wrapId + "\">" + body + "</div>");
		// Pretty printing is off, so the returned markup keeps the body's own spacing.
		doc.outputSettings().prettyPrint(false);
		
		Elements options = doc.select("option");
		String val;
		for (Element option : options) {
			val = option.attr("value");
			if (selectStrValue != null && selectStrValue.equals(val)) {
				option.attr("selected", "selected");
				break;
			}
		}
		
		// The wrapper's inner HTML leaves out both the wrapper div and the html/body elements
		// Jsoup added.
		return doc.getElementById(wrapId).html();
	}
	
	/**
	 * Options come out in this order: options kept from the body, then the list entries, with the
	 * extra options placed according to otherOptionsIndex.
	 */
	private String generate() throws JspException, IOException {
		
		List<String[]> list = getValueTextList();
		
		// The wrapper only gives Jsoup a parse context; only the select element is used
		// afterwards.
		Document doc = Jsoup.parse("<div id=\"tagWrapDiv\"><select></select></div>");
        doc.outputSettings().prettyPrint(false);
		Element selectElement = doc.select("select").get(0);
		
    	keepOldOptions(selectElement);
        
    	Tag.valueOf("option");
    	
    	// Index 0 is handled before the loop, and the loop's 0 != i test keeps the extras from
    	// being added a second time.
    	if (0 == otherOptionsIndex) { //append other options
    		appendOtherOptions(selectElement);
    	}
    	
		for (int i = 0; i < list.size(); i++) {
			if ( 0 != i && i == otherOptionsIndex) { //append other options
				appendOtherOptions(selectElement);	
			}
			String[] valueAndText = list.get(i);
			appendOption(selectElement, valueAndText[0], valueAndText[1]);
		}
		
		if (otherOptionsIndex == -1) { //append other options
			appendOtherOptions(selectElement);
		}
		
		String html;
		// With onlyOptions the select element is not output, so its style and attributes are not
		// applied.
		if (!onlyOptions) {
			setElementCss(false, selectElement);
			setElementExtraAttr(false, selectElement);
			html = selectElement.outerHtml(); //add select element 
		} else {
			html = selectElement.html(); //add options only
		}
		
		return html;
	}	
	/**
	 * Moves every option found in the body into the generated select. Each one gets the option
	 * style, the option attributes and the selected mark, just like generated options.
	 */
	private void keepOldOptions(Element selectElement) throws JspException, IOException {
		//if has option tags in body, keep them
    	String body = getBody();
    	if (StringUtil.isNotBlank(body)) {
    		// Parsed as a whole document, so option tags are found wherever they sit in the body.
    		Document bodyDoc = Jsoup.parse(body);
    		bodyDoc.outputSettings().prettyPrint(false);
    		Elements oldOptions = bodyDoc.select("option");
    		for (Element oldOption : oldOptions) {
    			//put the option tag in body to generate select_tag
    			selectElement.appendChild(oldOption);
    			//set old option css and attr
    			setElementCss(true, oldOption);
        		setElementExtraAttr(true, oldOption);
        		selectOption(oldOption, oldOption.attr("value"));
    		}
    	}
	}
	
	/**
	 * Returns null for a tag with no body. Otherwise each call invokes the fragment again and
	 * returns its rendered output.
	 */
	private String getBody() throws JspException, IOException {
		JspFragment jf = super.getJspBody();
		//tag without body
		if (jf == null) {
			return null;
		}
		StringWriter writer = new StringWriter();
		jf.invoke(writer);
		String body = writer.toString();
		writer.close();
		return body;
	}
	
	//append options to select_tag, format: value1:text1,value2:text2
	private void appendOtherOptions(Element selectElement) {
		if (StringUtil.isBlank(otherOptions)) return;
		// Example: "0:All,Other" gives an option with value 0 and text All, then an option with
		// text Other and no value attribute. Only the first two parts of an entry are read.
		String[] optionsStr = StringUtil.splitNoBlank(otherOptions, ",");
		String[] valueText;
		String value, text;
		for (String optionStr : optionsStr) {
			valueText =  StringUtil.split(optionStr, ":");
			if (valueText.length < 2) {
				value = null;
				text = valueText[0];
			} else {
				value = valueText[0];
				text = valueText[1];
			}
			appendOption(selectElement, value, text);
		}
	}
	
	/**
	 * A null value leaves out the value attribute and never matches the selected value. A null
	 * text leaves the option empty.
	 */
	private void appendOption(Element selectElement, String value, String text) {
			Element option = selectElement.appendElement("option");
			if (value != null) {
				option.attr("value", value);
			}
			if (text != null) {
				option.text(text);
			}
			setElementCss(true, option);
			setElementExtraAttr(true, option);
			selectOption(option, value);
	}
	
	private void selectOption(Element option, String optionValue) {
		if (selectStrValue != null && selectStrValue.equals(optionValue)) {
			option.attr("selected", "selected");
		}
	}
	
	/**
	 * Example: an existing style "color:red" with optionCSS "width:10px" becomes
	 * "color:red;width:10px". An existing style without configured CSS still gains a trailing
	 * semicolon, and a blank result leaves the attribute untouched.
	 */
	private void setElementCss(boolean isOption, Element element) {
		String css = element.attr("style");
		if (css == null) {
			css = "";
		}
		if (css.length() != 0 && !css.endsWith(";")) {
			css += ";";
		}
		if (isOption && StringUtil.isNotBlank(optionCSS)) {
			css += optionCSS;
		} else if (!isOption && StringUtil.isNotBlank(selectCSS)){
			css += selectCSS;
		}
		if (StringUtil.isNotBlank(css)) {
			element.attr("style", css);
		}
	}
	
	/**
	 * Returns at once when the matching attribute string is blank, even if a map was set directly.
	 */
	private void setElementExtraAttr(boolean isOption, Element element) {
		if (isOption) {
			if (StringUtil.isBlank(optionAttr)) {
				return;
			}
		} else {
			if (StringUtil.isBlank(selectAttr)) {
				return;
			}
		}
		
		Map<String, String> attrMap = getElementExtraAttrMap(isOption);
		
		Set<String> names = attrMap.keySet();
		
		String value;
		for (String name : names) {
			value = attrMap.get(name);
			if (value == null) {
				// A null value sets a valueless attribute, such as disabled.
				element.attr(name, true); //only name
			} else {
				element.attr(name, value); //name:value
			}
		}

	}
	
	/*
	 * format style: [name](:[value])?,...
	 *          example: id:id1,disabled
	 *          
	 */
	private Map<String, String> getElementExtraAttrMap(boolean isOption) {
		String attrStr = null;
		Map<String, String> attrMap = null;
		if (isOption) {
			attrStr = optionAttr;
			attrMap = optionAttrMap;
		} else {
			attrStr = selectAttr;
			attrMap = selectAttrMap;
		}

		
		// Parses the string only when no map was set. Example: "id:id1,disabled" gives id=id1 and
		// disabled=null. A repeated name keeps its last value, and the HashMap's iteration order
		// decides attribute order.
		if (attrMap == null) {
			attrMap = new HashMap<String, String>();
			if (StringUtil.isNotBlank(attrStr)) {
				String[] attrs = StringUtil.splitNoBlank(attrStr, ",");
				String[] nameValue;
				String name, value;
				for (String attr : attrs) {
					nameValue = StringUtil.splitNoBlank(attr, ":");				
					name = nameValue[0];
					value = (nameValue.length < 2) ? null : nameValue[1];
					
					attrMap.put(name, value);
				}
			}		
		}
	
		return attrMap;
	}
	
	private List<String[]> getValueTextList() {
		
		// generateValue must be set before a generate-mode render, because its class is read
		// before any type test.
		Class<?> generateValueClass = generateValue.getClass();
		
		// An enum constant stands for its whole enum class, so every constant of that class
		// becomes an option.
		if (generateValueClass.isEnum()) { //enum class
			return enumToValueTextMap((Class<? extends Enum>)generateValueClass);
		} else if (generateValue instanceof String) {
			//use string enum class name
			Class<?> clazz;
			try {
				// The string must be a fully qualified class name. A name that can't be loaded is
				// rethrown wrapped in ApplicationException.
				clazz = Class.forName((String)generateValue);
				return enumToValueTextMap((Class<? extends Enum>)clazz);
			} catch (ClassNotFoundException e) {
				throw new ApplicationException(e);
			}
		} else if (generateValue instanceof Class) { //enum class
			return enumToValueTextMap((Class<? extends Enum>)generateValue);
		} else if (generateValue instanceof Map) {
			return mapToValueTextMap((Map<?, ?>)generateValue);
		} else if (generateValue instanceof Collection) {
			return collectionToValueTextList((Collection<?>)generateValue);
		} else if (generateValueClass.isArray()) { //array
			return arrayToValueTextList((Object[])generateValue);
		} else {
			throw new ApplicationException("不支持的用于生成的值类型");
		}
	}
	
	/**
	 * Enum elements use the constant name and alias, ordered by keyAsValue. Every other element,
	 * null included, goes to beanToValueText.
	 */
	private List<String[]> collectionToValueTextList(Collection<?> collection) {
		List<String[]> list = new ArrayList<String[]>();
		
		String[] valueText;
		for (Iterator<?> iter = collection.iterator(); iter.hasNext();) {
			Object o = iter.next();
			if (o != null && o.getClass().isEnum()) {
				Enum e = (Enum)o;
				valueText = enumValueTextStringArray(e.name(), EnumUtil.getAlias(e));
				
				list.add(valueText);
			} else {
				list.add(beanToValueText(o));
			}
		}
		
		return list;
	}
	
	//array value text is bean
	private List<String[]> arrayToValueTextList(Object[] objects) {
		// Only object arrays reach here, because of the Object[] cast in getValueTextList.
		return collectionToValueTextList(Arrays.asList(objects));
	}
	
	/**
	 * The value always comes from valueProperty and the text from textProperty, both converted to
	 * strings; keyAsValue does not apply here.
	 */
	private String[] beanToValueText(Object o) {
		Object value = ReflectionUtil.getPropertyValue(o, valueProperty);
		Object text = ReflectionUtil.getPropertyValue(o, textProperty);
		
		return new String[]{Convert.toString(value), Convert.toString(text)};
	}	
	
	@SuppressWarnings({ "unchecked", "rawtypes" })
	private List<String[]> enumToValueTextMap(Class enumClass) {		
		Map<?, ?> map = EnumUtil.getNameAliasMap(enumClass);
		return mapToValueTextMap(map);
	}
	
	/**
	 * Example: an entry M=Male gives value M and text Male, or value Male and text M when
	 * keyAsValue is false. The order follows the map's key iteration.
	 */
	private List<String[]> mapToValueTextMap(Map<?, ?> map) {
		List<String[]> list = new ArrayList<String[]>();
		
		String strKey, strValue;
		String[] valueText;
		for (Object key : map.keySet()) {
			strKey = Convert.toString(key);
			strValue = Convert.toString(map.get(key));
					
			valueText = enumValueTextStringArray(strKey, strValue);

			list.add(valueText);
		}
		
		return list;
	}
	
	/**
	 * Index 0 is the option value and index 1 the option text; keyAsValue decides which input goes
	 * where.
	 */
	private String[] enumValueTextStringArray(String enumValue, String enumAlias) {
		String[] valueText = new String[2];
		
		if (keyAsValue) {
			valueText[0] = enumValue;
			
			valueText[1] = enumAlias;
		} else {
			valueText[1] = enumValue;
			
			valueText[0] = enumAlias;
			
		}
		
		return valueText;
	}

	public void setSelect(boolean select) {
		this.select = select;
	}

	/**
	 * Both fields are updated together, so the string form used for matching always follows the
	 * latest value set.
	 */
	public void setSelectValue(Object selectValue) {
		this.selectStrValue = Convert.toString(selectValue);
		this.selectValue = selectValue;
	}

	public void setGenerateValue(Object generateValue) {
		this.generateValue = generateValue;
	}

	public void setKeyAsValue(boolean keyAsValue) {
		this.keyAsValue = keyAsValue;
	}

	public void setValueProperty(String valueProperty) {
		this.valueProperty = valueProperty;
	}

	public void setTextProperty(String textProperty) {
		this.textProperty = textProperty;
	}

	public void setOnlyOptions(boolean onlyOptions) {
		this.onlyOptions = onlyOptions;
	}

	public void setSelectAttr(String selectAttr) {
		this.selectAttr = selectAttr;
	}

	public void setOptionAttr(String optionAttr) {
		this.optionAttr = optionAttr;
	}
	
	public void setSelectAttrMap(Map<String, String> selectAttrMap) {
		this.selectAttrMap = selectAttrMap;
	}

	public void setOptionAttrMap(Map<String, String> optionAttrMap) {
		this.optionAttrMap = optionAttrMap;
	}

	public void setOtherOptions(String otherOptions) {
		this.otherOptions = otherOptions;
	}

	/**
	 * 0 puts the extras first and -1 after all list entries. Any other index puts them before the
	 * list entry at that index; for example, 2 places them between the second and third entries.
	 */
	public void setOtherOptionsIndex(int otherOptionsIndex) {
		this.otherOptionsIndex = otherOptionsIndex;
	}
	
	public void setSelectCSS(String selectCSS) {
		this.selectCSS = selectCSS;
	}

	public void setOptionCSS(String optionCSS) {
		this.optionCSS = optionCSS;
	}

}
