package properties;

/**
 * The properties an object reads from its JSON source.
 */
public abstract class PropertySet {
}
