package com.dalvadex.common.constants;

import javax.xml.bind.annotation.XmlRegistry;

/**
 * This object contains factory methods for each Java content interface and Java
 * element interface generated in the com.dalvadex.common.constants package.
 * <p>
 * An ObjectFactory allows you to programatically construct new instances of the
 * Java representation for XML content. The Java representation of XML content
 * can consist of schema derived interfaces and classes representing the binding
 * of schema type definitions, element declarations and model groups. Factory
 * methods for each of these are provided in this class.
 *
 */
@XmlRegistry
public class ObjectFactory {


  /**
   * Create a new ObjectFactory that can be used to create new instances of
   * schema derived classes for package: com.dalvadex.common.constants
   * 
   */
  public ObjectFactory() {}

  /**
   * Create an instance of {@link ChineseOrdType }
   * 
   */
  public ChineseOrdType createChineseOrdType() {
    // Plain construction; the exchanges list stays null until getExchanges is first called.
    return new ChineseOrdType();
  }

  /**
   * Create an instance of {@link ChineseOrdType.Exchange }
   * 
   */
  public ChineseOrdType.Exchange createChineseOrdTypeExchange() {
    return new ChineseOrdType.Exchange();
  }

  /**
   * Create an instance of {@link ChineseOrdType.Exchange.ValidValue }
   * 
   */
  public ChineseOrdType.Exchange.ValidValue createChineseOrdTypeExchangeValidValue() {
    // Registered through @XmlRegistry so JAXB can create the nested classes during unmarshalling;
    // each method only instantiates and sets no fields.
    return new ChineseOrdType.Exchange.ValidValue();
  }

}
