/*
 * Runs TestMain end to end against one stub device, checking that test reaches the stub and that
 * the reply is printed to a captured System.out.
 */
package jssc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.util.regex.Pattern;

import org.junit.Test;

public class TestMainTest {

	@Test(timeout = 60000)
	public void writesTestAndPrintsWhatTheDeviceSendsBack() throws Exception {
		Process arduino = new ProcessBuilder("python3", "stubs/arduino.py", "COM17")
				.redirectError(ProcessBuilder.Redirect.INHERIT).start();
		PrintStream stdout = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		try {
			BufferedReader received = new BufferedReader(
					new InputStreamReader(arduino.getInputStream(), StandardCharsets.UTF_8));
			assertEquals("ready as COM17", received.readLine());

			// Autoflush on means each printed reply is already in the buffer when main returns.
			System.setOut(new PrintStream(printed, true, "UTF-8"));
			TestMain.main(new String[0]);

			assertEquals("test", received.readLine());
			String output = printed.toString("UTF-8");
			// The reply may repeat on one line, so any line made only of repeated test passes.
			assertTrue(output, Pattern.compile("(?m)^(test)+$").matcher(output).find());
		} finally {
			// Restores the real output stream even when an assertion fails.
			System.setOut(stdout);
			arduino.destroy();
		}
	}
}
