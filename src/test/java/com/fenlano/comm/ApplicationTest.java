/*
 * Runs Application against two python3 stub devices and reads each stub's output to see what the
 * application sent. The first stub gets the message from main; the next gets a long message and
 * then a lookup that finds nothing.
 */
package com.fenlano.comm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Collections;

import org.junit.Test;

public class ApplicationTest {

	@Test(timeout = 30000)
	public void sendsTheUnwrappedArgumentThenALongMessageWholeThenFindsNoDevicePastIt() throws Exception {
		Process arduino = new ProcessBuilder("python3", "stubs/arduino.py", "COM36")
				.redirectError(ProcessBuilder.Redirect.INHERIT).start();
		Process nextArduino = new ProcessBuilder("python3", "stubs/arduino.py", "COM71")
				.redirectError(ProcessBuilder.Redirect.INHERIT).start();
		try {
			BufferedReader received = new BufferedReader(
					new InputStreamReader(arduino.getInputStream(), StandardCharsets.UTF_8));
			// Blocks until the stub reports its port is open, so main cannot run before it.
			assertEquals("ready as COM36", received.readLine());

			Application.main(new String[] {"<ahbk>a!!!b</ahbk>"});
			assertEquals("{\"address\":\"a:b\",\"command\":\"decrypt\"}", received.readLine());

			BufferedReader nextReceived = new BufferedReader(
					new InputStreamReader(nextArduino.getInputStream(), StandardCharsets.UTF_8));
			assertEquals("ready as COM71", nextReceived.readLine());
			String message = String.join("", Collections.nCopies(20000, "b"));
			Application.sendRecieveMesssageFromArduino(message);
			StringBuilder chunks = new StringBuilder();
			// The stub may print the long message across several lines, so lines are joined until
			// all 20000 characters have arrived.
			while (chunks.length() < message.length()) {
				chunks.append(nextReceived.readLine());
			}
			assertEquals(message, chunks.toString());

			assertNull(Application.sendRecieveMesssageFromArduino("x"));
			arduino.toHandle().destroy();
			arduino.waitFor();
			// After the first stub has exited, end of stream shows it received nothing after the
			// decrypt command.
			assertNull(received.readLine());
		} finally {
			arduino.destroy();
			nextArduino.destroy();
		}
	}
}
