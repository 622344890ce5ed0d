package com.fenlano.comm;

import com.fenlano.comm.util.LogUtil;
import com.fazecast.jSerialComm.SerialPort;

import java.io.PrintWriter;

/**
 * Sends one message to a serial device, trying successive COM numbers until one is found and
 * opens.
 */
public class Application {

	/**
	 * Shared across calls and recursion, so a later call starts from the last COM number reached.
	 */
	private static int portInt = 1;
	private static volatile String str = "";
	
	public static String sendRecieveMesssageFromArduino(String input) {
		LogUtil.log("Inside Application:sendRecieveMesssageFromArduino" + input);
		// Nothing ever assigns str after this, so the method returns null on every path.
		str = null;
		SerialPort comPort;

		SerialPort[] ports = SerialPort.getCommPorts();
		String portStr = "(COM" + portInt + ")";
		int ct = 1;
		// Look for a port whose descriptive name mentions the current COM number;
		// if none is found after all attempts, the last COM number is used anyway.
		search:
		while (ct <= 35) {
			LogUtil.log("The port getting tested is " + portStr);
			for (SerialPort p : ports) {
				LogUtil.log("the port name is = " + p.getDescriptivePortName());
				if (p.getDescriptivePortName().contains(portStr)) {
					LogUtil.log("Port found");
					break search;
				}
			}
			LogUtil.log("Port not found is " + portStr);
			++portInt;
			portStr = "(COM" + portInt + ")";
			++ct;
		}

		// The bare name without parentheses is what getCommPort expects, unlike the
		// descriptive-name match above.
		portStr = "COM" + portInt;
		comPort = SerialPort.getCommPort(portStr);
		comPort.setComPortParameters(115200, 8, SerialPort.ONE_STOP_BIT, SerialPort.NO_PARITY);
		// Writes block until all is written, as the port is closed right after; on Linux the
		// library only blocks writes when reads block too. Zero timeouts mean no limit.
		comPort.setComPortTimeouts(SerialPort.TIMEOUT_READ_SEMI_BLOCKING | SerialPort.TIMEOUT_WRITE_BLOCKING, 0, 0);
		try {
			if (comPort.openPort()) {
				LogUtil.log("Port is open :)");
				LogUtil.log("Application:Writing to Arduino Port");
				PrintWriter out = new PrintWriter(comPort.getOutputStream(), true);
				out.print(input);
				out.flush();

				LogUtil.log("Ending Arduino Port");
				return null;
			} else {
				LogUtil.log("Failed to open port :(");
				// Retries on the next COM number, stopping at 35; the recursive result is
				// discarded.
				if (portInt < 35) {
					++portInt;
					sendRecieveMesssageFromArduino(input);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			LogUtil.log("portInt is " + portInt);
			if (portInt < 35) {
				++portInt;
				sendRecieveMesssageFromArduino(input);
			}
		} finally {
			try {
				LogUtil.log("Application:Closing Arduino Port");
				comPort.closePort();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		return str;

	}

	public static void main(String[] args) {
		LogUtil.log("Input is = " + args[0]);
		// Strips the wrapper tags and turns "!!!" into ":", so "<ahbk>a!!!b</ahbk>" becomes "a:b".
		String input = args[0].replaceAll("<ahbk>", "");
		input = input.replaceAll("</ahbk>", "");
		input = input.replaceAll("!!!", ":");

		LogUtil.log("Input after replacing is = " + input);
		// The input goes into the JSON unescaped, so a quote inside it breaks the structure.
		input = "{\"address\":\"" + input + "\",\"command\":\"decrypt\"}";

		String out = sendRecieveMesssageFromArduino(input);
		LogUtil.log("out : " + out);
	}
}
