# Stands in for the Arduino: a pseudo-terminal linked as NAME in the working directory,
# which prints each chunk it reads as one line and writes the same bytes back; as on a serial
# line, what the device end has no room for is dropped.
import os
import select
import signal
import sys
import tty

name = sys.argv[1]
master, device = os.openpty()
tty.setraw(device)
os.symlink(os.ttyname(device), name)
signal.signal(signal.SIGTERM, lambda signum, frame: sys.exit(0))
os.set_blocking(master, False)
try:
	print("ready as " + name, flush=True)
	while True:
		select.select([master], [], [])
		chunk = os.read(master, 4096)
		print(chunk.decode(errors="replace"), flush=True)
		try:
			os.write(master, chunk)
		except BlockingIOError:
			pass
except KeyboardInterrupt:
	pass
finally:
	os.remove(name)
