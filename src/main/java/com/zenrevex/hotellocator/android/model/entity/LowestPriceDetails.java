/*
 * Collects a lowest-price reply: status, header, reasons text and alert, and a list of options. It
 * only has setters, so the values are written but not read back through this class.
 */
package com.zenrevex.hotellocator.android.model.entity;

import java.util.ArrayList;

/**
 * Reply to a lowest price question: status, header text, and the reasons to choose from.
 */
public class LowestPriceDetails {
	private String status = "";
	private String headerText = "";
	private String reasonsText = "";
	private String reasonsAlert = "";
	/**
	 * Null until setList runs; the list passed in is kept, not copied.
	 */
	private ArrayList<LowestPriceOption> list;

	public void setStatus(String status) {
		this.status = status;
	}

	public void setHeaderText(String headerText) {
		this.headerText = headerText;
	}

	public void setReasonsText(String reasonsText) {
		this.reasonsText = reasonsText;
	}

	public void setReasonsAlert(String reasonsAlert) {
		this.reasonsAlert = reasonsAlert;
	}

	public void setList(ArrayList<LowestPriceOption> list) {
		this.list = list;
	}
}
