/*
 * Builds a list of EmployeeListDetails from an XML document in which employee elements sit inside
 * employees. parse runs a SAX parser with this object as the content handler. startElement creates
 * a new entry at each employee tag and opens a text buffer for each of its five leaf fields.
 * characters fills the buffer, and endElement copies the text into the entry and adds the entry to
 * the list when employee closes. Read the result with getDetails after parse returns.
 */
package com.zenrevex.hotellocator.android.model.services.parsers;

import com.zenrevex.hotellocator.android.model.entity.EmployeeListDetails;

import java.io.ByteArrayInputStream;
import java.io.StringReader;
import java.util.ArrayList;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.ParserAdapter;

/**
 * Used To parse Employee List 
 * 
 */
public class EmployeeListResultParser extends BaseXMLHandler{

	/**
	 * The raw XML that parse reads; it is set once by the constructor.
	 */
	private String xmlContent;
	
	private static final String EMPLOYEES_TAG			= "employees";
	private static final String EMPLOYEE_LIST_TAG			= "employee";
	private static final String EMPID_TAG 				= "empID";
	private static final String EMP_NUMBER 				= "empNumber";
	private static final String DEFAULT_SELECT			= "defaultSelect";
	private static final String FIRSTNAME_TAG 			= "firstName";
	private static final String LASTNAME_TAG 			= "lastName";
	
	private StringBuilder elementContentBuffer;
	/**
	 * Nesting flags: employee is recognised only inside employees, and leaf fields only inside
	 * employee.
	 */
	private boolean isProcessingEmployees;
	private boolean isProcessingEmployee;
	private EmployeeListDetails empDetails;
	
	/**
	 * Created with the parser and never replaced, so getDetails never returns null; a second call
	 * to parse appends to the same list.
	 */
	private ArrayList<EmployeeListDetails> employeeListDetails = 
										new ArrayList<EmployeeListDetails>();
	
	public EmployeeListResultParser(String xmlContent) {
		this.xmlContent = xmlContent;
	}
	
	/**
	 * Gets the employee list details
	 * 
	 */
	public ArrayList<EmployeeListDetails> getDetails() {
		// Returns the live list, not a copy, so changes made by the caller are seen by this
		// parser.
		return employeeListDetails;
	}
	
	public synchronized void startElement(String uri, String localName, 
			String qName, Attributes attributes) {
		
		if (localName.equals(EMPLOYEES_TAG)) {
			isProcessingEmployees = true;
		} else if (localName.equals(EMPLOYEE_LIST_TAG) && isProcessingEmployees) {
			isProcessingEmployee = true;
			empDetails = new EmployeeListDetails();
		} else if ((localName.equals(EMPID_TAG)) && isProcessingEmployee) {
			elementContentBuffer = new StringBuilder();
		} else if ((localName.equals(EMP_NUMBER)) && isProcessingEmployee) {
			elementContentBuffer = new StringBuilder();
		} else if ((localName.equals(DEFAULT_SELECT)) && isProcessingEmployee) {
			elementContentBuffer = new StringBuilder();
		} else if ((localName.equals(FIRSTNAME_TAG)) && isProcessingEmployee) {
			elementContentBuffer = new StringBuilder();
		} else	if ((localName.equals(LASTNAME_TAG)) && isProcessingEmployee) {
			elementContentBuffer = new StringBuilder();
		}

	}

	public void endElement(String uri, String localName, String qName) {
		if (localName.equals(EMPLOYEES_TAG)) {
			isProcessingEmployees = false;
		} else if (localName.equals(EMPLOYEE_LIST_TAG) && isProcessingEmployees) {
			isProcessingEmployee = false;
			// The entry is added only when employee closes; an employee with no leaf elements is
			// still added, with its fields left as set by EmployeeListDetails.
			employeeListDetails.add(empDetails);
		} else if ((localName.equals(EMPID_TAG)) && isProcessingEmployee ){
			if (empDetails != null) {
				empDetails.setEmpID(elementContentBuffer.toString());
			}
			// Clearing the buffer stops the whitespace between sibling elements from being
			// appended to the next field.
			elementContentBuffer= null;
		} 
		else if ((localName.equals(EMP_NUMBER)) && isProcessingEmployee ){
			// For example, <empNumber>42</empNumber> inside an employee stores "42" through
			// setEmpNO.
			if (empDetails != null) {
				empDetails.setEmpNO(elementContentBuffer.toString());
			}
			elementContentBuffer= null;
		}
		else if ((localName.equals(DEFAULT_SELECT)) && isProcessingEmployee ){
			if (empDetails != null) {
				empDetails.setDefaultSelect(elementContentBuffer.toString());
			}
			elementContentBuffer= null;
		} 
		else if ((localName.equals(FIRSTNAME_TAG)) && isProcessingEmployee ){
			if (empDetails != null) {
				empDetails.setFirstName(elementContentBuffer.toString());
			}
			elementContentBuffer= null;
		}
		else if ((localName.equals(LASTNAME_TAG)) && isProcessingEmployee ){
			if (empDetails != null) {
				empDetails.setLastName(elementContentBuffer.toString());
			}
			elementContentBuffer= null;
		}
	}
	
	/**
	 * Text is collected only while a recognised leaf element is open, and SAX may deliver it in
	 * several chunks.
	 */
	public synchronized void characters(char[] ch, int start, int length) {			
		if (elementContentBuffer != null)
			elementContentBuffer.append(new String(ch,start,length));
		
	}
	
	/**
	 * Parse Employee list Details
	 * 
	 * @return true or false
	 */
	public boolean parse() {
		// Stays false unless parser.parse finishes without an exception.
		boolean result = false;
		try {
			SAXParser sp = SAXParserFactory.newInstance().newSAXParser();
			// ParserAdapter wraps the factory's SAX1 parser as an XMLReader that calls this
			// handler's SAX2 methods.
			XMLReader parser = new ParserAdapter(sp.getParser());
			parser.setContentHandler(this);
			// external entities resolve to nothing
			parser.setEntityResolver((publicId, systemId) -> new InputSource(new StringReader("")));

			// getBytes encodes with the platform default charset before the parser decodes the
			// stream.
			byte[] encodedArray = xmlContent.getBytes();
			ByteArrayInputStream is = new ByteArrayInputStream(encodedArray);
			InputSource input = new InputSource(is);
			parser.parse(input);
			result = true;
		} catch (Exception e) {
			// Unlike the other parsers here, the exception is only printed and not stored, so the
			// false return value is the sole sign of failure.
			e.printStackTrace();
		}
		
		return result;
	}
}
