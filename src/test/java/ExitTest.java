import javax.microedition.midlet.MIDlet;

import org.junit.Test;
import org.microemu.MIDletBridge;

// A class of its own, so a JVM of its own, as it ends the MIDlet.
public class ExitTest {
	@Test
	public void backWithNoBoxOpenEndsTheMidletNotTheJvm() {
		Phone.start();
		final MIDlet midlet = MIDletBridge.getCurrentMIDlet();
		Phone.command("Back");
		Phone.await(() -> MIDletBridge.getMIDletContext(midlet) == null);
	}
}
