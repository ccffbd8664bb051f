package com.dalvadex.common.constants;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for anonymous complex type.
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "exchanges"
})
@XmlRootElement(name = "ChineseOrdType")
public class ChineseOrdType {

  // Each repeated Exchange child element is bound into this list in document order; there is no
  // setter, so callers add through the getter.
  @XmlElement(name = "Exchange")
  protected List<Exchange> exchanges;

  /**
   * Gets the value of the exchanges property.
   * 
   * <p>This accessor method returns a reference to the live list,
   * not a snapshot. Therefore any modification you make to the
   * returned list will be present inside the JAXB object.
   * This is why there is not a <CODE>set</CODE> method for the exchanges property.
   * 
   * <p>For example, to add a new item, do as follows:
   * <pre>
   *    getExchanges().add(newItem);
   * </pre>
   * 
   * 
   * <p>Objects of the following type(s) are allowed in the list
   * {@link Exchange }
   * 
   * 
   */
  public List<Exchange> getExchanges() {
    // The list is created lazily, so a document with no Exchange elements still yields an empty,
    // modifiable list rather than null.
    if (exchanges == null) {
      exchanges = new ArrayList<Exchange>();
    }
    return this.exchanges;
  }


  /**
   * <p>Java class for anonymous complex type.
   * 
   */
  @XmlAccessorType(XmlAccessType.FIELD)
  @XmlType(name = "", propOrder = {
      "validValues"
  })
  public static class Exchange {

    // Each repeated validValue child element of an Exchange is bound here in document order.
    @XmlElement(name = "validValue")
    protected List<ValidValue> validValues;
    // Read from the micCode attribute; it stays null when the attribute is absent.
    @XmlAttribute(name = "micCode")
    protected String micCode;
    @XmlAttribute(name = "securityType")
    protected String securityType;

    /**
     * Gets the value of the validValues property.
     * 
     * <p>This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the validValues property.
     * 
     * <p>For example, to add a new item, do as follows:
     * <pre>
     *    getValidValues().add(newItem);
     * </pre>
     * 
     * 
     * <p>Objects of the following type(s) are allowed in the list
     * {@link ValidValue }
     * 
     * 
     */
    public List<ValidValue> getValidValues() {
      // Created on first access, so an Exchange without validValue children still returns an empty
      // list rather than null.
      if (validValues == null) {
        validValues = new ArrayList<ValidValue>();
      }
      return this.validValues;
    }

    /**
     * Gets the value of the micCode property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getMicCode() {
      return micCode;
    }

    /**
     * Sets the value of the micCode property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setMicCode(String value) {
      this.micCode = value;
    }

    /**
     * Gets the value of the securityType property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getSecurityType() {
      return securityType;
    }

    /**
     * Sets the value of the securityType property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setSecurityType(String value) {
      this.securityType = value;
    }


    /**
     * <p>Java class for anonymous complex type.
     * 
     */
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "")
    public static class ValidValue {

      /**
       * All attributes use wrapper types, so an attribute missing from the XML stays null instead
       * of becoming zero; callers must check for null before unboxing.
       */
      @XmlAttribute(name = "id")
      protected Short id;
      @XmlAttribute(name = "val")
      protected String val;
      @XmlAttribute(name = "valEn")
      protected String valEn;
      @XmlAttribute(name = "ordType")
      protected String ordType;
      @XmlAttribute(name = "timeInForce")
      protected String timeInForce;
      @XmlAttribute(name = "maxPriceLevels")
      protected Integer maxPriceLevels;
      @XmlAttribute(name = "def")
      protected Integer def;
      /**
       * A Double, so fractional minimum quantities parse; a missing attribute leaves null, not
       * 0.0.
       */
      @XmlAttribute(name = "minQty")
      protected Double minQty;
      /**
       * An Integer rather than a boolean, so any whole number in the XML is accepted as it stands.
       */
      @XmlAttribute(name = "marketOrLimit")
      protected Integer marketOrLimit;

      /**
       * Gets the value of the id property.
       * 
       * @return
       *     possible object is
       *     {@link Short }
       *     
       */
      public Short getId() {
        return id;
      }

      /**
       * Sets the value of the id property.
       * 
       * @param value
       *     allowed object is
       *     {@link Short }
       *     
       */
      public void setId(Short value) {
        this.id = value;
      }

      /**
       * Gets the value of the val property.
       * 
       * @return
       *     possible object is
       *     {@link String }
       *     
       */
      public String getVal() {
        return val;
      }

      /**
       * Sets the value of the val property.
       * 
       * @param value
       *     allowed object is
       *     {@link String }
       *     
       */
      public void setVal(String value) {
        this.val = value;
      }

      /**
       * Gets the value of the valEn property.
       * 
       * @return
       *     possible object is
       *     {@link String }
       *     
       */
      public String getValEn() {
        return valEn;
      }

      /**
       * Sets the value of the valEn property.
       * 
       * @param value
       *     allowed object is
       *     {@link String }
       *     
       */
      public void setValEn(String value) {
        this.valEn = value;
      }

      /**
       * Gets the value of the ordType property.
       * 
       * @return
       *     possible object is
       *     {@link String }
       *     
       */
      public String getOrdType() {
        return ordType;
      }

      /**
       * Sets the value of the ordType property.
       * 
       * @param value
       *     allowed object is
       *     {@link String }
       *     
       */
      public void setOrdType(String value) {
        this.ordType = value;
      }

      /**
       * Gets the value of the timeInForce property.
       * 
       * @return
       *     possible object is
       *     {@link String }
       *     
       */
      public String getTimeInForce() {
        return timeInForce;
      }

      /**
       * Sets the value of the timeInForce property.
       * 
       * @param value
       *     allowed object is
       *     {@link String }
       *     
       */
      public void setTimeInForce(String value) {
        this.timeInForce = value;
      }

      /**
       * Gets the value of the maxPriceLevels property.
       * 
       * @return
       *     possible object is
       *     {@link Integer }
       *     
       */
      public Integer getMaxPriceLevels() {
        return maxPriceLevels;
      }

      /**
       * Sets the value of the maxPriceLevels property.
       * 
       * @param value
       *     allowed object is
       *     {@link Integer }
       *     
       */
      public void setMaxPriceLevels(Integer value) {
        this.maxPriceLevels = value;
      }

      /**
       * Gets the value of the def property.
       * 
       * @return
       *     possible object is
       *     {@link Integer }
       *     
       */
      public Integer getDef() {
        return def;
      }

      /**
       * Sets the value of the def property.
       * 
       * @param value
       *     allowed object is
       *     {@link Integer }
       *     
       */
      public void setDef(Integer value) {
        this.def = value;
      }

      /**
       * Gets the value of the minQty property.
       * 
       * @return
       *     possible object is
       *     {@link Double }
       *     
       */
      public Double getMinQty() {
        return minQty;
      }

      /**
       * Sets the value of the minQty property.
       * 
       * @param value
       *     allowed object is
       *     {@link Double }
       *     
       */
      public void setMinQty(Double value) {
        this.minQty = value;
      }

      /**
       * Gets the value of the marketOrLimit property.
       * 
       * @return
       *     possible object is
       *     {@link Integer }
       *     
       */
      public Integer getMarketOrLimit() {
        return marketOrLimit;
      }

      /**
       * Sets the value of the marketOrLimit property.
       * 
       * @param value
       *     allowed object is
       *     {@link Integer }
       *     
       */
      public void setMarketOrLimit(Integer value) {
        this.marketOrLimit = value;
      }

    }

  }

}
