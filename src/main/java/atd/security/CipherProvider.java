/*
 * Defines one shared JCA security provider, INSTANCE, whose name, info text and single service
 * entry come from EncodedStrings.decode when the class loads; that entry maps a service key to
 * spi.ServiceProvider.Engine's class name.
 */
package atd.security;

import atd.strings.EncodedStrings;

import java.security.Provider;
import java.util.Locale;

public final class CipherProvider extends Provider {
    public static final String PROVIDER_NAME = EncodedStrings.decode(-748629771263528L);
    private static final String PROVIDER_INFO = String.format(Locale.US, EncodedStrings.decode(-748612591394344L), 1.0);
    /**
     * Declared after PROVIDER_INFO because statics initialize in textual order, so the constructor
     * sees that field already set rather than null.
     */
    public static final CipherProvider INSTANCE = new CipherProvider();

    private CipherProvider() {
        super(
                EncodedStrings.decode(-748767210217000L),
                1.0,
                PROVIDER_INFO
        );
        put(EncodedStrings.decode(-748750030347816L), spi.ServiceProvider.Engine.class.getName());
    }
}
