/*
 * Opens the serial port COM17, writes "test" three times one second apart and idles ten seconds,
 * then attaches a listener that prints what it reads, repeats the same write round, and finally
 * closes the port whether or not an earlier step threw.
 */
package jssc;

public class TestMain {

	public static void main(String[] args) {
		System.out.println("Inside Main");
		SerialPort port = new SerialPort("COM17");
		try {
			System.out.println("Opening Port");
			port.openPort();
			System.out.println("after opening Port");
			try {
				for (int i = 0; i < 3; i++) {
					System.out.println("Writing to Port");
					port.writeString("test");
					Thread.sleep(1000);
				}

				System.out.println("After for loop of writing");

				Thread.sleep(10000);
			} catch (InterruptedException ex) {
				ex.printStackTrace();
			}
			// The listener is attached only after the first write round, so only the second
			// round's writes happen while it is in place.
			port.addEventListener(new SerialPortEventListener() {

				@Override
				public void serialEvent(SerialPortEvent serialPortEvent) {
					try {
						System.out.println("Reading from Port");
						String str = port.readString();
						System.out.println(str);
						if (str != null && !"".equals(str)) {
							System.out.println(str);

						}
						System.out.println("Reading from Port");
						str = port.readString();
						System.out.println(str);
						if (str != null && !"".equals(str)) {
							System.out.println(str);

						}
						System.out.println("Reading from Port");
						str = port.readString();
						System.out.println(str);
						if (str != null && !"".equals(str)) {
							System.out.println(str);

						}
						System.out.println("Reading from Port");
						str = port.readString();
						System.out.println(str);
						if (str != null && !"".equals(str)) {
							System.out.println(str);

						}
						// The catch below includes SerialPortTimeoutException, which this call
						// throws if 64 bytes do not arrive within 10 ms.
						System.out.println(port.readString(64, 10));
						System.out.println(port.readString(64));
					} catch (SerialPortException | SerialPortTimeoutException ex) {
						ex.printStackTrace();
					}
				}
			});

			try {
				for (int i = 0; i < 3; i++) {
					System.out.println("Writing to Port");
					port.writeString("test");
					Thread.sleep(1000);
				}

				System.out.println("After for loop of writing");

				// This sleep keeps the port open so the listener can still print replies before
				// the finally block closes it.
				Thread.sleep(10000);
			} catch (InterruptedException ex) {
				ex.printStackTrace();
			}
		} catch (SerialPortException ex) {
			ex.printStackTrace();
		} finally {
			try {
				// This also runs when openPort threw, and any failure here is only printed.
				port.closePort();
			} catch (SerialPortException e) {
				e.printStackTrace();
			}
		}
	}
}
