/*
 * Stand-in for the Oracle Forms custom event (the host program is not rebuilt):
 * it keeps the bean that sent it and the data sent.
 */
package oracle.forms.ui;

import java.util.EventObject;

public class CustomEvent extends EventObject {

	private final Object data;

	public CustomEvent(Object source, Object data) {
		super(source);
		this.data = data;
	}

	public Object getData() {
		return data;
	}
}
