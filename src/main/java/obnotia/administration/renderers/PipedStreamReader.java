/*
 * Drains a PipedInputStream on its own run through owner.readStream, stores the StringBuffer it
 * returns in result, and then sets finished. connect must attach the writer end before run reads
 * anything. A failed connect sets finished at once. A failed read prints the stack trace, closes
 * the writer end and still sets finished, leaving result unassigned.
 */
package obnotia.administration.renderers;

import java.io.InputStreamReader;
import java.io.PipedInputStream;
import java.io.PipedOutputStream;

class PipedStreamReader implements Runnable {
	PipedOutputStream pipeOut;
	PipedInputStream pipeIn;
	StringBuffer result;
	boolean finished;
	InputStreamReader reader;
	private final RenderSettings owner;

	PipedStreamReader( RenderSettings owner ) {
		this.owner = owner;
		pipeIn = new PipedInputStream();
		finished = false;
	}

	/**
	 * Connect pipeIn with pipeOut
	 */
	public void connect( PipedOutputStream pipeOut ) {
		this.pipeOut = pipeOut;
		try {
			pipeIn.connect( this.pipeOut );
		} catch ( Exception e ) {
			// Connecting fails, for example, when either pipe end is already connected; finished
			// is then true while result stays null.
			finished = true;
		}
	}

	/**
	 * Get the result
	 */
	public StringBuffer getResult() {
		return result;
	}

	public void run() {
		try {
			result =
				owner.readStream( pipeIn );
		} catch ( Exception e ) {
			e.printStackTrace();
			try {
				// If connect was never called, pipeOut is null here and the resulting exception is
				// swallowed along with any close error.
				pipeOut.close();
			} catch ( Exception e2 ) {}
		}
		finished = true;
	}
}
