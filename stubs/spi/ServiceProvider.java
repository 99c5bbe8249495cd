// Stands in for the 3-D Secure SDK's service provider interface (spi.ServiceProvider and its Engine).
package spi;

public final class ServiceProvider {
    private ServiceProvider() {
    }

    public static final class Engine {
    }
}
