/*
 * Turns an attrValues reply into a list of MultiLevelOption, one per option element, each taking
 * its value attribute as ID and its trimmed text as display value. Only the attrValues element
 * creates the list, so options outside it are ignored. Each option start opens a text buffer that
 * characters() fills, and each option end moves the finished option into the list. parse() runs
 * the document and keeps any failure in ex.
 */
package com.zenrevex.hotellocator.android.model.services.parsers;

import com.zenrevex.hotellocator.android.model.entity.MultiLevelOption;
import com.zenrevex.hotellocator.android.model.services.parsers.utility.AttributeParser;

import java.util.ArrayList;

import org.xml.sax.Attributes;

/**
 * Reads the values of a cascading cost code attribute, in the option form of the cost code list:
 * <attrValues><option value="VALUE_ID">Display text</option>…</attrValues>
 */
public class AttrCascadeValuesParser extends BaseXMLHandler {

	static final String ATTR_VALUES_TAG = "attrValues";
	static final String OPTION_TAG = "option";
	static final String VALUE_TAG = "value";

	String xmlContent;
	Exception ex;
	ArrayList<MultiLevelOption> optionList;
	MultiLevelOption option;
	StringBuilder elementContentBuffer;

	public AttrCascadeValuesParser(String xmlContent) {
		this.xmlContent = xmlContent;
	}

	/**
	 * Null until an attrValues element is seen.
	 */
	public ArrayList<MultiLevelOption> getOptionList() {
		return optionList;
	}

	@Override
	public void startElement(String uri, String localName, String qName, Attributes attributes) {
		if (localName.equals(ATTR_VALUES_TAG)) {
			// A second attrValues element starts a fresh list and drops the options read before
			// it.
			optionList = new ArrayList<MultiLevelOption>();
		} else if (localName.equals(OPTION_TAG) && optionList != null) {
			option = new MultiLevelOption();
			// An option with no value attribute gets an empty ID rather than null.
			option.setValueID(AttributeParser.readStringAttribute(attributes, VALUE_TAG, ""));
			elementContentBuffer = new StringBuilder();
		}
	}

	@Override
	public void endElement(String uri, String localName, String qName) {
		if (localName.equals(OPTION_TAG) && option != null) {
			option.setValue(elementContentBuffer.toString().trim());
			optionList.add(option);
			// Clearing both ends the option, so text between options is not appended anywhere.
			option = null;
			elementContentBuffer = null;
		}
	}

	@Override
	public void characters(char[] ch, int start, int length) {
		if (elementContentBuffer != null) {
			elementContentBuffer.append(ch, start, length);
		}
	}

	/**
	 * False when the document does not parse or has no attrValues element.
	 */
	public boolean parse() throws Throwable {
		// Cleared first so that ex reflects only the latest call.
		ex = null;
		try {
			parseContent(xmlContent);
			// An attrValues element with no options still gives an empty list, and this returns
			// true.
			return optionList != null;
		} catch (Exception e) {
			ex = e;
			e.printStackTrace();
			return false;
		}
	}
}
