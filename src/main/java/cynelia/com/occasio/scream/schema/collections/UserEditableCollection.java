package cynelia.com.occasio.scream.schema.collections;

/**
 * A collection whose order the user can change.
 */
public interface UserEditableCollection {

	void move(int fromIndex, int toIndex);
}
