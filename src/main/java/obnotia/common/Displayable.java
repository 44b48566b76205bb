package obnotia.common;

/**
 * A component that shows a value, with three display options.
 */
public interface Displayable {

	void setValue(Object value);

	Object getValue();

	void setPrimaryOption(boolean on);

	void setSecondaryOption(boolean on);

	void setTertiaryOption(boolean on);
}
