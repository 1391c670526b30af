/*
 * Lets a generated XML string value be read and set as an XMLBeans enumeration constant instead of
 * as text.
 */
package generated.schemas.model.types.enums;

/** The XMLBeans type of a string enumeration, as generated beside its holder StringEnumHolderThree. */
public interface StringEnumThree extends org.apache.xmlbeans.XmlString {
    org.apache.xmlbeans.StringEnumAbstractBase getEnumValue();

    void setEnumValue(org.apache.xmlbeans.StringEnumAbstractBase e);
}
