/*
 * Receives merge warnings and errors tied to source locations, and also resolves XML entities as
 * an EntityResolver.
 */
package app.engine.transform.xml.merge.support;

import org.xml.sax.EntityResolver;
import org.xml.sax.Locator;

public interface DiagnosticReporter extends EntityResolver {
    void reportWarning(Locator[] locations, String message);
    void reportError(Locator[] locations, String message, Exception e);
}
