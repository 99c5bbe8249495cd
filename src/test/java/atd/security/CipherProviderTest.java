/*
 * Checks the CipherProvider singleton's version and Engine service entry, then installs it with
 * java.security.Security.
 */
package atd.security;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.security.Security;

import org.junit.Test;

import spi.ServiceProvider;

public class CipherProviderTest {
    @Test
    public void installsAsASecurityProviderOfItsEngine() {
        CipherProvider provider = CipherProvider.INSTANCE;
        assertEquals("1.0", provider.getVersionStr());
        assertTrue(provider.containsValue(ServiceProvider.Engine.class.getName()));
        // addProvider gives -1 when a provider of that name is already installed.
        assertNotEquals(-1, Security.addProvider(provider));
        try {
            assertSame(provider, Security.getProvider(provider.getName()));
        } finally {
            // The provider list is JVM-wide, so the provider is removed even when the lookup
            // fails.
            Security.removeProvider(provider.getName());
        }
    }
}
