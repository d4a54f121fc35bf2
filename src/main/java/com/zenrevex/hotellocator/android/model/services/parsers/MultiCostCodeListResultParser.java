/*
 * Builds a list of multi-level cost codes from an XML string by running a SAX parse with this
 * object as the content handler. parse() feeds the stored XML through the parser, which calls
 * startElement, characters and endElement in document order. These callbacks share fields that
 * track which element is open and which objects are being built. A jobCode is read only inside
 * availableJobCodes, and option and valValidation only inside such a jobCode, so elements outside
 * that nesting are ignored. Call parse() before getDetails(), which returns null if no
 * availableJobCodes element was seen.
 */
package com.zenrevex.hotellocator.android.model.services.parsers;

import com.zenrevex.hotellocator.android.model.entity.JobCodeAttrValidation;
import com.zenrevex.hotellocator.android.model.entity.MultiLevelCostCode;
import com.zenrevex.hotellocator.android.model.entity.MultiLevelOption;
import com.zenrevex.hotellocator.android.model.services.parsers.utility.AttributeParser;

import java.io.ByteArrayInputStream;
import java.io.StringReader;
import java.util.ArrayList;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.helpers.DefaultHandler;
import org.xml.sax.helpers.ParserAdapter;

/** Multi level cost code list parser, handles parsing and building of the
 * cost code objects <p/> <code>
 * MultiCostCodeListResultParser costCodeParser = new MultiCostCodeListResultParser(multiCostCodeXml);
 * costCodeParser.parse();
 * ArrayList&lt;MultiLevelCostCode&gt; allCostCodeList = costCodeParser.getDetails();
 * </code> */
public class MultiCostCodeListResultParser extends DefaultHandler
{

    /*
     * XML nodes name declarations
     */
    private static final String AVAILABLE_JOBCODES_TAG = "availableJobCodes";
    private static final String JOBCODE_TAG = "jobCode";
    private static final String ID_TAG = "id";
    private static final String LABEL_TAG = "label";
    private static final String TYPE_TAG = "type";
    private static final String REQUIRED_TAG = "required";
    private static final String DBVALIDATION_TAG = "dbValidation";
    private static final String OPTION_TAG = "option";
    private static final String VALUE_TAG = "value";
    private static final String VALVALIDATION = "valValidation";
    private static final String METHOD_NAME = "methodName";
    private static final String CURRENT_ATTR = "currentAttr";
    private static final String REQCUST_NO = "reqCustNo";
    private static final String ATTR_VALUE = "attrValue";

    /**
     * Created fresh at each availableJobCodes start, so a second such element in the same input
     * replaces the earlier list.
     */
    private ArrayList<MultiLevelCostCode> detailsList;
    /**
     * The jobCode being filled in; it is added to detailsList only when its end tag arrives.
     */
    private MultiLevelCostCode details;
    private ArrayList<MultiLevelOption> optionsList;
    /**
     * Current option; its text value is set from elementContentBuffer when its end tag arrives.
     */
    private MultiLevelOption options;
    /**
     * Last valValidation seen. It is not cleared between jobCodes, and it reaches a cost code only
     * when a valValidation end tag occurs inside that jobCode.
     */
    private JobCodeAttrValidation attrValidation;
    /**
     * Collects option text. It stays null until the first option starts, so characters() drops any
     * text before that.
     */
    private StringBuilder elementContentBuffer;
    /**
     * True between the availableJobCodes start and end tags; jobCode elements are handled only
     * while it is set.
     */
    private boolean isParsingCodesResponse;
    /**
     * True while inside a jobCode that sits inside availableJobCodes; option and valValidation are
     * handled only while it is set.
     */
    private boolean isParsingJobCodeResponse;
    private String xmlContent;

    /** Multi level cost code parser constructor to initiate class variables */

    public MultiCostCodeListResultParser (String multiCostCodeXml)
    {
        xmlContent = multiCostCodeXml;
    }

    /** Used for getting details, which contains collection of multiple cost
     * code */

    public ArrayList<MultiLevelCostCode> getDetails ()
    {
        return detailsList;
    }

    @Override
    public synchronized void startElement (String uri, String localName,
            String qName, Attributes attributes)
    {

        // Tags are compared case-sensitively against localName, which holds the element name
        // without any namespace prefix.
        if (localName.equals(AVAILABLE_JOBCODES_TAG))
        {
            isParsingCodesResponse = true;
            detailsList = new ArrayList<MultiLevelCostCode>();
        }
        else if (localName.equals(JOBCODE_TAG))
        {
            if (isParsingCodesResponse)
            {
                isParsingJobCodeResponse = true;
                details = new MultiLevelCostCode();
                optionsList = new ArrayList<MultiLevelOption>();
                // Reads five attributes of the jobCode, passing an empty string as the default
                // argument for each.
                details.setId(AttributeParser.readStringAttribute(attributes,
                        ID_TAG, ""));
                details.setLabel(AttributeParser.readStringAttribute(
                        attributes, LABEL_TAG, ""));
                details.setType(AttributeParser.readStringAttribute(attributes,
                        TYPE_TAG, ""));
                details.setRequired(AttributeParser.readStringAttribute(
                        attributes, REQUIRED_TAG, ""));
                details.setDbValidation(AttributeParser.readStringAttribute(
                        attributes, DBVALIDATION_TAG, ""));
            }
        }
        else if (localName.equals(OPTION_TAG))
        {
            if (isParsingJobCodeResponse)
            {
                options = new MultiLevelOption();
                options.setValueID(AttributeParser.readStringAttribute(
                        attributes, VALUE_TAG, ""));
                // A new buffer per option makes each option's text start empty. For example,
                // <option value="1">One</option> yields valueID "1" and value "One".
                elementContentBuffer = new StringBuilder();
            }
        }
        else if (localName.equals(VALVALIDATION))
        {
            if (isParsingJobCodeResponse)
            {
                // A new validation object is made per element; when a jobCode holds several, the
                // last one's end tag decides which one is kept.
                attrValidation = new JobCodeAttrValidation();
                attrValidation.setMethodName(AttributeParser
                        .readStringAttribute(attributes, METHOD_NAME, ""));
                attrValidation.setCurrentAttr(AttributeParser
                        .readStringAttribute(attributes, CURRENT_ATTR, ""));
                attrValidation.setReqCustNo(AttributeParser
                        .readStringAttribute(attributes, REQCUST_NO, ""));
                attrValidation.setAttrValue(AttributeParser
                        .readStringAttribute(attributes, ATTR_VALUE, ""));
            }
        }

    }

    @Override
    public void endElement (String uri, String localName, String qName)
    {
        if (localName.equals(AVAILABLE_JOBCODES_TAG))
        {
            if (isParsingCodesResponse)
                isParsingCodesResponse = false;
        }
        else if (localName.equals(JOBCODE_TAG))
        {
            // The options gathered since this jobCode started become its option list, and only
            // then is the code added to detailsList.
            if (isParsingCodesResponse && isParsingJobCodeResponse)
            {
                isParsingJobCodeResponse = false;
                details.setOptionList(optionsList);
                detailsList.add(details);
            }
        }
        else if (localName.equals(OPTION_TAG))
        {
            if (isParsingJobCodeResponse)
            {
                if (details != null && options != null)
                {
                    // The text between the option tags, possibly delivered in several characters()
                    // calls, becomes the option's value.
                    options.setValue(elementContentBuffer.toString());
                    optionsList.add(options);
                }
            }
        }
        else if (localName.equals(VALVALIDATION))
        {
            if (isParsingJobCodeResponse)
            {
                if (details != null && attrValidation != null)
                {
                    details.setAttrValidation(attrValidation);
                }
            }
        }
    }

    @Override
    public synchronized void characters (char[] ch, int start, int length)
    {
        // SAX may split one element's text over several calls, so the pieces are appended rather
        // than assigned.
        if (elementContentBuffer != null)
        {
            elementContentBuffer.append(new String(ch, start, length));
        }
    }

    /** Parses the XML content into cost code objects. Returns false if
     * parsing failed. */

    public boolean parse ()
    {
        boolean succeeded = false;

        try
        {
            SAXParserFactory parserFactory = SAXParserFactory.newInstance();
            SAXParser parser = parserFactory.newSAXParser();

            // ParserAdapter wraps the SAX1 parser from getParser() so this SAX2 handler receives
            // its callbacks. Namespace processing is on by default in the adapter, which fills in
            // the localName values compared above.
            ParserAdapter pa = new ParserAdapter(parser.getParser());
            pa.setContentHandler(this);
            // external entities resolve to nothing
            pa.setEntityResolver((publicId, systemId) -> new InputSource(new StringReader("")));

            // getBytes() encodes with the platform default charset, and the InputSource below
            // carries no encoding of its own.
            byte[] xmlBuffer = xmlContent.getBytes();
            ByteArrayInputStream xmlInputStream = new ByteArrayInputStream(
                    xmlBuffer);

            // Parsing runs synchronously, so every callback has finished and detailsList is
            // complete before succeeded is set.
            pa.parse(new InputSource(xmlInputStream));
            succeeded = true;
        }
        catch (Exception e)
        {
            // Any failure, including malformed XML, is printed and reported as false. detailsList
            // may still hold the cost codes added before the error.
            e.printStackTrace();
            succeeded = false;
        }
        return succeeded;
    }

}
