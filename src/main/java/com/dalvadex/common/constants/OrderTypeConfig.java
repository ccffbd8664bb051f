/*
 * Loads the order-type XML from the classpath into a ChineseOrdType tree. loadConfig finds the
 * file, checks it against an XSD through validateXMLSchema unless validation is skipped, then
 * unmarshals it with JAXB. Validation reads the file through its own stream and unmarshalling
 * opens the URL again, so the file is read twice when validation runs. Validation and JAXB
 * failures are logged and give null instead of an exception.
 */
package com.dalvadex.common.constants;

import com.google.common.io.Resources;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

import javax.xml.XMLConstants;
import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Unmarshaller;
import javax.xml.transform.stream.StreamSource;
import javax.xml.validation.Schema;
import javax.xml.validation.SchemaFactory;
import javax.xml.validation.Validator;

import org.apache.commons.io.IOUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.xml.sax.SAXException;

public class OrderTypeConfig {

  private static final Logger LOGGER = LoggerFactory.getLogger(OrderTypeConfig.class);

  /**
   * When true, loadConfig neither looks up nor applies the schema and unmarshals directly.
   */
  private boolean skipValidation = false;

  /**
   * Both paths are classpath resource names resolved by Resources.getResource.
   */
  private String orderTypeConfigPath = "ordertype.xml";
  private String orderTypeConfigSchemaPath = "jaxb/xsd/ordertype.xsd";

  /**
   * Returns null when the file fails schema validation or JAXB fails, since those errors are
   * logged and swallowed; a missing classpath resource makes Resources.getResource throw
   * IllegalArgumentException, which is not caught.
   */
  public ChineseOrdType loadConfig() {
    ChineseOrdType exchanges = null;

    try {

      // Loading xml file
      URL realPathConfig = Resources.getResource(orderTypeConfigPath);

      if (!skipValidation) {
        URL realPathSchema = Resources.getResource(orderTypeConfigSchemaPath);
        // An invalid file returns null before any JAXB work starts.
        if (!validateXMLSchema(realPathSchema, realPathConfig)) {
          return exchanges;
        }
      }

      // Loading validated xml file
      JAXBContext jaxbContext = JAXBContext.newInstance(ChineseOrdType.class);
      Unmarshaller jaxbUnmarshaller = jaxbContext.createUnmarshaller();

      // The cast holds because the context is built for ChineseOrdType, which is the root element.
      exchanges = (ChineseOrdType) jaxbUnmarshaller.unmarshal(realPathConfig);


    } catch (JAXBException e) {
      LOGGER.error("", e);
    }

    return exchanges;
  }


  /**
   * Returns true only when the stream opens, the schema compiles and the document validates; any
   * IOException or SAXException is logged and becomes false.
   */
  private static boolean validateXMLSchema(URL xsdPath, URL xmlPath) {

    InputStream stream = null;
    try {
      stream = xmlPath.openStream();
      SchemaFactory factory = SchemaFactory.newInstance(XMLConstants.W3C_XML_SCHEMA_NS_URI);
      Schema schema = factory.newSchema(xsdPath);
      Validator validator = schema.newValidator();
      validator.validate(new StreamSource(stream));
    } catch (IOException | SAXException e) {
      LOGGER.error("Exception when validate the xml and schema: ", e);
      return false;
    } finally {
      // Runs on success and failure alike; stream is still null if openStream threw, which
      // closeQuietly tolerates.
      IOUtils.closeQuietly(stream);
    }

    return true;
  }
}
