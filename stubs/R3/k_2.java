// Stand-in for the Adyen payment component's state (the drop-in is not available here).
package R3;

/**
 * The service reads the state's JSON form, which the drop-in passes beside it.
 */
public class k_2 {
}
