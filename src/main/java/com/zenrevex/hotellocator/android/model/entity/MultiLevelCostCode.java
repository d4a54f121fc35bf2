/*
 * Describes one job code prompt: id, label, type, a required flag and a database-validation flag
 * as text, the options to pick from, and an attribute check. type and dbValidation can be set but
 * not read back here.
 */
package com.zenrevex.hotellocator.android.model.entity;

import java.util.ArrayList;

/**
 * A job code that the account asks for at booking, with its options and its validation.
 */
public class MultiLevelCostCode {
	private String id = "";
	private String label = "";
	private String type = "";
	private String required = "";
	private String dbValidation = "";
	/**
	 * optionList and attrValidation start null, not empty, so callers must check them before use;
	 * the list given to setOptionList is kept, not copied.
	 */
	private ArrayList<MultiLevelOption> optionList;
	private JobCodeAttrValidation attrValidation;

	public void setId(String id) {
		this.id = id;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public void setType(String type) {
		this.type = type;
	}

	public void setRequired(String required) {
		this.required = required;
	}

	public void setDbValidation(String dbValidation) {
		this.dbValidation = dbValidation;
	}

	public void setOptionList(ArrayList<MultiLevelOption> optionList) {
		this.optionList = optionList;
	}

	public void setAttrValidation(JobCodeAttrValidation attrValidation) {
		this.attrValidation = attrValidation;
	}

	public String getId() {
		return id;
	}

	public String getLabel() {
		return label;
	}

	public String getRequired() {
		return required;
	}

	public ArrayList<MultiLevelOption> getOptionList() {
		return optionList;
	}

	public JobCodeAttrValidation getAttrValidation() {
		return attrValidation;
	}
}
