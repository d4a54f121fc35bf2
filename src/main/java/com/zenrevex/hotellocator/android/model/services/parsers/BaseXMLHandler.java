/*
 * Supplies the SAX plumbing the reply parsers share: parseContent() runs an XML string through the
 * subclass's callbacks, and two helpers read attributes inside startElement.
 */
package com.zenrevex.hotellocator.android.model.services.parsers;

import com.zenrevex.hotellocator.android.model.services.parsers.utility.AttributeParser;

import java.io.ByteArrayInputStream;
import java.io.StringReader;

import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.DefaultHandler;
import org.xml.sax.helpers.ParserAdapter;

/**
 * Base of the SAX parsers: a full ContentHandler with no-op defaults, plus attribute readers.
 */
public class BaseXMLHandler extends DefaultHandler {

	protected String readString(Attributes attributes, String name, String defaultValue) {
		return AttributeParser.readStringAttribute(attributes, name, defaultValue);
	}

	/**
	 * Unlike the readers in AttributeParser, this has no default: an absent attribute or a value
	 * that is not an integer throws from the callback and ends the parse.
	 */
	protected int readInt(Attributes attributes, String name) {
		return Integer.parseInt(attributes.getValue(name).trim());
	}

	/**
	 * Runs the document through this handler; external entities resolve to nothing.
	 */
	protected void parseContent(String xmlContent) throws Exception {
		// The parser the factory gives is wrapped in a ParserAdapter so it can be driven through
		// the XMLReader interface that the handler is set on.
		XMLReader parser = new ParserAdapter(SAXParserFactory.newInstance().newSAXParser().getParser());
		parser.setContentHandler(this);
		parser.setEntityResolver((publicId, systemId) -> new InputSource(new StringReader("")));
		// The string is encoded as UTF-8 bytes, which is the XML default when a document declares
		// no encoding.
		parser.parse(new InputSource(new ByteArrayInputStream(xmlContent.getBytes("UTF-8"))));
	}
}
