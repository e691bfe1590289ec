/*
 * Checks that the first screen after start offers exactly Back and Select, and shows Rookie and
 * Ada.
 */
import static org.junit.Assert.assertEquals;

import java.util.Arrays;
import java.util.TreeSet;

import org.junit.Test;

public class StartTest {
	@Test
	public void theStartOpensCharacterSelectWithSelectAndBack() {
		Phone.start();
		assertEquals(new TreeSet<String>(Arrays.asList("Back", "Select")), Phone.commands());
		Phone.assertShows("Rookie");
		Phone.assertShows("Ada");
	}
}
