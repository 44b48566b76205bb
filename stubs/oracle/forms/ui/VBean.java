/*
 * Stand-in for the Oracle Forms bean container. Oracle Forms is the host program that loads the
 * project's beans and is not rebuilt: this plain container only lets the beans run and hands the
 * custom events they dispatch to whoever listens (the beans' example and tests).
 */
package oracle.forms.ui;

import java.awt.BorderLayout;
import java.awt.Container;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

public class VBean extends Container {

	private final List<Consumer<CustomEvent>> listeners = new ArrayList<Consumer<CustomEvent>>();

	public VBean() {
		setLayout(new BorderLayout());
	}

	public void addCustomListener(Consumer<CustomEvent> listener) {
		listeners.add(listener);
	}

	public void dispatchCustomEvent(CustomEvent event) {
		for (Consumer<CustomEvent> listener : listeners)
			listener.accept(event);
	}
}
