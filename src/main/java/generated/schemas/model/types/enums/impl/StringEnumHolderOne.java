/*
 * Wraps the XMLBeans enumeration holder so that a string value restricted by the schema is exposed
 * through StringEnumOne.
 */
package generated.schemas.model.types.enums.impl;

import org.apache.xmlbeans.SchemaType;

public class StringEnumHolderOne extends org.apache.xmlbeans.impl.values.JavaStringEnumerationHolderEx
        implements generated.schemas.model.types.enums.StringEnumOne{
    private static final long serialVersionUID = 1L;

    /**
     * Sets the base class's boolean flag to false; subclasses choose it through the protected
     * constructor.
     */
    public StringEnumHolderOne(SchemaType sType) {
        super(sType, false);
    }

    protected StringEnumHolderOne(SchemaType sType, boolean b) {
        super(sType, b);
    }
}
